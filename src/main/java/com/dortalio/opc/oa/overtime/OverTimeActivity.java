/*
 * Drives the overtime-request form: a three-page pager holds the form plus person and organisation
 * pickers, and the form is filled from defaults, from a local draft or from the server. initData
 * uses the widgets set up in findView, so it must run after it; it picks the source: a new form
 * gets fresh ids and a draft lookup, and an existing id is restored from a draft or fetched with
 * FindByTask. The shared request field carries data both ways: loadModelToView copies it into the
 * form and collectToModel copies the form back. Submitting runs FillDataAsyn in commit mode, which
 * encodes local photos, posts the request, deletes the draft and opens a detail screen. Each pause
 * before a successful commit runs it in save mode to store a draft with type "07".
 */
package com.dortalio.opc.oa.overtime;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dortalio.adapter.ViewPagerListAdapter;
import com.dortalio.dao.OADao;
import com.dortalio.entity.EmployeeCc;
import com.dortalio.entity.Header;
import com.dortalio.entity.WorkFlow;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForSend;
import com.dortalio.opc.oa.DynamicReplyActivity;
import com.dortalio.opc.oa.DynamicReplyTaskActivity;
import com.dortalio.opc.oa.SelectLinkOrgPage;
import com.dortalio.opc.oa.SelectLinkPersonPage;
import com.dortalio.opc.oa.adapter.ZCSendAdapter;
import com.dortalio.pojo.Contracts;
import com.dortalio.pojo.Image;
import com.dortalio.pojo.Note;
import com.dortalio.request.FindByIdRequest;
import com.dortalio.request.SaveNoteRequest;
import com.dortalio.response.BaseResponse;
import com.dortalio.response.FindByTaskRes;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.AlertDialogUtil;
import com.dortalio.util.AllDate;
import com.dortalio.util.ImageUtil;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.OpcLoadData3;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class OverTimeActivity extends BaseActivityForSend {

    /**
     * Reason text and start date/time fields; date fields hold unpadded year-month-day text and
     * time fields hour:minute text, joined with a space into the request's start and end values.
     */
    EditText info, date, time;
    ListView zcsend_list;
    RelativeLayout zsRelativeLayout, csRelativeLayout;
    ZCSendAdapter adapter;
    View page1, page2, page3;
    /**
     * Task id sent with the request; for a new form it and workRepId are fresh random UUIDs, and
     * loadModelToView replaces both with the ids of a loaded record or draft.
     */
    String dynamicId;
    String workRepId;
    LayoutInflater inflater;
    private List<View> listViews;

    EditText endDate;
    EditText endTime;

    Button selectDate, selectTime, endSelectDate, endSelectTime;
    /**
     * Date defaults shared by both date pickers; month is kept one-based here, so the pickers are
     * given month - 1. mHour and mMinute seed the time pickers and are overwritten by every time
     * pick.
     */
    int year;
    int month;
    int day;
    int mHour;
    int mMinute;

    FrameLayout findLayout;
    // 员工领导
    Contracts leader;

    @Override
    public void findView() {
        // Only the pager sits in the content view; page1 is the form and page2/page3 are the
        // person and organisation selection pages, so every form widget below is looked up in
        // page1.
        setContentView(R.layout.oa_dynamic_edit);
        mPager = (ViewPager) findViewById(R.id.office_viewPager);
        inflater = LayoutInflater.from(this);
        page1 = inflater.inflate(R.layout.oa_overtime_edit_page1, null);
        sp = new SelectLinkPersonPage(this, "OverTime");
        sp2 = new SelectLinkOrgPage(this, "OverTime");
        page2 = sp.getView();
        page3 = sp2.getView();

        listViews = new ArrayList<View>();
        listViews.add(page1);
        listViews.add(page2);
        listViews.add(page3);

        mPager.setAdapter(new ViewPagerListAdapter(listViews, this));
        mPager.setCurrentItem(0);

        zcsend_list = (ListView) page1.findViewById(R.id.zcsend_list);

        title = (TextView) page1.findViewById(R.id.top_one_button_title);
        send = (Button) page1.findViewById(R.id.top_one_button_ok);
        addImage = (ImageView) page1.findViewById(R.id.office_note_add_image_add);
        linearLayout2 = (LinearLayout) page1
                .findViewById(R.id.office_note_add_image_LinearLayout2);
        image_LinearLayout = (LinearLayout) page1
                .findViewById(R.id.office_note_add_image_LinearLayout);
        info = (EditText) page1.findViewById(R.id.office_note_add_info);
        zsRelativeLayout = (RelativeLayout) page1
                .findViewById(R.id.scsend_zend_zsRelativeLayout);
        csRelativeLayout = (RelativeLayout) page1
                .findViewById(R.id.scsend_zend_csRelativeLayout);
        zsNameTextView = (TextView) page1.findViewById(R.id.zcsend_zsend_tv);

        date = (EditText) page1.findViewById(R.id.overtime_showdate);
        time = (EditText) page1.findViewById(R.id.overtime_showtime);
        selectDate = (Button) page1.findViewById(R.id.overtime_pickdate);
        selectTime = (Button) page1.findViewById(R.id.overtime_picktime);

        endDate = (EditText) page1.findViewById(R.id.overtime_endshowdate);
        endTime = (EditText) page1.findViewById(R.id.overtime_endshowtime);
        endSelectDate = (Button) page1.findViewById(R.id.overtime_endpickdate);
        endSelectTime = (Button) page1.findViewById(R.id.overtime_endpicktime);

        findLayout = (FrameLayout) page1.findViewById(R.id.top_find_layout);

        super.findView();

        // A stored leader becomes the default main recipient; with an empty stored id nothing is
        // added here, and submitting is refused until a main recipient is picked.
        SharedPreferences pre = getSharedPreferences("loginvalue",
                Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS);
        // 取本地领导
        leader = new Contracts();
        leader.setId(pre.getString("LeaderId", ""));
        leader.setName(pre.getString("LeaderName", ""));


        if (!leader.getId().equals("")) {
            sp.selectContactsListZ.add(leader);
            zsNameTextView.setText(sp.selectContactsListZ.get(0).getName());
        }
    }

    @Override
    public void setListenner() {
        super.setListenner();
        // All these views route to this activity's onClick; each text field opens the same picker
        // as its button.
        addImage.setOnClickListener(this);

        selectDate.setOnClickListener(this);
        selectTime.setOnClickListener(this);
        endSelectDate.setOnClickListener(this);
        endSelectTime.setOnClickListener(this);
        date.setOnClickListener(this);
        time.setOnClickListener(this);
        endDate.setOnClickListener(this);
        endTime.setOnClickListener(this);

        csRelativeLayout.setOnClickListener(this);
        zsRelativeLayout.setOnClickListener(this);
        send.setOnClickListener(this);

        findLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();

        Intent intent = getIntent();
        if (intent != null) {
            this.dynamicId = intent.getStringExtra("DynamicId");
        }

        // Defaults the date to tomorrow: Calendar.MONTH is zero-based, so index 4 becomes 5 and
        // the date reads "Y-5-D". Hour and minute stay the current time because adding a day
        // leaves them unchanged; the time fields stay empty.
        final Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        month++;
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        date.setText(year + "-" + month + "-" + day);
        endDate.setText(date.getText()); // end date defaults to the start date

        // Builds the CC list adapter now so later restores only need to refresh it.
        updateSendListView();

        // No id means a new form: fresh ids, then a draft lookup. With an id, the draft is
        // restored only when the id stored in preferences by the last pause matches; otherwise the
        // record is fetched from the server.
        if (dynamicId == null) {
            Log.i("拍照", "dynamicId==null 开始恢复草稿箱");
            workRepId = UUID.randomUUID().toString();
            dynamicId = UUID.randomUUID().toString();
            getLocalInfo();
        } else {
            // Hiding send also tells getLocalInfo this is an existing record, so it falls back to
            // getData when no draft is found.
            send.setVisibility(View.GONE);
            SharedPreferences preference = opcApplication.getSharedPreferences("loginvalue", MODE_PRIVATE);
            String did = preference.getString("dynamicId", "");

            if (did.equals(dynamicId)) {
                Log.i("拍照", dynamicId + " 开始恢复草稿箱");
                getLocalInfo();
            } else {
                Log.i("拍照", dynamicId + " 首次加载");
                getData();
            }
        }

    }

    /**
     * Fetches the existing record on the background thread into the shared request field, then
     * fills the form on the UI thread and shows the send button again even if nothing came back.
     */
    private void getData() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                if (dialog == null) {
                    dialog = new CustomProgressDialog(OverTimeActivity.this);
                    dialog.setMessage(getResources().getString(R.string.waiting));
                }
                if (dialog != null && dialog.isShowing() == false) {
                    dialog.show();
                }

            }

            @Override
            protected Void doInBackground(Void... params) {
                FindByIdRequest findRequest = new FindByIdRequest();
                findRequest.setId(dynamicId);
                findRequest.setMethorName("FindByTask");
                findRequest.setServerName("workrepserver");
                // The loader's doInBackground is called directly, so the call runs synchronously
                // inside this task; a null response leaves request untouched.
                BaseResponse res = new OpcLoadData3<>(opcApplication, FindByTaskRes.class.getName()).doInBackground(findRequest);
                if (res != null) {
                    FindByTaskRes result = (FindByTaskRes) res;
                    request = result.getResult();

                    if (request != null && request.getImages() != null) {
                        for (Image i : request.getImages()) {
                            // Server image paths are relative; the fixed prefix makes them full
                            // URLs, which also makes collectModelPhoto skip them because they
                            // start with "http".
                            i.setUrl("http://photo.example" + i.getUrl());
                        }
                    }
                }
                return null;

            }

            @Override
            protected void onPostExecute(Void result) {
                if (request != null) {
                    loadModelToView();
                }

                // dialog is non-null here because onPreExecute creates it when missing.
                if (!isFinishing() && dialog.isShowing()) {
                    dialog.dismiss();
                }

                updateSendListView();
                send.setVisibility(View.VISIBLE);

            }
        };

        task.execute();
    }

    /**
     * Copies the shared request into the form; used for server records and for drafts alike.
     */
    private void loadModelToView() {

        workRepId = request.getId();
        dynamicId = request.getTaskId();
        info.setText(request.getInfo());
        if (request.getDocDate() != null && !request.getDocDate().equals("")) {
            // "Y-M-D 9:05" fills both fields; a value saved with an empty time ends in a space,
            // split drops the trailing empty string, and only the date field changes.
            String[] args = request.getDocDate().split(" ");
            if (args.length >= 1) {
                date.setText(args[0]);
            }
            if (args.length >= 2) {
                time.setText(args[1]);
            }
        }
        if (request.getDocDate2() != null && !request.getDocDate2().equals("")) {
            String[] args = request.getDocDate2().split(" ");
            if (args.length >= 1) {
                endDate.setText(args[0]);
            }
            if (args.length >= 2) {
                endTime.setText(args[1]);
            }
        }

        // The workflow's receiver replaces any preselected main recipient, so the stored leader
        // default gives way to the record's own.
        WorkFlow wf = request.getWorkflow();
        if (wf != null) {
            if (wf.getRcvPsnId() != null) {
                leader = new Contracts();
                leader.setId(request.getWorkflow().getRcvPsnId());
                leader.setName(request.getWorkflow().getRcvPsn());

                // 换成缓存中人员
                sp.selectContactsListZ.clear();
                sp.selectContactsListZ.add(leader);
                zsNameTextView.setText(sp.selectContactsListZ.get(0).getName());
            }

            List<EmployeeCc> list = wf.getEmployeeCc();
            if (list != null) {
                for (EmployeeCc cc : list) {
                    String s = null;
                    // A CC entry without an employee id is an organisation, so its org id becomes
                    // the contact id; entries are appended to selectContactsList rather than
                    // replacing it.
                    if (null == cc.getEmployeeId()) {
                        s = cc.getOrgId();
                    } else {
                        s = cc.getEmployeeId();
                    }
                    selectContactsList.add(new Contracts(s, cc
                            .getEmployeeName(), cc.getEmployeeName()));
                }
            }
            // The copied entries now live only in selectContactsList; collectToModel builds a
            // fresh WorkFlow from that list on every save.
            if (list != null) {
                list.clear();
            }
        }

        // Images are cloned into imagesList, which becomes the only copy, and the request's own
        // list is emptied; collectToModel rebuilds it from imagesList before each save.
        if (request.getImages() == null) {
            request.setImages(new ArrayList<Image>());
        }

        for (Image i : request.getImages()) {
            imagesList.add(i.clone());
        }

        request.getImages().clear();
        Log.i("拍照", "loadModelToView 开始加载照片" + imagesList.size());
        initImage();
        send.setVisibility(View.VISIBLE);

    }

    /**
     * Looks up this employee's draft off the UI thread, then decides on the UI thread how the form
     * is filled.
     */
    private void getLocalInfo() {
        AsyncTask<Void, Void, Note> task = new AsyncTask<Void, Void, Note>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (dialog == null) {
                    dialog = new CustomProgressDialog(OverTimeActivity.this);
                    dialog.setMessage(getResources().getString(R.string.waiting));
                }
                dialog.show();
            }

            @Override
            protected Note doInBackground(Void... params) {
                if (dao == null) {
                    dao = new OADao(opcApplication);
                }
                // Drafts are stored with type "07" and looked up by the current employee's ID.
                // That gives one draft per employee for this form.
                return dao.findNoteByType("07", Header
                        .getInstance(opcApplication).getEmployeeId());
            }

            @Override
            protected void onPostExecute(Note result) {
                super.onPostExecute(result);
                note = result;
                // With no draft, an existing record (send hidden) is fetched from the server,
                // while a new form only shows its empty image area.
                if (note == null) {
                    if (!isFinishing() && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (send.getVisibility() == View.GONE) {
                        getData();
                    } else {
                        initImage();
                    }
                } else {
                    String info = note.getNoteSave().getInfo();
                    // A draft without reason text is restored silently; otherwise the user is
                    // asked with the reason shown. Declining keeps note set, so the next pause
                    // overwrites that draft with the current form.
                    if (TextUtils.isEmpty(info)) {
                        editDraft();
                    } else {
                        new AlertDialogUtil(OverTimeActivity.this)
                                .popDialog(new AlertDialogUtil.OnCallBack() {
                                    @Override
                                    public void callBackForYes() {
                                        editDraft();
                                    }

                                    @Override
                                    public void callBackForNo() {

                                        if (!isFinishing() && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        initImage();
                                    }
                                }, "加班事由：" + info);
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * Restores the draft's main recipient, then loads the saved request through loadModelToView,
     * whose workflow receiver, if present, overrides the recipient set here.
     */
    private void editDraft() {
        if (note.getZsrId() != null) {
            leader = new Contracts();
            leader.setId(note.getZsrId());
            leader.setName(note.getZsrName());

            sp.selectContactsListZ.clear();
            sp.selectContactsListZ.add(leader);
            zsNameTextView.setText(sp.selectContactsListZ.get(0).getName());
        }

        request = note.getNoteSave();
        if (request != null) {
            Log.i("拍照", "缓存加载完成  loadModelToView");
            loadModelToView();
        }
        // dialog exists here because getLocalInfo's onPreExecute created it.
        if (!isFinishing() && dialog.isShowing()) {
            dialog.dismiss();
        }

        updateSendListView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Submit needs a main recipient and a passing date check; the joined strings look like
            // "Y-M-D H:MM", and a "0" from the comparison helper blocks the save with the
            // begin-before-end message.
            case R.id.top_one_button_ok:
                if (sp.selectContactsListZ == null
                        || sp.selectContactsListZ.size() == 0) { // if null
                    showToast(String.format(
                            getResources().getString(R.string.not_null),
                            getResources().getString(R.string.oa_overtime_to)));
                    return;
                }

                String start = date.getText().toString() + " "
                        + time.getText().toString();
                String end = endDate.getText().toString() + " "
                        + endTime.getText().toString();
                if ("0".equals(AllDate.compare_date_ymd(start, end))) {
                    showToast(getResources()
                            .getString(R.string.oa_begin_less_end));
                } else {
                    saveInfo();
                }
                break;
            case R.id.office_note_add_image_add:
                // Four images is the limit; at imageCount 4 the picker dialog is not opened.
                if (imageCount == 4) {
                    showToast("不能超过4张图片");
                } else {
                    createDialog();
                }
                break;

            case R.id.sendmsg_item_del:
                // The delete button's tag holds the contact's position in selectContactsList; the
                // contact is unchecked before removal so the selection pages, refreshed after, no
                // longer show it as chosen.
                int index = (Integer) v.getTag();
                Contracts c = selectContactsList.get(index);
                c.setCheck(false);
                selectContactsList.remove(c);
                updateSendListView();
                sp.updateGalleyView();
                sp.updateListView();
                break;
            // Leaves this form for the overtime list; onPause still runs and stores a draft unless
            // already committed.
            case R.id.top_find_layout:
                finish();
                Intent intentList = new Intent(this, OverTimeListActivity.class);
                startActivity(intentList);
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                break;
            case R.id.scsend_zend_zsRelativeLayout:
                // selectType tells the selection pages which list to fill; the main recipient uses
                // page 1, while CC jumps to prepageNum without animation.
                selectType = "主送";
                mPager.setCurrentItem(1);
                break;
            case R.id.scsend_zend_csRelativeLayout:
                selectType = "抄送";
                mPager.setCurrentItem(prepageNum, false);
                break;
            // Dialog ids 0 to 3 map to start date, start time, end date and end time in
            // onCreateDialog.
            case R.id.overtime_pickdate:
            case R.id.overtime_showdate:
                showDialog(0);
                break;
            case R.id.overtime_picktime:
            case R.id.overtime_showtime:
                showDialog(1);
                break;
            case R.id.overtime_endpickdate:
            case R.id.overtime_endshowdate:
                showDialog(2);
                break;
            case R.id.overtime_endpicktime:
            case R.id.overtime_endshowtime:
                showDialog(3);
                break;
        }
    }

    /**
     * Runs FillDataAsyn in commit mode: gather the form, encode photos, then post.
     */
    private void saveInfo() {
        new FillDataAsyn("commit").execute();
    }

    /**
     * Fills the shared request from the form, reusing a loaded request so fields not set here keep
     * their loaded values; runs on FillDataAsyn's background thread.
     */
    private void collectToModel() {

        if (request == null) {
            request = new SaveNoteRequest();
        }

        request.setServerName("workrepserver");

        // Location comes from whatever the application object last stored.
        request.setAddress(opcApplication.address);
        request.setCity(opcApplication.city);
        request.setCounty(opcApplication.district);
        request.setProvince(opcApplication.province);
        request.setlAT(opcApplication.latitudeStr);
        request.setlON(opcApplication.longitudeStr);

        // date2: end time
        request.setDocDate2(endDate.getText().toString() + " "
                + endTime.getText().toString());

        request.setDocDate(date.getText().toString() + " "
                + time.getText().toString());
        request.setInfo(info.getText().toString());

        request.setId(workRepId);
        request.setTaskId(dynamicId);

        request.setMethorName("Save");
        request.setTypecode("07"); // 07 ：加班类型

        // A new WorkFlow is built each time, so CC and main recipient reflect only current
        // selections; only the first main-recipient entry is sent.
        WorkFlow wf = new WorkFlow();

        List<EmployeeCc> employeeIds = new ArrayList<EmployeeCc>();
        for (Contracts c : selectContactsList) {
            employeeIds.add(new EmployeeCc(c.getId(), c.getName(), c
                    .getMobilePhone()));
        }

        wf.setEmployeeCc(employeeIds);
        wf.setIsMsgRcv("1");
        wf.setIsMsgCc("1");

        if (sp.selectContactsListZ.size() > 0) {
            wf.setRcvPsnId(sp.selectContactsListZ.get(0).getId());
            wf.setRcvPsn(sp.selectContactsListZ.get(0).getName());
        }

        request.setWorkflow(wf);

        // Clones keep the Base64 data written by collectModelPhoto off the imagesList entries.
        List<Image> images = new ArrayList<>();
        for (Image i : imagesList) {
            images.add(i.clone());
        }
        request.setImages(images);
        Log.i("拍照", "数据搜集 " + request.getImages().size());
    }

    /**
     * Only images whose url is not an http URL, that is local files, get Base64 photo data; server
     * images already carry full URLs from getData.
     */
    private void collectModelPhoto() {
        for (Image img : request.getImages()) {
            if (!img.getUrl().startsWith("http")) {
                img.setPhoto(ImageUtil.toBase64(img.getUrl()));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Android's managed dialogs call this once per id and reuse the dialog, so starting values are
     * those at first show; both date pickers start at the default date, and both time pickers
     * write mHour and mMinute.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 0) {
            return new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            date.setText(new StringBuilder().append(year)
                                    .append("-").append((monthOfYear + 1))
                                    .append("-").append(dayOfMonth));
                        }
                    }, year, month - 1, day);
        } else if (id == 1) {
            return new TimePickerDialog(this,
                    new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker arg0, int hourOfDay,
                                              int minute) {
                            mHour = hourOfDay;
                            mMinute = minute;
                            // Minutes are zero-padded, hours are not: 9 and 5 give "9:05".
                            time.setText(new StringBuilder().append(mHour)
                                    .append(":")
                                    .append(mMinute < 10 ? "0" + mMinute : mMinute));
                        }
                    }, mHour, mMinute, true);
        } else if (id == 2) {
            return new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            endDate.setText(new StringBuilder().append(year)
                                    .append("-").append((monthOfYear + 1))
                                    .append("-").append(dayOfMonth));
                        }
                    }, year, month - 1, day);
        } else { // id==3
            return new TimePickerDialog(this,
                    new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker arg0, int hourOfDay,
                                              int minute) {
                            mHour = hourOfDay;
                            mMinute = minute;
                            endTime.setText(new StringBuilder().append(mHour)
                                    .append(":")
                                    .append(mMinute < 10 ? "0" + mMinute : mMinute));
                        }
                    }, mHour, mMinute, true);
        }
    }

    /**
     * Creates the CC list adapter once; later calls swap in the current list and notify it.
     */
    public void updateSendListView() {
        if (adapter == null) {
            adapter = new ZCSendAdapter(this, selectContactsList);
            zcsend_list.setAdapter(adapter);
        } else {
            adapter.setList(selectContactsList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts the request; before() shows the progress dialog and after() handles the response,
     * treating result "1" as success.
     */
    private void save() {
        new OpcLoadData<SaveResponse>(new LoadDataFromServer<SaveResponse>() {
            @Override
            public void before() {
                if (dialog == null) {
                    dialog = new CustomProgressDialog(OverTimeActivity.this);
                    dialog.setMessage(getResources().getString(R.string.waiting));
                }
                dialog.show();
            }

            @Override
            public void after(SaveResponse t) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (t != null && t.getResult().equals("1")) {
                    // 提交成功，跳转到详情
                    isCommit = true;
                    // The draft row and the stored dynamicId are removed on a plain thread, so a
                    // later open of this id no longer restores a stale draft.
                    if (note != null) {
                        new Thread() {
                            @Override
                            public void run() {
                                dao.delete(note);
                                SharedPreferences pre = opcApplication
                                        .getSharedPreferences("loginvalue",
                                                Context.MODE_PRIVATE);
                                pre.edit()
                                        .putString("dynamicId", "")
                                        .commit();
                            }
                        }.start();
                    }

                    Intent intent;
                    // The target screen depends on the type code; the task id is passed so the
                    // detail screen opens this record.
                    if ("02".equals(request.getTypecode())) {
                        intent = new Intent(OverTimeActivity.this,
                                DynamicReplyTaskActivity.class);
                    } else {
                        intent = new Intent(OverTimeActivity.this,
                                DynamicReplyActivity.class);
                    }
                    intent.putExtra("DynamicId", request.getTaskId());
                    intent.putExtra("DynamicType", getResources().getString(R.string.oa_overtime));
                    intent.putExtra("DynamicCode", request.getTypecode());
                    String rcvId = request.getWorkflow().getRcvPsnId();

                    // StatusCode "01" is passed only when the current employee is also the main
                    // recipient.
                    intent.putExtra("StatusCode", Header.getInstance(opcApplication).getEmployeeId()
                            .equals(rcvId) ? "01" : "");
                    startActivity(intent);
                    finish();
                }
            }
        }, opcApplication, SaveResponse.class.getName()).execute(request);
    }

    /**
     * Writes the draft in the background after FillDataAsyn gathered the form in save mode, so
     * request holds current input without Base64 photos.
     */
    private void saveLocal() {
        new AsyncTask<Void, Image, Void>() {
            @Override
            protected Void doInBackground(
                    Void... params) {

                Log.i("拍照--showImage end", "开始异步缓存");

                // Nothing is written when no draft note object exists. The reason text, main
                // recipient and whole request are saved together as type "07".
                if (note != null) {
                    note.setInfo(request.getInfo());

                    if (sp.selectContactsListZ.size() > 0) {
                        note.setZsrId(sp.selectContactsListZ.get(0).getId());
                        note.setZsrName(sp.selectContactsListZ.get(0).getName());
                    }

                    note.setDocType("07");
                    note.setNoteSave(request);
                    Log.i("拍照--showImage end", "开始写入草稿");
                    dao.saveOrUpdate(note);
                    Log.i("拍照-写入草稿", "写入草稿完成 " + imagesList.size());
                }
                return null;
            }
        }.execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 是否已提交
        if (!isCommit) {
            // 保存草稿
            SharedPreferences pre = opcApplication.getSharedPreferences(
                    "loginvalue", Context.MODE_PRIVATE);
            // The current dynamicId is remembered so reopening this same id restores the draft in
            // initData; the draft itself is written by FillDataAsyn in save mode.
            pre.edit()
                    .putString("dynamicId", dynamicId)
                    .commit();
            new FillDataAsyn("save").execute();
        }
    }

    /**
     * "commit" gathers the form, encodes local photos and calls save(); any other type gathers
     * without encoding and calls saveLocal(). The progress dialog is shown only for commit and
     * only when it already exists.
     */
    private class FillDataAsyn extends
            AsyncTask<Void, Void, SaveNoteRequest> {
        String savetype;

        FillDataAsyn(String type) {
            this.savetype = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null && dialog.isShowing() == false
                    && savetype.equals("commit")) {
                dialog.show();
            }
        }

        @Override
        protected SaveNoteRequest doInBackground(
                Void... params) {
            collectToModel();
            if (savetype.equals("commit")) {
                collectModelPhoto();
            }
            return request;
        }

        @Override
        protected void onPostExecute(
                SaveNoteRequest result) {
            super.onPostExecute(result);
            if (savetype.equals("commit")) {
                save();
            } else {
                saveLocal();
            }
        }
    }
}
