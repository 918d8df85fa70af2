/*
 * Supplies rows for a list of OpcEnum entries, each row showing only the entry's name.
 */
package com.dortalio.opc.collecting.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.pojo.OpcEnum;

import java.util.List;

public class EnumAdapter extends BaseAdapter {
    List<OpcEnum> enumList;
    LayoutInflater inflater;
    OPCApplication opcApplication;

    public EnumAdapter(OPCApplication opcApplication, List<OpcEnum> list) {
        enumList = list;
        inflater = LayoutInflater.from(opcApplication);
    }

    @Override
    public int getCount() {
        // The count follows the list given to the constructor; a null list throws on first use.
        return enumList.size();
    }

    @Override
    public Object getItem(int position) {
        return enumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint({"ViewHolder", "InflateParams"})
    public View getView(int position, View convertView, ViewGroup parent) {
        OpcEnum opcEnum = enumList.get(position);
        // Inflates a fresh row on every call and ignores convertView, so no view is reused.
        // position indexes enumList directly.
        View v = inflater.inflate(R.layout.myspinner_picturetype, null);
        TextView name = (TextView) v
                .findViewById(R.id.myspinner_picturetype_name);
        name.setText(opcEnum.getName());
        return v;
    }

}
