/*
 * Shows the details of an Order passed serialized in the intent, titled with the order number. It
 * chooses the gift-shop details fragment when the order has a gift shop. Fragments can reach the
 * order and an ActivityHelper through the getters.
 */
package eu.lanremex.mobile;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import eu.lanremex.mobile.entities.Order;
import eu.lanremex.mobile.fragments.FragmentGiftShopOrderDetails;
import eu.lanremex.mobile.fragments.FragmentOrderDetails;
import eu.lanremex.mobile.helpers.ActivityHelper;

public class OrderDetailsActivity extends AbstractToolbarActivity {

	Order order;
	ActivityHelper activityHelper;

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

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
		setOrderObjectFromIntent();
		// finish() does not stop onCreate, so this return is what prevents the toolbar code from
		// reading a null order.
		if (getOrder() == null) {
			return;
		}
		setupToolbar(getResources().getString(R.string.order_nr) + " " + getOrder().getId());

		// Created before the fragment is committed, so getActivityHelper is set by the time the
		// fragment attaches.
		setActivityHelper(new ActivityHelper(this));

		if (order.getGiftShop() != null) {
			loadFragment(new FragmentGiftShopOrderDetails());
		} else {
			loadFragment(new FragmentOrderDetails());
		}
	}

	protected void setOrderObjectFromIntent() {
		// The extra is keyed by Order's fully qualified class name, which callers must use when
		// putting it.
		Order order = (Order) getIntent().getSerializableExtra(Order.class.getName());
		if (order == null) {
			finish();
		} else {
			setOrder(order);
		}
	}

	protected void loadFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction t = fm.beginTransaction();
		t.replace(R.id.contentContainer, fragment);
		t.commit();
	}
}
