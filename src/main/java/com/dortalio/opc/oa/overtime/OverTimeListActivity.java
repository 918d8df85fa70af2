/*
 * Shows a searchable, paged list of overtime notes (doc type "07") from the "workrepserver"
 * FindAll service, with this employee's drafts stored on the phone placed ahead of the first page.
 * Pull-to-refresh, the search button and the Enter key reset paging and call getList, while
 * load-more calls it with the current pageIndex. getList sends the request on an AsyncTask, merges
 * the response into noteList in onPostExecute, and hands that list to a single NoteListAdapter
 * through updateListView. Tapping a row opens the editor or the reply screen, a long press can
 * delete a note through OADao, and onNewIntent patches a note's status in place.
 */
package com.dortalio.opc.oa.overtime;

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

public class OverTimeListActivity extends BaseActivity3 implements View.OnKeyListener {
    XListView listView;
    EditText edit;
    Button search;
    CustomProgressDialog dialog;
    Dialog lDialog;
    /**
     * Assigned in the background task of a first-page load; the delete dialog later uses this same
     * instance.
     */
    OADao dao;

    /**
     * Zero-based count of server pages loaded so far: the request sends pageIndex + 1, so 0 asks
     * for page "1", and the count only advances when a page brings at least one note.
     */
    int pageIndex = 0;
    boolean isFirst = true;
    /**
     * Set by the initial load, refresh and search, so the next successful response replaces
     * noteList instead of appending to it, and so the progress dialog is shown for that load.
     */
    boolean isFresh = true;
    /**
     * Backing list shared with the adapter; row position p in the list view maps to index p - 1
     * here.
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
                // Refresh restarts at server page 1; the old rows stay visible until a non-null
                // response arrives and clears them.
                pageIndex = 0;
                isFresh = true;
                getList();
            }

            @Override
            public void onLoadMore() {
                // Load-more keeps pageIndex and isFresh, so the response is appended; if the
                // previous page came back empty, pageIndex did not move and the same page is
                // requested again.
                getList();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // A tap on an empty list is ignored; otherwise position 1 is the first note, hence
                // the minus one.
                if (noteList.size() != 0) {
                    Note note = noteList.get(arg2 - 1);
                    Intent intent;
                    // Notes without a task id open the overtime editor by OAId; notes with one
                    // open the shared reply screen with the caller name, the type label, code "07"
                    // and the current status code.
                    if (note.getTaskId() == null) {
                        intent = new Intent(OverTimeListActivity.this, OverTimeActivity.class);
                        intent.putExtra("OAId", note.getoAId());
                    } else {
                        intent = new Intent(OverTimeListActivity.this, DynamicReplyActivity.class);
                        intent.putExtra("Activity", "OverTimeListActivity");
                        intent.putExtra("DynamicId", note.getTaskId());
                        intent.putExtra("DynamicType", getResources().getString(R.string.oa_overtime));
                        intent.putExtra("DynamicCode", "07");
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

                // Only notes with an oAId get the delete prompt; returning true consumes the long
                // press either way, so no item click follows it.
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
                // Opens the overtime editor with no extras, for a new entry.
                Intent intent = new Intent(this, OverTimeActivity.class);
                startActivity(intent);
                break;
            case R.id.office_note_search:
                // Searching resets paging the same way a refresh does.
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
        // firstPage and searchText are captured before the task starts, so the background draft
        // lookup matches the page and text of this request.
        final boolean firstPage = pageIndex == 0;
        final String searchText = edit.getText().toString().trim();
        // Server pages are one-based: pageIndex 2 requests page "3" of 20 notes.
        request.setPageIndex((pageIndex + 1) + "");
        request.setPageSize("20");
        request.setDocType("07");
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
                    // Drafts are inserted at index 0 ahead of the server rows, filtered by
                    // employee id, code "07" and the same search text; they are added only when
                    // the server returned a list.
                    dao = new OADao(opcApplication);
                    result.getResult().addAll(0, dao.getList(new OACondition(Header.getInstance(opcApplication).getEmployeeId(), "07",
                            searchText, "1")));
                }
                return result;
            }

            protected void onPostExecute(com.dortalio.response.FindAllNoteResponse result) {
                super.onPostExecute(result);
                // onPreExecute always creates dialog before this runs, so it is not null here.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // On a null result the list is unchanged and isFresh stays set, so the next load
                // of either kind still replaces the list.
                if (result != null) {
                    if (isFresh) {
                        isFresh = false;
                        noteList.clear();
                    }

                    ArrayList<Note> list = result.getResult();
                    // An empty or missing page leaves pageIndex unchanged; after a fresh load's
                    // clear, this leaves an empty list on screen.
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
                    dialog = new CustomProgressDialog(OverTimeListActivity.this);
                    dialog.setMessage(getResources().getString(R.string.waiting));
                }
                // The spinner appears only for fresh loads; load-more runs without it.
                if (!dialog.isShowing() && isFresh) {
                    dialog.show();
                }
            }
        }.execute();
    }

    @Override
    public void initData() {
        super.initData();
        title.setText(getResources().getString(R.string.oa_overtime));
        // The first load runs with pageIndex 0 and isFresh true, so it shows the spinner and
        // includes drafts.
        getList();
    }

    // Applies a status change reported back for a task to the matching note.
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String code = intent.getStringExtra("StatusCode");
            String id = intent.getStringExtra("TaskId");
            String s = intent.getStringExtra("Status");
            // Nothing changes unless both extras are present, the list has rows and the adapter
            // exists; the loop stops at the first note whose task id matches and copies the status
            // code and status text.
            if (code != null && id != null && noteList.size() != 0 && adapter != null) {
                for (Note n : noteList) {
                    if (id.equals(n.getTaskId())) {
                        n.setStatusCode(code);
                        n.setStatus(s);
                        break;
                    }
                }
                // The adapter is notified even when no note matched.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only an Enter key-down triggers a search, and only while the input method is active; the
        // keyboard is hidden before the reload.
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
        // Returning false leaves the key for the EditText to handle as well.
        return false;
    }

    private void updateListView() {
        // The adapter is built once around noteList; later calls pass it the same list and notify
        // it. listView.onUpDate() runs on every path here, just as getList calls it on a null
        // result.
        if (adapter == null) {
            adapter = new NoteListAdapter(this, noteList, "07");
            listView.setAdapter(adapter);
        } else {
            adapter.setNoteList(noteList);
            adapter.notifyDataSetChanged();
        }
        listView.onUpDate();
    }

    // 删除对话框所指的行
    Note deleteNote;

    /**
     * The dialog is built once and reused; deleteNote is overwritten on each long press and read
     * only when OK is clicked, so OK acts on the row pressed last.
     */
    void showDeleteDialog(final int index) {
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
                    // The note is deleted through the DAO in the background and removed from
                    // noteList only afterwards on the main thread, then the list is redrawn.
                    final Note note = deleteNote;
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
                            if (note != null) {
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
        } else {
            // Later calls only reshow the existing dialog, whose OK listener reads the updated
            // deleteNote.
            lDialog.show();
        }
    }
}
