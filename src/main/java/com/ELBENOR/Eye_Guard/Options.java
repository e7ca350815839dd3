/*
 * Runs the settings screen where the user turns vibration, alarm, helper, notification, loud and
 * fullscreen options on or off, picks a notification ringtone, a language index and a text-size
 * index, and sees an optional banner ad. Checkbox states and the ringtone URI go to the private
 * "mysettings" SharedPreferences, while both spinner indices go through settingsStore. onCreate
 * reads both stores before it builds the views, so a change that affects layout (language, text
 * size, fullscreen) is applied by finishing the activity and starting it again with the same
 * intent. The ad view is created on every start and follows the activity's pause, resume and
 * destroy calls.
 */
package com.ELBENOR.Eye_Guard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;


/**
 * Acts as the shared checkbox listener: onCreate registers this activity on every checkbox, and
 * onCheckedChanged tells them apart by view id.
 */
public class Options extends Activity implements CompoundButton.OnCheckedChangeListener
{

    public static final String DEFAULT_RINGTONE_URI = RingtoneManager
            .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();

    CheckBox vibroBox;
    CheckBox alarmBox;
    CheckBox helperBox;
    CheckBox loudBox;
    CheckBox fullBox;
    Button adButton;
    CheckBox notBox;
    Button melodyButton;
    SharedPreferences prefs;
    Spinner langSpinner;
    Spinner textSizeSpinner;
    TextView adTextView;
    TextView langSetupTextView;
    View langSettingsView;


	private AdView adView;
    final int defaultMode = 1;

    /**
     * Writes one string to prefs with commit, which writes synchronously; its boolean result is
     * ignored, and prefs must already be assigned by onCreate.
     */
    private void saveString(String key, String value){
        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
        prefsPrivateEditor.putString(key, value);
        prefsPrivateEditor.commit();
    }

    /**
     * Same pattern as saveString for booleans, used by onCheckedChanged each time a checkbox is
     * toggled.
     */
    private void saveBoolean(String key, boolean value){
        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
        prefsPrivateEditor.putBoolean(key, value);
        prefsPrivateEditor.commit();
    }

    /**
     * Returns false for any exception, including the NullPointerException raised when
     * getActiveNetworkInfo returns null because no network is active, so callers get true only
     * when a network is connected or connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            return ni.isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The default is given per call, so the same key must use the same default everywhere; for
     * example "APP_FULL" defaults to true both in the fullscreen check and in fullBox.
     */
    private boolean loadBoolean(String key, Boolean defaultBool){
        return prefs.getBoolean(key, defaultBool);
    }

    /**
     * Falls back to the system default notification sound when the user has never picked one, so
     * the picker always opens with a ringtone preselected.
     */
    private Uri getRingtoneUri(){
        return Uri.parse(prefs.getString("APP_PREFERENCES_RingtoneManager",
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString()));
    }

    LocaleHelper localeHelper;
    PrefsHelper settingsStore;

    /**
     * Both helpers are created here, but settingsStore only gets a context in onCreate via init,
     * because an Activity has no usable context during construction.
     */
    public Options(){
        localeHelper = new LocaleHelper();
        settingsStore = new PrefsHelper();
    }

    /**
     * Fills the language spinner from the SpinnerLocale array and keeps its index in
     * settingsStore, defaulting to 2; settingsStore.init must have run first.
     */
    public void setupLanguageSpinner() {   //выпадающий список языков
        String[] data  =getResources().getStringArray(R.array.SpinnerLocale);
        // адаптер
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), getSpinnerLayout(), data);
        // Uses the same size-dependent layout as the closed spinner, so the dropdown rows follow
        // the stored text size.
        adapter.setDropDownViewResource(getSpinnerLayout());
        langSpinner.setAdapter(adapter);

        // выделяем элемент
        langSpinner.setSelection(settingsStore.getInt("APP_PREFERENCES_Spinner_Lang", 2));

        langSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Recolours the shown item white; the empty catch covers cases such as no laid-out
                // child yet or a first child that is not a TextView.
                try {   ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.White));    } catch (Exception e) {}
                // Restarts only on a real change: stored 2, user picks 0, so 0 is saved and the
                // activity finishes and relaunches to rebuild in the new language; if the reported
                // position equals the stored one, it is just written again, which stops the
                // relaunched spinner from restarting the screen over and over.
                if (!(settingsStore.getInt("APP_PREFERENCES_Spinner_Lang", 2) == position)) //если мы выбрали не тот же язык уже выбранный
                {
                    settingsStore.putInt("APP_PREFERENCES_Spinner_Lang", position);
                    finish();
                    startActivity(getIntent());
                }
                else
                    settingsStore.putInt("APP_PREFERENCES_Spinner_Lang", position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {           }
        });


    }

    /**
     * Mirrors setupLanguageSpinner for the SpinnerTextSize array, with index 0 as default; the
     * index chosen here drives getSpinnerLayout and applyTextSize on the next start.
     */
    public void setupTextSizeSpinner() {   //выпадающий список размеров текста
        String[] data  =getResources().getStringArray(R.array.SpinnerTextSize);
        // адаптер
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), getSpinnerLayout(), data);
        adapter.setDropDownViewResource(getSpinnerLayout());
        textSizeSpinner.setAdapter(adapter);

        // выделяем элемент
        textSizeSpinner.setSelection(settingsStore.getInt("APP_PREFERENCES_TEXT_SIZE", 0));

        textSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                try {   ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.White));    } catch (Exception e) {}
                // Stored 0, user picks 2: 2 is saved and the screen relaunches so that
                // applyTextSize and the spinner layouts use the large sizes; choosing the stored
                // index writes it again without a restart.
                if (!(settingsStore.getInt("APP_PREFERENCES_TEXT_SIZE", 0)==position)) //если мы выбрали не тот же размер уже выбранный
                {
                    settingsStore.putInt("APP_PREFERENCES_TEXT_SIZE", position);
                    finish();
                    startActivity(getIntent());
                }
                else
                    settingsStore.putInt("APP_PREFERENCES_TEXT_SIZE", position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {            }
        });

    }

    /**
     * Maps the stored text-size index 0, 1, 2 to a spinner row layout; any other stored value
     * returns 0, which is not a layout id.
     */
    public int getSpinnerLayout(){
        switch (settingsStore.getInt("APP_PREFERENCES_TEXT_SIZE", 0)){
            case 0: return R.layout.spinner_item; //small
            case 1: return R.layout.spinner_item_m; //medium
            case 2: return R.layout.spinner_item_l; //large
            default: return 0;
        }
    }

    /**
     * Sets the text of each labelled widget from the dimension for the stored index; getDimension
     * returns pixels, so COMPLEX_UNIT_PX keeps the value from being scaled again. For example,
     * stored index 1 gives every widget text_size_medium. Every view field must be assigned first,
     * so onCreate calls this only after all findViewById lookups.
     */
    public void applyTextSize(){
        switch (settingsStore.getInt("APP_PREFERENCES_TEXT_SIZE", 0)){
            case 0: vibroBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_small));
                break; //small
            case 1: vibroBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_medium)); break; //medium
            case 2: vibroBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_large)); break; //large
            // An index outside 0 to 2 returns from the first switch, so no widget is resized at
            // all, not just vibroBox.
            default: return;
        }

        switch (settingsStore.getInt("APP_PREFERENCES_TEXT_SIZE", 0)){
            case 0: helperBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_small));
                break; //small
            case 1: helperBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_medium)); break; //medium
            case 2: helperBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_large)); break; //large
            default: return;
        }

        switch (settingsStore.getInt("APP_PREFERENCES_TEXT_SIZE", 0)){
            case 0: loudBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_small));
                break; //small
            case 1: loudBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_medium)); break; //medium
            case 2: loudBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_large)); break; //large
            default: return;
        }

        switch (settingsStore.getInt("APP_PREFERENCES_TEXT_SIZE", 0)){
            case 0: fullBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_small));
                break; //small
            case 1: fullBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_medium)); break; //medium
            case 2: fullBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_large)); break; //large
            default: return;
        }

        switch (settingsStore.getInt("APP_PREFERENCES_TEXT_SIZE", 0)){
            case 0: adButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_small));
                break; //small
            case 1: adButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_medium)); break; //medium
            case 2: adButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_large)); break; //large
            default: return;
        }

        switch (settingsStore.getInt("APP_PREFERENCES_TEXT_SIZE", 0)){
            case 0: notBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_small));
                break; //small
            case 1: notBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_medium)); break; //medium
            case 2: notBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_large)); break; //large
            default: return;
        }

        switch (settingsStore.getInt("APP_PREFERENCES_TEXT_SIZE", 0)){
            case 0: melodyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_small));
                break; //small
            case 1: melodyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_medium)); break; //medium
            case 2: melodyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_large)); break; //large
            default: return;
        }

        switch (settingsStore.getInt("APP_PREFERENCES_TEXT_SIZE", 0)){
            case 0: alarmBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_small));
                break; //small
            case 1: alarmBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_medium)); break; //medium
            case 2: alarmBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_large)); break; //large
            default: return;
        }

        switch (settingsStore.getInt("APP_PREFERENCES_TEXT_SIZE", 0)){
            case 0: adTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_small));
                break; //small
            case 1: adTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_medium)); break; //medium
            case 2: adTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_large)); break; //large
            default: return;
        }

        switch (settingsStore.getInt("APP_PREFERENCES_TEXT_SIZE", 0)){
            case 0: langSetupTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_small));
                break; //small
            case 1: langSetupTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_medium)); break; //medium
            case 2: langSetupTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_large)); break; //large
            default: return;
        }

    }

    /**
     * Handles the ringtone picker started with request code 999, though the request code is not
     * checked; only RESULT_OK is acted on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if(resultCode == Activity.RESULT_OK){
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // A null picked URI, as the picker returns when silence is chosen, leaves the stored
            // ringtone unchanged.
            if (uri != null){
                saveString("APP_PREFERENCES_RingtoneManager",uri.toString());
            }
        }
    }

	/**
	 * Launches MyActivity before the default back handling finishes this screen, so going back
	 * always leads to that activity instead of whatever was below in the task.
	 */
	@Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MyActivity.class);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Each case saves the state of its box under its key, so a toggle is stored at once and no
        // save step is needed.
        switch(buttonView.getId())
        {
            case R.id.checkVibro:
                saveBoolean("APP_PREFERENCES_Vibro",vibroBox.isChecked());
            break;

            case R.id.checkAlarm:
                saveBoolean("APP_PREFERENCES_Alarm",alarmBox.isChecked());
            break;

            case R.id.checkHelper:
                saveBoolean("APP_PREFERENCES_Helper",helperBox.isChecked());
            break;

            // Toggling notifications also writes the alarm box's current state again, which is
            // then stored even if the alarm box was never touched.
            case R.id.checkNot:
                saveBoolean("APP_PREFERENCES_Not",notBox.isChecked());
                saveBoolean("APP_PREFERENCES_Alarm",alarmBox.isChecked());
            break;

            case R.id.checkLoud:
                saveBoolean("APP_LOUD",loudBox.isChecked());
            break;

            // Fullscreen is applied only in onCreate before setContentView, so the screen
            // relaunches to show the new window mode.
            case R.id.checkFull:
                saveBoolean("APP_FULL",fullBox.isChecked());
                finish();
                startActivity(getIntent());
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: settingsStore needs its context before the locale is set and before the
        // spinners read their stored indices, and prefs must be assigned before the first
        // loadBoolean.
        settingsStore.init(getApplicationContext());
        localeHelper.setLocale(getApplicationContext());
        prefs = getSharedPreferences("mysettings", MODE_PRIVATE);

        // Fullscreen is on by default; requestWindowFeature must run before setContentView, or the
        // platform rejects it.
        if (loadBoolean("APP_FULL",true) == true){
            requestWindowFeature(Window.FEATURE_NO_TITLE);          //меняем на полноэкранный
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.options);

        melodyButton = (Button) findViewById(R.id.btnMelody);
        // Builds a notification-type picker preset to the saved ringtone, with the system default
        // sound as its default entry; the result comes back through onActivityResult.
        View.OnClickListener melodyButtonClick = view -> {
            Intent ringtoneIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select ringtone for notifications:");
            ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, getRingtoneUri());
            ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            startActivityForResult(ringtoneIntent, 999);
        };


        langSpinner = (Spinner) findViewById(R.id.spinner2);
        textSizeSpinner = (Spinner) findViewById(R.id.spinner4);

        // Spinners are set up before the checkboxes, so a relaunch caused by a spinner starts
        // before any checkbox listener is attached.
        setupLanguageSpinner();
        setupTextSizeSpinner();

        vibroBox = (CheckBox) findViewById(R.id.checkVibro);
        // Each checkbox is set from prefs before its listener is attached, so restoring the saved
        // state does not trigger saves or a fullscreen relaunch.
        vibroBox.setChecked(loadBoolean("APP_PREFERENCES_Vibro",true));
        vibroBox.setOnCheckedChangeListener(this);

        alarmBox = (CheckBox) findViewById(R.id.checkAlarm);
        alarmBox.setChecked(loadBoolean("APP_PREFERENCES_Alarm",true));
        alarmBox.setOnCheckedChangeListener(this);

        helperBox = (CheckBox) findViewById(R.id.checkHelper);
        helperBox.setChecked(loadBoolean("APP_PREFERENCES_Helper",false));
        helperBox.setOnCheckedChangeListener(this);

        notBox = (CheckBox) findViewById(R.id.checkNot);
        notBox.setChecked(loadBoolean("APP_PREFERENCES_Not",true));
        notBox.setOnCheckedChangeListener(this);

        loudBox = (CheckBox) findViewById(R.id.checkLoud);
        loudBox.setChecked(loadBoolean("APP_LOUD",false));
        loudBox.setOnCheckedChangeListener(this);

        fullBox = (CheckBox) findViewById(R.id.checkFull);
        fullBox.setChecked(loadBoolean("APP_FULL", true));
        fullBox.setOnCheckedChangeListener(this);

        adTextView = (TextView) findViewById(R.id.tvAdMob);
        langSetupTextView = (TextView) findViewById(R.id.TextLanguageSetup);
        langSettingsView = findViewById(R.id.langSettings);
        // The language row is hidden on Android 8.0 (API 26) and later, so there the spinner
        // remains set up but cannot be seen.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ) {
			langSettingsView.setVisibility(View.GONE);
		}

        adButton= (Button) findViewById(R.id.checkAdmod);
        // Opens the store page for this app's own package; if no app can handle the market URI or
        // the launch fails in any other way, the exception is swallowed and nothing happens.
        adButton.setOnClickListener(view -> {
        	try {
		    	final String appName = getPackageName();								//ссылка на наше приложение
			    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+appName));
			    // NO_HISTORY keeps the store screen out of the back stack, and MULTIPLE_TASK with
			    // CLEAR_WHEN_TASK_RESET keeps it apart from this app's task.
			    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
			    			| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
			    			| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			    startActivity(intent);
		}
		catch(Exception e)	{
		}
        });

        melodyButton.setOnClickListener(melodyButtonClick);

        // Runs after every widget lookup, because applyTextSize touches all of them.
        applyTextSize();

        // Create an ad.
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        if (isNetworkAvailable(getApplicationContext())){
            adView.setAdSize(AdSize.BANNER);

            // Add the AdView to the view hierarchy.
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.RLOptions);
            layout.addView(adView);
            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            // Start loading the ad.
            adView.loadAd(adRequest);
        }
    }

	@Override
	public void onDestroy() {
	    // Releases the ad view before the activity is destroyed, whether or not it was ever
	    // attached or loaded.
	    adView.destroy();
	    super.onDestroy();
	}

	@Override
	public void onPause() {
	    // Pauses ad activity while the screen is not in the foreground; onResume restarts it after
	    // super.onResume.
	    adView.pause();
	    super.onPause();
	}

	@Override
	public void onResume() {
	    super.onResume();
	    adView.resume();
	}
}
