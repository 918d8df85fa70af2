/*
 * Shows the order-business menus as an expandable list whose groups are all expanded and cannot be
 * collapsed. The constructor inflates the layout and builds the list, while setListener and
 * initData do nothing.
 */
package com.dortalio.opc.office;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ExpandableListView;

import com.dortalio.adapter.MenuAdapter;
import com.dortalio.entity.Menu;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseMain;

import java.util.List;

public class OfficeMainOrder extends BaseMain {

	ExpandableListView listView;
	MenuAdapter adapter;
	List<Menu> menus;

	public OfficeMainOrder(MainActivity activity, List<Menu> menus) {
		super();
		this.activity = activity;
		this.opcApplication = this.activity.opcApplication;
		this.menus = menus;
		findView();
		setListener();
		initData();
	}

	@SuppressLint("InflateParams")
	@Override
	public void findView() {
		view = activity.getLayoutInflater().inflate(R.layout.main_office_order,
				null);
		listView = (ExpandableListView) view.findViewById(R.id.office_listView);
		// Consuming every group click with true keeps each group open.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		updateListView();
	}

	@Override
	public void initData() {
	}

	@Override
	public void setListener() {

	}

	/**
	 * 更新列表
	 */
	void updateListView() {
		// The adapter is built only on the first call; every call then expands each group the
		// adapter reports.
		if (adapter == null) {
			adapter = new MenuAdapter(activity, menus, this);
			listView.setAdapter(adapter);
		}

		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}
}
