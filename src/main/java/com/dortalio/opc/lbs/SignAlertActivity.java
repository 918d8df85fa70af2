/*
 * Edits one employee's sign reminder settings and turns them into repeating alarms that start
 * SignAlertService. The SignSet is loaded on a background task and shown through fillSet. Until it
 * arrives, clicks change nothing. Each later click writes a 0/1 or code value straight into the
 * shared set field. Save starts a thread that cancels and re-registers the alarms for every stored
 * SignInfoDto, then persists the set. Opening and closing alarms must build identical intents
 * (service class, action, request code), because AlarmManager cancels by matching PendingIntents.
 */
package com.dortalio.opc.lbs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.dortalio.dao.SignInfoDao;
import com.dortalio.dao.SignSetDao;
import com.dortalio.dto.SignInfoDto;
import com.dortalio.dto.SignSet;
import com.dortalio.entity.Header;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.opc.service.SignAlertService;
import com.dortalio.util.AllDate;

import java.util.List;

public class SignAlertActivity extends BaseActivityForOneButton {

	/**
	 * box1 to box7 map to day1 to day7 in order, and time1 to time3 map to ahead1 to ahead3.
	 */
	CheckBox box1,box2,box3,box4,box5,box6,box7;
	CheckBox time1,time2,time3;
	CheckBox isopen;
	RadioButton s_yy,s_def,s_no,v_y,v_n;
	
	/**
	 * Stays null until initSignSets delivers a non-null result. The save thread later reads it
	 * without copying.
	 */
	SignSet set;
	AlarmManager alarmMgr;
	SignSetDao signDao;
	
	@Override
	public void findView() {
		setContentView(R.layout.lbs_sign_alert);
		box1= (CheckBox) findViewById(R.id.sign_alert_1);
		box2= (CheckBox) findViewById(R.id.sign_alert_2);
		box3= (CheckBox) findViewById(R.id.sign_alert_3);
		box4= (CheckBox) findViewById(R.id.sign_alert_4);
		box5= (CheckBox) findViewById(R.id.sign_alert_5);
		box6= (CheckBox) findViewById(R.id.sign_alert_6);
		box7= (CheckBox) findViewById(R.id.sign_alert_7);
		isopen= (CheckBox) findViewById(R.id.sign_alert_isopen);
		s_yy= (RadioButton) findViewById(R.id.sign_alert_yy);
		s_def=(RadioButton) findViewById(R.id.sign_alert_default);
		s_no=(RadioButton) findViewById(R.id.sign_alert_silence);
		v_y=(RadioButton) findViewById(R.id.sign_alert_vibration_y);
		v_n=(RadioButton) findViewById(R.id.sign_alert_vibration_n);
		time1= (CheckBox) findViewById(R.id.sign_alert_time_1);
		time2= (CheckBox) findViewById(R.id.sign_alert_time_2);
		time3= (CheckBox) findViewById(R.id.sign_alert_time_3);
		alarmMgr= (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		super.findView();
	}

	@Override
	public void setListenner() {
		super.setListenner();
		box1.setOnClickListener(this);
		box2.setOnClickListener(this);
		box3.setOnClickListener(this);
		box4.setOnClickListener(this);
		box5.setOnClickListener(this);
		box6.setOnClickListener(this);
		box7.setOnClickListener(this);
		isopen.setOnClickListener(this);
		s_yy.setOnClickListener(this);
		s_def.setOnClickListener(this);
		s_no.setOnClickListener(this);
		v_y.setOnClickListener(this);
		v_n.setOnClickListener(this);
		time1.setOnClickListener(this);
		time2.setOnClickListener(this);
		time3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(set==null){
			// Settings not loaded yet: nothing was changed, so Save only closes the screen.
			if(v.getId()==R.id.top_one_button_ok){
				finish();
			}
			return;
		}
		// A checkbox's checked state has already toggled when onClick runs, so each case stores 1
		// for checked and 0 for unchecked. Radio buttons store codes: sound 0, 1 or 2 and
		// vibration 1 or 0.
		switch (v.getId()) {
		case R.id.top_one_button_ok:
			//添加保存事件提醒设置的方法
			saveSets();
			// The screen closes at once; saving and rescheduling finish on their own thread
			// afterwards.
			finish();
			break;
		case R.id.sign_alert_time_1:
			if(time1.isChecked()){
				set.setAhead1(1);
			}else{
				set.setAhead1(0);
			}
			break;
		case R.id.sign_alert_time_2:
			if(time2.isChecked()){
				set.setAhead2(1);
			}else{
				set.setAhead2(0);
			}
			break;
		case R.id.sign_alert_time_3:
			if(time3.isChecked()){
				set.setAhead3(1);
			}else{
				set.setAhead3(0);
			}
			break;
		case R.id.sign_alert_1:
			if(box1.isChecked()){
				set.setDay1(1);
			}else{
				set.setDay1(0);
			}
			break;
		case R.id.sign_alert_2:
			if(box2.isChecked()){
				set.setDay2(1);
			}else{
				set.setDay2(0);
			}
			break;
		case R.id.sign_alert_3:
			if(box3.isChecked()){
				set.setDay3(1);
			}else{
				set.setDay3(0);
			}
			break;
		case R.id.sign_alert_4:
			if(box4.isChecked()){
				set.setDay4(1);
			}else{
				set.setDay4(0);
			}
			break;
		case R.id.sign_alert_5:
			if(box5.isChecked()){
				set.setDay5(1);
			}else{
				set.setDay5(0);
			}
			break;
		case R.id.sign_alert_6:
			if(box6.isChecked()){
				set.setDay6(1);
			}else{
				set.setDay6(0);
			}
			break;
		case R.id.sign_alert_7:
			if(box7.isChecked()){
				set.setDay7(1);
			}else{
				set.setDay7(0);
			}
			break;
		case R.id.sign_alert_isopen:
			if(isopen.isChecked()){
				set.setIsopen(1);
			}else{
				set.setIsopen(0);
			}
			break;
		case R.id.sign_alert_yy:
			set.setSound(0);
			break;
		case R.id.sign_alert_default:
			set.setSound(1);
			break;
		case R.id.sign_alert_silence:
			set.setSound(2);
			break;
		case R.id.sign_alert_vibration_y:
			set.setVibration(1);
			break;
		case R.id.sign_alert_vibration_n:
			set.setVibration(0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only the stored value 1 checks a box. Any nonzero vibration selects "on", and any sound
	 * other than 0 or 1 selects silence.
	 */
	private void fillSet(SignSet set) {
		box1.setChecked(set.getDay1()==1);
		box2.setChecked(set.getDay2()==1);
		box3.setChecked(set.getDay3()==1);
		box4.setChecked(set.getDay4()==1);
		box5.setChecked(set.getDay5()==1);
		box6.setChecked(set.getDay6()==1);
		box7.setChecked(set.getDay7()==1);
		isopen.setChecked(set.getIsopen()==1);
		time1.setChecked(set.getAhead1()==1);
		time2.setChecked(set.getAhead2()==1);
		time3.setChecked(set.getAhead3()==1);
		if(set.getVibration()==0){
			v_y.setChecked(false);
			v_n.setChecked(true);
		}else{
			v_y.setChecked(true);
			v_n.setChecked(false);
		}
		if(set.getSound()==0){
			s_yy.setChecked(true);
		}else if(set.getSound()==1){
			s_def.setChecked(true);
		}else{
			s_no.setChecked(true);
		}
	}
	
	/**
	 * Alarms are rescheduled before the set is persisted, both using the in-memory set. This
	 * method is reached only after set is non-null.
	 */
	private void saveSets() {
		new Thread(){
			@Override
			public void run() {
				reInitSignAlert();
				signDao.saveOrUpdateSignSet(set);
			}
		}.start();
	}
	
	@Override
	public void initData() {
		super.initData();
		signDao = new SignSetDao(opcApplication);
		this.title.setText(getResources().getString(R.string.sign_alarm));
		this.topButton.setText(getResources().getString(R.string.save));
		initSignSets();
	}
	
	/**
	 * Runs the query off the main thread, keyed by the employee id from Header. A null result
	 * leaves set null, so the screen stays read-only.
	 */
	private void initSignSets() {
		new AsyncTask<Void, Void, SignSet>(){
			
			@Override
			protected SignSet doInBackground(Void... arg0) {
				return signDao.getSignSet(Header.getInstance(opcApplication)
						.getEmployeeId());
			}
			
			@Override
			protected void onPostExecute(SignSet result) {
				super.onPostExecute(result);
				if(result!=null){
					set=result;
					fillSet(set);
				}
			}
			
		}.execute();
	}
	
	/**
	 * Every stored sign info first has all its alarms cancelled. Turning the switch off therefore
	 * clears them, and turning it on replaces them without duplicates.
	 */
	protected void reInitSignAlert() {
		SignInfoDao infoDao = new SignInfoDao(opcApplication);
		List<SignInfoDto> infoList = infoDao.findAll();
		for(SignInfoDto info : infoList){
			closeSignAlert(info.getActionCode());
			if(set.getIsopen()!=0){
				openSignAlert(info);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void openSignAlert(SignInfoDto info) {
		String signType = info.getSignType();
		String baseTime;
		int once_0,once_1,once_2,once_3;
		if(signType.equals("In")){
			//sign in
			baseTime = info.getEndTime();
			once_1=-10;once_2=-20;once_3=-30;once_0=10;
		}else{
			//sign out
			baseTime = info.getStartTime();
			once_1=10;once_2=20;once_3=30;once_0=0;
		}
		//每天重复的主提醒
		Intent intent=new Intent(this,SignAlertService.class);
		intent.setAction(info.getActionCode());
		// Request code 2 with the sign info's action code as action gives each sign info its own
		// main PendingIntent. closeSignAlert rebuilds exactly this to cancel it.
		PendingIntent pend=PendingIntent.getService(SignAlertActivity.this, 2, intent,Intent.FILL_IN_DATA);
		long start = AllDate.getTriggerTime(baseTime);
		// The first trigger comes from AllDate.getTriggerTime(baseTime), then the alarm repeats
		// every INTERVAL_DAY.
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, start, AlarmManager.INTERVAL_DAY,pend);
		//提前或延后一次
		if(set!=null){
			if(set.getAhead1()==1){
				Intent intent_once=new Intent(this,SignAlertService.class);
				intent_once.setAction(info.getActionCode() + "_once_1");
				// Extra alarms share request code 3, so the "_once_N" action suffix keeps them
				// distinct. These suffixes must match the ones built in closeSignAlert's loop.
				PendingIntent pendIntent_once=PendingIntent.getService(this, 3, intent_once,Intent.FILL_IN_ACTION | Intent.FILL_IN_DATA);
				alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, AllDate.calTimePlusLong(baseTime, once_1), AlarmManager.INTERVAL_DAY,pendIntent_once);
			}
			if(set.getAhead2()==1){
				Intent intent_once=new Intent(this,SignAlertService.class);
				intent_once.setAction(info.getActionCode() + "_once_2");
				PendingIntent pendIntent_once=PendingIntent.getService(this, 3, intent_once,Intent.FILL_IN_ACTION | Intent.FILL_IN_DATA);
				alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, AllDate.calTimePlusLong(baseTime, once_2), AlarmManager.INTERVAL_DAY,pendIntent_once);
			}
			if(set.getAhead3()==1){
				Intent intent_once=new Intent(this,SignAlertService.class);
				intent_once.setAction(info.getActionCode() + "_once_3");
				PendingIntent pendIntent_once=PendingIntent.getService(this, 3, intent_once,Intent.FILL_IN_ACTION | Intent.FILL_IN_DATA);
				alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, AllDate.calTimePlusLong(baseTime, once_3), AlarmManager.INTERVAL_DAY,pendIntent_once);
			}
		}
		// Sign-out sets once_0 to 0, so only sign-in gets the "_once_0" alarm, and it needs no
		// ahead flag.
		if(once_0!=0){
			Intent intent_once=new Intent(this,SignAlertService.class);
			intent_once.setAction(info.getActionCode() + "_once_0");
			PendingIntent pendIntent_once=PendingIntent.getService(this, 3, intent_once,Intent.FILL_IN_ACTION | Intent.FILL_IN_DATA);
			alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, AllDate.calTimePlusLong(baseTime, once_0), AlarmManager.INTERVAL_DAY,pendIntent_once);
		}
		
	}

	/**
	 * Index 0 to 3 covers every "_once_N" alarm openSignAlert can create. Cancelling one that was
	 * never registered has no effect.
	 */
	private void closeSignAlert(String actionCode) {
		Intent intent = new Intent(this,SignAlertService.class);
		intent.setAction(actionCode);
		PendingIntent pendIntent=PendingIntent.getService(this, 2, intent,Intent.FILL_IN_DATA);
		alarmMgr.cancel(pendIntent);
		for(int index=0;index<4;index++){
			Intent i = new Intent(this,SignAlertService.class);
			i.setAction(actionCode+"_once_" + index);
			PendingIntent p=PendingIntent.getService(this, 3, i,Intent.FILL_IN_ACTION | Intent.FILL_IN_DATA);
			alarmMgr.cancel(p);
		}
	}

}
