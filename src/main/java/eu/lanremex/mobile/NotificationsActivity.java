/*
 * Hosts FragmentNotifications in the custom-toolbar layout. It also owns a selection bar (a
 * select/deselect-all button and a delete button) and a mark-all-as-read box, exposed through
 * getters and show/hide methods. Showing fades a view in from transparent; the selection buttons
 * also slide 200 px in from opposite sides. Hiding reverses the animation and sets GONE only when
 * the fade ends.
 */
package eu.lanremex.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import eu.lanremex.mobile.fragments.FragmentNotifications;

public class NotificationsActivity extends CustomToolbarActivity {
	public Button getSelectorCheckButton() {
		return selectorCheckButton;
	}

	public Button getSelectorDeleteButton() {
		return selectorDeleteButton;
	}

	public Button getSetAllAsReadButton() {
		return setAllAsReadButton;
	}

	Button selectorDeleteButton;
	Button selectorCheckButton;
	Button backArrow;
	ConstraintLayout selectorButtons;
	ConstraintLayout setAllAsReadBox;
	Button setAllAsReadButton;
	/**
	 * Duration in milliseconds shared by every fade and slide in this screen.
	 */
	int animationsDuration = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_custom_toolbar);

		selectorCheckButton = findViewById(R.id.selectorCheckButton);
		selectorDeleteButton = findViewById(R.id.selectorDeleteButton);
		selectorButtons = findViewById(R.id.selectorButtons);

		setAllAsReadButton = findViewById(R.id.setAllAsReadButton);
		setAllAsReadBox = findViewById(R.id.setAllAsReadBox);

		backArrow = findViewById(R.id.backArrow);
		setBackArrowDefaultListener(backArrow);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction t = fm.beginTransaction();
		t.replace(R.id.contentContainer, new FragmentNotifications());
		t.commit();


	}

	public void showSelectorButtons() {
		// Resets the label to "select all" each time the bar opens.
		checkButtonState(true);
		selectorButtons.setAlpha(0f);
		selectorButtons.setVisibility(View.VISIBLE);
		selectorButtons.animate().alpha(1f).setDuration(animationsDuration);
		// Offsets are set before animating, so the delete button enters from the right and the
		// check button from the left.
		selectorDeleteButton.setTranslationX(200);
		selectorDeleteButton.animate().translationX(0).setDuration(animationsDuration);
		selectorCheckButton.setTranslationX(-200);
		selectorCheckButton.animate().translationX(0).setDuration(animationsDuration);
	}

	public void hideSelectorButtons() {
		selectorDeleteButton.animate().translationX(200).setDuration(animationsDuration);
		selectorCheckButton.animate().translationX(-200).setDuration(animationsDuration);
		// GONE is set in the end action so the fade stays visible until it finishes. The label is
		// reset only once the bar is hidden.
		selectorButtons.animate().alpha(0f).setDuration(animationsDuration).withEndAction(() -> {
			selectorButtons.setVisibility(View.GONE);
			checkButtonState(true);
		});
	}

	public void checkButtonState(boolean select) {
		// true shows the select-all label; false shows deselect-all.
		if (select) {
			selectorCheckButton.setText(getResources().getString(R.string.select_all));
		} else {
			selectorCheckButton.setText(getResources().getString(R.string.deselect_all));
		}
	}

	public void showSetAllAsRead() {
		// Alpha is set to 0 before VISIBLE so the box does not flash fully opaque before fading
		// in.
		setAllAsReadBox.setAlpha(0f);
		setAllAsReadBox.setVisibility(View.VISIBLE);
		setAllAsReadBox.animate().alpha(1f).setDuration(animationsDuration);
	}

	public void hideSetAllAsRead() {
		setAllAsReadBox.animate().alpha(0f).setDuration(animationsDuration).withEndAction(() -> {
			setAllAsReadBox.setVisibility(View.GONE);
		});
	}
}
