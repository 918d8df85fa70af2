/*
 * Composes a share post on a three-page ViewPager: a form page built here, plus the pages returned
 * by the two selection-page objects. On start it loads the share types from the enum server into
 * the spinner. It then restores the form from a local draft, from the server record named by the
 * DynamicId extra, or leaves it blank. The inherited request object is the hub: loadModelToView
 * copies it into the widgets, and collectToModel copies the widgets back into it. Sending adds
 * base64 photos and posts it through save, while each uncommitted onPause stores it as a local
 * draft and remembers dynamicId in the "loginvalue" preferences.
 */
package com.dortalio.opc.oa.share;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.adapter.ViewPagerListAdapter;
import com.dortalio.dao.OADao;
import com.dortalio.dto.CurrentLocation;
import com.dortalio.entity.EmployeeCc;
import com.dortalio.entity.Header;
import com.dortalio.entity.WorkFlow;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.CustomerSpinner;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForSend;
import com.dortalio.opc.oa.DynamicReplyActivity;
import com.dortalio.opc.oa.SelectLinkOrgPage;
import com.dortalio.opc.oa.SelectLinkPersonPage;
import com.dortalio.opc.oa.adapter.ZCSendAdapter;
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
import com.dortalio.util.AlertDialogUtil;
import com.dortalio.util.ImageUtil;
import com.dortalio.util.Parsent;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.OpcLoadData3;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * @功能描述：知晓
 */
public class ShareActivity extends BaseActivityForSend {

    /**
     * Starts empty and is replaced as a whole by the enum response in getEnumList; while it is
     * still empty, loadModelToView skips choosing a spinner item.
     */
    List<OpcEnum> shareTypeList = new ArrayList<>();
    public TextView address;
    ProgressBar bar;
    ImageView location;
    FrameLayout findLayout;

    LayoutInflater inflater;
    private List<View> listViews;
    View page1, page2, page3;
    ListView zcsend_list;
    RelativeLayout csRelativeLayout;

    EditText info;
    CustomerSpinner spinner;

    /**
     * shareType holds the id of the chosen enum and goes into the request as type2Id;
     * shareTypeName is only written, by the spinner listener.
     */
    String shareType, shareTypeName;
    CurrentLocation currentLocation;
    /**
     * Coordinates kept as strings, filled either by the location handler or from a restored
     * request, and copied into the request by collectToModel.
     */
    String bdLat, bdLon;
    /**
     * workRepId is saved as the request id and dynamicId as its task id; both start as fresh UUIDs
     * for a new post and are replaced by the stored values when a record is restored.
     */
    String workRepId, dynamicId;

    ZCSendAdapter adapter;

    /**
     * The polling thread in getAddress cannot touch views, so it posts a single empty message
     * here; every message, whatever its what value, runs the same update.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            address.setText(Parsent.compareBDGD(currentLocation));
            // The coordinates are kept only when the poll produced a location; otherwise bdLat and
            // bdLon keep their previous values.
            if (currentLocation != null) {
                bdLat = currentLocation.getBdLat() + "";
                bdLon = currentLocation.getBdLon() + "";
            }
            // Reverses the swap made at the start of getAddress, hiding the progress bar and
            // showing the location icon again.
            bar.setVisibility(View.GONE);
            location.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void findView() {
        // Every form widget is looked up on page1 rather than on the activity, because page1 is
        // inflated on its own and only attached through the pager adapter.
        setContentView(R.layout.oa_dynamic_edit);
        mPager = (ViewPager) findViewById(R.id.office_viewPager);
        inflater = LayoutInflater.from(this);
        page1 = inflater.inflate(R.layout.oa_share_edit_page1, null);
        sp = new SelectLinkPersonPage(this, "Share");
        sp2 = new SelectLinkOrgPage(this, "Share");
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
        addImage = (android.widget.ImageView) page1.findViewById(R.id.office_note_add_image_add);
        linearLayout2 = (LinearLayout) page1.findViewById(R.id.office_note_add_image_LinearLayout2);
        image_LinearLayout = (LinearLayout) page1.findViewById(R.id.office_note_add_image_LinearLayout);
        info = (EditText) page1.findViewById(R.id.office_note_add_info);
        csRelativeLayout = (RelativeLayout) page1.findViewById(R.id.scsend_zend_csRelativeLayout);
        zsNameTextView = (TextView) page1.findViewById(R.id.zcsend_zsend_tv);
        location = (ImageView) page1.findViewById(R.id.send_share_location);
        bar = (ProgressBar) page1.findViewById(R.id.send_share_ProgressBar);
        address = (TextView) page1.findViewById(R.id.send_share_address);
        spinner = (CustomerSpinner) page1.findViewById(R.id.leave_spinner);

        findLayout = (FrameLayout) page1.findViewById(R.id.top_find_layout);
        // Runs last, after the inherited fields such as title, send, addImage and the image
        // layouts have been assigned from page1.
        super.findView();
    }

    @Override
    public void setListenner() {
        // The activity is the click listener for the location icon, add-image button, cc row, send
        // button and find layout, and all of them are dispatched in onClick.
        super.setListenner();
        location.setOnClickListener(this);
        addImage.setOnClickListener(this);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 indexes shareTypeList, because the spinner's adapter and names are built from
                // that same list.
                shareType = shareTypeList.get(arg2).getId();
                shareTypeName = shareTypeList.get(arg2).getName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        csRelativeLayout.setOnClickListener(this);
        send.setOnClickListener(this);
        findLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The order matters: the contact list is bound first, so later restores only need to
        // refresh it. The share types are requested next, without waiting for them, and only after
        // that is a source for the form chosen.
        super.initData();
        Log.i("拍照-拍照分享", "拍照分享");
        Intent intent = getIntent();
        if (intent != null) {
            dynamicId = intent.getStringExtra("DynamicId");
        }
        updateSendListView();
        // This load runs alongside the draft or record load and either may finish first; both
        // loadModelToView and the enum callback try to select the stored type, so the spinner ends
        // on it either way.
        getEnumList();
        if (dynamicId == null) {
            //新建：先查询草稿箱
            Log.i("拍照", "dynamicId==null 开始恢复草稿箱");
            // A new post gets fresh ids, then the local draft store is checked before a blank form
            // is shown.
            workRepId = UUID.randomUUID().toString();
            dynamicId = UUID.randomUUID().toString();
            getLocalInfo();
        } else {
            //要操作的dynamicId一致，表示进行过编辑。继续恢复草稿箱，否则打开默认显示
            //根据ID查询，恢复到了表单页面,前提是之前没有保存过草稿
            send.setVisibility(View.GONE);
            // The dynamicId remembered by onPause tells whether the user left this same record in
            // the middle of an edit. For example, reopening record A after pausing on A restores
            // the draft, while opening record B fetches B from the server.
            SharedPreferences pre = opcApplication.getSharedPreferences("loginvalue", MODE_PRIVATE);
            String tempdynamicId = pre.getString("dynamicId", "");
            if (tempdynamicId.equals(dynamicId)) {
                Log.i("拍照", dynamicId + " 开始恢复草稿箱");
                getLocalInfo();
            } else {
                //根据ID查询，恢复到了表单页面
                Log.i("拍照", dynamicId + " 首次加载");
                getData();
            }
        }
    }

    /**
     * 根据ID获取保存的动态
     */
    private void getData() {
        // Loads the record whose task id is dynamicId into the inherited request, with the shared
        // progress dialog on screen. The send button, hidden on the edit path, is shown again when
        // the load finishes, whatever the result.
        new AsyncTask<Void, Void, Void>() {
            protected void onPreExecute() {
                if (dialog == null) {
                    dialog = new CustomProgressDialog(ShareActivity.this);
                    dialog.setMessage(getResources().getString(R.string.waiting));
                }
                if (dialog != null && !dialog.isShowing())
                    dialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                FindByIdRequest findRequest = new FindByIdRequest();
                findRequest.setId(dynamicId);
                findRequest.setMethorName("FindByTask");
                findRequest.setServerName("workrepserver");
                BaseResponse res = new OpcLoadData3<FindByTaskRes>(opcApplication,
                        "com.dortalio.response.FindByTaskRes").doInBackground(findRequest);
                // A null response leaves request unchanged, so onPostExecute fills the form only
                // if some request exists.
                if (res != null) {
                    FindByTaskRes result = (FindByTaskRes) res;
                    request = result.getResult();
                    if (request != null && request.getImages() != null)
                    for (Image i : request.getImages()) {
                        // Server images get a fixed host prefix, so their URLs begin with "http";
                        // collectModelPhoto relies on that to avoid base64-encoding them.
                        i.setUrl("http://photo.example" + i.getUrl());
                    }
                }
                return null;
            }

            protected void onPostExecute(Void result) {
                //根据ID没有查询到草稿，默认为新建
                if (request != null)
                    loadModelToView();
                // The dialog is dismissed only while the activity is not finishing.
                if (!ShareActivity.this.isFinishing())
                    if (dialog.isShowing())
                        dialog.dismiss();
                updateSendListView();
                send.setVisibility(View.VISIBLE);
            }
        }.execute();
    }

    /**
     * Copies the request into the fields and widgets. Its id and task id overwrite workRepId and
     * dynamicId, so later saves reuse the restored record instead of the UUIDs from initData.
     */
    private void loadModelToView() {
        workRepId = request.getId();
        dynamicId = request.getTaskId();
        info.setText(request.getInfo());
        bdLat = request.getlAT();
        bdLon = request.getlON();
        address.setText(request.getAddress());
        shareType = request.getType2Id();
        //知晓类型

        if (shareType != null && shareTypeList.size() > 0) {
            if (shareType != null) {
                for (OpcEnum oe : shareTypeList) {
                    if (oe.getId().equals(shareType)) {
                        spinner.setSelection(shareTypeList.indexOf(oe));
                        break;
                    }
                }
            }
        }
        //抄送人
        WorkFlow wf = request.getWorkflow();
        if (wf != null) {
            // Contacts are appended to selectContactsList, not replaced, and the request's cc list
            // is emptied afterwards, so selectContactsList is the one copy that collectToModel
            // later rebuilds from.
            List<EmployeeCc> list = wf.getEmployeeCc();
            if (list != null) {
                for (EmployeeCc cc : list) {
                    // Entries that have no employee id are restored under their org id, so org
                    // selections come back as contacts with that id.
                    String s = cc.getEmployeeId() == null ? cc.getOrgId() : cc.getEmployeeId();
                    selectContactsList.add(new Contracts(s, cc.getEmployeeName(), cc.getEmployeeName()));
                }
                wf.getEmployeeCc().clear();
            }
        }
        //图片
        if (request.getImages() == null) {
            request.setImages(new ArrayList<Image>());
        }
        for (Image i : request.getImages()) {
            // Clones become the working image set shown by initImage; the request's own list is
            // then cleared, and collectToModel rebuilds it from imagesList.
            imagesList.add(i.clone());
        }
        request.getImages().clear();
        Log.i("拍照", "loadModelToView 开始加载照片" + String.valueOf(imagesList.size()));
        initImage();
        send.setVisibility(View.VISIBLE);
    }

    /**
     * Reads this employee's draft of doc type "05" from OADao on a background thread and stores it
     * in the inherited note, then decides between a fetch, a restore, a prompt or a blank form.
     */
    private void getLocalInfo() {
        new AsyncTask<Void, Void, Note>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (dialog == null) {
                    dialog = new CustomProgressDialog(ShareActivity.this);
                    dialog.setMessage(getResources().getString(R.string.waiting));
                }
                dialog.show();

            }

            @Override
            protected Note doInBackground(Void... arg0) {
                // The DAO is created on first use and kept in the inherited field; saveLocal and
                // the draft deletion in save use the same instance.
                if (dao == null)
                    dao = new OADao(opcApplication);
                return dao.findNoteByType("05",
                        Header.getInstance(opcApplication).getEmployeeId());
            }

            protected void onPostExecute(Note result) {
                super.onPostExecute(result);
                note = result;
                // With no draft, a hidden send button marks the edit path, so the record is
                // fetched from the server; a new post just shows the empty image area.
                if (note == null) {
                    if (!ShareActivity.this.isFinishing())
                        if (dialog.isShowing())
                            dialog.dismiss();
                    if (send.getVisibility() == View.GONE) {
                        getData();
                    } else {
                        initImage();
                    }
                } else {
                    //草稿箱数据不为空
                    //草稿箱数据|分享内容不为空才进行分享内容提示
                    String info = note.getNoteSave().getInfo();
                    if (TextUtils.isEmpty(info)) {
                        editDraft();
                    } else {
                        new AlertDialogUtil(ShareActivity.this).popDialog(new AlertDialogUtil.OnCallBack() {
                            @Override
                            public void callBackForYes() {
                                editDraft();
                            }

                            @Override
                            public void callBackForNo() {
                                if (!ShareActivity.this.isFinishing())
                                    if (dialog.isShowing())
                                        dialog.dismiss();
                                initImage();
                            }
                        }, "分享内容：" + info);
                    }
                }
            }
        }.execute();
    }

    /**
     * Restores the form from the draft's saved request. The dialog is dismissed whether or not
     * that request exists, then the contact list is refreshed to show the restored contacts.
     */
    private void editDraft() {
        //草稿箱数据|分享内容为空|或者用户点击继续编辑
        request = note.getNoteSave();
        if (request != null) {
            Log.i("拍照", "缓存加载完成  loadModelToView");
            loadModelToView();
        }
        if (!ShareActivity.this.isFinishing())
            if (dialog.isShowing())
                dialog.dismiss();
        updateSendListView();
    }


    @Override
    public void onClick(View v) {
        // The superclass handles the click first; the cases below add this screen's own handling.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_one_button_ok:
                // Text made only of whitespace counts as empty, and at least one cc contact is
                // required before the request is built and sent.
                if (info.getText().toString().trim().equals("")) {
                    showToast(String.format(
                            getResources().getString(R.string.not_null),
                            getResources().getString(R.string.oa_share_info)));
                    return;
                }
                if (selectContactsList == null || selectContactsList.size() == 0) {
                    showToast(String.format(
                            getResources().getString(R.string.not_null),
                            getResources().getString(R.string.oa_share_to)));
                    return;
                }
                saveInfo();
                break;
            case R.id.sendmsg_item_del:
                // Each delete button in a list row carries its row index as its tag. The contact
                // is unchecked so the selection page shows it as cleared, removed by object, and
                // then this list and the selection page's views are redrawn.
                int index = (Integer) v.getTag();
                Contracts c = selectContactsList.get(index);
                c.setCheck(false);
                selectContactsList.remove(c);
                updateSendListView();
                sp.updateGalleyView();
                sp.updateListView();
                break;
            case R.id.top_find_layout:
                // finish triggers onPause, and since nothing is committed, leaving through this
                // button stores the form as a draft before the list screen opens.
                finish();
                Intent intentList = new Intent(this, ShareListActivity.class);
                startActivity(intentList);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.scsend_zend_csRelativeLayout:
                selectType = "抄送";
                // Switches to the page at prepageNum without animation and sets selectType before
                // the switch.
                mPager.setCurrentItem(prepageNum, false);
                break;
            case R.id.send_share_location:
                // The address is blanked while a new location is fetched; the handler fills it in
                // afterwards.
                address.setText("");
                getAddress();
                break;
        }
    }

    /**
     * 填充数据并提交
     */
    private void saveInfo() {
        new FillDataAsyn("commit").execute();
    }

    /**
     * Runs on the FillDataAsyn worker thread. It reuses an existing request, so fields that are
     * not set here keep their restored values, and it reads the widget text from that thread.
     */
    private void collectToModel() {
        if (request == null)
            request = new SaveNoteRequest();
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
        //设置ID和TaskId
        request.setId(workRepId);
        request.setTaskId(dynamicId);
        request.setMethorName("Save");
        request.setTypecode("05");
        //抄送人
        WorkFlow wf = new WorkFlow();
        List<EmployeeCc> employeeIds = new ArrayList<>();
        // Every selected contact becomes a cc entry with its id, name and mobile phone, in
        // selection order.
        for (Contracts contracts : selectContactsList) {
            employeeIds.add(new EmployeeCc(contracts.getId(), contracts.getName(), contracts.getMobilePhone()));
        }
        wf.setEmployeeCc(employeeIds);
        //是否短信提示
        wf.setIsMsgRcv("1");
        wf.setIsMsgCc("1");
        //拾取人
        if (sp.selectContactsListZ.size() > 0) {
            wf.setRcvPsnId(sp.selectContactsListZ.get(0).getId());
            wf.setRcvPsn(sp.selectContactsListZ.get(0).getName());
        }
        request.setWorkflow(wf);
        //拍照照片集合
        List<Image> images = new ArrayList<>();
        for (Image i : imagesList)
            images.add(i.clone());
        request.setImages(images);
        Log.i("拍照", "数据搜集 " + String.valueOf(request.getImages().size()));
    }

    /**
     * Only local images are encoded. For example, a path such as /sdcard/a.jpg gets its photo
     * filled with base64, while a URL prefixed in getData is sent as is. Drafts skip this step, so
     * they store paths only.
     */
    private void collectModelPhoto() {
        for (Image img : request.getImages()) {
            if (!img.getUrl().startsWith("http"))
                img.setPhoto(ImageUtil.toBase64(img.getUrl()));
        }
    }

    /**
     * Requests all "ShareType" enums from the enum server, fills the spinner with them and picks
     * the stored type, or the first type when none is stored.
     */
    public void getEnumList() {

        FindEnumRequest request = new FindEnumRequest();
        request.setTypeCode("ShareType");
        request.setMethorName("FindAll");
        request.setServerName("enumserver");

        OpcLoadData<FindEnumResponse> data = new OpcLoadData<FindEnumResponse>(new LoadDataFromServer<FindEnumResponse>() {

            @Override
            public void before() {
                if (dialog == null) {
                    dialog = new CustomProgressDialog(ShareActivity.this);
                    dialog.setMessage(getResources().getString(R.string.waiting));
                }

                if (!dialog.isShowing())
                    dialog.show();
            }

            @Override
            public void after(FindEnumResponse t) {
                // The dialog is shared with the draft and record loads, so this dismiss hides it
                // for those loads as well.
                if (dialog.isShowing())
                    dialog.dismiss();
                if (t != null) {

                    // A null response leaves the spinner without an adapter and shareType as it
                    // was.
                    shareTypeList = t.getResult();
                    ArrayAdapter adapter = new ArrayAdapter(opcApplication, R.layout.opc_spinner_item_bg, shareTypeList) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup viewGroup) {
                            // Each row is inflated fresh from the item layout and shows only the
                            // enum name.
                            OpcEnum type = shareTypeList.get(position);
                            View v = getLayoutInflater().inflate(R.layout.opc_spinner_item_bg, null);
                            TextView tv = (TextView) v.findViewById(R.id.opc_spinner_item_bg_name);
                            tv.setText(type.getName());
                            return v;
                        }
                    };
                    // Names are passed in shareTypeList order so positions match those of the adapter.
                    spinner.setList(getDatas(shareTypeList));
                    spinner.setAdapter(adapter);
                    if (shareTypeList != null && shareTypeList.size() > 0) {
                        // If a restore set shareType first, the matching entry is selected. For
                        // example, with types [A, B] and shareType equal to B's id,
                        // setSelection(1) is called. With no stored type, the first id becomes the
                        // default.
                        if (shareType != null) {
                            for (OpcEnum oe : shareTypeList) {
                                if (oe.getId().equals(shareType)) {
                                    spinner.setSelection(shareTypeList.indexOf(oe));
                                    break;
                                }
                            }
                        } else {
                            shareType = shareTypeList.get(0).getId();
                        }
                    }
                }
            }
        }, opcApplication, "com.dortalio.response.FindEnumResponse");
        data.execute(request);

    }

    /**
     * Collects the names in list order, so each index of the spinner's name list matches the same
     * index in shareTypeList.
     */
    private ArrayList<String> getDatas(List<OpcEnum> list) {
        ArrayList<String> listNames = new ArrayList<>();
        for (OpcEnum c : list) {
            listNames.add(c.getName());
        }
        return listNames;
    }

    /**
     * The adapter is created only once; after that it gets the current list again and redraws,
     * which is why restore and delete paths can simply call this method.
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
     * Posts the filled request. A result of "1" counts as success, and any other result, or a null
     * response, leaves the user on the form.
     */
    private void save() {//保存
        OpcLoadData<SaveResponse> data = new OpcLoadData<SaveResponse>(new LoadDataFromServer<SaveResponse>() {

            @Override
            public void before() {
                if (dialog == null) {
                    dialog = new CustomProgressDialog(ShareActivity.this);
                    dialog.setMessage(getResources().getString(R.string.waiting));
                }
                dialog.show();
            }

            @Override
            public void after(SaveResponse t) {
                if (dialog.isShowing())
                    dialog.dismiss();
                if (t != null && t.getResult().equals("1")) {
                    // Set before finish is called, so the onPause that follows does not store the
                    // sent post as a draft.
                    isCommit = true;
                    //提交成功，把之前可能的草稿箱清除
                    if (note != null) {
                        new Thread() {
                            public void run() {
                                //提交完成将草稿箱删除
                                dao.delete(note);
                                SharedPreferences pre = opcApplication.getSharedPreferences("loginvalue", MODE_PRIVATE);
                                pre.edit().putString("dynamicId", "").commit();
                            }
                        }.start();
                    }
                    //下一步跳转到主界面动态回复页面
                    Intent intent = new Intent(ShareActivity.this, DynamicReplyActivity.class);
                    intent.putExtra("DynamicId", request.getTaskId());
                    intent.putExtra("DynamicType", getResources().getString(
                            R.string.oa_share));
                    intent.putExtra("DynamicCode", request.getTypecode());
                    // "01" is passed only when the receiver id equals the logged-in employee id;
                    // with no receiver, equals(null) is false and the extra is empty.
                    String rcvId = request.getWorkflow().getRcvPsnId();
                    intent.putExtra("StatusCode",
                            Header.getInstance(opcApplication).getEmployeeId().equals(
                                    rcvId) ? "01" : "");
                    startActivity(intent);
                    finish();
                }
            }
        }, opcApplication, "com.dortalio.response.SaveResponse");
        data.execute(request);
    }

    /**
     * 获取地址
     */
    private void getAddress() {
        // Starts the location service and polls the application's shared location every 200 ms
        // until it is marked over. The poll gives up after the 101st sleep, about 20.2 seconds,
        // and keeps whatever was there at that point.
        bar.setVisibility(View.VISIBLE);
        location.setVisibility(View.GONE);
        Intent intent = new Intent(ShareActivity.this, RequestCurrentLocation.class);
        startService(intent);
        new Thread() {
            public void run() {
                int count = 0;
                try {
                    while (opcApplication.currentLocation == null || !opcApplication.currentLocation.isOver) {
                        Thread.sleep(200);
                        if (++count > 100) {
                            break;
                        }
                    }
                    // The application's field is cleared after being copied, so the next lookup
                    // waits for a fresh result instead of reusing this one.
                    currentLocation = opcApplication.currentLocation;
                    opcApplication.currentLocation = null;
                    myHandler.sendEmptyMessage(0);
                } catch (Exception e1) {
                    // If the thread is interrupted or fails, currentLocation keeps its earlier
                    // value, but the handler still restores the icon.
                    opcApplication.currentLocation = null;
                    myHandler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * Writes the draft only when note is non-null, meaning a draft was found in getLocalInfo. The
     * draft stores the request built by collectToModel along with the text, the receiver and the
     * doc type.
     */
    private void saveLocal() {
        new AsyncTask<Void, Image, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                Log.i("拍照--showImage end", "开始异步缓存");
                // The note is the loaded draft, or the one collectNote created in onPause.
                if (note != null) {
                    note.setInfo(request.getInfo());
                    if (sp.selectContactsListZ.size() > 0) {
                        note.setZsrId(sp.selectContactsListZ.get(0).getId());
                        note.setZsrName(sp.selectContactsListZ.get(0).getName());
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
     * Every pause without a successful send remembers this dynamicId and saves the form. The id is
     * what initData compares against the next time this record is opened.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!isCommit) {
            //拍照未完成数据保存到缓存
            SharedPreferences pre = opcApplication.getSharedPreferences("loginvalue", MODE_PRIVATE);
            pre.edit().putString("dynamicId", dynamicId).commit();
            new FillDataAsyn("save").execute();
        }
    }

    /**
     * 异步填充数据，提交或保存至草稿箱
     */
    private class FillDataAsyn extends AsyncTask<Void, Void, SaveNoteRequest> {

        /**
         * Either "commit", which sends the request, or "save", which stores it as a local draft.
         */
        String savetype;

        FillDataAsyn(String type) {
            savetype = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown only for a send and only if it already exists, so saves made on
            // pause run without it.
            if (dialog != null && !dialog.isShowing())
                if (savetype.equals("commit"))
                    dialog.show();
        }

        @Override
        protected SaveNoteRequest doInBackground(Void... params) {
            // Building the request and base64-encoding the photos both run off the UI thread;
            // encoding is skipped for drafts.
            collectToModel();
            if (savetype.equals("commit"))
                collectModelPhoto();
            return request;
        }

        @Override
        protected void onPostExecute(SaveNoteRequest result) {
            super.onPostExecute(result);
            // Runs after the request is fully built, so save or saveLocal always sees a complete
            // request.
            if (savetype.equals("commit"))
                save();
            else
                saveLocal();
        }
    }

}
