/*
 * Turns a flat list of Menu entries into a two-level expandable menu and starts the screen picked
 * from it. The constructors store the list and call GetTreeMenu, which groups adjacent entries
 * under new parent Menu objects in treeMenus; every count, getter and view method reads that tree.
 * Child rows show a name and an icon looked up by drawable name, and keep the entry's code in the
 * row's tag. A click reads that code back and hands it to menuRoute, which starts a matching
 * activity with a fade or triggers card scanning. Group headers are inflated but carry no
 * per-group data.
 */
package com.dortalio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.WebInfoActivity;
import com.dortalio.opc.collecting.plan.LineListActivity;
import com.dortalio.opc.collecting.pointlist.CustomMain;
import com.dortalio.opc.collecting.visitstep.ClientVisitQueryActivity;
import com.dortalio.opc.common.BaseMain;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.lbs.EmployeePositionActivity;
import com.dortalio.opc.lbs.SignActivity;
import com.dortalio.opc.lbs.SignListActivity;
import com.dortalio.opc.lbs.SignTableActivity;
import com.dortalio.opc.lbs.TrackListActivity;
import com.dortalio.opc.oa.DynamicQueryActivity;
import com.dortalio.opc.oa.MessageMain;
import com.dortalio.opc.oa.leave.LeaveActivity;
import com.dortalio.opc.oa.leave.LeaveListActivity;
import com.dortalio.opc.oa.msg.OAMessageActivity;
import com.dortalio.opc.oa.msg.OAMessageListActivity;
import com.dortalio.opc.oa.overtime.OverTimeActivity;
import com.dortalio.opc.oa.share.ShareActivity;
import com.dortalio.opc.oa.share.ShareListActivity;
import com.dortalio.opc.oa.shenpi.ShenPiActivity;
import com.dortalio.opc.oa.shenpi.ShenPiListActivity;
import com.dortalio.opc.oa.task.TaskActivity;
import com.dortalio.opc.oa.task.TaskListActivity;
import com.dortalio.opc.oa.trip.WorkOutActivity;
import com.dortalio.opc.oa.trip.WorkOutListActivity;
import com.dortalio.opc.oa.workrep.NoteListActivity;
import com.dortalio.opc.oa.workrep.WorkListActivity;
import com.dortalio.opc.oa.workrep.WorkNoteActivity;
import com.dortalio.opc.office.ContactListActivity;
import com.dortalio.opc.office.market.MarketSurveyModelActivity;
import com.dortalio.opc.office.notice.OfficeNoticeActivity;
import com.dortalio.opc.order.DealTotalActivity;
import com.dortalio.opc.order.MallShopActivity;
import com.dortalio.opc.order.OrderApproveActivity;
import com.dortalio.opc.order.OrderIncomeActivity;
import com.dortalio.opc.order.OrderListActivity;
import com.dortalio.opc.order.SpOrderSoActivity;
import com.dortalio.opc.rest.SetParamterActivity;
import com.dortalio.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseExpandableListAdapter {
	MainActivity activity;
	BaseMain baseMain;
	LayoutInflater inflater;
	private List<Menu> menus;
	private List<Menu> treeMenus;
	int width;
	Resources resources;
	String url;
	final AQuery aq;
	/**
	 * Static, so it is shared by all instances; it is loaded lazily on the first
	 * "Order.Huidian.List" click.
	 */
	static SharedPreferences pre;

	public MenuAdapter(MainActivity activity, List<Menu> menus) {
		this.menus = menus;
		this.activity = activity;
		baseMain = null;
		aq = new AQuery(activity);
		inflater = LayoutInflater.from(activity);
		// 30dp in pixels, used only as the target width for the bitmaps that setImageHeight loads.
		width = DisplayUtil.dip2px(activity.opcApplication, 30);
		resources = activity.getResources();
		// Prefix for full resource names of the form package:type/entry, so getIdentifier can
		// resolve an icon with null type and package arguments. For example, a Menu url of x
		// becomes "<package>:drawable/x".
		url = activity.getPackageName() + ":drawable/";
		// Both constructors group by key level 2, that is group2 falling back to group1.
		GetTreeMenu(2);
	}

	public MenuAdapter(MainActivity activity, List<Menu> menus,
			BaseMain baseMain) {
		this.menus = menus;
		this.activity = activity;
		this.baseMain = baseMain;
		aq = new AQuery(activity);
		inflater = LayoutInflater.from(activity);
		width = DisplayUtil.dip2px(activity.opcApplication, 30);
		resources = activity.getResources();
		url = activity.getPackageName() + ":drawable/";
		GetTreeMenu(2);
	}

	/**
	 * Rebuilds treeMenus from scratch. Only neighbouring entries merge: keys A, A, B, A give three
	 * groups (A, B, A), so the input must already be sorted by key. The key is group2 unless group
	 * is 1, and an empty or null key falls back to group1. Each new parent's code is the group1 of
	 * its first entry, even when grouping by group2. An empty menus list gives no groups.
	 */
	private void GetTreeMenu(int group) {
		treeMenus = new ArrayList<Menu>();
		String lastGroup = "";
		Menu groupMenu = null;
		for (Menu obj : menus) {
			String thisGroup;
			if (group == 1) {
				thisGroup = obj.getGroup1();
			} else {
				thisGroup = obj.getGroup2();
			}
			if (thisGroup == null || thisGroup.equals("")) {
				thisGroup = obj.getGroup1();
			}
			// The null check makes the first entry always open a group, even when its key equals
			// the starting "" of lastGroup.
			if (groupMenu != null && lastGroup.equals(thisGroup)) {
				groupMenu.getSonMenus().add(obj);
			} else {
				lastGroup = thisGroup;
				groupMenu = new Menu();
				groupMenu.setCode(obj.getGroup1());
				groupMenu.getSonMenus().add(obj);
				treeMenus.add(groupMenu);
			}
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Both indexes come from the tree built by GetTreeMenu, not from the flat menus list.
		return treeMenus.get(groupPosition).getSonMenus().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@SuppressLint("InflateParams")
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// 获取所在组元素
		List<Menu> sonList = treeMenus.get(groupPosition).getSonMenus();
		// 获取该项实体
		Menu m = sonList.get(childPosition);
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
		// The code travels in the view's tag rather than being captured from m, so the listener,
		// which is reattached on every bind, always routes the entry this row shows now.
		holder.layout.setTag(m.getCode());
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = (String) v.getTag();
				menuRoute(code, activity);
			}
		});
		return convertView;
	}

	/**
	 * Compares code with fixed strings in order, and the first match builds the intent. Null or
	 * unknown codes leave intent null, so nothing starts. Some codes share a screen and differ
	 * only by an extra: SignType "0" or "1", DocType "11" or "12", and ApproveType "Agent".
	 * "Point.Scan" calls StartScanCard instead of building an intent. The activity parameter hides
	 * the field of the same name.
	 */
	private void menuRoute(String code, MainActivity activity) {
		Intent intent = null;
		if (code != null) {
			if (code.equals("Sign.SignIn")) {
				intent = new Intent(activity, SignActivity.class);
				String signType = "0";
				intent.putExtra("SignType", signType);
			} else if (code.equals("Sign.SingOut")) {
				intent = new Intent(activity, SignActivity.class);
				String signType = "1";
				intent.putExtra("SignType", signType);
			} else if (code.equals("Sign.MySign")) {
				intent = new Intent(activity, SignListActivity.class);
			} else if (code.equals("Sign.SignTable")) {
				intent = new Intent(activity, SignTableActivity.class);
			} else if (code.equals("Sign.Check")) {
				intent = new Intent(activity, EmployeePositionActivity.class);
			} else if (code.equals("Sign.Track")) {
				intent = new Intent(activity, TrackListActivity.class);
			} else if (code.equals("Dynamic.WorkRep")) {
				intent = new Intent(activity, WorkNoteActivity.class);
			} else if (code.equals("Dynamic.Task")) {
				intent = new Intent(activity, TaskActivity.class);
			} else if (code.equals("Dynamic.Approve")) {
				intent = new Intent(activity, ShenPiActivity.class);
			} else if (code.equals("Dynamic.Leave")) {
				intent = new Intent(activity, LeaveActivity.class);
			} else if (code.equals("Dynamic.OverTime")) {
				intent = new Intent(activity, OverTimeActivity.class);
			} else if (code.equals("Dynamic.Travel")) {
				intent = new Intent(activity, WorkOutActivity.class);
			} else if (code.equals("Dynamic.Share")) {
				intent = new Intent(activity, ShareActivity.class);
			} else if (code.equals("Dynamic.Message")) {
				intent = new Intent(activity, OAMessageActivity.class);
			} else if (code.equals("Dynamic.List")) {
				intent = new Intent(activity, DynamicQueryActivity.class);
			} else if (code.equals("Dynamic.WorkRepList")) {
				intent = new Intent(activity, NoteListActivity.class);
			} else if (code.equals("Dynamic.TaskList")) {
				intent = new Intent(activity, TaskListActivity.class);
			} else if (code.equals("OA.AddressList")) {
				intent = new Intent(activity, ContactListActivity.class);
			} else if (code.equals("OA.Notice")) {
				intent = new Intent(activity, OfficeNoticeActivity.class);
			} else if (code.equals("Dynamic.Survey")) {
				intent = new Intent(activity, MarketSurveyModelActivity.class);
			} else if ("Order.Huidian".equals(code)) {
				intent = new Intent(activity, MallShopActivity.class);
			} else if ("Order.Add".equals(code)) {
				intent = new Intent(activity, SpOrderSoActivity.class);
			} else if ("Order.ApproveList".equals(code)) {
				intent = new Intent(activity, OrderApproveActivity.class);
			} else if ("Order.AgentApproveList".equals(code)) {
				intent = new Intent(activity, OrderApproveActivity.class);
				intent.putExtra("ApproveType", "Agent");
			} else if ("Order.List".equals(code)) {
				intent = new Intent(activity, OrderListActivity.class);
			} else if ("Order.Stat".equals(code)) {
				intent = new Intent(activity, DealTotalActivity.class);
			} else if ("Order.RepPointMoney".equals(code)) {
				intent = new Intent(activity, OrderIncomeActivity.class);
			} else if ("Dynamic".equals(code)) {
				intent = new Intent(activity, MessageMain.class);
			} else if (code.equals("Dynamic.WeekList")) {
				String docType = "11";
				intent = new Intent(activity, WorkListActivity.class);
				intent.putExtra("DocType", docType);
			} else if (code.equals("Dynamic.MonthList")) {
				String docType = "12";
				intent = new Intent(activity, WorkListActivity.class);
				intent.putExtra("DocType", docType);
			} else if (code.equals("Dynamic.ApproveList")) {
				intent = new Intent(activity, ShenPiListActivity.class);
			} else if (code.equals("Dynamic.LeaveList")) {
				intent = new Intent(activity, LeaveListActivity.class);
			} else if (code.equals("Dynamic.ShareList")) {
				intent = new Intent(activity, ShareListActivity.class);
			} else if (code.equals("Dynamic.MessageList")) {
				intent = new Intent(activity, OAMessageListActivity.class);
			} else if (code.equals("Dynamic.TravelList")) {
				intent = new Intent(activity, WorkOutListActivity.class);
			} else if (code.equals("Visit.List")) {
				intent = new Intent(activity, ClientVisitQueryActivity.class);
			} else if (code.equals("Point.Line")) {
				intent = new Intent(activity, LineListActivity.class);
			} else if (code.equals("CorpOption")) {
				intent = new Intent(activity, SetParamterActivity.class);
			} else if (code.equals("Point.Manager")) {
				intent = new Intent(activity, CustomMain.class);
			} else if (code.equals("Point.Scan")) {
				activity.StartScanCard();
			} else if (code.equals("Order.Huidian.List")) {
				// Reads the login values that the app saved under "loginvalue". A missing key
				// yields an empty string, which is still sent in the query.
				if (pre == null)
					pre = OPCApplication.getInstance().getSharedPreferences(
							"loginvalue", Context.MODE_MULTI_PROCESS);
				String account = pre.getString("AccountId", "");
				String seller = pre.getString("HuiId", "");
				String employee = pre.getString("EmployeeName", "");
				String employeeId = pre.getString("EmployeeId", "");
				String mobile = pre.getString("username", "");
				// Each value goes through Uri.encode, so spaces, '&' or non-ASCII names in the
				// stored values cannot split or corrupt the query string.
				String url = "https://www.shop-portal.example/m-weixin/wxapi/orderlist?t="
						+ Uri.encode(account)
						+ "&seller="
						+ Uri.encode(seller)
						+ "&uid="
						+ Uri.encode(employeeId)
						+ "&user="
						+ Uri.encode(employee)
						+ "&mobile=" + Uri.encode(mobile);

				intent = new Intent(activity, WebInfoActivity.class);
				intent.putExtra("title", "零售订单查询 ");
				intent.putExtra("url", url);
			} else if (code.equals("Order.Huidian.List.xtl")) {
				String url = "http://custom.shop-portal.example/m-Android/OrderForSales/Index?accountId=ACCOUNT_ID_PLACEHOLDER&employeeId=EMPLOYEE_ID_PLACEHOLDER";
				intent = new Intent(activity, WebInfoActivity.class);
				intent.putExtra("title", "定制订单查询");
				intent.putExtra("url", url);
			}

			// The fade transition is applied right after startActivity so that it affects this
			// launch; the scan branch leaves intent null and gets no transition.
			if (intent != null) {
				activity.startActivity(intent);
				activity.overridePendingTransition(
						android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return treeMenus.get(groupPosition).getSonMenus().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return treeMenus.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return treeMenus.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@SuppressLint("InflateParams")
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Only caches the header's view in its Holder; no group text or icon is bound, so every
		// group header looks the same.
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

	/**
	 * Per-view cache for a group header, stored as the view tag.
	 */
	class Holer1 {
		View view;
	}

	/**
	 * Per-view cache for a child row, so findViewById runs only when a row is first inflated.
	 */
	class Holer2 {
		LinearLayout layout;
		ImageView imageView;
		Button name;
	}

	/**
	 * Loads url into image through AQuery with memory and file caching, scaled to width, with no
	 * fallback resource. The callback sets the bitmap only when url equals the view's tag. Callers
	 * must tag the view with url first, or nothing is shown; the check also keeps a recycled view
	 * from showing an image that was requested for an earlier row.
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
