/*
 * Shows a pageable list of trip notes (document type "06") fetched from a server, and opens,
 * refreshes, searches and deletes them. Every load goes through getList, which pages through
 * FindAll with a page size of 20. On the first page it also puts this employee's matching records
 * from OADao in front. noteList, pageIndex and isFresh are shared by the list listeners, the
 * search actions and the async callbacks. Callers reset pageIndex and set isFresh before calling
 * getList to start over. Tapping a note opens one of two screens, and long-pressing a note with an
 * OA id deletes it through OADao.
 */
package com.dortalio.opc.oa.trip;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dortalio.dao.OADao;
import com.dortalio.entity.Header;
import com.dortalio.dto.OACondition;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.opc.oa.DynamicReplyActivity;
import com.dortalio.opc.oa.adapter.NoteListAdapter;
import com.dortalio.pojo.Note;
import com.dortalio.request.FindAllNoteRequest;
import com.dortalio.response.BaseResponse;
import com.dortalio.response.FindAllNoteResponse;
import com.dortalio.webservice.OpcLoadData3;

import java.util.ArrayList;

public class WorkOutListActivity extends BaseActivity3 implements View.OnKeyListener{
	XListView listView;
	EditText edit;
	Button search;
	String seartText;
	/**
	 * Zero-based count of pages already loaded; getList sends pageIndex+1, and the value only
	 * advances when a page returns items.
	 */
	int pageIndex = 0;
	boolean isFirst = true;
	/**
	 * When true, the next non-null result clears noteList before appending, and the progress
	 * dialog is shown while loading; it is reset once the list is cleared.
	 */
	boolean isFresh = true;
	NoteListAdapter adapter;
	/**
	 * The same list instance is handed to the adapter, so each change is followed by
	 * updateListView or notifyDataSetChanged.
	 */
	ArrayList<Note> noteList = new ArrayList<Note>();
	CustomProgressDialog dialog;
	/**
	 * Assigned in the background during a first-page load and reused by the delete dialog.
	 */
	OADao dao;
	@Override
	public void findView(){
		setContentView(R.layout.oa_dynamic_list);
		listView = (XListView)findViewById(R.id.office_note_listView);
		edit = (EditText)findViewById(R.id.office_note_edittext);
		search = (Button)findViewById(R.id.office_note_search);
		listView.setPullLoadEnable(true);
		edit.setHint(getResources().getString(R.string.search));
		
		super.findView();
	}
	@Override
	public void setListenner(){
		search.setOnClickListener(this);
		edit.setOnKeyListener(this);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts from the first page and replaces the list rather than
				// appending.
				pageIndex = 0;
				isFresh=true;
				getList();
			}
			
			@Override
			public void onLoadMore() {
				// Load-more keeps pageIndex and isFresh, so the next page is appended below the
				// current items.
				getList();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent;
				if(noteList.size()!=0){
					// list positions are offset by the header view
					Note note = noteList.get(arg2-1);
					
					// Notes without a task id open the trip screen by OA id; the others open the
					// reply screen with document code "06", matching the list request.
					if(note.getTaskId()==null){
						intent = new Intent(WorkOutListActivity.this,WorkOutActivity.class);
						intent.putExtra("OAId", note.getoAId());
					}else{
						intent = new Intent(WorkOutListActivity.this,DynamicReplyActivity.class);
						intent.putExtra("Activity", "WorkOutListActivity");
						intent.putExtra("DynamicId", note.getTaskId());
						intent.putExtra("DynamicType", getResources().getString(R.string.oa_trip));
						intent.putExtra("DynamicCode", "06");
						intent.putExtra("StatusCode", note.getStatusCode());
					}
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				}
				
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int index, long arg3) {
				// Uses the same header offset as a tap; returning true consumes the long press so
				// no item click follows it.
				Note note = noteList.get(index-1);
				if(note!=null&&note.getoAId()!=null){
					showDeleteDialog(index-1);
				}
				return true;
			}
			
		});
		super.setListenner();
	}
	@Override
	public void onClick(View v){
		super.onClick(v);
		switch (v.getId()) {
			case R.id.top_one_button_ok:
				// Opens the trip screen with no extras, unlike an item tap, which passes the
				// note's OA id.
				Intent intent = new Intent(this,WorkOutActivity.class);
				startActivity(intent);
				break;
			case R.id.office_note_search:
				// A search restarts paging so results replace the current list.
				pageIndex = 0;
				isFresh=true;
				isFirst=true;
				getList();
				break;	
			default:
				break;
		}
	}
	private void getList() {
		final FindAllNoteRequest request = new FindAllNoteRequest();
		// Captured before the task starts because pageIndex and the text field can change before
		// doInBackground runs.
		final boolean firstPage = pageIndex == 0;
		final String searchText = edit.getText().toString().trim();
		// The server pages are one-based: pageIndex 0 is sent as "1", and pageIndex 1 as "2".
		request.setPageIndex(pageIndex+1+"");
		request.setPageSize("20");
		request.setDocType("06");
		request.setSearchText(searchText);
		request.setServerName("workrepserver");
		request.setMethorName("FindAll");
		new AsyncTask<Void, Void, FindAllNoteResponse>(){

			@Override
			protected FindAllNoteResponse doInBackground(Void... arg0) {
				OpcLoadData3<FindAllNoteResponse> server = 
						new OpcLoadData3<FindAllNoteResponse>(opcApplication,"com.dortalio.response.FindAllNoteResponse");
				BaseResponse response = server.doInBackground(request);
				FindAllNoteResponse res =(FindAllNoteResponse) response;
				// The first page begins with this employee's drafts of this type, which are kept on the phone.
				if (res != null && res.getResult() != null && firstPage) {
					dao = new OADao(opcApplication);
					res.getResult().addAll(0, dao.getList(new OACondition(Header.getInstance(opcApplication).getEmployeeId(), "06",
							searchText, "1")));
				}
				return res;
			}

			@Override
			protected void onPostExecute(FindAllNoteResponse result) {
				super.onPostExecute(result);
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				// A null result leaves noteList and pageIndex unchanged, so the same page is
				// requested again next time.
				if(result!=null){
					if(isFresh){
						isFresh=false;
						noteList.clear();
					}
					ArrayList<Note> list = result.getResult();
					// If the first page returns 20 server items plus 2 local ones, noteList holds
					// 22 and pageIndex becomes 1. An empty page leaves pageIndex as it is.
					if(list!=null && list.size()>0){
						noteList.addAll(list);
						pageIndex++;
					}
						
					updateListView();
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if(dialog==null){
					dialog = new CustomProgressDialog(WorkOutListActivity.this);
					dialog.setMessage(WorkOutListActivity.this.getResources().getString(R.string.waiting));
				}
				// Load-more calls have isFresh false, so they never show the dialog.
				if(!dialog.isShowing() && isFresh){
					dialog.show();
				}
			}	
			
		}.execute();
	}
	
	@Override
	public void initData(){
		super.initData();
		title.setText(getResources().getString(R.string.oa_trip));
		// The first load runs with the initial pageIndex 0 and isFresh true.
		getList();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent!=null){
			String code = intent.getStringExtra("StatusCode");
			String id = intent.getStringExtra("TaskId");
			String status = intent.getStringExtra("Status");
			// Updates are applied only once a list has been loaded and the adapter exists. The
			// Status extra is copied even when it is null.
			if(code!=null && id!=null && noteList.size()!=0 && adapter!=null){
				for(Note n : noteList){
					// Only the first note with a matching task id is updated.
					if(id.equals(n.getTaskId())){
						n.setStatusCode(code);
						n.setStatus(status);
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
		
		
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if(KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN){
        	InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(INPUT_METHOD_SERVICE);
        	// The reload only happens when the input method reports active. Enter is handled on
        	// key down only, so one press triggers one load.
        	if(imm.isActive()){
        		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        		pageIndex = 0;
				isFresh=true;
				isFirst=true;
				getList();
        	}
        	
        }
		// Returning false lets the key event continue to the text field's own handling.
		return false;
	}
	private void updateListView(){
		if(adapter == null){
			// The adapter is built once around noteList with code "04"; later calls only notify
			// it.
			adapter = new NoteListAdapter(WorkOutListActivity.this, noteList, "04");
			listView.setAdapter(adapter);
		}else{
			adapter.setNoteList(noteList);
			adapter.notifyDataSetChanged();
		}
		listView.onUpDate();
	}
	
	Dialog lDialog;
	// index of the note the reused delete dialog currently refers to
	int deleteIndex;
	void showDeleteDialog(final int index){
		// The dialog and its listeners are built once, so the OK handler reads this field instead
		// of the index captured by the first call.
		deleteIndex = index;
		if(lDialog==null){
			lDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
			lDialog.setContentView(R.layout.exit);
			Button ok = (Button)lDialog.findViewById(R.id.exit_ok);
			TextView title = (TextView)lDialog.findViewById(R.id.exit_sign);
			TextView textview = (TextView)lDialog.findViewById(R.id.office_dialog_text);

			title.setText("");
			textview.setText(getResources().getString(R.string.delete_warning));
			
			Button cannel = (Button)lDialog.findViewById(R.id.exit_canel);
			lDialog.show();
			ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					lDialog.cancel();
					final int target = deleteIndex;
					// The note is read on the UI thread, and an index beyond the current list
					// yields no deletion.
					final Note note = target < noteList.size() ? noteList.get(target) : null;
					new AsyncTask<Void, Void, Void>(){

						@Override
						protected Void doInBackground(Void... params) {
							if(note != null){
								dao.delete(note);
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							if(note != null){
								// Removes the exact note object, so it stays correct even if the
								// list shifted while the delete ran.
								noteList.remove(note);
							}
							updateListView();
						}
						
					}.execute();
				}
			});
			cannel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					lDialog.cancel();
				}
			});
		}else{
			lDialog.show();
		}
			
	}
}
