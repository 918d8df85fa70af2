/*
 * Builds the advanced search page shown at pager index 2 of CustomMain, plus a dialog for picking
 * one value from a filter list, and writes each choice straight into CustomMain's public query
 * fields. Tapping a filter button sets currentTitle, which then decides which cached list the
 * dialog shows, which list a radio tap updates, and which stored height the dialog uses. The first
 * tap on a filter loads its list from EnumDao in a background task, prepends an "all" entry and
 * computes the dialog height; later taps reuse the cached list. Submit copies the text fields into
 * CustomMain and sends the pager back to page 0.
 */
package com.dortalio.opc.collecting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.dao.EnumDao;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.SelectPointAdapter;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.pojo.TypeCodeEnum;
import com.dortalio.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DistributeList2 implements View.OnClickListener, ViewPager.OnPageChangeListener {
    // 列表页相关控件变量
    View view;

    LayoutInflater inflater;

    DisplayMetrics dm;

    EnumDao edao;

    /**
     * The dialog title of the filter being edited. It is also the key into map2 and the selector
     * in the radio-button case of onClick, so the literals compared there must match the ones set
     * by the filter buttons.
     */
    String currentTitle = "";

    public TextView title;
    public TextView seqtv;

    public Button topButton;

    EditText from2;
    EditText to2;
    EditText provice;
    EditText city;
    EditText county;

    RadioButton radioDistance;
    RadioButton radioTime;
    RadioButton radioSeq;

    // 高级查询相关变量
    Button clear;

    Button allType;

    /**
     * Per-filter caches. An empty list means the filter is not loaded yet, so the next tap on its
     * button starts getEnumList. Once loaded, index 0 holds the "all" entry.
     */
    List<TypeCodeEnum> allTypeList = new ArrayList<TypeCodeEnum>();
    List<TypeCodeEnum> enumChannelList = new ArrayList<TypeCodeEnum>();
    List<TypeCodeEnum> enumStatusList = new ArrayList<TypeCodeEnum>();
    List<TypeCodeEnum> enumAbcList = new ArrayList<TypeCodeEnum>();

    DealTotalAdapter adapter2;

    Button channel;

    Button status;
    Button abc;

    /**
     * These labels are copied onto the four filter buttons only when the dialog's OK is tapped,
     * although radio taps change them earlier.
     */
    String allTypeName = "所有大类";
    String channelName = "所有渠道";
    String statusName = "所有状态";
    String abcName = "所有分类";

    /**
     * Dialog height in pixels for each filter title, filled by calInputHeight and read by
     * setInputHeight.
     */
    HashMap<String, Integer> map2 = new HashMap<String, Integer>();

    // 维护弹出页相关变量
    Dialog edialog;

    TextView inputTitle;

    SelectPointAdapter inputadapter;

    ListView inputListView;

    RelativeLayout inputRelativeLayout;

    /**
     * Position of the last tapped list item, read from the radio button's tag.
     */
    int index;

    int screenHeigth;

    int screenWidth;

    // 全局引用
    CustomMain customMain;
    public BaseActivity activity;

    String tv_point_name;

    /**
     * findView must run before setListener, because setListener attaches this object to the views
     * that findView looks up.
     */
    public DistributeList2(CustomMain customMain) {
        this.customMain = customMain;
        this.activity = customMain;
        tv_point_name = activity.getResources().getString(R.string.point_tv_name);
        findView();
        setListener();
        initData();
    }

    @SuppressLint("InflateParams")
    public void findView() {
        // The page is inflated without a parent; CustomMain adds it to its ViewPager as page 2.
        view = activity.getLayoutInflater().inflate(R.layout.position_distibuting_page2, null);

        clear = (Button) view.findViewById(R.id.query_distributelist_clear);
        allType = (Button) view.findViewById(R.id.query_distributelist_type);
        channel = (Button) view.findViewById(R.id.query_distributelist_channel);
        status = (Button) view.findViewById(R.id.query_distributelist_status);
        abc = (Button) view.findViewById(R.id.query_distributelist_abc);
        from2 = (EditText) view.findViewById(R.id.query_distributelist_from);
        to2 = (EditText) view.findViewById(R.id.query_distributelist_to);
        provice = (EditText) view.findViewById(R.id.query_distributelist_provice);
        city = (EditText) view.findViewById(R.id.query_distributelist_city);
        county = (EditText) view.findViewById(R.id.query_distributelist_county);

        title = (TextView) view.findViewById(R.id.top_one_button_title);
        topButton = (Button) view.findViewById(R.id.top_one_button_ok);

        radioDistance = (RadioButton) view.findViewById(R.id.query_distributelist_distance);
        radioTime = (RadioButton) view.findViewById(R.id.query_distributelist_createtime);
        radioSeq = (RadioButton) view.findViewById(R.id.query_distributelist_seq);
        seqtv = (TextView) view.findViewById(R.id.query_distributelist_seq_tv);
        topButton.setText("确定");
        title.setText("高级查找");

        // 弹出页上的 dialog
        edialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        edialog.setContentView(R.layout.inputfordealtotal);
        Button cannel = (Button) edialog.findViewById(R.id.inputForDealTotal_cannel);
        Button ok = (Button) edialog.findViewById(R.id.inputForDealTotal_ok);
        inputTitle = (TextView) edialog.findViewById(R.id.inputForDealTotal_title);
        inputListView = (ListView) edialog.findViewById(R.id.inputForDealTotal_listView);
        inputRelativeLayout = (RelativeLayout) edialog.findViewById(R.id.inputForDealTotal_RelativeLayout);

        ok.setOnClickListener(this);
        cannel.setOnClickListener(this);

        // The screen size is read once here, and calInputHeight and setInputHeight use it to size
        // the dialog.
        dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeigth = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    public void initData() {

    }

    public void setListener() {
        clear.setOnClickListener(this);
        allType.setOnClickListener(this);
        channel.setOnClickListener(this);
        status.setOnClickListener(this);
        abc.setOnClickListener(this);
        topButton.setOnClickListener(this);
        radioDistance.setOnClickListener(this);
        radioTime.setOnClickListener(this);
        radioSeq.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The four enum ids were already written to customMain by radio taps. Only the five text
        // fields are copied here, after the keyboard is hidden, and then the pager returns to the
        // list page at index 0.
        case R.id.top_one_button_ok:// 右上角提交按钮
            closeInputMethod();
            customMain.from = from2.getText().toString();
            customMain.to = to2.getText().toString();
            customMain.provice = provice.getText().toString();
            customMain.city = city.getText().toString();
            customMain.county = county.getText().toString();
            customMain.mPager.setCurrentItem(0);
            break;
        // Resets the enum ids in customMain and every local label, field and check mark.
        // customMain's from, to and region strings keep their old values until the next submit.
        case R.id.query_distributelist_clear: // 清空条件按钮
            customMain.bigTypeId = null;
            customMain.channelId = null;
            customMain.statusId = null;
            customMain.abcId = null;
            allTypeName = "所有大类";
            channelName = "所有渠道";
            statusName = "所有状态";
            abcName = "所有分类";
            from2.setText("");
            to2.setText("");
            provice.setText("");
            city.setText("");
            county.setText("");
            allType.setText(allTypeName);
            channel.setText(channelName);
            abc.setText(abcName);
            status.setText(statusName);

            // 清除标记
            for (TypeCodeEnum o : allTypeList) {
                o.setCkeck(false);
            }
            for (TypeCodeEnum o : enumChannelList) {
                o.setCkeck(false);
            }
            for (TypeCodeEnum o : enumStatusList) {
                o.setCkeck(false);
            }
            for (TypeCodeEnum o : enumAbcList) {
                o.setCkeck(false);
            }
            break;

        case R.id.query_distributelist_type:
            currentTitle = "大类筛选";
            // A non-empty list has already been through onPostExecute, so map2 holds its height
            // and setInputHeight can unbox it. In the empty case the dialog is shown from
            // onPostExecute instead.
            if (allTypeList.size() == 0) {
                getEnumList("PointType");
            } else {
                updateInputListView(allTypeList);
                inputTitle.setText(currentTitle);
                setInputHeight();
                edialog.show();
            }
            break;
        case R.id.query_distributelist_channel:
            currentTitle = "渠道筛选";
            if (enumChannelList.size() == 0) {
                getEnumList("Channel");
            } else {
                updateInputListView(enumChannelList);
                inputTitle.setText(currentTitle);
                setInputHeight();
                edialog.show();
            }
            break;
        case R.id.query_distributelist_abc:
            currentTitle = "分类筛选";
            if (enumAbcList.size() == 0) {
                getEnumList("CustABC");
            } else {
                updateInputListView(enumAbcList);
                inputTitle.setText(currentTitle);
                setInputHeight();
                edialog.show();
            }

            break;
        case R.id.query_distributelist_status:
            currentTitle = "状态筛选";
            if (enumStatusList.size() == 0) {
                getEnumList("CustStatus");
            } else {
                updateInputListView(enumStatusList);
                inputTitle.setText(currentTitle);
                setInputHeight();
                edialog.show();
            }

            break;
        // Only OK copies the names picked in the dialog onto the four buttons.
        case R.id.inputForDealTotal_ok:
            edialog.dismiss();
            allType.setText(allTypeName);
            channel.setText(channelName);
            abc.setText(abcName);
            status.setText(statusName);
            break;
        case R.id.inputForDealTotal_cannel:
            // Dismissing keeps whatever id, name and check mark the radio taps have already set in
            // customMain and in this object.
            edialog.dismiss();
            break;
        case R.id.inputfordealtotal_item_radioButton:
            RadioButton radioButton = (RadioButton) v;
            // The tag holds the item's position in the list now shown, which is the list that the
            // currentTitle checks below select.
            index = (Integer) radioButton.getTag();
            TypeCodeEnum opcEnume = null;
            List<TypeCodeEnum> list = null;
            if (currentTitle.equals("大类筛选")) {
                list = allTypeList;
                opcEnume = allTypeList.get(index);

                // The type filter stores the entry's code, while the other three filters store its
                // id.
                customMain.bigTypeId = opcEnume.getCode();
                allTypeName = opcEnume.getName();

            }
            if (currentTitle.equals("渠道筛选")) {
                list = enumChannelList;
                opcEnume = enumChannelList.get(index);

                customMain.channelId = opcEnume.getId();
                channelName = opcEnume.getName();
            }
            if (currentTitle.equals("状态筛选")) {
                list = enumStatusList;
                opcEnume = enumStatusList.get(index);

                customMain.statusId = opcEnume.getId();
                statusName = opcEnume.getName();
            }
            if (currentTitle.equals("分类筛选")) {
                list = enumAbcList;
                opcEnume = enumAbcList.get(index);

                customMain.abcId = opcEnume.getId();
                abcName = opcEnume.getName();
            }
            // Marks the tapped entry and unchecks every entry of the same list that is not equal
            // to it, then redraws the list.
            opcEnume.setCkeck(true);
            for (TypeCodeEnum o : list) {
                if (!o.equals(opcEnume)) {
                    o.setCkeck(false);
                }
            }
            updateInputListView(list);

            break;

        case R.id.query_distributelist_distance:
            // The three sort radios are unchecked by hand so that only the tapped one stays
            // checked. The value goes to customMain.orderType, not orderType2.
            customMain.orderType = "distance";
            radioTime.setChecked(false);
            radioSeq.setChecked(false);
            break;

        case R.id.query_distributelist_createtime:
            customMain.orderType = "createtime";
            radioDistance.setChecked(false);
            radioSeq.setChecked(false);
            break;
        case R.id.query_distributelist_seq:
            customMain.orderType = "seq";
            radioDistance.setChecked(false);
            radioTime.setChecked(false);
            break;

        default:
            break;
        }

    }

    /**
     * Loads one filter's list off the main thread and opens the dialog when it is done. enumType
     * is one of the four type codes passed by the filter buttons.
     */
    public void getEnumList(final String enumType) {
        new AsyncTask<String, Void, List<TypeCodeEnum>>() {

            @Override
            protected List<TypeCodeEnum> doInBackground(String... params) {
                // The DAO is created on the first load, on the background thread, and kept for
                // later loads.
                if (edao == null) {
                    edao = new EnumDao(OPCApplication.getInstance());
                }
                List<TypeCodeEnum> list = edao.getEnumByTypeCode(enumType);

                // 非大类的名称前加上网点名称前缀
                if (!enumType.equals("PointType")) {
                    for (TypeCodeEnum e : list) {
                        e.setName(tv_point_name + "_" + e.getName());
                    }
                }
                // 把经销商也加入渠道 状态 分类
                List<TypeCodeEnum> list_a = null;
                if (enumType.equals("Channel")) {
                    list_a = edao.getEnumByTypeCode("AgentCustClass");
                }
                if (enumType.equals("CustStatus")) {
                    list_a = edao.getEnumByTypeCode("AgentCustStatus");
                }
                if (enumType.equals("CustABC")) {
                    list_a = edao.getEnumByTypeCode("AgentCustABC");
                }
                if (list_a != null) {
                    for (TypeCodeEnum e : list_a) {
                        e.setName("经销商_" + e.getName());
                    }
                    list.addAll(list_a);
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<TypeCodeEnum> result) {
                super.onPostExecute(result);

                // This runs on the main thread. The loaded list replaces the empty cache, gets an
                // "all" entry at index 0 that is already checked, and has its dialog height stored
                // before setInputHeight reads it.
                if (enumType.equals("PointType")) {
                    allTypeList = result;
                    // 每页第一个增加一个 “全部”
                    allTypeList.add(0, new TypeCodeEnum("所有大类", true));
                    updateInputListView(allTypeList);
                    calInputHeight(allTypeList);
                }
                if (enumType.equals("Channel")) {
                    enumChannelList = result;
                    enumChannelList.add(0, new TypeCodeEnum("所有渠道", true));
                    updateInputListView(enumChannelList);
                    calInputHeight(enumChannelList);

                }
                if (enumType.equals("CustStatus")) {
                    enumStatusList = result;
                    enumStatusList.add(0, new TypeCodeEnum("所有状态", true));
                    updateInputListView(enumStatusList);
                    calInputHeight(enumStatusList);
                }
                if (enumType.equals("CustABC")) {
                    enumAbcList = result;
                    enumAbcList.add(0, new TypeCodeEnum("所有分类", true));
                    updateInputListView(enumAbcList);
                    calInputHeight(enumAbcList);
                }
                // setInputHeight reads map2 under currentTitle, so it relies on calInputHeight
                // having stored that key above.
                setInputHeight();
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
     * One adapter is shared by all four lists. It is created on first use, and after that it is
     * given the new list and refreshed.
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

    public void calInputHeight(List<TypeCodeEnum> list) {
        int addHeigth = DisplayUtil.dip2px(OPCApplication.getInstance(), 250);
        if (list != null) {
            int itemHeigth = DisplayUtil.dip2px(OPCApplication.getInstance(), 28);
            // count limits the rows that add height to those that fit in 40% of the screen height.
            int count = (int) (screenHeigth * 0.4 / itemHeigth);

            for (int i = 0; i < list.size(); i++) {
                // Rows 0 to 2 fit in the 250dp base, and each row from index 3 up to count adds
                // one item height. If 28dp is 84px and 250dp is 750px on a 1920px screen, count =
                // 768 / 84 = 9. A 12-entry list then adds rows 3 to 9, seven rows, giving 750 +
                // 588 = 1338px, while a list of three or fewer stays at 750px.
                if (i <= count) {
                    if (i > 2) {
                        addHeigth += itemHeigth;
                    }
                }
            }
        }
        map2.put(currentTitle, addHeigth);
    }

    private void setInputHeight() {
        // map2 must hold currentTitle, otherwise unboxing the null result throws.
        int height = map2.get(currentTitle);
        // The width is five sixths of the screen, for example 900px on a screen 1080px wide.
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth * 5 / 6, height);
        inputRelativeLayout.setLayoutParams(params);
    }

    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            // 隐藏软键盘
            imm.hideSoftInputFromWindow(to2.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * CustomMain asks for this view once and places it at pager index 2.
     */
    public View getView() {
        return view;
    }
}
