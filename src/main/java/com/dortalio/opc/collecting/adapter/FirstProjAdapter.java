/*
 * Lists Dot entries as single-text rows that show either each Dot's name or its category,
 * depending on a mode string set through setType.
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
import com.dortalio.pojo.Dot;

import java.util.List;

public class FirstProjAdapter extends BaseAdapter {
    OPCApplication opcApplication;
    List<Dot> firstProj;
    LayoutInflater inflater;
    /**
     * Mode string. Only the exact value "Visit.Display" switches rows to the category; the default
     * "Visit", like any other value, shows the name.
     */
    String type = "Visit";

    public FirstProjAdapter(OPCApplication opcApplication, List<Dot> firstProj) {
        this.firstProj = firstProj;
        inflater = LayoutInflater.from(opcApplication);
    }

    @Override
    public int getCount() {
        return firstProj.size();
    }

    @Override
    public Object getItem(int position) {
        return firstProj.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint({"InflateParams", "ViewHolder"})
    public View getView(int position, View convertView, ViewGroup parent) {
        Dot dot = firstProj.get(position);
        // A new row is inflated on every call; convertView is never reused.
        View v = inflater.inflate(R.layout.myspinner_picturetype, null);
        TextView name = (TextView) v
                .findViewById(R.id.myspinner_picturetype_name);
        if (type.equals("Visit.Display")) {
            name.setText(dot.getCategory());
        } else {
            name.setText(dot.getName());
        }
        return v;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        // Changing the mode affects only rows bound afterwards; rows already on screen keep their
        // text until rebound.
        this.type = type;
    }

    public List<Dot> getFirstProj() {
        return firstProj;
    }

    public void setFirstProj(List<Dot> firstProj) {
        // Swaps the list reference only; later getCount calls read the new size.
        this.firstProj = firstProj;
    }

}
