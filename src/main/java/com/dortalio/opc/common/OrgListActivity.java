/*
 * Shows a paged, searchable list of entries of one kind fetched from the server: "Org", "Job", or
 * anything else, which is treated as role. The entry the user picks is sent on to
 * AddClassmateCommit. initData settles the kind and the title and loads the first page. getData
 * builds the request, and its async callbacks append each page to lableList, which updateListView
 * pushes into the adapter. Enter in the search box resets paging and reloads, while the flags
 * isLoading, searchPending, isFresh and isFirst decide how overlapping requests are handled and
 * when the list is cleared.
 */
package com.dortalio.opc.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dortalio.adapter.LableAdapter;
import com.dortalio.entity.IdName;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.rest.AddClassmateCommit;
import com.dortalio.request.FindAllContacts;
import com.dortalio.response.FindIdNameResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;

public class OrgListActivity extends BaseActivity3 {
    /**
     * Number of pages loaded so far; the request asks for pageIndex + 1, and the count only grows
     * when a response brings at least one row.
     */
    int pageIndex = 0;
    Button search;
    EditText searchText;
    XListView listView;
    LableAdapter adapter;
    /**
     * Set by a new search so the next non-null response replaces lableList instead of appending to
     * it.
     */
    boolean isFresh;
    boolean isLoading;
    /**
     * Set when Enter is pressed during a request; the callback then drops that response and reruns
     * the query.
     */
    boolean searchPending;
    CustomProgressDialog dialog;
    /**
     * True until the first non-null response; while it is true the progress dialog is shown and
     * the next response clears the list.
     */
    boolean isFirst = true;
    List<IdName> lableList = new ArrayList<IdName>();
    /**
     * Which list is fetched; it is kept across recreation under the Type key in the saved state
     * and is overridden by a Type intent extra in initData.
     */
    String type = "Org";
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Type",type);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        type = savedInstanceState.getString("Type");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restored before super.onCreate, so anything run from inside it already sees the saved
        // kind.
        if (savedInstanceState != null){
            type = savedInstanceState.getString("Type");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findView() {
        setContentView(R.layout.user_orglist);
        listView = (XListView)findViewById(R.id.rest_orglist_listView);
        search = (Button)findViewById(R.id.rest_orglist_search);
        searchText = (EditText)findViewById(R.id.rest_orglist_edittext);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        super.findView();
    }

    @Override
    public void setListenner() {
        super.setListenner();
        search.setOnClickListener(this);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getData();
            }
        });
        searchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter triggers a search, so one press queries once;
                // returning false still lets the key reach default handling.
                if(KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN){
                    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    // Nothing happens when the input method is not active.
                    if(imm.isActive())
                    {
                        //关闭软键盘后重新查询
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
                        pageIndex = 0;
                        isFresh = true;
                        // A request in flight would make getData return without doing anything, so
                        // the search is queued instead of lost.
                        if (isLoading) {
                            searchPending = true;
                        } else {
                            getData();
                        }
                    }
                }
                return false;
            }
        });
    }

    protected void getData(){
        // Calls made while a request is in flight are dropped, which is why a search during
        // loading goes through searchPending.
        if(!isLoading) {
            FindAllContacts request = new FindAllContacts();
            // For example, after two loaded pages pageIndex is 2 and page "3" is requested; a new
            // search resets it to 0, so page "1" is asked for.
            request.setPageIndex("" + (pageIndex+1));
            request.setPageSize("20");
            request.setSearchText(searchText.getText().toString().trim());
            // Job lists come from enumserver filtered by type code, Org from employeeserver's
            // FindAllOrg, and every other type from employeeserver's FindRole.
            if (type.equals("Job")){
                request.setMethorName("FindAll");
                request.setServerName("enumserver");
                request.setTypeCode("Job");
            }else if(type.equals("Org")){
                request.setServerName("employeeserver");
                request.setMethorName("FindAllOrg");
            }else {
                request.setServerName("employeeserver");
                request.setMethorName("FindRole");
            }

            new OpcLoadData<FindIdNameResponse>(new LoadDataFromServer<FindIdNameResponse>() {
                @Override
                public void before() {
                    isLoading = true;
                    if (dialog == null) {
                        dialog = new CustomProgressDialog(OrgListActivity.this);
                        dialog.setMessage(getResources().getString(R.string.waiting));
                    }
                    // The dialog appears only on the first load and not once the activity is
                    // finishing, so later pages load without it.
                    if (isFirst && !isFinishing()) {
                        dialog.show();
                    }
                }

                @Override
                public void after(FindIdNameResponse t) {
                    // isLoading is cleared before the pending search runs, so the guard in getData
                    // lets that search through.
                    isLoading = false;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // A search entered while this request was loading runs now, and this
                    // response is discarded.
                    if (searchPending) {
                        searchPending = false;
                        getData();
                        return;
                    }

                    // A null response leaves the list, paging and flags unchanged.
                    if (t != null) {
                        if (isFirst || isFresh) {
                            lableList.clear();
                        }
                        isFirst = false;
                        isFresh = false;
                        List<IdName> list = t.getResult();
                        boolean isResult = list != null && list.size() > 0;
                        if (isResult) {
                            lableList.addAll(list);
                            // An empty page does not advance pageIndex, so the next load-more asks
                            // for the same page again.
                            pageIndex++;
                        }
                        // Runs even for an empty page, so a search with no hits shows a cleared
                        // list.
                        updateListView();
                    }
                }
            }, opcApplication, "com.dortalio.response.FindIdNameResponse").execute(request);
        }
    }

    protected void updateListView(){
        // The adapter is created once; later updates hand it the same list and notify it.
        if (adapter == null){
            adapter = new LableAdapter(this,lableList);
            listView.setAdapter(adapter);
        }else {
            adapter.setList(lableList);
            adapter.notifyDataSetChanged();
        }
        listView.onUpDate();
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.idname_RelativeLayout:
                // Rows carry their IdName as the view tag; its id and name go on together with the
                // type.
                IdName idname = (IdName)v.getTag();
                Intent intent = new Intent(this, AddClassmateCommit.class);
                intent.putExtra("Type",type);
                intent.putExtra("Id",idname.getId());
                intent.putExtra("Name",idname.getName());
                startActivity(intent);
                // Finishing here means going back from the started screen does not return to this
                // list.
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }
    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null){
            String t = intent.getStringExtra("Type");
            // Without a Type extra the current type, possibly restored from saved state, is kept.
            if (t == null){
                t = type;
            }
            type = t;
        }
        if(type.equals("Org")){
            title.setText(getString(R.string.org_dept));
        }else if (type.equals("Job")){
            title.setText(getString(R.string.org_job));
        }else {
            title.setText(getString(R.string.org_role));
        }

        getData();
    }
}
