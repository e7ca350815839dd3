/*
 * Lets the user set when reminders run: seven weekday toggles, two clock times, a 24-hour display
 * option, an on/off relax option and spinners for the interval and relax length, all kept in the
 * "mysettings" preferences through mSettings. onCreate must run first: it opens mSettings, finds
 * every view and creates the two receiver objects the timer methods call. Spinner and checkbox
 * handlers write the static minute fields on AlarmManagerBroadcastReceiver and, while the
 * "APP_PREFERENCES_AlarmTimer" flag is set, restart the schedule through it. Text size and spinner
 * row layouts follow a size index read from the separate PrefsHelper.
 */
package com.ELBENOR.Eye_Guard;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;

/**
 * One onClick serves every toggle, checkbox and time button; each is registered with this in
 * onCreate and told apart by view id.
 */
public class Schedule extends Activity implements OnClickListener {


    /**
     * One toggle per weekday; its checked state is saved as a boolean under an APP_PREFERENCES_
     * key with a two-letter day suffix, and it decides the button colour.
     */
    ToggleButton btnMo, btnTu, btnWe, btnTh, btnFr, btnSa, btnSu;

    /**
     * Separate preference helper; only its text-size index is read here, after onCreate calls init
     * on it.
     */
    PrefsHelper settings = new PrefsHelper();
    LocaleHelper localeHelper = new LocaleHelper();

    static String defaultHour = "12";


    /**
     * Opened in onCreate; every get and save helper below uses it, so none of them may run
     * earlier.
     */
    SharedPreferences mSettings;
    /**
     * Buttons showing the two saved times; clicking one opens the matching time picker.
     */
    Button btnData, btnData2;
    CheckBox ch24, chRelax;
    TextView label1,label2,label3,label4;

    /**
     * spinner picks the reminder interval and spinner3 the relax length; the saved values are list
     * positions, not minutes.
     */
    Spinner spinner, spinner3;
    /**
     * Получение сохранённого значения интервала
     */
    private int getSavedInt(String name, int defaultInt){
        return mSettings.getInt(name, defaultInt);
    }
    /**
     * Получение состояния сохранённого логического значения
     */
    private Boolean getSavedBoolean(String boolName){
        return mSettings.getBoolean(boolName, false);
        // default is false if no preference if found.
    }
    /**
     * Unlike getSavedBoolean, the caller chooses the value for a missing key, which lets the
     * weekday toggles start checked.
     */
    private Boolean getBoolWithDefault(String boolName, Boolean defaultValue){
        return mSettings.getBoolean(boolName, defaultValue);
    }
    /**
     * Same lookup as getSavedInt.
     */
    private int getIntFromStore(String prefName, final int default_value){
        return mSettings.getInt(prefName, default_value);
    }
    /**
     * Метод сохранения предпочтений
     */
    private void saveBool(String boolName, Boolean value){

        SharedPreferences.Editor ed = mSettings.edit();

        ed.putBoolean(boolName, value);
        // commit writes to storage before returning; its boolean result is ignored.
        ed.commit();
    }
    /** Check network connection */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // Any active network counts, even one not yet connected; getActiveNetworkInfo returns null
        // when there is no default network.
        return activeNetworkInfo != null;
    }
    /**
     * Метод сохранения предпочтений
     */
    private void saveInt(String intName, int value){

        SharedPreferences.Editor ed = mSettings.edit();

        ed.putInt(intName, value);
        ed.commit();
    }
    /**
     * Метод вывода TOAST сообщения
     */
    private void toast(String message, int toastLength){
        // TOAST
        LayoutInflater inflater = getLayoutInflater();
        // The toast uses the app's own toast_layout instead of the default text view.
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);
        text.setGravity(Gravity.CENTER_VERTICAL);

        Toast toast = new Toast(getApplicationContext());
        // Shown at the bottom centre, lifted 35 pixels from the edge; callers here pass
        // Toast.LENGTH_SHORT.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 35);
        toast.setDuration(toastLength);
        toast.setView(layout);
        toast.show();
        // TOAST
    }
    /**
     * Проверка состояния системного параметра "24 часа"
     */
    public Boolean is24HourEnabled(Context context) {

        // Reflects the device's 12/24-hour setting; used only as the default for ch24 when no
        // choice is saved.
        return android.text.format.DateFormat.is24HourFormat(context);
    }
    /**
     * Установка размера шрифта
     */
    public void setTextSize(){


        // Index 0, 1 and 2 pick the small, medium and large dimension; getDimension already
        // returns pixels, so COMPLEX_UNIT_PX avoids a second scaling. Any other index leaves the
        // sizes the layout set.
        switch (settings.getInt("APP_PREFERENCES_TEXT_SIZE", 0)) {
            case 0:


                btnMo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
                btnTh.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
                btnTu.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
                btnFr.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
                btnWe.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
                btnSu.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
                btnSa.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
                btnData.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
                btnData2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
                ch24.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
                chRelax.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));

                label1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
                label2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
                label3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
                label4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
                break;

            case 1:

                btnMo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));
                btnTh.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));
                btnTu.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));
                btnFr.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));
                btnWe.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));
                btnSu.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));
                btnSa.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));
                btnData.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));
                btnData2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));
                ch24.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));
                chRelax.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));

                label1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));
                label2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));
                label3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));
                label4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));
                break;

            case 2:
                btnMo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_large));
                btnTh.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_large));
                btnTu.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_large));
                btnFr.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_large));
                btnWe.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_large));
                btnSu.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_large));
                btnSa.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_large));
                btnData.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_large));
                btnData2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_large));
                ch24.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_large));
                chRelax.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_large));

                label1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_large));
                label2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_large));
                label3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_large));
                label4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_large));

                break;
        }
    }
    /**
     * Установка разметки для спиннера
     */
    public int getSpinnerLayout(){

        // Same size index as setTextSize, so spinner rows match the text on the rest of the
        // screen.
        switch (settings.getInt("APP_PREFERENCES_TEXT_SIZE", 0)) {
            case 0:

                return R.layout.spinner_item;

            case 1:

                return R.layout.spinner_item_m;

            case 2:

                return R.layout.spinner_item_l;
        }
        // Reached only for an index outside 0..2.
        return 0;
    }
    /**
     * Установка содержимого спинера
     */
    public void setSpinner(){
        // The selected position is later used to index this same array for intervalMinutes, so the
        // entries and that lookup must stay on R.array.Interval.
        String[] data = getResources().getStringArray(R.array.Interval);

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getApplicationContext(),getSpinnerLayout(), data);
        spinnerAdapter.setDropDownViewResource(getSpinnerLayout());
        spinner.setAdapter(spinnerAdapter);

        // выделяем элемент
        spinner.setSelection(getSavedInt("APP_PREFERENCES_Spinner", defaultSpinnerPosition));
        // устанавливаем обработчик нажатия
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition,
                                       long selectedId) {
                // Styling the shown item is best effort: if the child is missing or not a
                // TextView, the exception is dropped and selection handling still runs.
                try{
                    ((TextView)parent.getChildAt(0)).setTextColor(Color.WHITE);
                    ((TextView)parent.getChildAt(0)).setGravity(Gravity.CENTER);
                }catch (Exception e){

                }
                // Only a change away from the saved position restarts anything, and only while the
                // alarm flag is on. A call with the already saved position, such as the one made
                // for the initial selection, goes to the else branch and just rewrites the same
                // value.
                if( getSavedInt("APP_PREFERENCES_Spinner", defaultSpinnerPosition) != selectedItemPosition && getSavedBoolean("APP_PREFERENCES_AlarmTimer") == true){

                    // Saved first, so any later read of APP_PREFERENCES_Spinner sees the new
                    // position.
                    saveInt("APP_PREFERENCES_Spinner", selectedItemPosition);

                    String[] relaxIntervals = getApplicationContext().getResources().getStringArray(R.array.IntervalRelax);
                    String[] intervals = getApplicationContext().getResources().getStringArray(R.array.Interval);
                    // Integer.decode parses the array entry as a number; an entry that is not
                    // numeric throws NumberFormatException here. The relax position falls back to
                    // 1, as in setRelax.
                    AlarmManagerBroadcastReceiver.relaxMinutes = Integer.decode(relaxIntervals[getSavedInt("APP_TIME_RELAX", 1)]);
                    AlarmManagerBroadcastReceiver.intervalMinutes = Integer.decode(intervals[selectedItemPosition]);

                    // Both receivers' alarms are cancelled before scheduling again; stopTimer
                    // stays silent if alarmReceiver is null, while cancelRepeatingTimer shows a
                    // toast.
                    stopTimer(itemSelected);
                    cancelRepeatingTimer(itemSelected);
                    // Set to true before every restart in this file, here and in both relax
                    // handlers.
                    saveBool("APP_PREFERENCES_FirstAlarm", true);
                    // relaxMinutes was filled from the relax spinner above; it is zeroed here when
                    // relax is off, before scheduling.
                    if(getSavedBoolean("APP_TIME_TO_RELAX") == false){
                        AlarmManagerBroadcastReceiver.relaxMinutes = 0;
                    }
                    startRepeatingTimer(itemSelected);
                    toast(getApplicationContext().getString(R.string.timerReload), Toast.LENGTH_SHORT);
                }else {
                    // Even without a restart the position is saved, so the next restart uses it.
                    saveInt("APP_PREFERENCES_Spinner", selectedItemPosition);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing

            }
        });
    }

    /**
     * Both are created in onCreate before the spinners get listeners, so the timer methods
     * normally find them set.
     */
    private AlarmManagerBroadcastReceiver alarmManagerReceiver;
    private AlarmReceiver alarmReceiver;

    public void startRepeatingTimer(View view) {

        Context context = this.getApplicationContext();
        // The null branch shows a short toast instead of scheduling.
        if(alarmManagerReceiver != null) {
            alarmManagerReceiver.scheduleAlarm(context);
        }else{
            toast("Alarm is null",Toast.LENGTH_SHORT);
        }
    }
    public void cancelRepeatingTimer(View view){
        Context context = this.getApplicationContext();
        // Same null handling as startRepeatingTimer.
        if(alarmManagerReceiver!=null){
            alarmManagerReceiver.cancelAlarm(context);
        }
        else{
            toast("Alarm is null",Toast.LENGTH_SHORT);
        }
    }
    public void stopTimer(View view) {

        Context context = this.getApplicationContext();
        // Unlike the other two timer methods, a null receiver here gives no message.
        if(alarmReceiver != null) {
            alarmReceiver.cancelAlarm(context);
        }
    }


    /**
     * Конфигурация спинера Время между минутными паузами
     **/
    public void setRelax(){
        // Entries come from R.array.IntervalRelax; the saved position defaults to 1 when none is
        // stored.
        String[] data = getResources().getStringArray(R.array.IntervalRelax);
        ArrayAdapter<String> spinnerAdapter2 = new ArrayAdapter<String>(getApplicationContext(),getSpinnerLayout(), data );
        spinnerAdapter2.setDropDownViewResource(getSpinnerLayout());
        spinner3.setAdapter(spinnerAdapter2);
        spinner3.setSelection(getSavedInt("APP_TIME_RELAX", 1));

        spinner3.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition,
                                       long selectedId) {
                // Same best-effort styling as in setSpinner.
                try{
                    ((TextView)parent.getChildAt(0)).setTextColor(Color.WHITE);
                    ((TextView)parent.getChildAt(0)).setGravity(Gravity.CENTER);
                }catch (Exception e){

                }
                String[] relaxIntervals = getApplicationContext().getResources().getStringArray(R.array.IntervalRelax);
                String[] intervals = getApplicationContext().getResources().getStringArray(R.array.Interval);
                // Picking the saved position, as on the initial selection, only refreshes
                // relaxMinutes and rewrites the position; nothing is restarted.
                if(getSavedInt("APP_TIME_RELAX", 1) == selectedItemPosition){
                    AlarmManagerBroadcastReceiver.relaxMinutes = Integer.decode(relaxIntervals[selectedItemPosition]);
                    saveInt("APP_TIME_RELAX", selectedItemPosition);
                }
                else if(getSavedBoolean("APP_PREFERENCES_AlarmTimer")){
                    saveInt("APP_TIME_RELAX", selectedItemPosition);
                    saveBool("APP_TIME_TO_RELAX", true);
                    // Running reminders restart with the new relax length, as for a new interval.
                    AlarmManagerBroadcastReceiver.relaxMinutes = Integer.decode(relaxIntervals[selectedItemPosition]);
                    // The interval is rebuilt from the saved spinner position, so both static
                    // fields are set before scheduling; defaultSpinnerPosition (3) applies if none
                    // is saved.
                    AlarmManagerBroadcastReceiver.intervalMinutes = Integer.decode(intervals[getSavedInt("APP_PREFERENCES_Spinner", defaultSpinnerPosition)]);
                    saveBool("APP_PREFERENCES_FirstAlarm", true);
                    startRepeatingTimer(itemSelected);
                }else {

                    // With the alarm flag off, only the field and the saved position change.
                    AlarmManagerBroadcastReceiver.relaxMinutes = Integer.decode(relaxIntervals[selectedItemPosition]);
                    saveInt("APP_TIME_RELAX", selectedItemPosition);
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Цвет кнопок включения счётчика
     */
    public void setButtonColor(){


        // Checked days get btnColor and unchecked ones btnDisabledColor; this runs after every
        // toggle click and once in onCreate after the toggles are restored.
        btnMo.setBackgroundColor(btnMo.isChecked()?getResources().getColor(R.color.btnColor):getResources().getColor(R.color.btnDisabledColor));
        btnTu.setBackgroundColor(btnTu.isChecked()?getResources().getColor(R.color.btnColor):getResources().getColor(R.color.btnDisabledColor));
        btnWe.setBackgroundColor(btnWe.isChecked()?getResources().getColor(R.color.btnColor):getResources().getColor(R.color.btnDisabledColor));
        btnTh.setBackgroundColor(btnTh.isChecked()?getResources().getColor(R.color.btnColor):getResources().getColor(R.color.btnDisabledColor));
        btnFr.setBackgroundColor(btnFr.isChecked()?getResources().getColor(R.color.btnColor):getResources().getColor(R.color.btnDisabledColor));
        btnSa.setBackgroundColor(btnSa.isChecked()?getResources().getColor(R.color.btnColor):getResources().getColor(R.color.btnDisabledColor));
        btnSu.setBackgroundColor(btnSu.isChecked()?getResources().getColor(R.color.btnColor):getResources().getColor(R.color.btnDisabledColor));

    }
    /**
     * Обработчик события нажатия кнопки вернуться на предыдущий Activity
     */
    @Override
    public void onBackPressed() {
        // Saves the toggles and relax state before leaving; onDestroy saves them again.
        saveBool("APP_PREFERENCES_Mo", btnMo.isChecked());
        saveBool("APP_PREFERENCES_Tu", btnTu.isChecked());
        saveBool("APP_PREFERENCES_We", btnWe.isChecked());
        saveBool("APP_PREFERENCES_Th", btnTh.isChecked());
        saveBool("APP_PREFERENCES_Fr", btnFr.isChecked());
        saveBool("APP_PREFERENCES_Sa", btnSa.isChecked());
        saveBool("APP_PREFERENCES_Su", btnSu.isChecked());
        saveBool("APP_TIME_TO_RELAX", chRelax.isChecked());

        // MyActivity is started explicitly before the default back handling finishes this screen.
        Intent intent = new Intent(this, MyActivity.class);
        startActivity(intent);
        super.onBackPressed();
    }

    /**
     * Инициализация объекта OnTimeSetListener
     */
    TimePickerDialog.OnTimeSetListener mTimeListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
            // сохраняем полученные результаты
            mHour = hourOfDay;
            mMinute = minuteOfHour;
            // pickerIndex, set by onClick before showDialog, tells which time was edited: 1 writes
            // the timePicker keys and btnData, 2 writes the timePicker1 keys and btnData2.
            if(pickerIndex==1){

                // The 24-hour values are stored whatever the display mode.
                saveInt("APP_PREFERENCES_timePicker_H",mHour);
                saveInt("APP_PREFERENCES_timePicker_M",mMinute);

                // 12-hour display: hours 13..23 lose 12 and get the pm string, 12 stays 12 with
                // pm, and 0..11 get am. For example 17:05 shows as 05:05 and 0:10 as 00:10.
                // DecimalFormat("00") pads each part to two digits.
                if(ch24.isChecked()==false){
                    if(mHour>12){
                        btnData.setText(new DecimalFormat("00").format(mHour-12) + ":" + new DecimalFormat("00").format(mMinute) + " "+view.getResources().getString(R.string.pm));
                    }
                    if(mHour==12){
                        btnData.setText(new DecimalFormat("00").format(mHour) + ":" + new DecimalFormat("00").format(mMinute) + " "+view.getResources().getString(R.string.pm));
                    }
                    if(mHour<12){
                        btnData.setText(new DecimalFormat("00").format(mHour) + ":" + new DecimalFormat("00").format(mMinute)+ " "+view.getResources().getString(R.string.am));
                    }
                }else{
                    // 24-hour display: for example 9:05 shows as 09:05.
                    btnData.setText(new DecimalFormat("00").format(mHour) + ":" + new DecimalFormat("00").format(mMinute));

                }


            }
            if(pickerIndex==2){

                saveInt("APP_PREFERENCES_timePicker1_H",mHour);
                saveInt("APP_PREFERENCES_timePicker1_M",mMinute);

                if(ch24.isChecked()==false){
                    // This test includes 12. At hour 12 it first writes 00 with pm, then the next
                    // branch overwrites that with 12, so the final text matches btnData's 12:MM
                    // with pm.
                    if(mHour>11 ){

                        btnData2.setText(new DecimalFormat("00").format(mHour-12) + ":" + new DecimalFormat("00").format(mMinute) +" "+view.getResources().getString(R.string.pm));
                    }
                    if(mHour==12){
                        btnData2.setText(new DecimalFormat("00").format(mHour) + ":" + new DecimalFormat("00").format(mMinute) + " "+view.getResources().getString(R.string.pm));

                    }
                    if(mHour<12){
                        btnData2.setText(new DecimalFormat("00").format(mHour) + ":" + new DecimalFormat("00").format(mMinute) +" "+view.getResources().getString(R.string.am));
                    }
                }else{
                    btnData2.setText(new DecimalFormat("00").format(mHour) + ":" + new DecimalFormat("00").format(mMinute));

                }

            }

        }
    };

    /**
     * Установка акции на клики по кнопкам и чекбоксам
     */
    @Override
    public void onClick(View v) {
        // The ids come from the views registered in onCreate.
        switch (v.getId()) {
            case R.id.btnData:{
                pickerIndex = 1;
                // showDialog uses Activity's managed dialogs: onCreateDialog builds the picker for
                // this id, and the same dialog object is reused on later calls with that id.
                showDialog(TIME_DIALOG_ID);
            }
            break;
            case R.id.btnData2:{
                pickerIndex = 2;
                // A second id keeps the two pickers as separate managed dialogs, each opened at
                // its own saved time.
                showDialog(TIME_DIALOG_ID+1);
            }
            break;
            case R.id.ch24:{

                // Saved before the screen is recreated; onCreate reads it back and formats both
                // time buttons for the new mode, which is why the activity restarts instead of
                // relabelling in place.
                saveBool("APP_PREFERENCES_time24", ch24.isChecked());
                finish();
                startActivity(getIntent());
            }
            break;
            case R.id.chRelax:{
                // When relax is on, the relax length follows the spinner's current position; when
                // off, it becomes 0. spinner3 is enabled only while relax is on.
                saveBool("APP_TIME_TO_RELAX", chRelax.isChecked());
                if(chRelax.isChecked()){

                    spinner3.setEnabled(true);
                    String[] relaxIntervals = getApplicationContext().getResources().getStringArray(R.array.IntervalRelax);
                    AlarmManagerBroadcastReceiver.relaxMinutes = Integer.decode(relaxIntervals[spinner3.getSelectedItemPosition()]);
                }
                else {
                    spinner3.setEnabled(false);
                    AlarmManagerBroadcastReceiver.relaxMinutes = 0;
                }
                // Running reminders restart with relax switched on or off, as for a new relax length.
                if(getSavedBoolean("APP_PREFERENCES_AlarmTimer")){
                    // The interval is refilled from the saved position, so both static fields are
                    // set before scheduling; as in setRelax, nothing is cancelled first.
                    AlarmManagerBroadcastReceiver.intervalMinutes = Integer.decode(getApplicationContext().getResources().getStringArray(R.array.Interval)[getSavedInt("APP_PREFERENCES_Spinner", defaultSpinnerPosition)]);
                    saveBool("APP_PREFERENCES_FirstAlarm", true);
                    startRepeatingTimer(v);
                }
            }
            break;
            case R.id.btnFr:{
                // Each day toggle saves its new state at once and recolours all seven buttons.
                saveBool("APP_PREFERENCES_Fr", btnFr.isChecked());
                setButtonColor();
            } break;
            case R.id.BtnMo:{
                saveBool("APP_PREFERENCES_Mo",btnMo.isChecked());
                setButtonColor();
            } break;
            case R.id.btnSa:{
                saveBool("APP_PREFERENCES_Sa",btnSa.isChecked());
                setButtonColor();
            } break;
            case R.id.btnTh:{
                saveBool("APP_PREFERENCES_Th",btnTh.isChecked());
                setButtonColor();
            } break;
            case R.id.btnTu:{
                saveBool("APP_PREFERENCES_Tu",btnTu.isChecked());
                setButtonColor();
            } break;
            case R.id.btnSu:{
                saveBool("APP_PREFERENCES_Su",btnSu.isChecked());
                setButtonColor();
            } break;
            case R.id.btnWe:{
                saveBool("APP_PREFERENCES_We",btnWe.isChecked());
                setButtonColor();
            } break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // settings is a separate PrefsHelper over "mysettings". The text size read in setTextSize
        // and getSpinnerLayout comes from it.
        settings.init(getApplicationContext());

        localeHelper.setLocale(getApplicationContext());


        // Must be opened before any helper reads preferences, including the fullscreen check that
        // follows.
        mSettings = getSharedPreferences( "mysettings" , MODE_PRIVATE);

        // APP_FULL defaults to true; requestWindowFeature has to run before setContentView, which
        // is why this check comes first.
        if (getBoolWithDefault("APP_FULL", true) == true) {
            //Скрываем заголовок окна
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            //Полноэкранный режим, скрываем строку состояния
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.schedule2);

        // Created before setSpinner and setRelax attach listeners that call the timer methods.
        alarmManagerReceiver = new AlarmManagerBroadcastReceiver();
        alarmReceiver = new AlarmReceiver();
        label1 = (TextView)findViewById(R.id.textView);
        label2 = (TextView)findViewById(R.id.textView1);
        label3 = (TextView)findViewById(R.id.textView2);
        label4 = (TextView)findViewById(R.id.textView3);
        btnMo = (ToggleButton)findViewById(R.id.BtnMo);
        btnMo.setOnClickListener(this);
        // Monday to Friday default to checked; Saturday and Sunday go through getSavedBoolean and
        // so default to unchecked.
        btnMo.setChecked(getBoolWithDefault("APP_PREFERENCES_Mo", true));

        btnTu = (ToggleButton)findViewById(R.id.btnTu);
        btnTu.setOnClickListener(this);
        btnTu.setChecked(getBoolWithDefault("APP_PREFERENCES_Tu", true));

        btnWe = (ToggleButton)findViewById(R.id.btnWe);
        btnWe.setOnClickListener(this);
        btnWe.setChecked(getBoolWithDefault("APP_PREFERENCES_We", true));

        btnTh = (ToggleButton)findViewById(R.id.btnTh);
        btnTh.setOnClickListener(this);
        btnTh.setChecked(getBoolWithDefault("APP_PREFERENCES_Th", true));

        btnFr = (ToggleButton)findViewById(R.id.btnFr);
        btnFr.setOnClickListener(this);
        btnFr.setChecked(getBoolWithDefault("APP_PREFERENCES_Fr", true));

        btnSa = (ToggleButton)findViewById(R.id.btnSa);
        btnSa.setOnClickListener(this);
        btnSa.setChecked(getSavedBoolean("APP_PREFERENCES_Sa"));

        btnSu = (ToggleButton)findViewById(R.id.btnSu);
        btnSu.setOnClickListener(this);
        btnSu.setChecked(getSavedBoolean("APP_PREFERENCES_Su"));

        ch24 = (CheckBox)findViewById(R.id.ch24);
        ch24.setOnClickListener(this);
        // With no saved choice, the 24-hour mode follows the device setting.
        ch24.setChecked(getBoolWithDefault("APP_PREFERENCES_time24", is24HourEnabled(getApplicationContext())));

        chRelax = (CheckBox)findViewById(R.id.chRelax);
        chRelax.setOnClickListener(this);
        chRelax.setChecked(getBoolWithDefault("APP_TIME_TO_RELAX",false));

        btnData = (Button)findViewById(R.id.btnData);
        btnData.setOnClickListener(this);
        // Same 12/24-hour rules as the time listener, using saved values or the default 10:00; in
        // 12-hour mode that default shows 10:00 with the am string.
        if(ch24.isChecked()==false){
            if(getIntFromStore("APP_PREFERENCES_timePicker_H", 10)>12){
                btnData.setText(new DecimalFormat("00").format(getIntFromStore("APP_PREFERENCES_timePicker_H", 10)-12) + ":" + new DecimalFormat("00").format(getIntFromStore("APP_PREFERENCES_timePicker_M",0)) + " "+getResources().getString(R.string.pm));
            }
            if(getIntFromStore("APP_PREFERENCES_timePicker_H", 10)==12){
                btnData.setText(new DecimalFormat("00").format(getIntFromStore("APP_PREFERENCES_timePicker_H", 10)) + ":" + new DecimalFormat("00").format(getIntFromStore("APP_PREFERENCES_timePicker_M",0)) + " "+getResources().getString(R.string.pm));
            }
            if(getIntFromStore("APP_PREFERENCES_timePicker_H", 10)<12){
                btnData.setText(new DecimalFormat("00").format(getIntFromStore("APP_PREFERENCES_timePicker_H", 10)) + ":" + new DecimalFormat("00").format(getIntFromStore("APP_PREFERENCES_timePicker_M",0))+ " "+getResources().getString(R.string.am));
            }
        }else{
            btnData.setText(new DecimalFormat("00").format(getIntFromStore("APP_PREFERENCES_timePicker_H", 10)) + ":" + new DecimalFormat("00").format(getIntFromStore("APP_PREFERENCES_timePicker_M",0)));
        }

        btnData2 = (Button)findViewById(R.id.btnData2);
        btnData2.setOnClickListener(this);

        if(ch24.isChecked()==false){
            // Default 17:30; in 12-hour mode 17 > 12 gives 05:30 with the pm string.
            if(getIntFromStore("APP_PREFERENCES_timePicker1_H", 17)>12){
                btnData2.setText(new DecimalFormat("00").format(getIntFromStore("APP_PREFERENCES_timePicker1_H", 17)-12) + ":" + new DecimalFormat("00").format(getIntFromStore("APP_PREFERENCES_timePicker1_M",30)) + " "+getResources().getString(R.string.pm));
            }
            if(getIntFromStore("APP_PREFERENCES_timePicker1_H", 17)==12){
                btnData2.setText(new DecimalFormat("00").format(getIntFromStore("APP_PREFERENCES_timePicker1_H", 17)) + ":" + new DecimalFormat("00").format(getIntFromStore("APP_PREFERENCES_timePicker1_M",30)) + " "+getResources().getString(R.string.pm));
            }
            if(getIntFromStore("APP_PREFERENCES_timePicker1_H", 17)<12){
                btnData2.setText(new DecimalFormat("00").format(getIntFromStore("APP_PREFERENCES_timePicker1_H", 17)) + ":" + new DecimalFormat("00").format(getIntFromStore("APP_PREFERENCES_timePicker1_M",30)) + " "+getResources().getString(R.string.am));
            }
        }else{
            btnData2.setText(new DecimalFormat("00").format(getIntFromStore("APP_PREFERENCES_timePicker1_H", 17)) + ":" + new DecimalFormat("00").format(getIntFromStore("APP_PREFERENCES_timePicker1_M",30)));
        }
        // spinner (список)
        spinner = (Spinner) findViewById(R.id.spinner);
        // spinner must be found before setSpinner, which sets its adapter, selection and listener.
        setSpinner();

        spinner3 = (Spinner) findViewById(R.id.spinner3);
        setRelax();

        // Applied after setRelax so the spinner's enabled state matches the saved relax flag.
        if(chRelax.isChecked())
        {
            spinner3.setEnabled(true);
        }
        else
        {
            spinner3.setEnabled(false);
        }
        // Создание экземпляра AdView
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
       // The AdView exists either way, so the lifecycle methods call it unconditionally. It is
       // only sized, added to RLShedule and loaded when a network is active.
       if(isNetworkAvailable(getApplicationContext())) {
           adView.setAdSize(AdSize.BANNER);
           // размещаем объявление на экране
           RelativeLayout layout = (RelativeLayout) findViewById(R.id.RLShedule); // экран
           layout.addView(adView);
           AdRequest adRequest = new AdRequest.Builder().build();
           adView.loadAd(adRequest);
       }
        // Run last because both need every view found above.
        setButtonColor();
        setTextSize();
    }

    /**
     * Компоненты AdMob и Google Mobile Ads
     */
    private AdView adView;



    /**
     * Interval position used whenever APP_PREFERENCES_Spinner has not been saved.
     */
    final int defaultSpinnerPosition = 3;
    /**
     * Overwritten by onTimeSet before use; the dialogs open at saved values, not these.
     */
    private int mHour = 14;
    private int mMinute = 35;
    /**
     * Either 1 or 2, set in onClick before a picker opens.
     */
    private int pickerIndex=1;

    /**
     * Picker ids: this one is for btnData's time and TIME_DIALOG_ID+1 for btnData2's.
     */
    static final int TIME_DIALOG_ID = 1;

    @Override
    protected Dialog onCreateDialog(int id) {
        // Each picker opens at its saved time, with the same defaults as onCreate (10:00 and
        // 17:30), and in the mode ch24 shows.
        if (id == TIME_DIALOG_ID)
            return new TimePickerDialog(this, R.style.AppThemeMaterial, mTimeListener, getIntFromStore("APP_PREFERENCES_timePicker_H", 10), getIntFromStore("APP_PREFERENCES_timePicker_M",0), ch24.isChecked());
        if (id == TIME_DIALOG_ID+1)
            return new TimePickerDialog(this, R.style.AppThemeMaterial, mTimeListener, getIntFromStore("APP_PREFERENCES_timePicker1_H",17), getIntFromStore("APP_PREFERENCES_timePicker1_M",30), ch24.isChecked());
        // Other ids fall back to the default, which creates no dialog.
        return super.onCreateDialog(id);
    }

    @Override
    public void onDestroy() {
        // The ad view is released before the states are saved.
        adView.destroy();

        // The toggles are still readable here, so their states are saved again, which covers exits
        // other than back.
        saveBool("APP_PREFERENCES_Mo",btnMo.isChecked());
        saveBool("APP_PREFERENCES_Tu",btnTu.isChecked());
        saveBool("APP_PREFERENCES_We",btnWe.isChecked());
        saveBool("APP_PREFERENCES_Th",btnTh.isChecked());
        saveBool("APP_PREFERENCES_Fr",btnFr.isChecked());
        saveBool("APP_PREFERENCES_Sa",btnSa.isChecked());
        saveBool("APP_PREFERENCES_Su",btnSu.isChecked());
        saveBool("APP_TIME_TO_RELAX",chRelax.isChecked());
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The ad view is paused and resumed together with the activity.
        adView.pause();
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }
}
