/*
 * Stands in for the phone: Robolectric hosts the app. main() runs the one Robolectric test method run(),
 * which sets the phone up (PhoneSetup), places both widgets, launches the launcher activity the manifest
 * names, follows the activities and services the app starts and ends, and prints the screen (the top
 * activity, dialogs, popups and overlay windows, new toasts). Then it takes commands from standard input:
 *   tap ID | long ID | type ID TEXT   a view by id name, else by its text; ID#2 is the second match
 *   scroll [up]                        the topmost list or scroll view, by a screen
 *   back | home                        home shows the phone's home screen; back returns to the app
 *   allow [ACCOUNT] | deny             allow/deny answer the system screen the app opened (screen-capture
 *                                      consent, account picker, the browser for Twitter's sign-in)
 *   wait SECONDS | screen | quit
 *   intent activity|service|broadcast ACTION|- [CLASS] [key=value ...]   what the system, the
 *                                      notification and the widgets send
 *   notifications | widget | posts | log
 */
package com.zalravo.sstube.stubs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerImpl;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.AccountPicker;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;
import com.zalravo.sstube.R;
import com.zalravo.sstube.activity.LiveLogActivity;
import com.zalravo.sstube.recode.widget.AutoboyWidgetProvider;
import com.zalravo.sstube.recode.widget.AutoboyWidgetService;
import com.zalravo.sstube.recode.widget.AutoboyWidgetSmallProvider;
import com.zalravo.sstube.recode.widget.AutoboyWidgetSmallService;
import com.zalravo.sstube.vo.LiveLogVo;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class Phone {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Request.method(Phone.class, "run"));
		for (Failure failure : result.getFailures()) {
			System.out.println("phone stopped: " + failure.getException());
			failure.getException().printStackTrace();
		}
		System.out.flush();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** One entry of the activity stack: an activity of the app, or a screen outside it. */
	private static class Screen {
		ActivityController<? extends Activity> controller;
		Intent intent;
		Activity caller;
		int requestCode = -1;
		boolean resumed;
		boolean stopped;
		int resultCode = Activity.RESULT_CANCELED;
		Intent resultData;

		Activity activity() {
			return controller == null ? null : controller.get();
		}
	}

	/** A command that does not fit the screen. */
	private static class Mistake extends RuntimeException {
		Mistake(String message) {
			super(message);
		}
	}

	private static final Class<?>[] WIDGET_SERVICES = {AutoboyWidgetService.class, AutoboyWidgetSmallService.class};

	private Application app;
	private PhoneSetup phone;
	/**
	 * All activities and outside screens share this one stack: unlike Android,
	 * FLAG_ACTIVITY_NEW_TASK and task affinity never open a separate task, and only
	 * FLAG_ACTIVITY_CLEAR_TASK empties it.
	 */
	private final List<Screen> stack = new ArrayList<Screen>();
	private final Set<View> activityWindows = Collections.newSetFromMap(new IdentityHashMap<View, Boolean>());
	private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<String, ServiceController<? extends Service>>();
	private final Map<String, Integer> lastStartIds = new LinkedHashMap<String, Integer>();
	private final Map<String, Intent> widgetStates = new LinkedHashMap<String, Intent>();
	private final List<LiveLogVo> liveLogs = new ArrayList<LiveLogVo>();
	private final List<Integer> widgetIds = new ArrayList<Integer>();
	private int startIds;
	private int toastsSeen;

	@Test
	public void run() throws Exception {
		app = RuntimeEnvironment.getApplication();
		phone = PhoneSetup.install();
		try {
			app.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					liveLogs.add((LiveLogVo) intent.getParcelableExtra(LiveLogVo.EXT_LIVELOGVO));
				}
			}, new IntentFilter(LiveLogActivity.ACTION_ADD_DATA));
			ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
			widgetIds.add(widgets.createWidget(AutoboyWidgetProvider.class, R.layout.custom_widget));
			widgetIds.add(widgets.createWidget(AutoboyWidgetSmallProvider.class, R.layout.custom_widget_small));

			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			ResolveInfo main = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
			app.startActivity(launcher.setClassName(app, main.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			act("screen");

			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null; ) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				System.out.println("> " + line);
				if (line.equals("quit")) {
					break;
				}
				act(line);
			}
		} finally {
			phone.stop();
		}
	}

	/** Runs one command; a crash of the app is reported and the phone goes on. */
	private void act(String line) {
		try {
			command(line);
		} catch (Mistake e) {
			System.out.println("(" + e.getMessage() + ")");
		} catch (Throwable e) {
			System.out.println("crash: " + e);
			e.printStackTrace();
		}
		System.out.flush();
	}

	private void command(String line) throws Exception {
		String[] words = line.split("\\s+", 2);
		String arg = words.length > 1 ? words[1] : "";
		switch (words[0]) {
			case "screen":
				break;
			case "tap":
				tap(find(arg), false);
				break;
			case "long":
				tap(find(arg), true);
				break;
			case "type": {
				String[] parts = arg.split("\\s+", 2);
				TextView field = (TextView) find(parts[0]);
				field.requestFocus();
				// The text is set in one step without key events, so an OnKeyListener or an editor
				// action such as the keyboard's done key never runs, as it would when typing on a
				// phone.
				field.setText(parts.length > 1 ? parts[1] : "");
				break;
			}
			case "scroll":
				scroll(arg.equals("up"));
				break;
			case "back":
				back();
				break;
			case "home": {
				Screen top = top();
				if (top != null && top.resumed) {
					top.controller.userLeaving();
				}
				launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), -1);
				break;
			}
			case "allow":
			case "deny":
				answer(words[0].equals("allow"), arg);
				break;
			case "wait":
				waitFor(Double.parseDouble(arg));
				break;
			case "intent":
				sendIntent(arg.split("\\s+"));
				break;
			case "notifications":
				settle();
				printNotifications();
				return;
			case "widget":
				printWidgets();
				return;
			case "posts":
				printPosts();
				return;
			case "log":
				settle();
				for (LiveLogVo log : liveLogs) {
					System.out.println(log == null ? "(empty log line)" : oneLine(log.getMessage())
							+ (log.getWatchUri() == null ? "" : "  " + log.getWatchUri()));
				}
				return;
			default:
				System.out.println("unknown command; use tap, long, type, scroll, back, home, allow, deny, wait, screen, intent, "
						+ "notifications, widget, posts, log, quit");
				return;
		}
		settle();
		printScreen();
	}

	// ---- the main looper, activities and services ----

	/** Runs what is due on the main thread and follows the activities and services the app started or ended. */
	private void settle() throws Exception {
		ShadowApplication shadowApp = shadowOf(app);
		for (int round = 0; round < 200; round++) {
			ShadowLooper.idleMainLooper();
			// Service starts and stops, in the order the app made them.
			List<Boolean> serviceStarts = new ArrayList<Boolean>();
			List<Intent> serviceIntents = new ArrayList<Intent>();
			while (!phone.serviceCalls.isEmpty()) {
				boolean start = phone.serviceCalls.remove(0);
				serviceStarts.add(start);
				serviceIntents.add(start ? shadowApp.getNextStartedService() : shadowApp.getNextStoppedService());
			}
			List<ShadowActivity.IntentForResult> startedActivities = new ArrayList<ShadowActivity.IntentForResult>();
			for (ShadowActivity.IntentForResult started; (started = shadowApp.getNextStartedActivityForResult()) != null; ) {
				startedActivities.add(0, started);
				shadowApp.getNextStartedActivity();
			}
			// bindService lists its intent among the started ones; its connection is made while idling
			ShadowLooper.idleMainLooper();
			boolean changed = !serviceIntents.isEmpty() || !startedActivities.isEmpty();
			for (int i = 0; i < serviceIntents.size(); i++) {
				if (serviceStarts.get(i)) {
					startService(serviceIntents.get(i));
				} else {
					stopService(serviceIntents.get(i));
				}
			}
			for (Iterator<Map.Entry<String, ServiceController<? extends Service>>> it = services.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry<String, ServiceController<? extends Service>> entry = it.next();
				ShadowService service = shadowOf(entry.getValue().get());
				int last = lastStartIds.get(entry.getKey());
				if (service.isStoppedBySelf() || service.getStopSelfId() == last || service.getStopSelfResultId() == last) {
					it.remove();
					entry.getValue().destroy();
					changed = true;
				}
			}
			for (ShadowActivity.IntentForResult started : startedActivities) {
				launch(started.intent, started.requestCode);
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				Activity activity = stack.get(i).activity();
				if (activity != null && activity.isFinishing()) {
					close(stack.get(i), true);
					changed = true;
					break;
				}
			}
			if (!changed && phone.serviceCalls.isEmpty() && shadowApp.peekNextStartedActivity() == null) {
				return;
			}
		}
	}

	private static Object instrumentation() {
		return Shadow.extract(ShadowInstrumentation.getInstrumentation());
	}

	private void startService(Intent intent) throws Exception {
		ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
		if (isBindIntent(intent)) {
			return;
		}
		// Intents for services of other packages are reported and dropped, where a phone would
		// start that other app's service.
		if (info == null || !app.getPackageName().equals(info.serviceInfo.packageName)) {
			System.out.println("(no service on this phone for " + intent + ")");
			return;
		}
		String name = info.serviceInfo.name;
		ServiceController<? extends Service> controller = services.get(name);
		if (controller == null) {
			Service bound = boundInstance(name);
			controller = bound != null ? ServiceController.of(bound, intent)
					: Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
			services.put(name, controller);
		}
		// One counter numbers the starts of all services, so a service's first start id is often
		// above 1; Android counts start ids for each service separately, from 1.
		lastStartIds.put(name, ++startIds);
		for (Class<?> widgetService : WIDGET_SERVICES) {
			if (widgetService.getName().equals(name)) {
				widgetStates.put(name, intent);
			}
		}
		controller.withIntent(intent).startCommand(0, startIds);
	}

	private void stopService(Intent intent) {
		ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
		ServiceController<? extends Service> controller = info == null ? null : services.remove(info.serviceInfo.name);
		if (controller != null) {
			controller.destroy();
		}
	}

		/** True for an intent that bindService listed: one the phone was given a binder for, or a bound app service. */
	private static boolean isBindIntent(Intent intent) {
		Intent.FilterComparison key = new Intent.FilterComparison(intent);
		Map<?, ?> given = ReflectionHelpers.getField(instrumentation(), "serviceConnectionDataForIntent");
		if (given.containsKey(key)) {
			return true;
		}
		for (Object record : boundRecords()) {
			if (((Map<?, ?>) ReflectionHelpers.getField(record, "binders")).containsKey(key)) {
				return true;
			}
		}
		return false;
	}

	/** The instance Robolectric made when the app bound the service, so a started service is the same one. */
	private static Service boundInstance(String name) {
		for (Object record : boundRecords()) {
			if (name.equals(((ComponentName) ReflectionHelpers.getField(record, "component")).getClassName())) {
				return ReflectionHelpers.getField(record, "service");
			}
		}
		return null;
	}

	private static List<Object> boundRecords() {
		Object bound = ReflectionHelpers.getField(instrumentation(), "realBoundServices");
		synchronized (bound) {
			return new ArrayList<Object>(((Map<?, ?>) ReflectionHelpers.getField(bound, "records")).values());
		}
	}

	private Screen top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	private ActivityInfo resolveActivity(Intent intent) {
		PackageManager pm = app.getPackageManager();
		if (intent.getComponent() != null) {
			try {
				return pm.getActivityInfo(intent.getComponent(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}
		for (ResolveInfo info : pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
			if (app.getPackageName().equals(info.activityInfo.packageName)) {
				return info.activityInfo;
			}
		}
		return null;
	}

	private void launch(Intent intent, int requestCode) throws Exception {
		Screen top = top();
		Screen screen = new Screen();
		screen.intent = intent;
		screen.requestCode = requestCode;
		screen.caller = requestCode >= 0 && top != null ? top.activity() : null;
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			while (!stack.isEmpty()) {
				close(top(), false);
			}
			top = null;
		}
		ActivityInfo info = resolveActivity(intent);
		if (info == null) {
			// A system screen or another app: a screen that answers covers the app like a dialog.
			if (top != null && top.resumed) {
				pause(top);
			}
			if (top != null && requestCode < 0 && top.controller != null && !top.stopped) {
				stop(top);
			}
			stack.add(screen);
			return;
		}
		intent = new Intent(intent).setClassName(info.packageName, info.name);
		Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
		Screen existing = null;
		for (Screen s : stack) {
			if (s.activity() != null && s.activity().getClass() == type && !s.activity().isFinishing()) {
				existing = s;
			}
		}
		boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || info.launchMode != ActivityInfo.LAUNCH_MULTIPLE;
		boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
				|| info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
		if (existing != null && (clearTop || (singleTop && existing == top))) {
			while (top() != existing) {
				close(top(), false);
			}
			if (singleTop) {
				if (existing.resumed) {
					pause(existing);
				}
				existing.controller.newIntent(intent);
				if (existing.stopped) {
					existing.controller.restart();
					existing.stopped = false;
				}
				resume(existing);
				return;
			}
			close(existing, false);
		}
		top = top();
		if (top != null && top.resumed) {
			pause(top);
		}
		screen.intent = intent;
		screen.controller = Robolectric.buildActivity(type, intent).create();
		stack.add(screen);
		Activity activity = screen.activity();
		activityWindows.add(activity.getWindow().getDecorView());
		if (activity.isFinishing()) {
			// finish() in onCreate goes straight to onDestroy
			screen.stopped = true;
			return;
		}
		screen.controller.start().postCreate(null).resume().visible();
		screen.resumed = true;
		if (top != null && top.controller != null && !top.stopped && covers(activity)) {
			stop(top);
		}
	}

	private static boolean covers(Activity activity) {
		TypedArray theme = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
		boolean translucent = theme.getBoolean(0, false);
		theme.recycle();
		return !translucent && !activity.getWindow().isFloating();
	}

	/** Takes a screen off the stack, hands its result to the activity that waits for it, and resumes the one below. */
	private void close(Screen screen, boolean resumeBelow) {
		boolean wasTop = screen == top();
		if (screen.controller != null) {
			if (screen.resumed) {
				pause(screen);
			}
			screen.resultCode = shadowOf(screen.activity()).getResultCode();
			screen.resultData = shadowOf(screen.activity()).getResultIntent();
		}
		stack.remove(screen);
		Screen below = top();
		boolean resume = wasTop && resumeBelow && below != null && below.controller != null && !below.activity().isFinishing();
		if (resume && below.stopped) {
			below.controller.restart();
			below.stopped = false;
		}
		if (screen.caller != null && screen.requestCode >= 0 && !screen.caller.isDestroyed()) {
			shadowOf(screen.caller).callOnActivityResult(screen.requestCode, screen.resultCode, screen.resultData);
		}
		if (resume && !below.resumed) {
			resume(below);
		}
		if (screen.controller != null) {
			if (!screen.stopped) {
				screen.controller.stop();
			}
			screen.controller.destroy();
		}
	}

	private static void pause(Screen screen) {
		screen.controller.pause();
		screen.resumed = false;
	}

	private static void resume(Screen screen) {
		screen.controller.resume();
		screen.resumed = true;
	}

	private static void stop(Screen screen) {
		screen.controller.stop();
		screen.stopped = true;
	}

	// ---- commands ----

	/** The view with this id name, else with this text, topmost window first. */
	private View find(String name) {
		int nth = 1;
		int hash = name.lastIndexOf('#');
		if (hash > 0 && name.substring(hash + 1).matches("\\d+")) {
			nth = Integer.parseInt(name.substring(hash + 1));
			name = name.substring(0, hash);
		}
		List<View> byId = new ArrayList<View>();
		List<View> byText = new ArrayList<View>();
		List<View> windows = windows();
		for (int i = windows.size() - 1; i >= 0; i--) {
			collect(windows.get(i), name, byId, byText);
		}
		List<View> found = byId.isEmpty() ? byText : byId;
		if (found.size() < nth) {
			throw new Mistake("no view " + name + (nth > 1 ? "#" + nth : "") + " on the screen");
		}
		return found.get(nth - 1);
	}

	private static void collect(View view, String name, List<View> byId, List<View> byText) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (name.equals(idName(view))) {
			byId.add(view);
		}
		if (view instanceof TextView && name.equals(String.valueOf(((TextView) view).getText()))) {
			byText.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), name, byId, byText);
			}
		}
	}

	/** A tap goes to the nearest clickable view, or to the list row the view sits in. */
	private static void tap(View view, boolean longPress) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			// Any disabled view on the way up stops the tap, even one that is not clickable; on a
			// phone a disabled view swallows a touch only when it is clickable, and otherwise the
			// touch passes on to its parent.
			if (!v.isEnabled()) {
				System.out.println("(" + describe(v) + " is disabled)");
				return;
			}
			// The click is made by performClick or performLongClick rather than by touch events,
			// so an OnTouchListener or an onTouchEvent override never sees it, unlike a tap on a
			// phone.
			if (longPress ? v.isLongClickable() : v.isClickable()) {
				if (longPress) {
					v.performLongClick();
				} else {
					v.performClick();
				}
				return;
			}
			ViewParent parent = v.getParent();
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(v);
				long id = list.getItemIdAtPosition(position);
				if (!longPress) {
					list.performItemClick(v, position, id);
				} else if (list.getOnItemLongClickListener() != null) {
					list.getOnItemLongClickListener().onItemLongClick(list, v, position, id);
				}
				return;
			}
		}
		System.out.println("(nothing to " + (longPress ? "long-press" : "tap") + " there)");
	}

	private void scroll(boolean up) {
		List<View> windows = windows();
		for (int i = windows.size() - 1; i >= 0; i--) {
			View view = scrollable(windows.get(i));
			if (view instanceof AbsListView) {
				AbsListView list = (AbsListView) view;
				int first = list.getFirstVisiblePosition();
				int last = list.getLastVisiblePosition();
				list.setSelection(up ? Math.max(0, first - (last - first)) : last);
				return;
			} else if (view != null) {
				((ScrollView) view).pageScroll(up ? View.FOCUS_UP : View.FOCUS_DOWN);
				return;
			}
		}
		throw new Mistake("nothing to scroll");
	}

	private static View scrollable(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof AbsListView || view instanceof ScrollView) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = scrollable(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void back() {
		List<View> windows = windows();
		View window = windows.isEmpty() ? null : windows.get(windows.size() - 1);
		if (window != null && !activityWindows.contains(window)
				&& (windowParams(window).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			return;
		}
		Screen top = top();
		if (top == null) {
			System.out.println("(nothing to go back from)");
		} else if (top.controller == null) {
			close(top, true);
		} else {
			top.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			top.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
	}

	/** The user's answer to the system screen on top. */
	private void answer(boolean allow, String arg) throws Exception {
		Screen top = top();
		if (top == null || top.controller != null) {
			System.out.println("(no system screen is open)");
			return;
		}
		Intent intent = top.intent;
		if (isConsent(intent)) {
			if (allow) {
				top.resultCode = Activity.RESULT_OK;
				top.resultData = PhoneSetup.screenCaptureConsent(app);
			}
		} else if (isAccountPicker(intent)) {
			Account chosen = allow ? pickAccount(intent, arg) : null;
			if (chosen != null) {
				top.resultCode = Activity.RESULT_OK;
				top.resultData = PhoneSetup.chosenAccount(chosen);
			} else if (allow) {
				System.out.println("(no such account on this phone)");
				return;
			}
		} else if (isBrowser(intent) && allow) {
			String target = follow(intent.getData().toString());
			if (target == null) {
				return;
			}
			close(top, false);
			app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)).addCategory(Intent.CATEGORY_BROWSABLE)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return;
		} else if (allow) {
			top.resultCode = Activity.RESULT_OK;
		}
		close(top, true);
	}

	private boolean isConsent(Intent intent) {
		MediaProjectionManager projection = (MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		return intent.filterEquals(projection.createScreenCaptureIntent());
	}

	private static boolean isAccountPicker(Intent intent) {
		return AccountPicker.ACTION_CHOOSE_ACCOUNT.equals(intent.getAction());
	}

	private static boolean isBrowser(Intent intent) {
		return Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null
				&& ("http".equals(intent.getData().getScheme()) || "https".equals(intent.getData().getScheme()));
	}

	private Account pickAccount(Intent intent, String name) {
		String[] types = intent.getStringArrayExtra(AccountPicker.EXTRA_ALLOWABLE_ACCOUNT_TYPES);
		for (Account account : AccountManager.get(app).getAccounts()) {
			if ((types == null || Arrays.asList(types).contains(account.type)) && (name.isEmpty() || name.equals(account.name))) {
				return account;
			}
		}
		return null;
	}

	/** Loads a page on 127.0.0.1 and follows its redirects; returns the app URL it ends at, or null. */
	private static String follow(String url) throws Exception {
		for (int hops = 0; hops < 5; hops++) {
			URL page = new URL(url);
			if (!"127.0.0.1".equals(page.getHost())) {
				System.out.println("(the browser cannot reach " + page.getHost() + " here)");
				return null;
			}
			HttpURLConnection connection = (HttpURLConnection) page.openConnection();
			connection.setInstanceFollowRedirects(false);
			int code = connection.getResponseCode();
			String location = connection.getHeaderField("Location");
			connection.disconnect();
			// A page that is not a redirect ends the flow here with nothing shown, where a phone's
			// browser would display the page for the user.
			if (code / 100 != 3 || location == null) {
				System.out.println("(the page answered " + code + ")");
				return null;
			}
			if (!location.startsWith("http:") && !location.startsWith("https:")) {
				return location;
			}
			url = new URL(page, location).toString();
		}
		System.out.println("(too many redirects)");
		return null;
	}

	private void waitFor(double seconds) throws Exception {
		for (long step = 0; step < seconds * 20; step++) {
			Thread.sleep(50);
			ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(50));
			settle();
		}
	}

	private void sendIntent(String[] words) throws Exception {
		if (words.length < 2) {
			System.out.println("(intent activity|service|broadcast ACTION|- [CLASS] [key=value ...])");
			return;
		}
		Intent intent = new Intent();
		if (!words[1].equals("-")) {
			intent.setAction(words[1]);
		}
		for (int i = 2; i < words.length; i++) {
			int eq = words[i].indexOf('=');
			if (eq < 0) {
				intent.setClassName(app, className(words[i]));
				continue;
			}
			String key = words[i].substring(0, eq);
			String value = words[i].substring(eq + 1);
			if (value.equals("true") || value.equals("false")) {
				intent.putExtra(key, Boolean.parseBoolean(value));
			} else if (value.matches("-?\\d{1,9}")) {
				intent.putExtra(key, Integer.parseInt(value));
			} else {
				intent.putExtra(key, value);
			}
		}
		if (words[0].equals("activity")) {
			app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else if (words[0].equals("service")) {
			app.startService(intent);
		} else if (words[0].equals("broadcast")) {
			app.sendBroadcast(intent);
		} else {
			System.out.println("(intent activity|service|broadcast ...)");
		}
	}

	/** A class name as given, relative to the app's package (".x.Y"), or the app component whose simple name it is. */
	private String className(String name) throws Exception {
		if (name.startsWith(".")) {
			return app.getPackageName() + name;
		}
		if (name.contains(".")) {
			return name;
		}
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS);
		List<ComponentInfo> components = new ArrayList<ComponentInfo>();
		components.addAll(Arrays.asList(info.activities == null ? new ComponentInfo[0] : info.activities));
		components.addAll(Arrays.asList(info.services == null ? new ComponentInfo[0] : info.services));
		components.addAll(Arrays.asList(info.receivers == null ? new ComponentInfo[0] : info.receivers));
		for (ComponentInfo component : components) {
			if (component.name.endsWith("." + name)) {
				return component.name;
			}
		}
		return name;
	}

	// ---- what the phone shows ----

	/** The top activity's window, then every other window (dialogs, popups, overlays) in the order they were added. */
	private List<View> windows() {
		List<View> windows = new ArrayList<View>();
		Screen top = top();
		if (top != null && top.controller != null) {
			windows.add(top.activity().getWindow().getDecorView());
		}
		ShadowWindowManagerImpl windowManager = Shadow.extract((WindowManagerImpl) app.getSystemService(Context.WINDOW_SERVICE));
		for (View window : windowManager.getViews()) {
			if (!activityWindows.contains(window) && window.getVisibility() == View.VISIBLE) {
				windows.add(window);
			}
		}
		return windows;
	}

	private void printScreen() {
		Screen top = top();
		if (top == null) {
			System.out.println("== home screen (no activity of the app is open)");
		} else if (top.controller == null) {
			System.out.println("== outside the app: " + describeOutside(top.intent)
					+ (top.requestCode >= 0 || isBrowser(top.intent) ? "  (allow / deny / back)" : "  (back)"));
		} else {
			System.out.println("== " + top.activity().getClass().getName());
		}
		for (View window : windows()) {
			if (!activityWindows.contains(window)) {
				WindowManager.LayoutParams params = windowParams(window);
				System.out.println("== window (" + windowKind(params.type) + ") " + params.getTitle());
			}
			printTree(window, 1);
		}
		List<Toast> toasts = shadowOf(app).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			System.out.println("== toast");
			printTree(toasts.get(toastsSeen).getView(), 1);
		}
	}

	private String describeOutside(Intent intent) {
		if (isConsent(intent)) {
			return "screen-capture consent: start recording everything on the screen?";
		}
		if (isAccountPicker(intent)) {
			StringBuilder accounts = new StringBuilder("choose an account:");
			for (Account account : AccountManager.get(app).getAccounts()) {
				accounts.append(' ').append(account.name);
			}
			return accounts.toString();
		}
		if (isBrowser(intent)) {
			return "browser " + intent.getData();
		}
		if (intent.hasCategory(Intent.CATEGORY_HOME)) {
			return "the phone's home screen";
		}
		return intent.toUri(0);
	}

	private static WindowManager.LayoutParams windowParams(View window) {
		ViewGroup.LayoutParams params = window.getLayoutParams();
		return params instanceof WindowManager.LayoutParams ? (WindowManager.LayoutParams) params : new WindowManager.LayoutParams();
	}

	private static String windowKind(int type) {
		if (type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
			return "over other apps";
		}
		if (type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW) {
			return "popup";
		}
		return "dialog";
	}

	private static void printTree(View view, int depth) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String line = describe(view);
		if (line != null) {
			StringBuilder indent = new StringBuilder();
			for (int i = 0; i < depth; i++) {
				indent.append("  ");
			}
			System.out.println(indent + line);
			depth++;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTree(((ViewGroup) view).getChildAt(i), depth);
			}
		}
	}

	/** "id Class "text" checked disabled" for a view worth a line: one with text, a check state, or an app id or click. */
	private static String describe(View view) {
		String id = idName(view);
		CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
		boolean hasText = text != null && text.length() > 0;
		boolean appId = id != null && (view.getId() >>> 24) == 0x7f;
		if (!hasText && !(view instanceof Checkable) && !appId && !(id != null && view.isClickable())) {
			return null;
		}
		StringBuilder line = new StringBuilder();
		line.append(id == null ? "-" : id).append("  ").append(view.getClass().getSimpleName());
		if (hasText) {
			line.append("  \"").append(oneLine(text.toString())).append('"');
		} else if (view instanceof TextView && ((TextView) view).getHint() != null) {
			line.append("  hint \"").append(oneLine(((TextView) view).getHint().toString())).append('"');
		}
		if (view instanceof Checkable) {
			line.append(((Checkable) view).isChecked() ? "  checked" : "  unchecked");
		}
		if (!view.isEnabled()) {
			line.append("  disabled");
		}
		return line.toString();
	}

	private static String idName(View view) {
		if (view.getId() == View.NO_ID) {
			return null;
		}
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String oneLine(String text) {
		return String.valueOf(text).replace("\n", "\\n");
	}

	private void printNotifications() {
		StatusBarNotification[] active = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
		if (active.length == 0) {
			System.out.println("== no notifications");
		}
		for (StatusBarNotification posted : active) {
			Notification notification = posted.getNotification();
			StringBuilder line = new StringBuilder("== notification ").append(posted.getId());
			CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
			CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
			if (title != null) {
				line.append(": ").append(oneLine(title.toString()));
			}
			if (text != null) {
				line.append(" / ").append(oneLine(text.toString()));
			}
			if ((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0) {
				line.append("  (ongoing)");
			}
			System.out.println(line);
			if (notification.contentView != null) {
				printTree(notification.contentView.apply(app, new FrameLayout(app)), 1);
			}
		}
	}

	/** Runs both widget services again with the last state they were sent, and prints what the widgets show. */
	private void printWidgets() throws Exception {
		for (Class<?> widgetService : WIDGET_SERVICES) {
			Intent last = widgetStates.get(widgetService.getName());
			// Printing the widgets starts both widget services again, which a phone does not do
			// just to show a widget, so whatever those services do on a start runs once more.
			app.startService(last != null ? last : new Intent(app, widgetService));
		}
		settle();
		// The widget services draw on their own worker threads and stop when done.
		for (int i = 0; i < 250 && (services.containsKey(WIDGET_SERVICES[0].getName()) || services.containsKey(WIDGET_SERVICES[1].getName())); i++) {
			Thread.sleep(20);
			settle();
		}
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		for (int id : widgetIds) {
			System.out.println("== widget " + widgets.getAppWidgetProviderFor(id).getClass().getSimpleName());
			printTree(widgets.getViewFor(id), 1);
		}
	}

	private void printPosts() {
		List<Feed> feeds = SimpleFacebook.getPublishedFeeds();
		List<String> statuses = phone.twitter.statuses();
		for (Feed feed : feeds) {
			System.out.println("facebook: " + oneLine(feed.getMessage()) + "  | " + oneLine(feed.getName())
					+ "  | " + oneLine(feed.getCaption()) + "  | " + feed.getLink());
		}
		for (String status : statuses) {
			System.out.println("twitter: " + oneLine(status));
		}
		if (feeds.isEmpty() && statuses.isEmpty()) {
			System.out.println("(nothing posted)");
		}
	}
}
