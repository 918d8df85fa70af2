package com.dortalio.opc.collecting.adapter;

import android.app.Activity;
import android.view.View;

import com.dortalio.adapter.ViewPagerListAdapter;

import java.util.List;

/**
 * Pages of the track screen: its map and the track list.
 */
public class ViewPagerDistributeListAdapter extends ViewPagerListAdapter {

	public ViewPagerDistributeListAdapter(List<View> mListViews, Activity activity) {
		super(mListViews, activity);
	}

}
