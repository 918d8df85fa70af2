/*
 * Lets a user review a monthly report task: the task id comes from the "DynamicId" intent extra or
 * saved state, getInfo fetches the task with a "Find" request, and after() lists its work items
 * and stores the task through DynamicDao on a background thread. A two-page ViewPager shows the
 * review form (page 0) and a SelectLinkPersonPage2 view (page 1). Work items are added, edited and
 * deleted through one shared dialog, keeping the items list and the layItem children in the same
 * order. Submitting sends a "Reply" request and, when the server answers "1", opens
 * DynamicReplyActivity and finishes; back navigation opens the same activity.
 */
package com.dortalio.opc.oa.workrep;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.adapter.ViewPagerListAdapter;
import com.dortalio.dao.DynamicDao;
import com.dortalio.entity.Header;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.WorkItemView;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.InputForDealTotalAdapter;
import com.dortalio.opc.common.SelectPersonActivity;
import com.dortalio.opc.oa.DynamicReplyActivity;
import com.dortalio.opc.oa.SelectLinkPersonPage2;
import com.dortalio.pojo.Contracts;
import com.dortalio.pojo.Dynamic;
import com.dortalio.pojo.OpcEnum;
import com.dortalio.pojo.WorkItem;
import com.dortalio.request.FindByIdRequest;
import com.dortalio.request.ReplyRequest;
import com.dortalio.response.FindDynamicByIdResponse;
import com.dortalio.response.SaveResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 月报点评页面
 *
 */
public class AuditMonthActivity extends SelectPersonActivity implements
        LoadDataFromServer {

    EditText et_info;
    EditText info;
    Button bt_add;
    int year;
    int month;
    int day;
    LinearLayout layItem;
    CheckBox radio;
    CheckBox radioNext;
    CheckBox noradio;
    /**
     * Reply type sent by saveInfo: "1" by default, switched to "6" in onClick when radioNext is
     * checked at submit time.
     */
    String replyType = "1";
    /**
     * Task id used by the Find and Reply requests and passed on to DynamicReplyActivity; it is
     * kept across recreation under the key "DynamicId".
     */
    String dynamicId;
    /**
     * Name of the calling screen from the "PreActivity" extra, forwarded as the "Activity" extra
     * whenever this screen hands over to DynamicReplyActivity.
     */
    String activity;
    Button bt_ok;
    Button bt_cannel;
    /**
     * Shared by showDialog and showDialogForMotify; it is built once by whichever runs first, and
     * both reuse the same view fields (bt_ok, et_info, rt_*, tv_define_date).
     */
    public Dialog addDialog;
    RadioButton rt_all;
    RadioButton rt_every_day;
    RadioButton rt_m_end;
    RadioButton rt_else;
    LinearLayout radioGroup;
    TextView tv_date;
    TextView tv_define_date;
    View page1;
    View page2;
    List<View> listViews;
    SelectLinkPersonPage2 sp;
    /**
     * Progress dialog shown by before() and the save callback while a request runs.
     */
    CustomProgressDialog dialog;

    ListView inputListView;// 输入listview
    InputForDealTotalAdapter inputadapter;
    TextView inputTitle;
    RelativeLayout inputRelativeLayout;

    /**
     * Work items in display order; index i matches child i of layItem, and saveInfo sends this
     * list as it stands.
     */
    List<WorkItem> items = new ArrayList<WorkItem>();
    LayoutInflater inflater;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with onRestoreInstanceState and onCreate so the task id survives activity
        // recreation.
        outState.putString("DynamicId", dynamicId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 当屏幕转屏时

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Read again here in addition to onCreate; both use the same key, so the value is the
        // same.
        dynamicId = savedInstanceState.getString("DynamicId");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restored before super.onCreate so dynamicId is already set while super.onCreate runs;
        // initData falls back to it when the intent carries no "DynamicId".
        if (savedInstanceState != null) {
            dynamicId = savedInstanceState.getString("DynamicId");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findView() {
        // The pager and page1 views are looked up after this layout is set; page1 is inflated
        // separately below.
        setContentView(R.layout.oa_dynamic_approve_commit);

        // 实例化 ViewPage
        mPager = (ViewPager) findViewById(R.id.office_viewPager);
        inflater = LayoutInflater.from(this);

        mPager = (ViewPager) findViewById(R.id.office_viewPager);
        inflater = LayoutInflater.from(this);

        // Inflated with no parent; the ViewPagerListAdapter places it in the pager as page 0.
        page1 = inflater.inflate(R.layout.oa_workrep_week_approve, null);
        sp = new SelectLinkPersonPage2(this);
        page2 = sp.getView();

        // These views live inside page1, so they are found on page1 rather than through the
        // activity's findViewById.
        info = (EditText) page1.findViewById(R.id.office_note_add_info);
        radioGroup = (LinearLayout) page1.findViewById(R.id.pifu_radioGroup);
        choice = (Button) page1.findViewById(R.id.approve_commit_choice);

        radio = (CheckBox) page1.findViewById(R.id.pifu_agree);
        radioNext = (CheckBox) page1.findViewById(R.id.pifu_agree_next);
        noradio = (CheckBox) page1.findViewById(R.id.pifu_noagree);

        bt_add = (Button) page1.findViewById(R.id.bt_add);
        title = (TextView) page1.findViewById(R.id.top_one_button_title);
        topButton = (Button) page1.findViewById(R.id.top_one_button_ok);
        layItem = (LinearLayout) page1.findViewById(R.id.lay_items);

        // Order matters: index 0 is the review form and index 1 is page2, which is the index that
        // MyOnPageChangeListener and the approve_commit_choice click rely on.
        listViews = new ArrayList<View>();
        listViews.add(page1);
        listViews.add(page2);
        mPager.setAdapter(new ViewPagerListAdapter(listViews,
                AuditMonthActivity.this));

        mPager.setCurrentItem(0);// 设置当前显示标签页为第一页

        // Full-screen translucent dialog holding the job list; both of its buttons and the list
        // rows are handled in onClick by view id.
        edialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar);
        edialog.setContentView(R.layout.inputfordealtotal);
        Button cannel = (Button) edialog
                .findViewById(R.id.inputForDealTotal_cannel);
        Button button = (Button) edialog
                .findViewById(R.id.inputForDealTotal_ok);
        inputTitle = (TextView) edialog
                .findViewById(R.id.inputForDealTotal_title);
        inputListView = (ListView) edialog
                .findViewById(R.id.inputForDealTotal_listView);
        inputRelativeLayout = (RelativeLayout) edialog
                .findViewById(R.id.inputForDealTotal_RelativeLayout);

        cannel.setOnClickListener(this);
        button.setOnClickListener(this);
        inputTitle.setText(getResources().getString(R.string.org_job));

        // Created up front so after() can call isShowing on it; before() recreates it only if it
        // is null.
        dialog = new CustomProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.waiting));
    }

    @Override
    public void setListenner() {
        super.setListenner();
        // 绑定 OnPageChangeListener
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        choice.setOnClickListener(this);
        bt_add.setOnClickListener(this);
        // The three check boxes act as one exclusive choice: each click handler forces the clicked
        // box back to checked, so clicking a checked box never leaves all three clear, and
        // unchecks the other two.
        noradio.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((CheckBox) v).setChecked(true);
                radio.setChecked(false);
                radioNext.setChecked(false);
            }
        });
        radio.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((CheckBox) v).setChecked(true);
                noradio.setChecked(false);
                radioNext.setChecked(false);
            }
        });
        radioNext.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((CheckBox) v).setChecked(true);
                radio.setChecked(false);
                noradio.setChecked(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int index;
        // Handled first by the superclass, then by view id below; ids not listed here fall through
        // the switch with no effect.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.inputForDealTotal_cannel:
                edialog.dismiss();
                break;
            case R.id.inputForDealTotal_ok:
                edialog.dismiss();
                break;
            case R.id.inputfordealtotal_item_radioButton:
            case R.id.inputfordealtotal_item_name:
                // Row views carry their position as an Integer tag, which indexes enumJobList; a
                // view without an Integer tag would throw here.
                index = (Integer) v.getTag();
                OpcEnum opcEnume = sp.enumJobList.get(index);
                jobId = opcEnume.getId();
                sp.position.setText(opcEnume.getName());
                // Leaves exactly the picked entry checked: every other entry that is not equal to
                // it is cleared, and then the adapter is refreshed with the updated list.
                opcEnume.setCkeck(true);
                for (OpcEnum o : sp.enumJobList) {
                    if (!o.equals(opcEnume)) {
                        o.setCkeck(false);
                    }
                }

                edialog.dismiss();
                updateInputListView(sp.enumJobList);
                // pageIndex goes back to 0 and isFirst to true before getList, so the list load
                // for the new job starts over from its first page.
                sp.pageIndex = 0;
                sp.isFirst = true;
                sp.getList();

                break;

            case R.id.approve_commit_choice:
                // Selecting this button forces the radioNext option and moves the pager to page 1,
                // which triggers MyOnPageChangeListener.onPageSelected(1).
                radioNext.setChecked(true);
                radio.setChecked(false);
                noradio.setChecked(false);
                mPager.setCurrentItem(1);
                break;
            case R.id.reply_progress_commit:
                if(radioNext.isChecked()){
                    replyType = "6";
                }else{
                    replyType = "1";
                }
                // falls through to submit
            case R.id.top_one_button_ok:
                // With radioNext checked, at least one entry in selectContactsListZ is required;
                // otherwise a "not null" toast is shown and nothing is sent. replyType is then set
                // again here, so both the finish button and reply_progress_commit end with the
                // same value.
                if (radioNext.isChecked()) {
                    if (sp.selectContactsListZ.size() == 0) {
                        showToast(String.format(getResources().getString(
                						R.string.not_null), getResources().getString(R.string.oa_shenpi_to)));
                        return;
                    }
                    replyType = "6";
                } else {
                    replyType = "1";
                }
                saveInfo();
                break;

            case R.id.bt_add:
                // et_info is null until showDialog has built the add dialog once; afterwards the
                // dialog's text, date label and radio choice are reset so a new item starts blank
                // with rt_all selected.
                if (et_info != null) {
                    et_info.setText("");
                    tv_define_date.setText("其它");
                    rt_all.setChecked(true);
                }
                showDialog();
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Calendar.MONTH is zero-based, so one is added to store a 1–12 month; onCreateDialog
        // subtracts it again for the date picker. For example, a raw month value of 2 is stored as
        // 3.
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        month += 1;

        topButton.setText(getResources().getString(R.string.finish));
        title.setText(getResources().getString(R.string.oa_step_approve));
        info.setHint(String.format(
        		getResources().getString(R.string.enter_hint),
        					getResources().getString(R.string.oa_step_approve_hint)));
        Intent intent = getIntent();
        // Intent extras win over restored values; a missing extra keeps the field's current value,
        // for example the dynamicId restored in onCreate.
        if (intent != null) {
            String dId = intent.getStringExtra("DynamicId");
            dId = dId == null ? dynamicId : dId;
            dynamicId = dId;
            String preActivity = intent.getStringExtra("PreActivity");
            preActivity = preActivity == null ? activity : preActivity;
            activity = preActivity;
        }
        // Runs last so the request uses the dynamicId resolved just above.
        getInfo();

    }

    private void getInfo() {
        FindByIdRequest request = new FindByIdRequest();
        request.setId(dynamicId);
        request.setMethorName("Find");
        request.setServerName("taskserver");
        // Passing this registers the activity as the LoadDataFromServer callback, so before() and
        // after() below bracket this request; the class name string names the response type to
        // build.
        OpcLoadData<FindDynamicByIdResponse> opcLoadData = new OpcLoadData<FindDynamicByIdResponse>
                (this,opcApplication,"com.dortalio.response.FindDynamicByIdResponse");
        opcLoadData.execute(request);
    }

    @Override
    public void before() {
        // Guards against a dialog that has not been created yet, then shows the progress dialog
        // while the Find request runs.
        if (dialog == null) {
            dialog = new CustomProgressDialog(this);
            dialog.setMessage(getResources().getString(R.string.waiting));
        }
        dialog.show();
    }

    @Override
    public void after(Object t) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // A null result only dismisses the progress dialog. Otherwise each returned work item goes
        // through addItem, so it joins items and gets a view and handlers like a manually added
        // one.
        if (t != null) {
            final FindDynamicByIdResponse response = (FindDynamicByIdResponse) t;
            final Dynamic dynamic = response.getResult();
            List<WorkItem> list = dynamic.getWorkItems();
            if (list != null) {
                for (WorkItem w : list) {
                    addItem(w);
                }
            }

            // The DynamicDao write runs off the UI thread with the current employee id from
            // Header; its outcome is not reported back to this screen.
            new Thread() {
                @Override
                public void run() {
                    DynamicDao dao = new DynamicDao(opcApplication);
                    dao.updateDynamic(dynamic, Header.getInstance(opcApplication).getEmployeeId());
                }
            }.start();
        }
    }

    @Override
    public void updateInputListView(List<OpcEnum> eList) {
        // The adapter is created on the first call; later calls swap in the new list and notify,
        // so the ListView keeps one adapter.
        if (inputadapter == null) {
            inputadapter = new InputForDealTotalAdapter(this, eList);
            inputListView.setAdapter(inputadapter);
        } else {
            inputadapter.setEnumList(eList);
            inputadapter.notifyDataSetChanged();
        }
    }

    @Override
    public void toPage1InitData() {
        // prepageNum is set to 1 before the preselection is rebuilt from the current choice.
        prepageNum = 1;
        // Every entry left over in preselector is unchecked on both flags before the list is
        // cleared, so no stale check marks remain.
        for (Contracts c : sp.preselector) {
            c.setCheck(false);
            c.setCheckZ(false);
        }
        sp.preselector.clear();
        // When selectType is "主送" the preselection is rebuilt from selectContactsListZ using the Z
        // flag, and orgButton and all are hidden; for any other value it is rebuilt from
        // selectContactsList using the plain flag, and those buttons are shown.
        if(selectType.equals("主送")){
            sp.orgButton.setVisibility(View.GONE);
            sp.all.setVisibility(View.GONE);
            for(Contracts c : sp.selectContactsListZ)
                c.setCheckZ(true);
            sp.preselector.addAll(sp.selectContactsListZ);
        }else{
            sp.orgButton.setVisibility(View.VISIBLE);
            sp.all.setVisibility(View.VISIBLE);
            for(Contracts c : selectContactsList)
                c.setCheck(true);
            sp.preselector.addAll(selectContactsList);
        }

        // Both views are refreshed only after preselector has been rebuilt, so they reflect the
        // new selection.
        sp.updateGalleyView();
        sp.updateListView();
    }

    private void saveInfo() {
        ReplyRequest request = new ReplyRequest();
        request.setWorkItems(items);
        request.setMethorName("Reply");
        request.setServerName("taskserver");
        request.setReply(info.getText().toString());
        request.setTaskId(dynamicId);
        // The "Reply" request carries the comment text, the current items, replyType and a result
        // of "0" when noradio is checked or "1" otherwise.
        request.setType(replyType);
        request.setResult(this.noradio.isChecked() ? "0" : "1");
        // Only the first entry of selectContactsListZ is sent as the employee id; with an empty
        // list no employee id is set.
        if (sp.selectContactsListZ.size() > 0){
            request.setEmployeeId(sp.selectContactsListZ.get(0).getId());
        }
        OpcLoadData<SaveResponse> opcLoadData = new OpcLoadData<SaveResponse>
                (new LoadDataFromServer<SaveResponse>() {
            @Override
            public void before() {
                if (dialog != null) {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }

            @Override
            public void after(SaveResponse t) {
                // The progress dialog is dismissed only while the activity is not finishing; a
                // null response leaves the screen as it is with no message.
                if(!isFinishing()){
                    dialog.dismiss();
                }
                if (t != null) {
                    if ("1".equals(t.getResult())) {
                        // On a "1" result the screen hands over to DynamicReplyActivity with
                        // StatusCode "00" and closes; any other result shows the toast "失败" and
                        // stays open.
                        Intent intent = new Intent(AuditMonthActivity.this,DynamicReplyActivity.class);
                        intent.putExtra("Activity", activity);
                        intent.putExtra("DynamicId", dynamicId);
                        intent.putExtra("DynamicType", getResources().getString(R.string.oa_month_report));
                        intent.putExtra("DynamicCode", "12");
                        intent.putExtra("StatusCode", "00");
                        startActivity(intent);
                        finish();
                    } else {
                        showToast("失败");
                    }
                }
            }


        },opcApplication, "com.dortalio.response.SaveResponse");
        opcLoadData.execute(request);
    }

    @Override
    public void back(View view) {
        // The toolbar back button opens the reply page with StatusCode "01" and the caller's name.
        Intent intent = new Intent(this,DynamicReplyActivity.class);
        intent.putExtra("DynamicId", dynamicId);
        intent.putExtra("DynamicType", getResources().getString(
				R.string.oa_month_report));
        intent.putExtra("DynamicCode", "12");
        intent.putExtra("StatusCode", "01");
        intent.putExtra("Activity", activity);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware back key opens DynamicReplyActivity with the same extras as back() except
        // that no StatusCode extra is put, and then still returns the superclass result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this,DynamicReplyActivity.class);
            intent.putExtra("DynamicId", dynamicId);
            intent.putExtra("DynamicType", getResources().getString(
					R.string.oa_month_report));
            intent.putExtra("DynamicCode", "12");
            intent.putExtra("Activity", activity);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    void showDialog() {
        // The dialog and its view references are built only on the first call; later calls just
        // show it again, unless the activity is finishing.
        if (addDialog == null) {
            addDialog = new Dialog(this,
                    android.R.style.Theme_Translucent_NoTitleBar);
            addDialog.setContentView(R.layout.oa_workrep_add_work_item_dialog);
            bt_ok = (Button) addDialog.findViewById(R.id.dialog_ok);
            et_info = (EditText) addDialog.findViewById(R.id.et_info);
            bt_cannel = (Button) addDialog.findViewById(R.id.dialog_cannel);

            rt_all = (RadioButton) addDialog.findViewById(R.id.rt_all);
            rt_every_day = (RadioButton) addDialog
                    .findViewById(R.id.rt_every_day);
            rt_m_end = (RadioButton) addDialog.findViewById(R.id.rt_m_end);
            rt_else = (RadioButton) addDialog.findViewById(R.id.rt_else);

            LinearLayout layout = (LinearLayout) addDialog
                    .findViewById(R.id.linearLayout);
            layout.setVisibility(View.VISIBLE);
            tv_define_date = (TextView) addDialog
                    .findViewById(R.id.tv_define_date);
            if (!isFinishing()) {
                addDialog.show();
            }
        } else {
            if (!isFinishing()) {
                addDialog.show();
            }
        }
        // Listeners are set again on every call, replacing those set by showDialogForMotify, so
        // the shared OK button always acts on the path that opened the dialog last.
        bt_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!isFinishing()) {
                    addDialog.cancel();
                }

                // The sequence number is items.size() + 1, read before addItem appends the item;
                // with two items already present the new one gets 3.
                WorkItem item = new WorkItem(items.size() + 1, et_info
                        .getText().toString());
                // The date text comes from whichever radio is checked: the three preset strings,
                // or else the free text in tv_define_date, which starts as "其它" until a date is
                // picked.
                if (rt_all.isChecked()) {
                    item.setDocDate(getResources()
                            .getString(R.string.oa_month_full));
                } else if (rt_every_day.isChecked()) {
                    item.setDocDate(getResources().getString(
                            R.string.oa_month_day));
                } else if (rt_m_end.isChecked()) {
                    item.setDocDate(getResources().getString(
                            R.string.oa_month_last));
                } else {
                    item.setDocDate(tv_define_date.getText().toString());
                }
                addItem(item);
            }
        });

        bt_cannel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!isFinishing()) {
                    addDialog.cancel();
                }
            }
        });

        rt_else.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calls Activity.showDialog(int), not the no-argument method above; onCreateDialog
                // turns it into a date picker.
                showDialog(1111);
            }
        });
    }

    void showDialogForMotify(final WorkItem item, final WorkItemView itemview) {
        if (addDialog == null) {
            addDialog = new Dialog(this,
                    android.R.style.Theme_Translucent_NoTitleBar);
            addDialog.setContentView(R.layout.oa_workrep_add_work_item_dialog);
            LinearLayout layout = (LinearLayout) addDialog
                    .findViewById(R.id.linearLayout);
            layout.setVisibility(View.VISIBLE);
            bt_ok = (Button) addDialog.findViewById(R.id.dialog_ok);
            rt_all = (RadioButton) addDialog.findViewById(R.id.rt_all);
            rt_every_day = (RadioButton) addDialog
                    .findViewById(R.id.rt_every_day);
            rt_m_end = (RadioButton) addDialog.findViewById(R.id.rt_m_end);
            rt_else = (RadioButton) addDialog.findViewById(R.id.rt_else);
            et_info = (EditText) addDialog.findViewById(R.id.et_info);
            bt_cannel = (Button) addDialog.findViewById(R.id.dialog_cannel);
            tv_define_date = (TextView) addDialog
                    .findViewById(R.id.tv_define_date);
        }

        // The dialog is filled after it is shown, so reopening it for another item replaces the
        // previous text and choice.
        if (!isFinishing()) {
            addDialog.show();
        }

        et_info.setText(item.getInfo());
        // A null doc date is treated like the full-month string; only a value that matches none of
        // the three preset strings is shown as a custom date with rt_else checked.
        if (item.getDocDate() == null
                || item.getDocDate().equals(
						getResources().getString(R.string.oa_month_full))) {
            tv_define_date.setText(getResources().getString(R.string.other));
            rt_all.setChecked(true);
        } else if (item.getDocDate().equals(
                getResources().getString(R.string.oa_month_day))) {
            tv_define_date.setText(getResources().getString(R.string.other));
            rt_every_day.setChecked(true);
        } else if (item.getDocDate().equals(
                getResources().getString(R.string.oa_month_last))) {
            tv_define_date.setText(getResources().getString(R.string.other));
            rt_m_end.setChecked(true);
        } else {
            tv_define_date.setText(item.getDocDate());
            rt_else.setChecked(true);
        }

        bt_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!isFinishing()) {
                    addDialog.cancel();
                }
                // Edits the same WorkItem object that items holds, so saveInfo later sends the
                // edited values; only the info and date text of the row view are updated, and its
                // sequence number stays unchanged.
                if (rt_all.isChecked()) {
                    item.setDocDate(getResources().getString(
							R.string.oa_month_full));
                } else if (rt_every_day.isChecked()) {
                    item.setDocDate(getResources().getString(
							R.string.oa_month_day));
                } else if (rt_m_end.isChecked()) {
                    item.setDocDate(getResources().getString(
							R.string.oa_month_last));
                } else {
                    item.setDocDate(tv_define_date.getText()
                            .toString());
                }
                item.setInfo(et_info.getText().toString());
                itemview.getTv_info().setText(item.getInfo());
                itemview.getTv_date().setText(item.getDocDate());
            }
        });

        bt_cannel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!isFinishing()) {
                    addDialog.cancel();
                }
            }
        });

        rt_else.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(1111);
            }
        });
    }

    private void addItem(final WorkItem item) {
        items.add(item);
        final WorkItemView itemview = new WorkItemView(
                AuditMonthActivity.this, item, "");
        // Inserting at items.size() - 1 keeps each item view at the same child index as its item
        // in items, which the delete handler relies on when it looks views up with getChildAt.
        layItem.addView(itemview, items.size() - 1);
        itemview.getIv_delete().setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // After removal every remaining item is renumbered from its list position,
                        // and its view's sequence text is updated to match; deleting the second of
                        // three items makes the third one 2.
                        items.remove(item);
                        layItem.removeView(itemview);
                        for (WorkItem i : items) {
                            i.setSeqNum(items.indexOf(i) + 1);
                            WorkItemView view = (WorkItemView) layItem
                                    .getChildAt(items.indexOf(i));
                            view.getTv_seg().setText(
                                    (items.indexOf(i) + 1) + "");
                        }
                    }
                });

        // The edit button and taps on the info or date text all open the same edit dialog for this
        // item and its view.
        itemview.getBt_motify().setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        showDialogForMotify(item, itemview);
                    }
                });
        itemview.getTv_info().setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        showDialogForMotify(item, itemview);
                    }
                });
        itemview.getTv_date().setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        showDialogForMotify(item, itemview);
                    }
                });

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The id is ignored, so every dialog id yields this date picker. The Activity keeps the
        // dialog after its first creation, so the initial date is the one from initData when it is
        // first opened.
        return new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // monthOfYear is zero-based, so a picked value of 2 is written as 3; month
                        // and day are joined with "-" and no zero padding.
                        String date = year + "-" + (monthOfYear + 1) + "-"
                                + dayOfMonth;

                        tv_define_date.setText(date);
                    }
                }, year, month - 1, day);

    }

    private class MyOnPageChangeListener implements
            ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Only page 1 is handled: its buttons are set for the current selectType, then the
            // page runs initData on its first visit and toPage1InitData on later visits, based on
            // isInited.
            switch (arg0) {
                case 1:
                    if(selectType.equals("主送")){
                        sp.orgButton.setVisibility(View.GONE);
                        sp.all.setVisibility(View.GONE);
                    }else{
                        sp.orgButton.setVisibility(View.VISIBLE);
                        sp.all.setVisibility(View.VISIBLE);
                    }
                    if(sp.isInited){
                        toPage1InitData();
                    }else{
                        sp.initData();
                    }
                    break;
            }
        }

    }
}
