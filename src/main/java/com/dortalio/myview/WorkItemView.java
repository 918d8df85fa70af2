/*
 * A list row that inflates R.layout.listview_item_work into itself and fills it from a WorkItem:
 * the sequence number and info text in both filling constructors, and the document date only in
 * the three-argument one, which also makes the date view visible. The delete icon and modify
 * button are exposed through getters so the owner of the row can attach click handlers; this class
 * sets none.
 */
package com.dortalio.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.pojo.WorkItem;

public class WorkItemView extends LinearLayout {
	private TextView tv_seg;
	private TextView tv_info;
	private TextView tv_date;
	ImageView iv_delete;
	Button bt_motify;
	public WorkItemView(Context context, WorkItem item) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		View view = inflater.inflate(R.layout.listview_item_work, this);
		tv_seg = (TextView) view.findViewById(R.id.tv_seg);
		tv_info = (TextView) view.findViewById(R.id.tv_info);
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		bt_motify = (Button) view.findViewById(R.id.bt_motify);
		// Concatenating with an empty string hands setText text; a bare int there would be looked
		// up as a string resource id.
		tv_seg.setText(""+item.getSeqNum());
		tv_info.setText(item.getInfo());
	}
	public WorkItemView(Context context ,WorkItem item , String openDate) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View view = inflater.inflate(R.layout.listview_item_work, this);
		tv_seg = (TextView) view.findViewById(R.id.tv_seg);
		tv_info = (TextView) view.findViewById(R.id.tv_info);
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		tv_date.setVisibility(View.VISIBLE);
		iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		bt_motify = (Button) view.findViewById(R.id.bt_motify);
		tv_seg.setText(""+item.getSeqNum());
		tv_info.setText(item.getInfo());
		tv_date.setText(item.getDocDate());
	}

	/**
	 * These constructors inflate nothing, so every view field stays null and the getters return
	 * null until the matching setters are called.
	 */
	public WorkItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WorkItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ImageView getIv_delete() {
		return iv_delete;
	}
	public void setIv_delete(ImageView iv_delete) {
		this.iv_delete = iv_delete;
	}
	public TextView getTv_seg() {
		return tv_seg;
	}
	public void setTv_seg(TextView tv_seg) {
		this.tv_seg = tv_seg;
	}
	public TextView getTv_info() {
		return tv_info;
	}
	public void setTv_info(TextView tv_info) {
		this.tv_info = tv_info;
	}
	public Button getBt_motify() {
		return bt_motify;
	}
	public void setBt_motify(Button bt_motify) {
		this.bt_motify = bt_motify;
	}
	public TextView getTv_date() {
		return tv_date;
	}
	public void setTv_date(TextView tv_date) {
		this.tv_date = tv_date;
	}
	
}
