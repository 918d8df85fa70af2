/*
 * Edits a work report: a list of work items, one main recipient and a list of copy recipients,
 * shown on the first page of a three-page pager whose other two pages come from the person and
 * organization pickers. On start it takes the main recipient from the "loginvalue" preferences. It
 * then loads a stored draft of doc type "12" in the background and replays that draft's recipients
 * and items. Pausing before a successful commit fills the shared request through FillDataAsyn and
 * writes the draft locally. Pressing send checks the input, posts the same request to the server,
 * deletes the draft on success and opens a reply screen.
 */
package com.dortalio.opc.oa.workrep;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.adapter.ViewPagerListAdapter;
import com.dortalio.dao.OADao;
import com.dortalio.entity.EmployeeCc;
import com.dortalio.entity.Header;
import com.dortalio.entity.WorkFlow;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.WorkItemView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForSend;
import com.dortalio.opc.oa.DynamicReplyActivity;
import com.dortalio.opc.oa.DynamicReplyTaskActivity;
import com.dortalio.opc.oa.SelectLinkOrgPage;
import com.dortalio.opc.oa.SelectLinkPersonPage;
import com.dortalio.opc.oa.adapter.ZCSendAdapter;
import com.dortalio.pojo.Contracts;
import com.dortalio.pojo.Note;
import com.dortalio.pojo.WorkItem;
import com.dortalio.request.SaveNoteRequest;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.AllDate;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class MonthAddActivity extends BaseActivityForSend {
    EditText et_info;
    Button bt_add, bt_ok, bt_cannel;
    RadioButton rt_all, rt_every_day, rt_m_end, rt_else;
    TextView tv_date, tv_define_date;
    /**
     * Report date string from the "Date" intent extra. It is kept across instance-state saves,
     * shown month-formatted in tv_date and sent as the request's docDate.
     */
    String date;
    /**
     * Work items in display order. addItem inserts each view at the item's own index, so list
     * index and child index in layItem stay equal, and the delete handler relies on that.
     */
    List<WorkItem> items = new ArrayList<WorkItem>();
    LinearLayout layItem;
    public Dialog addDialog;
    ListView zcsend_list;
    /**
     * Main recipient seeded from preferences in findView, and replaced by the draft's recipient in
     * getLocalInfo when the draft has one.
     */
    Contracts leader;
    LayoutInflater inflater;
    View page1, page2, page3;
    private List<View> listViews;
    RelativeLayout csRelativeLayout, zsRelativeLayout;
    /**
     * Created on the first updateSendListView call and reused after that.
     */
    ZCSendAdapter adapter;
    /**
     * Today's date as read in initData. month is 1-based here, so onCreateDialog subtracts 1
     * before handing it to the date picker.
     */
    int day, month, year;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Date", date);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        date = savedInstanceState.getString("Date");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            date = savedInstanceState.getString("Date");
        }
        super.onCreate(savedInstanceState);

    }

    @SuppressLint({"InflateParams", "InlinedApi"})
    @Override
    public void findView() {
        setContentView(R.layout.activity_week_add);
        mPager = (ViewPager) findViewById(R.id.office_viewPager);
        inflater = LayoutInflater.from(this);
        page1 = inflater.inflate(R.layout.oa_workrep_week_edit_page1, null);
        sp = new SelectLinkPersonPage(this, "Month");
        sp2 = new SelectLinkOrgPage(this, "Month");
        page2 = sp.getView();
        page3 = sp2.getView();
        listViews = new ArrayList();
        listViews.add(page1);
        listViews.add(page2);
        listViews.add(page3);
        mPager.setAdapter(new ViewPagerListAdapter(listViews, this));
        mPager.setCurrentItem(0);

        zcsend_list = (ListView) page1.findViewById(R.id.zcsend_list);
        title = (TextView) page1.findViewById(R.id.top_one_button_title);
        send = (Button) page1.findViewById(R.id.top_one_button_ok);
        zsNameTextView = (TextView) page1.findViewById(R.id.zcsend_zsend_tv);
        layItem = (LinearLayout) page1.findViewById(R.id.lay_items);
        csRelativeLayout = (RelativeLayout) page1.findViewById(R.id.scsend_zend_csRelativeLayout);
        zsRelativeLayout = (RelativeLayout) page1.findViewById(R.id.scsend_zend_zsRelativeLayout);
        bt_add = (Button) page1.findViewById(R.id.bt_add);
        tv_date = (TextView) page1.findViewById(R.id.tv_date);
        super.findView();
        // The stored leader becomes the default main recipient. A missing "LeaderId" yields the
        // empty string, and no recipient is added.
        SharedPreferences pre = getSharedPreferences("loginvalue", MODE_MULTI_PROCESS);
        leader = new Contracts();
        leader.setId(pre.getString("LeaderId", ""));
        leader.setName(pre.getString("LeaderName", ""));
        if (!leader.getId().equals("")) {
            sp.selectContactsListZ.add(leader);
            zsNameTextView.setText(sp.selectContactsListZ.get(0).getName());
        }
        title.setText(getResources().getString(R.string.oa_month_report));


    }

    @Override
    public void setListenner() {
        super.setListenner();
        csRelativeLayout.setOnClickListener(this);
        zsRelativeLayout.setOnClickListener(this);
        send.setOnClickListener(this);
        bt_add.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        Calendar cal = Calendar.getInstance();

        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar months run from 0, so adding 1 turns March's 2 into 3.
        month += 1;
        if (dialog == null) {
            dialog = new CustomProgressDialog(this);
            dialog.setMessage(getResources().getString(R.string.waiting));
        }

        Intent intent = getIntent();
        if (intent != null) {
            date = intent.getStringExtra("Date");
            tv_date.setText(AllDate.dateFormatToMonth(date));
        }
        updateSendListView();
        getLocalInfo();

    }

    private void getLocalInfo() {
        // Runs the draft lookup off the UI thread, then applies the result on the UI thread. The
        // progress dialog is shown first and dismissed in both outcomes.
        new AsyncTask<Void, Void, Note>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (dialog == null) {
                    dialog = new CustomProgressDialog(MonthAddActivity.this);
                    dialog.setMessage(getResources().getString(R.string.waiting));
                }
                dialog.show();

            }

            @Override
            protected Note doInBackground(Void... params) {
                if (dao == null) {
                    dao = new OADao(opcApplication);
                }
                // The lookup uses doc type "12" and the current employee id, the same type
                // saveLocal writes, so a paused report is found again on the next open.
                return dao.findNoteByType("12", Header.getInstance(opcApplication).getEmployeeId());
            }

            @Override
            protected void onPostExecute(Note result) {
                super.onPostExecute(result);
                // note and request are shared fields. Keeping the draft's request here lets
                // FillDataAsyn reuse it rather than create a new one.
                note = result;
                if (note == null) {
                    if (!isFinishing() && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else {
                    if (note.getZsrId() != null) {
                        leader = new Contracts();
                        leader.setId(note.getZsrId());
                        leader.setName(note.getZsrName());
                        // A draft that has a main recipient replaces the one seeded from
                        // preferences, so the list holds one entry.
                        sp.selectContactsListZ.clear();
                        sp.selectContactsListZ.add(leader);
                        zsNameTextView.setText(sp.selectContactsListZ.get(0).getName());
                    }
                    request = note.getNoteSave();
                    if (request != null) {
                        WorkFlow wf = request.getWorkflow();
                        if (wf != null) {
                            List<EmployeeCc> list = wf.getEmployeeCc();
                            if (list != null) {
                                for (EmployeeCc cc : list) {
                                    // A copy entry with no employee id is taken as an
                                    // organization, and its org id becomes the contact id.
                                    String s = cc.getEmployeeId() == null ? cc.getOrgId() : cc.getEmployeeId();
                                    selectContactsList.add(new Contracts(s, cc.getEmployeeName(), cc.getTel()));
                                }
                            }
                        }
                        List<WorkItem> list = request.getItems();
                        if (list != null) {
                            for (WorkItem w : list) {
                                // addItem appends after any items already shown and builds each
                                // item's view and listeners.
                                addItem(w);
                            }
                        }
                    }
                    if (!isFinishing() && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // This refresh runs only when a draft was found. With no draft, the list bound
                    // in initData stays as it is.
                    updateSendListView();

                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_one_button_ok:
                // Sending needs at least one work item and a main recipient. Otherwise a toast
                // names the missing part and nothing is sent.
                if (items == null || items.size() < 1) {
                    showToast(getResources().getString(R.string.oa_report_item_not_null));
                } else if (sp.selectContactsListZ == null || sp.selectContactsListZ.size() == 0) {
                    showToast(String.format(getResources().getString(R.string.not_null), getResources().getString(R.string.oa_report_to)));
                } else {
                    saveInfo();

                }
                break;
            case R.id.bt_add:

                // et_info is non-null only after the dialog was built once. On a reused dialog the
                // text is cleared, the custom date label is reset and the first radio button is
                // checked.
                if (et_info != null) {
                    et_info.setText("");
                    tv_define_date.setText("其它");
                    rt_all.setChecked(true);
                }
                showDialog();
                break;
            case R.id.sendmsg_item_del:
                // The row's tag is read as an Integer index into selectContactsList. The contact
                // is unchecked before removal, then the copy list and both person-picker views are
                // redrawn.
                int index = (Integer) v.getTag();
                Contracts c = selectContactsList.get(index);
                c.setCheck(false);
                selectContactsList.remove(c);
                updateSendListView();
                sp.updateGalleyView();
                sp.updateListView();
                break;
            case R.id.scsend_zend_zsRelativeLayout:
                // Page 1 of the pager is the person picker view built in findView.
                selectType = "主送";
                mPager.setCurrentItem(1);
                break;
            case R.id.scsend_zend_csRelativeLayout:
                selectType = "抄送";
                mPager.setCurrentItem(prepageNum, false);
                break;
            default:
                break;
        }
    }

    private void saveInfo() {
        // The "commit" mode fills the request in the background task, then calls save on the UI
        // thread.
        new FillDataAsyn("commit").execute();
    }

    public void updateSendListView() {
        // The first call binds a new adapter to zcsend_list. Later calls give it the current list
        // and ask it to redraw.
        if (adapter == null) {
            adapter = new ZCSendAdapter(this, selectContactsList);
            zcsend_list.setAdapter(adapter);

        } else {
            adapter.setList(selectContactsList);
            adapter.notifyDataSetChanged();
        }
    }

    private void save() {
        // Each send gets a fresh task id, and that id is later passed to the reply screen as
        // "DynamicId".
        request.setTaskId(UUID.randomUUID().toString());
        OpcLoadData<SaveResponse> loadData = new OpcLoadData<SaveResponse>(new LoadDataFromServer<SaveResponse>() {
            @Override
            public void before() {
                // Rebuilds the workflow from the current copy list. Only the first main recipient
                // becomes rcvPsnId, and the items and date are copied into the request here.
                WorkFlow wf = new WorkFlow();
                List<EmployeeCc> employeeIds = new ArrayList<EmployeeCc>();
                for (Contracts contracts : selectContactsList) {
                    employeeIds.add(new EmployeeCc(contracts.getId(), contracts.getName(), contracts.getMobilePhone()));
                }
                wf.setEmployeeCc(employeeIds);
                if (sp.selectContactsListZ.size() > 0) {
                    wf.setRcvPsnId(sp.selectContactsListZ.get(0).getId());
                }
                request.setWorkflow(wf);
                request.setItems(items);
                request.setDocDate(date);
            }

            @Override
            public void after(SaveResponse response) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Only result "1" counts as success. After any other response the screen stays
                // open with its data, and onPause will still save a draft.
                if (response != null && response.getResult().equals("1")) {
                    // Marks the report as sent so that onPause no longer writes a draft.
                    isCommit = true;
                    if (note != null) {
                        new Thread() {
                            @Override
                            public void run() {
                                // The draft is deleted on a plain background thread, so the
                                // database call stays off the UI thread.
                                dao.delete(note);

                            }

                            ;
                        }.start();
                    }
                    Intent intent;
                    // Type code "02" opens the task reply screen, and any other code opens the
                    // general reply screen.
                    if ("02".equals(request.getTypecode())) {
                        intent = new Intent(MonthAddActivity.this, DynamicReplyTaskActivity.class);
                    } else {
                        intent = new Intent(MonthAddActivity.this, DynamicReplyActivity.class);
                    }
                    intent.putExtra("DynamicId", request.getTaskId());
                    intent.putExtra("DynamicType", getResources().getString(R.string.oa_month_report));
                    intent.putExtra("DynamicCode", request.getTypecode());
                    String rcvId = request.getWorkflow().getRcvPsnId();
                    // "StatusCode" is "01" only when the signed-in employee is also the main
                    // recipient. Otherwise it is the empty string.
                    intent.putExtra("StatusCode", Header.getInstance(opcApplication).getEmployeeId().equals(rcvId) ? "01" : "");
                    startActivity(intent);
                    finish();
                }
            }
        }, opcApplication, "com.dortalio.response.SaveResponse");
        loadData.execute(request);
    }

    public void saveLocal() {
        // The note is the draft loaded in getLocalInfo, or the one collectNote created in onPause.
        if (note != null) {
            // Fills note and request on the UI thread; a plain thread then writes through dao.
            note.setInfo(request.getInfo());
            if (sp.selectContactsListZ.size() > 0) {
                note.setZsrId(sp.selectContactsListZ.get(0).getId());
                note.setZsrName(sp.selectContactsListZ.get(0).getName());
            }
            // The items list is copied, so later adds and removals on screen do not change the
            // saved request's list, though the WorkItem objects are shared.
            request.setItems(new ArrayList<WorkItem>(items));
            // The draft's workflow holds only the copy recipients. The main recipient is kept on
            // the note itself, which is where getLocalInfo reads it back.
            WorkFlow wf = new WorkFlow();
            List<EmployeeCc> employeeIds = new ArrayList<EmployeeCc>();
            for (Contracts contracts : selectContactsList) {
                employeeIds.add(new EmployeeCc(contracts.getId(), contracts.getName(), contracts.getMobilePhone()));
            }
            wf.setEmployeeCc(employeeIds);
            request.setWorkflow(wf);
            note.setDocType("12");
            note.setNoteSave(request);
            new Thread() {

                @Override
                public void run() {
                    dao.saveOrUpdate(note);
                }

                ;
            }.start();

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isCommit) {
            new FillDataAsyn("save").execute();
        }

    }

    /**
     * Builds the item dialog once and reuses it. The OK listener is set again on every call
     * because showDialogForMotify swaps in an edit listener on the same button.
     */
    void showDialog() {
        if (addDialog == null) {
            addDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            addDialog.setContentView(R.layout.oa_workrep_add_work_item_dialog);
            bt_ok = (Button) addDialog.findViewById(R.id.dialog_ok);
            rt_all = (RadioButton) addDialog.findViewById(R.id.rt_all);
            rt_every_day = (RadioButton) addDialog.findViewById(R.id.rt_every_day);
            rt_m_end = (RadioButton) addDialog.findViewById(R.id.rt_m_end);
            rt_else = (RadioButton) addDialog.findViewById(R.id.rt_else);
            et_info = (EditText) addDialog.findViewById(R.id.et_info);
            ((LinearLayout) addDialog.findViewById(R.id.linearLayout)).setVisibility(View.VISIBLE);
            bt_cannel = (Button) addDialog.findViewById(R.id.dialog_cannel);
            tv_define_date = (TextView) addDialog.findViewById(R.id.tv_define_date);
            if (!isFinishing()) {
                addDialog.show();
            }
        } else {
            if (!isFinishing()) {
                addDialog.show();
            }
        }

        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing()) {
                    addDialog.cancel();
                }
                // The new item's sequence number is one past the current count, so with two items
                // listed it gets 3.
                WorkItem item = new WorkItem(items.size() + 1, et_info.getText().toString());
                // A checked radio button maps to its fixed date label. Otherwise the custom text
                // in tv_define_date is used, which the date picker fills in.
                if (rt_all.isChecked()) {
                    item.setDocDate(getResources().getString(R.string.oa_month_full));
                } else if (rt_every_day.isChecked()) {
                    item.setDocDate(getResources().getString(R.string.oa_month_day));
                } else if (rt_m_end.isChecked()) {
                    item.setDocDate(getResources().getString(R.string.oa_month_last));
                } else {
                    item.setDocDate(tv_define_date.getText().toString());
                }

                addItem(item);

            }
        });

        bt_cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing()) {
                    addDialog.cancel();
                }
            }
        });
        rt_else.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the managed date picker built by onCreateDialog. The Activity creates it
                // on the first request for this id and then reuses it.
                showDialog(1111);

            }
        });


    }

    /**
     * Reuses the add dialog to edit one item in place. It fills the dialog from the item and, on
     * OK, writes the changes to the item and its view without changing the list.
     */
    void showDialogForMotify(final WorkItem item, final WorkItemView itemview) {
        if (addDialog == null) {
            addDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            addDialog.setContentView(R.layout.oa_workrep_add_work_item_dialog);
            ((LinearLayout) addDialog.findViewById(R.id.linearLayout)).setVisibility(View.VISIBLE);
            bt_ok = (Button) addDialog.findViewById(R.id.dialog_ok);
            rt_all = (RadioButton) addDialog.findViewById(R.id.rt_all);
            rt_every_day = (RadioButton) addDialog.findViewById(R.id.rt_every_day);
            rt_m_end = (RadioButton) addDialog.findViewById(R.id.rt_m_end);
            rt_else = (RadioButton) addDialog.findViewById(R.id.rt_else);
            et_info = (EditText) addDialog.findViewById(R.id.et_info);
            bt_cannel = (Button) addDialog.findViewById(R.id.dialog_cannel);
            tv_define_date = (TextView) addDialog.findViewById(R.id.tv_define_date);
        }
        if (!isFinishing()) {
            addDialog.show();
        }

        et_info.setText(item.getInfo());
        // A null date or the full-month label selects the first option. The three fixed labels
        // each map to their own option, and any other text counts as a custom date shown in
        // tv_define_date.
        if (item.getDocDate() == null || item.getDocDate().equals(getResources().getString(R.string.oa_month_full))) {
            tv_define_date.setText(getResources().getString(R.string.other));
            rt_all.setChecked(true);
        } else if (item.getDocDate().equals(getResources().getString(R.string.oa_month_day))) {
            tv_define_date.setText(getResources().getString(R.string.other));
            rt_every_day.setChecked(true);
        } else if (item.getDocDate().equals(getResources().getString(R.string.oa_month_last))) {
            tv_define_date.setText(getResources().getString(R.string.other));
            rt_m_end.setChecked(true);
        } else {
            tv_define_date.setText(item.getDocDate());
            rt_else.setChecked(true);
        }

        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing()) {
                    addDialog.cancel();
                }
                if (rt_all.isChecked()) {
                    item.setDocDate(getResources().getString(R.string.oa_month_full));
                } else if (rt_every_day.isChecked()) {
                    item.setDocDate(getResources().getString(R.string.oa_month_day));
                } else if (rt_m_end.isChecked()) {
                    item.setDocDate(getResources().getString(R.string.oa_month_last));
                } else {
                    item.setDocDate(tv_define_date.getText().toString());
                }
                // The item stays at its position in items, so no renumbering is needed. Only the
                // two text views of this row are updated.
                item.setInfo(et_info.getText().toString());
                itemview.getTv_info().setText(item.getInfo());
                itemview.getTv_date().setText(item.getDocDate());

            }
        });

        bt_cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing()) {
                    addDialog.cancel();
                }
            }
        });
        rt_else.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(1111);

            }
        });

    }

    /**
     * Appends the item and inserts its view at the same index, then wires the delete, edit and
     * text-tap listeners to this item and view.
     */
    private void addItem(final WorkItem item) {
        items.add(item);
        final WorkItemView itemview = new WorkItemView(this, item, "");
        layItem.addView(itemview, items.size() - 1);
        itemview.getIv_delete().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the item and its view, then renumbers the rest. Removing the second of
                // three items gives the third seqNum 2 and the label "2".
                items.remove(item);
                layItem.removeView(itemview);
                for (WorkItem i : items) {
                    i.setSeqNum(items.indexOf(i) + 1);
                    WorkItemView view = (WorkItemView) layItem.getChildAt(items.indexOf(i));
                    view.getTv_seg().setText("" + (items.indexOf(i) + 1));
                }
            }
        });
        itemview.getBt_motify().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForMotify(item, itemview);
            }
        });
        itemview.getTv_info().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialogForMotify(item, itemview);
            }
        });
        itemview.getTv_date().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialogForMotify(item, itemview);
            }
        });

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The month is shifted back to 1-based and no fields are zero-padded, so
                // monthOfYear 2 and dayOfMonth 5 end in "-3-5".
                String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                tv_define_date.setText(date);
            }
        }, year, month - 1, day);
    }

    /**
     * Fills the shared request off the UI thread, then hands it to save ("commit") or saveLocal
     * (any other mode) on the UI thread.
     */
    private class FillDataAsyn extends AsyncTask<Void, Void, SaveNoteRequest> {
        String savetype;

        FillDataAsyn(String type) {
            savetype = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog == null) {
                dialog = new CustomProgressDialog(MonthAddActivity.this);
                dialog.setMessage(getResources().getString(R.string.waiting));
            }
            // Only a commit shows the progress dialog. The draft save from onPause runs without
            // it.
            if (savetype.equals("commit")) {
                dialog.show();
            }

        }

        @Override
        protected SaveNoteRequest doInBackground(Void... params) {
            // Reuses the request loaded from the draft when there is one, so its items and
            // workflow carry over. Each run gets a new request id.
            if (request == null) {
                request = new SaveNoteRequest();
            }
            request.setServerName("workrepserver");
            request.setId(UUID.randomUUID().toString());
            request.setMethorName("Save");
            request.setTypecode("12");
            return request;
        }

        @Override
        protected void onPostExecute(SaveNoteRequest result) {
            super.onPostExecute(result);
            // The mode string picks the next step. Both save and saveLocal read the request that
            // was just filled.
            if (savetype.equals("commit")) {
                save();
            } else {
                saveLocal();
            }

        }
    }


}
