/*
 * Shows one contact's detail page and offers call, chat and add-friend actions for that contact.
 * initData() fills a Contracts from the intent extras sent by the list screen and shows it at
 * once, then requests the full record by Id. after() swaps in the server record and redraws when
 * one arrives. The shared field c feeds both ShowModelToView() and the click handlers, so each
 * action uses the record shown last. Adding a friend runs in its own AsyncTask and closes the
 * screen when the server answers with status "1".
 */
package com.dortalio.opc.office;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.R;
import com.dortalio.opc.WebInfoActivity;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.easemob.activity.ChatActivity;
import com.dortalio.opc.easemob.activity.VoiceCallActivity;
import com.dortalio.opc.easemob.utils.UserUtils;
import com.dortalio.pojo.Contracts;
import com.dortalio.request.FindContacts;
import com.dortalio.response.BaseResponse;
import com.dortalio.response.FindContactsResponse;
import com.dortalio.webservice.EasemobService;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

public class ContactLookActivity extends BaseActivity3 implements LoadDataFromServer {

    TextView username;
    TextView mobilePhone;
    TextView qq;
    TextView email;
    TextView job;
    TextView org;
    TextView description;
    ImageView sex;
    ImageView avatar;
    Button btnAddFriend;
    Button btnSendMsg;
    /**
     * Contact on screen: first built from the intent extras, then replaced by the server record.
     * It is null only before initData() runs.
     */
    Contracts c;
    /**
     * Progress dialog, created on the first add-friend request and reused for later ones.
     */
    CustomProgressDialog dialog;

    PopupWindow pop;
    ImageView btnMore;

    @Override
    public void findView() {
        setContentView(R.layout.office_contacts_look);
        username = (TextView) findViewById(R.id.office_look_contacts_username);
        mobilePhone = (TextView) findViewById(R.id.office_look_contacts_mobilePhone);
        qq = (TextView) findViewById(R.id.office_look_contacts_qq);
        email = (TextView) findViewById(R.id.office_look_contacts_email);
        job = (TextView) findViewById(R.id.office_look_contacts_job);
        org = (TextView) findViewById(R.id.office_look_contacts_Org);
        description = (TextView) findViewById(R.id.office_look_contacts_Description);
        sex = (ImageView) findViewById(R.id.office_look_contacts_sex);
        avatar = (ImageView) findViewById(R.id.avatar);
        btnAddFriend = (Button) findViewById(R.id.office_look_contacts_add_friend);
        btnSendMsg = (Button) findViewById(R.id.office_look_contacts_send_msg);
        btnMore = (ImageView) findViewById(R.id.iv_more);

        // Sets btnMore's visibility from the admin flag stored under loginvalue; a missing key
        // counts as "0".
        SharedPreferences shared = OPCApplication.getInstance().getSharedPreferences("loginvalue", MODE_PRIVATE);
        if (shared.getString("IsAdmin", "0").equals("1")) {
            btnMore.setVisibility(View.VISIBLE);
        } else {
            btnMore.setVisibility(View.GONE);
        }
        super.findView();
        title.setText(this.getString(R.string.corp_user_info));
        if (OPCApplication.getInstance().getResources().getConfiguration().locale.getLanguage().toLowerCase().equals("zh")) {
            btnMore.setVisibility(View.VISIBLE);
        } else {
            btnMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListenner() {
        // The number, both buttons and the menu icon all route to onClick below.
        mobilePhone.setOnClickListener(this);
        btnAddFriend.setOnClickListener(this);
        btnSendMsg.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        super.setListenner();
    }

    @Override
    public void onClick(View view) {
        // Every click is ignored while c is null. after() keeps the current c when the response
        // carries no result.
        if (c != null) {
            // The number is read up front so the call branch can skip a null or empty number
            // without starting anything.
            String telNum = c.getMobilePhone();
            super.onClick(view);
            Intent intent;
            switch (view.getId()) {
                case R.id.iv_more:
                    showPopWindow(btnMore);
                    break;
                case R.id.office_look_contacts_mobilePhone:// 电话

                    // A call starts only with a non-empty number and never to oneself: when c's
                    // user id equals the id from hxSDKHelper, a toast is shown and the method
                    // returns.
                    if (telNum != null && !telNum.equals("")) {
                        if (c.getUserId() != null && c.getUserId().equals(OPCApplication.hxSDKHelper.getHXId())) {
                            String st = getResources().getString(R.string.Cant_tel_with_yourself);
                            Toast.makeText(this, st, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The call screen gets the contact's user id, name and number, with
                        // isComingCall set to false.
                        startActivity(new Intent(this, VoiceCallActivity.class).putExtra("username", c.getUserId())
                                .putExtra("usernick", c.getName()).putExtra("tel", c.getMobilePhone())
                                .putExtra("isComingCall", false));
                    }

                    break;
                case R.id.office_look_contacts_send_msg:// 发消息

                    // Chat is keyed by the contact's user id, and the name is passed as Nick.
                    intent = new Intent(this, ChatActivity.class);

                    intent.putExtra("userId", c.getUserId());
                    intent.putExtra("Nick", c.getName());
                    startActivity(intent);

                    break;
                case R.id.office_look_contacts_add_friend:// 加好友
                    addFriend();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 下拉菜单(绑定、密码重置、离开企业)
     *
     * @param v 菜单的锚点视图
     */
    private void showPopWindow(View v) {
        // The popup is built once and reused. Each of its three rows dismisses it and opens
        // WebInfoActivity with a title and a help page address.
        if (pop == null) {
            View vPop = LayoutInflater.from(ContactLookActivity.this).inflate(R.layout.pop_corp_user_info, null);
            pop = new PopupWindow(vPop);
            pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            pop.update();
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            pop.setBackgroundDrawable(dw);
            pop.setOnDismissListener(new BaseActivity.poponDismissListener());
            pop.setAnimationStyle(R.style.AnimationPreview);

            // 绑定 start
            RelativeLayout layout_psn_bind = (RelativeLayout) vPop.findViewById(R.id.layout_psn_bind);
            layout_psn_bind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    Intent intentItem = new Intent(ContactLookActivity.this, WebInfoActivity.class);
                    intentItem.putExtra("title", getResources().getString(R.string.psn_bind));
                    intentItem.putExtra("url", "http://www.app-help.example/help/psnBind.html");
                    startActivity(intentItem);
                }
            });
            // 绑定 end

            // 密码重置 start
            RelativeLayout layout_psn_reset_password = (RelativeLayout) vPop.findViewById(R.id.layout_psn_reset_password);
            layout_psn_reset_password.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    Intent intentItem = new Intent(ContactLookActivity.this, WebInfoActivity.class);
                    intentItem.putExtra("title", getResources().getString(R.string.psn_reset_password));
                    intentItem.putExtra("url", "http://www.app-help.example/help/psnReset.html");
                    startActivity(intentItem);
                }
            });
            // 密码重置 end

            // 离开企业 start
            RelativeLayout layout_psn_leave = (RelativeLayout) vPop.findViewById(R.id.layout_psn_leave);
            layout_psn_leave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    Intent intentItem = new Intent(ContactLookActivity.this, WebInfoActivity.class);
                    intentItem.putExtra("title", getResources().getString(R.string.psn_leave));
                    intentItem.putExtra("url", "http://www.app-help.example/help/psnLeave.html");
                    startActivity(intentItem);
                }
            });
            // 离开企业 end
        }
        // Dims this window's background to 0.618 alpha, then shows the popup below btnMore.
        backgroundAlpha(0.618f);
        pop.showAsDropDown(v);
    }

    @Override
    public void initData() {
        super.initData();
        // An existing c is reused, but each field below is overwritten from the extras
        // ContactListActivity sends, and a missing extra sets that field to null.
        if (c == null) {
            c = new Contracts();
        }
        Intent intent = getIntent();
        c.setId(intent.getStringExtra("Id"));
        c.setName(intent.getStringExtra("Name"));
        c.setOrg(intent.getStringExtra("Org"));
        c.setJob(intent.getStringExtra("Job"));
        c.setUserId(intent.getStringExtra("UserId"));
        c.setMobilePhone(intent.getStringExtra("MobilePhone"));
        c.setIcon(intent.getStringExtra("Icon"));
        // Showing the extras first fills the page before the network answer arrives. Fields the
        // list screen does not send, such as email, QQ, description and sex, are filled only once
        // after() runs.
        ShowModelToView();

        getInfo();

    }

    private void getInfo() {
        FindContacts request = new FindContacts();
        request.setServerName("employeeserver");
        request.setMethorName("Find");
        // The Id is read from the intent again rather than from c, so the request always uses the
        // Id the list screen sent.
        request.setId(getIntent().getStringExtra("Id"));
        new OpcLoadData<FindContactsResponse>(this, opcApplication, "com.dortalio.response.FindContactsResponse").execute(request);
    }


    /**
     * Nothing is shown while this load runs, because the page already displays the extras.
     */
    @Override
    public void before() {

    }

    @Override
    public void after(Object t) {
        // A null response, or one without a result, keeps the record built from the extras.
        if (t != null) {
            FindContactsResponse response = (FindContactsResponse) t;
            Contracts result = response.getResult();
            if (result != null) {
                c = result;
                ShowModelToView();
            }
        }
    }

    private void ShowModelToView() {
        username.setText(c.getName());
        mobilePhone.setText(c.getMobilePhone());
        qq.setText(c.getqQ());
        email.setText(c.getEMail());
        job.setText(c.getJob());
        org.setText(c.getOrg());
        description.setText(c.getDescription());
        // Only the two sex values checked here set the icon and make it visible. Any other value,
        // or null, leaves the view as it was.
        if (c.getSex() != null) {
            if (c.getSex().equals("男")) {
                sex.setImageResource(R.drawable.ic_sex_male);
                sex.setVisibility(View.VISIBLE);
            }
            if (c.getSex().equals("女")) {
                sex.setImageResource(R.drawable.ic_sex_female);
                sex.setVisibility(View.VISIBLE);
            }
        }

        // The avatar is looked up by user id, not by the Icon extra.
        UserUtils.setUserAvatar(OPCApplication.getInstance(), c.getUserId(), avatar);


        // On one's own record the method returns early, so neither the chat nor the add-friend
        // button appears. A null user id skips the chat button but still reaches the add-friend
        // check.
        if (c.getUserId() != null) {
            if (c.getUserId().equals(OPCApplication.hxSDKHelper.getHXId())) {
                return;
            }
            btnSendMsg.setVisibility(View.VISIBLE);
        }
        // The add-friend button appears only when IsFriend is exactly "0". Buttons are only shown
        // here, never hidden again on a later redraw.
        if (c.getIsFriend() != null && c.getIsFriend().equals("0")) {
            btnAddFriend.setVisibility(View.VISIBLE);
        }

    }

    private void addFriend() {
        // The friend request runs off the main thread, while onPreExecute and onPostExecute run on
        // the main thread around it to show and dismiss the dialog.
        new AsyncTask<Void, Void, BaseResponse>() {
            @Override
            protected BaseResponse doInBackground(Void... params) {
                // Sends the current user's id from hxSDKHelper together with the contact's user
                // id. c is read on the background thread at the moment the task runs.
                return EasemobService.getInstance(OPCApplication.getInstance()).addFriend(OPCApplication.hxSDKHelper.getHXId(),c.getUserId());
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (dialog == null) {
                    dialog = new CustomProgressDialog(ContactLookActivity.this);
                    dialog.setMessage(getResources().getString(R.string.waiting));
                }
                dialog.show();
            }

            @Override
            protected void onPostExecute(BaseResponse result) {
                super.onPostExecute(result);
                // The dialog is dismissed only while the activity is not finishing.
                if (dialog.isShowing() && !ContactLookActivity.this.isFinishing()) {
                    dialog.dismiss();
                }
                // Status "1" shows the server message and closes this screen; any other status
                // shows the message and stays. A null result shows nothing at all.
                if (result != null) {
                    if ("1".equals(result.getStatus())) {
                        showToast(result.getMsg());
                        ContactLookActivity.this.finish();
                    } else {
                        showToast(result.getMsg());
                    }
                }
            }
        }.execute();
    }
}
