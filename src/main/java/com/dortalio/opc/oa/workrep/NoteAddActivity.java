/*
 * Composes and submits a daily work report: a summary, a next plan, a date, photos, one main
 * recipient and any number of copy recipients. The report is laid out on a three-page ViewPager
 * whose second and third pages pick people and organizations. initData decides whether to start
 * fresh with random ids, restore a local draft (getLocalInfo), or fetch the report from the server
 * (getData). Both loaders fill the shared request object and hand it to loadModelToView.
 * Submitting runs FillDataAsyn("commit"), which gathers the widgets into request and encodes local
 * photos, then save() posts it and opens the reply screen. onPause runs FillDataAsyn("save") to
 * store or delete the draft, and records dynamicId under a preference key that the next initData
 * compares against.
 */
package com.dortalio.opc.oa.workrep;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.dortalio.request.FindAllNoteRequest;
import com.dortalio.request.FindByIdRequest;
import com.dortalio.request.SaveNoteRequest;
import com.dortalio.response.BaseResponse;
import com.dortalio.response.FindAllNoteResponse;
import com.dortalio.response.FindByTaskRes;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.AlertDialogUtil;
import com.dortalio.util.ImageUtil;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.OpcLoadData3;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class NoteAddActivity extends BaseActivityForSend {

    RelativeLayout csRelativeLayout;
    RelativeLayout zsRelativeLayout;
    RelativeLayout relativeLayout1, relativeLayout2;
    LayoutInflater inflater;
    View page1, page2, page3;
    private List<View> listViews;
    public TextView date;
    EditText info,nextPlan;
    String noteId;
    public TextView time, size;
    AnimationDrawable animationDrawable;
    String cDate;

    int up = 130;
    int bottom = 130;
    int images = 190;
    ListView zcsend_list;
    ZCSendAdapter adapter;
    MyDatePickerDialog myDatePickerDialog;
    /**
     * Today's date from initData; month is kept 1-based here, and onCreateDialog subtracts 1 again
     * for the picker.
     */
    int year, month, day;
    /**
     * Blocks a second submit while one is pending; set in onClick and cleared only in the after
     * callback of save().
     */
    boolean isRequesting = false;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the date passed in by the intent across recreation under the same "Date" key the
        // intent uses.
        outState.putString("Date", cDate);
    }

    /**
     * workRepId is the report's own id and dynamicId the task id it is saved under; a new report
     * gets random UUIDs, and a loaded report replaces them with its stored values in
     * loadModelToView.
     */
    String workRepId;
    String dynamicId;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Main recipient contact, built in turn from preferences, a draft's saved recipient, or the
     * loaded workflow; the latest source replaces the earlier entry in sp.selectContactsListZ.
     */
    Contracts leader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restores the saved date when the activity is recreated; initData later reads the
        // intent's "Date" extra into cDate as well.
        if (savedInstanceState != null) {
            cDate = savedInstanceState.getString("Date");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cDate = savedInstanceState.getString("Date");
    }

    @Override
    public void findView() {
        setContentView(R.layout.oa_dynamic_edit);
        // Page order matters: index 0 is the form, 1 the person picker opened by the
        // main-recipient row, and 2 the organization picker.
        mPager = (ViewPager) findViewById(R.id.office_viewPager);
        inflater = LayoutInflater.from(this);
        page1 = inflater.inflate(R.layout.oa_workrep_note_edit_page1, null);
        sp = new SelectLinkPersonPage(this, "Note");
        sp2 = new SelectLinkOrgPage(this, "Note");
        page2 = sp.getView();
        page3 = sp2.getView();
        listViews = new ArrayList<>();
        listViews.add(page1);
        listViews.add(page2);
        listViews.add(page3);
        mPager.setAdapter(new ViewPagerListAdapter(listViews, this));
        mPager.setCurrentItem(0);

        zcsend_list = (ListView) page1.findViewById(R.id.zcsend_list);
        date = (TextView) page1.findViewById(R.id.office_note_add_date);
        send = (Button) page1.findViewById(R.id.top_one_button_ok);
        addImage = (ImageView) page1.findViewById(R.id.office_note_add_image_add);
        linearLayout2 = (LinearLayout) page1.findViewById(R.id.office_note_add_image_LinearLayout2);
        image_LinearLayout = (LinearLayout) page1.findViewById(R.id.office_note_add_image_LinearLayout);
        zsRelativeLayout = (RelativeLayout) page1.findViewById(R.id.scsend_zend_zsRelativeLayout);
        csRelativeLayout = (RelativeLayout) page1.findViewById(R.id.scsend_zend_csRelativeLayout);
        info = (EditText) page1.findViewById(R.id.office_note_add_info);
        nextPlan = (EditText) page1.findViewById(R.id.office_note_add_next);
        zsNameTextView = (TextView) page1.findViewById(R.id.zcsend_zsend_tv);
        super.findView();
        // Preselect the saved leader as the main recipient
        SharedPreferences pre = getSharedPreferences("loginvalue",
                MODE_MULTI_PROCESS);
        leader = new Contracts();
        leader.setId(pre.getString("LeaderId", ""));
        leader.setName(pre.getString("LeaderName", ""));
        // An empty stored id means no default leader, so the main-recipient list stays empty and
        // submit refuses to send until one is picked.
        if (!leader.getId().equals("")) {
            sp.selectContactsListZ.add(leader);
            zsNameTextView.setText(sp.selectContactsListZ.get(0).getName());
        }
    }

    @Override
    public void initData() {
        super.initData();
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so a value of 2 becomes 3 and the fallback date text reads
        // year-3-day, without zero padding.
        month = month + 1;

        Intent intent = getIntent();
        if (intent != null) {
            cDate = intent.getStringExtra("Date");
            date.setText(cDate);
            dynamicId = intent.getStringExtra("DynamicId");
        }

        // Only when the intent supplied no date does the form fall back to today's date.
        if (cDate == null || cDate.equals("")) {
            date.setText(year + "-" + month + "-" + day);
        }
        updateSendListView();
        // No DynamicId means a brand-new report, so only a local draft can be restored. Otherwise
        // the send button stays hidden until loading finishes. If the stored "dynamicId"
        // preference matches, the last pause of this same report left a draft, so the draft is
        // read; if not, the report is fetched from the server.
        if (this.dynamicId == null) {
            Log.i("拍照", "dynamicId==null 开始恢复草稿箱");
            this.workRepId = UUID.randomUUID().toString();
            this.dynamicId = UUID.randomUUID().toString();
            getLocalInfo();
        } else {
            send.setVisibility(View.GONE);
            SharedPreferences sharedPreferences = opcApplication.getSharedPreferences("loginvalue", MODE_PRIVATE);
            String value = sharedPreferences.getString("dynamicId", "");
            if (value.equals(dynamicId)) {
                Log.i("拍照", dynamicId + " 开始恢复草稿箱");
                getLocalInfo();
            } else {
                Log.i("拍照", dynamicId + " 首次加载");
                getData();
            }
        }
    }

    private void getData() {
        // The progress dialog is created lazily and shared with the other tasks, so each task
        // checks it before showing or dismissing it.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                if (dialog == null) {
                    dialog = new CustomProgressDialog(NoteAddActivity.this);
                    dialog.setMessage(getResources().getString(R.string.waiting));
                }

                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                FindByIdRequest findRequest = new FindByIdRequest();

                // Looks the report up by task id with the "FindByTask" method; a null response
                // leaves request untouched.
                findRequest.setId(dynamicId);
                findRequest.setMethorName("FindByTask");
                findRequest.setServerName("workrepserver");

                BaseResponse res = new OpcLoadData3<FindByTaskRes>(opcApplication, "com.dortalio.response.FindByTaskRes").doInBackground(findRequest);
                if (res != null) {
                    FindByTaskRes result = (FindByTaskRes) res;
                    request = result.getResult();
                    if (request != null && request.getImages() != null) {
                        for (Image i : request.getImages()) {
                            // Server image paths are relative; prefixing a host makes them start
                            // with "http", which collectModelPhoto uses to skip re-encoding photos
                            // already on the server.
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
                if (!NoteAddActivity.this.isFinishing() && dialog.isShowing())
                    dialog.dismiss();
                updateSendListView();
                // The send button is shown even when the fetch returned nothing, so the user can
                // still submit a new report under this task id.
                send.setVisibility(View.VISIBLE);
            }
        }.execute();
    }

    private void loadModelToView() {

        // Taking the ids from the loaded model makes a later save update the same report instead
        // of creating a new one.
        this.workRepId = request.getId();
        this.dynamicId = request.getTaskId();

        info.setText(request.getInfo());
        nextPlan.setText(request.getNextPlan());
        date.setText(request.getDocDate());

        this.dynamicId = request.getTaskId();
        WorkFlow wf = request.getWorkflow();
        if (wf != null) {
            if (wf.getRcvPsnId() != null) {
                leader = new Contracts();
                leader.setId(request.getWorkflow().getRcvPsnId());
                leader.setName(request.getWorkflow().getRcvPsn());
                sp.selectContactsListZ.clear();
                sp.selectContactsListZ.add(leader);
                // A workflow recipient overrides the one from preferences or from the draft.
                zsNameTextView.setText(sp.selectContactsListZ.get(0).getName());
            }
            List<EmployeeCc> list = wf.getEmployeeCc();
            if (list != null) {
                String s;
                for (EmployeeCc cc : list) {
                    // Copy recipients may be people or organizations; the employee id is used when
                    // present, otherwise the org id, so both kinds share selectContactsList.
                    s = cc.getEmployeeId() == null ? cc.getOrgId() : cc.getEmployeeId();
                    selectContactsList.add(new Contracts(s, cc.getEmployeeName(), cc.getEmployeeName()));
                }
            }
            if (list != null) {
                // The copies now live in selectContactsList; collectToModel builds a fresh
                // WorkFlow from that list on the next save.
                wf.getEmployeeCc().clear();
            }
        }

        if (request.getImages() == null) {
            request.setImages(new ArrayList<Image>());
        }

        for (Image i : request.getImages()) {
            // Clones are appended to imagesList and the model's list is emptied, so later edits to
            // the widgets do not touch the loaded model's images.
            imagesList.add(i.clone());
        }

        request.getImages().clear();
        Log.i("拍照", "loadModelToView 开始加载照片" + String.valueOf(imagesList.size()));
        initImage();
        send.setVisibility(View.VISIBLE);
    }

    private void getLocalInfo() {
        new AsyncTask<Void, Void, Note>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();


                if (dialog == null) {
                    dialog = new CustomProgressDialog(NoteAddActivity.this);
                    dialog.setMessage(getResources().getString(R.string.waiting));
                }
                dialog.show();
            }

            @Override
            protected Note doInBackground(Void... params) {
                if(dao==null){
                    dao = new OADao(opcApplication);
                }
                // Drafts are looked up by document type "10" and the current employee, so a user
                // has at most one draft of this kind to restore.
                return dao.findNoteByType("10", Header.getInstance(opcApplication).getEmployeeId());
            }

            @Override
            protected void onPostExecute(Note result) {
                super.onPostExecute(result);
                note = result;

                if (note == null) {
                    if (!NoteAddActivity.this.isFinishing() && dialog.isShowing())
                        dialog.dismiss();
                    // No draft was found. A hidden send button means an existing report is being
                    // opened, so it falls back to fetching from the server; a new report just
                    // shows the empty image area.
                    if (send.getVisibility() == View.GONE) {
                        getData();
                    } else {
                        initImage();
                    }
                } else {

                    String info = note.getNoteSave().getInfo();
                    String nextPlan = note.getNoteSave().getNextPlan();
                    // A draft with no summary and no plan is restored silently; otherwise the user
                    // sees both texts and chooses. On "no", note stays set, so the next pause
                    // overwrites that draft.
                    if (TextUtils.isEmpty(info) && TextUtils.isEmpty(nextPlan)) {
                        editDraft();
                    } else {
                        AlertDialogUtil dialogUtil = new AlertDialogUtil(NoteAddActivity.this);
                        dialogUtil.popDialog(new AlertDialogUtil.OnCallBack() {
                            @Override
                            public void callBackForYes() {
                                editDraft();
                            }

                            @Override
                            public void callBackForNo() {
                                if (!NoteAddActivity.this.isFinishing() && dialog.isShowing())
                                    dialog.dismiss();
                                initImage();

                            }
                        }, "今日总结：" + info, "明天计划：" + nextPlan);
                    }
                }
            }

        }.execute();
    }

    /**
     * 加载草稿箱
     */
    private void editDraft() {
        // The draft's recipient is applied first, and loadModelToView may then replace it with the
        // recipient stored in the draft's workflow.
        if (note.getZsrId() != null) {
            leader = new Contracts();
            leader.setId(note.getZsrId());
            leader.setName(note.getZsrName());
            sp.selectContactsListZ.clear();
            sp.selectContactsListZ.add(leader);
            zsNameTextView.setText(sp.selectContactsListZ.get(0).getName());
        }
        // The saved request becomes the working model, so a later save reuses its fields and ids.
        request = note.getNoteSave();
        if (request != null) {
            Log.i("拍照", "缓存加载完成  loadModelToView");
            loadModelToView();
        }

        if (!NoteAddActivity.this.isFinishing() && dialog.isShowing())
            dialog.dismiss();
        updateSendListView();
    }

    private void saveInfo() {
        new FillDataAsyn("commit").execute();
    }

    /**
     * 事件监听
     */
    @Override
    public void setListenner() {

        date.setOnClickListener(this);
        addImage.setOnClickListener(this);
        csRelativeLayout.setOnClickListener(this);
        zsRelativeLayout.setOnClickListener(this);
        send.setOnClickListener(this);
        super.setListenner();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_one_button_ok:
                //判断不能为空
                if (info.getText().toString().trim().equals("")) {
                    showToast(String.format(getResources().getString(R.string.not_null), getResources().getString(R.string.oa_day_report_today_hint)));
                } else if (sp.selectContactsListZ == null || sp.selectContactsListZ.size() == 0) {
                    showToast(String.format(getResources().getString(R.string.not_null), getResources().getString(R.string.oa_report_to)));
                } else {
                    if (!isRequesting) {
                        isRequesting = true;
                        saveInfo();
                    }
                }
                break;
            case R.id.sendmsg_item_del:
                // The delete button's tag holds the contact's position in selectContactsList. The
                // contact is unchecked so the picker pages show it as deselected, then the list
                // and both picker views are refreshed.
                int index = (int) v.getTag();
                Contracts c = this.selectContactsList.get(index);
                c.setCheck(false);
                selectContactsList.remove(c);
                updateSendListView();
                sp.updateGalleyView();
                sp.updateListView();
                break;
            case R.id.scsend_zend_zsRelativeLayout:
                selectType = "主送";
                mPager.setCurrentItem(1);
                break;
            case R.id.scsend_zend_csRelativeLayout:
                selectType = "抄送";
                mPager.setCurrentItem(prepageNum, false);
                break;

            case R.id.office_note_add_date:

                // Opens the dialog from onCreateDialog, which ignores the id.
                showDialog(1);
                break;
            default:
                break;
        }
    }

    private void getInfo() {

        // Builds a one-item query for the chosen date; the task below does not send it, so its
        // result is always null.
        FindAllNoteRequest request = new FindAllNoteRequest();
        request.setServerName("workrepserver");
        request.setEmployeeId(Header.getInstance(opcApplication).getEmployeeId());
        request.setPreDate(date.getText().toString());
        request.setPageSize("1");
        request.setPageIndex("1");
        request.setMethorName("FindAll");

        new AsyncTask<Void, Void, FindAllNoteResponse>() {

            @Override
            protected FindAllNoteResponse doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(FindAllNoteResponse result) {
                super.onPostExecute(result);
                if (dialog.isShowing())
                    dialog.dismiss();

                if (result != null) {
                    ArrayList<Note> list = result.getResult();
                    if (list == null || list.size() <= 0) {
                        info.setSelection(0);
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (dialog == null) {
                    dialog = new CustomProgressDialog(NoteAddActivity.this);
                    dialog.setMessage(getResources().getString(R.string.waiting));
                }
                dialog.show();
                // Picking a new date clears the summary text before anything else happens.
                info.setText("");
            }
        }.execute();

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The picker always starts at the date from initData, not at the date currently shown.
        // month - 1 turns it back to zero-based, and onDateSet adds 1 again, so picking month
        // index 4 shows 5.
        myDatePickerDialog = new MyDatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        noteId = null;
                        getInfo();
                    }

                }, year, month - 1, day);

        return myDatePickerDialog;

    }

    /**
     * 日期选择器
     */
    private class MyDatePickerDialog extends DatePickerDialog {

        public MyDatePickerDialog(Context context, OnDateSetListener callBack,
                                  int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
        }
    }

    private void collectToModel() {

        // A loaded server or draft model is reused, so any fields this method does not set keep
        // their loaded values.
        if (request == null) {
            request = new SaveNoteRequest();
        }

        request.setServerName("workrepserver");
        request.setAddress(opcApplication.address);
        request.setCity(opcApplication.city);
        request.setCounty(opcApplication.district);
        request.setProvince(opcApplication.province);
        // Location comes from values held on the application object at the moment of saving.
        request.setlAT(opcApplication.latitudeStr);
        request.setlON(opcApplication.longitudeStr);
        request.setInfo(info.getText().toString());
        request.setNextPlan(nextPlan.getText().toString());
        request.setDocDate(date.getText().toString());
        request.setId(workRepId);
        request.setTaskId(dynamicId);
        request.setMethorName("Save");
        request.setTypecode("10");
        WorkFlow wf = new WorkFlow();
        List<EmployeeCc> employeeIds = new ArrayList<>();
        // Every selected copy contact, whether person or organization, becomes an EmployeeCc with
        // id, name and mobile phone.
        for (Contracts contracts : selectContactsList) {

            employeeIds.add(new EmployeeCc(contracts.getId(), contracts.getName(), contracts.getMobilePhone()));
        }

        wf.setEmployeeCc(employeeIds);
        wf.setIsMsgRcv("1");
        wf.setIsMsgCc("1");
        // Only the first main-recipient entry is sent; an empty list leaves the workflow without a
        // recipient.
        if (sp.selectContactsListZ.size() > 0) {
            wf.setRcvPsnId(sp.selectContactsListZ.get(0).getId());
            wf.setRcvPsn(sp.selectContactsListZ.get(0).getName());
        }
        request.setWorkflow(wf);

        // Cloning keeps imagesList apart from the request, so base64 data set by collectModelPhoto
        // lands only on the copies.
        List<Image> images = new ArrayList<>();
        for (Image i : imagesList) {
            images.add(i.clone());
        }
        request.setImages(images);
        Log.i("拍照", "数据搜集 " + String.valueOf(request.getImages().size()));
    }

    private void collectModelPhoto() {
        for (Image img : request.getImages()) {
            // Only local files are read and base64-encoded into the photo field. This runs only
            // for a commit, so drafts keep plain file paths.
            if (img.getUrl().startsWith("http"))
                continue;// 如果是服务器路径 跳过
            img.setPhoto(ImageUtil.toBase64(img.getUrl()));
        }
    }

    public void updateSendListView() {
        // The adapter is created once, bound to selectContactsList; later calls hand it the
        // current list and refresh it.
        if (adapter == null) {
            adapter = new ZCSendAdapter(NoteAddActivity.this, selectContactsList);
            zcsend_list.setAdapter(adapter);
        } else {
            adapter.setList(this.selectContactsList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs collectToModel off the UI thread; savetype "commit" then posts to the server, and any
     * other value writes or deletes the local draft.
     */
    private class FillDataAsyn extends AsyncTask<Void, Void, SaveNoteRequest> {

        String savetype;

        FillDataAsyn(String type) {
            this.savetype = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown here only when it already exists and only for a commit; save()
            // shows it again in its before callback.
            if (dialog != null && !dialog.isShowing() && savetype.equals("commit")) {
                dialog.show();
            }
        }

        @Override
        protected SaveNoteRequest doInBackground(Void... params) {
            NoteAddActivity.this.collectToModel();
            if (savetype.equals("commit")) {
                NoteAddActivity.this.collectModelPhoto();
            }
            return request;
        }

        @Override
        protected void onPostExecute(SaveNoteRequest result) {
            super.onPostExecute(result);
            if (savetype.equals("commit")) {
                save();
            } else {
                String f = info.getText().toString();
                String np = nextPlan.getText().toString();
                // With no summary, no plan and no images there is nothing worth keeping, so an
                // existing draft is deleted on a background thread instead of saved.
                if (f.trim().equals("") && np.trim().equals("") && request.getImages().size() == 0) {
                    if (note != null) {
                        new Thread() {

                            @Override
                            public void run() {
                                note.setDocType("10");
                                dao.delete(note);
                            }
                        }.start();
                    }


                } else {
                    saveLocal();
                }
            }
        }
    }

    private void save() {

        // before() runs ahead of the request and after() receives the response; a null response or
        // any result other than "1" only clears the progress state.
        OpcLoadData<SaveResponse> loadData = new OpcLoadData<SaveResponse>(new LoadDataFromServer<SaveResponse>() {
            @Override
            public void before() {
                if (dialog == null) {
                    dialog = new CustomProgressDialog(NoteAddActivity.this);
                    dialog.setMessage(getResources().getString(R.string.waiting));
                }
                dialog.show();
            }

            @Override
            public void after(SaveResponse t) {
                // Cleared on every response so the user can retry after a failed submit.
                isRequesting = false;
                if (!NoteAddActivity.this.isFinishing() && dialog.isShowing())
                    dialog.dismiss();
                if (t != null && t.getResult().equals("1")) {
                    // Stops onPause from writing the just-submitted report back as a draft.
                    isCommit = true;

                    // The id is captured before the thread starts, so the comparison below uses
                    // the id that was just sent.
                    final String sentId = dynamicId;
                    new Thread() {
                        public void run() {
                            if (note != null) {
                                dao.delete(note);
                            }
                            SharedPreferences pre = opcApplication
                                    .getSharedPreferences("loginvalue",
                                            MODE_PRIVATE);
                            // Clearing the stored id means reopening this report loads it from
                            // the server instead of from the deleted draft. The key is shared by
                            // all OA forms, so only this report's id is cleared.
                            if (pre.getString("dynamicId", "").equals(sentId)) {
                                pre.edit().putString("dynamicId", "").commit();
                            }
                        }
                    }.start();

                    Intent intent;
                    // Type code "02" opens the task reply screen, and any other code opens the
                    // dynamic reply screen, passing the task id and type.
                    if ("02".equals(request.getTypecode())) {
                        intent = new Intent(NoteAddActivity.this, DynamicReplyTaskActivity.class);
                    } else {
                        intent = new Intent(NoteAddActivity.this, DynamicReplyActivity.class);
                    }
                    intent.putExtra("DynamicId", request.getTaskId());
                    intent.putExtra("DynamicType", getResources().getString(R.string.oa_day_report));
                    intent.putExtra("DynamicCode", request.getTypecode());
                    String rcvId = request.getWorkflow().getRcvPsnId();
                    // StatusCode is "01" only when the current employee is the report's own main
                    // recipient.
                    intent.putExtra("StatusCode", Header.getInstance(opcApplication).getEmployeeId().equals(rcvId) ? "01" : "");
                    startActivity(intent);
                    finish();
                }
            }
        }, opcApplication, "com.dortalio.response.SaveResponse");

        loadData.execute(request);
    }

    private void saveLocal() {
        new AsyncTask<Void, com.dortalio.pojo.Image, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Log.i("拍照--showImage end", "开始异步缓存");
                // A draft is written only when one was found at load time; for a new report with
                // no earlier draft, note is null and nothing is stored. The whole request,
                // recipient and type "10" are saved with it.
                if (note != null) {
                    note.setInfo(request.getInfo());
                    if (sp.selectContactsListZ.size() > 0) {
                        note.setZsrId(sp.selectContactsListZ.get(0).getId());
                        note.setZsrName(sp.selectContactsListZ.get(0)
                                .getName());
                    }
                    note.setDocType("10");
                    note.setNoteSave(request);
                    Log.i("拍照--showImage end", "开始写入草稿");
                    dao.saveOrUpdate(note);
                    Log.i("拍照-写入草稿", "写入草稿完成 " + String.valueOf(imagesList.size()));
                }

                return null;
            }
        }.execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unless the report was submitted, the current dynamicId is recorded so reopening the same
        // report restores the draft, and the form is saved or its draft deleted asynchronously.
        if (!isCommit) {
            SharedPreferences pre = opcApplication
                    .getSharedPreferences("loginvalue", MODE_PRIVATE);
            pre.edit().putString("dynamicId", dynamicId).commit();
            new FillDataAsyn("save").execute();
        }
    }
}
