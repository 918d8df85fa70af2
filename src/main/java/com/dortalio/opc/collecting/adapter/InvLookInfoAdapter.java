/*
 * Feeds an expandable list with two levels of stock data. Each StockInfo is a group row showing
 * unit, product name and spec, and each of its StockInfoItem entries is a child row showing
 * column, valid date and amount. Both kinds of row reuse recycled views through small holder
 * classes kept in the view tag. Group and child ids are plain positions, and hasStableIds reports
 * false.
 */
package com.dortalio.opc.collecting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.pojo.StockInfo;
import com.dortalio.pojo.StockInfoItem;

import java.util.List;

public class InvLookInfoAdapter extends BaseExpandableListAdapter {
    List<StockInfo> parentList;
    LayoutInflater inflater;

    /**
     * Only the inflater is taken from the activity; the list is held by reference.
     */
    public InvLookInfoAdapter(List<StockInfo> parentList, BaseActivity actiivty) {
        this.inflater = LayoutInflater.from(actiivty);
        this.parentList = parentList;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children come from the group's getItem() list; a child position must be below
        // getChildrenCount for that group.
        return parentList.get(groupPosition).getItem().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        StockInfoItem item = parentList.get(groupPosition).getItem().get(childPosition);
        Holer2 holer = null;
        // A new child row inflates its three text views once and caches them in a Holer2; recycled
        // rows take the Holer2 from their tag.
        if (convertView == null) {
            holer = new Holer2();
            convertView = inflater.inflate(
                    R.layout.collecting_client_inv_lookinfo_son_item, null);
            holer.name = (TextView) convertView
                    .findViewById(R.id.inv_lookinfo_son_name);
            holer.date = (TextView) convertView
                    .findViewById(R.id.inv_lookinfo_son_date);
            holer.num = (TextView) convertView
                    .findViewById(R.id.inv_lookinfo_son_num);
        } else {
            holer = (Holer2) convertView.getTag();
        }
        // All three fields are set on every bind, so a recycled view never keeps text from an
        // earlier item.
        holer.name.setText(item.getColumn());
        holer.date.setText(item.getValidDate());
        holer.num.setText(item.getAmount());
        convertView.setTag(holer);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose item list is empty has no children; a null list throws here.
        return parentList.get(groupPosition).getItem().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return parentList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        StockInfo info = parentList.get(groupPosition);
        Holer holer = null;
        // Group rows follow the same holder pattern as child rows, but use the Holer class.
        if (convertView == null) {
            holer = new Holer();
            convertView = inflater.inflate(
                    R.layout.collecting_client_inv_lookinfo_parent_item, null);
            holer.dw = (TextView) convertView
                    .findViewById(R.id.inv_lookinfo_parent_dw);
            holer.name = (TextView) convertView
                    .findViewById(R.id.inv_lookinfo_parent_name);
            holer.gg = (TextView) convertView
                    .findViewById(R.id.inv_lookinfo_parent_gg);
        } else {
            holer = (Holer) convertView.getTag();
        }
        // dw receives the unit of measure and gg the spec.
        holer.dw.setText(info.getUOM());
        holer.name.setText(info.getProductName());
        holer.gg.setText(info.getSpec());
        convertView.setTag(holer);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children can be selected, so taps on child rows reach the list's child click listener.
        return true;
    }

    /**
     * Cached views of a group row: dw holds the unit, name the product name and gg the spec.
     */
    class Holer {
        TextView dw;
        TextView name;
        TextView gg;
    }

    /**
     * Cached views of a child row: name holds the column, date the valid date and num the amount.
     */
    class Holer2 {
        TextView name;
        TextView date;
        TextView num;
    }
}
