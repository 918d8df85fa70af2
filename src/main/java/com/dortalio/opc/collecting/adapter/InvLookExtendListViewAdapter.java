/*
 * Shows Stock records as rows with a point and a document date, reusing recycled rows through a
 * holder. Clicks on each row's RelativeLayout go to the ClientInvLookActivity given at
 * construction, with the row position as the tag.
 */
package com.dortalio.opc.collecting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.collecting.inv.ClientInvLookActivity;
import com.dortalio.pojo.Stock;

import java.util.List;

public class InvLookExtendListViewAdapter extends BaseAdapter {
    List<Stock> groupList;
    LayoutInflater inflater;
    ClientInvLookActivity clientInvLookActivity;

    public InvLookExtendListViewAdapter(
            ClientInvLookActivity clientInvLookActivity, List<Stock> list) {
        this.groupList = list;
        inflater = LayoutInflater.from(clientInvLookActivity);
        this.clientInvLookActivity = clientInvLookActivity;
    }

    public List<Stock> getGroupList() {
        return groupList;
    }

    /**
     * Swaps the list reference only; the next getCount reads the new size.
     */
    public void setGroupList(List<Stock> groupList) {
        this.groupList = groupList;
    }

    @Override
    public int getCount() {
        return groupList.size();
    }

    @Override
    public Object getItem(int position) {
        return groupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Stock inv = groupList.get(position);
        Holder holder = null;
        // On first use a row inflates and caches its three views in a Holder; a recycled row
        // reuses the Holder stored as its tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(
                    R.layout.collecting_client_inv_look_item_group, null);
            holder.textView = (TextView) convertView
                    .findViewById(R.id.collecting_client_inv_look_item_group_date);
            holder.point = (TextView) convertView
                    .findViewById(R.id.collecting_client_inv_look_item_group_point);
            holder.relativeLayout = (RelativeLayout) convertView
                    .findViewById(R.id.collecting_client_inv_look_item_group_RelativeLayout);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.point.setText(inv.getPoint());
        holder.textView.setText(inv.getDocDate());
        // Refreshed on every bind because a recycled layout may still carry another row's
        // position.
        holder.relativeLayout.setTag(position);
        holder.relativeLayout.setOnClickListener(clientInvLookActivity);
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Cached views of one row: textView shows the document date and point shows the point.
     */
    class Holder {
        TextView textView;
        RelativeLayout relativeLayout;
        TextView point;
    }

}
