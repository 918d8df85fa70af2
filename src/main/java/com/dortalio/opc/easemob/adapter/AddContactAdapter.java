package com.dortalio.opc.easemob.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.easemob.domain.User;
import com.dortalio.opc.easemob.utils.UserUtils;

import java.util.List;

/**
 * Users found by a search, each with an add button (iv_add_contact) that carries the username as
 * tag. The button's click goes to the context when it is a click listener (the search screen).
 */
public class AddContactAdapter extends ArrayAdapter<User> {

	Context context;
	LayoutInflater layoutInflater;

	public AddContactAdapter(Context context, int resource, List<User> users) {
		super(context, resource, users);
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.add_contact_item, parent, false);
			holder.avatar = (ImageView) convertView.findViewById(R.id.add_contact_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.add_contact_name);
			holder.tel = (TextView) convertView.findViewById(R.id.add_contact_tel);
			holder.add = (ImageView) convertView.findViewById(R.id.iv_add_contact);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User user = getItem(position);
		String username = user.getUsername();
		holder.name.setText(TextUtils.isEmpty(user.getNick()) ? username : user.getNick());
		holder.tel.setText(user.getTel() == null ? "" : user.getTel());
		holder.avatar.setImageDrawable(null);
		UserUtils.setUserAvatar(context, username, holder.avatar);
		holder.add.setTag(username);
		if (context instanceof View.OnClickListener) {
			holder.add.setOnClickListener((View.OnClickListener) context);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView tel;
		ImageView add;
	}

}
