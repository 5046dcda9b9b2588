package SystemBarTintManager;

/**
 * A screen that slides back with a swipe from its left edge (see BaseActivity).
 */
public class SwipeBackActivity extends BaseActivity {
}
