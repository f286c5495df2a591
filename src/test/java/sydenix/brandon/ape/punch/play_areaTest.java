/*
 * Plays the game screen, play_area, reached from the menu through the mode screen, with the local
 * GameServer taking scores. Time moves with the main looper's idleFor, followed by settle, so a
 * test can tap, wait and read the screen at set points. A Classic game counts taps for ten
 * seconds, ends with TIMES UP, releases its music and sends the score. In Marathon, eight taps add
 * a second, and a busy server still lets the game end.
 */
package sydenix.brandon.ape.punch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import server.GameServer;

public class play_areaTest extends app_host {

	/**
	 * The game activity and its first ImageView, the button that is tapped; start_game sets both.
	 */
	Activity game;
	ImageView big_button;

	void start_game(int mode_view) throws Exception {		// menu, Play, then the mode's header
		ape_punch menu = start_menu();
		press(menu.findViewById(R.id.main_menu_play));
		Activity modes = follow(menu);
		// mode_view indexes the mode screen's TextViews: 1 is the Classic header, 3 the Marathon
		// header.
		press(views(content(modes), TextView.class).get(mode_view));
		game = follow(modes);
		name_dialog_saves("Kong");				// the name is still ape_player, so the game asks
		big_button = views(content(game), ImageView.class).get(0);
	}

	void tap(int times) {
		for (int i = 0; i < times; i++) {
			press(big_button);
		}
	}

	/**
	 * Advances the main looper's clock so posted timers fire, then settles the tasks they queue,
	 * such as the score submission.
	 */
	void wait_for(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		settle();
	}

	List<String> shown() {
		return texts(content(game));
	}

	@Test
	public void classic_game_counts_taps_for_ten_seconds_and_sends_the_score() throws Exception {
		start_game(1);
		// The first tap starts the game and its music, one of the three tracks.
		tap(1);
		MediaPlayer music = player(game);
		assertTrue(music.isPlaying());
		assertTrue(Arrays.asList(track(R.raw.epiclong), track(R.raw.jam), track(R.raw.stalin)).contains(shadowOf(music).getDataSource()));
		// Each tap swaps the button image between button2 and button1.
		assertEquals(R.drawable.button2, shadowOf(big_button.getDrawable()).getCreatedFromResId());
		tap(1);
		assertEquals(R.drawable.button1, shadowOf(big_button.getDrawable()).getCreatedFromResId());
		tap(3);
		// Nine seconds in, the five taps are counted and the game still runs; the next 1.5 seconds
		// pass ten.
		wait_for(9000);
		assertTrue(shown().contains("Score: 5"));
		assertFalse(shown().contains("TIMES UP!"));

		wait_for(1500);
		assertTrue(shown().containsAll(Arrays.asList("TIMES UP!", "Reset Game", "Score: 5")));
		assertEquals(State.END, shadowOf(music).getState());
		// The sent score carries the saved name, game "1" and the colour white.
		GameServer.Score sent = server.scores.get(0);
		assertEquals(Arrays.asList("Kong", 5, "1", "white"), Arrays.asList(sent.name(), sent.score(), sent.game(), sent.color()));
		tap(1);
		assertTrue(shown().contains("Score: 5"));				// no taps count once time is up

		press(views(content(game), Button.class).get(0));		// Reset Game
		assertFalse(shown().contains("Reset Game"));
		assertTrue(shown().containsAll(Arrays.asList("Score: 0", "Time: 0")));
		tap(1);
		wait_for(500);
		// Half a second after the first tap of the new game, the clock reads 9.
		assertTrue(shown().containsAll(Arrays.asList("Score: 1", "Time: 9")));
	}

	@Test
	public void marathon_game_adds_a_second_every_8th_tap_and_sends_the_score() throws Exception {
		start_game(3);
		tap(8);
		wait_for(1500);
		assertFalse(shown().contains("TIMES UP!"));				// one second, and one more for the 8 taps
		// By this point the button is drawn faded, its image alpha below 255.
		assertTrue(big_button.getImageAlpha() < 255);
		wait_for(1000);
		assertTrue(shown().containsAll(Arrays.asList("TIMES UP!", "Reset Game", "Score: 8")));
		GameServer.Score sent = server.scores.get(0);
		assertEquals(Arrays.asList("Kong", 8, "4"), Arrays.asList(sent.name(), sent.score(), sent.game()));
	}

	@Test
	public void game_ends_as_usual_when_the_score_server_is_busy() throws Exception {
		start_game(1);
		// Set after start, so the menu's own requests were answered; from here the server answers
		// 503 and keeps nothing.
		server.busy = true;
		tap(2);
		wait_for(10500);
		assertTrue(shown().containsAll(Arrays.asList("TIMES UP!", "Reset Game", "Score: 2")));
		// Nothing was kept, yet the game ended as usual.
		assertTrue(server.scores.isEmpty());
	}
}
