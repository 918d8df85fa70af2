/*
 * Builds one item row of a visit checklist whose layout is chosen by an input-mode code, such as
 * check boxes, a text field, a spinner, a container for child rows, a read-only value, a date
 * field or four image slots. Each mode looks up only the widgets its layout has and leaves the
 * rest null, so callers must use the accessors that match the mode. For modes 008 and 009 a tap on
 * the text field opens a date picker through onCreateDialog. The picker writes the chosen date
 * into the field and, when the row was built from a Dot, into that Dot as well.
 */
package com.dortalio.myview;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.pojo.Dot;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SecnodProjectView extends LinearLayout {

	/**
	 * Looked up under the same id in every mode's layout; setBg resizes and colours it.
	 */
	RelativeLayout relativeLayout;
	
	TextView name;
	
	CheckBox checkBox;
	
	CheckBox checkBoxNot;
	
	EditText edit;
	
	TextView tvValue;
	
	CustomerSpinner spinner;
	
	//条目的码值
	String code;
	
	//输入模式
	String inputModel;
	
	// 条目的名称
	String nameStr;
	
	//判断条目的值是不是必填的
	String isNull;
	
	//是系统还是用户输入的
	String isSys;
	
	//如果是系统指标，那么条目的值保存的ID
	String idValue;
	
	//如果是系统指标，条目值的名称
	String labelValue;
	
	/**
	 * Container for child rows in modes 006 and 007; null in every other mode.
	 */
	LinearLayout linearLayout;
	
	/**
	 * Mode 020 only: the container around the image slots.
	 */
	LinearLayout imageLinearLayout;
	
	ImageView addImageView;
	
	/**
	 * Not assigned anywhere in this class; it stays null unless set through setRemoveImageView.
	 */
	ImageView removeImageView;
	
	/**
	 * Backing record for the Dot constructor; it is null after the other constructors, which is
	 * why the date listener checks it.
	 */
	Dot d;
	
	/**
	 * Starts at 0 and changes only through setImageCount.
	 */
	int imageCount;
	
	/**
	 * Mode 020 only: the four slot views from the layout, in order 1 to 4.
	 */
	List<ImageView> imageViews;
	
	/**
	 * Mode 020 only: created empty; nothing in this class adds to it.
	 */
	List<String> imgUrl;

	/**
	 * Uses the generic layout with a label, a check box and a text field; inputModel stays null
	 * here.
	 */
	public SecnodProjectView(Context context) {
		
		super(context);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.visit_secnod_project, this);
		relativeLayout = (RelativeLayout) view.findViewById(R.id.visit_secnod_RelativeLayout);
		name = (TextView) view.findViewById(R.id.visit_second_project_name);
		checkBox = (CheckBox) view.findViewById(R.id.visit_second_project_isOk);
		edit = (EditText) view.findViewById(R.id.visit_second_project_text);

	}
	
	/**
	 * Picks the layout by exact string match on the mode. The mode codes differ in every branch
	 * and 008 and 009 share one branch, so at most one layout is inflated. An unknown or null mode
	 * inflates nothing and leaves every widget null, and then setNameStr and setBg throw
	 * NullPointerException.
	 */
	public SecnodProjectView(Context context,String model) {
		
		super(context);
		
		this.inputModel = model;
		
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Mode 001 gives two separate check boxes, one for yes and one for no; keeping them
		// exclusive is left to the caller.
		if("001".equals(model)){
			
			View view = layoutInflater.inflate(R.layout.visit_secnod_project_001, this);
			relativeLayout = (RelativeLayout) view.findViewById(R.id.visit_secnod_RelativeLayout);
			name = (TextView) view.findViewById(R.id.visit_second_project001_name);
			checkBox = (CheckBox) view.findViewById(R.id.visit_second_project001_isOk);
			checkBoxNot = (CheckBox) view.findViewById(R.id.visit_second_project001_isNotOk);
			
		}
		
		// Modes 002, 010, 003 and 004 all give a label and a text field, each taken from its own
		// layout.
		if("002".equals(model)){
			View view = layoutInflater.inflate(R.layout.visit_secnod_project_002, this);
			relativeLayout = (RelativeLayout) view.findViewById(R.id.visit_secnod_RelativeLayout);
			name = (TextView) view.findViewById(R.id.visit_second_project002_name);
			edit = (EditText) view.findViewById(R.id.visit_second_project002_text);
		}
		
		if("010".equals(model)){
			View view = layoutInflater.inflate(R.layout.visit_secnod_project_010, this);
			relativeLayout = (RelativeLayout) view.findViewById(R.id.visit_secnod_RelativeLayout);
			name = (TextView) view.findViewById(R.id.visit_second_project010_name);
			edit = (EditText) view.findViewById(R.id.visit_second_project010_text);
		}
		
		if("003".equals(model)){
			View view = layoutInflater.inflate(R.layout.visit_secnod_project_003, this);
			relativeLayout = (RelativeLayout) view.findViewById(R.id.visit_secnod_RelativeLayout);
			name = (TextView) view.findViewById(R.id.visit_second_project003_name);
			edit = (EditText) view.findViewById(R.id.visit_second_project003_text);
		}
		
		if("004".equals(model)){
			View view = layoutInflater.inflate(R.layout.visit_secnod_project_004, this);
			relativeLayout = (RelativeLayout) view.findViewById(R.id.visit_secnod_RelativeLayout);
			name = (TextView) view.findViewById(R.id.visit_second_project004_name);
			edit = (EditText) view.findViewById(R.id.visit_second_project004_text);
		}
		
		// Mode 005 gets its value from a CustomerSpinner rather than typed text.
		if("005".equals(model)){
			View view = layoutInflater.inflate(R.layout.visit_secnod_project_005, this);
			relativeLayout = (RelativeLayout) view.findViewById(R.id.visit_secnod_RelativeLayout);
			name=(TextView)view.findViewById(R.id.visit_second_project005_name);
			spinner=(CustomerSpinner)view.findViewById(R.id.visit_second_project005_spinner);	
		}
		
		// Modes 006 and 007 give an empty container that matches the 006 and 007 modes of
		// SecondProjectSonView.
		if("006".equals(model)){
			View view = layoutInflater.inflate(R.layout.visit_secnod_project_006, this);
			relativeLayout = (RelativeLayout) view.findViewById(R.id.visit_secnod_RelativeLayout);
			name=(TextView)view.findViewById(R.id.visit_second_project006_name);
			linearLayout=(LinearLayout)view.findViewById(R.id.visit_second_project006_LinearLayout);
		}
		
		if("007".equals(model)){
			View view = layoutInflater.inflate(R.layout.visit_secnod_project_007, this);
			relativeLayout = (RelativeLayout) view.findViewById(R.id.visit_secnod_RelativeLayout);
			name=(TextView)view.findViewById(R.id.visit_second_project007_name);
			linearLayout=(LinearLayout)view.findViewById(R.id.visit_second_project007_LinearLayout);
		}
		
		// Date modes: the text field is filled by the picker rather than typed in.
		if("008".equals(model) || "009".equals(model)){
			View view = layoutInflater.inflate(R.layout.visit_secnod_project_008, this);
			relativeLayout = (RelativeLayout) view.findViewById(R.id.visit_secnod_RelativeLayout);
			name = (TextView) view.findViewById(R.id.visit_second_project008_name);
			edit = (EditText) view.findViewById(R.id.visit_second_project008_text);
			
			// The anonymous listener captures this row's edit field and creates a new picker
			// dialog on every tap.
			edit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					onCreateDialog(1, edit).show();
					 
				}
			});
			
		}
		
		// Mode 040 shows its value in a plain TextView, not an editable field.
		if("040".equals(model)){
			View view = layoutInflater.inflate(R.layout.visit_secnod_project_040, this);
			relativeLayout = (RelativeLayout) view.findViewById(R.id.visit_secnod_RelativeLayout);
			name = (TextView) view.findViewById(R.id.visit_second_project040_name);
			tvValue = (TextView) view.findViewById(R.id.visit_second_project040_text);
		}
		
		// Mode 020: an add button and four fixed image slots.
		if("020".equals(model)){
			
			View view = layoutInflater.inflate(R.layout.visit_secnod_project_020, this);
			relativeLayout = (RelativeLayout) view.findViewById(R.id.visit_secnod_RelativeLayout);
			name = (TextView) view.findViewById(R.id.visit_second_project020_name);
			imageLinearLayout = (LinearLayout) view.findViewById(R.id.visit_second_project020_LinearLayout);
			
			addImageView = (ImageView) view.findViewById(R.id.visit_second_project020_addImageView);
			
			ImageView image1 = (ImageView) view.findViewById(R.id.visit_second_project020_ImageView1);
			ImageView image2 = (ImageView) view.findViewById(R.id.visit_second_project020_ImageView2);
			ImageView image3 = (ImageView) view.findViewById(R.id.visit_second_project020_ImageView3);
			ImageView image4 = (ImageView) view.findViewById(R.id.visit_second_project020_ImageView4);
			imgUrl = new ArrayList<String>();
			imageViews = new ArrayList<ImageView>();
			imageViews.add(image1);
			imageViews.add(image2);
			imageViews.add(image3);
			imageViews.add(image4);
			
			
			
		}

		
	}
	
	/**
	 * When built from a Dot, only modes 008 and 009 get a layout; for any other mode nothing is
	 * inflated and every widget stays null. A null Dot throws at getInputMode. The Dot is kept so
	 * that a picked date is written back to it.
	 */
	public SecnodProjectView(Context context,Dot d) {
		
		super(context);
		
		this.d=d;
		this.inputModel = d.getInputMode();
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if("008".equals(inputModel) || "009".equals(inputModel)){
			View view = layoutInflater.inflate(R.layout.visit_secnod_project_008, this);
			relativeLayout = (RelativeLayout) view.findViewById(R.id.visit_secnod_RelativeLayout);
			name = (TextView) view.findViewById(R.id.visit_second_project008_name);
			edit = (EditText) view.findViewById(R.id.visit_second_project008_text);
			edit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					onCreateDialog(1, edit).show();
					 
				}
			});
			
		}

	}
	
	/**
	 * Forces the root to full width and a fixed height of 30 pixels, because LayoutParams takes
	 * raw pixels. The unqualified LayoutParams is the one inherited from LinearLayout. A null
	 * relativeLayout, left by an unknown mode, throws here.
	 */
	public void setBg(int id){
		ViewGroup.LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, 30);
		relativeLayout.setLayoutParams(params);
		relativeLayout.setBackgroundResource(id);
	}



	/**
	 * Reads the label's current text, not the nameStr field.
	 */
	public String getNameStr() {
		
		return name.getText().toString();
	}

	public void setNameStr(String nameStr) {
		this.nameStr = nameStr;
		name.setText(nameStr);
	}
	
	public CheckBox getCheckBox(){
		return checkBox;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCheckBox(CheckBox checkBox) {
		this.checkBox = checkBox;
	}

	public String getIsSys() {
		return isSys;
	}

	public void setIsSys(String isSys) {
		this.isSys = isSys;
	}

	public CheckBox getCheckBoxNot() {
		return checkBoxNot;
	}

	public void setCheckBoxNot(CheckBox checkBoxNot) {
		this.checkBoxNot = checkBoxNot;
	}

	public EditText getEdit() {
		return edit;
	}

	public void setEdit(EditText edit) {
		this.edit = edit;
	}

	public TextView getTvValue() {
		return tvValue;
	}

	public void setTvValue(TextView tvValue) {
		this.tvValue = tvValue;
	}

	public CustomerSpinner getSpinner() {
		return spinner;
	}

	public void setSpinner(CustomerSpinner spinner) {
		this.spinner = spinner;
	}

	public String getIsNull() {
		return isNull;
	}

	public void setIsNull(String isNull) {
		this.isNull = isNull;
	}

	public LinearLayout getLinearLayout() {
		return linearLayout;
	}

	public void setLinearLayout(LinearLayout linearLayout) {
		this.linearLayout = linearLayout;
	}

	public String getIdValue() {
		return idValue;
	}

	public void setIdValue(String idValue) {
		this.idValue = idValue;
	}

	public String getLabelValue() {
		return labelValue;
	}

	public void setLabelValue(String labelValue) {
		this.labelValue = labelValue;
	}

	public String getInputModel() {
		return inputModel;
	}

	public void setInputModel(String inputModel) {
		this.inputModel = inputModel;
	}

	public LinearLayout getImageLinearLayout() {
		return imageLinearLayout;
	}

	public void setImageLinearLayout(LinearLayout linearLayout) {
		this.imageLinearLayout = linearLayout;
	}

	public ImageView getAddImageView() {
		return addImageView;
	}

	public void setAddImageView(ImageView addImageView) {
		this.addImageView = addImageView;
	}

	public ImageView getRemoveImageView() {
		return removeImageView;
	}

	public void setRemoveImageView(ImageView removeImageView) {
		this.removeImageView = removeImageView;
	}

	public int getImageCount() {
		return imageCount;
	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

	public List<String> getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(List<String> imgUrl) {
		this.imgUrl = imgUrl;
	}

	public List<ImageView> getImageViews() {
		return imageViews;
	}

	public void setImageViews(List<ImageView> imageViews) {
		this.imageViews = imageViews;
	}

	/**
	 * The id argument is not used. The picker opens on today's date: Calendar months run from 0 to
	 * 11, so the +1 on cmonth is undone by cmonth-1 in the constructor call. The listener adds 1
	 * again for display, so a month index of 2 and day 5 give text ending in -3-5, without zero
	 * padding.
	 */
	protected Dialog onCreateDialog(int id,final EditText edt) {
		Calendar c=Calendar.getInstance(); 
		int cyear=c.get(Calendar.YEAR); 
		int cmonth=c.get(Calendar.MONTH)+1; 
		int cday=c.get(Calendar.DAY_OF_MONTH); 
		final DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() { 
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) { 

				String st=year+"-"+(month+1)+"-"+dayOfMonth;
				edt.setText(st);
				// views built from an input-mode string have no Dot behind them
				if(d != null){
					// The Dot receives exactly the same text that is shown in the field.
					d.setiDecimal(st);
				}

			} 


		}; 
		return new DatePickerDialog(getContext(), listener, cyear, cmonth-1, cday);

	}

}
