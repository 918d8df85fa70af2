/*
 * Binds Point records to rows of point_main_list_item. The constructor used decides who handles
 * clicks: a MyCustom, a SubCustom, or the BaseActivity itself. getView attaches the first of these
 * that is set, in that order, to all five clickable children. Each row keeps a ViewHold in its tag
 * so child views are looked up only when a row is first inflated. getView shows or hides contact,
 * phone, address and route views from the point's fields, formats channel, status and visit text,
 * and tags views with either the Point or the row position for the shared handler.
 * setIsShowEmployeeInfo("1") turns on the employee line.
 */
package com.dortalio.opc.collecting.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.entity.Point;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.pointlist.MyCustom;
import com.dortalio.opc.collecting.pointlist.SubCustom;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.util.Parsent;

import java.util.ArrayList;

public class ClientManageAdapter extends BaseAdapter {
    LayoutInflater inflater;
    /**
     * In the MyCustom and SubCustom constructors this is taken from the custom's activity field;
     * it also supplies the inflater.
     */
    BaseActivity clientManageActivity;
    /**
     * Held by reference as passed in; getCount and getView read it directly.
     */
    ArrayList<Point> pointList;
    MyCustom distributeList;
    SubCustom distributeList3;
    /**
     * Only the exact string "1" shows the employee line; it starts null.
     */
    String isShowEmployeeInfo;

    public ClientManageAdapter(BaseActivity clientManageActivity, ArrayList<Point> list) {
        inflater = LayoutInflater.from(clientManageActivity);
        this.clientManageActivity = clientManageActivity;
        pointList = list;
    }

    public ClientManageAdapter(MyCustom distributeList, ArrayList<Point> list) {
        clientManageActivity = distributeList.activity;
        inflater = LayoutInflater.from(clientManageActivity);
        pointList = list;
        this.distributeList = distributeList;
    }

    public ClientManageAdapter(SubCustom distributeList3, ArrayList<Point> list) {
        clientManageActivity = distributeList3.activity;
        inflater = LayoutInflater.from(clientManageActivity);
        pointList = list;
        this.distributeList3 = distributeList3;
    }

    public int getCount() {
        return pointList.size();
    }

    public Object getItem(int position) {
        return pointList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewhold = null;

        Point point = pointList.get(position);

        // A new row has its children found once and stored in a fresh holder. A recycled row gets
        // its holder back from the tag set at the end of getView.
        if (convertView == null) {
            viewhold = new ViewHold();
            convertView = inflater.inflate(R.layout.point_main_list_item, null);

            viewhold.pointName = (TextView) convertView.findViewById(R.id.collecting_clicentmanage_listviewitem_pointname);
            viewhold.channelName = (TextView) convertView.findViewById(R.id.collecting_clicentmanage_listviewitem_channelname);
            viewhold.linkName = (TextView) convertView.findViewById(R.id.collecting_clicentmanage_listviewitem_linkname);
            viewhold.phoneNum = (TextView) convertView.findViewById(R.id.collecting_clicentmanage_listviewitem_phonenum);
            viewhold.address = (TextView) convertView.findViewById(R.id.collecting_clicentmanage_listviewitem_address);
            viewhold.emploeeInfo = (TextView) convertView.findViewById(R.id.collecting_clicentmanage_listviewitem_emploeeInfo);
            viewhold.isVisited = (TextView) convertView.findViewById(R.id.collecting_clicentmanage_listviewitem_isvisited);
            viewhold.dis = (TextView) convertView.findViewById(R.id.collecting_clicentmanage_listviewitem_dis);

            viewhold.tel = (ImageView) convertView.findViewById(R.id.collecting_clicentmanage_listviewitem_tel);

            viewhold.route = (ImageView) convertView.findViewById(R.id.collecting_clicentmanage_listviewitem_route);

            viewhold.linearLayout = (RelativeLayout) convertView.findViewById(R.id.collecting_clicentmanage_listviewitem_LinearLayout);

            viewhold.linkLayout = (LinearLayout) convertView.findViewById(R.id.collecting_clicentmanage_listviewitem_link);

        } else {
            viewhold = (ViewHold) convertView.getTag();
        }
        // 设置联系人联系方式是否显示
        if ((point.getLinkPerson() != null) && (!point.getLinkPerson().equals(""))) {
            viewhold.linkName.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE is needed here, because the linkLayout check below tests
            // for INVISIBLE.
            viewhold.linkName.setVisibility(View.INVISIBLE);
        }
        if ((point.getAddress() != null) && (!(point.getAddress().equals("")))) {
            viewhold.address.setVisibility(View.VISIBLE);
        } else {
            // A missing address collapses its line with GONE instead of leaving a gap.
            viewhold.address.setVisibility(View.GONE);
        }
        if ((point.getMobilePhone() != null) && (!(point.getMobilePhone().equals("")))) {
            viewhold.tel.setVisibility(View.VISIBLE);
            viewhold.phoneNum.setVisibility(View.VISIBLE);
        } else {
            // Icon and number are hidden together and keep their space, which the linkLayout check
            // below relies on.
            viewhold.tel.setVisibility(View.INVISIBLE);
            viewhold.phoneNum.setVisibility(View.INVISIBLE);
        }
        //联系人和电话都不可见时隐藏linkLayout
        if ((viewhold.linkName.getVisibility() == View.INVISIBLE) && (viewhold.phoneNum.getVisibility() == View.INVISIBLE)) {
            viewhold.linkLayout.setVisibility(View.GONE);
        } else {
            viewhold.linkLayout.setVisibility(View.VISIBLE);
        }
        // The employee name and organisation full name are joined by two spaces.
        if ("1".equals(isShowEmployeeInfo)) {
            viewhold.emploeeInfo.setVisibility(View.VISIBLE);
            viewhold.emploeeInfo.setText(point.getEmployee() + "  " + point.getOrgFullName());
        }

        // The distance and route views carry the Point, while phone, tel and the row layout carry
        // the Integer position. Handlers must cast the tag by view.
        viewhold.dis.setTag(point);
        viewhold.route.setTag(point);
        viewhold.phoneNum.setTag(position);
        viewhold.tel.setTag(position);
        viewhold.linearLayout.setTag(position);


        // MyCustom wins if set, then SubCustom, and the activity is used only when neither is set.
        if (distributeList != null) {
            viewhold.dis.setOnClickListener(distributeList);
            viewhold.route.setOnClickListener(distributeList);
            viewhold.tel.setOnClickListener(distributeList);
            viewhold.phoneNum.setOnClickListener(distributeList);
            viewhold.linearLayout.setOnClickListener(distributeList);
        } else if (distributeList3 != null) {
            viewhold.dis.setOnClickListener(distributeList3);
            viewhold.route.setOnClickListener(distributeList3);
            viewhold.tel.setOnClickListener(distributeList3);
            viewhold.phoneNum.setOnClickListener(distributeList3);
            viewhold.linearLayout.setOnClickListener(distributeList3);
        } else {
            viewhold.dis.setOnClickListener(clientManageActivity);
            viewhold.route.setOnClickListener(clientManageActivity);
            viewhold.tel.setOnClickListener(clientManageActivity);
            viewhold.phoneNum.setOnClickListener(clientManageActivity);
            viewhold.linearLayout.setOnClickListener(clientManageActivity);
        }

        viewhold.pointName.setText(point.getName());

        viewhold.dis.setText("" + point.getDistanceInfo());

        // Example: channel "A" and status "B" shows "A/B". Channel "A" with status "" shows "A". A
        // null or empty channel shows the status alone, which may itself be null.
        if (point.getChannelName() != null
                && point.getChannelName().length() > 0
                && point.getStatusName() != null
                && point.getStatusName().length() > 0) {
            viewhold.channelName.setText(point.getChannelName() + "/"
                    + point.getStatusName());
        } else if (point.getChannelName() != null
                && point.getChannelName().length() != 0) {
            viewhold.channelName.setText(point.getChannelName());
        } else {
            viewhold.channelName.setText(point.getStatusName());
        }

        //有有效纬度时才显示路线按钮
        if (Parsent.toDouble(point.getLatitude()) > 15) {
            viewhold.route.setVisibility(View.VISIBLE);
        } else {
            viewhold.route.setVisibility(View.GONE);
        }
        // Example: visit status "X" with seg2 "Y" shows "X/Y". A null or empty seg2 shows "X"
        // alone.
        if ("".equals(point.getSeg2()) || point.getSeg2() == null)
            viewhold.isVisited.setText(point.getVisitStatus());
        else
            viewhold.isVisited.setText(point.getVisitStatus() + "/" + point.getSeg2());
        // The text turns green only when the status contains either of the two "today" resource
        // strings. A null status or any other value stays grey.
        if (point.getVisitStatus() == null) {
            viewhold.isVisited.setTextColor(Color.parseColor("#777777"));
        } else if (point.getVisitStatus().contains(
                OPCApplication.getInstance().getString(R.string.visit_status_today_doing))
                || point.getVisitStatus().contains(
                OPCApplication.getInstance().getString(R.string.visit_status_today_done))) {
            viewhold.isVisited.setTextColor(Color.parseColor("#16ae94"));
        } else {
            viewhold.isVisited.setTextColor(Color.parseColor("#777777"));
        }
        viewhold.linkName.setText(point.getLinkPerson());
        viewhold.phoneNum.setText(point.getMobilePhone());

        // The address and door number are joined with no separator.
        viewhold.address.setText(point.getAddress() + point.getDoorNum());

        // The holder is re-stored on every call, so a recycled row keeps its holder.
        convertView.setTag(viewhold);
        return convertView;
    }

    /**
     * Holds a row's child views so recycled rows skip findViewById.
     */
    class ViewHold {
        TextView pointName;
        TextView channelName;
        TextView linkName;
        TextView phoneNum;
        TextView address;
        TextView dis;
        ImageView tel;
        TextView isVisited;
        ImageView route;
        RelativeLayout linearLayout;
        LinearLayout linkLayout;
        TextView emploeeInfo;

    }

    /**
     * Only the reference is replaced here; the displayed rows change once the list view redraws.
     */
    public void setList(ArrayList<Point> list) {
        pointList = list;
    }

    public void setIsShowEmployeeInfo(String isShowEmployeeInfo) {
        this.isShowEmployeeInfo = isShowEmployeeInfo;
    }
}
