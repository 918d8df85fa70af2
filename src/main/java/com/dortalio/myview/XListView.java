package com.dortalio.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView with a pull-to-refresh header and a "查看更多" footer. The header is row 0, so the
 * callers' rows start at position 1; the footer comes after the caller's own footers.
 * onUpDate ends both a refresh and a load.
 */
public class XListView extends ListView {

	private final PullListHelper helper;

	public XListView(Context context) {
		super(context);
		helper = new PullListHelper(this);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		helper = new PullListHelper(this);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		helper = new PullListHelper(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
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

	/** Ends a refresh and a load-more in progress: the header closes and the footer can load again. */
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
