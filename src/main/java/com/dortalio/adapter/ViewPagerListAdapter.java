package com.dortalio.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over views the caller has built, one page per view. The list is kept, not copied, so
 * views added to it later become pages after notifyDataSetChanged.
 */
public class ViewPagerListAdapter extends PagerAdapter {

	public List<View> mListViews;
	Activity activity;

	public ViewPagerListAdapter(List<View> mListViews, Activity activity) {
		this.mListViews = mListViews;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		// A page view can only have one parent.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
