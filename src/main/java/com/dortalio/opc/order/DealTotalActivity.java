package com.dortalio.opc.order;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.CustomerSpinner;
import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.opc.order.adapter.DealTotalAdapter;
import com.dortalio.pojo.DealTotalInfo;
import com.dortalio.request.FindInComeRequest;
import com.dortalio.response.DealTotalResponse;
import com.dortalio.util.AllDate;
import com.dortalio.util.Parsent;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;

/**
 * 动销统计: per customer the contact, visit day, quantity and money sold in the chosen period
 * (today, week, month, quarter, year), paged 20 at a time, searchable by customer name.
 * reportserver/GetPointTrade, with the same request as the receivables report (GetPointMoney).
 */
public class DealTotalActivity extends BaseActivity3 implements View.OnKeyListener, LoadDataFromServer {
    int pageIndex = 0;
    XListView listView;
    CustomerSpinner spinner;
    Button search;
    EditText edit;
    DealTotalAdapter adapter;
    CustomProgressDialog dialog;
    List<DealTotalInfo> dealTotalInfoList = new ArrayList<DealTotalInfo>();
    ArrayList<String> dates = new ArrayList<String>();
    String startDate;
    String endDate;

    boolean isFirst = true;
    boolean isFresh = true;
    boolean isRequesting = false;
    boolean pendingQuery = false;

    @Override
    public void findView() {
        setContentView(R.layout.order_deal_total);
        listView = (XListView) findViewById(R.id.deal_total_listView);
        spinner = (CustomerSpinner) findViewById(R.id.unvisit_top_query_spinner);
        edit = (EditText) findViewById(R.id.deal_total_edittext);
        search = (Button) findViewById(R.id.deal_total_search);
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
        super.setListenner();
    }

    @Override
    public void initData() {
        super.initData();
        title.setText("动销统计");
        dates.add("今天");
        dates.add("本周");
        dates.add("本月");
        dates.add("本季度");
        dates.add("本年度");
        spinner.setList(dates);
        spinner.setAdapter(new ArrayAdapter<String>(this, R.layout.opc_spinner_item_bg, dates));
        // 默认本月；选中期间时（含首次显示）按期间重新查询
        spinner.setSelection(2);
        setPeriod(2);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setPeriod(position);
                pageIndex = 0;
                isFresh = true;
                isFirst = true;
                getList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 期间：0今天 1本周 2本月 3本季度 4本年度
     */
    private void setPeriod(int position) {
        String today = AllDate.getCurrentTime();
        String year = AllDate.getYear();
        switch (position) {
        case 0:
            startDate = today;
            endDate = today;
            break;
        case 1:
            startDate = AllDate.getMonDateByStr(today);
            endDate = AllDate.getSunDateByStr(today);
            break;
        case 3:
            int month = Parsent.intStrToInteger(AllDate.getMonthInYear2());
            String[] starts = {"-01-01", "-04-01", "-07-01", "-10-01"};
            String[] ends = {"-03-31", "-06-30", "-09-30", "-12-31"};
            int quarter = Math.min(3, Math.max(0, (month - 1) / 3));
            startDate = year + starts[quarter];
            endDate = year + ends[quarter];
            break;
        case 4:
            startDate = year + "-01-01";
            endDate = year + "-12-31";
            break;
        default:
            startDate = AllDate.getCurrentMonthfirstDay();
            endDate = AllDate.getCurrentMonthLastDay();
            break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.deal_total_search:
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
        // 上一次查询未返回时，待其返回后再按当前条件发起
        if (isRequesting) {
            pendingQuery = true;
            return;
        }
        FindInComeRequest request = new FindInComeRequest();
        request.setPageIndex(pageIndex + 1 + "");
        request.setPageSize("20");
        request.setSearchText(edit.getText().toString().trim());
        request.setDocDateMin(startDate);
        request.setDocDateMax(endDate);
        request.setServerName("reportserver");
        request.setMethorName("GetPointTrade");
        isRequesting = true;
        new OpcLoadData<DealTotalResponse>(this, opcApplication,
                "com.dortalio.response.DealTotalResponse").execute(request);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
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
        if (adapter == null) {
            adapter = new DealTotalAdapter(this, dealTotalInfoList);
            listView.setAdapter(adapter);
        } else {
            adapter.setDealTotalInfoList(dealTotalInfoList);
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
        if (!dialog.isShowing() && isFirst)
            dialog.show();
    }

    @Override
    public void after(Object t) {
        isRequesting = false;
        if (pendingQuery) {
            pendingQuery = false;
            getList();
            return;
        }
        isFirst = false;
        if (dialog.isShowing() && !isFinishing())
            dialog.dismiss();
        if (t == null) {
            showToast("获取数据失败");
            listView.onUpDate();
            return;
        }
        DealTotalResponse response = (DealTotalResponse) t;
        if (isFresh) {
            isFresh = false;
            dealTotalInfoList.clear();
        }
        List<DealTotalInfo> list = response.getResult();
        if (list != null && list.size() > 0) {
            dealTotalInfoList.addAll(list);
            pageIndex++;
        }
        updateListView();
    }
}
