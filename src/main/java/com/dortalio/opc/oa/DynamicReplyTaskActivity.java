/*
 * Shows one task, fetched from the taskserver service by the id in the launching intent: its
 * header, its own images, a relayed reply with images, and the list of replies. From here the user
 * can reply, delete, adjust, edit or report on the task. Loading runs through OpcLoadData with the
 * activity itself as listener. getData sends a Find request, before shows a progress dialog on the
 * first load only, and after fills the header, picks the bottom bar through setbottom, binds the
 * reply list and saves the task locally through DynamicDao. onResume, pull-to-refresh and a reply
 * that gets a response all call getData again, so the screen is rebuilt from the server each time.
 */
package com.dortalio.opc.oa;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.dortalio.dao.DynamicDao;
import com.dortalio.entity.Header;
import com.dortalio.entity.RcvReply;
import com.dortalio.entity.Reply;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.XListView;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.opc.oa.adapter.ReplyAdapter;
import com.dortalio.opc.oa.task.TaskActivity;
import com.dortalio.opc.oa.task.TaskDelayActivity;
import com.dortalio.opc.oa.task.TaskListActivity;
import com.dortalio.pojo.Dynamic;
import com.dortalio.pojo.Image;
import com.dortalio.request.FindByIdRequest;
import com.dortalio.request.ReplyRequest;
import com.dortalio.response.FindDynamicByIdResponse;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.AllDate;
import com.dortalio.util.DisplayUtil;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements LoadDataFromServer so that getData can pass the activity itself as the callback for
 * the Find request.
 */
public class DynamicReplyTaskActivity extends BaseActivity3 implements LoadDataFromServer {
	/**
	 * One AQuery bound to this activity, used by both thumbnail loaders to fetch images at a fixed
	 * target width.
	 */
	final AQuery aq = new AQuery(this);
	// 小图url
	String baseUrl;
	// listview
	XListView listView;
	LayoutInflater inflater;
	// listview头部---主副标题
	TextView name, docType, date, status,taskInfo;
	TextView rcvInfo,readCount;
	/**
	 * Original text colors of the status view, captured in findView so that after can restore them
	 * once the task is no longer painted red for an alarm.
	 */
	ColorStateList statusColors;
	// 动态内容和图片的容器
	ImageView one, two, three, four;//点击
	// 转述 
	LinearLayout zsong_LinearLayout,zinearLayout;
	ImageView zsone, zstwo, zsthree, zsfour;
	TextView zsong,zsongInfo,zsongDate;
	
	/**
	 * Square layout size for the relayed-reply thumbnails, computed in initDataFresh; zswidth is
	 * also the target width handed to AQuery for those images.
	 */
	LinearLayout.LayoutParams zsparams;
	int zswidth;
	/**
	 * Square layout size for the task's own thumbnails; width is also the target width handed to
	 * AQuery for them.
	 */
	LinearLayout.LayoutParams params;
	int width;
	/**
	 * Screen metrics read in findView; initDataFresh computes both thumbnail sizes from them, so
	 * findView must have run first.
	 */
	DisplayMetrics dm;
	// 底部
	Button send; // 发送回复
	Button huifu; // 回复
	Button change; //调整
	Button huibao; // 回报
	Button delete; //删除
	Button btnEdit; //编辑
	EditText info; // 输入框
	ProgressBar bar; // 滚动
	
	/**
	 * Shared by the page load and delete(); whichever before() runs first creates it, and later
	 * calls reuse it.
	 */
	CustomProgressDialog dialog;
	LinearLayout huifuLinearLayout; // 回复容器
	LinearLayout renwu_LinearLayout; // 任务容器

	// 动态信息
	Dynamic dynamic;

	// PreActivity
	String activity;

	// Parent
	String dynamicId;

	/**
	 * Cleared after the first before() call, so later reloads (on resume, on refresh, after a
	 * reply) run without the blocking dialog.
	 */
	boolean isFirst = true;

	/**
	 * Created lazily on a worker thread the first time the task has to be saved or removed
	 * locally.
	 */
	DynamicDao dao;

	/**
	 * Set to "1" while the reply box was opened with the huifu button; back() then only swaps the
	 * panels back instead of leaving. setbottom and back() reset it to "0".
	 */
	String current = "0";
	
	String dynamicCode;

	//根据statusCode判断底部
	String statusCode,statusCode2;
	
	//加载成功后是否更新本地数据
	boolean isNeedUpdate = true;
	@Override
	public void findView() {
		// The header inflated below is added to the list, so it takes list position 0 and the
		// reply rows start at position 1.
		setContentView(R.layout.oa_dynamic_reply_renwu);
		listView = (XListView) findViewById(R.id.dynamic_reply_listView);
		send = (Button) findViewById(R.id.dynamic_reply_send);
		info = (EditText) findViewById(R.id.dynamic_reply_msg);
		bar = (ProgressBar) findViewById(R.id.dynamic_reply_ProgressBar);
		huifuLinearLayout = (LinearLayout) findViewById(R.id.sendmsg_linear);
		renwu_LinearLayout = (LinearLayout) findViewById(R.id.reply_renwu_LinearLayout);
		change = (Button) findViewById(R.id.reply_renwu_change);
		huifu = (Button) findViewById(R.id.reply_renwu_huifu);
		huibao = (Button) findViewById(R.id.reply_renwu_huibao);
		delete = (Button) findViewById(R.id.reply_renwu_delete);
		btnEdit = (Button) findViewById(R.id.reply_renwu_edit);
		
		inflater = LayoutInflater.from(getApplicationContext());

		View header = inflater.inflate(R.layout.oa_dynamic_reply_header, null);
		name = (TextView) header.findViewById(R.id.dynamic_item_parent_Employee);
		docType = (TextView) header.findViewById(R.id.dynamic_item_parent_DocType);
		date = (TextView) header.findViewById(R.id.dynamic_item_parent_date);
		status = (TextView) header.findViewById(R.id.dynamic_item_parent_status);
		statusColors = status.getTextColors();
		taskInfo = (TextView) header.findViewById(R.id.dynamic_item_parent_taskInfo);
		
		zsong = (TextView) header.findViewById(R.id.dynamic_item_parent_zsong);
		zsongInfo = (TextView) header.findViewById(R.id.dynamic_item_parent_zsong_info);
		zsongDate = (TextView) header.findViewById(R.id.dynamic_item_parent_zsong_date);
		
		one = (ImageView) header.findViewById(R.id.dynamic_item_parent_image_one);
		two = (ImageView) header.findViewById(R.id.dynamic_item_parent_image_two);
		three = (ImageView) header.findViewById(R.id.dynamic_item_parent_image_three);
		four = (ImageView) header.findViewById(R.id.dynamic_item_parent_image_four);

		rcvInfo = (TextView) header.findViewById(R.id.dynamic_item_parent_rcvInfo);
		readCount = (TextView) header.findViewById(R.id.dynamic_item_parent_readCount);
		
		zsone = (ImageView) header.findViewById(R.id.dynamic_item_parent_image_zsone);
		zstwo = (ImageView) header.findViewById(R.id.dynamic_item_parent_image_zstwo);
		zsthree = (ImageView) header.findViewById(R.id.dynamic_item_parent_image_zsthree);
		zsfour = (ImageView) header.findViewById(R.id.dynamic_item_parent_image_zsfour);
		zsong_LinearLayout = (LinearLayout) header.findViewById(R.id.dynamic_item_parent_zsimageLinearLayout);
		
		zinearLayout = (LinearLayout) header.findViewById(R.id.dynamic_item_parent_zsong_LinearLayout);
		
		// Only pull-to-refresh is used; load-more stays off, and its listener method is empty.
		listView.setPullLoadEnable(false);
		listView.addHeaderView(header);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 图片地址
		baseUrl = getString(R.string.photourl);
		// The base findView runs last, after all fields here are assigned.
		super.findView();
	}

	// 数据加载
	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		initDataFresh(intent);
	}

	/**
	 * Reads the task id and related extras and sizes the thumbnails. Both initData and onNewIntent
	 * call it, so a reused activity takes up the new task, and the following onResume loads it.
	 * Worked size: on a 1080-pixel-wide screen, each main thumbnail is 1080/4 = 270, minus 20,
	 * minus the pixel size of 2dp.
	 */
	private void initDataFresh(Intent intent){
		dynamicId = intent.getStringExtra("DynamicId");
		dynamicCode = intent.getStringExtra("DynamicCode");
		statusCode = intent.getStringExtra("StatusCode");
		activity = intent.getStringExtra("Activity");
		title.setText(getResources().getString(R.string.oa_task));
		width = dm.widthPixels / 4 - 20 - DisplayUtil.dip2px(opcApplication, 2);
		params = new LinearLayout.LayoutParams(width, width);
		// Relay thumbnails: the screen width less 100 pixels is converted to dp, split into four,
		// reduced by 5dp each, and then converted back to pixels.
		zswidth = DisplayUtil.dip2px(opcApplication, DisplayUtil.px2dip(opcApplication, dm.widthPixels-100)/4-5);
		zsparams = new LinearLayout.LayoutParams(zswidth, zswidth);
		// Only the bottom margin is zero, so thumbnails sit three pixels apart on the other sides.
		params.setMargins(3, 3, 3, 0);
		zsparams.setMargins(3, 3, 3, 0);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initDataFresh(intent);
	}
	//根据dynamicId 从服务端查找信息
	private void getData() {
		// Fetches the task by id. The result comes back through this activity's own before() and
		// after(Object), because the activity is passed as the listener.
		FindByIdRequest request = new FindByIdRequest();
		request.setId(dynamicId);
		request.setMethorName("Find");
		request.setServerName("taskserver");
		new OpcLoadData<FindDynamicByIdResponse>(DynamicReplyTaskActivity.this,opcApplication,"com.dortalio.response.FindDynamicByIdResponse").execute(request);
	}

	@Override
	protected void onResume() {
		// Reloading on every resume keeps the screen current after coming back from a child screen
		// such as the big-image viewer.
		super.onResume();
		getData();
	}

	// 控件点击
	public void onClick(View v) {
		switch (v.getId()) {	
		// 母体的dynamic图片点击,点击看大图
		case R.id.dynamic_item_parent_image_one:
		case R.id.dynamic_item_parent_image_two:
		case R.id.dynamic_item_parent_image_three:
		case R.id.dynamic_item_parent_image_four:
		// 转述图片点击
		case R.id.dynamic_item_parent_image_zsone:
		case R.id.dynamic_item_parent_image_zstwo:
		case R.id.dynamic_item_parent_image_zsthree:
		case R.id.dynamic_item_parent_image_zsfour:
		// 回复图片点击
		case R.id.dynamic_item_son_image_ryone:
		case R.id.dynamic_item_son_image_rytwo:
		case R.id.dynamic_item_son_image_rythree:
		case R.id.dynamic_item_son_image_ryfour:
			// Each thumbnail carries two tags set by setImages or setReplyImages: its own small
			// URL, and the shared list of full-size URLs. The viewer receives both.
			String smallUrl = (String) v.getTag(R.id.tag_url);
			@SuppressWarnings("unchecked")
			List<String> urlLists = (List<String>) v.getTag(R.id.tag_urls);
			Intent intentImg = new Intent(DynamicReplyTaskActivity.this,
					DynamicBigImgActivity.class);
			intentImg.putExtra("smallUrl", smallUrl);
			intentImg.putStringArrayListExtra("urlLists",
					(ArrayList<String>) urlLists);
			startActivity(intentImg);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.dynamic_reply_send:
			sendReply();
			break;
		// Adjust, edit and report each open another screen with the task id and then finish this
		// one, so going back from there does not return here.
		case R.id.reply_renwu_change:
			Intent intentCh = new Intent(DynamicReplyTaskActivity.this,
					TaskDelayActivity.class);
			intentCh.putExtra("DynamicId", dynamicId);
			startActivity(intentCh);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			finish();
			break;
		// Opening the reply box from the task buttons sets current to "1", so the back key first
		// restores the buttons rather than leaving.
		case R.id.reply_renwu_huifu:
			huifuLinearLayout.setVisibility(View.VISIBLE);
			renwu_LinearLayout.setVisibility(View.GONE);
			current = "1";
			info.setFocusable(true);
			info.setFocusableInTouchMode(true);
			info.requestFocus();
			info.requestFocusFromTouch();
			break;
		case R.id.reply_renwu_edit:
			Intent intentEdit = new Intent(DynamicReplyTaskActivity.this,
					TaskActivity.class);
			intentEdit.putExtra("DynamicId", dynamicId);
			startActivity(intentEdit);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			finish();
			break;
		case R.id.reply_renwu_huibao:
			Intent intent = new Intent(DynamicReplyTaskActivity.this,
					DynamicCommitActivity.class);
			intent.putExtra("DynamicId", dynamicId);
			intent.putExtra("DynamicCode", dynamicCode);
			intent.putExtra("PreActivity", activity);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			finish();
			break;
		case R.id.reply_renwu_delete:
			delete();
			break;
		default:
			break;
		}
	}
	
	/**
	 * With current "0", back leaves for the previous screen; with anything else, it only hides the
	 * reply box and shows the task buttons again.
	 */
	private void back() {
		if (current.equals("0")){
			// Returning to the task list passes along the task id, the secondary status code from
			// the last load and the displayed status text.
			if (activity != null && activity.equals("TaskListActivity")) {
				Intent intent_ = new Intent(DynamicReplyTaskActivity.this,
						TaskListActivity.class);
				intent_.putExtra("TaskId", dynamicId);
				intent_.putExtra("StatusCode", statusCode2);
				intent_.putExtra("Status", status.getText().toString());
				startActivity(intent_);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				finish();
			} else {
				Log.i("currentActivity", opcApplication.currentActivity);
				// Any other caller goes to MessageMain or MainActivity, depending on the
				// application's recorded current activity, and both are told to refresh.
				if(opcApplication.currentActivity.equals("MessageMain")){				
					Intent intent = new Intent(DynamicReplyTaskActivity.this,MessageMain.class);
					intent.putExtra("Activity", "NeedRefresh");
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					finish();
				}else{
					Intent intent = new Intent(DynamicReplyTaskActivity.this,MainActivity.class);
					intent.putExtra("Activity", "NeedRefresh");
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					finish();
				}
			}
		}else {
			huifuLinearLayout.setVisibility(View.GONE);
			renwu_LinearLayout.setVisibility(View.VISIBLE);
			current = "0";
		}
	}
	//删除
	void delete(){		
		// Deletion is sent as a Reply call with type "4" that carries the current input text. An
		// inline listener handles the response rather than the activity's own after.
		ReplyRequest request = new ReplyRequest();
		request.setReply(info.getText().toString());
		request.setTaskId(dynamicId);
		request.setMethorName("Reply");
		request.setType("4");
		request.setServerName("taskserver");
		new OpcLoadData<SaveResponse>(new LoadDataFromServer<SaveResponse>(){
			@Override
			public void before() {
				if (dialog == null) {
					dialog = new CustomProgressDialog(
							DynamicReplyTaskActivity.this);
					dialog.setMessage(getResources().getString(
							R.string.waiting));
				}
				dialog.show();
			}
			@Override
			public void after(SaveResponse t) {
				// The dialog exists here because this listener's before() created or reused it.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (t != null) {
					// Only a result of "1" counts as success; a null response closes the dialog
					// and shows nothing.
					if (t.getResult() != null
							&& t.getResult().equals("1")) {
						showToast(String.format(
								getResources().getString(R.string.success),
								getResources().getString(R.string.delete)));
						new Thread() {
							public void run() {
								if (dao == null) {
									dao = new DynamicDao(opcApplication);
								}
								// Needs the dynamic from an earlier load. It is marked "04", the
								// same code that after() treats as removed, before the local row
								// is deleted for the signed-in employee.
								dynamic.setStatusCode("04");
								dao.deleteDynamic(
										dynamic,
										Header.getInstance(opcApplication)
												.getEmployeeId());
								Intent intent = new Intent(
										DynamicReplyTaskActivity.this,
										MessageMain.class);
								intent.putExtra("Activity", "NeedRefresh");
								startActivity(intent);
								overridePendingTransition(
										android.R.anim.fade_in,
										android.R.anim.fade_out);
								finish();
								}
							}.start();
							
						} else {
							showToast(String.format(
									getResources()
											.getString(R.string.fail),
									getResources().getString(
											R.string.delete)));
						}
					}
					
				}
		},opcApplication,"com.dortalio.response.SaveResponse").execute(request);
			
	}
	
	// 回复动态事件
	private void sendReply() {
		// Input that is empty or only whitespace is rejected with a toast, and no request is sent.
		if (info.getText().toString().trim().equals("")) {
			showToast(String.format(
					getResources().getString(R.string.not_null),
					getResources().getString(R.string.oa_step_reply)));
		} else {
			ReplyRequest request = new ReplyRequest();
			request.setReply(info.getText().toString());
			request.setTaskId(dynamicId);
			request.setMethorName("Reply");
			request.setType("2");
			request.setServerName("taskserver");

			new OpcLoadData<SaveResponse>(new LoadDataFromServer<SaveResponse>(){

				@Override
				public void before() {
					// The input is cleared as soon as the request starts, and the send button is
					// hidden behind the spinner until a response arrives.
					info.setText("");
					bar.setVisibility(View.VISIBLE);
					send.setVisibility(View.GONE);
				}

				@Override
				public void after(SaveResponse t) {
					bar.setVisibility(View.GONE);
					send.setVisibility(View.VISIBLE);
					// Any non-null response triggers a reload, and setting isNeedUpdate makes that
					// reload also save the task locally.
					if (t != null) {
						isNeedUpdate = true;
						getData();
					}
				}

				},opcApplication,"com.dortalio.response.SaveResponse").execute(request);
		}
	}

	@Override
	public void before() {
		if (dialog == null) {
			dialog = new CustomProgressDialog(
					DynamicReplyTaskActivity.this);
			dialog.setMessage(getResources().getString(R.string.waiting));
		}
		// Only the first page load shows the dialog; isFirst is cleared regardless.
		if (isFirst) {
			dialog.show();
		}
		isFirst = false;
	}

	@Override
	public void after(Object t) {
		// A null result only dismisses the dialog, leaving whatever the screen showed before.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		if (t != null) {
			FindDynamicByIdResponse response = (FindDynamicByIdResponse) t;
			dynamic = response.getResult();
			// A task whose status code is "04" is removed from local storage on a worker thread,
			// and the user is sent to MessageMain with a refresh flag instead of seeing the task.
			if (dynamic.getStatusCode().equals("04")) {
				showToast(getResources().getString(R.string.oa_has_delete));
				new Thread() {
					public void run() {
						if (dao == null) {
							dao = new DynamicDao(opcApplication);
						}
						dynamic.setStatusCode("04");
						dao.deleteDynamic(
								dynamic,
								Header.getInstance(opcApplication)
										.getEmployeeId());
						Intent intent = new Intent(
								DynamicReplyTaskActivity.this,
								MessageMain.class);
						intent.putExtra("Activity", "NeedRefresh");
						startActivity(intent);
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
						finish();
					}
				}.start();
			} else {
				// setbottom runs before the header is filled, and it replaces statusCode from the
				// intent with the server's value.
				setbottom();
				// 回复
				List<Reply> replyList = dynamic.getReply();
				// 头部数据
				name.setText(dynamic.getEmployee());
				docType.setText(dynamic.getDocType());
				date.setText(AllDate.formatDataByTimeStr(dynamic
						.getCreatedOn()));
				status.setText(dynamic.getStatus());
				statusCode2 = dynamic.getStatusCode2();
				taskInfo.setText(dynamic.getTaskInfo());
				String rcvInfoStr = dynamic.getRcvInfo();
				// The receiver line is hidden when the server sends null or an empty string.
				if (rcvInfoStr != null && !rcvInfoStr.equals("")) {
					rcvInfo.setText(rcvInfoStr);
					rcvInfo.setVisibility(View.VISIBLE);
				} else {
					rcvInfo.setVisibility(View.GONE);
				}
				readCount.setText(response.getResult().getReadCount());
				
				// The relay block appears only when the task has a relayed reply; otherwise it is
				// hidden, and its thumbnails keep their previous state.
				RcvReply reply = response.getResult().getRcvReply();
				if(reply != null){	
					zinearLayout.setVisibility(View.VISIBLE);
					zsongInfo.setText(reply.getReply());
					zsong.setText(reply.getEmployee()+":");
					zsongDate.setText(reply.getCreatedOn());
					setReplyImages(reply.getImage());
				}
				else{
					zinearLayout.setVisibility(View.GONE);
				}
				// An alarm flag of "01" paints the status red; any other value restores the colors
				// saved in findView.
				if("01".equals(response.getResult().getIsAlarm())){
					status.setTextColor(getResources().getColor(R.color.red));
				} else {
					status.setTextColor(statusColors);
				}
				// IMAGE
				setImages(response.getResult().getImage());
				ReplyAdapter adapter = new ReplyAdapter(DynamicReplyTaskActivity.this,
						replyList);
				listView.setAdapter(adapter);
				// listview的滚动条定位在底部
				listView.setSelection(adapter.getCount());
				listView.onUpDate();
				// The local save runs once after the first successful load and again after each
				// reply that got a response, not on every resume or refresh.
				if (isNeedUpdate) {
					isNeedUpdate = false;
					new Thread() {
						public void run() {
							if (dao == null) {
								dao = new DynamicDao(opcApplication);
							}
							dao.updateDynamic(dynamic,
									Header.getInstance(opcApplication)
											.getEmployeeId());
						}
					}.start();
				}
				
			}
		}
	}
	
	/**
	 * Chooses the bottom bar from the task's status code. "00" shows only the reply box. "01"
	 * shows the task buttons including report. "02" shows them without report. Any other code
	 * leaves the visibility unchanged.
	 */
	private void setbottom(){
		statusCode = dynamic.getStatusCode();
		if (statusCode != null && statusCode.equals("00")) {
			current = "0";
			huifuLinearLayout.setVisibility(View.VISIBLE);
			renwu_LinearLayout.setVisibility(View.GONE);
		} else if (statusCode != null && statusCode.equals("01")) {
			renwu_LinearLayout.setVisibility(View.VISIBLE);
			huibao.setVisibility(View.VISIBLE);
			delete.setVisibility(View.VISIBLE);
			btnEdit.setVisibility(View.VISIBLE);
			huifuLinearLayout.setVisibility(View.GONE);
			current = "0";
			// Delete and edit stay visible only when the task's employee id matches the signed-in
			// employee from Header.
			if(!dynamic.getEmployeeId().equals(Header.getInstance(opcApplication).getEmployeeId())){
				delete.setVisibility(View.GONE);
				btnEdit.setVisibility(View.GONE);
			}
		} else if (statusCode != null && statusCode.equals("02")) {
			huibao.setVisibility(View.GONE);
			delete.setVisibility(View.VISIBLE);
			btnEdit.setVisibility(View.VISIBLE);
			if(!dynamic.getEmployeeId().equals(Header.getInstance(opcApplication).getEmployeeId())){
				delete.setVisibility(View.GONE);
				btnEdit.setVisibility(View.GONE);
			}
			renwu_LinearLayout.setVisibility(View.VISIBLE);
			huifuLinearLayout.setVisibility(View.GONE);
			current = "0";
		}
	}
	
	// 转述
	private void setReplyImages(List<Image> zsImages){
		// All four relay thumbnails are cleared and hidden first, so a reload with fewer images
		// leaves no stale pictures behind.
		zsone.setImageDrawable(null);
		zstwo.setImageDrawable(null);
		zsthree.setImageDrawable(null);
		zsfour.setImageDrawable(null);

		zsone.setVisibility(View.GONE);
		zstwo.setVisibility(View.GONE);
		zsthree.setVisibility(View.GONE);
		zsfour.setVisibility(View.GONE);
		
		// Images with a null URL are skipped without advancing index, so the next one fills the
		// slot, and images past the fourth are neither shown nor listed. Every visible view holds
		// the same urlLists object, so each ends up with all full-size URLs. For example, a URL
		// ending in /Mini/a.jpg is shown small and opened as /a.jpg.
		if (zsImages != null && zsImages.size() > 0) {
			int index = 0;
			List<String> urlLists = new ArrayList<String>();
			for (Image image : zsImages) {
				if (image.getUrl() != null) {
					if (index == 0) {
						zsone.setVisibility(View.VISIBLE);
						String urlone = baseUrl + image.getUrl();
						urlLists.add(urlone.replace("/Mini", ""));
						zsone.setTag(R.id.tag_url, urlone);
						zsone.setTag(R.id.tag_urls, urlLists);
						setzsImageHeight(zsone, urlone);
					}
					if (index == 1) {
						zstwo.setVisibility(View.VISIBLE);
						String urlone = baseUrl + image.getUrl();
						urlLists.add(urlone.replace("/Mini", ""));
						zstwo.setTag(R.id.tag_url, urlone);
						zstwo.setTag(R.id.tag_urls, urlLists);
						setzsImageHeight(zstwo, urlone);
					}
					if (index == 2) {
						zsthree.setVisibility(View.VISIBLE);
						String urlone = baseUrl + image.getUrl();
						urlLists.add(urlone.replace("/Mini", ""));
						zsthree.setTag(R.id.tag_url, urlone);
						zsthree.setTag(R.id.tag_urls, urlLists);
						setzsImageHeight(zsthree, urlone);
					}
					if (index == 3) {
						zsfour.setVisibility(View.VISIBLE);
						String urlone = baseUrl + image.getUrl();
						urlLists.add(urlone.replace("/Mini", ""));
						zsfour.setTag(R.id.tag_url, urlone);
						zsfour.setTag(R.id.tag_urls, urlLists);
						setzsImageHeight(zsfour, urlone);
					}
					index++;
				}
			}
		}
	}
	
	// 动态图片
	private void setImages(List<Image> images) {
		// Works the same way as setReplyImages, but for the task's own images, using params and
		// width.
		one.setImageDrawable(null);
		two.setImageDrawable(null);
		three.setImageDrawable(null);
		four.setImageDrawable(null);

		one.setVisibility(View.GONE);
		two.setVisibility(View.GONE);
		three.setVisibility(View.GONE);
		four.setVisibility(View.GONE);

		if (images != null && images.size() > 0) {
			int index = 0;
			List<String> urlLists = new ArrayList<String>();
			for (Image image : images) {
				if (image.getUrl() != null) {
					if (index == 0) {
						one.setVisibility(View.VISIBLE);
						String urlone = baseUrl + image.getUrl();
						urlLists.add(urlone.replace("/Mini", ""));
						one.setTag(R.id.tag_url, urlone);
						one.setTag(R.id.tag_urls, urlLists);
						setImageHeight(one, urlone);
					}
					if (index == 1) {
						two.setVisibility(View.VISIBLE);
						String urlone = baseUrl + image.getUrl();
						urlLists.add(urlone.replace("/Mini", ""));
						two.setTag(R.id.tag_url, urlone);
						two.setTag(R.id.tag_urls, urlLists);
						setImageHeight(two, urlone);
					}
					if (index == 2) {
						three.setVisibility(View.VISIBLE);
						String urlone = baseUrl + image.getUrl();
						urlLists.add(urlone.replace("/Mini", ""));
						three.setTag(R.id.tag_url, urlone);
						three.setTag(R.id.tag_urls, urlLists);
						setImageHeight(three, urlone);
					}
					if (index == 3) {
						four.setVisibility(View.VISIBLE);
						String urlone = baseUrl + image.getUrl();
						urlLists.add(urlone.replace("/Mini", ""));
						four.setTag(R.id.tag_url, urlone);
						four.setTag(R.id.tag_urls, urlLists);
						setImageHeight(four, urlone);
					}
					index++;
				}
			}
		}
	}

	/**
	 * Applies the square params, then asks AQuery for the image at width pixels with memory and
	 * file caching. The callback sets the bitmap only if the view's tag_url still matches, so a
	 * late response for an older URL cannot replace a newer picture. The tag must therefore be set
	 * before this call, as the setImages methods do.
	 */
	public void setImageHeight(final ImageView image, String url) {
		image.setLayoutParams(params);
		image.setScaleType(ImageView.ScaleType.CENTER);
		aq.id(image).image(url, true, true, width, 0, new BitmapAjaxCallback() {
			@Override
			protected void callback(String imageUrl, ImageView iv, Bitmap bm,
					AjaxStatus status) {
				if (imageUrl.equals(iv.getTag(R.id.tag_url))) {
					image.setImageBitmap(bm);
				}
			}
		});
	}
	
	/**
	 * Works the same way as setImageHeight, but with the relay thumbnail size zsparams and
	 * zswidth.
	 */
	public void setzsImageHeight(final ImageView image, String url) {
		image.setLayoutParams(zsparams);
		image.setScaleType(ImageView.ScaleType.CENTER);
		aq.id(image).image(url, true, true, zswidth, 0, new BitmapAjaxCallback() {
			@Override
			protected void callback(String imageUrl, ImageView iv, Bitmap bm,
					AjaxStatus status) {
				if (imageUrl.equals(iv.getTag(R.id.tag_url))) {
					image.setImageBitmap(bm);
				}
			}
		});
	}
	
	@Override
	public void setListenner() {
		// Every view registered here comes from findView, so that method must have run first.
		super.setListenner();
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		three.setOnClickListener(this);
		four.setOnClickListener(this);
		zsone.setOnClickListener(this);
		zstwo.setOnClickListener(this);
		zsthree.setOnClickListener(this);
		zsfour.setOnClickListener(this);
		
		send.setOnClickListener(this);
		
		huifu.setOnClickListener(this);
		huibao.setOnClickListener(this);
		delete.setOnClickListener(this);
		change.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		// listview下拉刷新
		listView.setXListViewListener(new XListView.IXListViewListener() {
			// 刷新
			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads the whole task through getData, including the reply
				// list.
				getData();
			}
			@Override
			public void onLoadMore() {
				
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs back() and returns false, so the default handling that would finish
		// the activity is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
