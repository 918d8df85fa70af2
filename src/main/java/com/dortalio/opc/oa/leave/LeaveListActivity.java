/*
 * Lists leave notes of document type "04" in pages of 20 from the workrepserver FindAll call, with
 * this employee's locally stored drafts placed ahead of the first page. Refresh, the search button
 * and Enter in the search box all restart from page 0 with isFresh set, so the next successful
 * answer replaces noteList instead of appending to it. Load-more keeps the current page index.
 * Tapping a row opens the editor or the reply screen, a long press offers deletion through OADao,
 * and onNewIntent copies a task's new status back into the list.
 */
package com.dortalio.opc.oa.leave;

import android.app.Dialog;
import android.content.Context;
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

public class LeaveListActivity extends BaseActivity3 implements View.OnKeyListener {

	XListView listView;
	EditText edit;
	Button search;
	NoteListAdapter adapter;
	CustomProgressDialog dialog;
	
	/**
	 * Zero-based count of pages already loaded; the request sends it plus one.
	 */
	int pageIndex = 0;
	boolean isFirst = true;
	/**
	 * True while the next successful load should clear noteList first; it also decides whether the
	 * progress dialog is shown.
	 */
	boolean isFresh = true;
	
	ArrayList<Note> noteList = new ArrayList<Note>();
	String seartText;
	Dialog lDialog;
	/**
	 * Created only during a first-page load that got a server result, and used later by the delete
	 * task.
	 */
	OADao dao;
	// note the shared delete dialog currently refers to
	Note deleteNote;
	
	@Override
	public void findView() {
		setContentView(R.layout.oa_dynamic_list);
		
		listView = (XListView) findViewById(R.id.office_note_listView);
		edit = (EditText) findViewById(R.id.office_note_edittext);
		search = (Button) findViewById(R.id.office_note_search);

		listView.setPullLoadEnable(true);
		edit.setHint(getResources().getString(R.string.search));
		
		super.findView();
	}



	@Override
	public void setListenner() {
		search.setOnClickListener(this);
		edit.setOnKeyListener(this);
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
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions are one ahead of noteList indices, so row 1 shows noteList.get(0).
				if (noteList.size() != 0) {
					Note note = noteList.get(position - 1);
					Intent intent;
					// A note without a task id opens LeaveActivity with its OAId; otherwise the
					// reply screen gets the task id, the "04" code and the current status code.
					if(note.getTaskId() == null) {
						intent = new Intent(LeaveListActivity.this, LeaveActivity.class);
						intent.putExtra("OAId", note.getoAId());
					} else {
						intent = new Intent(LeaveListActivity.this, DynamicReplyActivity.class);
						intent.putExtra("Activity", "LeaveListActivity");
						intent.putExtra("DynamicId", note.getTaskId());
						intent.putExtra("DynamicType", getResources().getString(R.string.oa_leave));
						intent.putExtra("DynamicCode", "04");
						intent.putExtra("StatusCode", note.getStatusCode());
					}
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Note note = noteList.get(position - 1);
				// Only notes with an OAId get the delete dialog; the press is consumed either way
				// by returning true.
				if (null != note && note.getoAId() != null){
					showDeleteDialog(position - 1);
				}
				return true;
			}
		});
		super.setListenner();
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
		case R.id.top_one_button_ok:
			Intent intent = new Intent(this,LeaveActivity.class);
			startActivity(intent);
			break;
			
		case R.id.office_note_search:
			pageIndex = 0;
			isFresh = true;
			isFirst = true;
			getList();
			break;

		default:
			break;
		}
	}

	private void getList() {
		final FindAllNoteRequest request = new FindAllNoteRequest();
		// The page flag and the search text are read here, before the background work starts. This
		// way the server query and the local draft query use the same trimmed text, and the draft
		// merge is tied to the page actually requested.
		final boolean firstPage = pageIndex == 0;
		final String searchText = edit.getText().toString().trim();
		// Example: on the first load pageIndex is 0 and "1" is sent; once that page returns
		// entries pageIndex becomes 1, so load-more asks for "2".
		request.setPageIndex((pageIndex + 1) + "");
		request.setPageSize("20");
		request.setDocType("04");
		request.setSearchText(searchText); // 搜索关键字
		request.setServerName("workrepserver");
		request.setMethorName("FindAll");
		AsyncTask<Void, Void, FindAllNoteResponse> task = new AsyncTask<Void, Void, FindAllNoteResponse>() {

			@Override
			protected FindAllNoteResponse doInBackground(Void... params) {
				OpcLoadData3<FindAllNoteResponse> server = 
						new OpcLoadData3<FindAllNoteResponse>(opcApplication, 
								"com.dortalio.response.FindAllNoteResponse");
				BaseResponse baseResponse = server.doInBackground(request);
				FindAllNoteResponse res = (FindAllNoteResponse) baseResponse;
				// The first page begins with this employee's drafts of this type, which are kept on the phone.
				if (res != null && res.getResult() != null && firstPage) {
					// Drafts are added only when the server answer and its result list are both
					// non-null, so a failed server call shows no drafts either.
					dao = new OADao(opcApplication);
					res.getResult().addAll(0, dao.getList(new OACondition(Header.getInstance(opcApplication).getEmployeeId(), "04",
							searchText, "1")));
				}
				return res;
			}

			@Override
			protected void onPostExecute(FindAllNoteResponse result) {
				super.onPostExecute(result);
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (result != null) {
					if (isFresh == true) {
						isFresh = false;
						noteList.clear();
					}
					ArrayList<Note> list = result.getResult();
					// pageIndex advances only when entries came back; after an empty page the same
					// page is requested again on the next load-more.
					if (list != null && list.size() > 0) {
						noteList.addAll(list);
						pageIndex++;
					}
					
					updateListView();
				} else {
					// On a null result the current rows stay and isFresh keeps its value, so a
					// later successful load still clears the list.
					listView.onUpDate();
				}
			}



			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The progress dialog is built once and reused; it shows only for loads that
				// replace the list, not for load-more.
				if (dialog == null) {
					dialog = new CustomProgressDialog(LeaveListActivity.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				if (!dialog.isShowing() && isFresh == true) {
					dialog.show();
				}
			}
		};
		task.execute();

	}

	@Override
	public void initData() {
		super.initData();
		title.setText(getResources().getString(R.string.oa_leave));
		
		getList();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent == null) {
			return;
		}
		String code = intent.getStringExtra("StatusCode");
		String id = intent.getStringExtra("TaskId");
		String status = intent.getStringExtra("Status");
		// Nothing is updated until a list and an adapter exist and the intent carries both a
		// status code and a task id.
		if(code == null || id == null || noteList.size() == 0 || adapter == null) {
			return;
		}
		
		for(Note n : noteList) {
			if(id.equals(n.getTaskId())) {
				n.setStatusCode(code);
				n.setStatus(status);
				break;
			}
		}
		
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// Only the key-down of Enter triggers the search, so one press loads once; returning false
		// lets the event go on to the text field.
		if (KeyEvent.KEYCODE_ENTER == keyCode) {
			// 先隐藏键盘
			if (KeyEvent.ACTION_DOWN == event.getAction()) {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The reset and reload run only when the input method manager reports itself
				// active.
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					pageIndex = 0;
					isFresh = true;
					isFirst = true;
					getList();
				}

			}
		}
		return false;
	}

	private void updateListView() {
		// The adapter is created on the first result and only refreshed after that; onUpDate is
		// called on both paths.
		if (adapter == null) {
			adapter = new NoteListAdapter(this, noteList, "04");
			listView.setAdapter(adapter);
		} else {
			adapter.setNoteList(noteList);
			adapter.notifyDataSetChanged();
		}
		listView.onUpDate();
	}
	
	
	void showDeleteDialog(final int index) {
		// deleteNote is reset on every call because the dialog and its listeners are built only
		// once. The OK handler reads it at click time and keeps it in a local, so the background
		// delete and the list removal act on the same note.
		deleteNote = noteList.get(index);
		if (lDialog == null) {

			lDialog = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);
			lDialog.setContentView(R.layout.exit);
			Button ok = (Button) lDialog.findViewById(R.id.exit_ok);
			TextView title = (TextView) lDialog.findViewById(R.id.exit_sign);
			// 说明内容
			TextView textview = (TextView) lDialog
					.findViewById(R.id.office_dialog_text);
			title.setText("");
			textview.setText(getResources().getString(R.string.delete_warning));
			Button cannel = (Button) lDialog.findViewById(R.id.exit_canel);
			lDialog.show();

			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					lDialog.cancel();
					final Note note = deleteNote;
					AsyncTask<Void, Void, Void> task=new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							
							if (note != null){
								dao.delete(note);
							}
							
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							if (note != null) {
								// The note leaves noteList only after the DAO delete has finished
								// in the background.
								noteList.remove(note);
							}
							updateListView();
						}
						
					};
					task.execute();
				}
			});
			cannel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					lDialog.cancel();
				}
			});
		} else {
			lDialog.show();
		}
	}
}
