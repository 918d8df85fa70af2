/*
 * Renders Note entries as rows that show the employee, info text, creation time and status. The
 * status text is colored by its status code. The three colors are resolved once in the
 * constructor, so getView only assigns ints. Each row's RelativeLayout is tagged with its list
 * position, so a click listener can map a tap back to an index in noteList.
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
import com.dortalio.pojo.Note;

import java.util.ArrayList;

public class NoteListAdapter extends BaseAdapter {
    ArrayList<Note> noteList;
    BaseActivity activity;
    LayoutInflater infalter;
    /**
     * Stored by the constructor; getView does not read it.
     */
    String type;
    int colorD;
    int colorR;
    int colorG;

    public NoteListAdapter(BaseActivity activity, ArrayList<Note> noteList, String type) {
        this.noteList = noteList;
        this.activity = activity;
        this.type = type;
        infalter = LayoutInflater.from(activity);
        // Each color resource is read as a string and parsed to an ARGB int here, once, instead of
        // on every bind.
        colorD = Color.parseColor(this.activity.getString(R.color.black5));
        colorR = Color.parseColor(this.activity.getString(R.color.red));
        colorG = Color.parseColor(this.activity.getString(R.color.cf1));
    }

    @Override
    public int getCount() {

        return noteList.size();
    }

    @Override
    public Object getItem(int position) {

        return noteList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {

        Note note = noteList.get(position);
        Holder holder;
        // On first use the row is inflated and its subviews are cached in a Holder; recycled views
        // return that Holder through their tag.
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
        // The position is stored rather than the Note, so the listener looks the item up in
        // noteList itself.
        holder.relativeLayout.setTag(position);
        holder.name.setText(note.getEmployee());
        holder.content.setText(note.getInfo());
        holder.time.setText(note.getCreatedOn());
        // "02" gives colorG, "03" gives colorR, and null or any other code gives colorD; the null
        // checks come before equals so a missing code falls through to the default.
        if (note.getStatusCode() != null && note.getStatusCode().equals("02")) {
            holder.status.setTextColor(colorG);
        } else if (note.getStatusCode() != null && note.getStatusCode().equals("03")) {
            holder.status.setTextColor(colorR);
        } else {
            holder.status.setTextColor(colorD);
        }
        holder.status.setText(note.getStatus());
        // The tag is set on every call, including the first inflate, and the recycle branch
        // depends on finding the Holder here.
        view.setTag(holder);
        return view;
    }

    public ArrayList<Note> getNoteList() {
        return noteList;
    }

    /**
     * Replaces the backing list without refreshing; rows update when they are next bound.
     */
    public void setNoteList(ArrayList<Note> noteList) {
        this.noteList = noteList;
    }

    class Holder {
        TextView name;
        TextView content;
        TextView time;
        TextView status;
        RelativeLayout relativeLayout;
    }
}
