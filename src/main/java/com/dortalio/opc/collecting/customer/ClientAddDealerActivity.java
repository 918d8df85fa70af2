/*
 * Builds and saves a new dealer-type customer from a form. initData loads five enum lists through
 * EnumDao on a background task and attaches them to the spinners. Each spinner's listener then
 * copies the chosen item's id and name into a pair of fields. The confirm button checks the
 * network and the name, builds a Point from the form and those pairs, and sends it with
 * OpcLoadData; the reply reaches after(), which on success stores the point through PointDao and
 * may refill the form from the server's copy. Location values arrive through onNewIntent, and a
 * saved point can lead straight into a visit.
 */
package com.dortalio.opc.collecting.customer;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortalio.dao.EnumDao;
import com.dortalio.dao.PointDao;
import com.dortalio.entity.Header;
import com.dortalio.entity.Point;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.CustomerSpinner;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.visitstep.VisitStepActivity;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.opc.order.PointListActivity;
import com.dortalio.pojo.TypeCodeEnum;
import com.dortalio.response.FindPointResponse;
import com.dortalio.util.AllDate;
import com.dortalio.util.DisplayUtil;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * 客户管理-增加代理商
 */
public class ClientAddDealerActivity extends BaseActivityForOneButton implements LoadDataFromServer {

    /**
     * Free-text inputs. onClick reads them into the Point, and fillData writes the server's values
     * back into them.
     */
    EditText pointName, linkName, telPhone, address, qq, weixin, description, coverArea, openDate, mobilePhone, visitSeq,
            et_fzren, et_fzren_tel;
    /**
     * The five selectors. Each listener indexes the list that was used to build that spinner's
     * adapter, so a position always maps to the matching TypeCodeEnum.
     */
    CustomerSpinner spinner, custStatusSpinnerAdapter, custAbcSpinnerAdapter, visitRateSpinner, sCollectAddDealerMarketType;
    TextView point_tv4;
    PointDao pointDao;
    // 客户类型
    List<TypeCodeEnum> list;
    // 客户状态、ABC类型、拜访频率
    List<TypeCodeEnum> custStatuslist, custAbclist, visitRateList;
    // 市场
    List<TypeCodeEnum> listMarketTpye;
    /**
     * Id and name of the selected customer type. They stay null until the spinner first reports a
     * selection and are copied into the Point unchanged.
     */
    String channelId;//类型
    String channelName;
    /**
     * Status pair, filled by the status spinner listener or by fillData. The rate, ABC and market
     * pairs below follow the same pattern.
     */
    String channelIdForStatus;//状态
    String channelNameForStatus;
    String channelIdForRate;
    String channelNameForRate;
    String channelIdForAbc;
    String channelNameForAbc;
    String marketTypeID;
    String marketTypeName;
    /**
     * Coordinates and region, set by onNewIntent or fillData. They stay null until then, are
     * passed as-is into the Point, and are sent to the position screen.
     */
    String bdLat, bdLon, province, city, district;
    /**
     * Caller tag from the "Activity" extra. It decides which screen back() and onKeyDown reopen,
     * and it survives recreation through the saved-state bundle.
     */
    String activity;
    Point point;
    /**
     * Record id, created lazily on the first save and then reused. Repeated saves therefore send
     * the same id, fillData replaces it with the server's id, and the visit dialog publishes it as
     * the current point.
     */
    String id;
    /**
     * Visit prompt built once by showDialog(String). Later calls only reshow it, so it keeps the
     * message text from the first call.
     */
    Dialog lDialog;
    ImageView imageView;
    ProgressBar bar;
    String pointId;

    CheckBox cb_ismm;// 是否开通彩信

    /**
     * Progress dialog shared by enum loading and saving. Whichever runs first creates it, and both
     * onPostExecute and after() dismiss it.
     */
    com.dortalio.myview.CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the tag and id after recreation keeps the back target. It also makes a resave
        // send the same record id instead of a new UUID.
        if (savedInstanceState != null) {
            activity = savedInstanceState.getString("activity");
            id = savedInstanceState.getString("Id");
        }
    }

    @Override
    public void findView() {
        setContentView(R.layout.point_agent_add);
        pointName = (EditText) findViewById(R.id.collecting_clientadd_pointname);//代理商名称
        linkName = (EditText) findViewById(R.id.collecting_clientadd_linkperson);//联系人
        telPhone = (EditText) findViewById(R.id.collecting_clientadd_telphone);//电话
        address = (EditText) findViewById(R.id.collecting_clientadd_address);//地址
        qq = (EditText) findViewById(R.id.collecting_clientadd_qq);//qq
        weixin = (EditText) findViewById(R.id.collecting_clientadd_visitWeixin);//微信
        description = (EditText) findViewById(R.id.collecting_clientadd_description);//描述
        coverArea = (EditText) findViewById(R.id.collecting_clientadd_coverArea);//覆盖面积
        openDate = (EditText) findViewById(R.id.collecting_clientadd_openDate);//开业时间
        mobilePhone = (EditText) findViewById(R.id.collecting_clientadd_mobilePhone);//手机
        visitSeq = (EditText) findViewById(R.id.collecting_clientadd_visitSeq);//拜访次序

        et_fzren = (EditText) findViewById(R.id.collecting_clientadd_fzren);//负责人
        et_fzren_tel = (EditText) findViewById(R.id.collecting_clientadd_fzren_tel);//负责人电话

        visitRateSpinner = (CustomerSpinner) findViewById(R.id.collecting_clientadd_visitRate);//拜访频率

        spinner = (CustomerSpinner) findViewById(R.id.collecting_clientadd_spinner);//客户类型
        custStatusSpinnerAdapter = (CustomerSpinner) findViewById(R.id.collecting_clientadd_statusspinner);//客户状态
        custAbcSpinnerAdapter = (CustomerSpinner) findViewById(R.id.collecting_clientadd_abcspinner);//客户ABC类型

        imageView = (ImageView) findViewById(R.id.collecting_clientadd_posAddr);
        bar = (ProgressBar) findViewById(R.id.collecting_clientadd_ProgressBar);

        // 是否开通彩信
        cb_ismm = (CheckBox) findViewById(R.id.cb_ismm);

        // 市场
        sCollectAddDealerMarketType = (CustomerSpinner) findViewById(R.id.sCollectAddDealerMarketType);// 市场

        super.findView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate ("activity" and "Id").
        outState.putString("activity", activity);
        outState.putString("Id", id);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any extra that is missing comes back as null and overwrites the earlier value, so a
        // partial intent clears coordinates or region fields.
        if (intent != null) {

            bdLat = intent.getStringExtra("Latitude");
            bdLon = intent.getStringExtra("Longitude");
            province = intent.getStringExtra("Provice");
            district = intent.getStringExtra("District");
            city = intent.getStringExtra("City");
            String addstr = intent.getStringExtra("Address");
            address.setText(addstr);
        }
    }

    @Override
    public void setListenner() {
        super.setListenner();
        // Both views route taps to onClick, which tells them apart by view id.
        openDate.setOnClickListener(this);
        imageView.setOnClickListener(this);

        // 客户类型
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android also reports the initial row once an adapter is set, so the first entry
                // is recorded even if the user never touches the spinner.
                channelId = list.get(position).getId();
                channelName = list.get(position).getName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // 客户状态
        custStatusSpinnerAdapter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                channelIdForStatus = custStatuslist.get(position).getId();
                channelNameForStatus = custStatuslist.get(position).getName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // ABC类型
        custAbcSpinnerAdapter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                channelIdForAbc = custAbclist.get(position).getId();
                channelNameForAbc = custAbclist.get(position).getName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        visitRateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                channelIdForRate = visitRateList.get(position).getId();
                channelNameForRate = visitRateList.get(position).getName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // 市场
        sCollectAddDealerMarketType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                marketTypeID = listMarketTpye.get(position).getId();
                marketTypeName = listMarketTpye.get(position).getName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    @Override
    public void initData() {
        super.initData();
        pointDao = new PointDao(opcApplication);
        title.setText(getString(R.string.point_new_agent));
        // Calendar.MONTH is zero-based, so a raw 2 is stored as month 3. The text has no zero
        // padding: month 3 and day 5 give "-3-5" after the year.
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        this.month = month + 1;
        openDate.setText(year + "-" + this.month + "-" + day);

        Intent intent = getIntent();
        if (intent != null) {
            // Only the values "PointListActivity" and "MyCustom" change navigation in back() and
            // onKeyDown; any other value just finishes the screen.
            activity = intent.getStringExtra("Activity");
        }
        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... params) {
                // The lists stay null until this task finishes. The spinners only get adapters in
                // onPostExecute, so no listener can index a null list before then.
                EnumDao edao = new EnumDao(opcApplication);
                list = edao.getEnumByTypeCode("AgentCustClass");
                custStatuslist = edao.getEnumByTypeCode("AgentCustStatus");
                visitRateList = edao.getEnumByTypeCode("VisitFreq");
                custAbclist = edao.getEnumByTypeCode("AgentCustABC");
                listMarketTpye = edao.getEnumByTypeCode("Market");
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Dismissing only while the activity is alive avoids touching a dialog whose
                // window is going away.
                if (!isFinishing()) {
                    dialog.dismiss();
                }
                // Names and adapter come from the same list, so the spinner's name list and its
                // rows stay in the same order.
                custStatusSpinnerAdapter.setList(getData(custStatuslist));
                custStatusSpinnerAdapter.setAdapter(fillSpinner(custStatuslist));
                visitRateSpinner.setList(getData(visitRateList));
                visitRateSpinner.setAdapter(fillSpinner(visitRateList));
                custAbcSpinnerAdapter.setList(getData(custAbclist));
                custAbcSpinnerAdapter.setAdapter(fillSpinner(custAbclist));
                spinner.setList(getData(list));
                spinner.setAdapter(fillSpinner(list));

                sCollectAddDealerMarketType.setList(getData(listMarketTpye));
                sCollectAddDealerMarketType.setAdapter(fillSpinner(listMarketTpye));

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Created only if onClick has not already made it, so a single dialog instance is
                // shared.
                if (dialog == null) {
                    dialog = new CustomProgressDialog(ClientAddDealerActivity.this);
                    dialog.setMessage(getResources().getString(R.string.waiting));
                }
                dialog.show();

            }

        }.execute();//执行doInBackground

    }

    /**
     * Returns the display names in list order. An empty list gives an empty result.
     */
    private ArrayList<String> getData(List<TypeCodeEnum> list) {
        ArrayList<String> listNames = new ArrayList<String>();
        for (TypeCodeEnum c : list) {
            listNames.add(c.getName());
        }
        return listNames;
    }

    @Override
    public void back(View view) {
        // Reopens the caller with a refresh flag: the point list gets "IsNeedFresh" and the main
        // screen gets "RefreshPointList". A null or unknown tag only finishes.
        if (activity != null && activity.equals("PointListActivity")) {

            Intent intent = new Intent(this, PointListActivity.class);
            intent.putExtra("Activity", "IsNeedFresh");
            startActivity(intent);
        } else if (activity != null && activity.equals("MyCustom")) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("Activity", "RefreshPointList");
            startActivity(intent);
        }
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_one_button_ok:
                // Both checks break before the progress dialog is shown, so a rejected tap leaves
                // no spinner on screen.
                if (!DisplayUtil.isConnect(opcApplication)) {
                    showToast("请检查网络连接");
                    break;
                }
                // The name is trimmed, so a name of only spaces is rejected here. The position
                // button's check does not trim.
                if (pointName.getText().toString().trim().equals("")) {
                    showToast("客户名称不能为空");
                    break;
                }
                if (dialog == null) {
                    dialog = new CustomProgressDialog(this);
                    dialog.setMessage(getResources().getString(R.string.waiting));
                }
                dialog.show();
                // A fresh Point is built on each tap, so every field reflects the current form and
                // the cached selections.
                point = new Point();
                if (pointId != null) {
                    point.setId(pointId);
                }
                // The id is generated once and then kept, so a second tap after a failed or
                // repeated save refers to the same record.
                if (id == null) {
                    id = UUID.randomUUID().toString();
                }
                point.setId(id);
                point.setAddress(address.getText().toString());
                // Spinner-derived values are null if their enum list was empty and no selection
                // was ever reported.
                point.setChannelName(channelName);
                point.setChannelId(channelId);
                point.setAbcId(channelIdForAbc);
                point.setAbcName(channelNameForAbc);
                point.setStatusName(channelNameForStatus);
                point.setStatusId(channelIdForStatus);
                point.setLatitude(bdLat);
                point.setLongitude(bdLon);
                point.setDescription(description.getText().toString());// 描述
                point.setLinkPerson(linkName.getText().toString());// 联系人

                point.setName(pointName.getText().toString());
                point.setWeiXin(weixin.getText().toString());// weixin
                point.setQq(qq.getText().toString());// qq
                point.setTelePhone(telPhone.getText().toString());
                point.setProvince(province);
                point.setCity(city);
                point.setCounty(district);
                point.setCoverArea(coverArea.getText().toString());// 覆盖面积
                point.setOpenDate(openDate.getText().toString());// 开业时间
                // Seg1 and Seg2 carry the visit-rate id and name. fillData matches Seg1 against
                // visitRateList to reselect the rate.
                point.setSeg1(channelIdForRate);//拜访频率
                point.setSeg2(channelNameForRate);
                point.setMarketID(marketTypeID);
                point.setMarketName(marketTypeName);
                point.setVisitSeq(visitSeq.getText().toString());//拜访次序
                point.setMobilePhone(mobilePhone.getText().toString());//手机
                // Fixed defaults for a new record: not deleted, valid, a placeholder last-visit
                // date and business type "01".
                point.setIsDelete("0");
                point.setIsValid("1");
                point.setLastVisit("1990-01-01");
                point.setCreatedOn(AllDate.get24DateTime());
                // The MMS flag is stored as the Chinese yes/no text rather than a boolean.
                point.setIsMMS(cb_ismm.isChecked() ? "是" : "否");
                point.setBizType("01");
                point.setLeader(et_fzren.getText().toString());//负责人
                point.setLeaderPhone(et_fzren_tel.getText().toString());//负责人电话
                point.setEmployeeId(Header.getInstance(opcApplication).getEmployeeId());
                point.setErrorInfo("");
                // These name the server and method that OpcLoadData calls. The response class is
                // given by its name, and after() casts the result to FindPointResponse.
                point.setMethorName("Save");
                point.setServerName("pointserver");
                // The activity is the LoadDataFromServer callback, so the reply is delivered to
                // after().
                new OpcLoadData<FindPointResponse>(this, opcApplication, "com.dortalio.response.FindPointResponse")
                        .execute(point);
                break;
            case R.id.collecting_clientadd_posAddr:
                // The position screen needs a non-empty name, but untrimmed, so spaces pass this
                // check.
                if (pointName.getText().toString().equals("")) {
                    showToast("名称不能为空");
                    break;
                }

                Intent i = new Intent(ClientAddDealerActivity.this, ClientInfoPositionMotifyActivity.class);
                // An empty PointId is sent because the record may not exist yet. The current
                // coordinates, city and address let the position screen start from what is already
                // known.
                i.putExtra("PointId", "");
                i.putExtra("BdLon", bdLon);
                i.putExtra("BdLat", bdLat);
                i.putExtra("City", city);
                i.putExtra("BdAddress", address.getText().toString());
                i.putExtra("Activity", "ClientAddDealerActivity");
                startActivity(i);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.collecting_clientadd_openDate://开业日期
                // Activity.showDialog(int) calls onCreateDialog only on the first request for an
                // id. Later opens reuse the same picker, which keeps its last chosen date.
                showDialog(1);
                break;
            default:
                break;
        }

    }

    /**
     * Left empty because onClick already shows the progress dialog before the request starts.
     */
    @Override
    public void before() {

    }

    @Override
    public void after(Object t) {
        if (!isFinishing()) {
            dialog.dismiss();
        }
        // A null reply only dismisses the dialog; no message is shown.
        if (t != null) {
            FindPointResponse result = (FindPointResponse) t;
            // Status "1" stores the point as sent. Status "10" stores the server's returned point
            // and refills the form from it. Any other status shows the server's message and stores
            // nothing.
            if ("1".equals(result.getStatus()) || "10".equals(result.getStatus())) {
                if ("10".equals(result.getStatus())) {
                    point = result.getResult();
                    // An empty last-visit value is replaced with the same placeholder that onClick
                    // sets on new records.
                    if (point.getLastVisit().equals("")) {
                        point.setLastVisit("1990-01-01");
                    }
                    pointDao.saveOrReplace(point);
                    fillData();
                } else {
                    pointDao.saveOrReplace(point);
                }
                // For product type "FMCG" the user is offered a visit using the server's message.
                // Otherwise a toast confirms the save and the screen stays open.
                String type = Header.getInstance(opcApplication).getProductType();
                if (type != null && type.equals("FMCG") && !isFinishing()) {
                    showDialog(result.getMsg());
                } else {
                    showToast("保存成功");
                }
            } else {
                showToast(result.getMsg());
            }

        }
    }

    /**
     * Copies the server's point into the cached fields and the form, rebuilds four spinner
     * adapters, and reselects each spinner by matching stored ids against the enum lists.
     */
    protected void fillData() {
        id = point.getId();
        bdLat = point.getLatitude();
        bdLon = point.getLongitude();
        province = point.getProvince();
        city = point.getCity();
        district = point.getCounty();
        pointName.setText(point.getName());
        telPhone.setText(point.getTelePhone());
        linkName.setText(point.getLinkPerson());
        qq.setText(point.getQq());
        weixin.setText(point.getWeiXin());
        description.setText(point.getDescription());
        coverArea.setText(point.getCoverArea());
        openDate.setText(point.getOpenDate());
        mobilePhone.setText(point.getMobilePhone());

        address.setText(point.getAddress());
        et_fzren.setText(point.getLeader());//负责人
        et_fzren_tel.setText(point.getLeaderPhone());//负责人电话
        // This updates the Point object only; it does not change anything in the form.
        point.setEmployeeId(Header.getInstance(opcApplication).getEmployeeId());

        // Positions are captured first because setting a new adapter resets the spinner's
        // selection.
        int statusPos = custStatusSpinnerAdapter.getSelectedItemPosition();
        int ratePos = visitRateSpinner.getSelectedItemPosition();
        int abcPos = custAbcSpinnerAdapter.getSelectedItemPosition();
        int typePos = spinner.getSelectedItemPosition();
        custStatusSpinnerAdapter.setAdapter(fillSpinner(custStatuslist));
        visitRateSpinner.setAdapter(fillSpinner(visitRateList));
        custAbcSpinnerAdapter.setAdapter(fillSpinner(custAbclist));
        spinner.setAdapter(fillSpinner(list));
        // The previous rows are chosen again so an unmatched id keeps the earlier choice.
        custStatusSpinnerAdapter.setSelection(statusPos);
        visitRateSpinner.setSelection(ratePos);
        custAbcSpinnerAdapter.setSelection(abcPos);
        spinner.setSelection(typePos);

        // The first id match wins. The cached id and name are set directly, so they are correct
        // even before the spinner reports the new selection.
        for (TypeCodeEnum c : list) {
            if (point.getChannelId() != null && point.getChannelId().equals(c.getId())) {
                spinner.setSelection(list.indexOf(c));
                channelId = c.getId();
                channelName = c.getName();
                break;
            }
        }

        for (TypeCodeEnum c : custStatuslist) {
            if (point.getStatusId() != null && point.getStatusId().equals(c.getId())) {
                custStatusSpinnerAdapter.setSelection(custStatuslist.indexOf(c));
                channelIdForStatus = c.getId();//状态id
                channelNameForStatus = c.getName();
                break;
            }
        }

        for (TypeCodeEnum c : custAbclist) {
            if (point.getAbcId() != null && point.getAbcId().equals(c.getId())) {
                custAbcSpinnerAdapter.setSelection(custAbclist.indexOf(c));
                channelIdForAbc = c.getId();
                channelNameForAbc = c.getName();
                break;
            }
        }

        for (TypeCodeEnum c : visitRateList) {
            if (point.getSeg1() != null && point.getSeg1().equals(c.getId())) {
                visitRateSpinner.setSelection(visitRateList.indexOf(c));
                channelIdForRate = c.getId();//拜访频率
                channelNameForRate = c.getName();
                break;
            }
        }

        // The market spinner keeps its existing adapter; only its selection and cached pair
        // change.
        for (TypeCodeEnum c : listMarketTpye) {
            String cMarketID = point.getMarketID();// 市场类型
            if (cMarketID != null && cMarketID.equals(c.getId())) {
                sCollectAddDealerMarketType.setSelection(listMarketTpye.indexOf(c));
                marketTypeID = c.getId();
                marketTypeName = c.getName();
                break;
            }
        }
    }

    /**
     * A plain subclass that passes every argument straight to DatePickerDialog.
     */
    private class MyDatePickerDialog extends DatePickerDialog {

        public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
        }
    }

    /**
     * Date used to seed the picker, set in initData. month here is one-based.
     */
    int year;
    int day;
    int month;
    MyDatePickerDialog myDatePickerDialog;

    @Override
    protected Dialog onCreateDialog(int id) {

        // The id argument is ignored, and a date picker is built for any id. With month 3 the
        // picker gets index 2; choosing index 2 writes 2 + 1 = 3 back.
        myDatePickerDialog = new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                openDate.setText(new StringBuilder().append(year)
                        .append("-").append((monthOfYear + 1)).append("-").append((dayOfMonth)));
            }
        }, year, month - 1, day);
        return myDatePickerDialog;
    }

    /**
     * 填充类型下拉框
     */
    @SuppressLint({"InflateParams", "ViewHolder"})
    private ArrayAdapter fillSpinner(final List<TypeCodeEnum> myList) {
        // getView inflates a new row on every call and shows the enum name taken from myList at
        // that position.
        ArrayAdapter adapter = new ArrayAdapter(this,
                R.layout.opc_spinner_item_bg, myList) {
            @Override
            public android.view.View getView(int position, View convertView,
                                             ViewGroup parent) {
                TypeCodeEnum type = myList.get(position);
                View view = getLayoutInflater().inflate(
                        R.layout.opc_spinner_item_bg, null);

                TextView text = (TextView) view.findViewById(R.id.opc_spinner_item_bg_name);
                text.setText(type.getName());
                return view;
            }
        };
        return adapter;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same routing as back(View) before the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (activity != null && activity.equals("PointListActivity")) {
                Intent intent = new Intent(this, PointListActivity.class);
                intent.putExtra("Activity", "IsNeedFresh");
                startActivity(intent);
            } else if (activity != null && activity.equals("MyCustom")) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("Activity", "RefreshPointList");
                startActivity(intent);
            }
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A separate overload from Activity.showDialog(int). The first call builds the prompt with
     * saveMsg, and later calls reshow that same prompt.
     */
    void showDialog(String saveMsg) {
        if (lDialog == null) {
            lDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            lDialog.setContentView(R.layout.exit);
            Button ok = (Button) lDialog.findViewById(R.id.exit_ok);
            TextView title = (TextView) lDialog.findViewById(R.id.exit_sign);
            TextView textview = (TextView) lDialog.findViewById(R.id.office_dialog_text);
            // The title is blanked so only the message and the two buttons are visible.
            title.setText("");

            textview.setText(saveMsg + "，开始拜访吗？");
            Button cannel = (Button) lDialog.findViewById(R.id.exit_canel);
            lDialog.show();
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    lDialog.cancel();
                    Intent intent = new Intent(ClientAddDealerActivity.this, VisitStepActivity.class);
                    intent.putExtra("Activity", "ClientAddActivity");
                    // The id is stored both in preferences and on the application object, so the
                    // visit steps can find the current point. commit writes synchronously before
                    // the next screen starts.
                    SharedPreferences pre = getSharedPreferences("CurrentPointId", Context.MODE_PRIVATE);
                    pre.edit().putString("CurrentPointId", id).commit();
                    opcApplication.currentPointId = id;
                    startActivity(intent);
                    finish();
                }
            });
            cannel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancelling closes the prompt and also finishes this screen, because the
                    // record is already saved.
                    lDialog.cancel();
                    finish();
                }
            });
        } else {
            lDialog.show();
        }
    }
}
