package SystemBarTintManager;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * The base of the app's older screens. A screen may slide back (finish) with a swipe from its
 * left edge to the right, unless it turns that off with setLayoutAllowScroll(false), as the chat
 * and detail screens do whose content scrolls sideways.
 */
public class BaseActivity extends Activity {
	private static final int EDGE_DP = 30;
	private static final int DISTANCE_DP = 100;

	private boolean layoutAllowScroll = true;
	private float downX = -1;
	private float downY;

	public void setLayoutAllowScroll(boolean allow) {
		this.layoutAllowScroll = allow;
	}

	public boolean isLayoutAllowScroll() {
		return layoutAllowScroll;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (layoutAllowScroll) {
			float density = getResources().getDisplayMetrics().density;
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX() <= EDGE_DP * density ? ev.getX() : -1;
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				if (downX >= 0 && ev.getX() - downX > DISTANCE_DP * density
						&& Math.abs(ev.getY() - downY) < ev.getX() - downX) {
					downX = -1;
					finish();
					return true;
				}
				downX = -1;
				break;
			default:
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
