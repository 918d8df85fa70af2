/*
 * A form for adding a person: it collects name, mobile phone, QQ, description and sex, plus an
 * org, a job and a role picked on another screen, then submits them as a "Save" call to
 * "employeeserver". Tapping an org, job or role label opens OrgListActivity with a Type extra. The
 * choice returns through onNewIntent as Type, Id and Name extras and fills the matching id, name
 * and label. The chosen ids and names, and the prefilled phone and name, are kept in the
 * saved-instance Bundle under fixed keys, so they survive recreation. Submitting goes through
 * OpcLoadData, whose before and after callbacks show and close a progress dialog.
 */
package com.dortalio.opc.rest;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dortalio.dao.ContactsDao;
import com.dortalio.entity.User;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.opc.common.OrgListActivity;
import com.dortalio.pojo.Contracts;
import com.dortalio.response.BaseResponse;
import com.dortalio.response.SaveResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.OpcLoadData3;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.UUID;

public class AddClassmateCommit extends BaseActivity3 implements LoadDataFromServer {
    EditText name;
    EditText qq, description;
    Button ok;
    RadioButton female, male;
    EditText mobilePhone;
    TextView tv_org, tv_job, tv_role;
    /**
     * Ids of the chosen org, role and job, copied into the request; each stays null until that
     * item is picked.
     */
    String orgId, roleId, jobId;

    /**
     * Display names for the three picker labels, stored so the labels can be refilled after
     * recreation.
     */
    String orgName, roleName, jobName;

    /**
     * Set only when a sex radio button is tapped, so a form submitted without one sends a null
     * sex.
     */
    String sexStr;
    Contracts c;

    /**
     * Prefill values for the phone and name fields, taken from the launching intent or from saved
     * state.
     */
    String tel;
    String matename;
    int id;
    ContactsDao dao;
    /**
     * Created lazily on the first submit and reused for later ones; onDestroy dismisses it.
     */
    CustomProgressDialog dialog;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate and onRestoreInstanceState, or the
        // restored fields come back null.
        outState.putString("Tel", tel);
        outState.putString("Name", matename);

        outState.putString("OrgId", orgId);
        outState.putString("OrgName", orgName);
        outState.putString("RoleId", roleId);
        outState.putString("RoleName", roleName);
        outState.putString("JobId", jobId);
        outState.putString("JobName", jobName);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after the views exist, so besides restoring the fields it refreshes the three
        // picker labels; the fields alone would not update the screen.
        tel = savedInstanceState.getString("Tel");
        matename = savedInstanceState.getString("Name");

        orgId = savedInstanceState.getString("OrgId");
        orgName = savedInstanceState.getString("OrgName");
        roleId = savedInstanceState.getString("RoleId");
        roleName = savedInstanceState.getString("RoleName");
        jobId = savedInstanceState.getString("JobId");
        jobName = savedInstanceState.getString("JobName");
        tv_org.setText(orgName);
        tv_role.setText(roleName);
        tv_job.setText(jobName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restores the fields before super.onCreate. If setup triggered from super.onCreate reads
        // tel or matename, for example initData's fallback, it then sees the saved values instead
        // of null.
        if (savedInstanceState != null) {
            tel = savedInstanceState.getString("Tel");
            matename = savedInstanceState.getString("Name");

            orgId = savedInstanceState.getString("OrgId");
            orgName = savedInstanceState.getString("OrgName");
            roleId = savedInstanceState.getString("RoleId");
            roleName = savedInstanceState.getString("RoleName");
            jobId = savedInstanceState.getString("JobId");
            jobName = savedInstanceState.getString("JobName");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findView() {
        setContentView(R.layout.user_add_classmate_commit);
        name = (EditText) findViewById(R.id.addclassmate_commit_username);
        qq = (EditText) findViewById(R.id.addclassmate_commit_qq);
        description = (EditText) findViewById(R.id.addclassmate_commit_Description);
        ok = (Button) findViewById(R.id.addclassmate_commit_ok);
        mobilePhone = (EditText) findViewById(R.id.addclassmate_commit_mobilePhone);
        tv_org = (TextView) findViewById(R.id.tv_org);
        tv_job = (TextView) findViewById(R.id.tv_job);
        tv_role = (TextView) findViewById(R.id.tv_role);
        female = (RadioButton) findViewById(R.id.addclassmate_commit_female);
        male = (RadioButton) findViewById(R.id.addclassmate_commit_male);
        super.findView();
    }

    @Override
    public void setListenner() {
        female.setOnClickListener(this);
        male.setOnClickListener(this);
        ok.setOnClickListener(this);
        tv_org.setOnClickListener(this);
        tv_job.setOnClickListener(this);
        tv_role.setOnClickListener(this);
        super.setListenner();
    }

    @Override
    public void initData() {
        title.setText(getString(R.string.psn_add));
        Intent intent = getIntent();
        if (intent != null) {
            // An intent extra takes priority, and a missing one keeps the current field. Example:
            // the intent has no "Tel" after a rotation, so the restored tel stays and is shown.
            String t = intent.getStringExtra("Tel");
            tel = t == null ? tel : t;
            String tt = intent.getStringExtra("Name");
            matename = tt == null ? matename : tt;
            mobilePhone.setText(tel);
            name.setText(matename);
        }
        super.initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this picker result rather than
        // the original launch intent.
        setIntent(intent);
        if (intent != null) {
            String type = intent.getStringExtra("Type");
            String id = intent.getStringExtra("Id");
            String name = intent.getStringExtra("Name");
            // A null Type is ignored. "Org" and "Job" go to their own fields, and any other value,
            // including "Role", fills the role fields.
            if (type != null) {
                if (type.equals("Org")) {
                    orgId = id;
                    orgName = name;
                    tv_org.setText(orgName);
                } else if (type.equals("Job")) {
                    jobId = id;
                    jobName = name;
                    tv_job.setText(jobName);
                } else {
                    roleId = id;
                    roleName = name;
                    tv_role.setText(roleName);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addclassmate_commit_male:
                // Both radio buttons are set by hand so exactly one stays checked and sexStr
                // always matches the visible choice.
                female.setChecked(false);
                male.setChecked(true);
                sexStr = getString(R.string.sex_male);
                break;
            case R.id.addclassmate_commit_female:
                female.setChecked(true);
                male.setChecked(false);
                sexStr = getString(R.string.sex_female);
                break;
            case R.id.tv_org:
                // Opens the picker in "Org" mode. The pick is not returned as an activity result;
                // it comes back later through onNewIntent.
                Intent intent = new Intent(AddClassmateCommit.this, OrgListActivity.class);
                intent.putExtra("Type", "Org");
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.tv_job:
                Intent intent_j = new Intent(AddClassmateCommit.this, OrgListActivity.class);
                intent_j.putExtra("Type", "Job");
                startActivity(intent_j);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.tv_role:
                Intent intent_r = new Intent(AddClassmateCommit.this, OrgListActivity.class);
                intent_r.putExtra("Type", "Role");
                startActivity(intent_r);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.addclassmate_commit_ok:
                // Name is the only required field, and input made only of spaces counts as empty.
                // The early return also skips super.onClick.
                if (name.getText().toString().trim().equals("")) {
                    showToast("姓名不能为空");
                    return;
                }
                c = new Contracts();
                c.setDescription(description.getText().toString());
                c.setMethorName("Save");
                c.setServerName("employeeserver");
                c.setName(name.getText().toString());
                c.setqQ(qq.getText().toString());
                c.setSex(sexStr);
                c.setJobId(jobId);
                c.setRoleId(roleId);
                c.setOrgId(orgId);
                c.setMobilePhone(mobilePhone.getText().toString());
                // A new random id is made on every tap, so tapping OK twice sends two requests
                // with different ids.
                c.setId(UUID.randomUUID().toString());

                // The anonymous listener handles this request's UI: before shows the lazily
                // created dialog and after closes it and reports the outcome.
                new OpcLoadData<SaveResponse>(new LoadDataFromServer<SaveResponse>() {
                    @Override
                    public void before() {
                        if (dialog == null) {
                            dialog = new CustomProgressDialog(AddClassmateCommit.this);
                            dialog.setMessage(getResources().getString(R.string.waiting));
                        }
                        dialog.show();
                    }

                    @Override
                    public void after(SaveResponse t) {
                        // Closes the dialog only if it is still showing, so an earlier dismissal
                        // does not matter.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // A null response shows no toast. Status "1" shows success. Any other
                        // status shows the message concatenated onto "", so a null message is
                        // shown as the text "null".
                        if (t != null) {
                            String result = t.getStatus();
                            showToast("1".equals(result) ? "成功" : "" + t.getMsg());
                        }
                    }
                }, opcApplication, "com.dortalio.response.SaveResponse").execute(c);
                // The screen stays open after submitting; nothing here calls finish.
                break;
        }
        // Runs for every clicked view after the switch, except on the empty-name path that returns
        // early.
        super.onClick(v);
    }

    private void save() {
        new AsyncTask<Void, Void, SaveResponse>() {

            @Override
            protected SaveResponse doInBackground(Void... params) {
                OpcLoadData3<SaveResponse> server = new OpcLoadData3<SaveResponse>(opcApplication, "com.dortalio.response.SaveResponse");
                BaseResponse response = server.doInBackground(c);
                if (response != null && response.getStatus() != null
                        && response.getStatus().equals("1")) {

                    // 更新本地数据库
                    User u = new User();
                    u.setId(id);
                    u.setIsinvite("1");
                    dao.saveOrUpdate(u);
                }
                return null;
            }

            @Override
            protected void onPostExecute(SaveResponse result) {
                super.onPostExecute(result);
                if (result == null) {
                    showToast("邀请失败");
                } else if (result.getStatus() != null
                        && result.getStatus().equals("1")) {
                    showToast("邀请成功");
                    finish();
                } else {
                    showToast(result.getMsg() != null ? result.getMsg() : "邀请失败");
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (dialog == null) {
                    dialog = new CustomProgressDialog(AddClassmateCommit.this);
                    dialog.setMessage(getResources().getString(R.string.waiting));
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                c.setDescription(description.getText().toString());
                c.setMethorName("Save");
                c.setServerName("employeeserver");
                c.setName(name.getText().toString());
                c.setqQ(qq.getText().toString());
                c.setSex(sexStr);
            }

        };
    }

    /**
     * The activity's own before and after do nothing; the submit uses the anonymous listener built
     * in onClick instead.
     */
    @Override
    public void before() {

    }

    @Override
    public void after(Object t) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still on screen so it does not outlive the activity's window.
        if (dialog != null) {
            dialog.dismiss();
        }

    }
}
