package SystemBarTintManager;

import android.support.v4.app.FragmentActivity;

/**
 * The base of the older screens that hold fragments (their pages come from
 * getSupportFragmentManager()).
 */
public class AppFragmentBaseActivity extends FragmentActivity {
}
