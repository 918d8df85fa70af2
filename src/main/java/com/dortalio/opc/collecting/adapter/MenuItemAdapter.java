/*
 * Builds the list of visit steps, each row showing a step name on a button and a status text below
 * it. Row clicks go to the hosting activity, with the row position as the tag. A "(*)" suffix on
 * the name depends on the step's must-step flag, and the status code selects one of several
 * progress strings. The step whose form is Visit.Inv is hidden unless the app locale's language is
 * Chinese.
 */
package com.dortalio.opc.collecting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.pojo.Step;

import java.util.List;
import java.util.Locale;

public class MenuItemAdapter extends BaseAdapter{

	private List<Step> menuList;
	private BaseActivity activity;
	LayoutInflater inflater;

	/**
	 * The list size is captured at construction and used for the last-row test, while getCount
	 * reads the live size.
	 */
	int size;

	public MenuItemAdapter(List<Step> menuList, BaseActivity activity) {
		this.menuList = menuList;
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.size = menuList.size();
	}

	@Override
	public int getCount() {

		return menuList.size();
	}

	@Override
	public Object getItem(int position) {
		return menuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Step menu = menuList.get(position);

		// Each call inflates a fresh row and ignores convertView, so no tag, text or visibility
		// from another step carries over.
		Holder holder = new Holder();

		View view = inflater.inflate(R.layout.visit_step_item, null);

		holder.name = (Button) view.findViewById(R.id.menu_item_name);
		
		holder.status = (TextView) view.findViewById(R.id.menu_item_status);
		holder.relativeLayout=(RelativeLayout) view.findViewById(R.id.menu_item_RelativeLayout);

		view.setTag(holder);
		if (position == 0) {
			holder.relativeLayout.setBackgroundResource(R.drawable.menu_item_selector);
		} else if((position+1)== size){
			holder.relativeLayout.setBackgroundResource(R.drawable.menu_item_selector);
		}else{
			holder.relativeLayout.setBackgroundResource(R.drawable.menu_item_selector);
		}
        // The tag is the position, so the activity finds the Step by index in its own list.
        holder.relativeLayout.setTag(position);
        holder.relativeLayout.setOnClickListener(activity);
		
		// The "(*)" marker is appended only when the flag is exactly "0"; any other value shows
		// the bare step name.
		if (!(menu.getIsMustStep().equals("0"))) {
			holder.name.setText(menu.getStep());
		}else{
			holder.name.setText(menu.getStep() + "(*)");
		}
		// Null or "0" maps to visit_progress_no, "-1" to visit_progress_doing, "1" to
		// visit_progress_done and "2" to visit_progress_upload. "-2" clears the text, and any
		// other code shows visit_progress_faile.
		if(menu.getStatusCode() == null || menu.getStatusCode().equals("0")){
			holder.status.setText(activity.getResources().getString(R.string.visit_progress_no));
		}else{
			if(menu.getStatusCode().equals("-1")){
				holder.status.setText(activity.getResources().getString(R.string.visit_progress_doing));
			}else if(menu.getStatusCode().equals("1")){
				holder.status.setText(activity.getResources().getString(R.string.visit_progress_done));
			}else if(menu.getStatusCode().equals("2")){
				holder.status.setText(activity.getResources().getString(R.string.visit_progress_upload));
			}else if(menu.getStatusCode().equals("-2")){
				holder.status.setText("");
			}else{
				holder.status.setText(activity.getResources().getString(R.string.visit_progress_faile));
			}
		}
		
		// The inventory step is only shown when the app language is Chinese
		if(menu.getForm().equals("Visit.Inv")){
		// The locale comes from the application's resources rather than the activity's. Only the
		// language code is compared, so every Chinese region variant matches.
		Locale curLocale = OPCApplication.getInstance().getResources().getConfiguration().locale;
		String language = curLocale.getLanguage();
		if(language.toLowerCase().equals("zh")){
			holder.relativeLayout.setVisibility(View.VISIBLE);
		}else{
			// With GONE, the row's content takes no space in the layout, although getCount still
			// counts the step.
			holder.relativeLayout.setVisibility(View.GONE);
		}
		}
		return view;
	}
	
	class Holder {
		Button name;
		TextView status;
		RelativeLayout relativeLayout;
	}
}
