package com.dortalio.opc.easemob.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.dortalio.opc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新的朋友: the friend requests sent to the logged-in chat user, each with its sender and reason.
 */
public class NewFriendsMsgActivity extends BaseActivity {
	private ListView listView;
	private TextView emptyView;
	private final List<String[]> requests = new ArrayList<String[]>();
	private RequestAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friends_msg);
		listView = (ListView) findViewById(R.id.new_friends_list);
		emptyView = (TextView) findViewById(R.id.new_friends_empty);
		listView.setEmptyView(emptyView);
		adapter = new RequestAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		requests.clear();
		Map<String, String> received = EMContactManager.getInstance().getFriendRequests();
		for (Map.Entry<String, String> e : received.entrySet()) {
			requests.add(new String[] { e.getKey(), e.getValue() });
		}
		adapter.notifyDataSetChanged();
	}

	private class RequestAdapter extends BaseAdapter {
		private final LayoutInflater inflater = LayoutInflater.from(NewFriendsMsgActivity.this);

		@Override
		public int getCount() {
			return requests.size();
		}

		@Override
		public String[] getItem(int position) {
			return requests.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = inflater.inflate(R.layout.row_invite_msg, parent, false);
			String[] request = getItem(position);
			((TextView) convertView.findViewById(R.id.invite_name)).setText(request[0]);
			((TextView) convertView.findViewById(R.id.invite_reason)).setText(request[1] == null ? "" : request[1]);
			return convertView;
		}
	}
}
