/*
 * Shows the first page of an all-clients pager as a searchable, paged list of client points, with
 * a location header and list-row actions. Creating the page starts a location lookup on a
 * background thread, and its result reaches the main thread through the handler. That handler sets
 * the search center and calls getData. getData runs an AsyncTask that merges cached offline points
 * with one 20-row server page. The counters pageIndex, isChange and isFirst are shared between the
 * triggers (search, Enter, pull refresh, load more, page selection, location) and the task's
 * result handling, which decides whether to replace or append rows.
 */
package com.dortalio.opc.collecting;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortalio.dao.OffLineDataDao;
import com.dortalio.dto.CurrentLocation;
import com.dortalio.entity.Header;
import com.dortalio.entity.Point;
import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.ClientManageAdapter;
import com.dortalio.opc.collecting.customer.ClientInfoActivity;
import com.dortalio.opc.collecting.customer.ClientInfoDealerActivity;
import com.dortalio.opc.collecting.customer.ClientInfoModifyActivity;
import com.dortalio.opc.collecting.customer.ClientInfoMotifyDealerActivity;
import com.dortalio.opc.collecting.customer.Distributing;
import com.dortalio.opc.collecting.visitstep.VisitStepActivity;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.service.RequestCurrentLocation;
import com.dortalio.request.FindPointRequest;
import com.dortalio.response.FindPointsResponse;
import com.dortalio.util.GsonUtils;
import com.dortalio.util.Parsent;
import com.dortalio.webservice.OpcLoadData3;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class AllClientPage1 implements ViewPager.OnPageChangeListener,View.OnClickListener 

{

	public ProgressDialog dialog;

	public AllClientActivity activity;

	XListView listView;

	Button search;

	Button choice;

	/**
	 * Backing list for the adapter; updateListView passes this same instance each time, and row
	 * views store indices into it as tags.
	 */
	ArrayList<Point> pointList = new ArrayList<Point>();

	EditText edit;

	String whichActivity;

	String searchText;

	TextView title;

	Button top;

	ClientManageAdapter adapter;

	/**
	 * Number of pages loaded so far; the request sends it plus one, so 0 asks the server for page
	 * "1".
	 */
	int pageIndex = 0;

	View view;
	
	TextView addressText;

	ImageView addr;

	ProgressBar locationBar;

	LinearLayout location_LinearLayout;

	CurrentLocation currentLocation;

	/**
	 * When true, the next finished load clears pointList before adding rows (a reload); it is
	 * reset after every load.
	 */
	boolean isChange = false;

	/**
	 * Controls the progress dialog: only loads started while it is true show it, and onPreExecute
	 * clears it, so load-more and pull refresh run without a dialog.
	 */
	boolean isFirst = true;

	OPCApplication opcApplication;
	
	/**
	 * Search center sent with each request; it stays null until a location arrives without timing
	 * out.
	 */
	String bdLat;
	
	String bdLon;

	@SuppressLint("InflateParams")
	public AllClientPage1(AllClientActivity activity) 
	{
		this.activity = activity;
		opcApplication=activity.opcApplication;
		this.view = activity.getLayoutInflater().inflate(R.layout.point_main_sub_page, null);
		listView = (XListView) view.findViewById(R.id.position_distribute_listView);
		search = (Button) view.findViewById(R.id.position_distribute_search);
		choice = (Button) view.findViewById(R.id.position_distribute_choicepage1);

		edit = (EditText) view.findViewById(R.id.position_distribute_edittext);
		title = (TextView) view.findViewById(R.id.top_one_button_title);
		top = (Button) view.findViewById(R.id.top_one_button_ok);
		addressText=(TextView)view.findViewById(R.id.all_client_page1_value);
		addr = (ImageView) view.findViewById(R.id.all_client_page1_addr);
		locationBar=(ProgressBar)view.findViewById(R.id.all_client_page1_bar);
		location_LinearLayout=(LinearLayout)view.findViewById(R.id.all_client_page1_LinearLayout);
		listView.setPullLoadEnable(true);
		setListenner();
		// initData ends in getAddress, so the first list load waits for the location result
		// instead of starting here.
		initData();
		
	}

	 
	public void setListenner() 
	{
		top.setOnClickListener(this);
		location_LinearLayout.setOnClickListener(this);
		search.setOnClickListener(this);
		choice.setOnClickListener(this);
		edit.setOnKeyListener(new View.OnKeyListener() 
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) 
			{
				if (KeyEvent.KEYCODE_ENTER == keyCode&& event.getAction() == KeyEvent.ACTION_DOWN) 
				{
					// 隐藏键盘
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					// The reload runs only when the input method reports active; returning false
					// afterwards still lets the EditText handle the key.
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v
								.getApplicationWindowToken(), 0);

						pageIndex = 0;
						isChange = true;
						getData();
					}

				}
				return false;
			}
		});

		/**
		 * 
		 * 监听滚动条
		 */
		listView.setXListViewListener(new XListView.IXListViewListener() 
		{
			@Override
			public void onRefresh() 
			{
				pageIndex = 0;
				// Refresh uses isChange, so the old rows stay until the new page arrives.
				isChange = true;
				getData();
			}

			@Override
			public void onLoadMore() 
			{
				getData();
			}

		});
	}

	public  void  initData() 
	{
		top.setText("地图");
		whichActivity = activity.getIntent().getStringExtra("Activity");
		searchText = activity.getIntent().getStringExtra("SeartText");
		edit.setText(searchText);
		getAddress();
	}

	@Override
	public void onClick(View v)
	{
		
		switch (v.getId()) 
		{
		case R.id.top_one_button_ok:
			Intent intentm = new Intent(activity, Distributing.class);
			// The map screen gets the current row count and search text, but empty channel,
			// status, ABC and date filters.
			intentm.putExtra("Size", pointList.size());
			intentm.putExtra("SeartText", edit.getText().toString());
			intentm.putExtra("VisitLineId", activity.vistLineId);
			intentm.putExtra("ChannelId", "");
			intentm.putExtra("StatusId", "");
			intentm.putExtra("ABCId", "");
			intentm.putExtra("From", "");
			intentm.putExtra("To", "");
			intentm.putExtra("IsAllClient", "1");
			activity.startActivity(intentm);
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.position_distribute_choicepage1:
			closeInputMethod();
			activity.mPager.setCurrentItem(1);
			break;
			// 点击搜索按钮
		case R.id.position_distribute_search:
			pageIndex = 0;
			isChange = true;
			isFirst=true;
			getData();
			break;

			// 点击listview的Item
		case R.id.collecting_clicentmanage_listviewitem_LinearLayout:
			if (whichActivity != null && whichActivity.equals("VisitMain")) 
			{
				// Row tags hold the index into pointList, so they must stay in step with the
				// adapter's list.
				int cindex = (Integer) v.getTag();
				Point p = pointList.get(cindex);
				((AllClientActivity) activity).opcApplication.point = p;
				Intent intent ;
				// 如果是自己的客户进入客户修改页面
				if (p.getEmployeeId() != null
						&& p.getEmployeeId().equals(Header
								.getInstance(((AllClientActivity) activity).opcApplication).getEmployeeId()))
				{

					// Business type "02" picks the non-dealer screens; any other value, including
					// null, picks the dealer variants.
					if (p.getBizType() != null
							&& p.getBizType().equals("02")) 
					{
						intent = new Intent(activity, ClientInfoModifyActivity.class);
					} 
					else
					{
						intent = new Intent(activity, ClientInfoMotifyDealerActivity.class);
					}
					intent.putExtra("PointId", p.getId());
				} 
				else 
				{
					if (p.getBizType() != null
							&& p.getBizType().equals("02"))
					{
						intent = new Intent(activity, ClientInfoActivity.class);
					} 
					else 
					{
						intent = new Intent(activity,ClientInfoDealerActivity.class);
					}
					intent.putExtra("IsShowVisit", "1");
				}
				intent.putExtra("PointId", p.getId());
				activity.startActivity(intent);
				activity.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			} 
			else 
			{
				// Outside the VisitMain flow, a row tap starts a visit and stores the search text,
				// point id and entry name on the application object.
				int pointIndex = (Integer) v.getTag();
				String id = pointList.get(pointIndex).getId();
				Intent intent3 = new Intent(activity, VisitStepActivity.class);
				intent3.putExtra("Activity", "DistributeListActivity");
				((AllClientActivity) activity).opcApplication.searchText = edit.getText()
						.toString();
				activity.startActivity(intent3);
				((AllClientActivity) activity).opcApplication.currentPointId = id;
				((AllClientActivity) activity).opcApplication.visitEntry = "DistributeListActivity";
			}
			break;
			// 导航
		case R.id.collecting_clicentmanage_listviewitem_route:
			// Unlike the other row actions, the route button's tag is the Point itself rather than
			// an index.
			Point pp = (Point) v.getTag();
			Intent i = new Intent(activity, RoutePlanActivity.class);
			// Start coordinates are added only after a location lookup has finished; otherwise
			// only the destination extras are sent.
			if (currentLocation != null) 
			{
				i.putExtra("FromCity", currentLocation.getBdCity());
				i.putExtra("FromLat", currentLocation.getBdLat() + "");
				i.putExtra("FromLon", currentLocation.getBdLon() + "");
				i.putExtra("FromAddress", currentLocation.getBdAddress());
			}
			i.putExtra("ToCity",  pp.getCity());
			i.putExtra("ToLat",  pp.getLatitude());
			i.putExtra("ToLon",  pp.getLongitude());
			i.putExtra("ToAddress", pp.getAddress());
			activity.startActivity(i);
			activity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			break;

		case R.id.collecting_clicentmanage_listviewitem_tel:
			int index = (Integer) v.getTag();
			String telNum = pointList.get(index).getTelePhone();
			// A call is placed only for a non-empty number; otherwise the tap does nothing.
			if (telNum != null && !telNum.equals("")) 
			{
				Intent intenttel = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + telNum));
				activity.startActivity(intenttel);
			}
			break;
		// Tapping the location bar repeats the lookup, which reloads the list from page one when
		// it completes.
		case R.id.all_client_page1_LinearLayout:
			this.getAddress();
			break;
		default:
			break;
		}
	 

	}

	/*
	 * 返回上一页
	 */
	public void back(View view) {
		activity.finish();
	}

	/**
	 * 从网络获取商户列表
	 */
	public void getData() 
	{
		new AsyncTask<Void, Void, ArrayList<Point>>() 
		{
			@Override
			protected ArrayList<Point> doInBackground(Void... params)
			{
				ArrayList<Point> list = new ArrayList<Point>();

				// Only the first page prepends offline cached points, read by employee id and app
				// version and parsed with Gson; entries that parse to null are skipped. Later
				// pages come only from the server.
				if (pageIndex == 0) 
				{
					OffLineDataDao dao = new OffLineDataDao(((AllClientActivity) activity).opcApplication);
					List<String> jsonList = dao.getJsonList(
							"com.dortalio.entity.Point",
							Header.getInstance(((AllClientActivity) activity).opcApplication).getEmployeeId(),
							getVersion());
					for (String json : jsonList) 
					{
						Point p = GsonUtils.fromJson(json, Point.class);
						if (p != null) 
						{
							list.add(p);
						}
					}
				}

				FindPointRequest request = new FindPointRequest();
				request.setMethorName("FindAll");
				request.setServerName("pointserver");
				request.setPageIndex((pageIndex + 1) + "");
				// Example: the first load returns 3 cached points plus 20 server rows, making 23
				// rows, and pageIndex goes from 0 to 1, so the next load-more requests page "2".
				request.setPageSize("20");
				request.setSearchText(edit.getText().toString());
				request.setAbcId(activity.abcId);
				request.setChannelId(activity.channelId);
				request.setBizTypeId(activity.bigTypeId);
				request.setCity(activity.city);
				request.setCounty(activity.county);
				request.setProvince(activity.provice);
				request.setEmployeeId(activity.employeeId);
				request.setLineId(activity.vistLineId);
				request.setStatusId(activity.statusId);
				request.setCoreLAT(bdLat);
				request.setCoreLON(bdLon);

				OpcLoadData3<FindPointsResponse> asyncData = new OpcLoadData3<FindPointsResponse>((((AllClientActivity) activity).opcApplication),
						FindPointsResponse.class.getName());
				// The response is fetched synchronously inside this background method; a null
				// response or null result just leaves the list with whatever cached points were
				// read.
				FindPointsResponse response = asyncData.doInBackground(request);
				if (response != null) 
				{
					List<Point> lists = response.getResult();
					if (lists != null) 
					{
						list.addAll(lists);
					}
				}
				return list;
			}

			@Override
			protected void onPostExecute(ArrayList<Point> list) 
			{
				// The dialog is always created in onPreExecute, so it is non-null here even when
				// it was never shown.
				if (dialog.isShowing() && !activity.isFinishing()) 
				{
					dialog.dismiss();
				}

				if (isChange) 
				{
					pointList.clear();
				}
					
				// pageIndex advances only when rows came back, so an empty result makes the next
				// load-more ask for the same page again. Cached rows alone also count as a loaded
				// page.
				if (list != null && list.size() > 0)
				{
					pointList.addAll(list);
					pageIndex++;
				}
				
				isChange = false;
				updateListView(pointList);
			}

			@Override
			protected void onPreExecute()
			{
				// The dialog is built lazily once and reused for every later load.
				if (dialog == null) 
				{
					dialog = new ProgressDialog(activity);
					dialog.setMessage(activity.getResources().getString(R.string.waiting));
				}
				if (isFirst&& !dialog.isShowing()&& !(activity.isFinishing())) 
				{
					dialog.show();
					isFirst = false;
				}
				super.onPreExecute();
			}
		}.execute();
	}

	/**
	 * 刷新Listview
	 * 
	 * @param list
	 */
	public void updateListView(ArrayList<Point> list) 
	{
		// The first call creates the adapter, with employee info shown and this page as its owner;
		// later calls hand over the list and notify. onUpDate is called on the list view in both
		// cases.
		if (adapter == null) 
		{
			adapter = new ClientManageAdapter(this, list);
			adapter.setIsShowEmployeeInfo("1");
			listView.setAdapter(adapter);
		} 
		else 
		{
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		listView.onUpDate();
	}

	public View getView()
	{
		return view;
	}

	public void setView(View view) 
	{
		this.view = view;
	}

 

	/**
	 * 获取本机的软件版本号
	 * 
	 * @return
	 */
	public String getVersion() 
	{
		// Falls back to an empty string if the package lookup throws, and that value then becomes
		// the offline cache version key.
		String versionName = "";
		try 
		{
			PackageManager manager = activity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(),0);
			versionName = info.versionName;
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return versionName;
	}

 
	private void getAddress() 
	{

		this.addressText.setText("");
		// Shows the spinner in place of the address icon until the handler receives the result.
		locationBar.setVisibility(View.VISIBLE);
		addr.setVisibility(View.GONE);

		// Starts the location service, which is expected to fill opcApplication.currentLocation
		// and set isOver once it is done.
		final Intent intent = new Intent(activity,RequestCurrentLocation.class);
		activity.startService(intent);

		new Thread() 
		{
			public void run() 
			{

				try 
				{
					int count = 0;
					boolean isTimeOut = false;
					while (opcApplication.currentLocation == null
							|| opcApplication.currentLocation.isOver == false) 
					{
								Thread.sleep(200);
								count++;
								// Polls every 200 ms and gives up after 121 sleeps, about 24
								// seconds, then marks the attempt as timed out.
								if (count > 120) 
								{
									isTimeOut = true;
									break;
								}
					}

					if (isTimeOut) 
					{
						// A timeout stores an empty CurrentLocation flagged as timed out, so the
						// handler still runs its non-null branch.
						currentLocation = new CurrentLocation();
						currentLocation.setTimeOut(isTimeOut);
					}
					else 
					{
						currentLocation = opcApplication.currentLocation;
					}
					// Clearing the shared slot makes the next lookup wait for a fresh fix instead
					// of reusing this one.
					opcApplication.currentLocation = null;

					Message msg = new Message();
					msg.what = 10;
					msg.arg1 = isTimeOut ? 1 : 0;
					handler.sendMessage(msg);

				} 
				catch (Exception e) 
				{
					// On an exception the field keeps its previous value and arg1 stays 0, so any
					// earlier location is applied again.
					opcApplication.currentLocation = null;
					Message msg = new Message();
					msg.what = 10;
					handler.sendMessage(msg);
				}

			}
		}.start();

	}

	/**
	 * Runs on the main thread; message code 10 is the only one this page sends or handles.
	 */
	Handler handler = new Handler()	
	{
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			if (msg != null && msg.what == 10) 
			{

				// The display text is computed before the null check, so it is called even when no
				// location is held.
				String result = Parsent.compareBDGD(currentLocation);

				// Only a non-null location reloads from page 1, and only one that did not time out
				// moves the search center (bdLat/bdLon).
				if (currentLocation != null) 
				{
					if (msg.arg1 == 0)
					{
						bdLat      = currentLocation.getBdLat()+"";
						bdLon 	   = currentLocation.getBdLon()+"";
					}
 					locationBar.setVisibility(View.GONE);
					addr.setVisibility(View.VISIBLE);
					addressText.setText(result);
					pageIndex = 0;
					isChange = true;
					getData();
				}
			}
		}
	};
 

	@Override
	public void onPageScrollStateChanged(int arg0) { }

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	/**
	 *  切换到此页时重新获取客户列表
	 */
	@Override
	public void onPageSelected(int position)
	{
		// Position 0 is this page; returning to it reloads from page one and shows the dialog
		// again.
		if (position == 0) 
		{
			pageIndex = 0;
			isChange = true;
			isFirst = true;
			getData();
		}

	}
	
	
	//隐藏键盘
	private void closeInputMethod()
	{
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		boolean isOpen =imm.isActive();   

		// HIDE_NOT_ALWAYS hides the keyboard only if the user did not open it explicitly.
		if(isOpen)
			imm.hideSoftInputFromWindow(edit.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

	}

}
