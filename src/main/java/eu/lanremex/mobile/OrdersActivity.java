/*
 * Shows the user's order list under a "my orders" toolbar title, hosting FragmentOrders and an
 * ActivityHelper that fragments can retrieve.
 */
package eu.lanremex.mobile;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import eu.lanremex.mobile.fragments.FragmentOrders;
import eu.lanremex.mobile.helpers.ActivityHelper;

public class OrdersActivity extends AbstractToolbarActivity {

	ActivityHelper activityHelper;

	public ActivityHelper getActivityHelper() {
		return activityHelper;
	}

	public void setActivityHelper(ActivityHelper activityHelper) {
		this.activityHelper = activityHelper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_toolbar);
		setupToolbar(getResources().getString(R.string.my_orders));
		// Set before the fragment is committed, so getActivityHelper is set once the fragment
		// attaches.
		setActivityHelper(new ActivityHelper(this));
		loadFragment(new FragmentOrders());
	}

	protected void loadFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction t = fm.beginTransaction();
		t.replace(R.id.contentContainer, fragment);
		t.commit();
	}
}
