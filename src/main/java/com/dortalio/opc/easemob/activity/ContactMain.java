/*
 * Builds the contacts tab shown inside MainActivity: a list with a search header, a letter sidebar
 * and an add-friend footer, filled with friends loaded from the web service. The constructor runs
 * findView, setListener and initData in that order, so listeners see inflated widgets and the
 * fetch starts only after both exist. The fetch's result replaces contactList, which is sorted,
 * topped with the new-friends, groups and corporate entries from the application's contact map,
 * then handed to one ContactAdapter. Typing filters through that adapter, tapping a row opens a
 * screen chosen by the row's username, and refresh repeats the fetch.
 */
package com.dortalio.opc.easemob.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseMain;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.easemob.adapter.ContactAdapter;
import com.dortalio.opc.easemob.domain.User;
import com.dortalio.opc.easemob.helper.EaseHXSDKHelper;
import com.dortalio.opc.easemob.response.FriendsResponse;
import com.dortalio.opc.easemob.utils.Constant;
import com.dortalio.opc.easemob.widget.Sidebar;
import com.dortalio.opc.office.ContactListActivity;
import com.dortalio.webservice.EasemobService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactMain extends BaseMain {

	/** contact list */
	private List<User> contactList;

	/** list */
	private ListView listView;
	/** adapter */
	private ContactAdapter adapter;

	/** Sidebar */
	private Sidebar sidebar;

	private InputMethodManager inputMethodManager;

	private List<String> blackList;

	/** EditText, query */
	EditText query;
	/** clear button */
	ImageButton clearSearch;
	/** footer view */
	View footerView;
	/** Hint */
	TextView footerHint;
	/** add friend button */
	Button footerButton;
	/** hidden */
	private boolean hidden;
	/** new friend */
	ImageView addContactView;

	public ContactMain(MainActivity mainActivity) {
		activity = mainActivity;
		opcApplication = mainActivity.opcApplication;

		findView();
		setListener();
		initData();
	}

	@SuppressLint("InflateParams")
	@Override
	public void findView() {
		LayoutInflater inflater = activity.getLayoutInflater();
		view = inflater.inflate(R.layout.main_contact, null);

		inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		listView = (ListView) getView().findViewById(R.id.list);

		sidebar = (Sidebar) getView().findViewById(R.id.sidebar);
		// The sidebar is bound to the list so it can move the list when a letter is picked.
		sidebar.setListView(listView);

		View headerview = inflater.inflate(
				R.layout.search_bar_with_padding, null);
		// The header is added before any adapter is set, which older platform versions require,
		// and it shifts every adapter position up by one in click callbacks.
		listView.addHeaderView(headerview);

		query = (EditText) headerview.findViewById(R.id.query);

		// button
		clearSearch = (ImageButton) headerview.findViewById(R.id.search_clear);

		// footer view
		footerView = inflater.inflate(
				R.layout.main_contact_footer, null);
		// hint
		footerHint = (TextView) footerView.findViewById(R.id.footer_hint);
		// button
		footerButton = (Button) footerView.findViewById(R.id.footer_button);

		// The footer is only inflated here; updateListView decides whether it is attached.
		footerHint.setText(activity.getString(R.string.user_add_hint));
		footerButton.setText(activity.getString(R.string.user_add_friend));

		addContactView = (ImageView) getView().findViewById(R.id.iv_new_contact);
		addContactView.setVisibility(View.VISIBLE);
	}

	@Override
	public void setListener() {

		footerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(activity,
						ContactListActivity.class));

			}
		});

		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The adapter is null until the first fetch completes, so text typed earlier
				// filters nothing.
				if (adapter != null)
					adapter.getFilter().filter(s);
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				query.getText().clear();
				hideSoftKeyboard();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the search bar header occupies position 0
				int myPostion = position - 1;
				// Taps on the header, or on the footer past the last item, fall outside the
				// adapter range and are ignored.
				if (adapter == null || myPostion < 0 || myPostion >= adapter.getCount())
					return;
				String item = adapter.getItem(myPostion).getUsername();
				// Rows are dispatched by username: the three pinned usernames open their own
				// screens, and any other opens a chat.
				if (Constant.NEW_FRIENDS_USERNAME.equals(item)) {
					User user = OPCApplication.getInstance().getContactList()
							.get(Constant.NEW_FRIENDS_USERNAME);
					// The unread count is reset on the shared application contact map entry, the
					// same object getGroupAndNewFriend pins into the list.
					user.setUnreadMsgCount(0);
					activity.startActivity(new Intent(activity,
							NewFriendsMsgActivity.class));
				} else if (Constant.GROUP_USERNAME.equals(item)) {
					activity.startActivity(new Intent(activity,
							GroupsActivity.class));
				} else if (Constant.CORP_USER.equals(item)) {
					activity.startActivity(new Intent(activity,
							ContactListActivity.class));
				} else {
					User user = adapter.getItem(myPostion);
					String username = user.getUsername();
					// Tapping one's own entry shows a toast instead of opening a chat with
					// oneself.
					if (username.equals(OPCApplication.hxSDKHelper.getHXId())) {
						String strstring = activity.getResources().getString(
								R.string.Cant_chat_with_yourself);
						Toast.makeText(activity, strstring, Toast.LENGTH_SHORT)
								.show();
					} else {
						activity.startActivity(new Intent(activity,
								ChatActivity.class).putExtra("userId",
								user.getUsername()).putExtra("Nick",
								user.getNick()));
					}
				}
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the list hides the soft keyboard if one may be shown; returning
				// false lets the list still scroll and handle clicks.
				if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&& activity.getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(activity
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});
		// The new-contact icon is routed to this class's onClick, which first passes the click to
		// the base class.
		addContactView.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// When not logged in, blackList is left as it was, null on first construction.
		if (EaseHXSDKHelper.getInstance().isLogined())
			blackList = EMContactManager.getInstance().getBlackListUsernames();
		// The list starts empty and is only filled by the asynchronous fetch.
		contactList = new ArrayList<User>();
		query.setHint(R.string.search);

		getUserFriends();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_new_contact:
			activity.startActivity(new Intent(activity,
					AddContactActivity.class));
			activity.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		default:
			break;
		}
	}

	/**
	 * get contact list sorted by the initial letter of username,and add having
	 * chat object item
	 */
	private void getUserFriends() {
		new AsyncTask<Void, Void, FriendsResponse>() {

			@Override
			protected FriendsResponse doInBackground(Void... params) {
				// Runs on a background thread and asks the web service for the current user's
				// friends by user name.
				return EasemobService.getInstance(opcApplication)
						.getFriendsByUserID(opcApplication.getUserName());
			}

			@SuppressLint("ShowToast")
			@Override
			protected void onPostExecute(FriendsResponse result) {
				super.onPostExecute(result);
				if (result != null) {
					String info = result.getErrorInfo();
					// Only a blank or missing error info counts as success; a non-blank one leaves
					// the list and screen unchanged.
					if (info == null || info.trim().length() <= 0) {
						contactList.clear();
						if (result.getFriends() != null)
							contactList.addAll(result.getFriends());
						// Sorting comes before pinning so the new-friends, groups and corporate
						// entries stay at the top instead of being sorted in.
						collectionsSort();
						getGroupAndNewFriend();
						updateListView();
					}
				} else {
					// A null response, not an error info, is what produces the failure toast.
					Toast.makeText(activity, "获取好友列表失败", Toast.LENGTH_LONG)
							.show();
				}
			}
		}.execute();
	}

	private void updateListView() {
		// The add-friend footer is attached only when the list holds exactly three entries, for
		// example the three pinned entries with no friends returned; any other size removes it.
		if (contactList.size() == 3) {
			// The count check keeps the footer from being added twice across refreshes.
			if (listView.getFooterViewsCount() == 0) {
				// footer view
				listView.setFooterDividersEnabled(false);
				listView.addFooterView(footerView);
			}
		} else {
			listView.setFooterDividersEnabled(true);
			if (listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(footerView);
			}
		}
		// set adapter
		if (adapter == null) {
			// The adapter is created once around contactList; later fetches pass the list again
			// and notify, so the ListView keeps its adapter and header.
			adapter = new ContactAdapter(activity,
					R.layout.main_contact_item, contactList);
			listView.setAdapter(adapter);
		} else {
			adapter.setList(contactList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * sort by the ascii
	 */
	private void collectionsSort() {
		Collections.sort(contactList, new Comparator<User>() {
			@Override
			public int compare(User o1, User o2) {
				// Orders users by their header value using its own compareTo; Collections.sort is
				// stable, so users with equal headers keep the server's order.
				return o1.getHeader().compareTo(o2.getHeader());
			}
		});
	}

	/**
	 * Puts the new friends, groups and corporate user items at the top of the list.
	 */
	private void getGroupAndNewFriend() {
		// A null application contact map is treated as empty, so no pinned entries are added.
		Map<String, User> users = OPCApplication.getInstance().getContactList();

		if (users == null) {
			users = new HashMap<String, User>();
		}

		// Each entry is inserted at index 0, so the last one inserted ends up first: with all
		// three present the order is new friends, groups, corporate user, then the sorted friends.
		if (users.get(Constant.CORP_USER) != null)
			contactList.add(0, users.get(Constant.CORP_USER));

		if (users.get(Constant.GROUP_USERNAME) != null)
			contactList.add(0, users.get(Constant.GROUP_USERNAME));

		if (users.get(Constant.NEW_FRIENDS_USERNAME) != null)
			contactList.add(0, users.get(Constant.NEW_FRIENDS_USERNAME));
	}

	void hideSoftKeyboard() {
		// Skips hiding when the window's soft input state is already hidden, and needs a focused
		// view to supply the window token.
		if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (activity.getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(activity
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void refresh(){
		try {
			// The catch sees only exceptions raised while starting the task; work inside the task
			// runs later, outside this try.
			getUserFriends();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
