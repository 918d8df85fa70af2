/*
 * An activity that shows a paged, expandable list of Dynamic records, read page by page from a
 * local DynamicDao and filtered by a status tab (currentType) and a document-type code
 * (dymanicType) picked from a popup. Pull-to-refresh and a "NeedRefresh" intent first fetch
 * records from the "taskserver" service through OpcLoadData3 and save them into the DAO, then
 * re-read the local list. pageIndex, isFresh and parentList are shared between getDynamicList and
 * every trigger that calls it, and the adapter works on that same parentList. Tapping a row
 * records its position in selectIndex, so a later onNewIntent can update that row. initData relies
 * on findView having set up the views first.
 */
package com.dortalio.opc.oa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortalio.dao.DynamicDao;
import com.dortalio.dto.FindDynamicCondition;
import com.dortalio.entity.Header;
import com.dortalio.entity.Menu;
import com.dortalio.myview.XExtendableListView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.oa.adapter.DynamicAdapter;
import com.dortalio.opc.oa.leave.LeaveActivity;
import com.dortalio.opc.oa.msg.OAMessageActivity;
import com.dortalio.opc.oa.overtime.OverTimeActivity;
import com.dortalio.opc.oa.share.ShareActivity;
import com.dortalio.opc.oa.shenpi.ShenPiActivity;
import com.dortalio.opc.oa.task.TaskActivity;
import com.dortalio.opc.oa.trip.WorkOutActivity;
import com.dortalio.opc.oa.workrep.NoteAddActivity;
import com.dortalio.opc.office.notice.NoticeInfoActivity;
import com.dortalio.pojo.Dynamic;
import com.dortalio.request.FindDynamicRequest;
import com.dortalio.response.FindDynamicResponse;
import com.dortalio.util.DisplayUtil;
import com.dortalio.webservice.OpcLoadData3;

import java.util.ArrayList;
import java.util.List;

public class MessageMain extends BaseActivity{
	public XExtendableListView dtListView;
	/**
	 * Number of local pages already merged into parentList. getDynamicList asks for page
	 * pageIndex+1 and increments this only when a page comes back non-empty.
	 */
	public int pageIndex = 0;
	boolean isFirst = true;
    /**
     * Accumulated rows shown in the list. The same list object is handed to the adapter, so it
     * must only be changed on the UI thread.
     */
    List<Dynamic> parentList = new ArrayList<Dynamic>();


    /**
     * Status filter sent to the DAO. The value is one of "Task", "Read", "Send" or "YB", and the
     * tab buttons only reload when it actually changes.
     */
    String currentType = "Task";
	private Button popribao,dongtai_poprenwu,dongtai_popshenqing,dongtai_leave,dongtai_overtime,dongtai_travel,dongtai_share,dt_pop_message;
	/**
	 * When true, the next getDynamicList result replaces parentList instead of being appended, and
	 * the flag is then cleared.
	 */
	public boolean isFresh;
	private PopupWindow pop;
    /**
     * Position in parentList of the last tapped row, used by onNewIntent. indexOf leaves it at -1
     * if the row was not found, so readers must bounds-check it.
     */
    int selectIndex;
    TextView textInit;

	private Button dt_add;
	Button yb,db,dy,fc;
	ImageView divide1,divide2,divide3,divide4;
	DynamicAdapter adapter;
	TextView dongtai_title;
	LinearLayout linearLayout;
	DynamicDao dao;

    /**
     * Document-type filter code. The empty string comes from the "all" filter button.
     */
    String dymanicType = "";
    /**
     * Screen metrics filled in findView and passed to the adapter when it is first created.
     */
    DisplayMetrics dm;
	@Override
	public void findView() {
		setContentView(R.layout.oa_main_message);

		linearLayout= (LinearLayout) findViewById(R.id.dongtai_LinearLayout);
		dt_add= (Button) findViewById(R.id.dongtai_button_add);
		dongtai_title= (TextView) findViewById(R.id.dongtai_title);
		dtListView= (XExtendableListView) findViewById(R.id.message_list);
		yb = (Button) findViewById(R.id.activity_message_yb);
		db = (Button) findViewById(R.id.activity_message_db);
		dy = (Button) findViewById(R.id.activity_message_dy);
		fc = (Button) findViewById(R.id.activity_message_fc);
		textInit = (TextView) findViewById(R.id.initTextView);
		divide1 = (ImageView) findViewById(R.id.activity_message_xiahuax1);
		divide2 = (ImageView) findViewById(R.id.activity_message_xiahuax2);
		divide3 = (ImageView) findViewById(R.id.activity_message_xiahuax3);
		divide4 = (ImageView) findViewById(R.id.activity_message_xiahuax4);
		dtListView.setPullLoadEnable(true);
        dm = new DisplayMetrics();
        // Must run before any list load, because updateListView passes dm to the adapter
        // constructor.
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The application-wide currentActivity marker is set to "MessageMain" here, and back()
        // sets it to "MainActivity".
        OPCApplication.getInstance().currentActivity = "MessageMain";
	}

	@Override
	public void initData() {
		// The dao is created here and not in findView. onNewIntent checks dao for null so it does
		// nothing before this point, and any getDynamicList call before this would fail.
		dao = new DynamicDao(opcApplication);
		textInit.setVisibility(View.GONE);
		dtListView.setPullLoadEnable(true);
		dtListView.setPullLoadEnable(true);
		
		getDynamicList();
	}

	@Override
	public void setListenner() {
		dt_add.setOnClickListener(this);
		yb.setOnClickListener(this);
		db.setOnClickListener(this);
		dy.setOnClickListener(this);
		fc.setOnClickListener(this);
		linearLayout.setOnClickListener(this);
		dtListView.setXListViewListener(new XExtendableListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Paging is reset before the background sync, so the reload in onPostExecute
				// starts again at page 1 and replaces the list.
				pageIndex = 0;
				isFresh = true;
                new AsyncTask<Void,Void,Void>(){

                    @Override
                    protected Void doInBackground(Void... params) {
                        // The request asks for everything changed since the
                        // "ModifiedOnDynamic"+employeeId value in the "loginvalue" preferences, or
                        // passes null when that key is missing. onNewIntent builds an identical
                        // request.
                        SharedPreferences pre = opcApplication.getSharedPreferences("loginvalue", MODE_MULTI_PROCESS);
                        FindDynamicRequest request = new FindDynamicRequest();
                        request.setPageIndex("-1");
                        request.setPageSize("-1");
                        request.setStatus("");
                        request.setDocType("");
                        request.setModifiedOn(pre.getString("ModifiedOnDynamic"+Header.getInstance(opcApplication).getEmployeeId(),null));
                        request.setMethorName("FindAll");
                        request.setServerName("taskserver");
                        OpcLoadData3<FindDynamicResponse> opcLoadData = new OpcLoadData3<FindDynamicResponse>(opcApplication, "com.dortalio.response.FindDynamicResponse");
                        FindDynamicResponse response = opcLoadData.doInBackground(request);
                        // A null response saves nothing, but onPostExecute still reloads from the
                        // local store. The list then reflects whatever was already cached.
                        if (response!=null){
                            List<Dynamic> list = response.getResult();
                            dao.saveOrUpdateDynamicList(list, Header.getInstance(opcApplication).getEmployeeId(), response.getMsg());
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        getDynamicList();
                    }
                }.execute();

			}

			@Override
			public void onLoadMore() {
				// Load-more never contacts the server. It only reads the next local page, using
				// the current pageIndex and filters.
				getDynamicList();
			}
		});

	}

	@Override
	public void back(View v) {
		OPCApplication.getInstance().currentActivity = "MainActivity";
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if(intent!=null){
			String activity = intent.getStringExtra("Activity");
			// Only intents that carry Activity="NeedRefresh" act, and only once initData has
			// created dao.
			if(activity!=null&&activity.equals("NeedRefresh")&&dao!=null){
                new AsyncTask<Void,Void,Dynamic>(){

                    @Override
                    protected Dynamic doInBackground(Void... params) {

                        SharedPreferences pre = opcApplication.getSharedPreferences("loginvalue", MODE_MULTI_PROCESS);
                        FindDynamicRequest request = new FindDynamicRequest();
                        request.setPageIndex("-1");
                        request.setPageSize("-1");
                        request.setStatus("");
                        request.setDocType("");
                        request.setModifiedOn(pre.getString("ModifiedOnDynamic"+Header.getInstance(opcApplication).getEmployeeId(),null));
                        request.setMethorName("FindAll");
                        request.setServerName("taskserver");
                        OpcLoadData3<FindDynamicResponse> opcLoadData = new OpcLoadData3<FindDynamicResponse>(opcApplication, "com.dortalio.response.FindDynamicResponse");
                        FindDynamicResponse response = opcLoadData.doInBackground(request);
                        if (response!=null){
                            List<Dynamic> list = response.getResult();
                            dao.saveOrUpdateDynamicList(list, Header.getInstance(opcApplication).getEmployeeId(), response.getMsg());
                        }

                        // After the sync, the tapped row is read again by id from the local store.
                        // The bounds check covers an empty list and a selectIndex of -1 or one
                        // left over from a list that has since shrunk.
                        Dynamic item = null;
                        if(parentList!=null&&parentList.size()!=0&&selectIndex>=0&&selectIndex<parentList.size()){
                            Dynamic d= parentList.get(selectIndex);
                            item = dao.findDynamicById(d.getId(), Header.getInstance(opcApplication).getEmployeeId());
                        }
                        return item;
                    }

                    @Override
                    protected void onPostExecute(Dynamic item) {
                        super.onPostExecute(item);
                        if(item!=null){
                            // A refreshed row whose status code is "04" is dropped from the list,
                            // and any other status replaces the row in place. Both are then
                            // superseded by the full page-1 reload below.
                            if(item.getStatusCode().equals("04")) {
                                parentList.remove(selectIndex);
                            }else{
                                parentList.set(selectIndex, item);
                            }
                            adapter.notifyDataSetChanged();
                        }

                        // Reset paging so the reload replaces parentList with the first page under
                        // the current filters.
                        pageIndex = 0;
                        isFresh = true;
                        getDynamicList();
                    }
                }.execute();
		}

		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.dongtai_LinearLayout:
			showPopupWindow(view);
			break;
		// The row view's tag carries its Dynamic. Type code "02" opens DynamicReplyTaskActivity,
		// "20" opens NoticeInfoActivity, and every other code opens DynamicReplyActivity. Each
		// target gets the id, doc type, type code and status code as extras.
		case R.id.dynamic_item_parent_LinearLayout:
			Dynamic dynamic = (Dynamic) view.getTag();
            selectIndex = parentList.indexOf(dynamic);
            Intent intent;
            if (dynamic.getTypeCode().equals("02")) {
                intent = new Intent(this, DynamicReplyTaskActivity.class);
            } else if (dynamic.getTypeCode().equals("20")) {
                intent = new Intent(this, NoticeInfoActivity.class);
                intent.putExtra("DynamicId", dynamic.getId());
            } else {
                intent = new Intent(this, DynamicReplyActivity.class);
            }
            intent.putExtra("DynamicId",dynamic.getId());
            intent.putExtra("DynamicType",dynamic.getDocType());
            intent.putExtra("DynamicCode",dynamic.getTypeCode());
            intent.putExtra("StatusCode",dynamic.getStatusCode());
            startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);

			break;
		case R.id.dynamic_item_parent_image_one:
		case R.id.dynamic_item_parent_image_two:
		case R.id.dynamic_item_parent_image_three:
		case R.id.dynamic_item_parent_image_four:
		case R.id.dynamic_item_parent_image_zsone:
		case R.id.dynamic_item_parent_image_zstwo:
		case R.id.dynamic_item_parent_image_zsthree:
		case R.id.dynamic_item_parent_image_zsfour:
		case R.id.dynamic_item_son_image_ryone:
		case R.id.dynamic_item_son_image_rytwo:
		case R.id.dynamic_item_son_image_rythree:
		case R.id.dynamic_item_son_image_ryfour:
			// The adapter must tag these image views with tag_url and with an ArrayList under
			// tag_urls, because the cast below would throw for any other List type.
			String smallUrl = (String) view.getTag(R.id.tag_url);
			List<String> urlLists = (List<String>) view.getTag(R.id.tag_urls);
			Intent imgIntent = new Intent(this, DynamicBigImgActivity.class);
			imgIntent.putExtra("smallUrl", smallUrl);
			imgIntent.putStringArrayListExtra("urlLists", (ArrayList<String>) urlLists);
			startActivity(imgIntent);
			break;
		case R.id.dongtai_button_add:
			// The add button toggles the create menu: a second tap while it is showing closes it.
			if(pop!=null&&pop.isShowing()){
				pop.dismiss();
			}else{
				showPop();
			}
			break;
		// The four tab buttons share one pattern. Each switches currentType, shows exactly one of
		// the four divider images, resets paging and reloads page 1, and a tap on the tab already
		// selected does nothing.
		case R.id.activity_message_db:
			if(!currentType.equals("Task")){
				currentType = "Task";
				isFresh = true;
				pageIndex = 0;
				divide2.setVisibility(View.GONE);
				divide1.setVisibility(View.VISIBLE);
				divide3.setVisibility(View.GONE);
				divide4.setVisibility(View.GONE);
				getDynamicList();
			}
			break;
		case R.id.activity_message_dy:

			if(!currentType.equals("Read")){
				currentType = "Read";
				isFresh = true;
				pageIndex = 0;
				divide3.setVisibility(View.GONE);
				divide1.setVisibility(View.GONE);
				divide2.setVisibility(View.VISIBLE);
				divide4.setVisibility(View.GONE);
				getDynamicList();
			}
			break;
		case R.id.activity_message_fc:
			if(!currentType.equals("Send")){
				currentType = "Send";
				isFresh = true;
				pageIndex = 0;
				divide3.setVisibility(View.VISIBLE);
				divide1.setVisibility(View.GONE);
				divide2.setVisibility(View.GONE);
				divide4.setVisibility(View.GONE);
				getDynamicList();
			}
			break;
		case R.id.activity_message_yb:
			if(!currentType.equals("YB")){
				currentType = "YB";
				isFresh = true;
				pageIndex = 0;
				divide1.setVisibility(View.GONE);
				divide2.setVisibility(View.GONE);
				divide3.setVisibility(View.GONE);
				divide4.setVisibility(View.VISIBLE);
				getDynamicList();
			}

			break;
        case R.id.message_pop_all:
        case R.id.message_pop_rb:
        case R.id.message_pop_zb:
        case R.id.message_pop_yb:
        case R.id.message_pop_rw:
        case R.id.message_pop_qj:
        case R.id.message_pop_jb:
        case R.id.message_pop_travel:
        case R.id.message_pop_sp:
        case R.id.message_pop_msg:
        case R.id.message_pop_fx:
        case R.id.message_pop_notice:
            // The filter popup is closed first. Each filter button's tag is the doc-type code
            // assigned in showPopupWindow, and the "all" button's tag is the empty string.
            if(popupWindow!=null){
                popupWindow.dismiss();
            }
            isFresh = true;
            pageIndex = 0;
            dymanicType = (String) view.getTag();

			// The title follows the chosen code. For example, a tag of "11" shows oa_week_report,
			// and "" or any code not listed falls back to oa_dynamic.
			if(dymanicType.equals("01")){
				dongtai_title.setText(getResources().getString(R.string.oa_msg));
			}else if(dymanicType.equals("02")){
                dongtai_title.setText(getResources().getString(R.string.oa_task));
			}else if(dymanicType.equals("03")){
                dongtai_title.setText(getResources().getString(R.string.oa_shenpi));
			}else if(dymanicType.equals("10")){
                dongtai_title.setText(getResources().getString(R.string.oa_day_report));
			}else if(dymanicType.equals("11")){
                dongtai_title.setText(getResources().getString(R.string.oa_week_report));
			}else if(dymanicType.equals("12")){
                dongtai_title.setText(getResources().getString(R.string.oa_month_report));
			}else if(dymanicType.equals("04")){
                dongtai_title.setText(getResources().getString(R.string.oa_leave));
			}else if(dymanicType.equals("06")){
                dongtai_title.setText(getResources().getString(R.string.oa_trip));
			}else if(dymanicType.equals("07")){
                dongtai_title.setText(getResources().getString(R.string.oa_overtime));
			}else if(dymanicType.equals("05")){
                dongtai_title.setText(getResources().getString(R.string.oa_share));
			}else if(dymanicType.equals("20")){
                dongtai_title.setText(getResources().getString(R.string.oa_notice));
			}else{
                dongtai_title.setText(getResources().getString(R.string.oa_dynamic));
			}
			getDynamicList();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads up to 20 rows for the current employee, doc type and status off the UI thread, then
	 * merges them into parentList on the UI thread.
	 */
	public void getDynamicList() {
        new AsyncTask<Void, Dynamic, List<Dynamic>>() {

			@Override
			protected List<Dynamic> doInBackground(Void... params) {
                FindDynamicCondition condition = new FindDynamicCondition();
                condition.setEmployeeId(Header.getInstance(opcApplication).getEmployeeId());
                // Pages sent to the DAO are 1-based. For example, a pageIndex of 0 requests "1",
                // and after a non-empty result the next load-more requests "2".
                condition.setPageIndex(""+(pageIndex+1));
                condition.setPageSize("20");
                condition.setDocType(dymanicType);
                condition.setStatus(currentType);
                return dao.getDynamicList(condition);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(List<Dynamic> result) {
				super.onPostExecute(result);
				// A refresh clears the list only when results arrive, so the old rows stay visible
				// while the query runs.
				if(isFresh){
					isFresh = false;
					parentList.clear();
				}


                if(result!=null) {
                    // Rows are skipped when parentList already holds the same id. This keeps
                    // overlapping loads that return the same page from showing a row twice; the
                    // check costs one scan of parentList per new row.
                    for (Dynamic d : result) {
                        boolean isExits = false;
                        for (Dynamic dd : parentList) {
                            if (d.getId().equals(dd.getId())) {
                                isExits = true;
                                break;
                            }
                        }
                        if (!isExits)
                            parentList.add(d);
                    }
                }
                // An empty or null page leaves pageIndex unchanged, so the next load-more asks for
                // the same page again.
                if(result!=null&&result.size()>0) pageIndex ++;
                updateListView();
			}

		}.execute();

	}

	public void showPop() {
		// The create menu is inflated only once. Later calls just show the cached window, so its
		// buttons and height reflect the menus as they were on the first call.
		if(pop ==null){
			View v= LayoutInflater.from(this).inflate(R.layout.oa_main_message_add_pop, null);
			popribao = (Button) v.findViewById(R.id.dongtai_popribao);
			popribao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each menu action dismisses the popup before starting its target activity.
					pop.dismiss();
					startActivity(new Intent(MessageMain.this,NoteAddActivity.class));
				}
			});
			dongtai_poprenwu = (Button) v.findViewById(R.id.dongtai_poprenwu);
			dongtai_poprenwu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
					startActivity(new Intent(MessageMain.this,TaskActivity.class));

				}
			});
			dongtai_popshenqing = (Button) v.findViewById(R.id.dongtai_popshenqing);
			dongtai_popshenqing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
					startActivity(new Intent(MessageMain.this,ShenPiActivity.class));

				}
			});
			dongtai_leave = (Button) v.findViewById(R.id.dongtai_leave);
			dongtai_leave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
					startActivity(new Intent(MessageMain.this,LeaveActivity.class));

				}
			});
			dongtai_overtime = (Button) v.findViewById(R.id.dongtai_overtime);
			dongtai_overtime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
					startActivity(new Intent(MessageMain.this,OverTimeActivity.class));

				}
			});
			dongtai_travel = (Button) v.findViewById(R.id.dongtai_travel);
			dongtai_travel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
					startActivity(new Intent(MessageMain.this,WorkOutActivity.class));
				}
			});
			dongtai_share = (Button) v.findViewById(R.id.dongtai_share);
			dongtai_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
					startActivity(new Intent(MessageMain.this,ShareActivity.class));
				}
			});
			dt_pop_message = (Button) v.findViewById(R.id.dongtai_popmessage);
			dt_pop_message.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
					startActivity(new Intent(MessageMain.this,OAMessageActivity.class));
				}
			});
            int menuSize = 0;
            // Each button is made visible when a menu in the application's menus list has the
            // matching code. menuSize counts every match and drives the window height.
            for (Menu m : OPCApplication.getInstance().menus) {
                if (m.getCode().equals("Dynamic.WorkRep")) {
                    popribao.setVisibility(View.VISIBLE);
                    menuSize++;
                }
                if (m.getCode().equals("Dynamic.Task")) {
                    dongtai_poprenwu.setVisibility(View.VISIBLE);
                    menuSize++;
                }
                if (m.getCode().equals("Dynamic.Approve")) {
                    dongtai_popshenqing.setVisibility(View.VISIBLE);
                    menuSize++;
                }
                if (m.getCode().equals("Dynamic.Leave")) {
                    dongtai_leave.setVisibility(View.VISIBLE);
                    menuSize++;
                }
                if (m.getCode().equals("Dynamic.OverTime")) {
                    dongtai_overtime.setVisibility(View.VISIBLE);
                    menuSize++;
                }
                if (m.getCode().equals("Dynamic.Travel")) {
                    dongtai_travel.setVisibility(View.VISIBLE);
                    menuSize++;
                }
                if (m.getCode().equals("Dynamic.Share")) {
                    dongtai_share.setVisibility(View.VISIBLE);
                    menuSize++;
                }
                if (m.getCode().equals("Dynamic.Message")) {
                    dt_pop_message.setVisibility(View.VISIBLE);
                    menuSize++;
                }
            }
			// The window is 140 dp wide and menuSize*36+40 dp tall. For example, three permitted
			// entries give 3*36+40 = 148 dp.
			pop = new PopupWindow(v,DisplayUtil.dip2px(opcApplication,140),DisplayUtil.dip2px(opcApplication,menuSize*36+40));
			pop.setFocusable(true);
			pop.setOutsideTouchable(true);
            // Focusable and outside-touchable together with a background drawable let a touch
            // outside the window dismiss it.
            pop.setBackgroundDrawable(new BitmapDrawable());
		}
		pop.showAsDropDown(dt_add);
	}


	/**
	 * The first call creates the adapter around parentList. Later calls hand it the same list and
	 * notify it of the change, and both paths re-expand every group and call the list view's
	 * onUpDate.
	 */
	private void updateListView() {
			if (adapter == null) {
				adapter = new DynamicAdapter(parentList, MessageMain.this,dm);
				dtListView.setAdapter(adapter);
				expandGroup();
			}else{
				adapter.setParentList(parentList);
				expandGroup();
				adapter.notifyDataSetChanged();
			}

		dtListView.onUpDate();
	}

	// 打开所有group
	public void expandGroup() {
		// The adapter must already exist here, since its group count bounds the loop.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			dtListView.expandGroup(i);
		}
	}
	/**
	 * The filter popup is built lazily by showPopupWindow and dismissed by onClick when a filter
	 * is chosen.
	 */
	private PopupWindow popupWindow;
	/**
	 * Shows the filter popup anchored to the screen, building it on the first call only.
	 */
	private void showPopupWindow(View view) {
		// 一个自定义的布局，作为显示的内容
		if (popupWindow == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View popubView = layoutInflater.inflate(R.layout.oa_main_message_popwindow, null);
			Button all = (Button) popubView.findViewById(R.id.message_pop_all);
			Button msg = (Button) popubView.findViewById(R.id.message_pop_msg);
			Button rb = (Button) popubView.findViewById(R.id.message_pop_rb);
			Button zb = (Button) popubView.findViewById(R.id.message_pop_zb);
			Button yb = (Button) popubView.findViewById(R.id.message_pop_yb);
			Button rw = (Button) popubView.findViewById(R.id.message_pop_rw);
			Button sp = (Button) popubView.findViewById(R.id.message_pop_sp);
			Button travel = (Button) popubView.findViewById(R.id.message_pop_travel);
			Button qj = (Button) popubView.findViewById(R.id.message_pop_qj);
            Button notice = (Button) popubView.findViewById(R.id.message_pop_notice);
			Button fx = (Button) popubView.findViewById(R.id.message_pop_fx);
			Button jb = (Button) popubView.findViewById(R.id.message_pop_jb);
			// Each button's tag is the doc-type code that onClick reads back into dymanicType. All
			// of them route to this activity's onClick.
			all.setTag("");
			all.setOnClickListener(this);
			msg.setTag("01");
			msg.setOnClickListener(this);
			rb.setTag("10");
			rb.setOnClickListener(this);
			zb.setTag("11");
			zb.setOnClickListener(this);
			yb.setTag("12");
			yb.setOnClickListener(this);
			rw.setTag("02");
			rw.setOnClickListener(this);
			sp.setTag("03");
			sp.setOnClickListener(this);
			qj.setTag("04");
			qj.setOnClickListener(this);
			travel.setTag("06");
			travel.setOnClickListener(this);
			jb.setTag("07");
			jb.setOnClickListener(this);
            notice.setTag("20");
            notice.setOnClickListener(this);
			fx.setTag("05");
			fx.setOnClickListener(this);

            // Only the ten coded filters are counted toward the height: "all" and "notice" are not
            // tied to a menu code, and the extra 100 dp covers them. For example, four permitted
            // filters give 4*36+100 = 244 dp.
            int menuSize=0;
            for(Menu m:opcApplication.menus){
                if(m.getCode().equals("Dynamic.WorkRep")){
                    rb.setVisibility(View.VISIBLE);
                    menuSize ++;
                }
                if(m.getCode().equals("Dynamic.WeekRep")){
                    zb.setVisibility(View.VISIBLE);
                    menuSize ++;
                }
                if(m.getCode().equals("Dynamic.MonthRep")){
                    yb.setVisibility(View.VISIBLE);
                    menuSize ++;
                }
                if(m.getCode().equals("Dynamic.Task")){
                    rw.setVisibility(View.VISIBLE);
                    menuSize ++;
                }
                if(m.getCode().equals("Dynamic.Approve")){
                    sp.setVisibility(View.VISIBLE);
                    menuSize ++;
                }
                if(m.getCode().equals("Dynamic.Leave")){
                    qj.setVisibility(View.VISIBLE);
                    menuSize ++;
                }
                if(m.getCode().equals("Dynamic.OverTime")){
                    jb.setVisibility(View.VISIBLE);
                    menuSize ++;
                }
                if(m.getCode().equals("Dynamic.Travel")){
                    travel.setVisibility(View.VISIBLE);
                    menuSize ++;
                }
                if(m.getCode().equals("Dynamic.Share")){
                    fx.setVisibility(View.VISIBLE);
                    menuSize ++;
                }
                if(m.getCode().equals("Dynamic.Message")){
                    msg.setVisibility(View.VISIBLE);
                    menuSize ++;
                }
            }
			popupWindow = new PopupWindow(popubView, DisplayUtil.dip2px(opcApplication,140) , DisplayUtil.dip2px(opcApplication,menuSize*36+100));
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// The popup is placed at the top centre of the window, 65 dp down, and the view argument
		// only supplies the window token.
		popupWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.dip2px(opcApplication,65));
	}
}
