/*
 * Shows one dynamic item loaded by id from the task server: its header fields, up to four attached
 * images, an optional annotation block with its own images, and the list of replies. The user can
 * also post a reply or open approve, report or edit screens from here. findView builds the views
 * and list header, initData and onNewIntent copy intent extras into fields and size the image
 * layouts, and onResume calls getData, whose request calls back before and after on this activity.
 * after() overwrites statusCode and sets statusCode2 and typeCode, which onClick and back read
 * later, so those branches rely on a finished load. The back key and the back button both go
 * through back(), which starts another screen and finishes this one.
 */
package com.dortalio.opc.message;

import android.app.ProgressDialog;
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
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.dortalio.dao.DynamicDao;
import com.dortalio.entity.Header;
import com.dortalio.entity.RcvReply;
import com.dortalio.entity.Reply;
import com.dortalio.myview.XListView;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.opc.message.adapter.ReplyAdapter;
import com.dortalio.opc.office.AuditMonthActivity;
import com.dortalio.opc.office.AuditWeekActivity;
import com.dortalio.opc.office.LeaveListActivity;
import com.dortalio.opc.office.MessageListActivity;
import com.dortalio.opc.office.NoteActivity;
import com.dortalio.opc.office.NoteAddActivity;
import com.dortalio.opc.office.OfficeNavActivity;
import com.dortalio.opc.office.ShareListActivity;
import com.dortalio.opc.office.ShenPiListActivity;
import com.dortalio.opc.office.WeekReportActivity;
import com.dortalio.opc.office.WorkListActivity;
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

import java.util.List;

/**
 * Acts as the LoadDataFromServer callback only for getData; sendReply passes its own anonymous
 * callback, so reply posts never reach before or after here.
 */
public class DynamicReplyActivity extends BaseActivityForOneButton implements LoadDataFromServer{

	XListView listView;
	Button send;
	Button btnHuifu;
	Button btnEdit;
	EditText info;
	LayoutInflater inflater;
	ProgressDialog dialog;
	ProgressBar bar;
	DynamicDao dao;
	
	/**
	 * One AQuery serves both image loaders; each call retargets it with id(image) before loading.
	 */
	final AQuery aq = new AQuery(this);
	/**
	 * Only the first load shows the progress dialog; later reloads from resume, pull refresh or a
	 * sent reply run without it.
	 */
	boolean isFirst=true;
	
	TextView name;
	TextView docType;
	TextView date;
	TextView status;
	TextView taskInfo;
	ColorStateList statusColors;
	
	TextView rcvInfo;
	TextView readCount;
	
	
	
	ImageView zsone;
	ImageView zstwo;
	ImageView zsthree;
	ImageView zsfour;
	/**
	 * Container of the whole annotation block; after() shows it only when the response carries an
	 * RcvReply.
	 */
	LinearLayout zinearLayout;
	
	
	TextView zsong;
	TextView zsongInfo;
	TextView zsongDate;
	
	
	ImageView one;
	ImageView two;
	ImageView three;
	ImageView four;
	//拼接URL
	String baseUrl; 
	//传过来的操作信息
	String dynamicId;
	String dynamicType;
	String dynamicCode;
	/**
	 * Starts as the intent's StatusCode, then after() replaces it with the server value.
	 */
	String statusCode;
	/**
	 * Null until the first load completes; after() sets it, and onClick and back read it.
	 */
	String statusCode2;
	String activity;
	/**
	 * Set only by after(), from the server's type code, and used for the edit and layout choices.
	 */
	String typeCode;

	//动态实例化LinearLayout
	LinearLayout.LayoutParams params;
	/**
	 * Side of each main image in pixels: a quarter of the screen width, minus 20, minus dip2px of
	 * 2. If dip2px returns 6, a 1080 px screen gives 270 - 20 - 6 = 244.
	 */
	int width;
	//收件窗体宽度
	LinearLayout.LayoutParams zsparams;
	/**
	 * Side of each annotation image: 100 px off the screen width, converted with px2dip, divided
	 * by four in integers, less 5, then converted back with dip2px.
	 */
	int zswidth;
	
	LinearLayout zsong_LinearLayout;
	LinearLayout huifuLinearLayout;
	
	LinearLayout toolbarLinearLayout;
	/**
	 * Filled in findView; initDateFresh reads widthPixels from it, so findView must run first.
	 */
	DisplayMetrics dm;
	@Override
	public void findView() {
		// The activity layout holds the list plus the reply bar and toolbar; the item details come
		// from a separate header layout.
		setContentView(R.layout.activity_dynamic_reply);
		listView = (XListView)findViewById(R.id.dynamic_reply_listView);
		send = (Button)findViewById(R.id.dynamic_reply_send);
		
		btnHuifu = (Button)findViewById(R.id.dynamic_reply_huifu);
		btnEdit = (Button) findViewById(R.id.dynamic_reply_edit);
		
		info = (EditText)findViewById(R.id.dynamic_reply_msg);
		bar = (ProgressBar)findViewById(R.id.dynamic_reply_ProgressBar);
		
		inflater = LayoutInflater.from(getApplicationContext());
		// Inflated with no parent and added as the list header below, so the item details scroll
		// together with the replies.
		View header = inflater.inflate(R.layout.activity_dynamic_reply_header,null);
		
		name = (TextView)header.findViewById(R.id.dynamic_item_parent_Employee);
		docType = (TextView)header.findViewById(R.id.dynamic_item_parent_DocType);
		date = (TextView)header.findViewById(R.id.dynamic_item_parent_date);
		status = (TextView)header.findViewById(R.id.dynamic_item_parent_status);
		// Keeps the status text's default colours so after() can restore them once the alarm red
		// is no longer needed.
		statusColors = status.getTextColors();
		taskInfo =(TextView)header.findViewById(R.id.dynamic_item_parent_taskInfo);
		
		zsong = (TextView)header.findViewById(R.id.dynamic_item_parent_zsong);
		zsongInfo = (TextView)header.findViewById(R.id.dynamic_item_parent_zsong_info);
		zsongDate = (TextView)header.findViewById(R.id.dynamic_item_parent_zsong_date);
		
		one = (ImageView)header.findViewById(R.id.dynamic_item_parent_image_one);
		two = (ImageView)header.findViewById(R.id.dynamic_item_parent_image_two);
		three = (ImageView)header.findViewById(R.id.dynamic_item_parent_image_three);
		four = (ImageView)header.findViewById(R.id.dynamic_item_parent_image_four);
		
		rcvInfo = (TextView)header.findViewById(R.id.dynamic_item_parent_rcvInfo);
		readCount = (TextView)header.findViewById(R.id.dynamic_item_parent_readCount);
		
		zsone = (ImageView)header.findViewById(R.id.dynamic_item_parent_image_zsone);
		zstwo = (ImageView)header.findViewById(R.id.dynamic_item_parent_image_zstwo);
		zsthree = (ImageView)header.findViewById(R.id.dynamic_item_parent_image_zsthree);
		zsfour = (ImageView)header.findViewById(R.id.dynamic_item_parent_image_zsfour);
		
		zsong_LinearLayout =(LinearLayout)header.findViewById(R.id.dynamic_item_parent_zsimageLinearLayout);
		zinearLayout = (LinearLayout)header.findViewById(R.id.dynamic_item_parent_zsong_LinearLayout);
		
		// Both bars belong to the activity layout, not the header; after() shows at most one of
		// them.
		huifuLinearLayout = (LinearLayout)findViewById(R.id.sendmsg_linear);
		
		toolbarLinearLayout = (LinearLayout)findViewById(R.id.dynamic_reply_LinearLayout);
		
		// Only pull to refresh is used; load more is off and onLoadMore does nothing.
		listView.setPullLoadEnable(false);
		listView.addHeaderView(header);
		
		dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        
		baseUrl = getString(R.string.photourl);
		// Called last, after this class has set the content view and read the screen metrics.
		super.findView();
	}

	@Override
	public void setListenner() {
		super.setListenner();
		// Every image view routes to onClick, which opens the URL stored in its tag.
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
		
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A pull refresh repeats the same by-id request, which lands in after() again.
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
	 * Reads the extras and presets the top button label for the dynamic code. It also recomputes
	 * both image sizes from dm.
	 */
	private void initDateFresh(Intent intent){
		dynamicId = intent.getStringExtra("DynamicId");
		dynamicType = intent.getStringExtra("DynamicType");
		dynamicCode = intent.getStringExtra("DynamicCode");
		statusCode = intent.getStringExtra("StatusCode");
		activity = intent.getStringExtra("Activity");
	
		
		// Hidden up front; after() alone decides whether it shows, so the labels set here are seen
		// only after a load. Codes not listed keep whatever label the button already had.
		topButton.setVisibility(View.GONE);
		title.setText(dynamicType);
		if("01".equals(dynamicCode)){
			topButton.setVisibility(View.GONE);
		}
		if("02".equals(dynamicCode)){
			topButton.setText("汇报");
		}
		if("03".equals(dynamicCode)){
			topButton.setText("批复");//申批
		}
		if("04".equals(dynamicCode)){
			topButton.setText("批复");//申假
		}
		if("06".equals(dynamicCode)){
			topButton.setText("批复");//外出
		}
		if("05".equals(dynamicCode)){
			topButton.setText("分享");//分享
			topButton.setVisibility(View.GONE);
		}
		if("10".equals(dynamicCode)){
			topButton.setText("点评");//备忘录点评
		}
		if("11".equals(dynamicCode)){
			topButton.setText("批复");//点评周报
		}
		if("12".equals(dynamicCode)){
			topButton.setText("批复");//点评月报
		}
		// Integer pixel arithmetic; all four main images share this one params object.
		width = (dm.widthPixels/4)-20-DisplayUtil.dip2px(opcApplication, 2);
		params =new LinearLayout.LayoutParams(width,width);
		
		zswidth = DisplayUtil.dip2px(opcApplication, (DisplayUtil.px2dip(opcApplication, dm.widthPixels-100)/4-5));
		zsparams = new LinearLayout.LayoutParams(zswidth,zswidth);
		
		// 3 px on left, top and right with no bottom margin, for both image sizes.
		params.setMargins(3, 3, 3, 0);
		zsparams.setMargins(3, 3, 3, 0);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initDateFresh(intent);
	} 

	/**
	 * Passes this activity as callback. The class-name string must match FindDynamicByIdResponse,
	 * because after() casts the result to that type.
	 */
	private void getData(){
		FindByIdRequest request = new FindByIdRequest();
		request.setId(dynamicId);
		request.setMethorName("Find");
		request.setServerName("taskserver");
		new OpcLoadData<FindDynamicByIdResponse>(this,opcApplication,"com.dortalio.response.FindDynamicByIdResponse").execute(request);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Chooses the target screen from the intent's dynamicCode. Codes 11 and 12 also check
		// statusCode2 from the last load: "02" leads to WeekReportActivity for both, and anything
		// else leads to the week or month audit screen.
		case R.id.top_one_button__ok:
			Intent intent;
			if("03".equals(dynamicCode) || "04".equals(dynamicCode) || "06".equals(dynamicCode)){
				intent = new Intent(this,DynamicApproveCommitActivity.class);
			}else if("11".equals(dynamicCode)){
				if(statusCode2 != null && statusCode2.equals("02")){
					intent = new Intent(this,WeekReportActivity.class);
				}else{
					intent = new Intent(this,AuditWeekActivity.class);
				}
			}else if("12".equals(dynamicCode)){
				if(statusCode2 != null && statusCode2.equals("02")){
					intent = new Intent(this,WeekReportActivity.class);
				}else{
					intent = new Intent(this,AuditMonthActivity.class);
				}
			}else{
				intent = new Intent(this,DynamicReplyCommitActivity.class);
			}
			intent.putExtra("DynamicId", dynamicId);
			intent.putExtra("DynamicType", dynamicType);
			intent.putExtra("DynamicCode", dynamicCode);
			intent.putExtra("PreActivity", activity);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			// This screen is finished, so returning from the target does not land back here.
			finish();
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
				// The tag holds the full URL that setImages or setReplyImages stored before
				// loading.
				String url = (String)v.getTag();
				Intent intentImg = new Intent(this,DynamicBigImgActivity.class);
				intentImg.putExtra("Url",url);
				startActivity(intentImg);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
		case R.id.dynamic_reply_send:
				sendReply();
				break;
		
		case R.id.dynamic_reply_huifu:
			
				// Swaps the owner toolbar for the reply input bar.
				huifuLinearLayout.setVisibility(View.VISIBLE);
				toolbarLinearLayout.setVisibility(View.GONE);
				break;
		case R.id.dynamic_reply_edit:
				// Routes by the server's typeCode, not the intent's dynamicCode. Each branch
				// passes only DynamicId, and codes not listed do nothing.
				if (typeCode.equals("10")) {
					Intent intentEdit = new Intent(this, NoteAddActivity.class);
					intentEdit.putExtra("DynamicId", dynamicId);
					startActivity(intentEdit);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					finish();
				} else if (typeCode.equals("04")) {
					Intent intentEdit = new Intent(this, SendLeaveActivity.class);
					intentEdit.putExtra("DynamicId", dynamicId);
					startActivity(intentEdit);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					finish();
				} else if (typeCode.equals("03")) {
					Intent intentEdit = new Intent(this, ShenPiActivity.class);
					intentEdit.putExtra("DynamicId", dynamicId);
					startActivity(intentEdit);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					finish();
				} else if (typeCode.equals("06")) {
					Intent intentEdit = new Intent(this, SendWorkOutActivity.class);
					intentEdit.putExtra("DynamicId", dynamicId);
					startActivity(intentEdit);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					finish();
				} else if (typeCode.equals("05")) {
					Intent intentEdit = new Intent(this, SendShareActivity.class);
					intentEdit.putExtra("DynamicId", dynamicId);
					startActivity(intentEdit);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					finish();
				}
			break;
		case R.id.top_one_button_back:
			back();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns to the list screen named by the Activity extra. It passes TaskId, the status code
	 * and the status text as currently shown. Without that extra it falls back to
	 * opcApplication.currentActivity, and to MainActivity with NeedRefresh when that is null or
	 * unmatched.
	 */
	private void back(){
		if(activity != null){
			Intent intent_ = null;
			if(activity.equals("NoteActivity")){
				intent_ = new Intent(this,NoteActivity.class);
			}else if(activity.equals("LeaveListActivity")){
				intent_ = new Intent(this,LeaveListActivity.class);
			}else if(activity.equals("WorkListActivity")){
				intent_ = new Intent(this,WorkListActivity.class);
				// Only WorkListActivity also gets DocType, the title label from the intent.
				intent_.putExtra("DocType", dynamicType);
			}else if(activity.equals("ShenPiListActivity")){
				intent_ = new Intent(this,ShenPiListActivity.class);
			}else if(activity.equals("MessageListActivity")){
				intent_ = new Intent(this,MessageListActivity.class);
			}else if(activity.equals("ShareListActivity")){
				intent_ = new Intent(this,ShareListActivity.class);
			}
			intent_.putExtra("TaskId", dynamicId);
			// The "StatusCode" extra carries statusCode2, not statusCode.
			intent_.putExtra("StatusCode", statusCode2);
			intent_.putExtra("Status", status.getText().toString());
			startActivity(intent_);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
			
			
		}else{
			if(opcApplication.currentActivity != null){
				Intent intent_;
				if(opcApplication.currentActivity.equals("MessageMain")){
					intent_ = new Intent(this,MessageMain.class);
					intent_.putExtra("Activity", "NeedRefresh");
				}else if(opcApplication.currentActivity.equals("OfficeNavActivity")){
					intent_ = new Intent(this,OfficeNavActivity.class);
				}else{
					intent_ = new Intent(this,MainActivity.class);
					intent_.putExtra("Activity", "NeedRefresh");
				}
				startActivity(intent_);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();
			}else{
				Intent intent2 = new Intent(this,MainActivity.class);
				intent2.putExtra("Activity", "NeedRefresh");
				startActivity(intent2);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();
			}
		}
	}
	
	/**
	 * Input that is empty after trimming gets a toast and is not sent. Otherwise the untrimmed
	 * text goes out with the fixed type "2".
	 */
	private void sendReply(){
		if(info.getText().toString().trim().equals("")){
			showToast("请输入内容");
		}else{
			ReplyRequest request = new ReplyRequest();
			request.setReply(info.getText().toString());
			request.setTaskId(dynamicId);
			request.setMethorName("Reply");
			request.setType("2");
			request.setServerName("taskserver");
			new OpcLoadData<SaveResponse>(new LoadDataFromServer<SaveResponse>() {

				@Override
				public void before() {
					// The input is cleared and the send button replaced by the progress bar before
					// the request runs.
					info.setText("");
					bar.setVisibility(View.VISIBLE);
					send.setVisibility(View.GONE);
				}

				@Override
				public void after(SaveResponse t) {
					bar.setVisibility(View.GONE);
					send.setVisibility(View.VISIBLE);
					// A null response means the post failed, so only the buttons are restored. On
					// success, isNeedUpdate makes the reload write the new state to the local
					// database.
					if(t !=null){
						isNeedUpdate = true;
						getData();
					}
				}
			},opcApplication,"com.dortalio.response.SaveResponse").execute(request);
		}
	}
	
	/**
	 * True at start, so the first load writes to the database; after() clears it, and only a
	 * successful reply sets it again.
	 */
	boolean isNeedUpdate = true;
	@Override
	public void before() {
		if(dialog == null){
			dialog = new ProgressDialog(this);
			dialog.setMessage("请稍等...");
		}
		if(isFirst){
			dialog.show();
		}
		isFirst = false;
	}
	
	@Override
	public void after(Object t) {
		if(dialog.isShowing()){
			dialog.dismiss();
		}
		if(t != null){
			final FindDynamicByIdResponse response = (FindDynamicByIdResponse)t;
			final Dynamic dynamic= response.getResult();
			List<Reply> replyList = dynamic.getReply();
			name.setText(dynamic.getEmployee());
			docType.setText(dynamic.getDocType());
			date.setText(AllDate.formatDataByTimeStr(dynamic.getCreatedOn()));
			status.setText(dynamic.getStatus());
			statusCode = dynamic.getStatusCode();
			statusCode2 = dynamic.getStatusCode2();
			typeCode = dynamic.getTypeCode();
			
			// For types 11 and 12 the top button is shown only to the receiver. Its label depends
			// on statusCode2 ("01" or "02"); in every other case its visibility stays as it was.
			// Other types show it only when statusCode is null or "01", so "02" hides it.
			if(dynamic.getTypeCode().equals("11") || dynamic.getTypeCode().equals("12")){
					if(statusCode2.equals("01") && Header.getInstance(opcApplication).getEmployeeId().equals(dynamic.getRcvPsnId())){
							topButton.setVisibility(View.VISIBLE);
							topButton.setText("审批");
					}
					if(statusCode2.equals("02") && Header.getInstance(opcApplication).getEmployeeId().equals(dynamic.getRcvPsnId())){
						topButton.setVisibility(View.VISIBLE);
						topButton.setText("汇报");
					}
			}else if(statusCode != null && !statusCode.equals("01")){
				topButton.setVisibility(View.GONE);
			}else{
				topButton.setVisibility(View.VISIBLE);
			}
			
						
		    taskInfo.setText(dynamic.getTaskInfo());
			
		    String rcvInfoStr = dynamic.getRcvInfo();
		    // The receiver line is hidden when the server sends null or an empty string.
		    if(rcvInfoStr != null && !rcvInfoStr.equals("")){
		    	rcvInfo.setText(rcvInfoStr);
		    	rcvInfo.setVisibility(View.VISIBLE);
		    }else{
		    	rcvInfo.setVisibility(View.GONE);
		    }
			readCount.setText(response.getResult().getReadCount());
			
			//批注信息
			RcvReply reply = response.getResult().getRcvReply();
			// The annotation block appears only when the server sends an RcvReply, and its images
			// fill the zs slots.
			if(reply != null){
				zinearLayout.setVisibility(View.VISIBLE);
				zsongInfo.setText(reply.getReply());
				zsong.setText(reply.getEmployee()+":");
				zsongDate.setText(reply.getCreatedOn());
				setReplyImages(reply.getImage());
			}else{
				zinearLayout.setVisibility(View.GONE);
			}
			
			// An alarm value of "01" turns the status red; anything else restores the colours
			// saved in findView.
			if("01".equals(response.getResult().getIsAlarm())){
				status.setTextColor(getResources().getColor(R.color.red));
			}else{
				status.setTextColor(statusColors);
			}
			
			setImages(response.getResult().getImage());
			
			// A new adapter each load; selecting the count scrolls to the last reply.
			ReplyAdapter adapter = new ReplyAdapter(this,replyList);
			listView.setAdapter(adapter);
			listView.setSelection(adapter.getCount());
			listView.onUpDate();
			
			//更新数据库
			if(isNeedUpdate){
				isNeedUpdate=false;
				new Thread(){
					public void run() {
						if(dao == null){
							dao = new DynamicDao(opcApplication);
						}
						dao.updateDynamic(dynamic,Header.getInstance(opcApplication).getEmployeeId());
					};
				}.start();
			}
			
			// Types 02, 03, 04, 06 and 10: status 04 hides both bars, 00 shows the reply bar, and
			// any other status shows the toolbar to the author and the reply bar to others. Type
			// 05 uses only the author test, and every other type shows the reply bar.
			if(typeCode.equals("02") ||
				typeCode.equals("03") ||
				typeCode.equals("04") || 
				typeCode.equals("06") ||
				typeCode.equals("10")){
				
				if(statusCode.equals("04")){
					huifuLinearLayout.setVisibility(View.GONE);
					toolbarLinearLayout.setVisibility(View.GONE);
				}else if(statusCode.equals("00")){
					huifuLinearLayout.setVisibility(View.VISIBLE);
					toolbarLinearLayout.setVisibility(View.GONE);
				}else {
					if(dynamic.getEmployeeId().equals(Header.getInstance(opcApplication).getEmployeeId())){
						huifuLinearLayout.setVisibility(View.GONE);
						toolbarLinearLayout.setVisibility(View.VISIBLE);
					}else{
						huifuLinearLayout.setVisibility(View.VISIBLE);
						toolbarLinearLayout.setVisibility(View.GONE);
					}
				}
			}else if(typeCode.equals("05")){
				if(dynamic.getEmployeeId().equals(Header.getInstance(opcApplication).getEmployeeId())){
					huifuLinearLayout.setVisibility(View.GONE);
					toolbarLinearLayout.setVisibility(View.VISIBLE);
				}else{
					huifuLinearLayout.setVisibility(View.VISIBLE);
					toolbarLinearLayout.setVisibility(View.GONE);
				}		
			}else{
				huifuLinearLayout.setVisibility(View.VISIBLE);
				toolbarLinearLayout.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * Clears and hides all four slots, then fills them in order. index advances only for images
	 * with a URL, so null-URL entries leave no gaps, and entries past the fourth match no slot.
	 * Example: [null, a, b] puts a in zsone and b in zstwo.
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
		
		if(zsImages != null && zsImages.size()>0){
			int index = 0;
			for(Image image:zsImages){
				//若路径非空，则显示图片
				if(image.getUrl()!=null){
					if(index == 0){
						zsone.setVisibility(View.VISIBLE);
						String urlone =baseUrl+image.getUrl();
						zsone.setTag(urlone);
						setzsImageHeight(zsone,urlone);
					}
					if(index == 1){
						zstwo.setVisibility(View.VISIBLE);
						String urlone =baseUrl+image.getUrl();
						zstwo.setTag(urlone);
						setzsImageHeight(zstwo,urlone);
					}
					if(index == 2){
						zsthree.setVisibility(View.VISIBLE);
						String urlone =baseUrl+image.getUrl();
						zsthree.setTag(urlone);
						setzsImageHeight(zsthree,urlone);
					}
					if(index == 3){
						zsfour.setVisibility(View.VISIBLE);
						String urlone =baseUrl+image.getUrl();
						zsfour.setTag(urlone);
						setzsImageHeight(zsfour,urlone);
					}
					index++;
				}
			}	
		}
	}
	
	/**
	 * Same slot filling as setReplyImages, for the item's own four images at the larger size.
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
		
		if(images != null && images.size()>0){
			int index = 0;
			for(Image image:images){
				//若路径非空，则显示图片
				if(image.getUrl()!=null){
					if(index == 0){
						one.setVisibility(View.VISIBLE);
						String urlone =baseUrl+image.getUrl();
						one.setTag(urlone);
						setImageHeight(one,urlone);
					}
					if(index == 1){
						two.setVisibility(View.VISIBLE);
						String urlone =baseUrl+image.getUrl();
						two.setTag(urlone);
						setImageHeight(two,urlone);
					}
					if(index == 2){
						three.setVisibility(View.VISIBLE);
						String urlone =baseUrl+image.getUrl();
						three.setTag(urlone);
						setImageHeight(three,urlone);
					}
					if(index == 3){
						four.setVisibility(View.VISIBLE);
						String urlone =baseUrl+image.getUrl();
						four.setTag(urlone);
						setImageHeight(four,urlone);
					}
					index++;
				}
			}	
		}
	}
	
	/**
	 * Applies the shared size and asks AQuery to load with memory and file caching, targeting
	 * width. The callback sets the bitmap only if the view's tag still equals this URL, so a late
	 * reply for an earlier URL does not overwrite a newer image.
	 */
	public void setImageHeight(final ImageView image,String url) {

        image.setLayoutParams(params);
        image.setScaleType(ImageView.ScaleType.CENTER);

        aq.id(image).image(url,true,true,width,0,new BitmapAjaxCallback() {
            @Override
            protected void callback(String imageUrl, ImageView iv, Bitmap bm,
                    AjaxStatus status) {
            	if(imageUrl.equals((String)iv.getTag())){
            		image.setImageBitmap(bm);
            	}
            }
        });

    }
	
	/**
	 * Same as setImageHeight but with the smaller annotation size zsparams and zswidth.
	 */
	public void setzsImageHeight(final ImageView image,String url) {

        image.setLayoutParams(zsparams);
        image.setScaleType(ImageView.ScaleType.CENTER);

        aq.id(image).image(url,true,true,zswidth,0,new BitmapAjaxCallback() {
            @Override
            protected void callback(String imageUrl, ImageView iv, Bitmap bm,
                    AjaxStatus status) {
            	if(imageUrl.equals((String)iv.getTag())){
            		image.setImageBitmap(bm);
            	}
            }
        });

    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			back();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
