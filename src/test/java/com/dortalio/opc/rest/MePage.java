package com.dortalio.opc.rest;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortalio.host.AppHost;
import com.dortalio.opc.LoginActivity;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;

import org.robolectric.shadows.ShadowToast;

/** The me page (我的) of the main screen as the tests reach it, and what they read on screens. */
public final class MePage {

	private MePage() {
	}

	/** Logs in and shows the me page. */
	static MainActivity login(AppHost host, String user, String password) {
		host.loginAs(user, password);
		MainActivity main = host.runUntilFront(MainActivity.class, 30000);
		host.click(main, R.id.main_tab_rest);
		return main;
	}

	/** Logs in as the salesman and taps the me page's entry. */
	static Activity open(AppHost host, String code) {
		MainActivity main = login(host, "13800000002", "123456");
		host.clickTag(main, code);
		return host.front();
	}

	/** Logs out from the me page of the main screen coming back, and in again; the screen the login opens. */
	public static Activity relogin(AppHost host, String user, String password) {
		MainActivity main = host.runUntilFront(MainActivity.class, 5000);
		host.click(main, R.id.main_tab_rest);
		host.clickTag(main, "Exit");
		LoginActivity login = host.runUntilFront(LoginActivity.class, 10000);
		host.type(login, R.id.activity_login_username, user);
		host.type(login, R.id.activity_login_password, password);
		host.click(login, R.id.activity_login_login);
		host.runUntil(() -> host.front() != login && host.front() != null, 15000);
		return host.front();
	}

	/** The contacts page of the main screen, its friends loaded. */
	public static ListView contacts(AppHost host, MainActivity main, String friend) {
		host.click(main, R.id.main_tab_contact);
		ListView list = (ListView) main.contactMain.getView().findViewById(R.id.list);
		host.runUntil(() -> AppHost.texts(list).contains(friend), 10000);
		return list;
	}

	/** Taps the shown row of the list that holds the text. */
	public static void tapRow(AppHost host, ListView list, String text) {
		host.runUntil(() -> AppHost.texts(list).contains(text), 10000);
		for (int i = 0; i < list.getChildCount(); i++)
			if (AppHost.texts(list.getChildAt(i)).contains(text)) {
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
				host.run(100);
				return;
			}
		throw new AssertionError("no row " + text);
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void waitToast(AppHost host, String text) {
		host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}
}
