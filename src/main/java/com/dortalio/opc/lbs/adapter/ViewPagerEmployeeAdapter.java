package com.dortalio.opc.lbs.adapter;

import android.app.Activity;
import android.view.View;

import com.dortalio.adapter.ViewPagerListAdapter;

import java.util.List;

/**
 * Pages of the staff location screen.
 */
public class ViewPagerEmployeeAdapter extends ViewPagerListAdapter {

	public ViewPagerEmployeeAdapter(List<View> mListViews, Activity activity) {
		super(mListViews, activity);
	}

}
