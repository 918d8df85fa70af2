/*
 * Searches users by name or phone and sends friend requests to them. searchContact runs the lookup
 * in an AsyncTask and, on success, refills nearList, which updateNearView shows through
 * AddContactAdapter; errors and empty results appear in the error row. A click on a row's add icon
 * passes the username from its tag to addContact. addContact refuses oneself and existing
 * contacts, then sends the request on a background thread and reports the outcome with a toast on
 * the UI thread.
 */
package com.dortalio.opc.easemob.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.dortalio.opc.R;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.easemob.adapter.AddContactAdapter;
import com.dortalio.opc.easemob.domain.User;
import com.dortalio.opc.easemob.response.FriendsResponse;
import com.dortalio.webservice.EasemobService;

import java.util.ArrayList;
import java.util.List;

public class AddContactActivity extends BaseActivity implements View.OnClickListener{
	private EditText editText;
	private Button searchBtn;
	private ListView lvNearList;
	public RelativeLayout errorItem;
	public TextView errorText;
	private AddContactAdapter adapter;
	private TextView mTextView;
	private List<User> nearList;
	private String toAddUsername;
	private ProgressDialog progressDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		mTextView = (TextView) findViewById(R.id.add_list_friends);
		editText = (EditText) findViewById(R.id.edit_note);
		String strAdd = getResources().getString(R.string.add_friend);
		mTextView.setText(strAdd);
		searchBtn = (Button) findViewById(R.id.search);
		errorItem = (RelativeLayout) findViewById(R.id.add_contact_error_item);
		errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
		lvNearList = (ListView) findViewById(R.id.lvNearList);
		nearList = new ArrayList<>();
	}

	/**
	 * 查询
	 *
	 * @param v
	 */
	public void searchContact(View v) {
		// The search only runs while the button shows the search label; with any other label the
		// method does nothing.
		String name = editText.getText().toString();
		String saveText = searchBtn.getText().toString();
		
		if (getString(R.string.button_search).equals(saveText)) {
			// Stored in a field because the background task reads the name from there.
			toAddUsername = name;
			// An empty name opens the alert screen with a prompt and skips the request.
			if (TextUtils.isEmpty(name)) {
				String st = getResources().getString(R.string.Please_enter_a_username);
				startActivity(new Intent(this, AlertDialog.class).putExtra("msg", st));
                return;
			}

            new AsyncTask<Void,Void,FriendsResponse>(){
                @Override
                protected FriendsResponse doInBackground(Void... params) {
                    // The lookup runs off the main thread; onPostExecute then updates the views on
                    // the main thread.
                    return EasemobService.getInstance(OPCApplication.getInstance()).getNearsByNameOrPhone(toAddUsername);
                }
                @SuppressLint("ShowToast")
                @Override
                protected void onPostExecute(FriendsResponse result) {
                    super.onPostExecute(result);
                    if(result!=null){
                        String errorInfo = result.getErrorInfo();
                        // A non-blank error text is shown in the error row, and the previous
                        // results stay in place.
                        if(errorInfo!=null&&errorInfo.trim().length()>0){
                            errorItem.setVisibility(View.VISIBLE);
                            errorText.setText(errorInfo);
                        }else{
                            errorItem.setVisibility(View.GONE);
                            errorText.setText("");
                            // The old results are replaced with the new ones; an empty result set
                            // then shows the not-found message through updateNearView.
                            nearList.clear();
                            nearList.addAll(result.getFriends());
                            updateNearView();
                        }
                    }else{
                        // A null response is treated as no match.
                        errorItem.setVisibility(View.VISIBLE);
                        errorText.setText("未找到匹配的用户");
                    }
                }
            }.execute();
		}
	}
	 
	/**
	 * 添加contact
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add_contact:
			// Each add icon carries its row's username as the tag; a blank tag shows a prompt to
			// search again instead of sending anything.
			String username = (String) v.getTag();
			if (username != null && username.trim().length() > 0) {
				addContact(username);
			} else {
				errorItem.setVisibility(View.VISIBLE);
				errorText.setText("请重新输入查询");
			}
			break;
		default:
			break;
		}
	}
	private void addContact(final String username) {
		// Sending a request to oneself is refused with an alert.
		if (OPCApplication.getInstance().getUserName().equals(username)) {
			String str = getString(R.string.not_add_myself);
			startActivity(new Intent(this, AlertDialog.class).putExtra("msg", str));
			return;
		}

		// A name already in the contact list gets an alert instead of a request, with a different
		// text when that user is on the blacklist.
		if (OPCApplication.getInstance().getContactList().containsKey(username)) {
			// 提示已在好友列表中(在黑名单列表里)，无需添加
			if (EMContactManager.getInstance().getBlackListUsernames().contains(username)) {
				startActivity(new Intent(this, AlertDialog.class).putExtra("msg", "此用户已是你好友(被拉黑状态)，从黑名单列表中移出即可"));
				return;
			}
			String strin = getString(R.string.This_user_is_already_your_friend);
			startActivity(new Intent(this, AlertDialog.class).putExtra("msg", strin));
			return;
		}
		progressDialog = new ProgressDialog(this);
		String stri = getResources().getString(R.string.Is_sending_a_request);
		progressDialog.setMessage(stri);
		// Touches outside do not close the dialog, so it stays until the request thread dismisses
		// it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		new Thread(new Runnable() {
			public void run() {

				try {
					// 使用固定的申请理由
					String s = getResources().getString(R.string.Add_a_friend);
					// The request call blocks, so it runs on a new thread; the dialog and toasts
					// are handled back on the UI thread through runOnUiThread.
					EMContactManager.getInstance().addContact(username, s);
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							String s1 = getResources().getString(R.string.send_successful);
							Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_LONG).show();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							String s2 = getResources().getString(R.string.Request_add_buddy_failure);
							// The failure toast appends the exception message to the fixed failure
							// text.
							Toast.makeText(getApplicationContext(), s2 + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();

	}
	
	
	private void updateNearView(){
		if(nearList!=null&&nearList.size()>0){
			// A new adapter is built for every non-empty result.
			adapter = new AddContactAdapter(this,1,nearList);
			lvNearList.setAdapter(adapter);
		}else{
			errorItem.setVisibility(View.VISIBLE);
			errorText.setText("未找到匹配的用户");
		}
	}
	@Override
	public void back(View v) {
		finish();
	}
}
