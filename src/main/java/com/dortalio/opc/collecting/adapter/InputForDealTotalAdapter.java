/*
 * Turns a list of OpcEnum entries into rows of a name and a radio button whose checked state
 * mirrors each entry's flag. Three constructors each set a different owner, and getView hands
 * clicks to the first non-null owner in a fixed order. Both views carry the row position as their
 * tag.
 */
package com.dortalio.opc.collecting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.collecting.pointlist.MyCustomFilter;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.order.InComePage2;
import com.dortalio.pojo.OpcEnum;

import java.util.List;

public class InputForDealTotalAdapter extends BaseAdapter {
    List<OpcEnum> enumList;
    LayoutInflater inflater;
    BaseActivity activity;
    MyCustomFilter distributeList;
    InComePage2 inComePage2;

    /**
     * Owner that receives clicks on both the radio button and the name.
     */
    public InputForDealTotalAdapter(BaseActivity activity, List<OpcEnum> list) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.enumList = list;
    }

    public InputForDealTotalAdapter(MyCustomFilter distributeList,
                                    List<OpcEnum> eList) {
        // The inflater is obtained from the parent's context on the first getView call.
        this.enumList = eList;
        this.distributeList = distributeList;
    }

    public InputForDealTotalAdapter(InComePage2 inComePage2, List<OpcEnum> eList) {
        // The inflater comes from the page's activity field.
        this.inflater = LayoutInflater.from(inComePage2.activity);
        this.enumList = eList;
        this.inComePage2 = inComePage2;
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View view, ViewGroup parent) {
        OpcEnum opcEnum = enumList.get(position);
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View v = inflater.inflate(R.layout.inputfordealtotal_item, null);
        TextView name = (TextView) v.findViewById(R.id.inputfordealtotal_item_name);
        RadioButton radioButton = (RadioButton) v
                .findViewById(R.id.inputfordealtotal_item_radioButton);
        // Set in both branches; every row is freshly inflated, so the state comes only from the
        // entry's flag.
        if (opcEnum.isCkeck()) {
            radioButton.setChecked(true);
        } else {
            radioButton.setChecked(false);
        }
        // Order is distributeList, then activity, then inComePage2. Only the activity case also
        // puts a listener on the name; in the other two cases the name gets no listener here.
        if (distributeList != null) {
            radioButton.setOnClickListener(distributeList);
        } else if (activity != null) {
            radioButton.setOnClickListener(activity);
            name.setOnClickListener(activity);
        } else {
            radioButton.setOnClickListener(inComePage2);
        }
        // The tag is the position at bind time, not the entry itself.
        name.setTag(position);
        radioButton.setTag(position);
        name.setText(opcEnum.getName());
        return v;
    }

    public List<OpcEnum> getEnumList() {
        return enumList;
    }

    public void setEnumList(List<OpcEnum> enumList) {
        // Swaps the list reference only.
        this.enumList = enumList;
    }

}
