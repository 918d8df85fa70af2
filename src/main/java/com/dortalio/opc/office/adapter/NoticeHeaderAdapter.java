/*
 * Adapts a list of Notice records to header rows that show a caption and the publish start date.
 * Each row's inner layout is tagged with its position and given the OfficeNoticeActivity as click
 * listener. The activity therefore implements View.OnClickListener, receives the clicks and can
 * read the tag to learn which notice was pressed. Row views are recycled through a Holder stored
 * as the row's tag.
 */
package com.dortalio.opc.office.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.entity.Notice;
import com.dortalio.opc.R;
import com.dortalio.opc.office.notice.OfficeNoticeActivity;

import java.util.ArrayList;

public class NoticeHeaderAdapter extends BaseAdapter {
	
	OfficeNoticeActivity activity;
	
	ArrayList<Notice> noticeList ;
	
	LayoutInflater inflater;
	
	
	

	public ArrayList<Notice> getNoticeList() {
		return noticeList;
	}

	/**
	 * Replaces the list reference only; no notifyDataSetChanged call is made here.
	 */
	public void setNoticeList(ArrayList<Notice> noticeList) {
		this.noticeList = noticeList;
	}
	
	public NoticeHeaderAdapter(OfficeNoticeActivity activity,ArrayList<Notice> noticeList) {
		this.activity = activity;
		this.noticeList = noticeList;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return noticeList.size();
	}

	@Override
	public Object getItem(int position) {
		return noticeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Notice notice = noticeList.get(position);
		notice.getStatusOpen();
		notice.getStatus();
		Holder holer;
		// Inflation and view lookup happen once per row view; reused rows fetch the Holder saved
		// by convertView.setTag below.
		if(convertView == null){
			holer = new Holder();
			convertView = inflater.inflate(R.layout.office_notice_header_item, null);
			holer.caption = (TextView) convertView.findViewById(R.id.office_notice_header_caption);
			holer.date = (TextView) convertView.findViewById(R.id.office_notice_header_date);
			holer.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.office_notice_header_RelativeLayout);
		}else{
			holer = (Holder) convertView.getTag();
		}
		holer.caption.setText(notice.getCaption());
		holer.date.setText(notice.getPubBeginDate());
		// Tag and listener are set on every bind because a recycled row may have shown a different
		// position before.
		holer.relativeLayout.setTag(position);
		holer.relativeLayout.setOnClickListener(activity);
		convertView.setTag(holer);
		return convertView;
	}
	
	class Holder{
		
		TextView caption;
		
		TextView date;
		
		RelativeLayout relativeLayout;
	}

}
