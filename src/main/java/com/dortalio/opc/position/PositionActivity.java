/*
 * Home screen of the positioning section. Two buttons jump to the collection and office main
 * screens, and two images open the distribution list and employee screens. A horizontal fling
 * across the main layout also switches to collection or office. findView must run before
 * setListenner, because the listeners attach to the views it looks up. Back opens an exit
 * confirmation that ends the process.
 */
package com.dortalio.opc.position;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortalio.opc.R;
import com.dortalio.opc.collecting.CollectionMainActivity;
import com.dortalio.opc.collecting.DistributeListActivity;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.office.EmployeeActivity;
import com.dortalio.opc.office.OfficeMainActivity;

public class PositionActivity extends BaseActivity implements
		View.OnTouchListener, GestureDetector.OnGestureListener {
	GestureDetector mGestureDetector;
	Button xxcj, xtbg;
	ImageView imageView_khfb, imageView_rydw;
	EditText edit;

	@Override
	public void findView() {
		setContentView(R.layout.position_mainactivity);
		xxcj = (Button) findViewById(R.id.position_main_xxcj);
		xtbg = (Button) findViewById(R.id.position_main_xtbg);
		imageView_khfb = (ImageView) findViewById(R.id.position_main_khfb);
		imageView_rydw = (ImageView) findViewById(R.id.position_main_rydw);
	}

	@Override
	public void setListenner() {
		xxcj.setOnClickListener(this);
		xtbg.setOnClickListener(this);
		imageView_khfb.setOnClickListener(this);
		imageView_rydw.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The detector reports to this activity's gesture callbacks; onTouch feeds it every event
		// from the main layout.
		mGestureDetector = new GestureDetector(this);
		LinearLayout viewSnsLayout = (LinearLayout) findViewById(R.id.position_main);
		viewSnsLayout.setOnTouchListener(this);
		// The layout is long-clickable, so its own touch handling claims the down event. Later
		// move and up events therefore still reach onTouch, and the fling can be detected, even
		// though onDown returns false.
		viewSnsLayout.setLongClickable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.position_main_xxcj:
			Intent intent = new Intent(PositionActivity.this,
					CollectionMainActivity.class);
			startActivity(intent);
			// The two button targets finish this screen. The khfb and rydw targets keep it on the
			// stack, so back returns here.
			finish();
			break;
		case R.id.position_main_xtbg:
			Intent intent2 = new Intent(PositionActivity.this,
					OfficeMainActivity.class);
			startActivity(intent2);
			finish();
			break;
		case R.id.position_main_khfb:
			Intent intent3 = new Intent(PositionActivity.this,
					DistributeListActivity.class);
			startActivity(intent3);
			break;
		case R.id.position_main_rydw:
			Intent intent4 = new Intent(PositionActivity.this,
					EmployeeActivity.class);
			startActivity(intent4);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event == null) {
			Log.i("Test", "要报错了");
		}
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		if (e1 != null && e2 != null) {
			// A fling needs more than 150 px of horizontal travel; any nonzero horizontal velocity
			// passes the speed test. For example, down at x=400 and up at x=200 gives 200, a
			// leftward fling that opens CollectionMainActivity. From 200 to 400 opens
			// OfficeMainActivity instead.
			if (e1.getX() - e2.getX() > 150 && Math.abs(velocityX) > 0) {
				// 切换Activity
				Intent intent = new Intent(PositionActivity.this,
						CollectionMainActivity.class);
				startActivity(intent);
				finish();
				// The fade pair replaces the default transition for the activity switch that was
				// just started.
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			} else if (e2.getX() - e1.getX() > 150 && Math.abs(velocityX) > 0) {
				// 切换Activity
				Intent intent2 = new Intent(PositionActivity.this,
						OfficeMainActivity.class);
				startActivity(intent2);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		}
		// The result is false in every case, including after a switch.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows a confirm dialog and consumes the key; other keys go to the superclass below.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final Dialog exit = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);
			// The dialog uses a translucent full-screen theme with the exit layout. Its buttons
			// are wired after show(), which works because no click can arrive before this handler
			// returns.
			exit.setContentView(R.layout.exit);
			Button ok = (Button) exit.findViewById(R.id.exit_ok);
			Button cannel = (Button) exit.findViewById(R.id.exit_canel);
			exit.show();
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PositionActivity.this.finish();
					// After finishing this screen, System.exit stops the whole process, so any
					// other open activities end with it.
					System.exit(0);
				}
			});
			cannel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					exit.cancel();
				}
			});
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
