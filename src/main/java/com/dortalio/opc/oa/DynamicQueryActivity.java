/*
 * Shows a paged, expandable list of work items fetched from the task server, with a drop-down
 * popup that filters the list by item type. initData(), the pull-to-refresh and load-more
 * callbacks, and each filter choice all go through getDynamicList(), which posts a request with
 * this activity as the callback; the loader then calls before() and after(), and after() merges
 * the returned page into parentList and redraws. The fields pageIndex, isFirst and isFresh carry
 * state from the request side to the response side: which page comes next, whether the progress
 * dialog shows, and whether the next page replaces or extends the list.
 */
package com.dortalio.opc.oa;

import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.XExtendableListView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.opc.oa.adapter.DynamicAdapter;
import com.dortalio.pojo.Dynamic;
import com.dortalio.request.FindDynamicRequest;
import com.dortalio.response.FindDynamicResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;

public class DynamicQueryActivity extends BaseActivity3 implements LoadDataFromServer {

    public XExtendableListView dtListView;
    /**
     * Count of pages already merged; requests ask for pageIndex + 1, and after() advances it only
     * when a page brings rows.
     */
    int pageIndex = 0;
    /**
     * True until before() shows the progress dialog once; a filter change sets it again so the
     * first page of the new filter shows the dialog.
     */
    boolean isFirst = true;
    List<Dynamic> parentList = new ArrayList<Dynamic>();
    DynamicAdapter adapter;
    DisplayMetrics dm;
    TextView dongtai_title;
    private PopupWindow popupWindow;
    String currentType = "";
    /**
     * Type tag of the chosen filter, copied from the tapped popup row and sent as the document
     * type; the all row sets it to the empty string.
     */
    String dymanicType = "";
    /**
     * Set by pull-to-refresh so that the next after() clears parentList before adding the fresh
     * first page instead of appending to old rows.
     */
    boolean isFresh;

    @Override
    public void findView() {
        setContentView(R.layout.oa_dynamic_query);
        dtListView = (XExtendableListView) findViewById(R.id.message_list);
        dtListView.setPullLoadEnable(true);
        dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        super.findView();
        // The screen title is the filter's title.
        dongtai_title = title;

    }

    @Override
    public void setListenner() {
        dtListView.setXListViewListener(new XExtendableListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, while onLoadMore keeps pageIndex so the following
                // page is asked for.
                pageIndex = 0;
                isFresh = true;
                getDynamicList();
            }

            @Override
            public void onLoadMore() {
                getDynamicList();
            }
        });
        super.setListenner();
    }

    @Override
    public void initData() {
        super.initData();
        title.setText(getResources().getString(R.string.oa_dynamic));
        getDynamicList();
    }

    private void getDynamicList() {
        FindDynamicRequest request = new FindDynamicRequest();
        // Pages are sent 1-based: with pageIndex 0 the server gets "1", and after one non-empty
        // page it gets "2"; each page holds up to 20 rows.
        request.setPageIndex("" + (pageIndex + 1));
        request.setPageSize("20");
        request.setStatus(currentType);
        request.setDocType(dymanicType);
        request.setAuth("Org");
        request.setMethorName("FindAll");
        request.setServerName("taskserver");
        // The class name tells the loader which response type to build; after() casts its argument
        // to that same type.
        new OpcLoadData<Object>(this, opcApplication, "com.dortalio.response.FindDynamicResponse").execute(request);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dongtai_LinearLayout:
                showPopupWindow(v);
                break;
            case R.id.message_pop_all:
            case R.id.message_pop_rb:
            case R.id.message_pop_rw:
            case R.id.message_pop_qj:
                if (popupWindow != null)
                    popupWindow.dismiss();
                // A filter change resets paging and empties the list directly, so the new filter
                // starts from page 1 with the dialog shown.
                isFirst = true;
                pageIndex = 0;
                parentList.clear();
                dymanicType = (String) v.getTag();

                // The title follows the row's tag; any tag not listed, including the empty tag of
                // the all row, falls back to the general title.
                if (dymanicType.equals("01"))
                    dongtai_title.setText("消息");
                else if (dymanicType.equals("02"))
                    dongtai_title.setText("任务");
                else if (dymanicType.equals("03"))
                    dongtai_title.setText("审批");
                else if (dymanicType.equals("10"))
                    dongtai_title.setText("日报");
                else if (dymanicType.equals("04"))
                    dongtai_title.setText("请假");
                else if (dymanicType.equals("05"))
                    dongtai_title.setText("分享");
                else
                    dongtai_title.setText("工作动态");

                getDynamicList();
                break;

        }
    }

    private void showPopupWindow(View v) {
        // The popup is built on the first tap and reused afterwards; its rows send clicks back to
        // onClick, each carrying its type string in the view tag.
        if (popupWindow == null) {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.oa_main_message_popwindow, null);
            TextView all = (TextView) view.findViewById(R.id.message_pop_all);
            TextView rb = (TextView) view.findViewById(R.id.message_pop_rb);
            TextView rw = (TextView) view.findViewById(R.id.message_pop_rw);
            TextView qj = (TextView) view.findViewById(R.id.message_pop_qj);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 60);
            all.setLayoutParams(params);
            all.setTag("");
            all.setOnClickListener(this);
            rb.setLayoutParams(params);
            rb.setTag("10");
            rb.setOnClickListener(this);
            rw.setLayoutParams(params);
            rw.setTag("02");
            rw.setOnClickListener(this);
            qj.setLayoutParams(params);
            qj.setTag("04");
            qj.setOnClickListener(this);
            rb.setVisibility(View.VISIBLE);
            rw.setVisibility(View.VISIBLE);
            qj.setVisibility(View.VISIBLE);

            // Sizes are in pixels: 150 wide and 60 * 7 + 10 = 430 tall.
            popupWindow = new PopupWindow(view, 150,
                    params.height * 7 + 10);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Outside touches dismiss a PopupWindow only when it has a background drawable, so an
            // empty BitmapDrawable is set.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        popupWindow.showAsDropDown(v, 0, 3);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back finishes the activity, and the key event is still passed on to the base
                // class.
                finish();
                break;
            default:
        }
        return super.onKeyDown(keyCode, event);


    }

    CustomProgressDialog dialog;

    @Override
    public void before() {
        if (dialog == null) {
            dialog = new CustomProgressDialog(this);
            dialog.setMessage(getResources().getString(R.string.waiting));
        }
        // The dialog is created on first use but shown only for the first request of a screen or
        // filter; refresh and load-more run without it.
        if (isFirst) {
            dialog.show();
            isFirst = false;
        }
    }

    @Override
    public void after(Object t) {
        if (dialog.isShowing())
            dialog.dismiss();
        // A null result leaves parentList and pageIndex as they were and skips the redraw.
        if (t != null) {

            FindDynamicResponse response = (FindDynamicResponse) t;
            List<Dynamic> list = response.getResult();

            if (isFresh) {
                isFresh = false;
                parentList.clear();
            }

            // An empty page leaves pageIndex unchanged, so the next load-more asks for the same
            // page again.
            if (list.size() > 0) {
                pageIndex++;
                parentList.addAll(list);
            }
            updateListView();
        }
    }

    private void updateListView() {
        // The adapter is created once around parentList; later passes hand it the same list and
        // expand groups before notifying it.
        if (adapter == null) {
            adapter = new DynamicAdapter(parentList, this, dm);
            dtListView.setAdapter(adapter);
            expandGroup();
        } else {
            adapter.setParentList(parentList);
            expandGroup();
            adapter.notifyDataSetChanged();
        }
        dtListView.onUpDate();
    }

    public void expandGroup() {

        // Each group is expanded on every update so rows under newly added groups show without a
        // tap.
        for (int i = 0; i < adapter.getGroupCount(); i++)
            dtListView.expandGroup(i);
    }
}
