package com.quavivex.upinsong.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavivex.upinsong.activity.TabHomeActivity;
import com.quavivex.upinsong.config.ConfigEntity;
import com.quavivex.upinsong.config.MyConfig;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.ToastUtil;
import com.quavivex.upinsong.widget.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/**
 * The device's part, under Robolectric, for the launcher run and the tests: starts the API server replacement on
 * loopback and points the app at it (system property upinsong.api), starts the app as the manifest declares it
 * (HmcApplication, then the launcher TabHomeActivity), does the TabHost's part (Robolectric's TabHost records tabs
 * without starting them: the current tab's activity is started here from its recorded intent), follows started and
 * finished activities with their results, and takes a person's touches: click, type, pick a list row, back.
 */
public class Device {

	private static ShopServer server;

	/** The activities on screen, bottom first; the first is the launcher's TabHomeActivity. */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Integer> requestCodes = new ArrayList<Integer>();
	private final Map<String, ActivityController<? extends Activity>> tabs = new HashMap<String, ActivityController<? extends Activity>>();
	private String tab;
	private int toasts;
	private int dialogs;
	/** The intents the app started for other apps (the dialer, the package installer), latest last. */
	public final List<Intent> outside = new ArrayList<Intent>();
	private int outsideShown;

	/** The API server replacement, started once on 127.0.0.1; the app reaches it through the setting upinsong.api. */
	public static ShopServer server() throws Exception {
		if (server == null) {
			server = ShopServer.start(0);
		}
		// each Robolectric sandbox (e.g. another @GraphicsMode) has its own Device class and server
		System.setProperty("upinsong.api", server.url());
		return server;
	}

	/** A fresh install: the server's state from its seed and no state left in the app's statics from an earlier run. */
	public static void reset() throws Exception {
		server().reset();
		ConfigEntity.token = "";
		ConfigEntity.cartProductNum = 0;
		ToastUtil.tost = null;
		clearStatic(MyConfig.class, "config");
		// the clock starts again with each test: a click of an earlier test must not make one look like a double click
		Field lastClick = CommonUtils.class.getDeclaredField("lastClickTime");
		lastClick.setAccessible(true);
		lastClick.setLong(null, -1000);
	}

	private static void clearStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Puts the device at this place: Android's last known location, which the AMap stand-in hands to the app. */
	public static void locate(double lat, double lon) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
	}

	/** Starts the app from its launcher intent, as a phone's home screen does. */
	public Activity launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// a launch from the push service's notification carries its address (the setting upinsong.notification, e.g. pid://p-7)
		launch.putExtra("NOTIFICATION_URI", System.getProperty("upinsong.notification"));
		// the media store, as far as the camera's start needs it: it scans the file the camera is to write
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		start(launch, -1);
		settle();
		return top();
	}

	/** The launcher's tab screen. */
	public TabHomeActivity home() {
		return (TabHomeActivity) stack.get(0).get();
	}

	/** The activity on top: the current tab's activity when the tab screen is on top. */
	public Activity top() {
		Activity last = stack.get(stack.size() - 1).get();
		return last instanceof TabHomeActivity && tabs.containsKey(tab) ? tabs.get(tab).get() : last;
	}

	/** Clicks the view with this id name (the n-th of them on screen), or else the view showing this text. */
	public void click(String idOrText, int n) {
		View view = find(idOrText, n);
		if (view instanceof WebView && links((WebView) view).containsKey(idOrText)) {
			shadowOf((WebView) view).getWebViewClient().shouldOverrideUrlLoading((WebView) view, links((WebView) view).get(idOrText));
		} else if (!view.performClick() && view.getParent() instanceof View) {
			((View) view.getParent()).performClick();
		}
		settle();
	}

	public void click(String idOrText) {
		click(idOrText, 0);
	}

	/** Types text into the field with this id name; a date picker is turned to the date yyyy-MM-dd. */
	public void type(String id, String text) {
		View view = find(id, 0);
		if (view instanceof DatePicker) {
			String[] date = text.split("-");
			((DatePicker) view).updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
		} else {
			((EditText) view).setText(text);
		}
		settle();
	}

	/** Presses a key (e.g. KeyEvent.KEYCODE_ENTER) in the view with this id name. */
	public void key(String id, int keyCode) {
		View view = find(id, 0);
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		settle();
	}

	/** Picks the row at this position of the list or grid with this id name (a gallery's tap selects it). */
	public void row(String id, int position) {
		AdapterView<?> list = (AdapterView<?>) find(id, 0);
		if (list instanceof AbsSpinner) {
			list.setSelection(position);
		} else {
			list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		}
		settle();
	}

	/**
	 * Drags the pull-to-refresh view with this id name, its content first scrolled to that end: up loads more, down
	 * refreshes.
	 */
	public void pull(String id, boolean up) {
		ViewGroup view = (ViewGroup) find(id, 0);
		View content = view.getChildAt(0);
		if (content instanceof AbsListView) {
			((AbsListView) content).setSelection(up ? ((AbsListView) content).getCount() - 1 : 0);
		} else if (content instanceof ScrollView) {
			// at once, and as a finger's drag without moving the focus (into nested lists, whose layout would never end)
			content.scrollTo(0, up ? ((ScrollView) content).getChildAt(0).getHeight() : 0);
		}
		settle();
		int y = view.getHeight() / 2, dy = up ? -y : y;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? y : y + dy, 0));
		}
		settle();
	}

	/** Presses the back key: closes a dialog or popup on screen, else goes to the top activity. */
	public void back() {
		Dialog dialog = dialog();
		PopupWindow popup = popup();
		if (dialog != null) {
			dialog.onBackPressed();
		} else if (popup != null) {
			popup.dismiss();
		} else {
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		settle();
	}

	/** The text of the latest toast, or null. */
	public String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Lets the app run: the main looper's clock goes on and the server's answers arrive; follows the screens. */
	public void settle() {
		int quiet = 0;
		for (int step = 0; step < 400 && (step < 10 || quiet < 3); step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			follow();
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			quiet = !working() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
		}
	}

	/** Whether the app still works off the main thread: a thread of its own, or an API worker not waiting for a request. */
	private static boolean working() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			String type = thread.getClass().getName();
			if (type.startsWith("com.quavivex.") || type.endsWith("NetHandler$NetThread") && thread.getState() != Thread.State.WAITING) {
				return true;
			}
		}
		return false;
	}

	/** Starts what the app started, closes what it finished (handing results back) and shows the current tab. */
	private void follow() {
		for (IntentForResult started; (started = shadowOf(top()).getNextStartedActivityForResult()) != null;) {
			shadowOf(top()).clearNextStartedActivities();
			if (started.intent.getComponent() == null) {
				outside.add(started.intent);
				photo(started.intent);
			} else {
				start(started.intent, started.requestCode);
			}
		}
		for (int i = stack.size() - 1; i > 0; i--) {
			Activity activity = stack.get(i).get();
			if (activity.isFinishing()) {
				stack.remove(i).pause().stop().destroy();
				int request = requestCodes.remove(i);
				if (i == stack.size()) {
					Activity below = stack.get(i - 1).get();
					Activity receiver = below instanceof TabHomeActivity && tabs.containsKey(tab) ? tabs.get(tab).get() : below;
					if (request >= 0) {
						shadowOf(receiver).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
					}
					stack.get(i - 1).resume();
					if (receiver != below) {
						tabs.get(tab).resume();
					}
				}
			}
		}
		TabHomeActivity home = (TabHomeActivity) stack.get(0).get();
		if (home.mth != null && home.mth.getCurrentTabTag() != null && !home.mth.getCurrentTabTag().equals(tab)) {
			if (tabs.containsKey(tab)) {
				tabs.get(tab).pause();
			}
			tab = home.mth.getCurrentTabTag();
			if (tabs.containsKey(tab)) {
				tabs.get(tab).resume();
			} else {
				ShadowTabHost.ShadowTabSpec spec = Shadow.extract(((ShadowTabHost) Shadow.extract(home.mth)).getCurrentTabSpec());
				tabs.put(tab, Robolectric.buildActivity(activityClass(spec.getContentAsIntent()), spec.getContentAsIntent()).setup());
			}
		}
	}

	/**
	 * The camera, the gallery and the crop tool answer as those apps do: the camera writes the camera stand-in's picture
	 * (a blank scene when it holds none) to the file it was given, the gallery's one photo is that picture; the crop
	 * hands back the picture scaled to the output size.
	 */
	private void photo(Intent intent) {
		Intent result = new Intent();
		boolean camera = MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction());
		if (camera || Intent.ACTION_PICK.equals(intent.getAction())) {
			Bitmap picture = CameraStandIn.getPicture() != null ? CameraStandIn.getPicture() : Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
			try {
				File file = camera ? new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()) : File.createTempFile("photo", ".jpg");
				try (FileOutputStream out = new FileOutputStream(file)) {
					picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
				}
				result.setData(Uri.fromFile(file));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		} else if ("com.android.camera.action.CROP".equals(intent.getAction())) {
			Bitmap picture;
			try (FileInputStream in = new FileInputStream(intent.getData().getPath())) {
				picture = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			result.putExtra("data", Bitmap.createScaledBitmap(picture, intent.getIntExtra("outputX", 0), intent.getIntExtra("outputY", 0), true));
		} else {
			return;
		}
		shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, result);
	}

	/** Android's media store, as far as a camera's start needs it: a scanned file is kept at its own address. */
	public static class MediaStoreStandIn extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		/**
		 * Every address gives null here, where Android's media store names the MIME type of the
		 * item at that address.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Nothing is stored and null comes back, where Android's media store adds the row and
		 * returns its content address.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		/**
		 * Nothing is deleted and 0 comes back, where Android's media store returns how many rows
		 * it removed.
		 */
		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		/**
		 * Nothing is changed and 0 comes back, where Android's media store returns how many rows
		 * it updated.
		 */
		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	private void start(Intent intent, int requestCode) {
		Class<? extends Activity> type = activityClass(intent);
		if (type == TabHomeActivity.class && !stack.isEmpty()) {
			// the app's tab screen: brought back to the front
			while (stack.size() > 1) {
				stack.remove(stack.size() - 1).get().finish();
				requestCodes.remove(requestCodes.size() - 1);
			}
			stack.get(0).resume();
			if (tabs.containsKey(tab)) {
				tabs.get(tab).resume();
			}
			return;
		}
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause();
			if (stack.size() == 1 && tabs.containsKey(tab)) {
				tabs.get(tab).pause();
			}
		}
		stack.add(Robolectric.buildActivity(type, intent).setup());
		requestCodes.add(requestCode);
	}

	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The dialog on screen: the latest one shown by the top activity (another screen's dialog is behind it). */
	private Dialog dialog() {
		Dialog shown = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// the activity whose window the dialog opened on: its context's base
			Context owner = dialog.getContext();
			while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
				owner = ((ContextWrapper) owner).getBaseContext();
			}
			if (dialog.isShowing() && (!(owner instanceof Activity) || owner == top() || owner == stack.get(stack.size() - 1).get())) {
				shown = dialog;
			}
		}
		return shown;
	}

	private static PopupWindow popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup != null && popup.isShowing() ? popup : null;
	}

	/** What is on screen, topmost first: a dialog, a popup, the top activity, the tab bar. */
	private List<View> windows() {
		List<View> windows = new ArrayList<View>();
		if (dialog() != null) {
			windows.add(dialog().getWindow().getDecorView());
		}
		if (popup() != null) {
			windows.add(popup().getContentView());
		}
		windows.add(top().getWindow().getDecorView());
		if (top() != stack.get(stack.size() - 1).get()) {
			windows.add(stack.get(0).get().getWindow().getDecorView());
		}
		return windows;
	}

	private View find(String idOrText, int n) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idOrText, "id", RuntimeEnvironment.getApplication().getPackageName());
		List<View> found = new ArrayList<View>();
		for (View window : windows()) {
			collect(window, id, idOrText, found);
		}
		if (found.size() <= n) {
			throw new IllegalArgumentException("nothing on screen is " + idOrText + (n > 0 ? " #" + n : ""));
		}
		return found.get(n);
	}

	private static void collect(View view, int id, String text, List<View> found) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (id != 0 ? view.getId() == id : view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))
				|| view instanceof WebView && links((WebView) view).containsKey(text)) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, text, found);
			}
		}
	}

	/** The screen as text: the top activity's views with their ids and texts and list rows, the tab bar, a popup, a dialog, a new toast. */
	public String screen() {
		StringBuilder out = new StringBuilder("== " + top().getClass().getSimpleName() + "\n");
		dump(top().getWindow().getDecorView(), "", out);
		if (top() != stack.get(stack.size() - 1).get()) {
			out.append("-- tabs\n");
			dump(stack.get(0).get().findViewById(com.quavivex.upinsong.R.id.tabbar), "", out);
		}
		if (popup() != null) {
			out.append("-- popup\n");
			dump(popup().getContentView(), "", out);
		}
		if (dialog() != null) {
			out.append("-- dialog\n");
			dump(dialog().getWindow().getDecorView(), "", out);
		}
		news(out);
		return out.toString();
	}

	/**
	 * What showed since the last screen and may be gone: a message dialog that closed by itself (not the spinner while
	 * the app works, nor a hidden one), a new toast, the intents handed to other apps.
	 */
	private void news(StringBuilder out) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (; dialogs < shown.size(); dialogs++) {
			StringBuilder closed = new StringBuilder();
			if (!shown.get(dialogs).isShowing() && !(shown.get(dialogs) instanceof LoadingDialog)) {
				dump(shown.get(dialogs).getWindow().getDecorView(), "", closed);
			}
			if (closed.length() > 0) {
				out.append("-- dialog, closed: ").append(closed.toString().trim().replace("\n", " | ")).append("\n");
			}
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			out.append("-- toast: ").append(toast()).append("\n");
		}
		for (; outsideShown < outside.size(); outsideShown++) {
			out.append("-- to another app: ").append(outside.get(outsideShown).toUri(0)).append("\n");
		}
	}

	/**
	 * What the phone showed up to the moment the app ended its process (System.exit; a shutdown hook asks): the news
	 * since the last screen, the activity the app started last, and the end.
	 */
	public String ended() {
		String started = "";
		int at = outside.size();
		// latest first
		for (IntentForResult next; (next = shadowOf(top()).getNextStartedActivityForResult()) != null;) {
			if (next.intent.getComponent() == null) {
				outside.add(at, next.intent);
			} else if (started.isEmpty()) {
				started = "== " + activityClass(next.intent).getSimpleName() + " (started)\n";
			}
		}
		StringBuilder out = new StringBuilder();
		news(out);
		return out.append(started).append("-- the app ended its process\n").toString();
	}

	private static void dump(View view, String indent, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = view.getId() > 0 ? name(view) : null;
		String text = view instanceof TextView ? String.valueOf(((TextView) view).getText()).replace("\n", " / ") : "";
		if (view instanceof EditText) {
			text = "[" + text + "]" + (((EditText) view).getHint() != null ? " (" + ((EditText) view).getHint() + ")" : "");
		}
		if (id != null || !text.isEmpty()) {
			out.append(indent).append(id != null ? "#" + id + " " : "").append(view instanceof ImageView ? "[image] " : "").append(text.trim()).append("\n");
		}
		if (view instanceof WebView) {
			for (String link : links((WebView) view).keySet()) {
				out.append(indent).append("  link ").append(link).append("\n");
			}
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < Math.min(30, list.getAdapter().getCount()); i++) {
				StringBuilder row = new StringBuilder();
				dump(list.getAdapter().getView(i, null, list), "", row);
				out.append(indent).append("  row ").append(i).append(": ").append(row.toString().trim().replace("\n", " | ")).append("\n");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				dump(((ViewGroup) view).getChildAt(i), id != null ? indent + "  " : indent, out);
			}
		}
	}

	/** The links (text → address) of the web page the web view loaded last, fetched from its address. */
	private static Map<String, String> links(WebView web) {
		Map<String, String> links = new LinkedHashMap<String, String>();
		String url = shadowOf(web).getLastLoadedUrl();
		if (url != null && url.startsWith("http")) {
			try (InputStream in = new URL(url).openStream()) {
				Matcher link = Pattern.compile("<a href=\"([^\"]*)\">([^<]*)</a>").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				while (link.find()) {
					links.put(link.group(2), link.group(1));
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return links;
	}

	private static String name(View view) {
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Saves a picture of the top activity's screen as PNG. */
	public String shot(String path) throws Exception {
		View root = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(path);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsolutePath();
	}
}
