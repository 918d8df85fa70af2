/*
 * Shows a paged, searchable list of task notes fetched from the server. Page one also carries this
 * employee's locally stored drafts, placed at its head. pageIndex counts the pages already loaded,
 * and isFresh marks a reload that must clear the list and show the progress dialog. Refresh,
 * search, the Enter key and initData all reset or start from page 0, while load-more continues
 * from the current page. Tapping a note opens either the task editor or the reply screen. A long
 * press on a note with an OA id offers deletion through the local DAO. onNewIntent patches a
 * changed task's status in place.
 */
package com.dortalio.opc.oa.task;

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
import com.dortalio.opc.oa.DynamicReplyTaskActivity;
import com.dortalio.opc.oa.adapter.NoteListAdapter;
import com.dortalio.pojo.Note;
import com.dortalio.request.FindAllNoteRequest;
import com.dortalio.response.BaseResponse;
import com.dortalio.response.FindAllNoteResponse;
import com.dortalio.webservice.OpcLoadData3;

import java.util.ArrayList;

/**
 * 任务列表
 * 
 */
public class TaskListActivity extends BaseActivity3 implements View.OnKeyListener {

	NoteListAdapter adapter;
	CustomProgressDialog dialog;
	XListView listView;
	EditText edit;
	Button search;
	ArrayList<Note> noteList = new ArrayList<Note>();
	/**
	 * Zero-based count of pages appended so far; the request sends it plus one.
	 */
	int pageIndex = 0;
	boolean isFirst = true;
	String seartText;
	Dialog lDialog;
	OADao dao;
	/**
	 * When true, the next successful response replaces the list instead of appending, and the
	 * progress dialog is shown.
	 */
	boolean isFresh = true;

	public void findView() {
		this.setContentView(R.layout.oa_dynamic_list);
		listView = (XListView) this.findViewById(R.id.office_note_listView);
		edit = (EditText) this.findViewById(R.id.office_note_edittext);
		search = (Button) this.findViewById(R.id.office_note_search);
		listView.setPullLoadEnable(true);

		edit.setHint(getResources().getString(R.string.search));
		super.findView();
	}

	public void setListenner() {
		search.setOnClickListener(this);
		edit.setOnKeyListener(this);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				pageIndex = 0;
				isFresh = true;
				getList();
			}
			public void onLoadMore() {
				getList();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (noteList.size() == 0)
					return;
				// List positions are offset by one against noteList, so position 1 is noteList
				// index 0.
				Note note = noteList.get(position - 1);
				Intent intent = null;
				// A note without a task id opens the editor by its OA id; any other note opens the
				// reply screen with its current status code.
				if (note.getTaskId() == null) {
					intent = new Intent(TaskListActivity.this,
							TaskActivity.class);

					intent.putExtra("OAId", note.getoAId());
				} else {
					intent = new Intent(TaskListActivity.this,
							DynamicReplyTaskActivity.class);
					intent.putExtra("Activity", "TaskListActivity");
					intent.putExtra("DynamicId", note.getTaskId());
					intent.putExtra("DynamicType", getResources().getString(R.string.oa_task));
					intent.putExtra("DynamicCode", "02");
					intent.putExtra("StatusCode", note.getStatusCode());
				}
				startActivity(intent);
				TaskListActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Note note = noteList.get(position - 1);
				if (note != null && note.getoAId() != null) {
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
			Intent intent = new Intent(this, TaskActivity.class);
			startActivity(intent);
			break;
		case R.id.office_note_search:
			pageIndex = 0;
			isFresh = true;
			isFirst = true;
			getList();
			break;
		}
	}

	private void getList() {
		final FindAllNoteRequest request = new FindAllNoteRequest();
		// Both values are captured now, so edits typed while the request runs do not change which
		// page is treated as first or what text filters the drafts.
		final boolean firstPage = pageIndex == 0;
		final String searchText = edit.getText().toString().trim();
		// Evaluated left to right as integers first, so pageIndex 0 gives "1", not "01".
		request.setPageIndex(pageIndex + 1 + "");
		request.setPageSize("20");
		request.setDocType("02");
		request.setSearchText(searchText);
		request.setServerName("workrepserver");
		request.setMethorName("FindAll");
		AsyncTask<Void, Void, FindAllNoteResponse> task = new AsyncTask<Void, Void, FindAllNoteResponse>() {
			@Override
			protected FindAllNoteResponse doInBackground(Void... params) {
				OpcLoadData3 loadData = new OpcLoadData3<FindAllNoteResponse>(opcApplication,
						"com.dortalio.response.FindAllNoteResponse");
				// The loader's doInBackground is called directly, so the network call runs on this
				// task's worker thread.
				BaseResponse response = loadData.doInBackground(request);
				FindAllNoteResponse result = (FindAllNoteResponse)response;
				// The first page begins with this employee's drafts of this type, which are kept on the phone.
				if (result != null && result.getResult() != null && firstPage) {
					// dao is created only here, on a first page that returned a result; the delete
					// dialog later uses this same instance.
					dao = new OADao(opcApplication);
					result.getResult().addAll(0, dao.getList(new OACondition(Header.getInstance(opcApplication).getEmployeeId(), "02",
							searchText, "1")));
				}
				return result;
			}

			@Override
			protected void onPostExecute(FindAllNoteResponse result) {
				super.onPostExecute(result);
				if (dialog.isShowing())
					dialog.dismiss();

				// A null result leaves the list and pageIndex untouched, so a retry asks for the
				// same page.
				if (result != null) {
					if (isFresh) {
						isFresh = false;
						noteList.clear();
					}
					ArrayList<Note> list = result.getResult();
					if (list != null && list.size() > 0) {
						noteList.addAll(result.getResult());
						// pageIndex advances only when rows arrived. An empty page can be
						// requested again, and on page one local drafts alone are enough to
						// advance it.
						pageIndex++;
					}
					updateListView();
				}
			}
			protected void onPreExecute() {
				super.onPreExecute();
				if (dialog == null) {
					dialog = new CustomProgressDialog(TaskListActivity.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				// Load-more requests run without the progress dialog because isFresh is already
				// false.
				if (!dialog.isShowing() && isFresh)
					dialog.show();
			}
		};
		task.execute();
	}

	public void initData() {
		super.initData();
		title.setText(getResources().getString(R.string.oa_task));
		getList();
	}
	
	protected void onNewIntent(Intent in) {
		super.onNewIntent(in);
		if(in!=null){
			String statusCode = in.getStringExtra("StatusCode");
			String taskId = in.getStringExtra("TaskId");
			String status = in.getStringExtra("Status");
			// Nothing is patched until the list has loaded and the adapter exists. Only the first
			// note whose task id matches is updated.
			if(statusCode!=null && taskId!=null && noteList.size()!=0 && adapter!=null){
				for (Note n : noteList){
					if(taskId.equals(n.getTaskId())){
						n.setStatusCode(statusCode);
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
		if (KeyEvent.KEYCODE_ENTER == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) v.getContext()
					.getSystemService(INPUT_METHOD_SERVICE);
			// The reload runs only when the input method reports itself active. Returning false
			// lets the key event continue to the EditText.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				pageIndex = 0;
				isFresh = true;
				isFirst = true;
				getList();
			}
		}
		return false;
	}

	/**
	 * 更新列表
	 */
	private void updateListView() {
		// The adapter is created on the first update; later updates pass the same list back in and
		// notify it.
		if (adapter == null) {
			adapter = new NoteListAdapter(this, noteList, "02");
			listView.setAdapter(adapter);
		} else {
			adapter.setNoteList(noteList);
			adapter.notifyDataSetChanged();
		}
		listView.onUpDate();
	}

	// 删除对话框所指的行
	int deleteIndex;

	/**
	 * 删除对话框
	 */
	void showDeleteDialog(final int index) {
		deleteIndex = index;
		if (lDialog == null) {
			// The dialog and its listeners are built only once; later calls just show it again.
			lDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			lDialog.setContentView(R.layout.exit);
			Button ok = (Button) lDialog.findViewById(R.id.exit_ok);
			TextView title = (TextView) lDialog.findViewById(R.id.exit_sign);
			TextView textview = (TextView) lDialog.findViewById(R.id.office_dialog_text);
			title.setText("");
			textview.setText(getResources().getString(R.string.delete_warning));
			Button cannel = (Button) lDialog.findViewById(R.id.exit_canel);
			lDialog.show();
			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					lDialog.cancel();
					// Read at click time, not when the dialog was built. An index that no longer
					// fits the list gives null, so nothing is deleted from the DAO.
					final Note note = deleteIndex < noteList.size() ? noteList.get(deleteIndex) : null;

					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							if (note != null) {
								dao.delete(note);
							}
							return null;
						}
						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							// The row leaves the in-memory list only after the background delete
							// finishes.
							noteList.remove(note);
							updateListView();
						}
					}.execute();
				}
			});
			cannel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					lDialog.cancel();
				}
			});
		} else {
			lDialog.show();
		}
	}
}
