/*
 * Composes and sends a photo share of type code 05, on a three-page ViewPager that holds the form
 * and two recipient pickers. initData loads the share-type list, then restores a local draft or
 * fetches an existing share by DynamicId; both paths fill the shared request field and hand it to
 * loadModelToView. Send validates the form, then FillDataAsyn("commit") copies the views into
 * request, encodes local photos, and save() posts it. On success the draft is deleted and
 * DynamicReplyActivity opens. onPause stores dynamicId in the "loginvalue" preferences and writes
 * a draft unless the share was already committed.
 */
package com.dortalio.opc.message;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dortalio.adapter.ViewPagerListAdapter;
import com.dortalio.dao.OADao;
import com.dortalio.dto.CurrentLocation;
import com.dortalio.entity.EmployeeCc;
import com.dortalio.entity.Header;
import com.dortalio.entity.WorkFlow;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForSend;
import com.dortalio.opc.message.adapter.ZCSendAdapter;
import com.dortalio.opc.office.SelectLinkOrgPage;
import com.dortalio.opc.office.SelectLinkPersonPage;
import com.dortalio.opc.service.RequestCurrentLocation;
import com.dortalio.pojo.Contracts;
import com.dortalio.pojo.Image;
import com.dortalio.pojo.Note;
import com.dortalio.pojo.OpcEnum;
import com.dortalio.request.FindByIdRequest;
import com.dortalio.request.FindEnumRequest;
import com.dortalio.request.SaveNoteRequest;
import com.dortalio.response.BaseResponse;
import com.dortalio.response.FindByTaskRes;
import com.dortalio.response.FindEnumResponse;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.Parsent;
import com.dortalio.util.PictureUtil;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.OpcLoadData3;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

//拍照分享
public class SendShareActivity extends BaseActivityForSend {

    /**
     * Created once by updateSendListView, which also attaches the header view; later calls only
     * swap its list.
     */
    ZCSendAdapter adapter;
    EditText info;
    RelativeLayout csRelativeLayout;
    Spinner spinner;
    /**
     * Replaced wholesale by getEnumList; spinner positions index straight into this list.
     */
    List<OpcEnum> leaveList = new ArrayList<OpcEnum>();
    /**
     * Holds the text input, location row, type spinner and cc row; it is added as the list's
     * header, so these widgets scroll with the recipient rows.
     */
    View header;
    /**
     * Task id of the share: from the DynamicId extra, a fresh UUID for a new share, or the loaded
     * record's task id; onPause stores it to mark whose draft was saved.
     */
    String dynamicId;
    /**
     * Id of the chosen share type; set by the spinner, by a loaded model, or defaulted to the
     * first enum entry.
     */
    String shareType;
    /**
     * Sent as the request id; a random UUID for a new share, the server id once a record is
     * loaded, so repeated saves address the same record.
     */
    String workRepId;

    LayoutInflater inflater;
    /**
     * Page order matters: 0 is the form, 1 the person picker, 2 the organisation picker.
     */
    private List<View> listViews;
    View page1;
    View page2;
    View page3;

    ListView zcsend_list;

    /**
     * Its text is sent as the address, and text containing 重试 blocks sending.
     */
    public TextView address;
    ImageView location;
    /**
     * Coordinates kept as strings; filled from a location lookup or from a loaded model.
     */
    String bdLon;
    String bdLat;
    String shareTypeName;
    ProgressBar bar;

    /**
     * Written by the polling thread in getAddress and read by myHandler on the main thread.
     */
    CurrentLocation currentLocation;

    @Override
    public void findView() {
        setContentView(R.layout.activity_leave);

        mPager = (ViewPager) findViewById(R.id.office_viewPager);

        inflater = LayoutInflater.from(this);
        page1 = inflater.inflate(R.layout.office_send_leave_page1, null);

        sp = new SelectLinkPersonPage(this, "Share");
        sp2 = new SelectLinkOrgPage(this, "Share");
        page2 = sp.getView();
        page3 = sp2.getView();

        listViews = new ArrayList<View>();
        listViews.add(page1);
        listViews.add(page2);
        listViews.add(page3);

        // Inflated apart from page1 and attached to zcsend_list later by updateSendListView.
        header = inflater.inflate(R.layout.office_sennd_share_header, null);

        mPager.setAdapter(new ViewPagerListAdapter(listViews, this));
        mPager.setCurrentItem(0);

        zcsend_list = (ListView) page1.findViewById(R.id.zcsend_list);

        title = (TextView) page1.findViewById(R.id.top_one_button_title);
        send = (Button) page1.findViewById(R.id.top_one_button__ok);
        back = (Button) page1.findViewById(R.id.top_one_button_back);

        addImage = (ImageView) page1.findViewById(R.id.office_note_add_image_add);
        linearLayout2 = (LinearLayout) page1.findViewById(R.id.office_note_add_image_LinearLayout2);
        image_LinearLayout = (LinearLayout) page1.findViewById(R.id.office_note_add_image_LinearLayout);
        info = (EditText) header.findViewById(R.id.office_note_add_info);
        csRelativeLayout = (RelativeLayout) header.findViewById(R.id.scsend_zend_csRelativeLayout);

        zsNameTextView = (TextView) header.findViewById(R.id.zcsend_zsend_tv);
        location = (ImageView) header.findViewById(R.id.send_share_location);

        bar = (ProgressBar) header.findViewById(R.id.send_share_ProgressBar);
        address = (TextView) header.findViewById(R.id.send_share_address);
        spinner = (Spinner) header.findViewById(R.id.leave_spinner);

        send.setText("发送");
        // The base-class setup runs only after the widgets it shares have been assigned above.
        super.findView();
    }

    @Override
    public void setListenner() {
        super.setListenner();
        location.setOnClickListener(this);
        addImage.setOnClickListener(this);
        // The selected position maps into leaveList, which is also the adapter's data, so both
        // stay in step.
        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                shareType = leaveList.get(arg2).getId();
                shareTypeName = leaveList.get(arg2).getName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        csRelativeLayout.setOnClickListener(this);
        send.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();

        title.setText("拍照分享");
        Log.i("拍照-拍照分享", "拍照分享");
        Intent intent = getIntent();
        if (intent != null) {
            dynamicId = intent.getStringExtra("DynamicId");
        }

        // Called before any data loads, so the adapter and header exist before loadModelToView or
        // the draft restore refresh the list.
        updateSendListView();
        // Runs asynchronously; whichever of this call and the model load finishes second applies
        // the spinner selection.
        getEnumList();

        // With no DynamicId this is a new share: both ids get fresh UUIDs and any type-05 draft of
        // the current employee is restored.
        if (dynamicId == null) {
            Log.i("拍照", "dynamicId==null 开始恢复草稿箱");
            workRepId = UUID.randomUUID().toString();
            dynamicId = UUID.randomUUID().toString();
            getLocalInfo();
        } else {
            // Sending stays hidden while an existing share loads; getData and loadModelToView make
            // the button visible again.
            send.setVisibility(View.GONE);
            SharedPreferences pre = opcApplication.getSharedPreferences(
                    "loginvalue", 0);
            // A match means onPause last saved a draft for this same share, so the draft wins over
            // the server copy. For example, after pausing on share X, reopening X restores the
            // draft, while opening Y fetches Y.
            if (pre.getString("dynamicId", "").equals(dynamicId)) {
                Log.i("拍照", dynamicId + " 开始恢复草稿箱");
                getLocalInfo();
            } else {
                Log.i("拍照", dynamicId + " 首次加载");
                getData();
            }
        }
    }

    private void getData() {
        // Fetches the share by task id with FindByTask and stores the result in request, which
        // collectToModel later reuses.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                if (dialog == null) {
                    dialog = new ProgressDialog(SendShareActivity.this);
                    dialog.setMessage("请稍等...");
                }

                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                FindByIdRequest findRequest = new FindByIdRequest();
                findRequest.setId(dynamicId);
                findRequest.setMethorName("FindByTask");
                findRequest.setServerName("workrepserver");

                BaseResponse res = new OpcLoadData3<FindByTaskRes>(opcApplication,"com.dortalio.response.FindByTaskRes").doInBackground(findRequest);

                if (res != null) {
                    FindByTaskRes result = (FindByTaskRes) res;

                    request = result.getResult();

                    if (request != null && request.getImages() != null) {
                        // Server image URLs are prefixed with a fixed host, which makes them start
                        // with "http", so collectModelPhoto leaves them un-encoded.
                        for (Image i : request.getImages()) {
                            i.setUrl("http://photo.example"
                                    + i.getUrl());
                        }
                    }
                    return null;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The form is filled only when a record came back; the dialog is dismissed and
                // sending re-enabled either way.
                if (request != null) {
                    loadModelToView();
                }

                if (!isFinishing() && dialog.isShowing()) {
                    dialog.dismiss();
                }

                updateSendListView();
                send.setVisibility(View.VISIBLE);

            }

        }.execute();
    }

    /**
     * Copies request into the form, the recipient list and imagesList; both the server path and
     * the draft path end here.
     */
    private void loadModelToView() {
        workRepId = request.getId();
        dynamicId = request.getTaskId();

        info.setText(request.getInfo());
        bdLat = request.getlAT();
        bdLon = request.getlON();
        address.setText(request.getAddress());
        shareType = request.getType2Id();

        // If the enum list hasn't arrived yet, getEnumList's callback selects shareType when it
        // does.
        if (shareType != null && leaveList.size() > 0 && shareType != null) {
            for (OpcEnum oe : leaveList) {
                if (oe.getId().equals(shareType)) {
                    spinner.setSelection(leaveList.indexOf(oe));
                    break;
                }
            }
        }

        WorkFlow wf = request.getWorkflow();
        if (wf != null) {
            List<EmployeeCc> list = wf.getEmployeeCc();
            if (list != null) {
                for (EmployeeCc cc : list) {
                    // Organisation entries carry no employee id, so the org id stands in as the
                    // contact id; the name fills both text arguments.
                    String s = cc.getEmployeeId() == null ? cc.getOrgId() : cc
                            .getEmployeeId();
                    selectContactsList.add(new Contracts(s, cc
                            .getEmployeeName(), cc.getEmployeeName()));
                }
                // Cleared once copied; collectToModel rebuilds the workflow from
                // selectContactsList anyway.
                list.clear();
            }
        }
        // An empty list replaces null so the copy loop and the clear below need no null check.
        if (request.getImages() == null) {
            request.setImages(new ArrayList<Image>());
        }
        // imagesList gets clones and request's own list is emptied; collectToModel later rebuilds
        // it from imagesList, so the images aren't doubled.
        for (Image i : request.getImages()) {
            imagesList.add(i.clone());
        }
        request.getImages().clear();
        Log.i("拍照", "loadModelToView 开始加载照片"
                + String.valueOf(imagesList.size()));
        initImage();

        send.setVisibility(View.VISIBLE);
    }

    private void getLocalInfo() {
        // Looks up the saved draft of type 05 for the current employee on a background thread,
        // creating the DAO on first use.
        new AsyncTask<Void, Void, Note>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (dialog == null) {
                    dialog = new ProgressDialog(SendShareActivity.this);
                    dialog.setMessage("请稍等...");
                }
                dialog.show();
            }

            @Override
            protected Note doInBackground(Void... params) {

                if (dao == null) {
                    dao = new OADao(opcApplication);
                }

                return dao.findNoteByType("05", Header.getInstance(opcApplication).getEmployeeId());
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Note result) {
                super.onPostExecute(result);

                // Kept in a field: saveLocal writes only into an existing note, and a successful
                // save() deletes it.
                note = result;

                // No draft found: the empty image area is built, and a share opened by DynamicId is
                // fetched from the server.
                if (note == null) {
                    if (!isFinishing() && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    initImage();
                    if (getIntent() != null
                            && getIntent().getStringExtra("DynamicId") != null) {
                        getData();
                    }
                } else {
                    // The draft's stored request becomes the working model, then fills the form as
                    // a loaded share would.
                    request = note.getNoteSave();

                    if (request != null) {
                        Log.i("拍照", "缓存加载完成  loadModelToView");
                        loadModelToView();
                    }

                    if (!isFinishing() && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    updateSendListView();
                }

            }

        }.execute();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            // Checks run in order, so empty text shows the first toast even when no recipient is
            // chosen.
            case R.id.top_one_button__ok:
                if (info.getText().toString().trim().equals("")) {
                    showToast("请输入内容");
                } else if (address.getText().toString().contains("重试")) {
                    showToast("您的位置不符合要求");
                } else if (selectContactsList == null
                        || selectContactsList.size() == 0) {
                    showToast("必须选择分享人");
                } else {
                    saveInfo();
                }
                break;
            case R.id.top_one_button_back:
                finish();
                break;
            case R.id.scsend_zend_csRelativeLayout:
                selectType = "抄送";
                mPager.setCurrentItem(prepageNum, false);
                break;
            case R.id.send_share_location:
                // Clears the old address so a new lookup starts from an empty field.
                address.setText("");
                getAddress();
                break;
            case R.id.sendmsg_item_del:
                // The delete button's tag holds the row index into selectContactsList; the contact
                // is unchecked and removed, then the picker page views are refreshed to match.
                int index = (Integer) v.getTag();
                Contracts c = selectContactsList.get(index);
                c.setCheck(false);
                selectContactsList.remove(c);
                updateSendListView();
                sp.updateGalleyView();
                sp.updateListView();
                break;

        }

    }

    private void saveInfo() {
        new FillDataAsyn("commit").execute();
    }

    /**
     * Reuses an existing request so ids and loaded fields carry over; a new SaveNoteRequest is
     * made only when none exists.
     */
    private void collectToModel() {

        if (request == null) {
            request = new SaveNoteRequest();
        }
        request.setServerName("workrepserver");
        request.setAddress(address.getText().toString());
        request.setCity(opcApplication.city);
        request.setCounty(opcApplication.district);
        request.setProvince(opcApplication.province);
        request.setlAT(bdLat);
        request.setlON(bdLon);
        request.setInfo(info.getText().toString());
        request.setType2Id(shareType);
        request.setInfo(info.getText().toString());
        request.setId(workRepId);
        request.setTaskId(dynamicId);
        request.setMethorName("Save");
        request.setTypecode("05");

        // The workflow is rebuilt from the current selection on every save, so removed contacts
        // disappear from it.
        WorkFlow wf = new WorkFlow();
        List<EmployeeCc> employeeIds = new ArrayList<EmployeeCc>();
        for (Contracts contracts : selectContactsList) {
            employeeIds.add(new EmployeeCc(contracts.getId(), contracts
                    .getName(), contracts.getMobilePhone()));
        }
        wf.setEmployeeCc(employeeIds);
        wf.setIsMsgRcv("1");
        wf.setIsMsgCc("1");
        // The first contact of sp.selectContactsListZ becomes the receiver; save() compares its id
        // with the current employee to set StatusCode.
        if (sp.selectContactsListZ.size() > 0) {
            wf.setRcvPsnId(sp.selectContactsListZ.get(0).getId());
            wf.setRcvPsn(sp.selectContactsListZ.get(0).getName());
        }
        request.setWorkflow(wf);

        // Clones are sent so that photo encoding in collectModelPhoto changes the copies, not
        // imagesList.
        List<Image> images = new ArrayList<Image>();
        for (Image i : imagesList) {
            images.add(i.clone());
        }
        request.setImages(images);
        Log.i("拍照", "数据搜集 " + String.valueOf(request.getImages().size()));
    }

    private void collectModelPhoto() {
        // Only local paths are turned into photo strings; URLs starting with "http" already live
        // on the server. This runs only on the commit path, so drafts keep bare paths.
        for (Image img : request.getImages()) {
            if (!img.getUrl().startsWith("http")) {
                img.setPhoto(PictureUtil.bitmapToString2(img.getUrl(),
                        opcApplication));
            }
        }
    }

    /**
     * Loads the ShareType enum list and rebinds the spinner when the response arrives.
     */
    public void getEnumList() {
        FindEnumRequest request = new FindEnumRequest();
        request.setTypeCode("ShareType");
        request.setMethorName("FindAll");
        request.setServerName("enumserver");

        OpcLoadData<FindEnumResponse> loadData = new OpcLoadData<FindEnumResponse>(
                new LoadDataFromServer<FindEnumResponse>() {

                    @Override
                    public void before() {
                        if (dialog == null) {
                            dialog = new ProgressDialog(SendShareActivity.this);
                            dialog.setMessage("请稍等...");
                        }
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void after(FindEnumResponse t) {

                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        if (t != null) {
                            FindEnumResponse response = t;
                            // Both getView overrides read names from leaveList by position, so it
                            // must stay the adapter's list.
                            leaveList = response.getResult();

                            ArrayAdapter<OpcEnum> adapter = new ArrayAdapter<OpcEnum>(
                                    opcApplication,
                                    R.layout.opc_spinner_item_bg, leaveList) {
                                public View getDropDownView(int position,
                                                            View convertView, ViewGroup parent) {
                                    if (convertView == null) {
                                        convertView = getLayoutInflater()
                                                .inflate(
                                                        R.layout.opc_spinner_item,
                                                        null);
                                    }
                                    TextView label = (TextView) convertView
                                            .findViewById(R.id.opc_spinner_item_name);

                                    label.setText(leaveList.get(position)
                                            .getName());
                                    return convertView;
                                }

                                public View getView(int position,
                                                    View convertView, ViewGroup parent) {
                                    // Could re-use the convertView if you want
                                    OpcEnum type = leaveList.get(position);
                                    View view = getLayoutInflater().inflate(
                                            R.layout.opc_spinner_item_bg, null);
                                    TextView text = (TextView) view
                                            .findViewById(R.id.opc_spinner_item_bg_name);
                                    text.setText(type.getName());
                                    return view;
                                }
                            };

                            spinner.setAdapter(adapter);

                            // An existing shareType is reselected if present; with none, the first
                            // entry's id is taken. For example, shareType null and list [A, B]
                            // gives A's id, matching the spinner's default position 0; an id not
                            // in the list changes nothing.
                            if (leaveList != null && leaveList.size() > 0) {
                                if (shareType != null) {
                                    for (OpcEnum oe : leaveList) {
                                        if (oe.getId().equals(shareType)) {
                                            spinner.setSelection(leaveList
                                                    .indexOf(oe));
                                            break;
                                        }
                                    }
                                } else {
                                    shareType = leaveList.get(0).getId();
                                }
                            }
                        }
                    }
                }, opcApplication, "com.dortalio.response.FindEnumResponse");
        loadData.execute(request);
    }

    public void updateSendListView() {
        // On the first call the header goes in before the adapter is set, and only once, since
        // adapter is non-null afterwards.
        if (adapter == null) {
            adapter = new ZCSendAdapter(this, selectContactsList);
            zcsend_list.addHeaderView(header);
            zcsend_list.setAdapter(adapter);
        } else {
            adapter.setList(selectContactsList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts request with the Save method; a result of "1" counts as success, and any other outcome
     * leaves the activity open.
     */
    private void save() {
        OpcLoadData<SaveResponse> loadData = new OpcLoadData<SaveResponse>(
                new LoadDataFromServer<SaveResponse>() {
                    @Override
                    public void before() {
                        if (dialog == null) {
                            dialog = new ProgressDialog(SendShareActivity.this);
                            dialog.setMessage("请稍等...");
                        }
                        dialog.show();
                    }

                    @Override
                    public void after(SaveResponse t) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        if (t != null && t.getResult().equals("1")) {
                            // Set before finish() so the following onPause skips saving a draft.
                            isCommit = true;
                                // The draft delete and the preference reset run off the main
                                // thread; an empty dynamicId no longer matches any share in
                                // initData.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        if (note != null) {
                                            dao.delete(note);
                                        }
                                        SharedPreferences pre = opcApplication
                                                .getSharedPreferences(
                                                        "loginvalue", 0);
                                        pre.edit().putString("dynamicId", "")
                                                .commit();
                                    }
                                }.start();

                            Intent intent = new Intent(SendShareActivity.this,
                                    DynamicReplyActivity.class);
                            intent.putExtra("DynamicId", request
                                    .getTaskId());
                            intent.putExtra("DynamicType", "分享");
                            intent.putExtra("DynamicCode", request
                                    .getTypecode());
                            String rcvId =request.getWorkflow()
                                    .getRcvPsnId();
                            // StatusCode "01" is sent when the current employee is the chosen
                            // receiver, otherwise an empty string.
                            intent.putExtra("StatusCode",
                                    Header.getInstance(opcApplication).getEmployeeId().equals(rcvId) ? "01"
                                            : "");

                            startActivity(intent);
                            finish();
                        }
                    }
                }, opcApplication, "com.dortalio.response.SaveResponse");

        loadData.execute(request);
    }

    /**
     * Shows the progress bar, starts RequestCurrentLocation, then polls the application's shared
     * location slot every 200 ms until it reports isOver.
     */
    private void getAddress() {
        bar.setVisibility(View.VISIBLE);
        location.setVisibility(View.GONE);
        Intent intent = new Intent(SendShareActivity.this,
                RequestCurrentLocation.class);
        startService(intent);

        new Thread() {
            @Override
            public void run() {
                try {
                    int count = 0;
                    while (opcApplication.currentLocation == null
                            || !opcApplication.currentLocation.isOver) {
                        Thread.sleep(200);
                        count++;
                        // The loop gives up after 101 sleeps of 200 ms, about 20 seconds, and then
                        // takes whatever value is present, which may be null or unfinished.
                        if (count > 100) {
                            break;
                        }
                    }
                    currentLocation = opcApplication.currentLocation;
                    // The shared slot is reset so the next lookup waits for a new result instead
                    // of reusing this one.
                    opcApplication.currentLocation = null;
                    myHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    opcApplication.currentLocation = null;
                    myHandler.sendEmptyMessage(0);
                }
            }

        }.start();
    }

    /**
     * Runs on the main thread and applies the location the polling thread took.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = Parsent.compareBDGD(currentLocation);
            address.setText(result);
            // Coordinates change only when a location exists; otherwise the previous bdLat and
            // bdLon are kept.
            if (currentLocation != null) {
                bdLat = currentLocation.getBdLat() + "";
                bdLon = currentLocation.getBdLon() + "";
            }
            bar.setVisibility(View.GONE);
            location.setVisibility(View.VISIBLE);
        }

    };

    /**
     * Writes the draft in the background only when getLocalInfo found a note; the note carries the
     * text, the first receiver, doc type 05 and the whole request.
     */
    private void saveLocal() {
        new AsyncTask<Void, Image, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Log.i("拍照--showImage end", "开始异步缓存");
                if (note != null) {
                    note.setInfo(request.getInfo());

                    if (sp.selectContactsListZ.size() > 0) {
                        note.setZsrId(sp.selectContactsListZ.get(0)
                                .getId());
                        note.setZsrName(sp.selectContactsListZ
                                .get(0).getName());
                    }
                    note.setDocType("05");
                    note.setNoteSave(request);
                    Log.i("拍照--showImage end", "开始写入草稿");
                    dao.saveOrUpdate(note);
                    Log.i("拍照-写入草稿", "写入草稿完成 " + String.valueOf(imagesList.size()));
                }

                return null;
            }
        }.execute();
    }

    /**
     * "commit" encodes photos and posts via save(); any other type writes the local draft via
     * saveLocal.
     */
    private class FillDataAsyn extends AsyncTask<Void, Void, SaveNoteRequest> {

        String savetype;

        FillDataAsyn(String type) {
            savetype = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is shown only for a commit and only if one already exists; draft saves
            // run silently.
            if (dialog != null && !dialog.isShowing()
                    && savetype.equals("commit")) {
                dialog.show();
            }

        }

        @Override
        protected SaveNoteRequest doInBackground(Void... params) {
            collectToModel();
            if (savetype.equals("commit")) {
                collectModelPhoto();
            }
            return request;
        }

        @Override
        protected void onPostExecute(SaveNoteRequest result) {
            super.onPostExecute(result);

            if (savetype.equals("commit")) {
                save();
            } else {
                saveLocal();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Without a commit, the dynamicId is remembered and a draft is written; initData compares
        // that stored id on the next open.
        if (!isCommit) {
            SharedPreferences pre = opcApplication.getSharedPreferences("loginvalue", 0);
            pre.edit().putString("dynamicId", dynamicId).commit();
            new FillDataAsyn("save").execute();
        }

    }
}
