/*
 * Sets up what each Robolectric test needs and gives the tests shared helpers. Before each test it
 * holds AsyncTask work on a paused executor and registers the three raw tracks for the shadow
 * MediaPlayer. It also starts a GameServer on a free loopback port and proxies the app's HTTP
 * traffic to it. Activities are started by intent and then settled, which runs the queued
 * background work and idles the main looper so results reach the views. The controller of the
 * latest start is kept for lifecycle calls, and the view helpers walk a view tree for views of a
 * type or their shown texts.
 */
package sydenix.brandon.ape.punch;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import server.GameServer;

/** The host's part under Robolectric: the game-server stand-in, the raw tracks, the launcher start. */
@RunWith(RobolectricTestRunner.class)
public abstract class app_host {

	static final String NEWS = "Ape news from the stand-in";

	GameServer server;
	ActivityController<? extends Activity> controller;		// of the activity started last
	/**
	 * AsyncTasks queue here instead of running, so a test can read the screen before and after
	 * their results arrive.
	 */
	final PausedExecutorService background = new PausedExecutorService();

	@Before
	public void start_host() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(background);
		for (int track : new int[] {R.raw.epiclong, R.raw.jam, R.raw.stalin}) {		// as a device's decoders would
			// Each track gets a 60000 ms duration and no preparation delay; without registered
			// media info the shadow player cannot take the track as a data source.
			ShadowMediaPlayer.addMediaInfo(track(track), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		serve(NEWS);
	}

	@After
	public void stop_host() {
		// Frees the port of the server that serve started last.
		server.stop();
	}

	void serve(String news) throws Exception {		// the stand-in on a free port, the app's addresses sent to it
		if (server != null) {
			server.stop();
		}
		server = new GameServer(0, news);
		// The proxy properties route the app's HTTP requests for any host name to the local
		// server, which answers by path alone.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.port()));
	}

	static DataSource track(int raw_id) {
		// The same URI form is used to register each track and to compare a player's data source.
		return DataSource.toDataSource("android.resource://sydenix.brandon.ape.punch/" + raw_id);
	}

	void settle() {		// the AsyncTasks run, then their results reach the screen
		// The executor is drained first, then the looper idled, because results are posted to the
		// main thread only after the background work has run.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	Activity start_app() throws Exception {		// as the launcher does
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("sydenix.brandon.ape.punch");
		return start(launch);
	}

	ape_punch start_menu() throws Exception {		// first start, licence accepted through its dialog
		ape_punch menu = (ape_punch) start_app();
		// Assumes the licence dialog is the latest one, as on a first start.
		press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		return menu;
	}

	static MediaPlayer player(Activity activity) {
		// Reads the activity's private field mp by reflection; a silent start leaves it null.
		return ReflectionHelpers.getField(activity, "mp");
	}

	static void name_dialog_saves(String typed) {		// the user name dialog, as ape_punch and play_area show it
		Dialog dialog = ShadowDialog.getLatestDialog();
		views(content(dialog), EditText.class).get(0).setText(typed);
		// The first Button in the dialog is taken as its save button.
		press(views(content(dialog), Button.class).get(0));
		assertFalse(dialog.isShowing());
	}

	static void press(View view) {		// a tap, and what it posts
		view.performClick();
		// Idling runs what the click posted to the main looper, so its effects are visible on
		// return.
		shadowOf(Looper.getMainLooper()).idle();
	}

	Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start, postCreate, resume and visible, then settle lets the new
		// activity's background work finish.
		controller = Robolectric.buildActivity(type, intent).setup();
		settle();
		return controller.get();
	}

	Activity follow(Activity from) throws Exception {		// the activity that from started
		// Takes the next started intent off the activity's queue; if there is none, reading its
		// component throws a NullPointerException.
		return start(shadowOf(from).getNextStartedActivity());
	}

	static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		// The root comes before its children, depth first, so an index such as get(0) follows
		// layout order.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	static List<String> texts(View root) {
		List<String> texts = new ArrayList<>();
		for (TextView view : views(root, TextView.class)) {
			// Hidden and empty TextViews are left out, so the compared lists hold only visible
			// text.
			if (view.isShown() && view.getText().length() > 0) {
				texts.add(view.getText().toString());
			}
		}
		return texts;
	}

	static View content(Activity activity) {
		return activity.findViewById(android.R.id.content);
	}

	static View content(Dialog dialog) {
		return dialog.getWindow().getDecorView();
	}
}
