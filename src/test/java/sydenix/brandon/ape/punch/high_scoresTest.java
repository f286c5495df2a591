/*
 * Checks the high score list against scores kept in the GameServer before the menu starts. The
 * list opens on Classic mode's scores for today, best first, each line in its player's colour. The
 * menu then switches modes and periods: the headers change at once, and the score lines appear
 * only after settle runs the fetch.
 */
package sydenix.brandon.ape.punch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import server.GameServer;

public class high_scoresTest extends app_host {

	/**
	 * Stamps the score days_ago days before now, so the server's today, past-week and all-time
	 * filters take it or not.
	 */
	void kept(String name, int score, String game, String color, int days_ago) {
		server.scores.add(new GameServer.Score(name, score, game, color, Instant.now().minus(Duration.ofDays(days_ago)).toEpochMilli()));
	}

	@Test
	public void lists_each_modes_scores_best_first_in_their_colours_for_each_period() throws Exception {
		// Game "1" is Classic and "4" Marathon. chimp, 3 days old, falls in the week but not
		// today; old and slow, 8 days old, fall only in all time.
		kept("ape", 30, "1", "red", 0);
		kept("kong", 50, "1", "blue", 0);
		kept("chimp", 40, "1", "green", 3);
		kept("old", 99, "1", "purple", 8);
		kept("runner", 7, "4", "yellow", 0);
		kept("slow", 3, "4", "white", 8);
		ape_punch menu = start_menu();
		press(menu.findViewById(R.id.main_menu_submit));
		Activity list = follow(menu);
		assertEquals(Arrays.asList("Classic Mode", "Today's Best", "kong: 50", "ape: 30"), texts(list.findViewById(R.id.scores_scroller)));
		// This list holds every TextView, headers included, so indexes 2 and 3 are the two score
		// lines.
		List<TextView> lines = views(list.findViewById(R.id.scores_scroller), TextView.class);
		assertEquals(Color.BLUE, lines.get(2).getCurrentTextColor());
		assertEquals(Color.RED, lines.get(3).getCurrentTextColor());

		Object[][] choices = {
			{R.id.scores_weekly, Arrays.asList("Classic Mode", "Weekly Best", "kong: 50", "chimp: 40", "ape: 30")},
			{R.id.scores_alltime, Arrays.asList("Classic Mode", "All Time Best", "old: 99", "kong: 50", "chimp: 40", "ape: 30")},
			{R.id.scores_daily, Arrays.asList("Classic Mode", "Today's Best", "kong: 50", "ape: 30")},
			{R.id.marathon_daily, Arrays.asList("Marathon Mode", "Today's Best", "runner: 7")},
			{R.id.marathon_weekly, Arrays.asList("Marathon Mode", "Weekly Best", "runner: 7")},
			{R.id.marathon_alltime, Arrays.asList("Marathon Mode", "All Time Best", "runner: 7", "slow: 3")},
		};
		for (Object[] choice : choices) {
			shadowOf(list).clickMenuItem((Integer) choice[0]);
			// the headers at once; the scores when the server has answered, off the UI thread
			assertEquals(((List<?>) choice[1]).subList(0, 2), texts(list.findViewById(R.id.scores_scroller)));
			// Runs the queued fetch and posts its result, after which every line must show.
			settle();
			assertEquals(choice[1], texts(list.findViewById(R.id.scores_scroller)));
		}
	}
}
