/*
 * Paged list of messages. getList asks the server for 20 notes of doc type "01" matching the
 * search text; on the first page, the current employee's locally stored notes are put in front.
 * pageIndex and isFresh are shared state: refresh, search and Enter reset pageIndex to 0 and set
 * isFresh so the next result replaces the list, while load-more appends. A tap opens a note
 * without taskId in the editor and any other note in the reply screen. A long press on a note with
 * an oAId offers deletion through dao.
 */
package com.dortalio.opc.oa.msg;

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

/***
 * 消息列表
 *
 */
public class OAMessageListActivity extends BaseActivity3 implements
		View.OnKeyListener {

	/**
	 * Created lazily by the delete task and again by each first-page load.
	 */
	OADao dao;
	/***
	 * 搜索框
	 */
	EditText edit;
	/** 搜索按钮 */
	Button search;

	/** 记录页码 */
	int pageIndex = 0;
	/** 与删除相关 */
	Dialog lDialog;
	/** 待删除条目的位置 */
	int deleteIndex;
	/** 待删除的条目 */
	Note deleteNote;
	/** ListView控件显示消息列表 */
	XListView listView;
	/** ListView数据适配器 */
	NoteListAdapter adapter;
	/** 实现初始化与刷新时的不同操作 */
	boolean isFirst = true;
	boolean isFresh = true;
	/**
	 * The same list object is handed to the adapter, so changes here show after
	 * notifyDataSetChanged.
	 */
	ArrayList<Note> noteList = new ArrayList<Note>();
	/** 正在 读取 dialog */
	CustomProgressDialog dialog;
	String seartText;
	
	@Override
	public void findView() {
		setContentView(R.layout.oa_dynamic_list);
		listView = (XListView) findViewById(R.id.office_note_listView);
		edit = (EditText) findViewById(R.id.office_note_edittext);
		search = (Button) findViewById(R.id.office_note_search);
		// Enables pull-up loading, which calls onLoadMore.
		listView.setPullLoadEnable(true);
		edit.setHint(getResources().getString(R.string.search));
		super.findView();
	}

	@Override
	public void setListenner() {
		this.search.setOnClickListener(this);
		this.edit.setOnKeyListener(this);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts from the first page and marks the result as replacing the
				// list.
				pageIndex = 0;
				isFresh = true;
				getList();
			}
			@Override
			public void onLoadMore() {
				// Load-more leaves pageIndex and isFresh unchanged, so the next page is appended.
				getList();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (noteList.size() != 0) {
					// List positions are one ahead of noteList indexes: row 1 maps to index 0.
					Note note = noteList.get(arg2 - 1);
					Intent intent;
					if (note.getTaskId() == null) {
						intent = new Intent(OAMessageListActivity.this,
								OAMessageActivity.class);
						intent.putExtra("OAId", note.getoAId());
					} else {
						intent = new Intent(OAMessageListActivity.this,
								DynamicReplyActivity.class);
						intent.putExtra("Activity", "OAMessageListActivity");
						intent.putExtra("DynamicId", note.getTaskId());
						intent.putExtra("DynamicType", getResources().getString(R.string.oa_msg));
						intent.putExtra("DynamicCode", "01");
						intent.putExtra("StatusCode", note.getStatusCode());
					}
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Note note = noteList.get(arg2 - 1);
				// Only notes with an oAId can be deleted.
				if (note != null && note.getoAId() != null) {
					showDeleteDialog(arg2 - 1);
				}
				return true;
			}
		});
		super.setListenner();
	}

	/** 与删除相关 */
	void showDeleteDialog(int index) {
		// Kept in a field because the dialog and its listeners are built once and reused; each
		// long-press only updates the selection.
		deleteIndex = index;
		deleteNote = noteList.get(index);
		// The dialog is built once; later long presses only update deleteIndex and deleteNote,
		// then show it again.
		if (lDialog == null) {
			lDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			lDialog.setContentView(R.layout.exit);
			Button ok = (Button) lDialog.findViewById(R.id.exit_ok);
			TextView  title= (TextView) lDialog.findViewById(R.id.exit_sign);
			TextView textview = (TextView)lDialog.findViewById(R.id.office_dialog_text);
			title.setText("");
			textview.setText(getResources().getString(R.string.delete_warning));
			Button cannel = (Button) lDialog.findViewById(R.id.exit_canel);
			lDialog.show();
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lDialog.cancel();
					final Note note = deleteNote;
					new AsyncTask<Void, Void, Void>(){
						@Override
						protected Void doInBackground(Void... params) {
							if (dao == null) {
								dao = new OADao(opcApplication);
							}
							// The note chosen at long-press is kept, so a refresh between
							// opening the dialog and confirming cannot change which note is deleted.
							dao.delete(note);
							return null;
						}
						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							// The note is removed by object, not index, so shifts in the list
							// since the long press don't matter.
							noteList.remove(note);
							updateListView();
						}
					}.execute();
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

	/***
	 * 为顶部按钮提供监听,包括新建、搜索
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_one_button_ok:
			Intent intent = new Intent(this, OAMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.office_note_search:
			this.pageIndex=0;
			this.isFresh=true;
			this.isFirst=true;
			this.getList();
			break;
		default:
			break;
		}
	}

	/*** 分页获取消息列表，需指定服务名与方法名。 */
	private void getList() {
		final FindAllNoteRequest  request = new FindAllNoteRequest();
		// firstPage and searchText are captured now, so later changes to pageIndex or the search
		// box don't affect this request.
		final boolean firstPage = pageIndex == 0;
		final String searchText = edit.getText().toString().trim();
		// The server counts pages from 1: pageIndex 0 sends "1", pageIndex 2 sends "3".
		request.setPageIndex(pageIndex+1+"");
		request.setPageSize("20");
		request.setDocType("01");
		request.setSearchText(searchText);
		request.setServerName("workrepserver");
		request.setMethorName("FindAll");
		new AsyncTask<Void, Void, FindAllNoteResponse>() {
			@Override
			protected FindAllNoteResponse doInBackground(Void... params) {
				OpcLoadData3<BaseResponse> server = new OpcLoadData3<BaseResponse>(
						opcApplication, "com.dortalio.response.FindAllNoteResponse");
				BaseResponse response = server.doInBackground(request);
				FindAllNoteResponse res = (FindAllNoteResponse) response;
				// The first page begins with this employee's drafts of this type, which are kept on the phone.
				if (res != null && res.getResult() != null && firstPage) {
					dao = new OADao(opcApplication);
					// Local notes go in at index 0, and only when the server returned a list.
					res.getResult().addAll(0, dao.getList(new OACondition(Header.getInstance(opcApplication).getEmployeeId(), "01",
							searchText, "1")));
				}
				return res;
			}

			@Override
			protected void onPostExecute(FindAllNoteResponse result) {
				super.onPostExecute(result);
				// onPreExecute always creates the dialog, so it is not null here.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (result != null) {
					// isFresh is cleared so that later load-more results are appended.
					if(isFresh){
						isFresh = false;
						//第一次加载或者刷新开始前需要清空
						noteList.clear();
					}
					ArrayList<Note> list = result.getResult();
					if (list != null && list.size() > 0) {
						noteList.addAll(list);
						// pageIndex advances only when the page had items, so after an empty page
						// the next load-more asks for the same page again.
						pageIndex++;
					}
					updateListView();
				} else {
					// With no response the list is left as it is, but onUpDate is still reached,
					// as it is on every completion.
					listView.onUpDate();
				}
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (dialog == null) {
					dialog = new CustomProgressDialog(OAMessageListActivity.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				// The progress dialog appears only for fresh loads, not for load-more.
				if (!dialog.isShowing()&&isFresh) {
					dialog.show();
				}
			}
		}.execute();
	}

	@Override
	public void initData() {
		super.initData();
		title.setText(getResources().getString(R.string.oa_msg));
		getList();
	}

	/** 搜索框实现回车搜索 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_ENTER == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			InputMethodManager imm = (InputMethodManager) v.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The search runs only when the input method is active.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				this.pageIndex=0;
				this.isFresh=true;
				this.isFirst=true;
				getList();
			}
		}
		// Returning false lets the key event still reach the EditText.
		return false;
	}

	private void updateListView() {
		if (adapter == null) {
			adapter = new NoteListAdapter(this, noteList,"01");
			listView.setAdapter(adapter);
		} else {
			adapter.setNoteList(noteList);
			adapter.notifyDataSetChanged();
		}
		this.listView.onUpDate();
	}

}
