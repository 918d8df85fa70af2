/*
 * Shows a paged list of visit records with a search box and a second pager page of filters, and
 * sends each query through OpcLoadData with this activity as its LoadDataFromServer callback.
 * getList() builds a request from the current form, and after() casts the result to
 * FindVisitListResponse and appends its rows. pageIndex, isFresh and isFirst are shared between
 * the triggers, getList() and after(), and they decide which page is asked for, whether old rows
 * are dropped and whether the progress dialog shows. Four enum filters share one choice dialog.
 * Each enum list is read from the local database the first time its filter is opened and is then
 * cached, and OK and cancel use savedFilterIds and savedFilterNames to commit or undo a choice.
 */
package com.dortalio.opc.collecting.visitstep;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.adapter.ViewPagerListAdapter;
import com.dortalio.dao.EnumDao;
import com.dortalio.entity.Header;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.SelectPointAdapter;
import com.dortalio.opc.collecting.adapter.VisitQueryListViewAdapter;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.pojo.TypeCodeEnum;
import com.dortalio.request.FindVisitListRequest;
import com.dortalio.request.SaveVisitRequest;
import com.dortalio.response.FindVisitListResponse;
import com.dortalio.util.DisplayUtil;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Page 0 of mPager holds the result list and page 1 holds the filter form, and back and the
 * hardware back key both return from page 1 to page 0 before closing.
 */
public class ClientVisitQueryActivity extends BaseActivity3 implements LoadDataFromServer {


    private List<View> listViews;
    public ViewPager mPager;
    View view, view2;
    Button allType, status, channel, search, choice, clear, abc;
    EditText from2, to2, searchText, provice, city, county;
    String from, to;
    public TextView title, title2;
    XListView listView;
    public Button topButton;
    /**
     * Counts the pages already loaded. getList() sends pageIndex + 1, so a reset to 0 asks for
     * page "1".
     */
    int pageIndex = 0;
    /**
     * isFirst makes before() show the progress dialog. isFresh makes the next non-null result
     * clear visitList before adding rows, so a new search replaces the old list instead of adding
     * to it.
     */
    boolean isFirst = true, isFresh = false;
    /**
     * Holds the rows of every page loaded since the last fresh query. The adapter is handed this
     * same list, and row taps index into it by their view tag.
     */
    List<SaveVisitRequest> visitList = new ArrayList<>();
    VisitQueryListViewAdapter adapter;
    String tv_point_name;
    Dialog edialog;
    String currentTitle = "";
    /**
     * Each list stays empty until its filter button is first pressed. After loading, index 0 is a
     * checked "all" entry added in onPostExecute, and the clear handler relies on that position.
     */
    List<TypeCodeEnum> allTypeList = new ArrayList<>(), enumChannelList = new ArrayList<>(), enumStatusList = new ArrayList<>(), enumAbcList = new ArrayList<>();
    TextView inputTitle;
    SelectPointAdapter inputadapter;
    ListView inputListView;
    RelativeLayout inputRelativeLayout;
    int index;
    EnumDao edao;
    DisplayMetrics dm;
    int screenWidth, screenHeigth;
    LayoutInflater inflater;
    String allTypeName = "所有大类", channelName = "所有渠道", statusName = "所有状态", abcName = "所有分类";
    CustomProgressDialog dialog;
    /**
     * Null until an item is picked, and null again after clear. getList() passes them to the
     * request as they are.
     */
    String bigTypeId, channelId, statusId, abcId;
    /**
     * Dialog heights in pixels, keyed by the dialog title, so each filter's height is computed
     * once when its list loads.
     */
    HashMap<String, Integer> inputHeights = new HashMap<>();
    /**
     * Filter ids and names as last confirmed with OK or reset with clear. Cancel in the choice
     * dialog puts these back.
     */
    private String[] savedFilterIds = new String[4], savedFilterNames = new String[4];

    @Override
    public void findView() {
        setContentView(R.layout.visit_query);
        allTypeName = getResources().getString(R.string.filter_all_big_class);
        channelName = getResources().getString(R.string.filter_all_channel);
        statusName = getResources().getString(R.string.filter_all_status);
        abcName = getResources().getString(R.string.filter_all_abc);
        // Captures the initial null ids and "all" labels, so a cancel before any OK restores these
        // defaults.
        saveFilterChoice();
        mPager = (ViewPager) findViewById(R.id.visit_query_viewPager);
        listViews = new ArrayList<View>();
        tv_point_name = getString(R.string.point_tv_name);

        LayoutInflater mInflater = getLayoutInflater();
        view = mInflater.inflate(R.layout.visit_query_page1, null);
        title = (TextView) view.findViewById(R.id.unvisit_top_title);
        listView = (XListView) view.findViewById(R.id.collecting_visit_query_listView);
        search = (Button) view.findViewById(R.id.collecting_visit_query_search);
        searchText = (EditText) view.findViewById(R.id.collecting_visit_query_edittext);
        choice = (Button) view.findViewById(R.id.position_distribute_choicepage1);
        listView.setPullLoadEnable(true);
        view2 = mInflater.inflate(R.layout.point_main_my_filter, null);
        listViews.add(view);
        listViews.add(view2);
        mPager.setAdapter(new ViewPagerListAdapter(listViews, this));//ViewPager 设置adapter
        mPager.setCurrentItem(0);
        allType = (Button) view2.findViewById(R.id.query_distributelist_type);
        clear = (Button) view2.findViewById(R.id.query_distributelist_clear);
        channel = (Button) view2.findViewById(R.id.query_distributelist_channel);
        status = (Button) view2.findViewById(R.id.query_distributelist_status);
        abc = (Button) view2.findViewById(R.id.query_distributelist_abc);
        from2 = (EditText) view2.findViewById(R.id.query_distributelist_from);
        to2 = (EditText) view2.findViewById(R.id.query_distributelist_to);
        provice = (EditText) view2.findViewById(R.id.query_distributelist_provice);
        city = (EditText) view2.findViewById(R.id.query_distributelist_city);
        county = (EditText) view2.findViewById(R.id.query_distributelist_county);
        title2 = (TextView) view2.findViewById(R.id.top_one_button_title);
        topButton = (Button) view2.findViewById(R.id.top_one_button_ok);
        topButton.setText(getResources().getString(R.string.ok));

        // One dialog serves all four enum filters. Its contents are swapped through
        // updateInputListView(), and its OK and cancel buttons are handled in onClick().
        edialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        edialog.setContentView(R.layout.inputfordealtotal);
        Button cannel = (Button) edialog.findViewById(R.id.inputForDealTotal_cannel);
        Button ok = (Button) edialog.findViewById(R.id.inputForDealTotal_ok);
        inputTitle = (TextView) edialog.findViewById(R.id.inputForDealTotal_title);
        inputListView = (ListView) edialog.findViewById(R.id.inputForDealTotal_listView);
        inputRelativeLayout = (RelativeLayout) edialog.findViewById(R.id.inputForDealTotal_RelativeLayout);
        ok.setOnClickListener(this);
        cannel.setOnClickListener(this);
        dm = new DisplayMetrics();
        // Screen size in pixels, used by setInputHeight() for the dialog width and by
        // calInputHeight() to cap the height.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeigth = dm.heightPixels;
        screenWidth = dm.widthPixels;


    }

    @Override
    public void setListenner() {
        super.setListenner();
        allType.setOnClickListener(this);
        choice.setOnClickListener(this);
        clear.setOnClickListener(this);
        channel.setOnClickListener(this);
        status.setOnClickListener(this);
        abc.setOnClickListener(this);
        topButton.setOnClickListener(this);
        search.setOnClickListener(this);
        // Pull-to-refresh restarts at page 0 and marks the list for replacement. Load-more keeps
        // pageIndex, so it asks for the page after the last non-empty one. Neither sets isFirst,
        // so the progress dialog is not shown for them.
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
        searchText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key-down runs the same reset as the search button, but only while the
                // input method reports itself active. Returning false lets the key event go on to
                // other handlers.
                if (KeyEvent.KEYCODE_ENTER == keyCode
                        && event.getAction() == KeyEvent.ACTION_DOWN) {// 修改回车键功能
                    // 先隐藏键盘
                    InputMethodManager imm = (InputMethodManager) v
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                                0);
                        pageIndex = 0;
                        isFresh = true;
                        isFirst = true;
                        getList();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Reads every filter straight from the widgets and fields at send time, with a fixed page size
     * of 20. For example, after two non-empty pages pageIndex is 2, so the request asks for page
     * "3".
     */
    protected void getList() {
        FindVisitListRequest request = new FindVisitListRequest();
        request.setPageIndex((pageIndex + 1) + "");
        request.setPageSize("20");
        request.setServerName("visitserver");
        request.setMethorName("FindAll");
        request.setSearchText(searchText.getText().toString());
        request.setAbcId(abcId);
        request.setChannelId(channelId);
        request.setBigTypeId(bigTypeId);
        request.setStatusId(statusId);
        request.setCity(city.getText().toString());
        request.setCounty(county.getText().toString());
        request.setProvince(provice.getText().toString());
        request.setSpanMax(to2.getText().toString());
        request.setSpanMin(from2.getText().toString());
        new OpcLoadData<FindVisitListResponse>(this, opcApplication,
                "com.dortalio.response.FindVisitListResponse").execute(request);

    }

    @Override
    public void back(View view) {
        if (mPager.getCurrentItem() == 0) {
            finish();
        } else {
            mPager.setCurrentItem(0);
        }
    }

    /**
     * super.onClick() runs first, so any click handling in the base class happens before these
     * cases.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_one_button_ok:
                // from and to only record the text. The range actually sent comes from from2 and
                // to2 in getList().
                from = from2.getText().toString();
                to = to2.getText().toString();
                mPager.setCurrentItem(0);
                pageIndex = 0;
                isFresh = true;
                isFirst = true;
                getList();
                break;
            case R.id.position_distribute_choicepage1:
                mPager.setCurrentItem(1);
                break;
            case R.id.query_distributelist_clear:
                // Clear resets the ids to null and the labels to the "all" strings, and leaves
                // index 0 as the only checked item in each loaded list. Lists not yet loaded are
                // empty, so their loops never call get(0).
                channelId = null;
                statusId = null;
                abcId = null;
                bigTypeId = null;
                allTypeName = getResources().getString(R.string.filter_all_big_class);
                channelName = getResources().getString(R.string.filter_all_channel);
                statusName = getResources().getString(R.string.filter_all_status);
                abcName = getResources().getString(R.string.filter_all_abc);


                from2.setText("");
                to2.setText("");
                provice.setText("");
                city.setText("");
                county.setText("");
                allType.setText(allTypeName);
                channel.setText(channelName);
                abc.setText(abcName);
                status.setText(statusName);
                //取消选中状态，只保留首项“所有”
                for (TypeCodeEnum o : allTypeList)
                    o.setCkeck(o == allTypeList.get(0));
                for (TypeCodeEnum o : enumChannelList)
                    o.setCkeck(o == enumChannelList.get(0));
                for (TypeCodeEnum o : enumStatusList)
                    o.setCkeck(o == enumStatusList.get(0));
                for (TypeCodeEnum o : enumAbcList)
                    o.setCkeck(o == enumAbcList.get(0));
                // Saving here makes the cleared state the confirmed one, so a later cancel cannot
                // bring back the filters that were just cleared.
                saveFilterChoice();
                break;
            case R.id.query_distributelist_status:
                currentTitle = getResources().getString(R.string.point_status);
                // The enum list is fetched from the database only the first time. After that the
                // cached list is shown, with the height already stored in inputHeights for this title.
                if (enumStatusList.size() == 0)
                    getEnumList("CustStatus");
                else {
                    updateInputListView(enumStatusList);
                    inputTitle.setText(currentTitle);
                    setInputHeight();
                    edialog.show();
                }
                break;
            case R.id.query_distributelist_channel:
                currentTitle = getResources().getString(R.string.point_channel);
                if (enumChannelList.size() == 0)
                    getEnumList("Channel");
                else {
                    updateInputListView(enumChannelList);
                    inputTitle.setText(currentTitle);
                    setInputHeight();
                    edialog.show();
                }
                break;
            case R.id.query_distributelist_abc:
                currentTitle = getResources().getString(R.string.point_abc);
                if (enumAbcList.size() == 0)
                    getEnumList("CustABC");
                else {
                    updateInputListView(enumAbcList);
                    inputTitle.setText(currentTitle);
                    setInputHeight();
                    edialog.show();
                }
                break;
            // Labels are copied to the filter buttons only here. The ids were already set when an
            // item was tapped, so cancel puts back the last confirmed ids, names and check marks.
            case R.id.inputForDealTotal_ok:
                edialog.dismiss();
                allType.setText(allTypeName);
                channel.setText(channelName);
                abc.setText(abcName);
                status.setText(statusName);
                saveFilterChoice();
                break;
            case R.id.inputForDealTotal_cannel:
                // Restoring before dismiss puts back the ids, labels and check marks from the last
                // OK or clear, which undoes any item taps made in this dialog session.
                restoreFilterChoice();
                edialog.dismiss();
                break;
            case R.id.inputfordealtotal_item_radioButton:
            case R.id.inputfordealtotal_item_name:
                // The tag holds the row's position in the list currently shown. currentTitle, set
                // when a filter button was pressed, picks which of the four lists and which id and
                // name fields the tap changes.
                int index = (Integer) v.getTag();
                TypeCodeEnum opcEnume = null;
                List<TypeCodeEnum> list = null;
                if (currentTitle.equals(getResources().getString(R.string.point_big_class))) {
                    list = allTypeList;
                    opcEnume = allTypeList.get(index);
                    bigTypeId = opcEnume.getId();
                    allTypeName = opcEnume.getName();
                }
                if (currentTitle.equals(getResources().getString(R.string.point_channel))) {
                    list = enumChannelList;
                    opcEnume = enumChannelList.get(index);
                    channelId = opcEnume.getId();
                    channelName = opcEnume.getName();
                }
                if (currentTitle.equals(getResources().getString(R.string.point_status))) {
                    list = enumStatusList;
                    opcEnume = enumStatusList.get(index);
                    statusId = opcEnume.getId();
                    statusName = opcEnume.getName();
                }
                if (currentTitle.equals(getResources().getString(R.string.point_abc))) {
                    list = enumAbcList;
                    opcEnume = enumAbcList.get(index);
                    abcId = opcEnume.getId();
                    abcName = opcEnume.getName();
                }
                // Makes the choice single-select: the tapped entry is checked, every other entry
                // that is not equal to it is unchecked, and the adapter is refreshed so the radio
                // buttons redraw.
                opcEnume.setCkeck(true);
                for (TypeCodeEnum o : list)
                    if (!o.equals(opcEnume))
                        o.setCkeck(false);
                updateInputListView(list);
                break;
            case R.id.query_distributelist_type:
                currentTitle = getResources().getString(R.string.point_big_class);
                if (allTypeList.size() == 0)
                    getEnumList("PointType");
                else {
                    updateInputListView(allTypeList);
                    inputTitle.setText(currentTitle);
                    setInputHeight();
                    edialog.show();
                }
                break;
            case R.id.collecting_visit_query_item_RelativeLayout:
                // The row's tag is its index in visitList, and the detail screen gets the visit id
                // under the "VisitId" extra.
                int index2 = (Integer) v.getTag();
                SaveVisitRequest visit = visitList.get(index2);
                Intent intent = new Intent(this, ClientVisitLookActivity.class);
                intent.putExtra("VisitId", visit.getId());
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.collecting_visit_query_search:
                // Search restarts at page 1, replaces the rows and shows the progress dialog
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

    @Override
    public void initData() {
        super.initData();
        title.setText(getResources().getString(R.string.visit_history));
        title2.setText(getResources().getString(R.string.visit_history));
        // An optional non-empty "SearchText" extra fills in the search box before the first query,
        // so that query is already filtered.
        String searchString = getIntent().getStringExtra("SearchText");
        if (searchString != null && !searchString.equals(""))
            searchText.setText(searchString);
        getList();

    }

    @Override
    public void before() {
        // The progress dialog is created once and reused. It is shown only while isFirst is true,
        // which is when a query has been reset and no result has come back since.
        if (dialog == null) {
            dialog = new CustomProgressDialog(this);
            dialog.setMessage(getResources().getString(R.string.waiting));
        }
        if (isFirst)
            dialog.show();
    }

    @Override
    public void after(Object t) {
        // Relies on before() having created the dialog before any result arrives.
        if (dialog.isShowing())
            dialog.dismiss();
        // A null result only stops the list's refresh/load-more indicator. isFresh stays set, so
        // the next successful load still replaces the old rows.
        if (t != null) {
            isFirst = false;
            if (isFresh) {
                isFresh = false;
                visitList.clear();
            }
            FindVisitListResponse response = (FindVisitListResponse) t;
            List<SaveVisitRequest> list = response.getResult();
            // pageIndex moves forward only when the page has rows. An empty page leaves it
            // unchanged, so the next load-more asks for the same page again.
            if (list != null && list.size() > 0) {
                visitList.addAll(list);
                pageIndex++;
            }
            updateListView();
        } else {
            listView.onUpDate();
        }
    }

    private void updateListView() {
        // The adapter is built on the first result only. The "Trad" product type turns on summary
        // editing for the current employee's id, and later results just swap in the list and
        // notify.
        if (adapter == null) {
            adapter = new VisitQueryListViewAdapter(this, visitList);
            String type = Header.getInstance(opcApplication).getProductType();
            if(type!= null && type.equals("Trad")){
                adapter.setIsCanMotifySumary("1");
                adapter.setEmployeeId(Header.getInstance(opcApplication).getEmployeeId());
            }
            listView.setAdapter(adapter);
        } else {
            adapter.setVisitList(visitList);
            adapter.notifyDataSetChanged();
        }
        listView.onUpDate();
    }

    /**
     * Reads enum entries for enumType off the main thread, creating the DAO on first use. Every
     * type but "PointType" gets the point prefix. "Channel", "CustStatus" and "CustABC" also get
     * their agent enum list appended with the agent prefix, so the point entries come first and
     * the agent entries after.
     */
    public void getEnumList(final String enumType) {
        new AsyncTask<String, Void, List<TypeCodeEnum>>() {

            @Override
            protected List<TypeCodeEnum> doInBackground(String... params) {
                if (edao == null) {
                    edao = new EnumDao(opcApplication);
                }
                List<TypeCodeEnum> list = edao.getEnumByTypeCode(enumType);
                if (!enumType.equals("PointType")) // 如果是企业类型枚举，添加企业 前缀
                    for (TypeCodeEnum e : list)
                        e.setName(getResources().getString(R.string.point)
                                + "_" + e.getName());
                List<TypeCodeEnum> list_a = null;
                if (enumType.equals("Channel"))
                    list_a = edao.getEnumByTypeCode("AgentCustClass"); // 获取客户列表所要筛选的渠道,这里要分开来显示企业和客户
                if (enumType.equals("CustStatus"))
                    list_a = edao.getEnumByTypeCode("AgentCustStatus"); // 获取客户列表所要筛选的状态
                if (enumType.equals("CustABC"))
                    list_a = edao.getEnumByTypeCode("AgentCustABC"); // 获取客户列表所要筛选的abc分类

                if (list_a != null) {
                    for (TypeCodeEnum e : list_a) {
                        e.setName(getResources().getString(
                                R.string.point_agent)
                                + "_" + e.getName());
                    }
                    list.addAll(list_a);
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<TypeCodeEnum> result) {
                super.onPostExecute(result);

                // Runs on the main thread. The loaded list is cached in its field, gets a checked
                // "all" entry at index 0, and has its height stored under currentTitle before
                // setInputHeight() reads that height.
                if (enumType.equals("PointType")) {
                    allTypeList = result;
                    allTypeList.add(0, new TypeCodeEnum(getResources()
                            .getString(R.string.filter_all_big_class), true));
                    updateInputListView(allTypeList);
                    calInputHeight(allTypeList);
                }
                if (enumType.equals("Channel")) {
                    enumChannelList = result;
                    enumChannelList.add(0, new TypeCodeEnum(getResources()
                            .getString(R.string.filter_all_channel), true));
                    updateInputListView(enumChannelList);
                    calInputHeight(enumChannelList);
                }
                if (enumType.equals("CustStatus")) {
                    enumStatusList = result;
                    enumStatusList.add(0, new TypeCodeEnum(getResources()
                            .getString(R.string.filter_all_status), true));
                    updateInputListView(enumStatusList);
                    calInputHeight(enumStatusList);
                }
                if (enumType.equals("CustABC")) {
                    enumAbcList = result;
                    enumAbcList.add(0, new TypeCodeEnum(getResources()
                            .getString(R.string.filter_all_abc), true));
                    updateInputListView(enumAbcList);
                    calInputHeight(enumAbcList);
                }
                setInputHeight();
                // Skips showing the dialog if the activity is closing by the time the load
                // finishes.
                if (!isFinishing())
                    edialog.show();
                inputTitle.setText(currentTitle);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

        }.execute();
    }

    /**
     * A single adapter is reused for every filter list, so switching filters only swaps the list
     * it shows.
     */
    public void updateInputListView(List<TypeCodeEnum> eList) {
        if (inputadapter == null) {
            inputadapter = new SelectPointAdapter(this, eList);
            inputListView.setAdapter(inputadapter);
        } else {
            inputadapter.setEnumList(eList);
            inputadapter.notifyDataSetChanged();
        }
    }

    /**
     * 计算选择框的高度，每个标题赋值一次
     */
    public void calInputHeight(List<TypeCodeEnum> list) {
        if (list != null) {
            int addHeigth = DisplayUtil.dip2px(opcApplication, 250);
            int itemHeigth = DisplayUtil.dip2px(opcApplication, 28);
            // count caps how many rows can add height, as about 40% of the screen height divided
            // by one row's height. For example, with a 1920-pixel screen and an 84-pixel row,
            // count = (int)(768 / 84) = 9.
            int count = (int) (screenHeigth * 0.4 / itemHeigth);
            for (int i = 0; i < list.size(); i++) {
                // The first three rows fit in the base height, and rows 3 to count add one row
                // height each. A 12-item list with count 9 adds 7 rows, and longer lists add no
                // more.
                if (i <= count && i > 2) {
                    addHeigth += itemHeigth;
                }
            }
            inputHeights.put(currentTitle, addHeigth);
        }
    }

    /**
     * 获取高度，赋值
     */
    private void setInputHeight() {
        // Expects inputHeights to hold an entry for currentTitle, which calInputHeight() stores the first
        // time that list is loaded.
        int height = inputHeights.get(currentTitle);
        // The dialog is always 5/6 of the screen width, for example 900 pixels on a 1080-pixel
        // screen.
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(
                screenWidth * 5 / 6, height);
        inputRelativeLayout.setLayoutParams(params);
    }

    private void saveFilterChoice() {
        // New arrays are built on each save, so later edits to the fields do not change the saved
        // values.
        savedFilterIds = new String[]{bigTypeId, channelId, statusId, abcId};
        savedFilterNames = new String[]{allTypeName, channelName, statusName, abcName};
    }

    private void restoreFilterChoice() {
        bigTypeId = savedFilterIds[0];
        channelId = savedFilterIds[1];
        statusId = savedFilterIds[2];
        abcId = savedFilterIds[3];
        allTypeName = savedFilterNames[0];
        channelName = savedFilterNames[1];
        statusName = savedFilterNames[2];
        abcName = savedFilterNames[3];
        // Check marks are rebuilt from the restored names, because a tap changed them in place.
        restoreChecks(allTypeList, allTypeName);
        restoreChecks(enumChannelList, channelName);
        restoreChecks(enumStatusList, statusName);
        restoreChecks(enumAbcList, abcName);
    }

    /**
     * Matching is by display name, so any entries sharing the restored name are all checked again.
     */
    private void restoreChecks(List<TypeCodeEnum> list, String name) {
        for (TypeCodeEnum o : list)
            o.setCkeck(name.equals(o.getName()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // On the filter page, back returns to the list and returns false without calling super. On
        // the list page it finishes the activity and still lets super handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPager.getCurrentItem() == 1) {
                mPager.setCurrentItem(0);
                return handled;
            }
            finish();
        }
        handled = super.onKeyDown(keyCode, event);
        return handled;
    }
}
