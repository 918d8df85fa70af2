/*
 * Binds a list of User records to rows that show a name and a phone number. The add button appears
 * only for users whose invite flag is not "1". Rows reuse their child views through a Holder kept
 * in the view tag. A click on the add button goes to the owning activity, with the row's User
 * attached as the button's tag.
 */
package com.dortalio.opc.rest.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dortalio.entity.User;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;

import java.util.List;

public class ClassmateAdapter extends BaseAdapter {

    LayoutInflater infalter;
    List<User> userList;
    BaseActivity activity;

    /**
     * The activity is both the inflater's context and, in getView, the add button's click
     * listener.
     */
    public ClassmateAdapter(BaseActivity activity, List<User> userList) {
        this.infalter = LayoutInflater.from(activity);
        this.userList = userList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        User user = userList.get(position);
        // A new row looks up its three child views once into a Holder, while a recycled row gets
        // that Holder back from its tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = infalter.inflate(R.layout.user_add_classmate_item,
                    null);
            holder.name = (TextView) convertView
                    .findViewById(R.id.addclassmate_listview_name);
            holder.phone = (TextView) convertView
                    .findViewById(R.id.addclassmate_listview_phone);
            holder.add = (Button) convertView
                    .findViewById(R.id.addclassmate_button_add);

        } else {
            holder = (Holder) convertView.getTag();

        }
        convertView.setTag(holder);
        holder.name.setText(user.getName());
        holder.phone.setText(user.getTel());
        // A flag of "1" hides the button, and null or any other value shows it. Showing it also
        // re-tags it with this row's User, because a recycled row still carries the previous
        // user's tag.
        if (user.getIsinvite() != null && user.getIsinvite().equals("1")) {
            holder.add.setVisibility(View.GONE);
        } else {
            holder.add.setVisibility(View.VISIBLE);
            holder.add.setTag(user);
            holder.add.setOnClickListener(activity);
        }
        return convertView;

    }

    class Holder {
        TextView name;
        TextView phone;
        Button add;

    }

    public List<User> getUserList() {
        return userList;
    }

    /**
     * Swapping the list does not refresh the list view by itself, so the caller must call
     * notifyDataSetChanged.
     */
    public void setUserList(List<User> userList) {
        this.userList = userList;
    }
}
