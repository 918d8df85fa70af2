/*
 * Lists orders awaiting approval, either as the user's own approvals or as an agent ("Agent"
 * approveType), with search, paging and a link to each order's confirm screen. approveType comes
 * from the launching intent, or from saved state after the activity is recreated. getList sends a
 * FindAll request through OpcLoadData with this activity as callback; before shows the progress
 * dialog and after merges the reply. The isFirst flag controls the dialog and isFresh decides
 * whether a reply replaces or extends soList.
 */
package com.dortalio.opc.order;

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
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.opc.oa.shenpi.ShenPiActivity;
import com.dortalio.opc.order.adapter.OrderApproveAdapter;
import com.dortalio.pojo.SoHeader;
import com.dortalio.request.FindOrderApproveRequest;
import com.dortalio.response.FindOrderApproveResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;

public class OrderApproveActivity extends BaseActivity3 implements View.OnKeyListener, LoadDataFromServer {
    /**
     * Pages already loaded; requests ask for pageIndex + 1, so the first request is page "1".
     */
    int pageIndex = 0;
    XListView listView;
    OrderApproveAdapter adapter;
    String approveType;
    Button search;
    EditText edit;
    String seartText;

    /**
     * isFirst allows the blocking dialog for a new search; isFresh makes the next successful reply
     * clear soList before adding rows.
     */
    boolean isFirst = true;
    boolean isFresh = true;
    CustomProgressDialog dialog;
    List<SoHeader> soList = new ArrayList<SoHeader>();

    @Override
    protected void onSaveInstanceState(Bundle outState) { // 保存Activity状态
        // approveType is saved so a recreated activity keeps the agent or normal mode when it
        // starts without the original extra.
        super.onSaveInstanceState(outState);
        outState.putString("ApproveType", approveType);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {// 恢复Activity状态
        super.onRestoreInstanceState(savedInstanceState);
        approveType = savedInstanceState.getString("ApproveType");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {// 恢复Activity状态

        // Read before super.onCreate so the value is already set for anything that call runs.
        if (savedInstanceState != null) { // 如果不是第一次启动
            approveType = savedInstanceState.getString("ApproveType");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findView() {
        setContentView(R.layout.order_approve_list);
        listView = (XListView) findViewById(R.id.sp_orderapprove_listView);
        edit = (EditText) findViewById(R.id.sp_orderapprove_edittext);
        search = (Button) findViewById(R.id.sp_orderapprove_search);
        listView.setPullLoadEnable(true);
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
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                try {
                    Intent intent = new Intent(OrderApproveActivity.this, OrderApproveConfirmActivity.class);
                    // List positions are one greater than soList indices; any exception, such as
                    // an index out of range, is caught and the tap is ignored.
                    intent.putExtra("Id", soList.get(position - 1).getId());
                    intent.putExtra("ApproveType", approveType);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } catch (Exception e) {
                }
            }
        });
        super.setListenner();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.top_one_button_ok:
            Intent intent = new Intent(this, ShenPiActivity.class);
            startActivity(intent);
            break;
        case R.id.sp_orderapprove_search:
            // A new search restarts at page one, clears the list on reply and shows the dialog
            // again.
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
        FindOrderApproveRequest request = new FindOrderApproveRequest();
        // Example: after two loaded pages pageIndex is 2, so page "3" of size 20 is requested.
        request.setPageIndex(pageIndex + 1 + "");
        request.setPageSize("20");
        request.setSearchText(edit.getText().toString().trim());
        request.setServerName("orderserver");
        request.setMethorName("FindAll");
        // Only the exact value "Agent" selects agent approvals; null or any other value uses
        // normal approval.
        if (approveType != null && approveType.equals("Agent")) {
            request.setAuth("AgentApprove");
        } else {
            request.setAuth("Approve");
        }
        // The response class is named as a string; this activity is passed as the callback, so
        // before and after handle the dialog and the reply.
        new OpcLoadData<FindOrderApproveResponse>(this, opcApplication,
                "com.dortalio.response.FindOrderApproveResponse").execute(request);
    }

    @Override
    public void initData() {
        super.initData();

        Intent intent = getIntent();
        if (intent != null) {
            String i_approveType = intent.getStringExtra("ApproveType");
            // An extra on the intent wins; without it the value restored from saved state is kept.
            if (i_approveType == null) {
                i_approveType = approveType;
            }
            approveType = i_approveType;

        }
        if (approveType != null && approveType.equals("Agent")) {
            title.setText(getString(R.string.order_approve_agent));
        } else {
            title.setText(getString(R.string.order_approve));
        }
        getList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A new intent reloads from page one with the dialog, keeping the current approveType.
            pageIndex = 0;
            isFresh = true;
            isFirst = true;
            getList();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                // Hides the keyboard before reloading; returning false lets the Enter event
                // continue to the EditText.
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
        if (adapter == null) {
            adapter = new OrderApproveAdapter(this, soList);
            listView.setAdapter(adapter);
        } else {
            adapter.setList(soList);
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
        // Pull-to-refresh sets only isFresh, so it reloads without the blocking dialog.
        if (!dialog.isShowing() && isFirst)
            dialog.show();
    }

    @Override
    public void after(Object t) {
        // Cleared on every reply, so only the first load after a search or new intent shows the
        // dialog.
        isFirst = false;
        if (dialog.isShowing() && !isFinishing())
            dialog.dismiss();
        if (t != null) {
            FindOrderApproveResponse response = (FindOrderApproveResponse) t;
            // Clearing waits for a non-null reply, so a failed refresh leaves the old rows in
            // place.
            if (isFresh) {
                isFresh = false;
                soList.clear();
            }
            List<SoHeader> list = response.getResult();
            // pageIndex advances only when rows arrive, so load-more after an empty page asks for
            // the same page again.
            if (list != null && list.size() > 0) {
                soList.addAll(list);
                pageIndex++;
            }
            updateListView();
        } else {
            // With no reply the list view is still updated so it leaves its loading state.
            listView.onUpDate();
        }
    }
}
