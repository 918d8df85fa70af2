/*
 * Shows a paged, searchable list of daily reports fetched from the "workrepserver" service, and
 * lets the user open, add or delete them. findView and setListenner wire up the views. initData
 * loads the first page. Pull-to-refresh, the search button and the Enter key each reset paging
 * before calling getList, while load-more calls it without resetting. getList runs the request on
 * an AsyncTask and merges the page into noteList, which the adapter, the click handlers,
 * onNewIntent and the delete dialog all read by index. onNewIntent updates one note's status in
 * place when an intent carrying a TaskId and StatusCode arrives.
 */
package com.dortalio.opc.office;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.opc.message.DynamicReplyActivity;
import com.dortalio.opc.office.adapter.NoteListAdapter;
import com.dortalio.pojo.Note;
import com.dortalio.request.FindAllNoteRequest;
import com.dortalio.response.BaseResponse;
import com.dortalio.response.FindAllNoteResponse;
import com.dortalio.webservice.OpcLoadData3;

import java.util.ArrayList;

public class NoteActivity extends BaseActivity3 implements View.OnKeyListener {

    /**
     * Number of pages loaded so far. getList requests pageIndex + 1, and the count only goes up
     * when a page actually returns notes.
     */
    int pageIndex = 0;
    ProgressDialog dialog;
    XListView listView;
    EditText edit;
    Button search;
    boolean isFirst = true;
    /**
     * True when the next result should replace noteList instead of being appended to it. It is
     * also the only case in which the progress dialog is shown.
     */
    boolean isFresh = true;
    NoteListAdapter adapter;
    String seartText;
    OADao dao;
    Dialog lDialog;
    /**
     * Position in noteList of the note the delete dialog is asking about. The dialog's listeners
     * are created once and read this field, so each call to showDeleteDialog must set it again.
     */
    int deleteIndex;
    ArrayList<Note> noteList = new ArrayList<Note>();

    @Override
    public void findView() {
        setContentView(R.layout.office_note_activity);
        listView = (XListView) findViewById(R.id.office_note_listView);
        edit = (EditText) findViewById(R.id.office_note_edittext);
        search = (Button) findViewById(R.id.office_note_search);
        listView.setPullLoadEnable(true);
        // The hint tells the user that the search matches content, initiator, reviewer or status.
        edit.setHint("内容-发起人-点评人-状态");
        super.findView();
    }

    @Override
    public void setListenner() {
        search.setOnClickListener(this);
        edit.setOnKeyListener(this);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting both values makes the next result replace the list from page 1.
                pageIndex = 0;
                isFresh = true;
                getList();
            }

            @Override
            public void onLoadMore() {
                // Leaves pageIndex and isFresh unchanged, so the next page is appended to the rows
                // already shown.
                getList();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long id) {

                int size = noteList.size();
                if (size == 0) {
                    return;
                }
                // Position 0 is the list header, so rows are shifted by one. For example, tapping
                // position 3 opens noteList.get(2).
                if (position - 1 < 0 || position - 1 > size - 1)
                    return;
                Note note = noteList.get(position - 1);
                Intent intent;
                // A note without a task id opens in NoteAddActivity by its OAId. Otherwise the
                // reply screen opens with the task id and status code.
                if (note.getTaskId() == null) {
                    intent = new Intent(NoteActivity.this, NoteAddActivity.class);
                    intent.putExtra("OAId", note.getoAId());

                } else {
                    intent = new Intent(NoteActivity.this,
                            DynamicReplyActivity.class);
                    intent.putExtra("Activity", "NoteActivity");
                    intent.putExtra("DynamicId", note.getTaskId());
                    intent.putExtra("DynamicType", "日报");
                    intent.putExtra("DynamicCode", "10");
                    intent.putExtra("StatusCode", note.getStatusCode());
                }
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int position, long arg3) {
                // header and footer rows have no note behind them
                if (position - 1 < 0 || position - 1 >= noteList.size())
                    return true;
                final Note note = noteList.get(position - 1);
                // Only notes with an OAId can be deleted. Returning true consumes the long press,
                // so no item click follows it.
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
            case R.id.top_one_button__ok:
                // The top button opens an empty NoteAddActivity to add a new note.
                Intent intent = new Intent(this, NoteAddActivity.class);
                startActivity(intent);
                break;
            case R.id.office_note_search:
                // A search restarts paging exactly as pull-to-refresh does, using the current text
                // in the edit box.
                pageIndex = 0;
                isFresh = true;
                isFirst = true;
                getList();
                break;
            case R.id.office_note_list_item_RelativeLayout:
                // The row view carries its noteList index as its tag.
                int index = (Integer) v.getTag();
                if (noteList.size() == 0)
                    return;
                Note note = noteList.get(index);
                intent = new Intent(this, DynamicReplyActivity.class);
                intent.putExtra("Activity", "NoteActivity");
                intent.putExtra("DynamicId", note.getTaskId());
                intent.putExtra("DynamicType", "日报");
                intent.putExtra("DynamicCode", "10");
                intent.putExtra("StatusCode", note.getStatusCode());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void getList() {

        final FindAllNoteRequest request = new FindAllNoteRequest();
        // Pages are sent one-based. After two successful loads pageIndex is 2, so the next
        // load-more asks for page "3".
        request.setPageIndex((pageIndex + 1) + "");
        request.setPageSize("20");
        request.setSearchText(edit.getText().toString().trim());
        request.setServerName("workrepserver");
        request.setMethorName("FindAll");
        new AsyncTask<Void, Void, FindAllNoteResponse>() {
            @Override
            protected FindAllNoteResponse doInBackground(Void... params) {

                // The response class name given here must match the FindAllNoteResponse cast
                // below.
                OpcLoadData3 server = new OpcLoadData3(opcApplication, "com.dortalio.response.FindAllNoteResponse");
                BaseResponse response = server.doInBackground(request);

                FindAllNoteResponse res = (FindAllNoteResponse) response;
                return res;
            }

            @Override
            protected void onPostExecute(FindAllNoteResponse result) {
                super.onPostExecute(result);
                // The dialog is dismissed even when the request returned null.
                if (dialog.isShowing())
                    dialog.dismiss();
                // A null result leaves both noteList and the view untouched.
                if (result != null) {
                    // The list is cleared only now, so the old rows stay visible until the new
                    // page has arrived.
                    if (isFresh) {
                        isFresh = false;
                        noteList.clear();
                    }
                    ArrayList<Note> list = result.getResult();
                    // An empty page leaves pageIndex unchanged, so a later load-more asks for the
                    // same page again.
                    if (list != null && list.size() > 0) {
                        noteList.addAll(list);
                        pageIndex++;
                    }
                    updateListView();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (dialog == null) {
                    dialog = new ProgressDialog(NoteActivity.this);
                    dialog.setMessage("请稍等...");
                }
                // The dialog appears only for fresh loads, not for load-more.
                if (!dialog.isShowing() && isFresh) {
                    dialog.show();
                }
            }
        }.execute();
    }

    @Override
    public void initData() {
        super.initData();
        title.setText("日报查询");
        getList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null)
            return;
        String code = intent.getStringExtra("StatusCode");
        String id = intent.getStringExtra("TaskId");
        String status = intent.getStringExtra("Status");
        // TaskId and StatusCode are required. Status may be null and is written as it is.
        if (code == null || id == null) {
            return;
        }
        if (noteList.size() == 0 || adapter == null)
            return;

        // Only the first note with a matching task id is updated.
        for (Note n : noteList) {
            if (id.equals(n.getTaskId())) {
                n.setStatusCode(code);
                n.setStatus(status);
                break;
            }
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Searching only on key down keeps the up event from running it a second time. Returning
        // false lets the EditText still handle the key.
        if (KeyEvent.KEYCODE_ENTER == keyCode
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            InputMethodManager imm = (InputMethodManager) v.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden and the search runs only while the input method is active.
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

    private void updateListView() {
        // The adapter is created on the first result and then reused with the same list.
        if (adapter == null) {
            adapter = new NoteListAdapter(this, noteList, "10");
            listView.setAdapter(adapter);
        } else {
            adapter.setNoteList(noteList);
            adapter.notifyDataSetChanged();
        }
        listView.onUpDate();
    }

    void showDeleteDialog(final int index) {
        deleteIndex = index;
        // The dialog and its listeners are built once and shown again on later calls.
        if (lDialog == null) {
            lDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            lDialog.setContentView(R.layout.exit);
            Button ok = (Button) lDialog.findViewById(R.id.exit_ok);
            TextView title = (TextView) lDialog.findViewById(R.id.exit_sign);
            TextView textview = (TextView) lDialog.findViewById(R.id.office_dialog_text);
            title.setText("");
            textview.setText("确定删除吗？");
            Button cannel = (Button) lDialog.findViewById(R.id.exit_canel);
            lDialog.show();
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    lDialog.cancel();
                    // The list may have shrunk since the dialog opened, for example after a
                    // refresh.
                    if (deleteIndex >= noteList.size())
                        return;
                    final Note note = noteList.get(deleteIndex);
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            // The delete runs off the UI thread. The list is changed only in
                            // onPostExecute, back on the UI thread.
                            dao.delete(note);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            // The note is removed by object rather than by position, so rows
                            // shifted by a reload in the meantime are not picked by index.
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
}
