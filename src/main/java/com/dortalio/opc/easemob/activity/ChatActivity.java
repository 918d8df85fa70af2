package com.dortalio.opc.easemob.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.dortalio.opc.R;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.easemob.utils.Constant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One-to-one chat: extras "userId" (the peer's chat user name) and "Nick" (the peer's name).
 * Shows the conversation's messages in the order sent and sends text messages.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleView;
	private ListView listView;
	private EditText mEditTextContent;
	private Button buttonSend;

	private String toChatUsername;
	private String toChatNick;
	private EMConversation conversation;
	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		titleView = (TextView) findViewById(R.id.chat_title);
		listView = (ListView) findViewById(R.id.chat_list);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		buttonSend = (Button) findViewById(R.id.btn_send);
		buttonSend.setOnClickListener(this);

		toChatUsername = getIntent().getStringExtra("userId");
		toChatNick = getIntent().getStringExtra("Nick");
		if (TextUtils.isEmpty(toChatNick))
			toChatNick = toChatUsername;
		titleView.setText(toChatNick);

		if (TextUtils.isEmpty(toChatUsername)) {
			Toast.makeText(this, "聊天对象不存在", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		conversation.setExtField(toChatNick);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 回到本页时显示离开期间收到的消息
		if (adapter != null)
			refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			sendText(mEditTextContent.getText().toString());
			break;
		default:
			break;
		}
	}

	/**
	 * 发送文本消息
	 */
	private void sendText(String content) {
		if (content.trim().length() == 0) {
			Toast.makeText(this, "不能发送空消息", Toast.LENGTH_SHORT).show();
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		message.setAttribute(Constant.CHAT_NICK_LABEL, OPCApplication.currentUserNick);
		message.setAttribute(Constant.CHAT_OTHER_NICK, toChatNick);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						mEditTextContent.setText("");
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ChatActivity.this, "发送失败：" + error, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private void refresh() {
		adapter.notifyDataSetChanged();
		if (adapter.getCount() > 0)
			listView.setSelection(adapter.getCount() - 1);
	}

	private class MessageAdapter extends BaseAdapter {
		private final LayoutInflater inflater = LayoutInflater.from(ChatActivity.this);
		private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

		@Override
		public int getCount() {
			return conversation.getMsgCount();
		}

		@Override
		public EMMessage getItem(int position) {
			return conversation.getMessage(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = inflater.inflate(R.layout.row_chat_message, parent, false);
			LinearLayout row = (LinearLayout) convertView;
			TextView nick = (TextView) convertView.findViewById(R.id.chat_item_nick);
			TextView content = (TextView) convertView.findViewById(R.id.chat_item_content);
			EMMessage message = getItem(position);
			// 自己发的消息靠右，对方的靠左
			boolean mine = !toChatUsername.equals(message.getFrom());
			row.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			String name = mine ? "我" : toChatNick;
			nick.setText(name + "  " + format.format(new Date(message.getMsgTime())));
			content.setText(message.getBody() == null ? "" : message.getBody().getMessage());
			return convertView;
		}
	}
}
