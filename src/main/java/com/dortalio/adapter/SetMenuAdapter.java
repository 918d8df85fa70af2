/*
 * Shows a two-level expandable menu whose groups are already built as MenuGroup objects, so
 * positions index the given list directly with no regrouping step. Child rows show a name and an
 * icon resolved by drawable name, and store the entry's code in the row's tag. Clicks on every row
 * go to the single BaseMain listener passed in, which tells rows apart by that tag. Group headers
 * are inflated but bind no data.
 */
package com.dortalio.adapter;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.dortalio.entity.Menu;
import com.dortalio.entity.MenuGroup;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.common.BaseMain;
import com.dortalio.util.DisplayUtil;

import java.util.List;

public class SetMenuAdapter extends BaseExpandableListAdapter {
	BaseActivity activity;
	LayoutInflater inflater;
	private List<MenuGroup> menus;
	int width;
	Resources resources;
	String url;
	final AQuery aq;
	BaseMain baseMain;

	public SetMenuAdapter(BaseActivity activity, List<MenuGroup> menus,
			BaseMain baseMain) {
		this.menus = menus;
		this.activity = activity;
		aq = new AQuery(activity);
		inflater = LayoutInflater.from(activity);
		// 30dp in pixels, the target bitmap width for setImageHeight.
		width = DisplayUtil.dip2px(activity.opcApplication, 30);
		resources = activity.getResources();
		// Prefix for a full resource name, so that url plus a Menu url forms
		// "<package>:drawable/<name>" for getIdentifier.
		url = activity.getPackageName() + ":drawable/";
		this.baseMain = baseMain;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The outer index selects a MenuGroup and the inner one selects the Menu within its son
		// list.
		return menus.get(groupPosition).getSonMenus().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@SuppressLint("InflateParams")
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// 获取所在组元素
		List<Menu> sonList = menus.get(groupPosition).getSonMenus();
		// 获取该项实体
		Menu m = sonList.get(childPosition);
		// 获取子元素个数
		int count = sonList.size();
		Holer2 holder;
		if (convertView == null) {
			holder = new Holer2();
			convertView = inflater.inflate(R.layout.main_menu_sub_item, null);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.menu_LinearLayout);
			holder.name = (Button) convertView.findViewById(R.id.menu_text);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.menu_url);
			convertView.setTag(holder);
		} else {
			holder = (Holer2) convertView.getTag();
		}
		holder.name.setText(m.getName());

		holder.imageView.setImageResource(resources.getIdentifier(url
				+ m.getUrl(), null, null));

		// The code is stored on the layout because the shared listener below only receives the
		// clicked view and must read the entry from its tag.
		holder.layout.setTag(m.getCode());
		// One BaseMain instance handles clicks for every row; it is reattached on each bind so
		// recycled rows stay wired.
		holder.layout.setOnClickListener(baseMain);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return menus.get(groupPosition).getSonMenus().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return menus.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return menus.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@SuppressLint("InflateParams")
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Inflates and caches the header but binds nothing from the group, so all headers look the
		// same.
		Holer1 holder;
		if (convertView == null) {
			holder = new Holer1();
			convertView = inflater.inflate(R.layout.main_menu_group_item, null);
			holder.view = convertView.findViewById(R.id.menu_group_view);

			convertView.setTag(holder);
		} else {
			holder = (Holer1) convertView.getTag();
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class Holer1 {
		View view;

	}

	class Holer2 {
		LinearLayout layout;
		ImageView imageView;
		Button name;

	}

	/**
	 * Loads url into image with memory and file caching, scaled to width. The bitmap is applied
	 * only if the view's tag equals url, so the caller must set that tag first; a row that was
	 * recycled in the meantime keeps its own image.
	 */
	public void setImageHeight(final ImageView image, String url) {
		aq.id(image).image(url, true, true, width, 0, new BitmapAjaxCallback() {
			@Override
			protected void callback(String url, ImageView iv, Bitmap bm,
					AjaxStatus status) {
				if (url.equals(iv.getTag())) {
					image.setImageBitmap(bm);
				}
			}
		});
	}

}
