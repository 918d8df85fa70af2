/*
 * Base for helper objects bound to MainActivity: the activity constructor caches the activity and
 * its opcApplication, then runs findView, setListener and initData in that order.
 */
package com.dortalio.opc.common;

import android.view.View;

import com.dortalio.opc.MainActivity;

public class BaseMain implements View.OnClickListener{
    public MainActivity activity;
    public OPCApplication opcApplication;
    public View view;

    /**
     * The no-argument constructor leaves activity, opcApplication and view null and runs none of
     * the hooks.
     */
    public BaseMain(){}
    public BaseMain(MainActivity activity){
        this.activity = activity;
        this.opcApplication = activity.opcApplication;
        findView();
        setListener();
        initData();
    }
    public void findView(){}

    public void setListener(){}

    public void initData(){}

    public View getView(){
        return view;
    }

    @Override
    public void onClick(View v) {

    }
}
