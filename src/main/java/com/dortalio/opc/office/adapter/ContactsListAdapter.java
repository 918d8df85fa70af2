/*
 * Binds a list of Contracts records to list rows that show each one's name, an org/job line and an
 * avatar loaded through UserUtils. getView recycles row views through a Holder kept in the view's
 * tag, and setContactsList can swap the backing list.
 */
package com.dortalio.opc.office.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.easemob.utils.UserUtils;
import com.dortalio.opc.office.ContactListActivity;
import com.dortalio.pojo.Contracts;

import java.util.ArrayList;

public class ContactsListAdapter extends BaseAdapter{
	
	/**
	 * Backing list for every count, item and row lookup; its size decides how many rows the list
	 * shows.
	 */
	ArrayList<Contracts> contactsList;
	
	ContactListActivity activity;
	
	LayoutInflater infalter;
	
	public ContactsListAdapter(ContactListActivity context,ArrayList<Contracts> contactsList) {
		this.contactsList = contactsList;
		this.activity = context;
		infalter = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return contactsList.size();
	}

	@Override
	public Object getItem(int position) {
		return contactsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Contracts contacts = contactsList.get(position);
		Holder holder ;
		// A new row is inflated only when no recycled view is offered; a recycled row already
		// carries its Holder as tag, put there by the setTag at the end of this method on its
		// first bind.
		if(convertView == null){
			holder = new Holder(); 
			convertView = infalter.inflate(R.layout.office_contacts_list_item, null);
			
			holder.name = (TextView) convertView.findViewById(R.id.office_contacts_list_item_name);
			holder.job = (TextView) convertView.findViewById(R.id.office_contacts_list_item_job);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.office_contacts_list_item_RelativeLayout);
		}else{
			holder =(Holder) convertView.getTag();
		}
		
		// Stores the row index on the inner layout, so code that later reads this tag can map the
		// layout back to a position in contactsList.
		holder.relativeLayout.setTag(position);
		holder.name.setText(contacts.getName());
		// With org "Sales" and job "Lead" this shows "Sales|Lead"; a null or empty job shows just
		// "Sales".
		holder.job.setText(contacts.getJob()==null||contacts.getJob().equals("") ? contacts.getOrg() : contacts.getOrg()+"|"+contacts.getJob());
		UserUtils.setUserAvatar(activity, contacts.getUserId(), holder.avatar);
		convertView.setTag(holder);
		return convertView;
	}

	public ArrayList<Contracts> getContactsList() {
		return contactsList;
	}


	/**
	 * Only replaces the reference; the list view picks up the new rows after notifyDataSetChanged,
	 * which this method does not call.
	 */
	public void setContactsList(ArrayList<Contracts> contactsList) {
		this.contactsList = contactsList;
	}




	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	class Holder{
		
		TextView name;
		
		TextView job;
		
		ImageView avatar;
		
		RelativeLayout relativeLayout;
	}
	
}
