package com.dortalio.myview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The pull-to-refresh header and the load-more footer shared by XListView and XExtendableListView.
 * The header row is added at once, so list positions start at 1; the footer row is added with the
 * first adapter.
 */
class PullListHelper implements AbsListView.OnScrollListener {

	interface Callback {
		void onRefresh();

		void onLoadMore();
	}

	private static final int HEADER_NORMAL = 0;
	private static final int HEADER_READY = 1;
	private static final int HEADER_REFRESHING = 2;
	// A pull moves the header by a part of the finger's way only.
	private static final float PULL_RATIO = 1.8f;

	private final ListView listView;
	private Callback callback;

	private final LinearLayout headerContainer;
	private final LinearLayout headerContent;
	private final ProgressBar headerProgress;
	private final TextView headerHint;
	private final int headerContentHeight;
	private int headerState = HEADER_NORMAL;

	private final LinearLayout footerView;
	private final LinearLayout footerContent;
	private final ProgressBar footerProgress;
	private final TextView footerHint;
	private boolean footerAdded;

	private boolean pullRefreshEnable = true;
	private boolean pullRefreshing;
	private boolean pullLoadEnable;
	private boolean pullLoading;
	private boolean userScrolled;
	private float lastY = -1;

	PullListHelper(ListView listView) {
		this.listView = listView;
		Context context = listView.getContext();
		headerContentHeight = dp(context, 60);

		LinearLayout headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.VERTICAL);
		headerContainer = new LinearLayout(context);
		headerContainer.setGravity(Gravity.BOTTOM);
		headerView.addView(headerContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.HORIZONTAL);
		headerContent.setGravity(Gravity.CENTER);
		headerContainer.addView(headerContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, headerContentHeight));
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		headerContent.addView(headerProgress);
		headerHint = new TextView(context);
		headerHint.setText("下拉刷新");
		headerHint.setPadding(dp(context, 8), 0, 0, 0);
		headerContent.addView(headerHint);
		listView.addHeaderView(headerView, null, false);

		footerView = new LinearLayout(context);
		footerView.setOrientation(LinearLayout.VERTICAL);
		footerContent = new LinearLayout(context);
		footerContent.setOrientation(LinearLayout.HORIZONTAL);
		footerContent.setGravity(Gravity.CENTER);
		int padding = dp(context, 10);
		footerContent.setPadding(padding, padding, padding, padding);
		footerView.addView(footerContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerProgress.setVisibility(View.GONE);
		footerContent.addView(footerProgress);
		footerHint = new TextView(context);
		footerHint.setText("查看更多");
		footerHint.setPadding(dp(context, 8), 0, 0, 0);
		footerContent.addView(footerHint);
		footerContent.setVisibility(View.GONE);
		footerContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});

		listView.setOnScrollListener(this);
	}

	private static int dp(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	void setCallback(Callback callback) {
		this.callback = callback;
	}

	/** Called before every setAdapter: the footer row goes in once, under the caller's own footers. */
	void addFooterOnce() {
		if (!footerAdded) {
			footerAdded = true;
			listView.addFooterView(footerView, null, false);
		}
	}

	void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		if (!enable && !pullRefreshing) {
			setHeaderHeight(0);
		}
	}

	void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			footerContent.setVisibility(View.VISIBLE);
		} else {
			pullLoading = false;
			setFooterLoading(false);
			footerContent.setVisibility(View.GONE);
		}
	}

	void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
		}
		setHeaderState(HEADER_NORMAL);
		setHeaderHeight(0);
	}

	void stopLoadMore() {
		pullLoading = false;
		setFooterLoading(false);
	}

	boolean isLoading() {
		return pullLoading;
	}

	boolean isRefreshing() {
		return pullRefreshing;
	}

	/** Starts one load while loading is enabled; a second start waits for stopLoadMore. */
	void startLoadMore() {
		if (!pullLoadEnable || pullLoading || pullRefreshing) {
			return;
		}
		pullLoading = true;
		setFooterLoading(true);
		if (callback != null) {
			callback.onLoadMore();
		}
	}

	private void startRefresh() {
		pullRefreshing = true;
		setHeaderState(HEADER_REFRESHING);
		setHeaderHeight(headerContentHeight);
		if (callback != null) {
			callback.onRefresh();
		}
	}

	private void setFooterLoading(boolean loading) {
		footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		footerHint.setText(loading ? "正在加载..." : "查看更多");
	}

	private void setHeaderState(int state) {
		headerState = state;
		headerProgress.setVisibility(state == HEADER_REFRESHING ? View.VISIBLE : View.GONE);
		if (state == HEADER_READY) {
			headerHint.setText("松开刷新");
		} else if (state == HEADER_REFRESHING) {
			headerHint.setText("正在刷新...");
		} else {
			headerHint.setText("下拉刷新");
		}
	}

	private int getHeaderHeight() {
		return headerContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
		lp.height = Math.max(0, height);
		headerContainer.setLayoutParams(lp);
	}

	/** Follows a pull on the header; the owner passes every touch here before its own handling. */
	void onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (pullRefreshEnable && !pullRefreshing && listView.getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight((int) (getHeaderHeight() + deltaY / PULL_RATIO));
				setHeaderState(getHeaderHeight() > headerContentHeight ? HEADER_READY : HEADER_NORMAL);
				listView.setSelection(0);
			}
			break;
		default:
			lastY = -1;
			if (!pullRefreshing) {
				if (pullRefreshEnable && headerState == HEADER_READY
						&& listView.getFirstVisiblePosition() == 0) {
					startRefresh();
				} else {
					setHeaderState(HEADER_NORMAL);
					setHeaderHeight(0);
				}
			}
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE) {
			userScrolled = true;
			return;
		}
		// Only a scroll by the user that comes to rest with the footer row shown loads more, so a
		// short list that shows its footer at once does not load page after page by itself.
		if (userScrolled && footerAdded && view.getCount() > 0
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			startLoadMore();
		}
		userScrolled = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
