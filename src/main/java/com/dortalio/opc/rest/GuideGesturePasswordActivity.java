/*
 * Lets the user switch off gesture-lock sign-in. If no pattern is saved, it clears the lock state,
 * opens CreateGesturePasswordActivity and finishes itself. Otherwise its stop button clears the
 * saved pattern, writes "0" to IsStartGesture in the "loginvalue" preferences and closes. A tap
 * while no pattern exists does nothing.
 */
package com.dortalio.opc.rest;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.dortalio.myview.LockPatternUtils;
import com.dortalio.opc.R;
import com.dortalio.opc.common.OPCApplication;

public class GuideGesturePasswordActivity extends Activity {

    Button stop;
    SharedPreferences pre;
    OPCApplication app;
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        app=(OPCApplication)getApplicationContext();
        setContentView(R.layout.gesturepassword_guide);
        stop = (Button) findViewById(R.id.gesturepwd_guide_stop);
        pre = getSharedPreferences("loginvalue",
                Context.MODE_MULTI_PROCESS);
        final LockPatternUtils mLockPatternUtils =new LockPatternUtils(app);
        if (!mLockPatternUtils.savedPatternExists()) {
            mLockPatternUtils.clearLock();
            Intent intent = new Intent(GuideGesturePasswordActivity.this,
                    CreateGesturePasswordActivity.class);
            startActivity(intent);
            // finish does not return early from onCreate, so the listener below is still attached.
            finish();
        }
        stop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mLockPatternUtils.savedPatternExists()) {
                    mLockPatternUtils.clearLock();
                    // commit writes the preference synchronously before the screen closes.
                    pre.edit().putString("IsStartGesture", "0").commit();
                    finish();
                }

            }
        });
    }
}
