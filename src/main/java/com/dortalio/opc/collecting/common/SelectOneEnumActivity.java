/*
 * Shows the full list of "Channel" enum entries from the server's enumserver FindAll method. When
 * one is tapped, it opens ClientAddActivity with that entry's id and name and closes itself. The
 * whole set is requested as a single page of up to 1000 entries, so loading more is disabled and
 * pull-to-refresh simply refetches. before shows the progress dialog on every load, and after
 * replaces cList with the result.
 */
package com.dortalio.opc.collecting.common;

import android.content.Intent;
import android.view.View;

import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.EnumListAdapter;
import com.dortalio.opc.collecting.customer.ClientAddActivity;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.pojo.TypeCodeEnum;
import com.dortalio.request.FindEnumRequest;
import com.dortalio.response.FindEnumResponse2;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;

public class SelectOneEnumActivity extends BaseActivity3 implements LoadDataFromServer {

	List<TypeCodeEnum> cList = new ArrayList<TypeCodeEnum>();

	XListView listView;

	CustomProgressDialog dialog;
	String activity;

	EnumListAdapter adapter;

	@Override
	public void findView() {
		setContentView(R.layout.dialog_select_one_enum);
		listView = (XListView) findViewById(R.id.myenumlist_listView);

		// 关闭上拖加载
		listView.setPullLoadEnable(false);

		super.findView();

	}

	public void setListenner() {
		super.setListenner();
		// 上拉-下拉联动
		listView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				getList();
			}

			public void onLoadMore() {
			}
		});
	}

	public void initData() {
		super.initData();
		Intent intent = getIntent();
		if (intent != null) {
			activity = intent.getStringExtra("Activity");
			// The screen title comes entirely from the caller's "Title" extra.
			title.setText(intent.getStringExtra("Title"));
		}
		getList();
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.enum_item_linear:
			// The chosen item always goes to ClientAddActivity, whatever the "Activity" extra
			// held.
			TypeCodeEnum c = (TypeCodeEnum) v.getTag();
			if (c != null) {
				Intent intent = new Intent(this, ClientAddActivity.class);
				intent.putExtra("Activity", "SelectOneEnumActivity");
				intent.putExtra("EnumId", c.getId());
				intent.putExtra("EnumName", c.getName());
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();
			}

			break;

		default:
			break;
		}
	}

	public void getList() {
		FindEnumRequest request = new FindEnumRequest();
		// Page 1 with size 1000 is the only page ever requested, since onLoadMore does nothing.
		request.setPageIndex("" + (1));
		request.setPageSize("1000");
		request.setTypeCode("Channel");
		request.setServerName("enumserver");
		request.setMethorName("FindAll");
		new OpcLoadData<FindEnumResponse2>(this, opcApplication, "com.dortalio.response.FindEnumResponse2").execute(request);
	}

	private void updateListView() {
		if (adapter == null) {
			adapter = new EnumListAdapter(this, cList);
			listView.setAdapter(adapter);
		} else {
			adapter.setList(cList);
			adapter.notifyDataSetChanged();
		}
		listView.onUpDate();
	}

	@Override
	public void before() {
		if (dialog == null) {
			dialog = new CustomProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.waiting));
		}
		// Unlike the employee picker, this screen shows the dialog on every load, including
		// pull-to-refresh.
		dialog.show();
	}

	@Override
	public void after(Object t) {
		if (dialog.isShowing() && !isFinishing()) {
			dialog.dismiss();
		}
		if (t != null) {
			FindEnumResponse2 response = (FindEnumResponse2) t;
			List<TypeCodeEnum> list = response.getResult();
			// A null or empty result leaves the previous rows in place and skips updateListView,
			// so the list view's onUpDate is not called for that load.
			if (list != null && list.size() > 0) {
				// 每次都加载完整列表，先清空旧数据
				cList.clear();
				cList.addAll(list);
				updateListView();
			}
		}
	}
}
