/*
 * Shows a paged, searchable list of senders loaded from the server and, when one is tapped, passes
 * its name and id to ClientSoConfirmActivity or SpSoConfirmActivity and closes itself. The
 * "Activity" string from the launching intent picks the target, and it is kept across recreation
 * through the saved state bundle. getList sets isRequesting and sends a page request through
 * OpcLoadData with this object as the LoadDataFromServer callback. before() shows the progress
 * dialog only on the first load of a search. after(Object) clears the list when isFresh is set,
 * appends the page, advances pageIndex and refreshes the adapter. Search, the Enter key and
 * pull-to-refresh restart from page one, while load-more appends the next page.
 */
package com.dortalio.opc.collecting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.SenderAdapter;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.opc.order.ClientSoConfirmActivity;
import com.dortalio.opc.order.SpSoConfirmActivity;
import com.dortalio.pojo.Sender;
import com.dortalio.request.FindIdNameRequest;
import com.dortalio.response.FindSenderResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;

public class SenderListActivity extends BaseActivity3 implements LoadDataFromServer {
    XListView listView;
    EditText searchText;
    Button search;
    SenderAdapter adapter;
    CustomProgressDialog dialog;
    List<Sender> senderList;
    /**
     * Set by search and refresh and consumed once in after(), so the next response replaces the
     * rows instead of adding to them.
     */
    boolean isFresh;
    /**
     * Caller name read from the intent or saved state; only the value "ClientSoConfirmActivity"
     * changes where a tapped item goes.
     */
    String activity;
    /**
     * Number of non-empty pages loaded so far; the request asks for pageIndex + 1, so 0 requests
     * page "1".
     */
    int pageIndex = 0;
    /**
     * Only while true does before() show the dialog, and before() clears it. Search resets it, but
     * refresh and load-more do not, so those run without the dialog.
     */
    boolean isFirst = true;
    /**
     * Stops search, refresh and load-more from starting a second request until after() clears it.
     */
    boolean isRequesting = false;


    public SenderListActivity() {
        senderList = new ArrayList<Sender>();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Activity", activity);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        activity = savedInstanceState.getString("Activity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the same key that onSaveInstanceState writes, so the chosen target survives
        // recreation.
        if (savedInstanceState != null) {
            activity = savedInstanceState.getString("Activity");
        }
        super.onCreate(savedInstanceState);

    }

    @Override
    public void findView() {
        setContentView(R.layout.activity_sender);
        listView = (XListView) findViewById(R.id.sender_listView);
        search = (Button) findViewById(R.id.sender_search);
        searchText = (EditText) findViewById(R.id.sender_edittext);

        listView.setPullLoadEnable(true);//开启上拉刷新
        super.findView();
    }

    @Override
    public void setListenner() {
        super.setListenner();
        search.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // With no rows loaded, a tap does nothing.
                if (senderList.size() != 0) {
                    // Item positions run one ahead of senderList indices, so position 1 maps to
                    // the first sender.
                    Sender sender = senderList.get(position - 1);
                    Intent intent = null;
                    // Any other value, including null, sends the choice to SpSoConfirmActivity.
                    if (activity != null && activity.equals("ClientSoConfirmActivity"))
                        intent = new Intent(SenderListActivity.this, ClientSoConfirmActivity.class);
                    else
                        intent = new Intent(SenderListActivity.this, SpSoConfirmActivity.class);
                    intent.putExtra("Sender", sender.getSenderName());
                    intent.putExtra("SenderId", sender.getSenderId());
                    startActivity(intent);
                    // The picker closes after handing over the choice, so the next screen is not
                    // stacked on top of it.
                    finish();
                }
            }

        });
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, and isFresh makes after() drop the old rows first.
                if (!isRequesting) {
                    pageIndex = 0;
                    isFresh = true;
                    getList();
                }
            }

            @Override
            public void onLoadMore() {
                // pageIndex is left as is, so this requests the page after the last non-empty one
                // and appends it.
                if (!isRequesting) {
                    getList();
                }
            }
        });
        searchText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter starts a search, so one press sends one request.
                if ((KeyEvent.KEYCODE_ENTER == keyCode) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager imm = (InputMethodManager) v
                            .getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The search runs only when the input method reports active. Returning false
                    // lets the EditText still receive the key.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(
                                v.getApplicationWindowToken(), 0);

                        if (!isRequesting) {
                            pageIndex = 0;
                            isFresh = true;
                            isFirst = true;
                            getList();
                        }

                    }
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sender_search:

                if (!isRequesting) {
                    pageIndex = 0;
                    isFresh = true;
                    isFirst = true;
                    getList();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        title.setText("选择经销商");
        Intent intent = getIntent();
        if (intent != null) {
            activity = intent.getStringExtra("Activity");

        }
        // First load: pageIndex 0 and isFresh false, so page 1 is appended to the empty list, and
        // isFirst true makes the dialog show.
        getList();

    }

    private void getList() {
        isRequesting = true;
        FindIdNameRequest requst = new FindIdNameRequest();
        // The trimmed box text is sent, so an empty or all-space box sends "".
        requst.setSearchText(searchText.getText().toString().trim());
        requst.setServerName("pointserver");
        requst.setMethorName("FindSender");
        // Example: after two non-empty pages pageIndex is 2, so "3" is requested with page size
        // "20".
        requst.setPageIndex("" + (pageIndex + 1));
        requst.setPageSize("20");
        new OpcLoadData<FindSenderResponse>(this, opcApplication, "com.dortalio.response.FindSenderResponse")
                .execute(requst);

    }

    private void updateListView() {
        // The adapter is built from the first response and only given the list again afterwards.
        if (adapter == null) {
            adapter = new SenderAdapter(this, senderList);
            listView.setAdapter(adapter);
        } else {
            adapter.setList(senderList);
            adapter.notifyDataSetChanged();

        }
        listView.onUpDate();

    }

    @Override
    public void before() {
        if (dialog == null) {
            dialog = new CustomProgressDialog(this);
            dialog.setMessage(getResources().getString(R.string.waiting));
        }
        if (isFirst) {
            dialog.show();
            isFirst = false;
        }
    }

    @Override
    public void after(Object t) {
        isRequesting = false;

        // Dismissal is skipped while the activity is finishing.
        if (dialog.isShowing() && !this.isFinishing())
            dialog.dismiss();
        // A null response leaves the rows, pageIndex and isFresh untouched; isRequesting is
        // already cleared, so the user can retry, and a pending fresh load still clears on the
        // next response.
        if (t != null) {
            FindSenderResponse response = (FindSenderResponse) t;
            List<Sender> list = response.getResult();
            if (isFresh) {
                isFresh = false;
                senderList.clear();
            }
            // An empty page does not advance pageIndex, so load-more asks for the same page again.
            // A fresh load with no results still clears the list and updates the view.
            if (list != null && list.size() > 0) {
                senderList.addAll(list);
                pageIndex++;
            }
            updateListView();

        }
    }

}
