package com.dortalio.opc.rest;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortalio.dao.ContactsDao;
import com.dortalio.entity.User;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.rest.adapter.ClassmateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 从手机通讯录邀请同事：列出通讯录联系人（已邀请的不再显示添加按钮），点添加进入 AddClassmateCommit
 */
public class AddClassmateActivity extends BaseActivity {

	ListView listView;
	TextView empty;
	ClassmateAdapter adapter;
	List<User> userList = new ArrayList<User>();

	@Override
	public void findView() {
		setContentView(R.layout.user_add_classmate);
		listView = (ListView) findViewById(R.id.addclassmate_listview);
		empty = (TextView) findViewById(R.id.addclassmate_empty);
	}

	@Override
	public void initData() {
		adapter = new ClassmateAdapter(this, userList);
		listView.setAdapter(adapter);
		new AsyncTask<Void, Void, List<User>>() {
			@Override
			protected List<User> doInBackground(Void... params) {
				List<User> list = new ArrayList<User>();
				try {
					ContactsDao dao = new ContactsDao(opcApplication);
					for (User user : dao.getContactList()) {
						// 本地 contacts 表记着已邀请的
						list.add(dao.findUser(user));
					}
				} catch (Exception e) {
					// 读不到通讯录时列表为空
				}
				return list;
			}

			@Override
			protected void onPostExecute(List<User> result) {
				userList.clear();
				userList.addAll(result);
				adapter.notifyDataSetChanged();
				empty.setVisibility(userList.isEmpty() ? View.VISIBLE : View.GONE);
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.addclassmate_button_add && v.getTag() instanceof User) {
			User user = (User) v.getTag();
			Intent intent = new Intent(this, AddClassmateCommit.class);
			intent.putExtra("Tel", user.getTel());
			intent.putExtra("Name", user.getName());
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	}
}
