/*
 * Resolves a display nickname for a chat partner by trying a message attribute, the local UserDao
 * contact, the EasemobService user lookup and finally the username itself. The two getNick
 * overloads return the name directly, the second calling the service on the caller's thread. The
 * two setNick overloads write the name into a TextView, moving the service call into an AsyncTask
 * whose result is applied in onPostExecute. The conversation variant also stores the name in the
 * conversation's ext field.
 */
package com.dortalio.opc.easemob.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.easemob.db.UserDao;
import com.dortalio.opc.easemob.domain.User;
import com.dortalio.opc.easemob.response.UsersResponse;
import com.dortalio.webservice.EasemobService;

import java.util.ArrayList;
import java.util.List;

public class hxHelper {
	/**
	 * 根据扩展属性获取用户昵称，如果昵称为空，获取用户ID
	 */
	public static String getNick(EMMessage msg, Context context) {
		String username = null;
		// The partner is the recipient when the current user sent the message, otherwise the
		// sender.
		if (msg.getFrom().equals(OPCApplication.getInstance().getUserName()))
			username = msg.getTo();
		else
			username = msg.getFrom();
		String nick = null;
		// Outgoing messages carry the partner's name under "to", incoming ones under "Nick"; a
		// missing attribute's exception is swallowed and nick stays null.
		if (msg.getFrom().equals(OPCApplication.getInstance().getUserName()))
			try {
				nick = msg.getStringAttribute("to");
			} catch (Exception ex) {

			}
		else
			try {
				nick = msg.getStringAttribute("Nick");
			} catch (Exception ex) {
			}
		// A nick equal to the username counts as missing, so the local contact table is consulted.
		if (nick == null || nick.equals("") || username.equals(nick)) {
			UserDao userDao = new UserDao(context);
			User newUser = userDao.getContact(username);
			if (newUser != null) {
				nick = newUser.getNick();
			}
		}
		// With nothing found, the username itself is shown, e.g. "u1" yields "u1".
		if (nick == null || nick.equals("")) {
			nick = username;
		}
		return nick;
	}

	/**
	 * 设置会话控件显示用户的昵称
	 */
	public static void setNick(Context context, final EMConversation conversation,
			final TextView textView) {
		// The partner and nick are taken from the conversation's message at index 0.
		EMMessage msg = conversation.getMessage(0);

		String username = null;
		if (msg.getFrom().equals(OPCApplication.getInstance().getUserName()))
			username = msg.getTo();
		else
			username = msg.getFrom();
		String nick = null;
		if (msg.getFrom().equals(OPCApplication.getInstance().getUserName()))
			try {
				nick = msg.getStringAttribute("to");
			} catch (Exception ex) {

			}
		else
			try {
				nick = msg.getStringAttribute("Nick");
			} catch (Exception ex) {
			}
		if (nick == null || nick.equals("") || username.equals(nick)) {
			UserDao userDao = new UserDao(context);
			User u = userDao.getContact(username);
			if (u != null) {
				nick = u.getNick();
			}
		}

		// Unlike getNick, a still-missing nick here triggers a service lookup off the UI thread.
		if (nick == null || nick.equals("") || username.equals(nick)) {
			final String s = username;
			new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					String _nick = "";
					List<String> _list = new ArrayList<String>();
					_list.add(s);
					UsersResponse _users = EasemobService.getInstance(
							OPCApplication.getInstance()).getUsersByIDs(_list);
					// An empty user list leaves _nick blank, which falls back to the username
					// below.
					if (_users.getUsers().size() > 0)
						_nick = _users.getUsers().get(0).getNick();
					if (_nick == null || _nick.equals("")) {
						_nick = s;
					}
					return _nick;
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected void onPostExecute(String result) {
					textView.setText(result);
					// The resolved name is also cached on the conversation's ext field.
					conversation.setExtField(result);
				}

			}.execute();
		} else {
			textView.setText(nick);
			conversation.setExtField(nick);
		}

	}

	/**
	 * 根据用户ID获取用户昵称，如果昵称为空，返回用户ID
	 */
	public static String getNick(String username, Context context) {
		String nick = null;
		UserDao userDao = new UserDao(context);
		User user = userDao.getContact(username);
		if (user != null) {
			nick = user.getNick();
		}

		if (nick == null || nick.equals("")) {
			List<String> list = new ArrayList<String>();
			list.add(username);
			// This service call runs on the caller's thread.
			UsersResponse users = EasemobService.getInstance(
					OPCApplication.getInstance()).getUsersByIDs(list);
			// Only a response with exactly one user is accepted; zero or several fall back to the
			// username.
			if (users.getUsers().size() == 1) {
				nick = users.getUsers().get(0).getNick();
			}
		}

		if (nick == null || nick.equals("")) {
			nick = username;
		}
		return nick;
	}

	/**
	 * 设置会话控件显示用户的昵称
	 */
	public static void setNick(Context context, final String username,
			final TextView textView) {
		String nick = null;

		// nick starts null, so this test always passes and the local contact is always read.
		if (nick == null || nick.equals("") || username.equals(nick)) {
			UserDao userDao = new UserDao(context);
			User u = userDao.getContact(username);
			if (u != null) {
				nick = u.getNick();
			}
		}

		if (nick == null || nick.equals("") || username.equals(nick)) {
			// Example: username "u1" with no local nick starts a task; if the service returns a
			// blank nick, the view shows "u1".
			new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					String _nick = "";
					List<String> _list = new ArrayList<String>();
					_list.add(username);
					UsersResponse _users = EasemobService.getInstance(
							OPCApplication.getInstance()).getUsersByIDs(_list);
					if (_users.getUsers().size() > 0)
						_nick = _users.getUsers().get(0).getNick();
					if (_nick == null || _nick.equals("")) {
						_nick = username;
					}
					return _nick;
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected void onPostExecute(String result) {
					// The text is set on the UI thread once the lookup finishes, so the view may
					// briefly show its previous text.
					textView.setText(result);
				}

			}.execute();
		} else {
			textView.setText(nick);
		}

	}
}
