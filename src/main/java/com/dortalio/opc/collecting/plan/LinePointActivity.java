/*
 * Shows the points of one line, fetched by the "FindLinePoint" call on "visitserver" in pages of
 * 20, with the same search, refresh and load-more flow as the line list. initData stores the line
 * id and its employee on the shared application object, LoadAsyn reads the line id back from
 * there, and onResume reloads page 1 each time the screen resumes. Tapping a point starts a visit
 * when the line's employee matches the employee id in Header; otherwise it opens a client visit
 * search for the point's name.
 */
package com.dortalio.opc.collecting.plan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dortalio.entity.Header;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.plan.adapter.LineItemAdapter;
import com.dortalio.opc.collecting.visitstep.ClientVisitQueryActivity;
import com.dortalio.opc.collecting.visitstep.VisitStepActivity;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.pojo.LineItem;
import com.dortalio.request.FindLineItemRequest;
import com.dortalio.response.BaseResponse;
import com.dortalio.response.LineItemResponse;
import com.dortalio.webservice.OpcLoadData3;

import java.util.ArrayList;
import java.util.List;

public class LinePointActivity extends BaseActivityForOneButton{

	// 界面
	XListView listView;
	EditText searchText;
	Button search;
	
	// 数据List
	int pageIndex = 0 ;
	LineItemAdapter parentAdapter;
	List<LineItem> groupList = new ArrayList<LineItem>();
	CustomProgressDialog dialog;
	/**
	 * isFirst starts true, so only the first resume shows the dialog; onResume, searching and
	 * pulling down set isFresh so the next result replaces the list.
	 */
	boolean isFresh,isFirst = true;
	String employeeId = "";

	@Override
	public void findView() {
		this.setContentView(R.layout.point_line_point);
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
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		employeeId = intent.getStringExtra("EmployeeId");
		String lineId = intent.getStringExtra("LineId");
		// The application fields change only when a non-empty LineId arrives, so opening this
		// screen without that extra keeps the line stored earlier.
		if(lineId!=null&&!lineId.equals("")){
			opcApplication.currentLineId = lineId;
			opcApplication.lineEmployeeId = employeeId;
		}
		title.setText("拜访计划");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads from page 1 and replaces the list rather than appending to it.
		isFresh = true;
		pageIndex = 0;
		getList();
	}

	@Override
	public void back(View v) {
		
		// Back starts a new LineListActivity and finishes this screen.
		Intent intent = new Intent(this, LineListActivity.class);
		startActivity(intent);
		finish();
		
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
			
		case R.id.point_line_point_item_relativeLayout:
			// The row's tag must be an Integer position into groupList, or this cast fails.
			int p = ((Integer)v.getTag()).intValue();
			LineItem item = groupList.get(p);
			if(item!=null){
				// lineEmployeeId must be non-null here for equals to run; initData sets it from
				// the EmployeeId extra whenever a LineId is present.
				if(opcApplication.lineEmployeeId.equals(Header.getInstance(opcApplication).getEmployeeId())){
					startVisit(item);
				}else{
					Intent intentpoint = new Intent(this,ClientVisitQueryActivity.class);
					// A point on another employee's line is not visited directly; the query screen
					// opens with the point's name as its search text.
					intentpoint.putExtra("SearchText", item.getName());
					startActivity(intentpoint);
				}
			}
			
			break;
		}
	}

	private class LoadAsyn extends AsyncTask<Void, Void, LineItemResponse> {
		

		protected LineItemResponse doInBackground(Void... args) {
			OpcLoadData3<LineItemResponse> server = new OpcLoadData3<LineItemResponse>(opcApplication, "com.dortalio.response.LineItemResponse");
			// The line id comes from the application object, not from this activity's intent, so
			// it is whatever initData last stored.
			String lineId = opcApplication.currentLineId;
			FindLineItemRequest parms = new FindLineItemRequest();
			parms.setMethorName("FindLinePoint");
			parms.setServerName("visitserver");
			parms.setPageSize("20");
			parms.setPageIndex((pageIndex + 1) + "");
			parms.setLineId(lineId);
			parms.setSearchText(searchText.getText().toString().trim());
			
			
			BaseResponse br = server.doInBackground(parms);
			
			if (br != null) {
				return (LineItemResponse) br;
			} else {
				return null;
			}
		}
		

		protected void onPostExecute(LineItemResponse result) {
			super.onPostExecute(result);
			
			if (dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			
			// The list is cleared before the null check, so a failed refresh still leaves it
			// empty.
			if (isFresh) {
				isFresh = false;
				groupList.clear();
			}
			
			if (result != null) {
				List<LineItem> lineItemList = result.getResult();
				// A missing or empty page leaves pageIndex unchanged, so load-more repeats that
				// page.
				if (lineItemList != null && lineItemList.size() > 0) {
					groupList.addAll(lineItemList);
					pageIndex++;
				}
			}
			updateListView();
		}
		

		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created once and reused, so onPostExecute always finds it non-null.
			if (dialog == null) {
				dialog = new CustomProgressDialog(LinePointActivity.this);
				dialog.setMessage(getResources().getString(R.string.waiting));
			}
			if (isFirst) {
				dialog.show();
				isFirst = false;
			}
		}
	}
	
	private void updateListView(){
		// The adapter wraps groupList itself on the first load; later loads pass the same list and
		// notify it.
		if(parentAdapter==null){
			parentAdapter = new LineItemAdapter(this,groupList);
			listView.setAdapter(parentAdapter);
		}else{
			parentAdapter.setList(groupList);
			parentAdapter.notifyDataSetChanged();
		}
		listView.onUpDate();
	}
	
	private void startVisit(LineItem p){
		// Records the point id, point name and this class's simple name as the visit entry on the
		// application object, then copies all three into the "CurrentPointId" preferences file
		// before opening the visit steps.
		OPCApplication.getInstance().currentPointId = p.getId();
		OPCApplication.getInstance().currentPointName = p.getName();
		OPCApplication.getInstance().visitEntry = getClass().getSimpleName();
		
		SharedPreferences sharedPreferences = this.getSharedPreferences("CurrentPointId", MODE_PRIVATE);
		// Each value goes through its own editor and is committed synchronously, one after
		// another.
		sharedPreferences.edit().putString("CurrentPointId", OPCApplication.getInstance().currentPointId).commit();
		sharedPreferences.edit().putString("CurrentPointName", OPCApplication.getInstance().currentPointName).commit();
		sharedPreferences.edit().putString("VisitEntry", OPCApplication.getInstance().visitEntry).commit();
		
		Intent intent = new Intent(this,VisitStepActivity.class);
		startActivity(intent);
	}
	
}
