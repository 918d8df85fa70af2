/*
 * Lists Step records, one row each, showing point, step name, date and an upload status label
 * derived from the step's status code. Rows reuse their child-view lookups through a Holder kept
 * in the view tag. The adapter only reads the list and sets no click handlers.
 */
package com.dortalio.opc.rest.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.pojo.Step;

import java.util.List;

public class UpVisitAdapter extends BaseAdapter {

    LayoutInflater infalter;
    List<Step> stepList;
    BaseActivity activity;

    public UpVisitAdapter(BaseActivity activity, List<Step> stepList) {
        infalter = LayoutInflater.from(activity);
        this.stepList = stepList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return stepList.size();
    }

    @Override
    public Object getItem(int position) {
        return stepList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        Step s = stepList.get(position);
        if (convertView == null) {
            holder = new Holder();
            convertView = infalter.inflate(R.layout.upvisitdata_listview_item,
                    null);
            holder.point = (TextView) convertView
                    .findViewById(R.id.upvisitdata_listviewitem_pointname);
            holder.step = (TextView) convertView
                    .findViewById(R.id.upvisitdata_listviewitem_stepname);
            holder.date = (TextView) convertView
                    .findViewById(R.id.upvisitdata_listviewitem_stepdate);
            holder.status = (TextView) convertView
                    .findViewById(R.id.upvisitdata_listviewitem_stepstatus);
            // The Holder is tagged only on the inflate path, since a recycled row already carries
            // it from its first bind.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();

        }
        holder.point.setText(s.getPoint());
        holder.step.setText(s.getStep());
        holder.date.setText(s.getStepDate());
        // Only codes "1" (not uploaded) and "3" (upload failed) get a label, and null and every
        // other code, such as "2", show "--". The null test must come first because equals is
        // called on the code itself.
        if (s.getStatusCode() == null) {
            holder.status.setText("--");
        } else if (s.getStatusCode().equals("1")) {
            holder.status.setText("未上传");
        } else if (s.getStatusCode().equals("3")) {
            holder.status.setText("上传失败");
        } else {
            holder.status.setText("--");
        }

        return convertView;

    }

    class Holder {
        TextView point;
        TextView step;
        TextView date;
        TextView status;
    }

    public List<Step> getStepList() {
        return stepList;
    }

    /**
     * Replacing the list shows in the view only after notifyDataSetChanged is called.
     */
    public void setStepList(List<Step> stepList) {
        this.stepList = stepList;
    }

}
