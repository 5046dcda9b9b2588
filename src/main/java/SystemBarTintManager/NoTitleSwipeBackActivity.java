package SystemBarTintManager;

import android.os.Bundle;
import android.view.Window;

/**
 * A swipe-back screen without the window's title bar.
 */
public class NoTitleSwipeBackActivity extends SwipeBackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
}
