/*
 * Shows the work items of one report, fetched by id, in a two-page pager: page 0 lists the items
 * and page 1 edits one item's result text and status. getData loads the status choices from the
 * local EnumDao and the report from the server, then builds both adapters on the UI thread.
 * Tapping an item copies it into page 1 and checks its matching status. The save button writes the
 * edits into that item, and saveInfo sends the whole itemList in a Reply request. On success it
 * also updates the local record when every item has a status.
 */
package com.dortalio.opc.oa.workrep;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dortalio.adapter.EnumRadioAdapter;
import com.dortalio.adapter.ViewPagerListAdapter;
import com.dortalio.adapter.WorkItemAdapter;
import com.dortalio.dao.DynamicDao;
import com.dortalio.dao.EnumDao;
import com.dortalio.entity.Header;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.pojo.Dynamic;
import com.dortalio.pojo.TypeCodeEnum;
import com.dortalio.pojo.WorkItem;
import com.dortalio.request.FindByIdRequest;
import com.dortalio.request.ReplyRequest;
import com.dortalio.response.FindDynamicByIdResponse;
import com.dortalio.response.SaveResponse;
import com.dortalio.webservice.OpcLoadData3;

import java.util.ArrayList;
import java.util.List;

public class WeekReportActivity extends BaseActivity {

	List<View> listViews;
	ViewPager mPager;
	LayoutInflater inflater;
	View page1, page2;
	
	ListView listView;
	WorkItemAdapter adapter;
	TextView title1, title2;
	TextView tv_info,tv_seg;
	Button bt_report;
	
	EditText et_info;
	
	GridView gv;
	EnumRadioAdapter enumAdapter;
	
	/**
	 * Filled once in getData's onPostExecute; the same list backs WorkItemAdapter and is sent
	 * whole by saveInfo, so edits made to currentItem are what gets saved.
	 */
	List<WorkItem> itemList = new ArrayList<WorkItem>();
	Dynamic dynamic;
	/**
	 * Points at an element of itemList chosen by an item click; stays null until then, and the
	 * save button does nothing while it is null.
	 */
	WorkItem currentItem;
	
	/**
	 * Status choices shown in the grid; each element's check flag drives its radio state, and
	 * currentE holds the one last checked by code or by a tap.
	 */
	List<TypeCodeEnum> emumList = new ArrayList<TypeCodeEnum>();
	TypeCodeEnum currentE;
	
	CustomProgressDialog dialog;

	String activity;

	/**
	 * Restored from saved state first, then replaced in initData when the intent carries a
	 * DynamicId.
	 */
	String dynamicId;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("DynamicId", dynamicId);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		dynamicId = savedInstanceState.getString("DynamicId");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Restores the id before super.onCreate runs; initData keeps this value when the intent
		// has no DynamicId extra.
		if (savedInstanceState != null){
        	
        	dynamicId = savedInstanceState.getString("DynamicId");
         }
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findView() {
		setContentView(R.layout.oa_workrep_week_report);
		inflater = LayoutInflater.from(this);
		mPager = (ViewPager) findViewById(R.id.office_viewPager);
		inflater = LayoutInflater.from(this);
		page1 = inflater.inflate(R.layout.oa_workrep_week_report_page_01, null);
		page2 = inflater.inflate(R.layout.oa_workrep_week_report_page_02, null);
		listView = (ListView) page1.findViewById(R.id.listview);
		
		title1 = (TextView) page1.findViewById(R.id.unvisit_top_title);
		title2 = (TextView) page2.findViewById(R.id.top_one_button_title);
		tv_info = (TextView) page2.findViewById(R.id.tv_info);
		bt_report = (Button) page2.findViewById(R.id.top_one_button_ok);
		
		gv =  (GridView) page2.findViewById(R.id.gridview);
		tv_seg =  (TextView) page2.findViewById(R.id.tv_seg);
		et_info = (EditText) page2.findViewById(R.id.et_info);
		// The hint is the enter_hint pattern formatted with the step-report hint text.
		et_info.setHint(String.format(getResources().getString(R.string.enter_hint), getResources().getString(R.string.oa_step_report_hint)));
		
		bt_report.setText(getResources().getString(R.string.save));
		
		title1.setText(getResources().getString(R.string.oa_step_report));
		title2.setText(getResources().getString(R.string.oa_step_report));

		listViews = new ArrayList<View>();
		listViews.add(page1);
		listViews.add(page2);

		// Page order matters: index 0 is the item list and index 1 is the editor, and the click,
		// save and back code switch pages by these indices.
		mPager.setAdapter(new ViewPagerListAdapter(listViews, this));
		mPager.setCurrentItem(0);
	}

	@Override
	public void setListenner() {
		super.setListenner();
		
		bt_report.setOnClickListener(this);

		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is used directly as an index into itemList, the same list the
				// adapter was built from.
				currentItem = itemList.get(position);
				
				 et_info.setText(currentItem.getResult());
				tv_seg.setText(currentItem.getSeqNum()+":");
				tv_info.setText(currentItem.getInfo());
				// Clears every check, then checks the status whose id equals the item's statusId.
				// With statuses A and B and an item status B, only B ends checked and becomes
				// currentE. If nothing matches, or statusId is null, the first status is checked
				// instead.
				boolean isexits = false;
				for(TypeCodeEnum e: emumList){
					e.setCkeck(false);
					if(currentItem.getStatusId() != null && currentItem.getStatusId().equals(e.getId())){
						e.setCkeck(true);
						isexits = true;
						currentE = e;
					}
				}
				
				if(!isexits && emumList.size()>0){
					currentE = emumList.get(0);
					emumList.get(0).setCkeck(true);
				}
				// Redraws the grid so the radio buttons show the new check flags.
				enumAdapter.notifyDataSetChanged();
				
				mPager.setCurrentItem(1);
			}

		});

	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();

		if (intent != null) {
			String dId = intent.getStringExtra("DynamicId");
			// A null extra keeps the value already restored from saved state.
			dynamicId = (dId == null ? dynamicId : dId);
			String a = intent.getStringExtra("PreActivity");
			activity = (a == null ? activity : a);			
		}
		getData();
	}
	
	private void getData() {
		// doInBackground fills emumList and dynamic on a worker thread; onPostExecute reads them
		// on the UI thread only after that work ends.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				if(dialog == null){
					dialog = new CustomProgressDialog(WeekReportActivity.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Statuses come from the local enum table under the type code WeekLineStatus and
				// are appended to emumList.
				List<TypeCodeEnum> list = new EnumDao(opcApplication).getEnumByTypeCode("WeekLineStatus");
				
				if(list!=null){
					emumList.addAll(list);
				}
				
				FindByIdRequest request = new FindByIdRequest();
				request.setId(dynamicId);
				request.setMethorName("Find");
				request.setServerName("taskserver");
				FindDynamicByIdResponse res = new OpcLoadData3<FindDynamicByIdResponse>(
						opcApplication,
						"com.dortalio.response.FindDynamicByIdResponse")
						.doInBackground(request);
				// A null response leaves dynamic null, so onPostExecute shows an empty list.
				if(res!=null){
					dynamic = res.getResult();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if(!WeekReportActivity.this.isFinishing()){
					dialog.dismiss();
				}

				if(dynamic!=null){
					List<WorkItem> list = dynamic.getWorkItems();			
					if(list!=null){
						itemList.addAll(list);
						adapter = new WorkItemAdapter(WeekReportActivity.this, itemList);
						listView.setAdapter(adapter);
					}
				}
				
				// Only sets the check flag for display; currentE is set only by an item click or a
				// radio tap.
				if(emumList.size()>0){
					emumList.get(0).setCkeck(true);
				}
				
				// The status adapter is created only here, after loading, and later clicks call
				// notifyDataSetChanged on it.
				enumAdapter = new EnumRadioAdapter(WeekReportActivity.this, emumList);
				gv.setAdapter(enumAdapter);

			}
		}.execute();
	}
	
	private void saveInfo() {
		new AsyncTask<Void, Void, SaveResponse>() {

			@Override
			protected void onPreExecute() {

				 if(dialog == null){
					 dialog = new CustomProgressDialog(WeekReportActivity.this);
					 dialog.setMessage(getResources().getString(R.string.waiting));
					}
					if (dialog != null && !dialog.isShowing()) {
						dialog.show();
					}
			}

			@Override
			protected SaveResponse doInBackground(Void... params) {
				
				ReplyRequest request = new ReplyRequest();
				// Sends every work item, not just the edited one, under the report id as task id.
				request.setWorkItems(itemList);
				request.setMethorName("Reply");
				request.setServerName("taskserver");
				request.setType("1");
				request.setTaskId(dynamicId);
				SaveResponse res = new OpcLoadData3<SaveResponse>(opcApplication,"com.dortalio.response.SaveResponse").doInBackground(request);
								
				// A result of "1" counts as success, the same test onPostExecute uses.
				if(res!=null && res.getResult().equals("1")){
					List<WorkItem> list = dynamic.getWorkItems();
					
					if(list!=null){
						// isYes stays true only if no item has a null or empty statusId. With
						// three items and one empty status, the loop stops at that item and the
						// local record is left unchanged.
						boolean isYes = true;
						for(WorkItem w: list){
							if(w.getStatusId()==null || w.getStatusId().equals("")){
								isYes = false;
								break;
							}
						}
						
						// every item has a status: mark the report as submitted locally
						if(isYes){
							DynamicDao dao = new DynamicDao(opcApplication);
							dynamic.setStatus(getResources().getString(R.string.oa_report_has_report));
							dynamic.setStatusCode2("04");
							// The local update is saved under the current employee id taken from
							// Header.
							dao.updateDynamic(dynamic,Header.getInstance(opcApplication).getEmployeeId());
							
						}
						
						return res;
					}
				}

				return res;
			}

			@Override
			protected void onPostExecute(SaveResponse t) {
				if(!WeekReportActivity.this.isFinishing()){
					dialog.dismiss();
				}

				if (t != null) {
					if ("1".equals(t.getResult())) {
						// Returns to the list page and redraws it so the saved result and status
						// show.
						adapter.notifyDataSetChanged();
						mPager.setCurrentItem(0);
					} else {
						showToast("失败");
					}
				}
			}

		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_one_button_ok:
			if (currentItem == null) {
				break;
			}
			currentItem.setResult(et_info.getText().toString());
			// The status id and name both come from currentE, the status last checked on page 1.
			currentItem.setStatusId(currentE.getId());
			currentItem.setStatus(currentE.getName());
			saveInfo();
			break;
			
		// Grid radio buttons carry their TypeCodeEnum as tag. Every flag is cleared before the
		// tapped one is set, so only one status is ever checked.
		case R.id.rb:
			for(TypeCodeEnum tce : emumList){
				tce.setCkeck(false);
			}
			
			RadioButton rb = (RadioButton) v;
			TypeCodeEnum e = (TypeCodeEnum) v.getTag();
			currentE = e;
			rb.setChecked(true);
			e.setCkeck(true);
			enumAdapter.notifyDataSetChanged();
			break;
			
		default:
			break;
		}
	}

	@Override
	public void back(View view) {
		// On the editor page, back returns to the list. On the list page it opens MainActivity
		// with the NeedRefresh flag and closes this screen.
		if (mPager.getCurrentItem() == 0) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("Activity", "NeedRefresh");
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			finish();
		} else {
			mPager.setCurrentItem(0);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On the editor page the back key only switches to the list and returns false without
			// calling super.
			if (mPager.getCurrentItem() == 1) {
				mPager.setCurrentItem(0);
				return result;
			}
			Intent intent1 = new Intent(this, MainActivity.class);
			intent1.putExtra("Activity", "NeedRefresh");
			startActivity(intent1);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			finish();
		}
		result = super.onKeyDown(keyCode, event);
		return result;
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {

			case 0:
				break;
			case 1:
				break;
			}
		}

	}
}
