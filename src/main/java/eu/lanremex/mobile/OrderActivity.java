/*
 * Shows one order, titled with the order string and the "orderId" extra. It hosts
 * FragmentGiftShopOrder when "isGiftShop" is true and FragmentOrder otherwise. Activity results
 * are passed on to every attached fragment, and the back button asks for confirmation before
 * leaving.
 */
package eu.lanremex.mobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import eu.lanremex.mobile.fragments.FragmentGiftShopOrder;
import eu.lanremex.mobile.fragments.order.FragmentOrder;

public class OrderActivity extends AbstractToolbarActivity {

	@SuppressLint("RestrictedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_toolbar);

		String orderId = getIntent().getStringExtra("orderId");
		// Defaults to false, so without the extra the regular order fragment is used.
		boolean isGiftShop = getIntent().getBooleanExtra("isGiftShop", false);
		String title = getResources().getString(R.string.order) + " " + orderId;

		setupToolbar(title);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction t = fm.beginTransaction();
		if (isGiftShop == true) {
			t.replace(R.id.contentContainer, new FragmentGiftShopOrder());
		} else {
			t.replace(R.id.contentContainer, new FragmentOrder());
		}
		t.commit();
	}

	// Forward activity results to the fragments
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every attached fragment receives every result, so each fragment has to filter by
		// requestCode itself.
		for (Fragment fragment : this.getSupportFragmentManager().getFragments()) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this, R.style.DangerAlertDialogTheme)
				.setMessage(R.string.skip_order)
				.setPositiveButton(R.string.yes, (dialog, whichButton) -> {
					// The activity is left only on "yes"; "no" just dismisses the dialog.
					super.onBackPressed();
				}).setNegativeButton(R.string.no, null).show();
	}
}
