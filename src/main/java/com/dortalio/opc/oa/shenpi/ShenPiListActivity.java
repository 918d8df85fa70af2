/*
 * Shows a paged, searchable list of approval notes of doc type "03". It fetches them 20 at a time
 * from the "workrepserver" FindAll service and puts this employee's locally stored notes in front
 * of the first page. The refresh, load-more, search and Enter-key paths each reset or keep
 * pageIndex and isFresh, then call getList, whose task fills noteList and redraws through
 * updateListView. Tapping a row opens ShenPiActivity or the reply screen, and long-pressing a row
 * with an OA id offers to delete it from the local store. onNewIntent patches a row's status when
 * an intent is sent back here.
 */
package com.dortalio.opc.oa.shenpi;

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

/**
 * 审批列表
 */
public class ShenPiListActivity extends BaseActivity3 implements View.OnKeyListener {
    XListView listView;
    CustomProgressDialog dialog;

    Button search;
    EditText edit;
    String seartText;
    /**
     * Number of pages already loaded: the next request asks for pageIndex + 1, and 0 means the
     * next load is the first page.
     */
    int pageIndex = 0;
    boolean isFirst = true;
    /**
     * When true, the next successful response replaces noteList instead of appending to it, and
     * the progress dialog is shown; it stays true after a failed load, so the next success still
     * clears the list.
     */
    boolean isFresh = true;
    /**
     * Backing list shared with the adapter; item positions from the XListView are one higher than
     * indexes here.
     */
    ArrayList<Note> noteList = new ArrayList<Note>();
    NoteListAdapter adapter;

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
                // Pull-to-refresh restarts from the first page and marks the result to replace the
                // list.
                pageIndex = 0;
                isFresh = true;
                getList();
            }

            @Override
            public void onLoadMore() {
                // Load-more keeps pageIndex and isFresh as they are, so the result is appended
                // after the rows already shown.
                getList();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (noteList.size() != 0) {
                    // Positions are one higher than noteList indexes, so position 1 reads
                    // noteList.get(0).
                    Note note = noteList.get(position - 1);
                    // A note with no task id opens ShenPiActivity by its OA id; one with a task id
                    // opens the reply screen, passing the doc code "03" and the note's current
                    // status code.
                    if(note.getTaskId() == null) {
                        Intent intent = new Intent(ShenPiListActivity.this, ShenPiActivity.class);
                        intent.putExtra("OAId", note.getoAId());
                        startActivity(intent);
                    } else {
                        //动态与审批的回复在一个界面
                        Intent intent = new Intent(ShenPiListActivity.this, DynamicReplyActivity.class);
                        intent.putExtra("Activity", "ShenPiListActivity");
                        intent.putExtra("DynamicId", note.getTaskId());//这里是TaskID
                        intent.putExtra("DynamicType", getResources().getString(R.string.oa_shenpi));
                        intent.putExtra("DynamicCode","03");
                        intent.putExtra("StatusCode", note.getStatusCode());
                        startActivity(intent);
                    }
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }

            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Note note = noteList.get(position - 1);
                // Only notes that have an OA id get the delete dialog; for others the long press
                // does nothing visible.
                if(null != note){
	                if(null != note.getoAId()){
	                	showDeleteDialog(position - 1);
	                }
                }
				// Returning true consumes the long press, so the item click does not also fire.
				return true;
            }
        });

        super.setListenner();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The top button opens ShenPiActivity without an OA id.
            case R.id.top_one_button_ok:
                Intent intent = new Intent(this, ShenPiActivity.class);
                startActivity(intent);
                break;
            case R.id.office_note_search:
                // A search resets paging so the rows for the new text replace the current ones.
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
        // firstPage and searchText are fixed here on the UI thread, so the background task works
        // with the values as of this call even if the fields or the text box change meanwhile.
        final boolean firstPage = pageIndex == 0;
        final String searchText = edit.getText().toString().trim();

        // The server pages from 1: pageIndex 0 sends "1", and after two non-empty pages pageIndex
        // is 2 and this sends "3".
        request.setPageIndex((pageIndex + 1) + "");
        request.setPageSize("20");
        request.setDocType("03");
        request.setSearchText(searchText);
        request.setServerName("workrepserver");
        request.setMethorName("FindAll");
        //查询审批列表
        new AsyncTask<Void, Void, FindAllNoteResponse>() {
            @Override
            protected FindAllNoteResponse doInBackground(Void... params) {

                OpcLoadData3<FindAllNoteResponse> server
                        = new OpcLoadData3<FindAllNoteResponse>(
                        opcApplication, "com.dortalio.response.FindAllNoteResponse");
                BaseResponse response = server.doInBackground(request);

                FindAllNoteResponse res = (FindAllNoteResponse) response;
                
                // The first page begins with this employee's drafts of this type, which are kept on the phone.
                if (res != null && res.getResult() != null && firstPage) {
                    // The DAO assigned here is the same field that showDeleteDialog later uses to
                    // delete notes.
                    dao = new OADao(opcApplication);
                    // Local notes are inserted at index 0 so they sit above the server rows; they
                    // are added only with the first page, so load-more never repeats them.
                    res.getResult().addAll(0, dao.getList(new OACondition(Header.getInstance(opcApplication).getEmployeeId(), "03",
                            searchText, "1")));
                }
                return res;
            }

            @Override
            protected void onPostExecute(FindAllNoteResponse result) {
                super.onPostExecute(result);
                // onPreExecute always creates the dialog first, so it is not null here.
                if(dialog.isShowing()){
                	dialog.dismiss();
                }
                if (result != null) {
                    if (isFresh) {
                        isFresh = false;
                        noteList.clear();
                    }
                    ArrayList<Note> list = result.getResult();
                    // pageIndex advances only when rows came back, so an empty page leaves it
                    // unchanged and the next load-more asks for the same page again.
                    if (list != null && list.size() > 0)

                    {
                        noteList.addAll(list);
                        pageIndex++;
                    }
                    updateListView();


                } else {
                    // A null response leaves noteList, pageIndex and isFresh untouched and only
                    // calls onUpDate on the list view.
                    listView.onUpDate();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The progress dialog is created once and reused; it is shown for refreshes and
                // searches but not for load-more.
                if (dialog==null) {
                    dialog = new CustomProgressDialog(ShenPiListActivity.this);
                    dialog.setMessage(getResources().getString(R.string.waiting));
                }
                if (!dialog.isShowing()) {
                	if(isFresh){
                		dialog.show();
                	}
                }
            }
        }.execute();
    }

    @Override
    public void initData() {
        super.initData();
        title.setText(getResources().getString(R.string.oa_shenpi));
        // The first load runs with pageIndex 0 and isFresh true, so it shows the dialog and
        // fetches the local notes plus server page 1.
        getList();

    }

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Finds the row whose task id equals the TaskId extra and copies the new status code and
        // status text onto it. Only the first match changes, and the adapter is redrawn even when
        // no row matches.
        if(intent != null){
            String code = intent.getStringExtra("StatusCode");
            String id = intent.getStringExtra("TaskId");
            String s = intent.getStringExtra("Status");
            if(code!=null && id!=null && noteList.size()!=0 && adapter!=null){
                for (Note n : noteList) {
                    if (id.equals(n.getTaskId())) {
                        n.setStatusCode(code);
                        n.setStatus(s);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
	
	@Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts only on the Enter key-down, and only while the input method is active.
        if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                pageIndex = 0;
                isFresh = true;
                isFirst = true;
                getList();
            }
        }
        // Returning false leaves the key event unconsumed, so the EditText still handles it.
        return false;

    }

    private void updateListView() {
        // The adapter is created on the first result and afterwards reused with the same noteList.
        if (adapter == null) {
            adapter = new NoteListAdapter(ShenPiListActivity.this, noteList,"03");
            listView.setAdapter(adapter);
        } else {
            adapter.setNoteList(noteList);
            adapter.notifyDataSetChanged();
        }
        listView.onUpDate();
    }
    
    //alertDialog
  		Dialog lDialog;

	/**
	 * Local note store; assigned in getList's background task when a first-page result arrives.
	 */
	OADao dao;
  		// 删除对话框所指的行
  		Note deleteNote;

  		void showDeleteDialog(final int index) {
  			// deleteNote is reassigned on every call and the OK listener reads it at click time,
  			// so the single dialog built below always deletes the row that was long-pressed last.
  			deleteNote = noteList.get(index);
  			if (lDialog == null) {
  				lDialog = new Dialog(this,
  						android.R.style.Theme_Translucent_NoTitleBar);
  				lDialog.setContentView(R.layout.exit);
  				Button ok = (Button) lDialog.findViewById(R.id.exit_ok);
  				TextView title = (TextView) lDialog.findViewById(R.id.exit_sign);
  				TextView textview = (TextView) lDialog.findViewById(R.id.office_dialog_text);
  				title.setText("");
  				textview.setText(getResources().getString(R.string.delete_warning));
 				Button cannel = (Button) lDialog.findViewById(R.id.exit_canel);
  				lDialog.show();
  				ok.setOnClickListener(new View.OnClickListener() {
  					@Override
  					public void onClick(View v) {
  						lDialog.cancel();
  						final Note note = deleteNote;
  						new AsyncTask<Void, Void, Void>() {
  							@Override
  							protected Void doInBackground(Void... params) {
  								// The note is deleted from the local store off the UI thread, then
  								// removed from noteList back on it before the list is redrawn.
  								dao.delete(note);
  								return null;
  							}
  							@Override
  							protected void onPostExecute(Void result) {
  								super.onPostExecute(result);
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
  				// Later calls only reshow the dialog, whose listeners were attached when it was
  				// first built.
  				lDialog.show();
  			}
  		}
}
