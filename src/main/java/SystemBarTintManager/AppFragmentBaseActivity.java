package SystemBarTintManager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The base of the older screens that hold fragments (their pages come from
 * getSupportFragmentManager()). On creation a screen sets up its state (initVariables), then its
 * views (initViews), then loads its data (loadData).
 */
public abstract class AppFragmentBaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariables();
		initViews(savedInstanceState);
		loadData();
	}

	protected abstract void initVariables();

	protected abstract void initViews(Bundle savedInstanceState);

	protected abstract void loadData();
}
