/*
 * Lists notice headers page by page in an XListView, filtered by the search box. Each request runs
 * on an AsyncTask that fetches a page from NoticeService and passes it through NoticeDao.insert.
 * Back on the UI thread, the result either replaces or extends noticeList before the list goes to
 * the adapter. Search, the Enter key and pull-to-refresh restart at the first page, load-more
 * continues from pageIndex, and tapping a row opens NoticeInfoActivity for that notice.
 */
package com.dortalio.opc.office.notice;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dortalio.dao.NoticeDao;
import com.dortalio.entity.Notice;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.XListView;
import com.dortalio.myview.XListView.IXListViewListener;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.opc.office.adapter.NoticeHeaderAdapter;
import com.dortalio.webservice.NoticeService;

import java.util.ArrayList;

public class OfficeNoticeActivity extends BaseActivity3 implements OnKeyListener{

	EditText edit;
	XListView listView;
	Button button;
	/**
	 * Number of non-empty pages loaded so far; each request asks for page pageIndex+1, so after
	 * two successful loads the next load-more requests page 3.
	 */
	int pageIndex = 0;
	ArrayList<Notice> noticeList = new ArrayList<Notice>();
	NoticeHeaderAdapter adapter;
	NoticeDao dao;
	CustomProgressDialog dialog;
	/**
	 * Set only by the list's refresh and load-more callbacks; when true, the next result replaces
	 * noticeList instead of being appended.
	 */
	boolean isFresh;
	/**
	 * Limits the progress dialog to the very first request; it is cleared once any result arrives.
	 */
	boolean isFirst = true;

	@Override
	public void findView() {
		setContentView(R.layout.office_notice);
		edit = (EditText) findViewById(R.id.office_notice_edittext);
		listView = (XListView) findViewById(R.id.office_notice_listView);
		button = (Button) findViewById(R.id.office_notice_search);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		super.findView();
	}

	@Override
	public void setListenner() {
		button.setOnClickListener(this);
		edit.setOnKeyListener(this);
		listView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				pageIndex = 0;
				isFresh = true;
				getNoticeHeaderList();
			}

			@Override
			public void onLoadMore() {
				isFresh = false;
				getNoticeHeaderList();
			}
		});
		super.setListenner();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.office_notice_search:
			pageIndex = 0;
			// Clearing and notifying right away empties the visible rows before the new first page
			// arrives.
			noticeList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			getNoticeHeaderList();
			break;
		case R.id.office_notice_header_RelativeLayout:
			Intent i = new Intent(this, NoticeInfoActivity.class);
			// The row's tag is read as an index into noticeList, and the extras match what
			// NoticeInfoActivity reads: type "notice" selects the lookup by id.
			Notice n = noticeList.get((Integer) v.getTag());
			i.putExtra("type", "notice");
			i.putExtra("DynamicId", n.getId());
			
			startActivity(i);
			break;
		}
	}

	@Override
	public void initData() {
		super.initData();
		title.setText(getResources().getString(R.string.oa_notice));
		getNoticeHeaderList();
	}

	private void getNoticeHeaderList() {
		new AsyncTask<String, Void, ArrayList<Notice>>(){
					@Override
					protected ArrayList<Notice> doInBackground(String... params) {
						// The list is filtered by whatever the search box holds when the request
						// starts.
						ArrayList<Notice> list = NoticeService
								.getInstance(opcApplication)
								.getNoticeHeaderList(params[1],
										params[0]);
						// What is shown is the list returned by dao.insert, not the raw service
						// result; the search text is passed first and the page number second.
						dao = new NoticeDao(opcApplication);
						return dao.insert(list);
					}
					@Override
					protected void onPostExecute(ArrayList<Notice> result) {
						super.onPostExecute(result);
						dialog.dismiss();
						isFirst = false;
						if (isFresh) {
							noticeList.clear();
						}
						// An empty page leaves pageIndex unchanged, so the next load-more asks for
						// the same page again.
						if (result.size() > 0) {
							pageIndex++;
							noticeList.addAll(result);
						}
						updateDateListView(noticeList);
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						if (dialog == null) {
							dialog = new CustomProgressDialog(
									OfficeNoticeActivity.this);
							dialog.setMessage(getResources().getString(
									R.string.waiting));
						}
						if (isFirst) {
							dialog.show();
						}
					}
				}.execute(new String[] { (pageIndex+1)+"", edit.getText().toString() });
	}

	protected void updateDateListView(ArrayList<Notice> noticeList2) {
		// The adapter is created once; later calls hand it the same list and only ask it to
		// redraw.
		if (adapter == null) {
			adapter = new NoticeHeaderAdapter(OfficeNoticeActivity.this,
					noticeList2);
			listView.setAdapter(adapter);
		} else {
			adapter.setNoticeList(noticeList2);
			adapter.notifyDataSetChanged();
		}
		listView.onUpDate();
	}
	
	@Override
	 public boolean onKey(View v, int keyCode, KeyEvent event) {                
	  // If the event is a key-down event on the "enter" button
	  if ((KeyEvent.KEYCODE_ENTER == keyCode) &&
	    (event.getAction() == KeyEvent.ACTION_DOWN)) {
   
	   // Hide the keyboard and search from the first page
	   InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	   if(imm.isActive()){
	    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
	    pageIndex = 0;
	    noticeList.clear();
	    if (adapter != null) {
	     adapter.notifyDataSetChanged();
	    }
	    getNoticeHeaderList();
	   }
	    
	   // Returning false leaves the Enter event unconsumed, so the EditText still receives it.
	   return false;
	  }
	  return false;
	 }
}
