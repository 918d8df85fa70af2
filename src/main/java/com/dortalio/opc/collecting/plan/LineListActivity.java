/*
 * Shows a paged list of lines fetched by the "FindLine" call on "visitserver", 20 rows per page,
 * with a search box and pull-to-refresh. Searching, pressing Enter or pulling down resets
 * pageIndex to 0 and sets isFresh, so the next LoadAsyn result replaces groupList; load-more
 * changes neither and appends the next page. LoadAsyn builds the request on a worker thread, then
 * on the UI thread clears or extends groupList, advances pageIndex and passes the list to
 * updateListView. Tapping a row opens LinePointActivity for that line, and tapping its icon or
 * name opens the employee's contact view.
 */
package com.dortalio.opc.collecting.plan;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dortalio.entity.Header;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.XListView;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.plan.adapter.LineListAdapter;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.opc.office.ContactLookActivity;
import com.dortalio.pojo.LineHeader;
import com.dortalio.request.FindLineRequest;
import com.dortalio.response.BaseResponse;
import com.dortalio.response.LineListResponse;
import com.dortalio.webservice.OpcLoadData3;

import java.util.ArrayList;
import java.util.List;

public class LineListActivity extends BaseActivityForOneButton{

	// 界面
	XListView listView;
	EditText searchText;
	Button search;
	
	// 数据List
	int pageIndex = 0 ;
	LineListAdapter parentAdapter;
	List<LineHeader> groupList = new ArrayList<LineHeader>();
	CustomProgressDialog dialog;
	/**
	 * Only isFirst starts true. isFresh makes the next result replace the list instead of
	 * extending it, and isFirst makes the next load show the progress dialog, so the first load
	 * and explicit searches show it while pull-to-refresh and load-more do not.
	 */
	boolean isFresh,isFirst = true;

	@Override
	public void findView() {
		this.setContentView(R.layout.point_line_list);
		super.findView();
		listView = (XListView) findViewById(R.id.collecting_so_query_listView);
		search = (Button) findViewById(R.id.collecting_so_query_search);
		searchText = (EditText) findViewById(R.id.collecting_so_query_edittext);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		topButton.setVisibility(View.GONE);
	}

	public void getList(){
		new LoadAsyn().execute();
	}

	@Override
	public void back(View v) {
		
		// Back starts MainActivity and finishes this screen instead of returning to the previous
		// one.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
		
	}

	@Override
	public void initData() {
		super.initData();
		getIntent();
		Header.getInstance(opcApplication).getProductType();
		title.setText("拜访计划");
		getList();
		
	}

	@Override
	public void setListenner() {
		super.setListenner();
		search.setOnClickListener(this);
		
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				pageIndex = 0;
				isFresh = true;
				getList();
			}
			
			@Override
			public void onLoadMore() {
				getList();
			}
		});
		
		searchText.setOnKeyListener(new View.OnKeyListener()
		{  
		    public boolean onKey(View v, int keyCode, KeyEvent event) 
		    {  
		        if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) 
		        {
		        	// Enter starts a search only while the input method is active, and returning
		        	// false lets the key event go on to default handling either way.
		        	InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(v.getContext().INPUT_METHOD_SERVICE);
		        	 if(imm.isActive()){
		        		 pageIndex = 0;
		        		 isFresh = true;
		        		 isFirst = true;
		        		 getList();
		        	 }
		        }
		        return false;  
		    }  
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.collecting_so_query_search:
			pageIndex = 0;
			isFresh = true;
			isFirst = true;
			getList();
			break;
		case R.id.point_line_list_item_icon:
		case R.id.point_line_list_item_name:
			// The clicked view's tag must be an Integer position into groupList, or this cast
			// fails.
			int p = ((Integer)v.getTag()).intValue();
			LineHeader obj = groupList.get(p);
			if(obj!=null){
				Intent intentPersonal = new Intent(this,ContactLookActivity.class);
				intentPersonal.putExtra("Id", obj.getEmployeeId());
				intentPersonal.putExtra("Name", obj.getEmployee());
				intentPersonal.putExtra("Org", obj.getOrg());
				intentPersonal.putExtra("UserId", obj.getUserId());
				intentPersonal.putExtra("Icon", "http://photo.example/icon/"+obj.getUserId()+".jpg");
				intentPersonal.putExtra("MobilePhone", obj.getMobilePhone());
				startActivity(intentPersonal);
				this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
			break;
			
		case R.id.point_line_list_item_relativeLayout:
			p = ((Integer)v.getTag()).intValue();
			LineHeader lineh = groupList.get(p);
			if(lineh!=null){
				Intent intentLineItem = new Intent(this,LinePointActivity.class);
				intentLineItem.putExtra("LineId", lineh.getId());
				intentLineItem.putExtra("EmployeeId", lineh.getEmployeeId());
				startActivity(intentLineItem);
				this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
			
			break;
		}
		
		
	}
	
	private class LoadAsyn extends AsyncTask<Void, Void, LineListResponse> {
		

		protected LineListResponse doInBackground(Void... args) {
			// The response class is passed by name and the result comes back as a BaseResponse, so
			// it is cast below; the call runs synchronously on this worker thread.
			OpcLoadData3<LineListResponse> server = new OpcLoadData3<LineListResponse>(opcApplication, "com.dortalio.response.LineListResponse");
			FindLineRequest parms = new FindLineRequest();
			parms.setMethorName("FindLine");
			parms.setServerName("visitserver");
			parms.setPageSize("20");
			parms.setPageIndex((pageIndex + 1) + "");
			parms.setSearchText(searchText.getText().toString().trim());
			
			BaseResponse br = server.doInBackground(parms);
			
			if (br != null) {
				return (LineListResponse) br;
			} else {
				return null;
			}
		}
		

		protected void onPostExecute(LineListResponse result) {
			super.onPostExecute(result);
			
			// onPreExecute has already created the dialog and reuses it for later loads, so it is
			// non-null here even when isFirst did not show it.
			if (dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			
			// The list is cleared before the null check, so a refresh whose request fails still
			// leaves the list empty.
			if (isFresh) {
				isFresh = false;
				groupList.clear();
			}
			
			if (result != null) {
				List<LineHeader> lineHeaderList = result.getResult();
				// A missing or empty page leaves pageIndex unchanged, so the next load-more asks
				// for the same page again.
				if (lineHeaderList != null && lineHeaderList.size() > 0) {
					groupList.addAll(lineHeaderList);
					pageIndex++;
				}
			}
			updateListView();
		}
		

		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null) {
				dialog = new CustomProgressDialog(LineListActivity.this);
				dialog.setMessage(getResources().getString(R.string.waiting));
			}
			if (isFirst) {
				dialog.show();
				isFirst = false;
			}
		}
	}
	
	private void updateListView(){
		// The first load wraps groupList itself in a new adapter; later loads pass the same list
		// back and notify the adapter to redraw.
		if(parentAdapter==null){
			parentAdapter = new LineListAdapter(this,groupList);
			listView.setAdapter(parentAdapter);
		}else{
			parentAdapter.setList(groupList);
			parentAdapter.notifyDataSetChanged();
		}
		// Runs after every load, whether or not it returned rows.
		listView.onUpDate();
	}
	
}
