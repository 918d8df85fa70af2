package com.dortalio.opc.easemob.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.easemob.domain.User;
import com.dortalio.opc.easemob.utils.Constant;
import com.dortalio.opc.easemob.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact rows (row layout given by the caller, with header, avatar, name and
 * unread_msg_number). The letter header shows above the first contact of each letter. The
 * filter keeps the contacts whose nick or username contains the query; getItem indexes the rows
 * shown.
 */
public class ContactAdapter extends BaseAdapter implements Filterable {

	Context context;
	int resource;
	LayoutInflater layoutInflater;
	/** every contact, as the caller holds them */
	List<User> list;
	/** the contacts shown, list narrowed by the query */
	List<User> shown;
	CharSequence query;
	ContactFilter filter;

	public ContactAdapter(Context context, int resource, List<User> list) {
		this.context = context;
		this.resource = resource;
		this.list = list;
		this.shown = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public User getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(resource, parent, false);
			holder.header = (TextView) convertView.findViewById(R.id.header);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User user = shown.get(position);
		String header = user.getHeader();
		String preHeader = position == 0 ? null : shown.get(position - 1).getHeader();
		if (!TextUtils.isEmpty(header) && !header.equals(preHeader)) {
			holder.header.setVisibility(View.VISIBLE);
			holder.header.setText(header);
		} else {
			holder.header.setVisibility(View.GONE);
		}
		String username = user.getUsername();
		holder.name.setText(TextUtils.isEmpty(user.getNick()) ? username : user.getNick());
		// The entries pinned on top have no avatar of their own.
		if (Constant.NEW_FRIENDS_USERNAME.equals(username)) {
			holder.avatar.setImageResource(android.R.drawable.ic_menu_add);
		} else if (Constant.GROUP_USERNAME.equals(username)) {
			holder.avatar.setImageResource(android.R.drawable.ic_menu_agenda);
		} else if (Constant.CORP_USER.equals(username)) {
			holder.avatar.setImageResource(android.R.drawable.ic_menu_myplaces);
		} else {
			holder.avatar.setImageDrawable(null);
			UserUtils.setUserAvatar(context, username, holder.avatar);
		}
		if (user.getUnreadMsgCount() > 0) {
			holder.unread.setVisibility(View.VISIBLE);
			holder.unread.setText(String.valueOf(user.getUnreadMsgCount()));
		} else {
			holder.unread.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView header;
		ImageView avatar;
		TextView name;
		TextView unread;
	}

	public List<User> getList() {
		return list;
	}

	/**
	 * Takes the new contacts and narrows them again by the current query.
	 */
	public void setList(List<User> list) {
		this.list = list;
		this.shown = match(list, query);
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new ContactFilter();
		}
		return filter;
	}

	static List<User> match(List<User> users, CharSequence constraint) {
		if (constraint == null || constraint.toString().trim().length() == 0) {
			return users;
		}
		String q = constraint.toString().trim().toLowerCase();
		List<User> result = new ArrayList<User>();
		for (User u : users) {
			String nick = u.getNick() == null ? "" : u.getNick().toLowerCase();
			String username = u.getUsername() == null ? "" : u.getUsername().toLowerCase();
			if (nick.contains(q) || username.contains(q)) {
				result.add(u);
			}
		}
		return result;
	}

	class ContactFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			List<User> users = match(new ArrayList<User>(list), constraint);
			FilterResults results = new FilterResults();
			results.values = users;
			results.count = users.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			query = constraint;
			// An empty query shows the caller's own list again, so its later changes show too.
			if (constraint == null || constraint.toString().trim().length() == 0) {
				shown = list;
			} else {
				shown = (List<User>) results.values;
			}
			notifyDataSetChanged();
		}
	}

}
