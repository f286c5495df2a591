/*
 * Stand-in for the game's web server (www.apps-host.example and www.scores.example in the app),
 * which can't be had here. It keeps in memory the scores it is sent, with the time they came,
 * and answers the app's four paths from them, for either host name:
 *   /android/globalnews.txt                      the news text it was given, else 404
 *   /common_app_resources/submit_score.php       keeps pname, score, game, color
 *   /common_app_resources/high_scores.php        game, interval (1 today, 2 past week, 3 all time), count
 *   /common_app_resources/play_count.php         how many games it has kept
 * Start it with: java stubs/server/GameServer.java PORT [NEWS_FILE]
 * and point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer {

	public record Score(String name, int score, String game, String color, long time) {}

	public final List<Score> scores = new ArrayList<>();
	public boolean busy;		// answers 503 to everything and keeps nothing, as a server under load
	private final String news;
	private final HttpServer http;

	public GameServer(int port, String news) throws IOException {
		this.news = news;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::answer);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private synchronized void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
		}
		String body = null;
		if (busy) {
			// nothing kept or served: 503 below
		} else if (path.equals("/android/globalnews.txt")) {
			body = news;
		} else if (path.equals("/common_app_resources/submit_score.php")) {
			scores.add(new Score(query.get("pname"), Integer.parseInt(query.get("score")), query.get("game"),
					query.getOrDefault("color", "white"), System.currentTimeMillis()));
			body = "OK";
		} else if (path.equals("/common_app_resources/high_scores.php")) {
			body = high_scores(query.get("game"), Integer.parseInt(query.getOrDefault("interval", "3")),
					Integer.parseInt(query.getOrDefault("count", "50")));
		} else if (path.equals("/common_app_resources/play_count.php")) {
			body = "Ape Punch " + scores.size();
		}
		byte[] bytes = (body == null ? "Not Found" : body).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(busy ? 503 : body == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	// "Ape Punch<br />name:score%color<br />..." best first, the format the app splits up
	private String high_scores(String game, int interval, int count) {
		long since = 0;
		if (interval == 1 || interval == 2) {
			since = LocalDate.now().minusDays(interval == 1 ? 0 : 7).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		}
		StringBuilder out = new StringBuilder("Ape Punch<br />");
		List<Score> kept = new ArrayList<>(scores);
		kept.sort(Comparator.comparingInt(Score::score).reversed());
		for (Score s : kept) {
			if (count > 0 && s.game().equals(game) && s.time() >= since) {
				out.append(s.name()).append(':').append(s.score()).append('%').append(s.color()).append("<br />");
				count--;
			}
		}
		return out.toString();
	}

	public static void main(String[] args) throws IOException {
		GameServer server = new GameServer(Integer.parseInt(args[0]), args.length > 1 ? Files.readString(Path.of(args[1])) : null);
		System.out.println("game server stand-in on 127.0.0.1:" + server.port());
	}
}
