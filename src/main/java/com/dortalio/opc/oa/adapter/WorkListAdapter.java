/*
 * Renders Dynamic entries as rows showing the employee, task info, creation time and status text,
 * colored by status code. The three status colors are parsed once from color resources in the
 * constructor. Each row's RelativeLayout is tagged with its position, so a click listener can find
 * the entry in list. setNoteList replaces the data for later binds.
 */
package com.dortalio.opc.oa.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.pojo.Dynamic;

import java.util.List;

public class WorkListAdapter extends BaseAdapter {
    List<Dynamic> list;
    BaseActivity activity;
    LayoutInflater infalter;
    /**
     * Not set by the constructor and not read by getView.
     */
    String type;
    int colorD;
    int colorR;
    int colorG;

    public WorkListAdapter(BaseActivity activity, List<Dynamic> list) {
        this.list = list;
        this.activity = activity;
        this.infalter = LayoutInflater.from(activity);
        // Color resources are read as strings and parsed to ints once here, so getView only
        // assigns them.
        colorD = Color.parseColor(this.activity.getString(R.color.black5));
        colorR = Color.parseColor(this.activity.getString(R.color.red));
        colorG = Color.parseColor(this.activity.getString(R.color.cf1));
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        Dynamic note = list.get(position);
        Holder holder;
        // On first use the row is inflated and its subviews are cached in a Holder; recycled views
        // hand that Holder back through their tag.
        if (view == null) {
            holder = new Holder();
            view = infalter.inflate(R.layout.oa_dynamic_list_item, null);
            holder.name = (TextView) view.findViewById(R.id.office_note_list_item_name);
            holder.content = (TextView) view.findViewById(R.id.office_note_list_item_content);
            holder.time = (TextView) view.findViewById(R.id.office_note_list_item_time);
            holder.status = (TextView) view.findViewById(R.id.office_note_list_item_status);
            holder.relativeLayout = (RelativeLayout) view.findViewById(R.id.office_note_list_item_RelativeLayout);
        } else {
            holder = (Holder) view.getTag();
        }
        // Storing the position lets a click handler look the entry up in list.
        holder.relativeLayout.setTag(position);
        holder.name.setText(note.getEmployee());
        holder.content.setText(note.getTaskInfo());
        holder.time.setText(note.getCreatedOn());
        // "02" gives colorG, "03" gives colorR, and null or anything else gives colorD; each
        // equals is guarded by a null check.
        if (note.getStatusCode() != null && note.getStatusCode().equals("02")) {
            holder.status.setTextColor(colorG);
        } else if (note.getStatusCode() != null && note.getStatusCode().equals("03")) {
            holder.status.setTextColor(colorR);
        } else {
            holder.status.setTextColor(colorD);
        }
        holder.status.setText(note.getStatus());
        // The tag is set on every bind, including the first, which the recycle branch relies on.
        view.setTag(holder);
        return view;
    }

    public List<Dynamic> getList() {
        return list;
    }

    /**
     * Replaces the list reference only; visible rows change when they are next bound.
     */
    public void setNoteList(List<Dynamic> noteList) {
        this.list = noteList;
    }

    class Holder {
        TextView name;
        TextView content;
        TextView time;
        TextView status;
        RelativeLayout relativeLayout;
    }
}
