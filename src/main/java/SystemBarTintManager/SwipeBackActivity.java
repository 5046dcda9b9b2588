package SystemBarTintManager;

/**
 * A screen that slides back with a swipe from its left edge (see BaseActivity).
 */
public class SwipeBackActivity extends BaseActivity {
	/** How far the screen's content is scrolled down, as the screen reports it. */
	protected int viewScrollY;

	public void setViewScrollY(int scrollY) {
		this.viewScrollY = scrollY;
	}

	/** A screen that holds a sideways-scrolling list keeps the swipes for it: no swipe back. */
	public void setHasRecyclerView(boolean hasRecyclerView) {
		setLayoutAllowScroll(!hasRecyclerView);
	}
}
