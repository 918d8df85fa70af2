package com.dortalio.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView with the pull-to-refresh header and the "查看更多" footer of XListView.
 * stopLoadMore ends a load only; onUpDate ends a refresh and a load.
 */
public class XExtendableListView extends ExpandableListView {

	private final PullListHelper helper;

	public XExtendableListView(Context context) {
		super(context);
		helper = new PullListHelper(this);
	}

	public XExtendableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		helper = new PullListHelper(this);
	}

	public XExtendableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		helper = new PullListHelper(this);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		helper.addFooterOnce();
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		helper.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		helper.setPullLoadEnable(enable);
	}

	public void setXListViewListener(final IXListViewListener l) {
		helper.setCallback(l == null ? null : new PullListHelper.Callback() {

			@Override
			public void onRefresh() {
				l.onRefresh();
			}

			@Override
			public void onLoadMore() {
				l.onLoadMore();
			}
		});
	}

	public void stopLoadMore() {
		helper.stopLoadMore();
	}

	public void onUpDate() {
		helper.stopRefresh();
		helper.stopLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		helper.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
