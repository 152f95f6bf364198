/*
 * Final step of the classified form, covering owner contact details. When the owner form is valid,
 * it saves the step, collects every field through ClassifiedStepsForm.getData, and sends one HTTP
 * request: PUT in edit mode, POST otherwise. The reply decides which screen opens next. The phone
 * and email buttons ask the hosting ClassifiedFormActivity for account data. The answer comes back
 * as an EventBus MessageEvent, which this fragment receives only between onStart and onStop.
 */
package eu.lanremex.mobile.fragments.classified;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;

import eu.lanremex.mobile.ClassifiedFormActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.ResultsActivity;
import eu.lanremex.mobile.entities.Classified;
import eu.lanremex.mobile.forms.ClassifiedStepsForm;
import eu.lanremex.mobile.fragments.AbstractStepFragment;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.Storage;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.responses.ClassifiedResponse;
import eu.lanremex.mobile.utils.KeyValue;
import eu.lanremex.mobile.utils.MessageEvent;
import eu.lanremex.mobile.utils.form.FormListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentClassifiedFormOwnerDetails extends AbstractStepFragment {

	/**
	 * The views are looked up once in onCreateView. onViewCreated and the event handler then work
	 * on these references.
	 */
	Button next;
	Button insertPhoneBtn;
	Button insertEmailBtn;
	EditText phone;
	EditText email;
	
     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 // Inflate the layout for this fragment
		 View view = inflater.inflate(R.layout.fragment_classified_form_owner_details, container, false);
		insertPhoneBtn = view.findViewById(R.id.insertPhoneBtn);
		insertEmailBtn = view.findViewById(R.id.insertEmailBtn);
		phone = view.findViewById(R.id.phone);
		email = view.findViewById(R.id.email);
		next = view.findViewById(R.id.next);
		 return view;
     }
     
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ClassifiedStepsForm.getInstance().initOwnerDetailsForm(view, getContext());
		ClassifiedStepsForm.getInstance().getOwnerDetailsForm().setOnIsValidListener(onIsValidListener);

		// For type 1, or when editing an existing classified, this step submits rather than
		// advancing, so the button is relabelled to save.
		if(ClassifiedStepsForm.getInstance().getType() == 1 || ClassifiedStepsForm.getInstance().isEditMode()) {
			next.setText(getContext().getResources().getString(R.string.save));
		}

		// askAccount(false) is used for email and askAccount(true) for phone. The reply is handled
		// in onMessageEvent.
		insertEmailBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ClassifiedFormActivity) getParentActivity()).askAccount(false);
			}
		});

		insertPhoneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ClassifiedFormActivity) getParentActivity()).askAccount(true);
			}
		});
	}

	/**
	 * Runs when the owner form is valid. It performs the submission instead of calling next().
	 */
	protected FormListener onIsValidListener = new FormListener() {
		@Override
		public void run() {

			// Assumes the host activity is a ClassifiedFormActivity. The helper is kept final so
			// the response listeners can hide the loader later.
			final ActivityHelper activityHelper = ((ClassifiedFormActivity) getActivity()).getActivityHelper();
			activityHelper.showLoader();

			// Saving this step first means getData sees the values just entered.
			ClassifiedStepsForm.getInstance().saveOwnerDetailsFormState();
			logData();

			HttpRequest request = new HttpRequest<>(getContext());
			// Edit mode updates the existing classified with PUT. Otherwise a new one is created
			// with POST. The URL also comes from the singleton.
			request.setMethod(ClassifiedStepsForm.getInstance().isEditMode() ? "PUT" : "POST");
			request.addParams(ClassifiedStepsForm.getInstance().getData(getContext()));
			// Tells the request to parse the body as a JsonResponse that wraps a
			// ClassifiedResponse.
			request.setResponseType(new TypeToken<JsonResponse<ClassifiedResponse>>(){}.getType());
			request.setUrl(ClassifiedStepsForm.getInstance().getUrl());
			request.setSuccessResponseListener(
					new ResponseListener() {
						@Override
						public void run() {

							activityHelper.hideLoader();
							Intent intent = new Intent(
									FragmentClassifiedFormOwnerDetails.this.getContext(),
									ResultsActivity.class
							);

							// There are three outcomes. An unsuccessful reply opens the results
							// screen with status 1. A successful reply with an empty classified
							// list also opens it with status 1. In both cases this activity stays
							// open. Only a non-empty list shows a message and closes the form.
							if (getResponse().isSuccess()) {
								// Set on any successful reply, even when the list turns out to be
								// empty.
								Storage.getInstance().setRefreshClassified(true);
								ArrayList<Classified> data = ((ClassifiedResponse) getResponse().getData()).getClassified();
								if (data.size() < 1) {
									intent.putExtra("status", 1);
									startActivity(intent);
								} else {
									Classified classified = data.get(0);
									// The message depends on edit mode: one text for a modified
									// announcement, another for a new alert.
									intent.putExtra("message",
											FragmentClassifiedFormOwnerDetails.this.getContext().getResources().getString(
													ClassifiedStepsForm.getInstance().isEditMode() ?
															R.string.announcment_has_been_modified :
															R.string.alert_is_going_to_be_sent
											)
									);
									startActivity(intent);
									// Result code 5522 is set before finish() so that the caller
									// receives it.
									getActivity().setResult(5522);
									getActivity().finish();
								}
							} else {
								intent.putExtra("status", 1);
								startActivity(intent);
							}
						}
					}
			);
			// Network or parsing failure: the loader is hidden and a generic error toast is shown,
			// and the user stays on this step.
			request.setFailedResponseListener(
					new ResponseListener() {
						@Override
						public void run() {
							activityHelper.hideLoader();
							App.getInstance().alertToast(
									FragmentClassifiedFormOwnerDetails.this.getContext(),
									FragmentClassifiedFormOwnerDetails.this.getContext().getResources().getString(R.string.error)
							);
						}
					}
			);
			request.execute();
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		ClassifiedStepsForm.getInstance().backOwnerDetailsFormState();
	}

	@Override
	public void onPause() {
		ClassifiedStepsForm.getInstance().getOwnerDetailsForm().clearErrors();
		ClassifiedStepsForm.getInstance().saveOwnerDetailsFormState();
		super.onPause();
	}

	/**
	 * Writes each key and value returned by getData to the debug log under the tag "xxx".
	 */
	public void logData()
	{
		List<KeyValue> data = ClassifiedStepsForm.getInstance().getData(getContext());
		Log.d("xxx", "Start logging form data");
		for(KeyValue keyValue : data){
			Log.d("xxx", "KEY: " + keyValue.getKey() + " VALUE: " + keyValue.getValue());
		}
    }

	/**
	 * Receives the account value requested through askAccount. Type 1 fills the email field, type
	 * 0 fills the phone field, and any other type is ignored. The update is posted 100 ms later on
	 * a Handler created on the main thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(final MessageEvent event) {
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override public void run() {
				if(event.getType() == 1 ) {
					email.setText(event.getValue());
				} else if(event.getType() == 0){
					phone.setText(event.getValue());
				}
			}
		}, 100);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registration here, paired with unregistration in onStop, limits event delivery to the
		// time the fragment is started.
		EventBus.getDefault().register(this);
		Log.d("xxx", "Start");
	}

	@Override
	public void onStop()
	{
		Log.d("xxx", "Stop");
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

}
