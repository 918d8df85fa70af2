/*
 * Shows a paged, searchable list of contacts fetched from the server, and opens a detail screen
 * for a tapped entry. Every load goes through getList(), which asks for page pageIndex + 1 with 20
 * rows and the current search text. It hands the request to OpcLoadData with this activity as its
 * LoadDataFromServer. before() shows the progress dialog and after(Object) takes the parsed
 * response. pageIndex, isFresh and isFirst are shared between the triggers and these callbacks: a
 * new search or a pull-to-refresh resets pageIndex and sets isFresh so the old rows are replaced,
 * while load-more keeps them and appends.
 */
package com.dortalio.opc.office;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.WebInfoActivity;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.office.adapter.ContactsListAdapter;
import com.dortalio.opc.rest.AddClassmateActivity;
import com.dortalio.pojo.Contracts;
import com.dortalio.request.FindAllContacts;
import com.dortalio.response.FindAllContactsResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;

/**
 * Overrides findView, setListenner and initData from BaseActivity3, and each override also calls
 * the superclass version. It is the search box's key listener and the receiver of load results.
 */
public class ContactListActivity extends BaseActivity3 implements View.OnKeyListener, LoadDataFromServer {

    XListView listView;

    EditText edit;

    Button search;
    ImageView addContactView;

    PopupWindow pop;
    Button footerButton;
    TextView footerHint;
    CustomProgressDialog dialog;

    View footerView;
    ContactsListAdapter adapter;
    /**
     * Count of pages already appended to contactsList. getList() requests pageIndex + 1, and
     * after() increments it only when a non-empty page arrives, so after an empty page the next
     * load-more asks for the same page again. Example: after two full loads pageIndex is 2 and the
     * next request is page 3.
     */
    int pageIndex = 0;
    /**
     * Lets before() show the progress dialog only for the first load after start or after a new
     * search. before() clears it, so refresh and load-more run without the dialog.
     */
    boolean isFirst = true;
    /**
     * Set before a load that should replace the list. after() clears contactsList and resets the
     * flag only on a non-null response, so after a null response the clear waits for the next one.
     */
    boolean isFresh = false;

    /**
     * Rows in display order. The adapter is given this same list, and the item click handler
     * indexes into it.
     */
    ArrayList<Contracts> contactsList = new ArrayList<Contracts>();

    @Override
    public void findView() {
        setContentView(R.layout.office_contacts_list);
        listView = (XListView) findViewById(R.id.office_contacts_listView);
        edit = (EditText) findViewById(R.id.office_contacts_edittext);
        search = (Button) findViewById(R.id.office_contacts_search);
        addContactView = (ImageView) findViewById(R.id.iv_more);


        // The add icon shows only when the admin flag stored under loginvalue is "1"; a missing
        // key counts as "0".
        SharedPreferences shared = OPCApplication.getInstance().getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
        if (shared.getString("IsAdmin", "0").equals("1")) {
            addContactView.setVisibility(View.VISIBLE);
        } else {
            addContactView.setVisibility(View.GONE);
        }

        // The footer is inflated once here, but only updateListView() attaches it.
        footerView = getLayoutInflater().inflate(R.layout.main_contact_footer, null);
        footerHint = (TextView) footerView.findViewById(R.id.footer_hint);
        footerButton = (Button) footerView.findViewById(R.id.footer_button);
        footerHint.setText(this.getString(R.string.user_invite_hint));
        footerButton.setText(this.getString(R.string.user_invite));
        // Turns on the load-more gesture, whose onLoadMore callback calls getList() without
        // resetting pageIndex, so the next page is appended.
        listView.setPullLoadEnable(true);
        super.findView();
    }

    @Override
    public void setListenner() {
        footerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(ContactListActivity.this, AddClassmateActivity.class));
            }
        });
        search.setOnClickListener(this);
        edit.setOnKeyListener(this);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and sets isFresh so the returned page replaces the
                // rows instead of being appended. isFirst is left false, so no dialog appears.
                pageIndex = 0;
                isFresh = true;
                getList();
            }

            @Override
            public void onLoadMore() {
                getList();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item positions run one ahead of contactsList indices: position 1 reads index 0.
                Contracts contact = contactsList.get(position - 1);
                // Only these seven fields travel to ContactLookActivity, which shows them first
                // and then fetches the full record by Id.
                Intent intent = new Intent(ContactListActivity.this, ContactLookActivity.class);
                intent.putExtra("Id", contact.getId());
                intent.putExtra("Name", contact.getName());
                intent.putExtra("Org", contact.getOrg());
                intent.putExtra("Job", contact.getJob());
                intent.putExtra("UserId", contact.getUserId());
                intent.putExtra("Icon", contact.getIcon());
                intent.putExtra("MobilePhone", contact.getMobilePhone());
                startActivity(intent);
            }
        });
        addContactView.setOnClickListener(this);
        super.setListenner();
    }

    /**
     * 加载通讯录列表的下一页
     */
    protected void getList() {
        FindAllContacts request = new FindAllContacts();
        // Pages sent are 1-based: pageIndex 0 requests page "1". All request values travel as
        // strings.
        request.setPageIndex((pageIndex + 1) + "");
        request.setPageSize("20");
        // The trimmed search text goes with every page, so load-more continues the current search.
        request.setSearchText(edit.getText().toString().trim());
        request.setServerName("employeeserver");
        request.setMethorName("FindAll");
        // The response class is named by its fully qualified name; it has to match the generic
        // type, because after() casts the result to FindAllContactsResponse.
        new OpcLoadData<FindAllContactsResponse>(this, opcApplication, "com.dortalio.response.FindAllContactsResponse").execute(request);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both ids open the same popup, anchored under addContactView whichever of them was
            // tapped.
            case R.id.iv_new_contact:
            case R.id.iv_more:
                showPopWindow(addContactView);
                break;
            case R.id.office_contacts_search:
                // A search resets all three paging fields, so the first page replaces the list and
                // the progress dialog shows again.
                isFresh = true;
                isFirst = true;
                pageIndex = 0;
                getList();
                break;
            default:
                break;
        }
    }

    /**
     * 下拉菜单(添加成员、组织、职务、认证)
     *
     * @param v 菜单的锚点视图
     */
    private void showPopWindow(View v) {
        // The popup and its row listeners are built only on the first call; later calls just dim
        // the window and show it again.
        if (pop == null) {
            View vPop = LayoutInflater.from(ContactListActivity.this).inflate(R.layout.pop_corp_user_list, null);
            pop = new PopupWindow(vPop);
            pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            pop.update();
            // With focusable and outside-touchable set, a tap outside the popup dismisses it.
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            pop.setBackgroundDrawable(dw);
            pop.setOnDismissListener(new BaseActivity.poponDismissListener());
            pop.setAnimationStyle(R.style.AnimationPreview);

            RelativeLayout layout_add = (RelativeLayout) vPop.findViewById(R.id.layout_add_person);
            layout_add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    pop.dismiss();
                    startActivity(new Intent(ContactListActivity.this, AddClassmateActivity.class));
                    ContactListActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });

            // 组织结构 start
            RelativeLayout layout_organization = (RelativeLayout) vPop.findViewById(R.id.layout_org);
            // The organization, job and authentication rows appear only when the app's locale
            // language is zh; otherwise they are hidden and only the add-person row remains.
            if (OPCApplication.getInstance().getResources().getConfiguration().locale.getLanguage().toLowerCase().equals("zh")) {
                layout_organization.setVisibility(View.VISIBLE);
            } else {
                layout_organization.setVisibility(View.GONE);
            }
            layout_organization.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each help row dismisses the popup first, then opens WebInfoActivity with a
                    // title and a help page address.
                    pop.dismiss();
                    Intent intentItem = new Intent(ContactListActivity.this, WebInfoActivity.class);
                    intentItem.putExtra("title", getResources().getString(R.string.edit_org));
                    intentItem.putExtra("url", "http://www.app-help.example/help/org.html");
                    startActivity(intentItem);
                }
            });
            // 组织结构 end

            // 职务清单 start
            RelativeLayout layout_job = (RelativeLayout) vPop.findViewById(R.id.layout_job);
            if (OPCApplication.getInstance().getResources().getConfiguration().locale.getLanguage().toLowerCase().equals("zh")) {
                layout_job.setVisibility(View.VISIBLE);
            } else {
                layout_job.setVisibility(View.GONE);
            }
            layout_job.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    Intent intentItem = new Intent(ContactListActivity.this, WebInfoActivity.class);
                    intentItem.putExtra("title", getResources().getString(R.string.edit_job));
                    intentItem.putExtra("url", "http://www.app-help.example/help/job.html");
                    startActivity(intentItem);
                }
            });
            // 职务清单 end

            // 认证 start
            RelativeLayout layout_auth = (RelativeLayout) vPop.findViewById(R.id.layout_auth);
            if (OPCApplication.getInstance().getResources().getConfiguration().locale.getLanguage().toLowerCase().equals("zh")) {
                layout_auth.setVisibility(View.VISIBLE);
            } else {
                layout_auth.setVisibility(View.GONE);
            }
            layout_auth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    Intent intentItem = new Intent(ContactListActivity.this, WebInfoActivity.class);
                    intentItem.putExtra("title", getResources().getString(R.string.edit_auth));
                    intentItem.putExtra("url", "http://www.app-help.example/help/auth.html");
                    startActivity(intentItem);
                }
            });
            // 认证 end
        }
        // Dims this window's background to 0.618 alpha, then shows the popup below the anchor
        // view.
        backgroundAlpha(0.618f);
        pop.showAsDropDown(v);
    }

    public void initData() {
        super.initData();
        // Starts the first page load after the superclass setup; isFirst is still true here, so
        // this load shows the dialog.
        getList();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts only on the key-down of Enter, so one press starts one search instead of one for
        // down and one for up.
        if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The reload happens only when the input method reports itself active, and the
            // keyboard is hidden before it.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                pageIndex = 0;
                isFresh = true;
                isFirst = true;
                getList();
            }
        }
        // Returns false so the key event is not consumed and the EditText still gets its normal
        // Enter handling.
        return false;
    }

    public void before() {
        // The dialog is created on the first load and reused after that, and the user can cancel
        // it.
        if (dialog == null) {
            dialog = new CustomProgressDialog(this);
            dialog.setCancelable(true);
            dialog.setMessage(this.getResources().getString(R.string.waiting));
        }
        if (isFirst) {
            dialog.show();
            isFirst = false;
        }

    }

    @Override
    public void after(Object t) {
        // Relies on before() having created dialog. The dismiss is skipped once the activity is
        // finishing.
        if (dialog.isShowing() && !this.isFinishing()) {
            dialog.dismiss();
        }
        // A null result leaves the rows and the paging fields untouched and only ends the list's
        // loading state.
        if (t != null) {
            if (isFresh) {
                isFresh = false;
                contactsList.clear();
            }
            FindAllContactsResponse response = (FindAllContactsResponse) t;
            ArrayList<Contracts> list = response.getResult();
            // An empty or null page still reaches updateListView(), so a search that finds nothing
            // ends with an empty list and the toast.
            if (list != null && list.size() > 0) {
                contactsList.addAll(list);
                pageIndex++;
            }
            updateListView();
        } else {
            listView.onUpDate();
        }
    }

    private void updateListView() {
        SharedPreferences shared = OPCApplication.getInstance().getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
        if (shared.getString("IsAdmin", "0").equals("1")) {
            // For admins, the invite footer is added, at most once, while the list holds zero or
            // one contact; with two or more it is removed. For non-admins the footer is never
            // touched here.
            if (contactsList.size() <= 1) {
                if (listView.getFooterViewsCount() == 0) {
                    listView.setFooterDividersEnabled(false);
                    listView.addFooterView(footerView);
                }
            } else {
                listView.setFooterDividersEnabled(true);// 添加分栏
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(footerView);
                }
            }
        }

        // With no contacts the adapter shows the empty list and the toast is shown.
        if (contactsList != null && contactsList.size() != 0) {
            // The adapter is created on the first non-empty result and afterwards refreshed in
            // place with the same list.
            if (adapter == null) {
                adapter = new ContactsListAdapter(this, contactsList);
                listView.setAdapter(adapter);
            } else {
                adapter.setContactsList(contactsList);
                adapter.notifyDataSetChanged();
            }
            listView.onUpDate();
        } else {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            listView.onUpDate();
            this.showToast("未找到匹配的通讯录");
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing before the activity is torn down.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

}
