package com.dortalio.opc.easemob.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.dortalio.opc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊: the groups the logged-in chat user belongs to, with their member counts.
 */
public class GroupsActivity extends BaseActivity {
	private ListView groupListView;
	private TextView emptyView;
	private final List<EMGroup> grouplist = new ArrayList<EMGroup>();
	private GroupAdapter groupAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groups);
		groupListView = (ListView) findViewById(R.id.group_list);
		emptyView = (TextView) findViewById(R.id.group_empty);
		groupListView.setEmptyView(emptyView);
		groupAdapter = new GroupAdapter();
		groupListView.setAdapter(groupAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EMGroupManager.getInstance().loadAllGroups();
		grouplist.clear();
		grouplist.addAll(EMGroupManager.getInstance().getAllGroups());
		groupAdapter.notifyDataSetChanged();
	}

	private class GroupAdapter extends BaseAdapter {
		private final LayoutInflater inflater = LayoutInflater.from(GroupsActivity.this);

		@Override
		public int getCount() {
			return grouplist.size();
		}

		@Override
		public EMGroup getItem(int position) {
			return grouplist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = inflater.inflate(R.layout.row_group, parent, false);
			EMGroup group = getItem(position);
			((TextView) convertView.findViewById(R.id.group_name)).setText(group.getGroupName());
			((TextView) convertView.findViewById(R.id.group_member_count))
					.setText(group.getMembers().size() + "人");
			return convertView;
		}
	}
}
