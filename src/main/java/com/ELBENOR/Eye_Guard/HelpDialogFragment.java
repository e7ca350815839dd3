/*
 * Dialog that lets the user pick one of three radio options and then either start training or skip
 * it. onCreateView binds both buttons to onClick and sizes all five controls from the stored
 * text-size preference. Help saves each radio's checked state, marks training on, and passes a
 * code derived from those saved flags to the host activity's startExercise; Skip only marks
 * training off. Both buttons cancel notification 1 and dismiss the dialog.
 */
package com.ELBENOR.Eye_Guard;

import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

public class HelpDialogFragment extends DialogFragment implements View.OnClickListener{
	 PrefsHelper prefs = new PrefsHelper();
	 Button btnHelp;
	 Button btnSkip;
	 RadioButton radioF;
	 RadioButton radioL;
	 RadioButton radioM;
	 
	 static HelpDialogFragment newInstance() {
		 return new HelpDialogFragment();
	 }
	 
	 /**
	  * Cancels the notification with the given id through the NotificationManager obtained from
	  * ctx.
	  */
	 public static void cancelNotification(Context ctx, int notifyId) {
		  String ns = Context.NOTIFICATION_SERVICE;
		  NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
		  nMgr.cancel(notifyId);
	 }
	 
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_fragment, container, false);
				
		prefs.init(getActivity().getApplicationContext());
		
		btnHelp = (Button)v.findViewById(R.id.btnHelp);
		btnHelp.setOnClickListener(this);
		
		btnSkip = (Button)v.findViewById(R.id.btnSkip);
		btnSkip.setOnClickListener(this);
		
		radioF = (RadioButton)v.findViewById(R.id.radioF);
		radioM = (RadioButton)v.findViewById(R.id.radioM);
		radioL = (RadioButton)v.findViewById(R.id.radioL);
		
		updateTextSize();
	 
		return v;
	}

	/**
	 * Uses pixel units because getDimension returns pixels. Sizes 1 and 2 give the buttons
	 * separate dialog dimensions from the radios, while size 0 uses one dimension for all five
	 * controls; any other value leaves the layout's sizes.
	 */
	public void updateTextSize(){		
		int textSizeFromPrefs = prefs.getInt("APP_PREFERENCES_TEXT_SIZE", 0);
		switch(textSizeFromPrefs){
		case 0:
			btnHelp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
			btnSkip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
			radioF.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
			radioM.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
			radioL.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
			break;
		case 1:
			btnHelp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium_dialog));
			btnSkip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium_dialog));
			radioF.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));
			radioM.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));
			radioL.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));
			break;
		case 2:
			btnHelp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_large_dialog));
			btnSkip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_large_dialog));
			radioF.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_large));
			radioM.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_large));
			radioL.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_large));
			break;		
		}
	}
	
	/**
	 * Reads the saved flags in the order F, M, L and returns the code of the first one that is
	 * set: 2, 5 or 9, or 0 if none is set. For example, F false and M true gives 5 whatever L
	 * holds.
	 */
	private int helperValue(){
		int modeCode;
		
		if(prefs.getBoolean("APP_PREFERENCES_HelperF", false)){
			modeCode = 2;
		}
		else{
			if (prefs.getBoolean("APP_PREFERENCES_HelperM", false)){
				modeCode = 5;
			}
			else
			{
				if(prefs.getBoolean("APP_PREFERENCES_HelperL", false)){
					modeCode = 9;
				}
				else
				{
					modeCode = 0;
				}
			}
		}
		return modeCode;
	}
	
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnHelp:
					cancelNotification(v.getContext(), 1);
					// These writes must come before helperValue, which reads the flags back from
					// preferences rather than from the radios.
					prefs.putBoolean("APP_PREFERENCES_HelperF", radioF.isChecked());
					prefs.putBoolean("APP_PREFERENCES_HelperM", radioM.isChecked());
					prefs.putBoolean("APP_PREFERENCES_HelperL", radioL.isChecked());		
					// Training is marked on before the host activity is cast to Exercises2; a host
					// of any other type would throw ClassCastException.
					prefs.putBoolean("APP_PREFERENCES_TreningOn", true);
					((Exercises2)getActivity()).startExercise(helperValue());
					break;			
			case R.id.btnSkip:
					cancelNotification(v.getContext(), 1);
					prefs.putBoolean("APP_PREFERENCES_TreningOn", false);
					break;
			default:
					// Clicks from any other view return here without dismissing the dialog.
					return;
	        }
			dismiss();
	}
}
