/*
 * Shows one task item fetched from the server by id: a scrolling header with the item's details,
 * up to four of its images and an optional forwarded reply with up to four images, then the list
 * of replies, with a bottom bar that is either a reply box or an edit toolbar. findView builds the
 * views and reads the screen metrics, which initDateFresh then needs to size the thumbnails, so
 * findView must run before initData. onResume and pull-to-refresh call getData, and its response
 * arrives in after(Object), which fills the header and sets statusCode, statusCode2 and typeCode.
 * onClick and back() read those fields later to choose the next screen. A posted reply goes
 * through its own callback and then calls getData again.
 */
package com.dortalio.opc.oa;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.opc.oa.adapter.ReplyAdapter;
import com.dortalio.opc.oa.leave.LeaveActivity;
import com.dortalio.opc.oa.leave.LeaveListActivity;
import com.dortalio.opc.oa.msg.OAMessageListActivity;
import com.dortalio.opc.oa.overtime.OverTimeActivity;
import com.dortalio.opc.oa.overtime.OverTimeListActivity;
import com.dortalio.opc.oa.share.ShareActivity;
import com.dortalio.opc.oa.share.ShareListActivity;
import com.dortalio.opc.oa.shenpi.ShenPiActivity;
import com.dortalio.opc.oa.shenpi.ShenPiListActivity;
import com.dortalio.opc.oa.trip.WorkOutActivity;
import com.dortalio.opc.oa.trip.WorkOutListActivity;
import com.dortalio.opc.oa.workrep.AuditMonthActivity;
import com.dortalio.opc.oa.workrep.AuditWeekActivity;
import com.dortalio.opc.oa.workrep.NoteAddActivity;
import com.dortalio.opc.oa.workrep.NoteListActivity;
import com.dortalio.opc.oa.workrep.WeekReportActivity;
import com.dortalio.opc.oa.workrep.WorkListActivity;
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
 * Serves as the LoadDataFromServer callback only for the detail fetch in getData; sendReply passes
 * an anonymous callback, so reply results never reach before() or after(Object) here.
 */
public class DynamicReplyActivity extends BaseActivityForOneButton implements
		LoadDataFromServer {
	/**
	 * Bound to this activity and used by setImageHeight and setzsImageHeight to load thumbnails
	 * asynchronously.
	 */
	final AQuery aq = new AQuery(this);
	/**
	 * Filled from intent extras in initDateFresh; dynamicId is sent with every request and passed
	 * on to other screens, and activity names the screen that back() returns to.
	 */
	String dynamicId,dynamicType,dynamicCode,activity;

	XListView listView;
	TextView name, docType, date, status, taskInfo;
	/**
	 * The status view's own text colours, saved before any setTextColor so after() can restore
	 * them when the alarm colour no longer applies.
	 */
	ColorStateList statusColors;
	TextView zsong, zsongInfo,zsongDate;
	/**
	 * one to four show the item's own images and zsone to zsfour show the forwarded reply's
	 * images; each row has exactly four slots.
	 */
	ImageView one, two, three, four,zsone,zstwo,zsthree,zsfour;
	TextView rcvInfo, readCount;
	ProgressBar bar;
	Button send,btnHuifu,btnEdit;
	LinearLayout huifuLinearLayout,toolbarLinearLayout,contentLinearLayout;//底部button
	EditText info;
	/**
	 * statusCode starts as the intent value and is replaced by the server value in after();
	 * statusCode2 and typeCode are only set there, so they stay null until the first response
	 * arrives.
	 */
	String statusCode,statusCode2,typeCode;

	CustomProgressDialog dialog;
	DynamicDao dao;

	LayoutInflater inflater;
	/**
	 * Square size and margins computed once in initDateFresh and shared by all four views of each
	 * row.
	 */
	LinearLayout.LayoutParams params,zsparams;
	DisplayMetrics dm;
	/**
	 * Thumbnail edge in pixels; the same number is also passed to AQuery as the target decode
	 * width.
	 */
	int width ,zswidth;
	LinearLayout zsong_LinearLayout,zinearLayout;
	/**
	 * Prefix read from the photourl string resource and placed in front of each image's relative
	 * URL.
	 */
	String baseUrl ;


	@Override
	public void findView() {
		setContentView(R.layout.oa_dynamic_reply);
		listView = (XListView) findViewById(R.id.dynamic_reply_listView);
		send = (Button) findViewById(R.id.dynamic_reply_send);
		btnHuifu=(Button) findViewById(R.id.dynamic_reply_huifu);
		btnEdit=(Button) findViewById(R.id.dynamic_reply_edit);
		info = (EditText) findViewById(R.id.dynamic_reply_msg);
		bar = (ProgressBar) findViewById(R.id.dynamic_reply_ProgressBar);

		inflater = LayoutInflater.from(getApplicationContext());
		// Inflated with no parent and then added with addHeaderView, so the details scroll
		// together with the replies.
		View header = inflater.inflate(R.layout.oa_dynamic_reply_header, null);
		name = (TextView) header
				.findViewById(R.id.dynamic_item_parent_Employee);
		docType = (TextView) header
				.findViewById(R.id.dynamic_item_parent_DocType);
		date = (TextView) header.findViewById(R.id.dynamic_item_parent_date);
		status = (TextView) header.findViewById(R.id.dynamic_item_parent_status);
		// Taken before anything recolours the view, so it holds the colours from the layout.
		statusColors = status.getTextColors();
		taskInfo = (TextView) header
				.findViewById(R.id.dynamic_item_parent_taskInfo);
		zsong = (TextView) header.findViewById(R.id.dynamic_item_parent_zsong);
		zsongInfo = (TextView) header
				.findViewById(R.id.dynamic_item_parent_zsong_info);
		zsongDate=(TextView) header
				.findViewById(R.id.dynamic_item_parent_zsong_date);
		one = (ImageView) header.findViewById(R.id.dynamic_item_parent_image_one);
		two = (ImageView) header.findViewById(R.id.dynamic_item_parent_image_two);
		three = (ImageView) header.findViewById(R.id.dynamic_item_parent_image_three);
		four = (ImageView) header.findViewById(R.id.dynamic_item_parent_image_four);
		rcvInfo = (TextView) header.findViewById(R.id.dynamic_item_parent_rcvInfo);
		readCount = (TextView) header
				.findViewById(R.id.dynamic_item_parent_readCount);
		zsone = (ImageView) header.findViewById(R.id.dynamic_item_parent_image_zsone);
		zstwo = (ImageView) header.findViewById(R.id.dynamic_item_parent_image_zstwo);
		zsthree = (ImageView) header.findViewById(R.id.dynamic_item_parent_image_zsthree);
		zsfour = (ImageView) header.findViewById(R.id.dynamic_item_parent_image_zsfour);
		zsong_LinearLayout=(LinearLayout) header.findViewById(R.id.dynamic_item_parent_zsimageLinearLayout);
		zinearLayout=(LinearLayout) header.findViewById(R.id.dynamic_item_parent_zsong_LinearLayout);
		
		huifuLinearLayout=(LinearLayout)findViewById(R.id.sendmsg_linear);
		toolbarLinearLayout=(LinearLayout)findViewById(R.id.dynamic_reply_LinearLayout);
		contentLinearLayout=(LinearLayout)findViewById(R.id.dynamic_reply_content);

		// Only pull-to-refresh is used: onLoadMore does nothing, and each response carries the
		// whole reply list.
		listView.setPullLoadEnable(false);

		listView.addHeaderView(header);
		dm=new DisplayMetrics();
		// initDateFresh divides dm.widthPixels to size thumbnails, so these metrics must be filled
		// before it runs.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		baseUrl=getString(R.string.photourl);
		
		super.findView();
	}

	@Override
	public void setListenner() {
		super.setListenner();
		
		// Each thumbnail goes to onClick, which reads the URL tags written by setImages and
		// setReplyImages.
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		three.setOnClickListener(this);
		four.setOnClickListener(this);
		
		zsone.setOnClickListener(this);
		zstwo.setOnClickListener(this);
		zsthree.setOnClickListener(this);
		zsfour.setOnClickListener(this);
		
		btnHuifu.setOnClickListener(this);
		btnEdit.setOnClickListener(this);

		send.setOnClickListener(this);
		// A pull re-requests the whole item; after(Object) then rebuilds the header and sets a new
		// adapter.
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				getData();
			}
			
			@Override
			public void onLoadMore() {
			}
		});
	}

	@Override
	public void initData() {
		super.initData();

		Intent intent = getIntent();
		initDateFresh(intent);
	}
	
	
	/**
	 * Shared by initData and onNewIntent so a reused instance picks up a new item's extras; it
	 * does not fetch, because onResume does that.
	 */
	private void initDateFresh(Intent intent){
		dynamicId = intent.getStringExtra("DynamicId");
		dynamicType = intent.getStringExtra("DynamicType");
		dynamicCode = intent.getStringExtra("DynamicCode");
		statusCode = intent.getStringExtra("StatusCode");
		activity = intent.getStringExtra("Activity");
		

		// Hidden by default so the label chosen below shows only once after() makes the button
		// visible from the server status; for example, code "02" gets the report label but stays
		// hidden until a response allows it.
		topButton.setVisibility(View.GONE);
		title.setText(dynamicType);
		if("01".equals(dynamicCode)){//工作交流
			topButton.setVisibility(View.GONE);
		}
		if("02".equals(dynamicCode)){//工作汇报
			topButton.setText(getResources().getString(R.string.oa_step_report));
		}
		if("03".equals(dynamicCode)){//工作审批
			topButton.setText(getResources().getString(R.string.oa_step_approve));
		}
		if("04".equals(dynamicCode)){//请假审批
			topButton.setText(getResources().getString(R.string.oa_step_approve));
		}
		if("06".equals(dynamicCode)){//出差审批
			topButton.setText(getResources().getString(R.string.oa_step_approve));
		}
		if("07".equals(dynamicCode)){//加班审批
			topButton.setText(getResources().getString(R.string.oa_step_approve));
		}
		// This code hides the button again right after setting its label.
		if("05".equals(dynamicCode)){//日程分享
			topButton.setText("分享");
			topButton.setVisibility(View.GONE);
		}
		if("10".equals(dynamicCode)){//工作日志
			topButton.setText(getResources().getString(R.string.oa_step_comment));
		}
		
		if("11".equals(dynamicCode)){//周工作总结
			topButton.setText(getResources().getString(R.string.oa_step_approve));
		}
		
		if("12".equals(dynamicCode)){//月工作总结
			topButton.setText(getResources().getString(R.string.oa_step_approve));
		}

		// Four thumbnails per row minus a fixed gap; on a 1080 px wide screen where 2 dip is 6 px:
		// 1080/4 = 270, minus 20 = 250, minus 6 = 244 px square, with integer division truncating.
		width =dm.widthPixels/4-20-DisplayUtil.dip2px(opcApplication, 2.0F);
		params = new LinearLayout.LayoutParams(width, width);//计算图片的宽 
		
		// Sizes the forwarded reply images in dip: 1080 px minus 100 is 980 px, about 326 dip at
		// density 3; a quarter of that minus 5 is about 76 dip, which is about 230 px.
		zswidth =DisplayUtil.dip2px(opcApplication, DisplayUtil.px2dip(opcApplication, dm.widthPixels-100)/4-5);
		zsparams = new LinearLayout.LayoutParams(zswidth, zswidth);//计算图片的宽 
		
		// The params objects are shared, so these 3 px margins on left, top and right apply to
		// every thumbnail in each row.
		params.setMargins(3, 3, 3, 0);
		zsparams.setMargins(3, 3, 3, 0);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		initDateFresh(intent);
	}

	/**
	 * Builds a Find request for taskserver keyed by the current dynamicId; this activity is the
	 * callback, so before() shows the dialog and after(Object) receives the response. The
	 * class-name string names the same type as the generic argument, so the two must change
	 * together.
	 */
	private void getData() {
		FindByIdRequest findByIdRequest = new FindByIdRequest();
		findByIdRequest.setId(dynamicId);
		findByIdRequest.setMethorName("Find");
		findByIdRequest.setServerName("taskserver");

		OpcLoadData<FindDynamicByIdResponse> loadData = new OpcLoadData<FindDynamicByIdResponse>(this,
				opcApplication, "com.dortalio.response.FindDynamicByIdResponse");
		loadData.execute(findByIdRequest);
	}
	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}
	
	
	/**
	 * Shows the reply box, hides the toolbar and anchors the content area above the reply box so
	 * the last replies stay visible.
	 */
	private void setReplyMsgUI(){
		huifuLinearLayout.setVisibility(View.VISIBLE);
		toolbarLinearLayout.setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLinearLayout.getLayoutParams();
		// The ABOVE rule is cleared first and then pointed at the bar that is now visible; if it
		// still pointed at the hidden bar, the content could reach under the visible one.
		lp.addRule(RelativeLayout.ABOVE,0);
		lp.addRule(RelativeLayout.ABOVE, huifuLinearLayout.getId());
		contentLinearLayout.setLayoutParams(lp); //令内容区的布局使用修改后的 LayoutParams

		// after() also calls this method on every refresh in reply mode, so each reload moves
		// focus to the input.
		info.setFocusable(true); 
		info.setFocusableInTouchMode(true); 
		info.requestFocus(); 
		info.requestFocusFromTouch();
	}
	/**
	 * Mirror of setReplyMsgUI: the toolbar is shown and becomes the content area's anchor.
	 */
	private void setToolbarUI(){
		huifuLinearLayout.setVisibility(View.GONE);
		toolbarLinearLayout.setVisibility(View.VISIBLE);
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLinearLayout.getLayoutParams();
		lp.addRule(RelativeLayout.ABOVE,0);
		lp.addRule(RelativeLayout.ABOVE, toolbarLinearLayout.getId());
		contentLinearLayout.setLayoutParams(lp); //令内容区的布局使用修改后的 LayoutParams
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Picks the next screen from the intent's dynamicCode. For "11" and "12", statusCode2 from
		// the last response decides: for example, "12" with statusCode2 "02" opens
		// WeekReportActivity, and any other value opens AuditMonthActivity. Id, type, code and the
		// caller's name go along as extras, and finish() removes this screen from the back stack.
		case R.id.top_one_button_ok:{
			Intent intent=null;
			if("03".equals(dynamicCode)){//工作审批
				intent=new Intent(this,DynamicCommitApproveActivity.class);
			}else if("04".equals(dynamicCode)){//请假审批
				intent=new Intent(this,DynamicCommitApproveActivity.class);
			}else if("06".equals(dynamicCode)){//出差审批
				intent=new Intent(this,DynamicCommitApproveActivity.class);
			}else if("07".equals(dynamicCode)){//加班审批
				intent=new Intent(this,DynamicCommitApproveActivity.class);
			}else if("11".equals(dynamicCode)){//周工作审批
				if(statusCode2 != null && statusCode2.equals("02")){
					intent=new Intent(this,WeekReportActivity.class);
				}else{
					intent=new Intent(this,AuditWeekActivity.class);
				}
			}else if("12".equals(dynamicCode)){//月工作审批
				if(statusCode2 != null && statusCode2.equals("02")){
					intent=new Intent(this,WeekReportActivity.class);
				}else{
					intent=new Intent(this,AuditMonthActivity.class);
				}
			}else{
				intent=new Intent(this,DynamicCommitActivity.class);
			}
			intent.putExtra("DynamicId", dynamicId);
			intent.putExtra("DynamicType", dynamicType);
			intent.putExtra("DynamicCode", dynamicCode);
			intent.putExtra("PreActivity", activity);
			
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
			break;
		}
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
		case R.id.dynamic_item_son_image_ryfour:{
			// Both tags are set in setImages and setReplyImages: tag_url holds the thumbnail URL
			// and tag_urls holds the row's shared list of full-size URLs, which has "/Mini"
			// removed.
			String smallUrl=(String)v.getTag(R.id.tag_url);
			List<String> urlLists=(List<String>)v.getTag(R.id.tag_urls);
			Intent intentImg=new Intent(this,DynamicBigImgActivity.class);
			intentImg.putExtra("smallUrl", smallUrl);
			// The cast holds for tags written by the two image setters, because both store an
			// ArrayList.
			intentImg.putStringArrayListExtra("urlLists", (ArrayList<String>) urlLists);
			startActivity(intentImg);
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			break;
		}
		
		case R.id.dynamic_reply_send:
			sendReply();
			break;
		case R.id.dynamic_reply_huifu:
			setReplyMsgUI();
			break;
		// Chooses the edit screen by typeCode from the last server response rather than the intent
		// code, and passes only the id. A type code with no branch does nothing, and this screen
		// stays open.
		case R.id.dynamic_reply_edit:{
			Intent intentEdit=null;
			if(typeCode.equals("10")){
				intentEdit=new Intent(this,NoteAddActivity.class);
				intentEdit.putExtra("DynamicId", dynamicId);
				startActivity(intentEdit);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();
			}else if(typeCode.equals("04")){//请假
				intentEdit=new Intent(this,LeaveActivity.class);
				intentEdit.putExtra("DynamicId", dynamicId);
				startActivity(intentEdit);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();
			}else if(typeCode.equals("03")){//审批
				intentEdit=new Intent(this,ShenPiActivity.class);
				intentEdit.putExtra("DynamicId", dynamicId);
				startActivity(intentEdit);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();
			}else if(typeCode.equals("06")){//出差
				intentEdit=new Intent(this,WorkOutActivity.class);
				intentEdit.putExtra("DynamicId", dynamicId);
				startActivity(intentEdit);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();
			}else if(typeCode.equals("07")){//加班
				intentEdit=new Intent(this,OverTimeActivity.class);
				intentEdit.putExtra("DynamicId", dynamicId);
				startActivity(intentEdit);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();
			}else if(typeCode.equals("05")){
				intentEdit=new Intent(this,ShareActivity.class);
				intentEdit.putExtra("DynamicId", dynamicId);
				startActivity(intentEdit);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();
			}
			
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Returns to the list named by the Activity extra and passes the id, statusCode2 and the
	 * status text as shown, so that list can update its row; WorkListActivity also gets the
	 * document type. With no caller named, it opens MessageMain or MainActivity according to
	 * opcApplication.currentActivity, marked NeedRefresh. Every path finishes this screen.
	 */
	private void back(){
		if(activity!=null){
			Intent intent_= null;
			if(activity.equals("NoteListActivity")){//考勤日志
				intent_=new Intent(this, NoteListActivity.class);
			}else if(activity.equals("LeaveListActivity")){//请假
				intent_=new Intent(this, LeaveListActivity.class);
			}else if(activity.equals("WorkListActivity")){//周、月工作总结
				intent_=new Intent(this, WorkListActivity.class);
				intent_.putExtra("DocType", dynamicType);
			}else if(activity.equals("ShenPiListActivity")){//审批
				intent_=new Intent(this, ShenPiListActivity.class);
			}else if(activity.equals("OAMessageListActivity")){//消息
				intent_=new Intent(this, OAMessageListActivity.class);
			}else if(activity.equals("ShareListActivity")){//分享
				intent_=new Intent(this, ShareListActivity.class);
			}else if(activity.equals("OverTimeListActivity")){//加班
				intent_=new Intent(this, OverTimeListActivity.class);
			}else if(activity.equals("WorkOutListActivity")){//出差
				intent_=new Intent(this, WorkOutListActivity.class);
			}
			intent_.putExtra("TaskId", dynamicId);
			intent_.putExtra("StatusCode", statusCode2);
			// Reads the status text on screen, which is the server value once a response has
			// arrived.
			intent_.putExtra("Status", status.getText().toString());
			startActivity(intent_);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
		}else{
			if(opcApplication.currentActivity!=null){
				Intent intent;
				if(opcApplication.currentActivity.equals("MessageMain")){
					intent = new Intent(this, MessageMain.class);
					intent.putExtra("Activity", "NeedRefresh");
				}else{
					intent = new Intent(this, MainActivity.class);
					intent.putExtra("Activity", "NeedRefresh");
				}
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();
			}else{
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("Activity", "NeedRefresh");
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();
			}
		}
		
	}

	/**
	 * Input that is blank after trimming shows a toast built from the not_null format and the
	 * reply label; otherwise the untrimmed text is sent as a type "2" Reply on the current task.
	 */
	private void sendReply() {
		if (info.getText().toString().trim().equals("")) {
			showToast(String.format(getResources().getString(R.string.not_null), getResources().getString(R.string.oa_step_reply)));
		} else {
			ReplyRequest replyRequest = new ReplyRequest();
			replyRequest.setReply(info.getText().toString());
			replyRequest.setTaskId(dynamicId);
			replyRequest.setMethorName("Reply");
			replyRequest.setType("2");
			replyRequest.setServerName("taskserver");

			OpcLoadData<SaveResponse> loadData = new OpcLoadData<SaveResponse>(
					new LoadDataFromServer<SaveResponse>() {

						// Clears the input and swaps the send button for the spinner while the
						// request runs.
						@Override
						public void before() {
							info.setText("");
							bar.setVisibility(View.VISIBLE);
							send.setVisibility(View.GONE);
						}

						@Override
						public void after(SaveResponse t) {
							bar.setVisibility(View.GONE);
							send.setVisibility(View.VISIBLE);
							if (t!=null) {
								isNeedUpdate=true;
								getData();
							}
						}

					}, opcApplication, "com.dortalio.response.SaveResponse");
			loadData.execute(replyRequest);
		}

	}

	/**
	 * Shows the progress dialog only for the first detail load; later refreshes load without it.
	 */
	boolean isFirst = true;

	@Override
	public void before() {
		// Created once and reused for every later fetch.
		if (dialog == null) {
			dialog = new CustomProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.waiting));
		}
		if (isFirst)
			dialog.show();
		isFirst = false;

	}

	/**
	 * True at start and after each successful reply; it allows one local save of the fetched item
	 * per such event.
	 */
	boolean isNeedUpdate=true;
	@Override
	public void after(Object t) {
		if (dialog.isShowing())
			dialog.dismiss();

		// On a null response nothing is changed, and the screen keeps its previous contents.
		if(t!=null){
			final FindDynamicByIdResponse response = (FindDynamicByIdResponse) t;
			final Dynamic dynamic = response.getResult();
			List<Reply> replyList = dynamic.getReply();

			name.setText(dynamic.getEmployee());
			docType.setText(dynamic.getDocType());
			date.setText(AllDate.formatDataByTimeStr(dynamic.getCreatedOn()));
			status.setText(dynamic.getStatus());
			
			// These replace the intent's statusCode and give statusCode2 and typeCode their
			// values, which onClick and back() read later.
			statusCode = dynamic.getStatusCode();
			statusCode2=dynamic.getStatusCode2();
			typeCode = dynamic.getTypeCode();
			
			// For types "11" and "12", the button is shown only when the current employee is the
			// recipient and statusCode2 is "01" (approve label) or "02" (report label); otherwise
			// it keeps its current visibility. For other types it is shown when statusCode is null
			// or "01", so "04" hides it.
			if(dynamic.getTypeCode().equals("11") || dynamic.getTypeCode().equals("12")){
				
				if("01".equals(statusCode2) && Header.getInstance(opcApplication).getEmployeeId().equals(dynamic.getRcvPsnId())){
					topButton.setVisibility(View.VISIBLE);
					topButton.setText(getResources().getString(R.string.oa_step_approve));
				}
				if("02".equals(statusCode2) && Header.getInstance(opcApplication).getEmployeeId().equals(dynamic.getRcvPsnId())){
					topButton.setVisibility(View.VISIBLE);
					topButton.setText(getResources().getString(R.string.oa_step_report));
				}
			}else{
				if(statusCode!=null && !statusCode.equals("01")){
					topButton.setVisibility(View.GONE);
				}else{
					topButton.setVisibility(View.VISIBLE);
				}
			}
			
			taskInfo.setText(dynamic.getTaskInfo());
			String rcvInfoStr=dynamic.getRcvInfo();
			
			// The recipient line is shown only for non-null, non-empty text.
			if (rcvInfoStr != null&&!rcvInfoStr.equals("")) {
				rcvInfo.setText(rcvInfoStr);
				rcvInfo.setVisibility(View.VISIBLE);
			}else{
				rcvInfo.setVisibility(View.GONE);
			}
			
			readCount.setText(response.getResult().getReadCount());
			RcvReply reply=response.getResult().getRcvReply();
			// A forwarded reply shows its block with text, author, date and images; without one
			// the whole block is hidden.
			if(reply!=null){
				zinearLayout.setVisibility(View.VISIBLE);
				zsongInfo.setText(reply.getReply());
				zsong.setText(reply.getEmployee()+":");
				zsongDate.setText(reply.getCreatedOn());
				setReplyImages(reply.getImage());
			}else{
				zinearLayout.setVisibility(View.GONE);
			}
			
			// IsAlarm "01" paints the status red; any other value puts back the saved colours,
			// because the same view is reused across refreshes.
			if("01".equals(response.getResult().getIsAlarm())){
				status.setTextColor(getResources().getColor(R.color.red));
			}else{
				status.setTextColor(statusColors);
			}
			setImages(response.getResult().getImage());

			// A new adapter is set on each response. The header sits at list position 0, so
			// setSelection(count) lands on the last reply: with 3 replies, position 3 is the third
			// reply.
			ReplyAdapter adapter = new ReplyAdapter(this, replyList);
			listView.setAdapter(adapter);
			listView.setSelection(adapter.getCount());
			listView.onUpDate();
			
			// The flag is cleared before the thread starts, so later refreshes skip the write
			// until a reply succeeds; the DAO is created lazily inside the thread and the database
			// write stays off the UI thread.
			if(isNeedUpdate){
				isNeedUpdate=false;
				new Thread(){
					public void run() {
						if(dao==null){
							dao=new DynamicDao(opcApplication);
						}
						
						dao.updateDynamic(dynamic,Header.getInstance(opcApplication).getEmployeeId());
					};
				}.start();
				
			}
			// For these types: statusCode "04" hides both bars, "00" with statusCode2 other than
			// "03" shows the reply box, the creator gets the toolbar, and everyone else gets the
			// reply box; for example, statusCode "01" viewed by its creator shows the toolbar.
			if(typeCode.equals("02")
					||typeCode.equals("03")
					||typeCode.equals("04")
					||typeCode.equals("06")
					||typeCode.equals("10")
					||typeCode.equals("07")
					)
				{
				if("04".equals(statusCode)){//已提交
					
					huifuLinearLayout.setVisibility(View.GONE);
					toolbarLinearLayout.setVisibility(View.GONE);
				}else if("00".equals(statusCode) && !"03".equals(statusCode2)){//编辑
					setReplyMsgUI();
				}else if(dynamic.getEmployeeId().equals(Header.getInstance(opcApplication).getEmployeeId())){//创建者
					setToolbarUI();
				}else{//审批和汇报的时候
					setReplyMsgUI();
				}
				
			}else if(typeCode.equals("05")){
				if(dynamic.getEmployeeId().equals(Header.getInstance(opcApplication).getEmployeeId())){
					setToolbarUI();
				}else{
					setReplyMsgUI();
				}
			}else{
				setReplyMsgUI();
			}

		}
	}
	
	/**
	 * Clears and hides all four slots, then fills them in order with entries whose URL is
	 * non-null; null entries use no slot, and entries past the fourth are ignored. Each view gets
	 * its own thumbnail tag and a reference to one shared list that keeps growing, so a tap on any
	 * slot sees every full-size URL. For example, [a, null, b] fills zsone with a and zstwo with
	 * b, and the list holds both.
	 */
	private void setReplyImages(List<Image> zsImages){
		zsone.setImageDrawable(null);
		zstwo.setImageDrawable(null);
		zsthree.setImageDrawable(null);
		zsfour.setImageDrawable(null);
		zsone.setVisibility(View.GONE);
		zstwo.setVisibility(View.GONE);
		zsthree.setVisibility(View.GONE);
		zsfour.setVisibility(View.GONE);
		if (zsImages != null&&zsImages.size()>0)  {
			int index=0;
			String urlone="";
			List<String> urlLists=new ArrayList<String>();
			for (Image image : zsImages) {
				if (image.getUrl() != null ) {
					if(index==0){
						zsone.setVisibility(View.VISIBLE);
						urlone =baseUrl+ image.getUrl();
						urlLists.add(urlone.replace("/Mini", ""));
						zsone.setTag(R.id.tag_url,urlone);
						zsone.setTag(R.id.tag_urls,urlLists);
						setzsImageHeight(zsone, urlone);
					}
					if(index==1){
						zstwo.setVisibility(View.VISIBLE);
						urlone =baseUrl+ image.getUrl();
						urlLists.add(urlone.replace("/Mini", ""));
						zstwo.setTag(R.id.tag_url,urlone);
						zstwo.setTag(R.id.tag_urls,urlLists);
						setzsImageHeight(zstwo, urlone);
					}
					if(index==2){
						zsthree.setVisibility(View.VISIBLE);
						urlone =baseUrl+ image.getUrl();
						urlLists.add(urlone.replace("/Mini", ""));
						zsthree.setTag(R.id.tag_url,urlone);
						zsthree.setTag(R.id.tag_urls,urlLists);
						setzsImageHeight(zsthree, urlone);
					}
					if(index==3){
						zsfour.setVisibility(View.VISIBLE);
						urlone =baseUrl+ image.getUrl();
						urlLists.add(urlone.replace("/Mini", ""));
						zsfour.setTag(R.id.tag_url,urlone);
						zsfour.setTag(R.id.tag_urls,urlLists);
						setzsImageHeight(zsfour, urlone);
					}
					index++;
				}
			}

		}
	}
	/**
	 * Works the same way as setReplyImages for the item's own images, sized by setImageHeight.
	 */
	private void setImages(List<Image> images){
		one.setImageDrawable(null);
		two.setImageDrawable(null);
		three.setImageDrawable(null);
		four.setImageDrawable(null);
		one.setVisibility(View.GONE);
		two.setVisibility(View.GONE);
		three.setVisibility(View.GONE);
		four.setVisibility(View.GONE);
		if (images != null&&images.size()>0) {
			int index=0;
			String urlone="";
			List<String> urlLists=new ArrayList<String>();
			for (Image image : images) {
				if (image.getUrl() != null ) {
					if(index==0){
						one.setVisibility(View.VISIBLE);
						urlone =baseUrl+ image.getUrl();
						urlLists.add(urlone.replace("/Mini", ""));
						one.setTag(R.id.tag_url,urlone);
						one.setTag(R.id.tag_urls,urlLists);
						setImageHeight(one, urlone);
					}
					if(index==1){
						two.setVisibility(View.VISIBLE);
						urlone =baseUrl+ image.getUrl();
						urlLists.add(urlone.replace("/Mini", ""));
						two.setTag(R.id.tag_url,urlone);
						two.setTag(R.id.tag_urls,urlLists);
						setImageHeight(two, urlone);
					}
					if(index==2){
						three.setVisibility(View.VISIBLE);
						urlone =baseUrl+ image.getUrl();
						urlLists.add(urlone.replace("/Mini", ""));
						three.setTag(R.id.tag_url,urlone);
						three.setTag(R.id.tag_urls,urlLists);
						setImageHeight(three, urlone);
					}
					if(index==3){
						four.setVisibility(View.VISIBLE);
						urlone =baseUrl+ image.getUrl();
						urlLists.add(urlone.replace("/Mini", ""));
						four.setTag(R.id.tag_url,urlone);
						four.setTag(R.id.tag_urls,urlLists);
						setImageHeight(four, urlone);
					}
					index++;
				}
			}

		}
	}
	/**
	 * Applies the shared square params and asks AQuery for the URL with memory and file caching,
	 * the target width, and no fallback image. The callback sets the bitmap only if the view's
	 * tag_url still equals this URL, so a slow download from an earlier refresh cannot replace a
	 * newer image.
	 */
	public void setImageHeight(final ImageView image, final String url) {
		image.setLayoutParams(params);
		image.setScaleType(ImageView.ScaleType.CENTER);
		aq.id(image).image(url,true,true,width,0,new BitmapAjaxCallback(){
			protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
				if(url.equals(iv.getTag(R.id.tag_url))){
					image.setImageBitmap(bm);
				}
			}
		});
	}
	/**
	 * Same as setImageHeight, but uses the forwarded reply sizes zsparams and zswidth.
	 */
	public void setzsImageHeight(final ImageView image, final String url) {
		image.setLayoutParams(zsparams);
		image.setScaleType(ImageView.ScaleType.CENTER);
		aq.id(image).image(url,true,true,zswidth,0,new BitmapAjaxCallback(){
			protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
				if(url.equals(iv.getTag(R.id.tag_url))){
					image.setImageBitmap(bm);
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b=false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			back();
		}else{
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
}
