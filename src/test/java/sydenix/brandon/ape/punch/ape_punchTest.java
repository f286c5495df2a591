/*
 * Drives the main menu activity, ape_punch, through app_host; each test starts it with the licence
 * accepted. The checks cover what the menu reads from the local GameServer (news, games played,
 * today's top score) and its looping music. They also cover how pausing or the music menu item
 * stops that music, the user name dialog and how it cleans names, the store links, Quit, and the
 * mode screen that Play opens. start settles the background tasks, so the server's answers are on
 * screen when the asserts read them.
 */
package sydenix.brandon.ape.punch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Instant;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import server.GameServer;

public class ape_punchTest extends app_host {

	/**
	 * Reads the shown text of the view with this id; the cast fails if the id names a view that is
	 * not a TextView.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the music switch from the "prefs" store: 1 when nothing is saved, which the tests
	 * treat as on, and 0 as off.
	 */
	static int sound(Activity activity) {
		return activity.getSharedPreferences("prefs", 0).getInt("sound", 1);
	}

	@Test
	public void menu_shows_the_servers_news_count_and_top_score_in_its_font() throws Exception {
		// Two scores are kept before the menu starts, so games played reads 2 and the top score is
		// the higher one, kong with 42.
		server.scores.add(new GameServer.Score("kong", 42, "1", "red", Instant.now().toEpochMilli()));
		server.scores.add(new GameServer.Score("bonzo", 17, "1", "white", Instant.now().toEpochMilli()));
		ape_punch menu = start_menu();
		assertEquals(NEWS, text(menu, R.id.main_marquee));
		assertEquals(" 2 Games Played", text(menu, R.id.question_count));
		assertEquals("Today's Top Score: kong: 42", text(menu, R.id.todays_best));
		// Each of these four views must have a typeface other than the default, which is how the
		// custom font is seen.
		for (int id : new int[] {R.id.main_menu_header, R.id.main_menu_play, R.id.main_menu_submit, R.id.main_menu_quit}) {
			Typeface font = ((TextView) menu.findViewById(id)).getTypeface();
			assertTrue(font != null && font != Typeface.DEFAULT);
		}
		assertEquals("High Scores", text(menu, R.id.main_menu_submit));
	}

	@Test
	public void news_not_found_shows_the_welcome_text() throws Exception {
		// Restarts the server with no news, so the news path answers 404 and the menu must fall
		// back to its welcome text; no scores are kept, hence 0 games.
		serve(null);
		ape_punch menu = start_menu();
		assertEquals("Welcome to APE Punch!  Aim for the top and try to get a high score!", text(menu, R.id.main_marquee));
		assertEquals(" 0 Games Played", text(menu, R.id.question_count));
	}

	@Test
	public void epic_loops_on_the_menu_and_the_score_list_and_pauses_with_them() throws Exception {
		ape_punch menu = start_menu();
		MediaPlayer epic = player(menu);
		assertEquals(track(R.raw.epiclong), shadowOf(epic).getDataSource());
		assertTrue(epic.isPlaying() && epic.isLooping());
		// pause and resume act on the activity started last, which is the menu here.
		controller.pause();
		assertFalse(epic.isPlaying());
		controller.resume();
		assertTrue(epic.isPlaying());

		// High Scores starts the list activity; follow builds it from the intent the menu started,
		// and its own player must loop the same track.
		press(menu.findViewById(R.id.main_menu_submit));
		MediaPlayer list_epic = player(follow(menu));
		assertEquals(track(R.raw.epiclong), shadowOf(list_epic).getDataSource());
		assertTrue(list_epic.isPlaying() && list_epic.isLooping());
	}

	@Test
	public void music_switches_off_and_on_again() throws Exception {
		ape_punch menu = start_menu();
		// Kept because start_app below replaces controller with the new start's, while the pause
		// and resume here are for this menu.
		ActivityController<? extends Activity> menu_controller = controller;
		MediaPlayer first = player(menu);
		shadowOf(menu).clickMenuItem(R.id.menu_music);
		assertEquals(0, sound(menu));
		// Switching music off releases the player; State.END is the state a MediaPlayer reaches
		// after release.
		assertEquals(State.END, shadowOf(first).getState());
		menu_controller.pause().resume();							// a silent menu survives pause and resume
		assertNull(player(start_app()));							// and a new start stays silent
		// Ends the lifecycle of the second start, which controller now holds.
		controller.pause().stop().destroy();

		shadowOf(menu).clickMenuItem(R.id.menu_music);
		assertEquals(1, sound(menu));
		// Switching music back on makes a new player rather than reusing the released one.
		assertNotEquals(first, player(menu));
		assertTrue(player(menu).isPlaying());
	}

	@Test
	public void user_name_dialog_shows_the_saved_name_and_saves_a_new_one() throws Exception {
		ape_punch menu = start_menu();
		shadowOf(menu).clickMenuItem(R.id.menu_username);
		// With no name saved, the dialog's first EditText shows ape_player.
		assertEquals("ape_player", views(content(ShadowDialog.getLatestDialog()), EditText.class).get(0).getText().toString());
		name_dialog_saves("Kong");
		shadowOf(menu).clickMenuItem(R.id.menu_username);
		assertEquals("Kong", views(content(ShadowDialog.getLatestDialog()), EditText.class).get(0).getText().toString());
	}

	@Test
	public void user_name_is_cleaned_and_cut_to_15() throws Exception {
		ape_punch menu = start_menu();
		// Each pair is what is typed and what must be saved under "name". Spaces and the listed
		// punctuation each turn into one underscore. The two non-ASCII symbols in the fourth case
		// become a single underscore. The 18-letter name keeps its first 15, and an empty entry is
		// saved empty.
		String[][] cases = {
			{"Big Ape!", "Big_Ape_"},
			{"a&b%c.d?e,f*g/h", "a_b_c_d_e_f_g_h"},
			{"\\i@j#k$l\"m'n", "_i_j_k_l_m_n"},
			{"x\u221a\u220fy", "x_y"},
			{"ApeApeApeApeApeApe", "ApeApeApeApeApe"},
			{"", ""},
		};
		for (String[] c : cases) {
			shadowOf(menu).clickMenuItem(R.id.menu_username);
			name_dialog_saves(c[0]);
			assertEquals(c[1], menu.getSharedPreferences("prefs", 0).getString("name", null));
		}
	}

	@Test
	public void colour_dialog_points_to_the_gold_edition() throws Exception {
		ape_punch menu = start_menu();
		shadowOf(menu).clickMenuItem(R.id.menu_user_color);
		List<String> shown = texts(content(ShadowDialog.getLatestDialog()));
		assertTrue(shown.contains("Color Setup"));
		assertTrue(shown.contains("To set your name color, upgrade to Gold Edition today!"));
	}

	@Test
	public void more_apps_and_upgrade_open_the_store() throws Exception {
		ape_punch menu = start_menu();
		shadowOf(menu).clickMenuItem(R.id.menu_more_apps);
		// The links are read from the intents the menu started, in the order the items were
		// clicked.
		assertEquals("market://search?q=sample developer", shadowOf(menu).getNextStartedActivity().getDataString());
		shadowOf(menu).clickMenuItem(R.id.menu_upgrade);
		assertEquals("market://details?id=example.developer.ape.punch.gold", shadowOf(menu).getNextStartedActivity().getDataString());
	}

	@Test
	public void quit_closes_the_menu() throws Exception {
		ape_punch menu = start_menu();
		press(menu.findViewById(R.id.main_menu_quit));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void play_opens_the_modes_and_each_tap_starts_its_game() throws Exception {
		ape_punch menu = start_menu();
		press(menu.findViewById(R.id.main_menu_play));
		Activity modes = follow(menu);
		assertTrue(modes instanceof select_mode);
		List<TextView> shown = views(content(modes), TextView.class);		// header, Classic, its text, Marathon, its text
		// Pressing views 1 to 4 in turn, the Classic header and its text must both start mode 0,
		// and the Marathon header and its text mode 1.
		int[] expected = {0, 0, 1, 1};
		for (int i = 0; i < 4; i++) {
			press(shown.get(i + 1));
			// getNextStartedActivity takes each intent off the queue, so each pass sees only the
			// intent of its own press.
			Intent game = shadowOf(modes).getNextStartedActivity();
			assertEquals(play_area.class.getName(), game.getComponent().getClassName());
			assertEquals(expected[i], game.getIntExtra("mode", -1));
		}
	}
}
