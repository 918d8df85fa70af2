/*
 * Shows a monthly report and lets the user reply to it. It loads the report by id from
 * "taskserver" and shows its work items as editable rows. The user picks agree, disagree or
 * forward, then the reply goes back to the server as a "Reply" request. A two-page ViewPager holds
 * the reply form (index 0) and a contact selector built by SelectLinkPersonPage2 (index 1). The
 * list `items` and the child views of `layItem` must stay in the same order, because row numbers
 * come from list positions. findView must run before setListenner and initData, since those use
 * the views it assigns.
 */
package com.dortalio.opc.office;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.dortalio.myview.WorkItemView;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.InputForDealTotalAdapter;
import com.dortalio.opc.common.SelectPersonActivity;
import com.dortalio.opc.message.DynamicReplyActivity;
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

public class AuditMonthActivity extends SelectPersonActivity implements LoadDataFromServer {
    /**
     * Id of the report being answered. It comes from the "DynamicId" intent extra or from saved
     * state. It is sent in both the Find and Reply requests and passed back to
     * DynamicReplyActivity.
     */
    String dynamicId;
    /**
     * Sent as the reply type: "6" when the forward box is checked at submit time, otherwise "1".
     */
    String replyType = "1";
    LinearLayout radioGroup;
    /**
     * These three boxes act as one single-choice group through their click listeners. The reply
     * result is "0" only when noradio is checked.
     */
    CheckBox radio, noradio, radioNext;
    EditText info;
    LinearLayout layItem;
    ListView inputListView;
    InputForDealTotalAdapter inputadapter;
    RelativeLayout inputRelativeLayout;

    TextView inputTitle;
    //保存所有子任务
    List<WorkItem> items = new ArrayList<WorkItem>();
    //添加子任务对话框
    public Dialog addDialog;
    ProgressDialog dialog;
    EditText et_info;
    Button bt_add, bt_ok, bt_cannel;
    RadioButton rt_all, rt_every_day, rt_m_end, rt_else;
    LayoutInflater inflater;
    //pager初始化
    View page1;
    View page2;
    List<View> listViews;
    /**
     * Previous screen name from the "PreActivity" extra; it is returned as the "Activity" extra
     * after a successful save and on the back key.
     */
    String activity;
    SelectLinkPersonPage2 sp;
    TextView tv_date;
    TextView tv_define_date;
    //选择日期
    int year;
    int month;
    int day;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the id so a recreated screen reloads the same report.
        outState.putString("DynamicId", dynamicId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the id after the system recreates the screen, such as after process death.
        dynamicId = savedInstanceState.getString("DynamicId");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the saved id before super.onCreate runs. initData falls back to this value when
        // the intent has no DynamicId extra.
        if (savedInstanceState != null) dynamicId = savedInstanceState.getString("DynamicId");
        super.onCreate(savedInstanceState);

    }

    @Override
    public void findView() {
        // The form page is inflated here, and the selector page comes from SelectLinkPersonPage2.
        // Both are put into the pager below.
        setContentView(R.layout.activity_approve_commit);
        mPager = (ViewPager) findViewById(R.id.office_viewPager);
        inflater = LayoutInflater.from(this);
        mPager = (ViewPager) findViewById(R.id.office_viewPager);
        inflater = LayoutInflater.from(this);
        page1 = inflater.inflate(R.layout.activity_audit_week, null);
        sp = new SelectLinkPersonPage2(this);
        page2 = sp.getView();
//================================================
        //Page1
        info = (EditText) page1.findViewById(R.id.office_note_add_info);
        radioGroup = (LinearLayout) page1.findViewById(R.id.pifu_radioGroup);
        choice = (Button) page1.findViewById(R.id.approve_commit_choice);
        radio = (CheckBox) page1.findViewById(R.id.pifu_agree);
        radioNext = (CheckBox) page1.findViewById(R.id.pifu_agree_next);
        noradio = (CheckBox) page1.findViewById(R.id.pifu_noagree);
        bt_add = (Button) page1.findViewById(R.id.bt_add);
        back = (Button) page1.findViewById(R.id.top_one_button_back);
        title = (TextView) page1.findViewById(R.id.top_one_button_title);
        topButton = (Button) page1.findViewById(R.id.top_one_button__ok);
        layItem = (LinearLayout) page1.findViewById(R.id.lay_items);
        // The order added here sets the pager indices: 0 is the form and 1 is the selector. The
        // choice button and onPageSelected depend on this.
        listViews = new ArrayList<View>();
        listViews.add(page1);
        listViews.add(page2);
        mPager.setAdapter(new ViewPagerListAdapter(listViews, this));
        mPager.setCurrentItem(0);
//================================================
        //inputTitle
        edialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        edialog.setContentView(R.layout.inputfordealtotal);
        Button cannel = (Button) edialog.findViewById(R.id.inputForDealTotal_cannel);
        Button ok = (Button) edialog.findViewById(R.id.inputForDealTotal_ok);
        inputTitle = (TextView) edialog.findViewById(R.id.inputForDealTotal_title);
        inputListView = (ListView) edialog.findViewById(R.id.inputForDealTotal_listView);
        inputRelativeLayout = (RelativeLayout) edialog.findViewById(R.id.inputForDealTotal_RelativeLayout);
        cannel.setOnClickListener(this);
        inputTitle.setText("请选择职位");
        // One progress dialog serves both the load in before/after and the save in saveInfo.
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍等...");
    }

    @Override
    public void setListenner() {
        super.setListenner();
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        choice.setOnClickListener(this);
        bt_add.setOnClickListener(this);

        // Each box forces itself on, so clicking a checked box cannot clear it, and clears the
        // other two. This gives radio-button behaviour with CheckBox widgets.
        noradio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckBox) v).setChecked(true);
                radio.setChecked(false);
                radioNext.setChecked(false);
            }
        });
        radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckBox) v).setChecked(true);
                noradio.setChecked(false);
                radioNext.setChecked(false);
            }
        });

        radioNext.setOnClickListener(new View.OnClickListener() {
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
        // The base class handles the click first; the switch below then handles this screen's own
        // ids.
        super.onClick(v);
        switch (v.getId()) {
            // Falls into the next case, which works out replyType again. That keeps both submit
            // paths on the same forward check.
            case R.id.reply_progress_commit:
                if (radioNext.isChecked()) {
                    replyType = "6";
                } else {
                    replyType = "1";
                }
                // falls through to the save logic
            case R.id.top_one_button__ok:
                if (radioNext.isChecked()) {
                    // Forwarding needs at least one main recipient. With an empty selection, a
                    // toast appears and nothing is sent.
                    if (sp.selectContactsListZ.size() == 0) {
                        showToast("审批人不能为空");
                        return;
                    }
                    replyType = "6";
                } else {
                    replyType = "1";
                }
                saveInfo();
                break;
            case R.id.top_one_button_back:
                // Goes back to the reply list without saving, sending StatusCode "01", then closes
                // this screen.
                Intent intent = new Intent(AuditMonthActivity.this, DynamicReplyActivity.class);
                intent.putExtra("DynamicId", dynamicId);
                intent.putExtra("DynamicType", "月报");
                intent.putExtra("DynamicCode", "12");
                intent.putExtra("StatusCode", "01");
                intent.putExtra("Activity", "AuditWeekActivity");
                startActivity(intent);
                finish();
                break;
            case R.id.inputForDealTotal_ok:
            case R.id.inputForDealTotal_cannel:
                edialog.dismiss();
                break;
            case R.id.bt_add:
                // et_info is still null before the dialog is first built. On later opens the
                // reused dialog is reset to empty text, the "其它" date label and the full-month
                // option, which clears values left by an earlier edit.
                if (et_info != null) {
                    et_info.setText("");
                    tv_define_date.setText("其它");
                    rt_all.setChecked(true);
                }
                showDialog();
                break;
            case R.id.approve_commit_choice:
                // Choosing a recipient means forwarding, so the forward box is checked and the
                // pager moves to the selector page.
                radioNext.setChecked(true);
                radio.setChecked(false);
                noradio.setChecked(false);
                mPager.setCurrentItem(1);
                break;
            case R.id.inputfordealtotal_item_radioButton:
            case R.id.inputfordealtotal_item_name:
                // The row's tag holds its index in sp.enumJobList. The chosen position becomes
                // jobId, every other entry is unchecked, and the picker list is refreshed.
                int index = (Integer) v.getTag();
                OpcEnum opcEnume = sp.enumJobList.get(index);
                jobId = opcEnume.getId();//单选的Id
                sp.position.setText(opcEnume.getName());
                opcEnume.setCkeck(true);
                for (OpcEnum o : sp.enumJobList) {
                    if (!o.equals(opcEnume)) o.setCkeck(false);
                }
                edialog.dismiss();
                updateInputListView(sp.enumJobList);
                // Resets paging so getList loads contacts again from the first page after the
                // position changes.
                sp.pageIndex = 0;
                sp.isFirst = true;
                sp.getList();
        }
    }

    @Override
    public void initData() {
        super.initData();
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based: March returns 2, and month becomes 3.
        int m = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        month = m + 1;
        topButton.setText("完成");
        this.title.setText("计划批复");
        Intent intent = getIntent();
        if (intent != null) {
            // The intent extra wins. When it is missing, the value restored from saved state is
            // kept.
            String dId = intent.getStringExtra("DynamicId");
            if (dId == null) dId = dynamicId;
            dynamicId = dId;
            String a = intent.getStringExtra("PreActivity");
            if (a == null) a = activity;
            activity = a;
        }
        getInfo();
    }

    private void getInfo() {
        // Starts the async load. OpcLoadData calls before() and then after() on this activity, and
        // after() fills the rows.
        FindByIdRequest request = new FindByIdRequest();
        request.setId(dynamicId);
        request.setMethorName("Find");
        request.setServerName("taskserver");
        new OpcLoadData<FindDynamicByIdResponse>(this, opcApplication, "com.dortalio.response.FindDynamicByIdResponse").execute(request);
    }


    @Override
    public void before() {
        // Recreates the progress dialog if it is missing before it is shown.
        if(dialog==null){
            dialog=new ProgressDialog(this);
            dialog.setMessage("请稍等...");
        }
        dialog.show();
    }

    @Override
    public void after(Object t) {
        // The progress dialog is closed whatever the outcome. A null response adds no rows and
        // writes nothing locally.
        if(dialog.isShowing()){
            dialog.dismiss();
        }
        if (t != null) {
            FindDynamicByIdResponse response = (FindDynamicByIdResponse) t;
            final Dynamic dynamic = response.getResult();
            List<WorkItem> list = dynamic.getWorkItems();
            if (list != null) {
                // Each server work item is appended with addItem, so server order becomes row
                // order and sequence numbering.
                for (WorkItem w : list) {
                    addItem(w);
                }
            }
            // Writes the loaded report into the local database on a background thread, keyed by
            // the current employee id from Header.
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
        // The adapter is created once and then reused with the new list, so the ListView keeps the
        // same adapter.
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
        // Rebuilds the selector's preselection every time the page comes back. Every contact in
        // preselector loses both check flags first. The list is then refilled from the
        // main-recipient list when selectType is "主送", or from selectContactsList otherwise. Main
        // mode also hides the organisation and select-all buttons.
        prepageNum = 1;
        for (Contracts c : sp.preselector) {
            c.setCheck(false);
            c.setCheckZ(false);
        }
        sp.preselector.clear();
        if (selectType.equals("主送")) {
            sp.orgButton.setVisibility(View.GONE);
            sp.all.setVisibility(View.GONE);
            for (Contracts c : sp.selectContactsListZ) {
                c.setCheckZ(true);
            }
            sp.preselector.addAll(sp.selectContactsListZ);
        } else {
            sp.orgButton.setVisibility(View.VISIBLE);
            sp.all.setVisibility(View.VISIBLE);
            for (Contracts c : selectContactsList) {
                c.setCheck(true);
            }
            sp.preselector.addAll(selectContactsList);
        }
        sp.updateGalleyView();
        sp.updateListView();
    }

    //保存汇报人提交的数据
    private void saveInfo() {
        // Builds the reply from the form state: all current rows, the text, replyType and the
        // result code.
        ReplyRequest request = new ReplyRequest();
        request.setWorkItems(items);
        request.setMethorName("Reply");
        request.setServerName("taskserver");
        request.setReply(info.getText().toString());
        request.setTaskId(dynamicId);
        request.setType(replyType);
        // "0" only when disagree is checked. Agree, forward, or no box checked all send "1".
        request.setResult(noradio.isChecked() ? "0" : "1");
        //如果是转发的话，要保存转发人
        if (sp.selectContactsListZ.size() > 0) request.setEmployeeId(sp.selectContactsListZ.get(0).getId());
        new OpcLoadData<SaveResponse>(new LoadDataFromServer<SaveResponse>() {
            @Override
            public void before() {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void after(SaveResponse t) {
                // The dismiss is skipped when the screen is already finishing.
                if (!isFinishing()) {
                    dialog.dismiss();
                }
                if (t != null) {
                    // Server result "1" opens the reply list with StatusCode "00" and closes this
                    // screen. Any other result shows a failure toast. A null response does
                    // nothing.
                    if ("1".equals(t.getResult())) {
                        Intent intent = new Intent(AuditMonthActivity.this, DynamicReplyActivity.class);
                        intent.putExtra("Activity", AuditMonthActivity.this.activity);
                        intent.putExtra("DynamicId", dynamicId);
                        intent.putExtra("DynamicType", "月报");
                        intent.putExtra("DynamicCode", "12");
                        intent.putExtra("StatusCode", "00");
                        startActivity(intent);
                        AuditMonthActivity.this.finish();
                    } else {
                        showToast("失败");
                    }
                }
            }
        }, opcApplication, "com.dortalio.response.SaveResponse").execute(request);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the reply list and finishes this screen, then still passes the key on to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, DynamicReplyActivity.class);
            intent.putExtra("DynamicId", dynamicId);
            intent.putExtra("DynamicType", "月报");
            intent.putExtra("DynamicCode", "12");
            intent.putExtra("Activity", activity);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    void showDialog() {
        // The first call builds the dialog and looks up its widgets. Later calls only show it
        // again.
        if (addDialog == null) {
            addDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            addDialog.setContentView(R.layout.dialog_add_work_item);
            bt_ok = (Button) addDialog.findViewById(R.id.dialog_ok);
            et_info = (EditText) addDialog.findViewById(R.id.et_info);
            bt_cannel = (Button) addDialog.findViewById(R.id.dialog_cannel);
            rt_all = (RadioButton) addDialog.findViewById(R.id.rt_all);
            rt_every_day = (RadioButton) addDialog.findViewById(R.id.rt_every_day);
            rt_m_end = (RadioButton) addDialog.findViewById(R.id.rt_m_end);
            rt_else = (RadioButton) addDialog.findViewById(R.id.rt_else);
            LinearLayout l = (LinearLayout) addDialog.findViewById(R.id.linearLayout);
            l.setVisibility(View.VISIBLE);
            tv_define_date = (TextView) addDialog.findViewById(R.id.tv_define_date);
            if (!isFinishing()) addDialog.show();
        } else {
            if (!isFinishing()) addDialog.show();
        }
        // Listeners are set again on every call because showDialogForMotify replaces the OK
        // listener with an edit listener on the same button.
        bt_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isFinishing()) addDialog.cancel();
                // The new sequence number is the current row count plus one: with 2 rows the new
                // item gets 3.
                final WorkItem item = new WorkItem(items.size() + 1, et_info.getText().toString());
                // The checked option picks the date label. The last branch uses the picked date
                // text, which stays "其它" if no date was chosen.
                if (rt_all.isChecked()) item.setDocDate("全月");
                else if (rt_every_day.isChecked()) item.setDocDate("每天");
                else if (rt_m_end.isChecked()) item.setDocDate("月末");
                else item.setDocDate(tv_define_date.getText().toString());
                addItem(item);
            }
        });
        bt_cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing()) addDialog.cancel();
            }
        });

        rt_else.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Activity-managed dialog id 1111 reaches onCreateDialog, which ignores the id and
                // builds the date picker.
                showDialog(1111);
            }
        });
    }

    //显示自己建子任务记录数据
    void showDialogForMotify(final WorkItem item, final WorkItemView itemview) {
        // Builds the dialog in the same lazy way as showDialog, whichever one is called first.
        if (addDialog == null) {
            addDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            addDialog.setContentView(R.layout.dialog_add_work_item);
            LinearLayout l = (LinearLayout) addDialog.findViewById(R.id.linearLayout);
            l.setVisibility(View.VISIBLE);
            bt_ok = (Button) addDialog.findViewById(R.id.dialog_ok);
            rt_all = (RadioButton) addDialog.findViewById(R.id.rt_all);
            rt_every_day = (RadioButton) addDialog.findViewById(R.id.rt_every_day);
            rt_m_end = (RadioButton) addDialog.findViewById(R.id.rt_m_end);
            rt_else = (RadioButton) addDialog.findViewById(R.id.rt_else);
            et_info = (EditText) addDialog.findViewById(R.id.et_info);
            bt_cannel = (Button) addDialog.findViewById(R.id.dialog_cannel);
            tv_define_date = (TextView) addDialog.findViewById(R.id.tv_define_date);
        }
        if (!isFinishing()) addDialog.show();
        et_info.setText(item.getInfo());
        // Null or "全月" maps to the full-month option. Any text other than the three fixed labels
        // is treated as a custom date and shown in the date label.
        if (item.getDocDate() == null || item.getDocDate().equals("全月")) {
            tv_define_date.setText("其它");
            rt_all.setChecked(true);
        } else if (item.getDocDate().equals("每天")) {
            tv_define_date.setText("其它");
            rt_every_day.setChecked(true);
        } else if (item.getDocDate().equals("月末")) {
            tv_define_date.setText("其它");
            rt_m_end.setChecked(true);
        } else {
            tv_define_date.setText(item.getDocDate());
            rt_else.setChecked(true);
        }
        bt_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isFinishing()) addDialog.cancel();
                // Edits the existing item in place, so its position and sequence number do not
                // change. The row's texts are updated directly.
                if (rt_all.isChecked()) item.setDocDate("全月");
                else if (rt_every_day.isChecked()) item.setDocDate("每天");
                else if (rt_m_end.isChecked()) item.setDocDate("月末");
                else item.setDocDate(tv_define_date.getText().toString());
                item.setInfo(et_info.getText().toString());
                itemview.getTv_info().setText(item.getInfo());
                itemview.getTv_date().setText(item.getDocDate());

            }
        });
        bt_cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing()) addDialog.cancel();
            }
        });

        rt_else.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(1111);
            }
        });
    }

    private void addItem(final WorkItem item) {/*动态添加 子任务视图*/
        // Adds the item and its view at the same index, so items and layItem's children stay
        // aligned. The delete renumbering relies on that.
        items.add(item);
        final WorkItemView itemview = new WorkItemView(this, item, "");//得到 创建好的 item视图
        layItem.addView(itemview, items.size() - 1);//在父布局中添加子视图
        itemview.getIv_delete().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a removal, each remaining item is renumbered from its list position, and
                // the view at the same child index is updated. Deleting row 2 of 3 turns row 3
                // into 2.
                items.remove(item);
                layItem.removeView(itemview);
                for (WorkItem i : items) {
                    i.setSeqNum(items.indexOf(i) + 1);
                    WorkItemView view = (WorkItemView) layItem.getChildAt(items.indexOf(i));
                    view.getTv_seg().setText(items.indexOf(i) + 1 + "");
                }
            }
        });
        // The edit button, the text and the date all open the edit dialog for this row's item and
        // view.
        itemview.getBt_motify().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForMotify(item, itemview);
            }
        });
        itemview.getTv_info().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showDialogForMotify(item, itemview);
            }
        });
        itemview.getTv_date().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showDialogForMotify(item, itemview);
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Activity caches managed dialogs by id, so this picker is built on first use, starting
        // from the date stored in initData, and is reused after that.
        return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            // 参数1为：点击确定时的DataPicker对象，用于获取当前控件日期
            // 参数2为：DataPicker控件中的年份
            // 参数3为：DataPacker控件中的月份(范围为0-11，一月为0，一般显示时需要在此基础上加1)
            // 参数4为：DataPicker控件中的日
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Numbers are not zero-padded: monthOfYear 0 and dayOfMonth 5 give "<year>-1-5".
                String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                tv_define_date.setText(date);
            }
        }, year, month - 1, day);
    }

    /**
     * Only moving to the selector page (index 1) does anything; the other callbacks are empty.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 1:
                    // Shows or hides the organisation and select-all buttons to match selectType,
                    // the same rule toPage1InitData applies.
                    if (selectType.equals("主送")) {
                        sp.orgButton.setVisibility(View.GONE);
                        sp.all.setVisibility(View.GONE);
                    } else {
                        sp.orgButton.setVisibility(View.VISIBLE);
                        sp.all.setVisibility(View.VISIBLE);
                    }

                    // The first visit initialises the selector. Later visits sync its preselection
                    // with the current recipients through toPage1InitData.
                    if (!sp.isInited) {
                        sp.initData();
                    } else {
                        toPage1InitData();
                    }
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
