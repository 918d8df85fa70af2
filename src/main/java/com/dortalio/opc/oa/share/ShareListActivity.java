/*
 * Shows a searchable, paged list of shared notes (doc type "05") from the "workrepserver" FindAll
 * service, with this employee's drafts stored on the phone placed before the first page. Refresh,
 * the search button and Enter reset pageIndex and set isFresh before calling getList; load-more
 * calls it unchanged. The response is merged into noteList on the main thread and shown through
 * one NoteListAdapter. Tapping a row opens the share editor or the reply screen, and a long press
 * can delete a note, which leaves the list at once and is then removed through OADao in the
 * background.
 */
package com.dortalio.opc.oa.share;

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

public class ShareListActivity extends BaseActivity3 implements View.OnKeyListener {
    XListView listView;
    EditText edit;
    Button search;
    CustomProgressDialog dialog;
    Dialog lDialog;
    /**
     * Assigned during a first-page load in the background and reused by the delete dialog.
     */
    OADao dao;

    /**
     * Count of server pages received; pageIndex + 1 is the page sent, so after two non-empty pages
     * the next load-more asks for page "3".
     */
    int pageIndex = 0;
    boolean isFirst = true;
    /**
     * Marks a load whose response must replace noteList and which shows the progress dialog.
     */
    boolean isFresh = true;
    /**
     * Rows shown by the adapter; list position p corresponds to index p - 1.
     */
    ArrayList<Note> noteList = new ArrayList<Note>();
    NoteListAdapter adapter;

    String seartText;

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
                // Paging restarts, but old rows remain until a non-null response clears them.
                pageIndex = 0;
                isFresh = true;
                getList();
            }

            @Override
            public void onLoadMore() {
                // Appends the next page; an earlier empty page leaves pageIndex unchanged, so the
                // same page is requested again.
                getList();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Ignored while nothing is loaded; the position is shifted by one to index
                // noteList.
                if (noteList.size() != 0) {
                    Note note = noteList.get(arg2 - 1);
                    Intent intent;
                    // Without a task id the note opens in the share editor by OAId; with one, the
                    // reply screen gets the caller name, the type label, code "05" and the status
                    // code.
                    if (note.getTaskId() == null) {
                        intent = new Intent(ShareListActivity.this, ShareActivity.class);
                        intent.putExtra("OAId", note.getoAId());
                    } else {
                        intent = new Intent(ShareListActivity.this, DynamicReplyActivity.class);
                        intent.putExtra("Activity", "ShareListActivity");
                        intent.putExtra("DynamicId", note.getTaskId());
                        intent.putExtra("DynamicType", getResources().getString(R.string.oa_share));
                        intent.putExtra("DynamicCode", "05");
                        intent.putExtra("StatusCode", note.getStatusCode());
                    }
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                final Note note = noteList.get(arg2 - 1);

                // The delete prompt is offered only for notes that carry an oAId; the long press
                // is consumed either way.
                if (note != null && note.getoAId() != null) {
                    showDeleteDialog(arg2 - 1);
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
                // Starts the share editor with no extras, for a new entry.
                Intent intent = new Intent(this, ShareActivity.class);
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
        // Captured before the task starts, so the draft lookup uses the same page state and text
        // as the request.
        final boolean firstPage = pageIndex == 0;
        final String searchText = edit.getText().toString().trim();
        // One-based paging with 20 notes per page; pageIndex 0 sends "1".
        request.setPageIndex((pageIndex + 1) + "");
        request.setPageSize("20");
        request.setDocType("05");
        request.setSearchText(searchText);
        request.setServerName("workrepserver");
        request.setMethorName("FindAll");

        new AsyncTask<Void, Void, FindAllNoteResponse>() {
            @Override
            protected com.dortalio.response.FindAllNoteResponse doInBackground(Void... arg0) {

                OpcLoadData3 s = new OpcLoadData3(opcApplication, "com.dortalio.response.FindAllNoteResponse");
                BaseResponse response = s.doInBackground(request);
                FindAllNoteResponse result = (FindAllNoteResponse) response;
                // The first page begins with this employee's drafts of this type, which are kept on the phone.
                if (result != null && result.getResult() != null && firstPage) {
                    // Drafts filtered by employee id, code "05" and the search text go in at index
                    // 0, ahead of the server rows, but only when the server returned a list.
                    dao = new OADao(opcApplication);
                    result.getResult().addAll(0, dao.getList(new OACondition(Header.getInstance(opcApplication).getEmployeeId(), "05",
                            searchText, "1")));
                }
                return result;
            }

            protected void onPostExecute(com.dortalio.response.FindAllNoteResponse result) {
                super.onPostExecute(result);
                // Safe to dereference because onPreExecute always runs first and creates the
                // dialog.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (result != null) {
                    // The clear happens once per fresh load, on its first non-null response; a
                    // null response keeps isFresh set for the next attempt.
                    if (isFresh) {
                        isFresh = false;
                        noteList.clear();
                    }

                    ArrayList<Note> list = result.getResult();
                    // pageIndex advances only when rows arrived.
                    if (list != null && list.size() > 0) {
                        noteList.addAll(list);
                        pageIndex++;
                    }
                    updateListView();
                } else {
                    listView.onUpDate();
                }
            }

            protected void onPreExecute() {
                super.onPreExecute();
                if (dialog == null) {
                    dialog = new CustomProgressDialog(ShareListActivity.this);
                    dialog.setMessage(getResources().getString(R.string.waiting));
                }
                // Load-more never shows the spinner, since isFresh is false then.
                if (!dialog.isShowing() && isFresh) {
                    dialog.show();
                }
            }
        }.execute();
    }

    @Override
    public void initData() {
        super.initData();
        title.setText(getResources().getString(R.string.oa_share));
        // The initial load is fresh and first-page, so drafts are included and the spinner shows.
        getList();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Triggers a search only on an Enter key-down while the input method is active, hiding the
        // keyboard first.
        if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                pageIndex = 0;
                isFresh = true;
                isFirst = true;
                getList();
            }
        }
        // False lets the EditText still process the key.
        return false;
    }

    private void updateListView() {
        // Creates the adapter on first use; later it is given the same noteList and notified.
        // listView.onUpDate() is called in both branches.
        if (adapter == null) {
            adapter = new NoteListAdapter(this, noteList, "05");
            listView.setAdapter(adapter);
        } else {
            adapter.setNoteList(noteList);
            adapter.notifyDataSetChanged();
        }
        listView.onUpDate();
    }

    // 删除对话框所指的行
    Note deleteNote;

    void showDeleteDialog(final int index) {
        // The dialog is created once; deleteNote records the pressed row so the reused OK listener
        // deletes the latest one.
        deleteNote = noteList.get(index);
        if (lDialog == null) {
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

                @Override
                public void onClick(View arg0) {
                    lDialog.cancel();
                    // The row is removed and redrawn before the DAO delete runs, so the list
                    // updates without waiting for storage; onPostExecute redraws a second time.
                    final Note note = deleteNote;
                    noteList.remove(note);
                    updateListView();
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {
                            if (note != null) {
                                dao.delete(note);
                            }
                            return null;
                        }

                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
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
        } else {
            // Reshows the dialog built on the first long press.
            lDialog.show();
        }
    }
}
