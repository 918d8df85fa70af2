/*
 * Shows a paged, searchable list of day report notes. getList asks the server for the page after
 * pageIndex, filtered by the search box, and runs that request on a worker thread. When it fetches
 * the first page, it also puts the notes read through OADao in front of the server results.
 * onPostExecute adds the results to noteList, and updateListView pushes that list into the
 * adapter. Pull-to-refresh, the search button and the Enter key all reset pageIndex and set
 * isFresh, so the next response replaces the list instead of extending it.
 */
package com.dortalio.opc.oa.workrep;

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
import com.dortalio.dto.OACondition;
import com.dortalio.entity.Header;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.opc.oa.DynamicReplyActivity;
import com.dortalio.opc.oa.adapter.NoteListAdapter;
import com.dortalio.pojo.Note;
import com.dortalio.request.FindAllNoteRequest;
import com.dortalio.response.FindAllNoteResponse;
import com.dortalio.webservice.OpcLoadData3;

import java.util.ArrayList;

public class NoteListActivity      extends BaseActivity3
			 implements View.OnKeyListener
{

	/**
	 * Number of pages already loaded; it grows only when a response has at least one note, so
	 * after an empty page the next load-more asks for the same page again.
	 */
	int pageIndex = 0;
	boolean isFirst = true;
	XListView listView;
	/**
	 * When true, the next non-null response clears noteList before adding to it; it also decides
	 * whether the progress dialog is shown, so load-more runs without it.
	 */
	boolean isFresh = true;
	EditText edit;
	Button search;
	String seartText;

	/**
	 * Shared with the adapter; XListView positions are one higher than indexes here because
	 * position 0 is the header.
	 */
	ArrayList<Note> noteList = new ArrayList<Note>();
	NoteListAdapter adapter;
	CustomProgressDialog dialog;
	/**
	 * Assigned only when a first page is fetched with a non-null result; the delete dialog's
	 * background step uses this same instance.
	 */
	OADao dao;
	Dialog lDialog;

	@Override
	public void findView()
	{
		setContentView(R.layout.oa_dynamic_list);
		listView = (XListView) findViewById(R.id.office_note_listView);

		edit = (EditText) findViewById(R.id.office_note_edittext);
		search = (Button) findViewById(R.id.office_note_search);

		listView.setPullLoadEnable(true);
		edit.setHint(getResources().getString(R.string.search));

		super.findView();
	}

	@Override
	public void setListenner()
	{
		search.setOnClickListener(this);
		edit.setOnKeyListener(this);

		listView.setXListViewListener(new XListView.IXListViewListener()
		{

			@Override
			public void onRefresh()
			{
				pageIndex = 0;
				isFresh = true;
				getList();
			}

			@Override
			public void onLoadMore()
			{
				// Leaves pageIndex and isFresh unchanged, so the new page is appended after the
				// existing notes.
				getList();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				int size = noteList.size();

				// position 0 is the list header
				if (size != 0)
				{
					// Rows past the last note are ignored; with 3 notes, the footer at position 4
					// gives 4 - 1 = 3, which is greater than 2.
					if (position - 1 <= size - 1)
					{
						Note note = noteList.get(position - 1);
						Intent intent;
						// A note without a task id opens in the editor by its OA id; a note with
						// one opens the reply screen as type code "10".
						if (note.getTaskId() == null)
						{
							intent = new Intent(NoteListActivity.this,
									NoteAddActivity.class);
							intent.putExtra("OAId", note.getoAId());
						} else
						{
							intent = new Intent(NoteListActivity.this,
									DynamicReplyActivity.class);
							intent.putExtra("Activity", "NoteListActivity");
							intent.putExtra("DynamicId", note.getTaskId());
							intent.putExtra("DynamicType",
									getResources().getString(
											R.string.oa_day_report));
							intent.putExtra("DynamicCode", "10");
							intent.putExtra("StatusCode", note.getStatusCode());
						}
						startActivity(intent);
						NoteListActivity.this.overridePendingTransition(
								android.R.anim.fade_in, android.R.anim.fade_out);
					}
				}
			}

		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Skips the header and footer before indexing noteList; returning true consumes
				// the long press so no click follows it.
				if (position < 1 || position - 1 >= noteList.size())
				{
					return true;
				}
				Note note = noteList.get(position - 1);
				if (note != null && note.getoAId() != null)
				{
					showDeleteDialog(position - 1);
				}

				return true;
			}
		});

		super.setListenner();
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.top_one_button_ok:
			Intent intent = new Intent(this, NoteAddActivity.class);
			startActivity(intent);
			break;

		case R.id.office_note_search:
			pageIndex = 0;
			isFresh = true;
			isFirst = true;
			getList();
			break;

		case R.id.office_note_list_item_RelativeLayout:
			// The row's tag is read as an Integer index into noteList.
			int index = (Integer) v.getTag();

			if (noteList.size() != 0)
			{
				Note note = noteList.get(index);

				Intent intent1 = new Intent(this, DynamicReplyActivity.class);
				intent1.putExtra("Activity", "NoteListActivity");
				intent1.putExtra("DynamicId", note.getTaskId());
				intent1.putExtra("DynamicType",
						getResources().getString(R.string.oa_day_report));
				intent1.putExtra("DynamicCode", "10");
				intent1.putExtra("StatusCode", note.getStatusCode());
				startActivity(intent1);
			}
			break;
		}
	}

	private void getList()
	{
		final FindAllNoteRequest request = new FindAllNoteRequest();
		// Taken before the task starts, so the local query uses the same page check and search
		// text as the server request, even if the box changes meanwhile.
		final boolean firstPage = pageIndex == 0;
		final String searchText = edit.getText().toString().trim();
		// Server pages start at 1: pageIndex 0 requests "1" and pageIndex 2 requests "3".
		request.setPageIndex(pageIndex + 1 + "");
		request.setPageSize("20");
		request.setSearchText(searchText);
		request.setServerName("workrepserver");
		request.setMethorName("FindAll");

		new AsyncTask<Void, Void, FindAllNoteResponse>()
		{

			@Override
			protected void onPostExecute(FindAllNoteResponse result)
			{
				super.onPostExecute(result);
				// onPreExecute always creates dialog before this runs, so it is not null here.
				if (dialog.isShowing())
				{
					dialog.dismiss();
				}

				if (result != null)
				{
					// Clearing only on arrival keeps the old rows visible while loading; a null
					// result leaves both the list and isFresh as they were, so the next load still
					// replaces the list.
					if (isFresh)
					{
						isFresh = false;
						noteList.clear();
					}
					ArrayList<Note> list = result.getResult();

					if (list != null)
					{
						if (list.size() > 0)
						{
							noteList.addAll(list);
							pageIndex++;
						}
					}
					updateListView();
				}
			}

			@Override
			protected FindAllNoteResponse doInBackground(Void... params)
			{
				FindAllNoteResponse res = (FindAllNoteResponse) new OpcLoadData3<FindAllNoteResponse>(opcApplication,
						"com.dortalio.response.FindAllNoteResponse")
						.doInBackground(request);
				// The first page begins with this employee's day report drafts, which are kept on the phone.
				if (res != null && res.getResult() != null && firstPage)
				{
					dao = new OADao(opcApplication);
					// Inserted at index 0 so the local notes sit above the server notes, and only
					// on the first page so they are not repeated on later pages.
					res.getResult().addAll(0, dao.getList(new OACondition(Header.getInstance(opcApplication).getEmployeeId(), "10",
							searchText, "1")));
				}
				return res;
			}

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();

				if (dialog == null)
				{
					dialog = new CustomProgressDialog(NoteListActivity.this);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				// Shown only for loads that replace the list.
				if (!dialog.isShowing() && isFresh)
				{
					dialog.show();
				}
			}
		}.execute();
	}

	@Override
	public void initData()
	{
		super.initData();

		title.setText(getResources().getString(R.string.oa_day_report_list));

		getList();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		if (intent != null)
		{
			String code = intent.getStringExtra("StatusCode");
			String id = intent.getStringExtra("TaskId");
			String status = intent.getStringExtra("Status");

			// Applies a status change from the intent extras to the first note with the same task
			// id, without reloading; it does nothing without StatusCode and TaskId, or before a
			// list has been shown.
			if (code == null || id == null || noteList.size() == 0
					|| adapter == null)
			{
				return;
			}

			for (Note note : noteList)
			{
				if (id.equals(note.getTaskId()))
				{
					note.setStatusCode(code);
					note.setStatus(status);
					break;
				}
			}

			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// An Enter key-down starts a search from page 0; returning false lets the view still
		// handle the key.
		if (KeyEvent.KEYCODE_ENTER == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN)
		{

			// 获取输入法服务
			InputMethodManager imm = (InputMethodManager) v.getContext()
					.getSystemService(v.getContext().INPUT_METHOD_SERVICE);
			// 如果开启
			if (imm.isActive())
			{
				// 关闭软键盘，参数2一般为0
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				pageIndex = 0;
				isFresh = true;
				isFirst = true;
				getList();
			}
		}

		return false;
	}

	private void updateListView()
	{
		// The first call creates the adapter on noteList; later calls hand it the same list and
		// refresh the rows.
		if (adapter == null)
		{
			adapter = new NoteListAdapter(this, noteList, "10");
			listView.setAdapter(adapter);
		} else
		{
			adapter.setNoteList(noteList);
			adapter.notifyDataSetChanged();
		}

		listView.onUpDate();
	}

	// 删除对话框所指的行
	int deleteIndex;

	/**
	 * The dialog and its listeners are built once and reused, so the OK listener reads the
	 * deleteIndex field rather than this parameter; that way a later long press deletes its own
	 * row.
	 */
	void showDeleteDialog(final int index)
	{
		deleteIndex = index;
		if (lDialog == null)
		{
			lDialog = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);
			lDialog.setContentView(R.layout.exit);
			Button ok = (Button) lDialog.findViewById(R.id.exit_ok);
			TextView title = (TextView) lDialog.findViewById(R.id.exit_sign);
			TextView textview = (TextView) lDialog
					.findViewById(R.id.office_dialog_text);
			title.setText("");
			textview.setText(getResources().getString(R.string.delete_warning));

			Button cannel = (Button) lDialog.findViewById(R.id.exit_canel);
			lDialog.show();

			ok.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					lDialog.cancel();

					// Guards against the list having shrunk, for example by a refresh, while the
					// dialog was open.
					if (deleteIndex >= noteList.size())
					{
						return;
					}
					final Note note = noteList.get(deleteIndex);

					new AsyncTask<Void, Void, Void>()
					{
						@Override
						protected Void doInBackground(Void... params)
						{
							// The note is deleted on a worker thread; the same Note object is then
							// removed from noteList on the main thread before the view is updated.
							dao.delete(note);
							return null;
						}

						@Override
						protected void onPostExecute(Void result)
						{
							super.onPostExecute(result);

							noteList.remove(note);
							updateListView();
						}
					}.execute();
				}
			});

			cannel.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					lDialog.cancel();
				}
			});
		} else
		{
			lDialog.show();
		}
	}
}
