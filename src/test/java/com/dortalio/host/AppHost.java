package com.dortalio.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.backend.StandInBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its host does: the stand-in backend in-process, reached through the JVM's proxy
 * settings; activities and services that the app starts are created and driven through their
 * lifecycle; the main looper and the background work run on.
 */
public class AppHost {

	public final StandInBackend backend;
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	/** for each screen started for a result: who asked, with which request code */
	private final java.util.Map<Activity, Object[]> askers = new java.util.HashMap<Activity, Object[]>();
	/** screens another one covers: paused and stopped until they come back to the front */
	private final java.util.Set<Activity> stopped = new java.util.HashSet<Activity>();
	/** finishing screens already paused: as on a phone, one that starts another and finishes pauses before that one is created */
	private final java.util.Set<Activity> paused = new java.util.HashSet<Activity>();
	private final List<Service> services = new ArrayList<Service>();
	/** every start request the app made for its services, in order */
	public final List<Intent> serviceStarts = new ArrayList<Intent>();
	/** intents the app started for other apps (no component: install, dial, camera ...) */
	public final List<Intent> outside = new ArrayList<Intent>();
	private ScreenListener listener;

	public interface ScreenListener {
		void onScreen(Activity activity);
	}

	private AppHost(StandInBackend backend) {
		this.backend = backend;
	}

	/** Starts the stand-in backend and points the app's HTTP clients at it. */
	public static AppHost start() {
		try {
			freshProcess();
			PhoneLocationManager.mockLocationApp = false;
			PhoneHttps.install();
			// a phone's storage: mounted, its directory the /sdcard that the app's legacy paths name
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			new java.io.File("/sdcard").mkdirs();
			ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get("/sdcard"));
			StandInBackend backend = new StandInBackend().start(0);
			backend.useAsHttpProxy();
			// bindService creates the app's own service and hands its onBind binder to the connection
			System.setProperty("robolectric.bindRealServices", "true");
			return new AppHost(backend);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** the app's process-wide singletons that keep the Application (or a handle of it) first given */
	private static final String[][] SINGLETONS = {
			{ "com.dortalio.dao.DataBaseHelper", "dataBaseHelper" },
			{ "com.dortalio.opc.easemob.db.UserDao", "dbHelper" },
			{ "com.dortalio.entity.Header", "header" },
			{ "com.dortalio.entity.Header", "pre" },
			{ "com.dortalio.util.PictureUtil", "pre" },
			{ "com.dortalio.adapter.MenuAdapter", "pre" },
			{ "com.dortalio.webservice.EmployeeService", "employeeService" },
			{ "com.dortalio.webservice.EasemobService", "easemobService" },
			{ "com.dortalio.webservice.PointService", "pointService" },
			{ "com.dortalio.webservice.VisitService", "visitService" },
			{ "com.dortalio.webservice.VisitLineService", "visitLineService" },
			{ "com.dortalio.webservice.SoService", "soService" },
			{ "com.dortalio.webservice.ReportServer", "reportServer" } };

	/**
	 * Robolectric gives each test a new Application but keeps static fields: the singletons that
	 * hold the previous test's Application are dropped, as a new process starts without them.
	 */
	private static void freshProcess() throws Exception {
		for (String[] s : SINGLETONS) {
			java.lang.reflect.Field field = Class.forName(s[0]).getDeclaredField(s[1]);
			field.setAccessible(true);
			Object old = field.get(null);
			if (old instanceof android.database.sqlite.SQLiteOpenHelper)
				((android.database.sqlite.SQLiteOpenHelper) old).close();
			field.set(null, null);
		}
	}

	public void stop() {
		// background work still under way ends against the backend, not in the next test
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		runUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 10000);
		for (int i = screens.size() - 1; i >= 0; i--) {
			try {
				screens.get(i).pause().stop().destroy();
			} catch (RuntimeException ignored) {
			}
		}
		screens.clear();
		stopServices();
		backend.stop();
		System.clearProperty("robolectric.bindRealServices");
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("socksProxyHost");
		System.clearProperty("socksProxyPort");
	}

	/**
	 * Closes the app as a user swiping it away does: every screen is finished and destroyed and the
	 * started services are stopped. Preferences, files and the database stay.
	 */
	public void closeApp() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			Activity a = screens.get(i).get();
			if (!a.isDestroyed())
				a.finish();
		}
		step();
		stopServices();
		shadowOf(app()).clearStartedServices();
	}

	private void stopServices() {
		for (Service s : services) {
			try {
				s.onDestroy();
			} catch (RuntimeException ignored) {
			}
		}
		services.clear();
	}

	/**
	 * Logs in through the app's screens (StartActivity, then LoginActivity) as a seeded account;
	 * returns the screen the login opens (InitDataActivity on a first login, else MainActivity).
	 */
	public Activity loginAs(String userName, String password) {
		launch(com.dortalio.opc.StartActivity.class);
		Activity login = runUntilFront(com.dortalio.opc.LoginActivity.class, 15000);
		type(login, com.dortalio.opc.R.id.activity_login_username, userName);
		type(login, com.dortalio.opc.R.id.activity_login_password, password);
		click(login, com.dortalio.opc.R.id.activity_login_login);
		runUntil(() -> front() != login && front() != null, 15000);
		if (front() == login)
			throw new AssertionError("login as " + userName + " failed: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		return front();
	}

	private PhoneContacts phoneContacts;

	/** Puts a contact with one number into the phone's contact book. */
	public void addPhoneContact(String name, String number) {
		if (phoneContacts == null)
			phoneContacts = Robolectric.setupContentProvider(PhoneContacts.class, android.provider.ContactsContract.AUTHORITY);
		phoneContacts.add(name, number);
	}

	/** The running service of the class, or null. */
	public <T extends Service> T service(Class<T> cls) {
		for (Service s : services)
			if (cls.isInstance(s))
				return cls.cast(s);
		return null;
	}

	public void setScreenListener(ScreenListener listener) {
		this.listener = listener;
	}

	public Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Launches an activity as the launcher or another screen would. */
	public <T extends Activity> T launch(Class<T> cls) {
		return launch(new Intent(app(), cls), cls);
	}

	public <T extends Activity> T launch(Intent intent, Class<T> cls) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		screens.add(controller);
		if (listener != null)
			listener.onScreen(controller.get());
		return controller.get();
	}

	/** The screen in front: the newest one that is not finishing. */
	public Activity front() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			Activity a = screens.get(i).get();
			if (!a.isFinishing() && !a.isDestroyed())
				return a;
		}
		return null;
	}

	/**
	 * Runs the main looper, background work and what the app starts (screens, services), for at
	 * most timeoutMs of wall time or until the condition holds. Returns whether it held.
	 */
	public boolean runUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			step();
			if (condition != null && condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return condition == null;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/** Runs for ms of wall time. */
	public void run(long ms) {
		runUntil(null, ms);
	}

	/** Runs until a screen of the class is in front. */
	public <T extends Activity> T runUntilFront(Class<T> cls, long timeoutMs) {
		runUntil(() -> cls.isInstance(front()), timeoutMs);
		Activity a = front();
		if (!cls.isInstance(a))
			throw new AssertionError("expected " + cls.getSimpleName() + " in front, found "
					+ (a == null ? "none" : a.getClass().getSimpleName()));
		return cls.cast(a);
	}

	private void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Activity shown = front();
		if (shown != null && shown.getWindow() != null)
			slide(shown.getWindow().getDecorView());
		ShadowApplication instrumentation = shadowOf(app());
		ShadowActivity.IntentForResult forResult;
		List<Intent> taken = new ArrayList<Intent>();
		while ((forResult = instrumentation.getNextStartedActivityForResult()) != null) {
			taken.add(forResult.intent);
			Activity asker = front();
			Activity started = follow(forResult.intent);
			if (started != null && forResult.requestCode >= 0 && asker != null)
				askers.put(started, new Object[] { asker, forResult.requestCode });
		}
		Intent next;
		while ((next = instrumentation.getNextStartedActivity()) != null) {
			boolean seen = false;
			for (Intent t : taken)
				seen |= t == next;
			if (!seen)
				follow(next);
		}
		while ((next = instrumentation.getNextStartedService()) != null)
			startService(next);
		// a service that stopped itself is destroyed, as on a phone
		for (Service s : new ArrayList<Service>(services)) {
			if (shadowOf(s).isStoppedBySelf()) {
				services.remove(s);
				s.onDestroy();
			}
		}
		for (int i = screens.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = screens.get(i);
			Activity a = c.get();
			if (a.isFinishing() && !a.isDestroyed()) {
				try {
					(paused.remove(a) ? c : c.pause()).stop().destroy();
				} catch (RuntimeException ignored) {
				}
				Object[] asker = askers.remove(a);
				if (asker != null) {
					ShadowActivity shadow = shadowOf(a);
					Activity back = (Activity) asker[0];
					shadowOf(back).callOnActivityResult((Integer) asker[1], shadow.getResultCode(), shadow.getResultIntent());
				}
			}
		}
		// the screen that comes back to the front starts and resumes again
		Activity top = front();
		if (top != null && stopped.remove(top))
			screensOf(top).restart().resume();
	}

	/** Pagers slide on as a phone's drawing passes move them (Robolectric does not draw). */
	private static void slide(View v) {
		if (v instanceof android.support.v4.view.ViewPager)
			v.computeScroll();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				slide(((ViewGroup) v).getChildAt(i));
	}

	@SuppressWarnings("unchecked")
	private Activity follow(Intent intent) {
		if (intent.getComponent() == null) {
			outside.add(intent);
			return null;
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			for (ActivityController<? extends Activity> c : screens) {
				Activity a = c.get();
				boolean single = (intent.getFlags() & (Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)) != 0
						|| launchModeSingle(cls);
				if (cls.isInstance(a) && !a.isFinishing() && !a.isDestroyed() && single) {
					// a singleTask screen (or one started with CLEAR_TOP) ends the screens above it
					if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
							|| launchMode(cls) == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK)
						for (ActivityController<? extends Activity> above : screens.subList(screens.indexOf(c) + 1, screens.size()))
							above.get().finish();
					c.newIntent(intent);
					if (stopped.remove(a))
						c.restart().resume();
					return a;
				}
			}
			for (ActivityController<? extends Activity> c : screens)
				if (c.get().isFinishing() && !c.get().isDestroyed() && !stopped.contains(c.get()) && paused.add(c.get()))
					c.pause();
			Activity previous = front();
			if (previous != null && !previous.isFinishing() && stopped.add(previous))
				screensOf(previous).pause().stop();
			return launch(intent, cls);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private boolean launchModeSingle(Class<?> cls) {
		return launchMode(cls) != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
	}

	private int launchMode(Class<?> cls) {
		try {
			return app().getPackageManager().getActivityInfo(new android.content.ComponentName(app(), cls), 0).launchMode;
		} catch (Exception e) {
			return android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
		}
	}

	private ActivityController<? extends Activity> screensOf(Activity a) {
		for (ActivityController<? extends Activity> c : screens)
			if (c.get() == a)
				return c;
		throw new IllegalStateException();
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		serviceStarts.add(intent);
		try {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			for (Service s : services) {
				if (cls.isInstance(s)) {
					s.onStartCommand(intent, 0, services.size());
					return;
				}
			}
			ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
			services.add(controller.get());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/* ---- what a user does ---- */

	public void type(Activity a, int id, String text) {
		EditText edit = (EditText) a.findViewById(id);
		edit.requestFocus();
		edit.setText(text);
	}

	public void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id, a.getClass().getSimpleName());
	}

	public void click(Dialog d, int id) {
		click(d.getWindow().getDecorView(), id, "the dialog");
	}

	private void click(View root, int id, String where) {
		View v = root.findViewById(id);
		if (v == null)
			throw new AssertionError("no view " + root.getResources().getResourceEntryName(id) + " on " + where);
		if (!v.performClick())
			throw new AssertionError("nothing handles a click on " + root.getResources().getResourceEntryName(id));
		step();
	}

	/** Clicks the view that carries the tag (menu rows are tagged with their codes). */
	public void clickTag(Activity a, Object tag) {
		View v = findTag(a.getWindow().getDecorView(), tag);
		if (v == null)
			throw new AssertionError("no view tagged " + tag + " on " + a.getClass().getSimpleName());
		if (!v.performClick())
			throw new AssertionError("nothing handles a click on the view tagged " + tag);
		step();
	}

	/** The view that carries the tag, scrolling the lists in sight as a user does to bring it up. */
	private View findTag(View root, Object tag) {
		View v = root.findViewWithTag(tag);
		List<android.widget.AbsListView> lists = new ArrayList<android.widget.AbsListView>();
		if (v == null) {
			run(600); // a page still sliding in
			lists(root, lists);
		}
		for (android.widget.AbsListView list : lists) {
			for (int i = 0; v == null && i < list.getCount(); i++) {
				list.setSelection(i);
				step();
				v = root.findViewWithTag(tag);
			}
		}
		return v;
	}

	private static void lists(View v, List<android.widget.AbsListView> out) {
		android.graphics.Rect shown = new android.graphics.Rect();
		if (v instanceof android.widget.AbsListView && v.getGlobalVisibleRect(shown) && shown.width() == v.getWidth())
			out.add((android.widget.AbsListView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				lists(((ViewGroup) v).getChildAt(i), out);
	}

	/**
	 * Draws on a view with one finger: down at the first point, through the others, up at the
	 * last; points are x, y pairs in the view's own coordinates.
	 */
	public void draw(View v, float... xy) {
		long t = android.os.SystemClock.uptimeMillis();
		int last = xy.length - 2;
		for (int i = 0; i <= last; i += 2) {
			int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
					: i == last ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
			android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t + i * 10, action, xy[i], xy[i + 1], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		step();
	}

	/** The dialog shown last, if it is still showing. */
	public Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/* ---- what a user sees ---- */

	/** The visible texts of a view tree, one per line. */
	public static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	public static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			CharSequence s = t.getText();
			if (s == null || s.length() == 0)
				s = t.getHint();
			if (s != null && s.toString().trim().length() > 0)
				sb.append(s.toString().trim()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				collect(g.getChildAt(i), sb);
		}
	}
}
