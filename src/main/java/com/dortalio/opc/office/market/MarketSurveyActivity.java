/*
 * Hosts a two-page market survey in one container: a form page that the fragment builds from the
 * server, and a confirm page laid over it when Next passes validation. The activity owns moving
 * between the pages and checks required rows by reading the form fragment's row container. It
 * opens the date or time picker a row asks for. Camera and gallery results come back here and are
 * handed to the form fragment, which started those requests. Back, from the key or the back
 * handler, returns from the confirm page to the form or closes the activity.
 */
package com.dortalio.opc.office.market;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dortalio.myview.SecnodProjectView;
import com.dortalio.opc.R;
import com.dortalio.util.ImageUtil;

import java.util.Calendar;
import java.util.List;

public class MarketSurveyActivity extends FragmentActivity implements
		View.OnClickListener {
	/** FragmentManager对象 **/
	FragmentManager fmMarketSurvey;

	/**
	 * Form page; the activity reads its row container and its photo state.
	 */
	public MarketSurveyFormFragment msff;

	/**
	 * Confirm page; null until the first Next that passes validation, and replaced by a new
	 * instance on each later one.
	 */
	public MarketSurveyFormSureFragment msfsf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, or the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.office_market_survey);
		fmMarketSurvey = getSupportFragmentManager();
		// Pages are placed only when the layout has the container. After a restore the fragment
		// manager brings both fragments back itself, so they are looked up by tag rather than
		// added again, which would stack a second form.
		if (findViewById(R.id.flytMarketSurvey) != null) {
			if (savedInstanceState != null) {
				msff = (MarketSurveyFormFragment) fmMarketSurvey
						.findFragmentByTag("msff");
				msfsf = (MarketSurveyFormSureFragment) fmMarketSurvey
						.findFragmentByTag("msfsf");
				return;
			}
			msff = new MarketSurveyFormFragment();
			msff.setArguments(getIntent().getExtras());
			fmMarketSurvey.beginTransaction()
					.add(R.id.flytMarketSurvey, msff, "msff").commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMsFormNext:
			// The confirm page is shown only when no required row is empty. A fresh confirm page
			// reads the form again; the previous one is removed so copies do not pile up.
			if (!checkIsNull()) {
				FragmentTransaction ftf = fmMarketSurvey.beginTransaction();
				if (msfsf != null && msfsf.isAdded()) {
					ftf.remove(msfsf);
				}
				msfsf = new MarketSurveyFormSureFragment();
				ftf.hide(msff).add(R.id.flytMarketSurvey, msfsf, "msfsf");
				ftf.commit();
			}

			break;

		default:
			break;
		}
	}

	@SuppressLint("SdCardPath")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 0 is the gallery pick; the returned uri is turned into a file path, and a null or
		// empty path shows nothing.
		if (requestCode == 0 && resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String picturePath = ImageUtil.getPath(getApplicationContext(),
					selectedImage);
			if (picturePath != null && picturePath.length() > 0) {
				msff.showImage(picturePath);
			}
		}
		// Code 1111 is the camera capture. The path is rebuilt from the folder and the name the
		// fragment kept in currentFileUrl, and the picture is shown only while storage is mounted.
		if (requestCode == 1111) {
			if (msff.isHasSdcard()) {
				msff.showImage(Environment.getExternalStorageDirectory() + "/dortalio_picture/" + msff.currentFileUrl);
			}
		}
	}

	public void back(View view) {
		// A hidden form means the confirm page is on screen, so back swaps them; otherwise the
		// activity closes. onKeyDown repeats this for the hardware key.
		if (msff.isHidden()) {
			FragmentTransaction fragmentTransaction = fmMarketSurvey
					.beginTransaction();
			fragmentTransaction.hide(msfsf).show(msff);
			fragmentTransaction.commit();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (msff.isHidden()) {
				FragmentTransaction fragmentTransaction = fmMarketSurvey
						.beginTransaction();
				fragmentTransaction.hide(msfsf).show(msff);
				fragmentTransaction.commit();
			} else {
				finish();
			}
			// Returning true consumes the key so the default handling does not also run.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(final int id) {

		// The id is the row's index in the form container, passed by the fragment's showDialog
		// call. Mode 008 gets a date picker and any other mode, such as 009, a time picker, both
		// opened at the current moment.
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Raised here and lowered at the call, so the picker gets the zero-based month unchanged.
		month++;
		AlertDialog dialog = null;
		final SecnodProjectView sv = (SecnodProjectView) msff.llMsForm
				.getChildAt(id);

		if ("008".equals(sv.getInputModel())) {
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// monthOfYear is zero-based, hence the +1; month and day are not
							// zero-padded.
							String date = year + "-" + (monthOfYear + 1) + "-"
									+ dayOfMonth;

							sv.getEdit().setText(date);

						}
					}, year, month - 1, day);
		} else {
			int mHour = c.get(Calendar.HOUR_OF_DAY);
			int mMinute = c.get(Calendar.MINUTE);
			dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker timePicker, int hourOfDay,
						int minute) {
					// 24-hour time with only the minutes padded, so 9 hours 5 minutes gives 9:05.
					sv.getEdit().setText(
							new StringBuilder().append(hourOfDay).append(":")
									.append(minute < 10 ? "0" + minute : minute));
				}
			}, mHour, mMinute, true);
		}
		return dialog;
	}

	/**
	 * Returns true at the first required row (isNull equal to 0) that is empty, after shaking its
	 * input and showing a centred toast with its name. Images (020) need at least one path, the
	 * yes/no pair (001) a ticked box, choice lists (006, 007) a non-empty id, and other rows
	 * non-blank text; rows without an edit field pass.
	 */
	private boolean checkIsNull() {
		LinearLayout childLayout = msff.llMsForm;
		int num = childLayout.getChildCount();
		SecnodProjectView view = null;
		for (int i = 0; i < num; i++) {
			view = (SecnodProjectView) childLayout.getChildAt(i);
			if ("0".equals(view.getIsNull())) {
				String model = view.getInputModel();
				if ("020".equals(model)) {
					List<String> list = view.getImgUrl();
					int size = 0;
					if (list != null) {
						size = list.size();
					}
					if (list == null || size == 0) {
						Animation shake = AnimationUtils.loadAnimation(
								MarketSurveyActivity.this, R.anim.shake);
						ImageView imageView = view.getAddImageView();
						imageView.startAnimation(shake);
						String msg = String.format(
								getResources().getString(R.string.not_null),
								view.getNameStr());
						Toast toast = Toast.makeText(getApplicationContext(),
								msg, Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return true;
					}
				}else if("001".equals(model)){
					if(!view.getCheckBox().isChecked()&&!view.getCheckBoxNot().isChecked()){
						Animation shake = AnimationUtils.loadAnimation(
								MarketSurveyActivity.this, R.anim.shake);
						// The shake goes to the layout holding the checkbox pair.
						LinearLayout ll=(LinearLayout) view.getCheckBox().getParent();
						ll.startAnimation(shake);
						
						String msg = String.format(
								getResources().getString(R.string.not_null),
								view.getNameStr());
						Toast toast = Toast.makeText(getApplicationContext(),
								msg, Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return true;
					}
				}else if("006".equals(model)|| "007".equals(model)){
					String idv=view.getIdValue();
					if(idv==null||"".equals(idv)){
						Animation shake = AnimationUtils.loadAnimation(
								MarketSurveyActivity.this, R.anim.shake);
						 LinearLayout ll=view.getLinearLayout();
						 ll.startAnimation(shake);
						
						String msg = String.format(
								getResources().getString(R.string.not_null),
								view.getNameStr());
						Toast toast = Toast.makeText(getApplicationContext(),
								msg, Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return true;
					}
				} else {
					EditText edit = view.getEdit();
					if (edit != null) {
						if ("".equals(edit.getText().toString().trim())) {
							Animation shake = AnimationUtils.loadAnimation(
									MarketSurveyActivity.this, R.anim.shake);
							edit.startAnimation(shake);
							String msg = String.format(
									getResources()
											.getString(R.string.not_null),
									view.getNameStr());
							Toast toast = Toast.makeText(getApplicationContext(),
									msg, Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							return true;
						}
					}
				}
			}
		}
		return false;
	}
}
