/*
 * Binds Track sign records to list rows, one row per record. Each row shows employee, address,
 * date, phone and sign type, plus an info line and a thumbnail that appear only when present.
 * getView reuses recycled rows through the Holder kept in the row's tag and sends clicks on the
 * row body and the thumbnail to the SignListActivity. Thumbnails load through AQuery in
 * setImageHeight, where the callback drops a bitmap whose URL no longer matches the view's tag.
 */
package com.dortalio.opc.lbs.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.dortalio.opc.R;
import com.dortalio.opc.lbs.SignListActivity;
import com.dortalio.pojo.Image;
import com.dortalio.pojo.Track;

import java.util.ArrayList;
import java.util.List;

public class CheckListAdapter extends BaseAdapter {

	/**
	 * Every thumbnail passed to setImageHeight is given this one 100x100 params object, with
	 * 3-pixel margins on every side except the bottom.
	 */
	LinearLayout.LayoutParams zsparams;

	LayoutInflater infalter;
	ArrayList<Track> list;
	SignListActivity activity;
	final AQuery aq;
	String baseUrl;

	public CheckListAdapter(SignListActivity activity, ArrayList<Track> list) {
		aq = new AQuery(activity);
		infalter = LayoutInflater.from(activity);
		this.list = list;
		this.activity = activity;
		zsparams=new LinearLayout.LayoutParams(100, 100);
		zsparams.setMargins(3, 3, 3, 0);
		baseUrl=activity.getString(R.string.photourl);
	}

	public ArrayList<Track> getList() {
		return list;
	}

	public void setList(ArrayList<Track> list) {
		// Swapping the list does not refresh the view; the ListView redraws only after
		// notifyDataSetChanged, which this setter does not call.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		Track track = list.get(position);
		List<Image> images = track.getImages();
		if (convertView == null) {
			holder = new Holder();
			convertView = infalter.inflate(R.layout.lbs_sign_list_item, null);

			holder.name = (TextView) convertView
					.findViewById(R.id.office_checkon_item_name);
			holder.address = (TextView) convertView
					.findViewById(R.id.office_checkon_item_address);
			holder.time = (TextView) convertView
					.findViewById(R.id.office_checkon_item_time);
			holder.tel = (TextView) convertView
					.findViewById(R.id.office_checkon_item_tel);
			holder.type = (TextView) convertView
					.findViewById(R.id.office_checkon_item_type);
			holder.sign_info = (TextView) convertView
					.findViewById(R.id.sign_info);	
			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.office_checkon_item_RelativeLayout);
			holder.image=(ImageView)convertView.findViewById(R.id.sign_image);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// A null or empty info hides the line with GONE, so the row takes no space for it.
		if(track.getInfo()==null || track.getInfo().equals("")){
			holder.sign_info.setVisibility(View.GONE);
		}else{
			holder.sign_info.setVisibility(View.VISIBLE);
			holder.sign_info.setText(track.getInfo());
		}
		
		if(images!=null && images.size()>0){
			List<String> urlLists=new ArrayList<String>();
			holder.image.setVisibility(View.VISIBLE);
			// Only the first image is shown. The click list holds that URL with every "/Mini"
			// substring removed, so "/p/Mini/a.jpg" becomes "/p/a.jpg", while tag_url keeps the
			// URL unchanged.
			final String urlone=baseUrl+images.get(0).getUrl();
			urlLists.add(urlone.replace("/Mini", ""));
			// The load callback compares against this tag, so it is set before the load starts.
			holder.image.setTag(R.id.tag_url, urlone);
			holder.image.setTag(R.id.tag_urls, urlLists);
			setImageHeight(holder.image, urlone);			
			holder.image.setOnClickListener(activity);		
		}else{
			holder.image.setVisibility(View.GONE);
		}
		
		// The position tag lets the shared click handler tell which row was tapped.
		holder.relativeLayout.setTag(position);
		holder.relativeLayout.setOnClickListener(activity);
		holder.name.setText(track.getEmployeeName());
		holder.address.setText(track.getAddress());
		holder.time.setText(track.getDocDate());
		holder.tel.setText(track.getMobilePhone());
		// A null type shows a fixed literal, "0" shows the sign-in string, and any other value,
		// even an empty one, shows the sign-out string.
		if (track.getType() == null) {
			holder.type.setText("未知");
		} else if (track.getType().equals("0")) {
			holder.type.setText(activity.getResources().getString(R.string.sign_in));

		} else {
			holder.type.setText(activity.getResources().getString(R.string.sign_out));
		}
		// Stored so that a recycled view hands this Holder back at the getTag call above.
		convertView.setTag(holder);
		return convertView;
	}
	public void setImageHeight(ImageView image,String url){
		image.setLayoutParams(zsparams);
		image.setScaleType(ImageView.ScaleType.CENTER);
		// Loads with memory and file caching and a target width of 100; because the view can be
		// rebound during the download, the callback decides whether the bitmap is applied.
		aq.id(image).image(url, true, true, 100, 0, new BitmapAjaxCallback() {
			
			@Override
			protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
				// Skips the bitmap when the row now shows another URL, so a slow download cannot
				// replace a newer image.
				if(url.equals(iv.getTag(R.id.tag_url))){					
					image.setImageBitmap(bm);
				}
			}
		});
	}
	class Holder {
		TextView name;
		TextView address;
		TextView time;
		TextView tel;
		TextView type;
		TextView sign_info;
		RelativeLayout relativeLayout;
		ImageView image;
	}

}
