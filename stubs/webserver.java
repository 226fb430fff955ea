/*
 * Stand-in für den Webserver des Spiels, den es hier nicht gibt (kein Nachbau): beantwortet die Pfade,
 * die der Code unter den Hosts www.braker.example und www.braker-highscore.example aufruft
 * (Highscore, Anmelde-Seiten des sozialen Highscores, Leveldateiliste). Die App erreicht ihn über die
 * JVM-Einstellungen http.proxyHost und http.proxyPort; Tests und der Start setzen sie.
 * Allein: java stubs/webserver.java [Port] [Ordner mit .leveldata-Dateien]
 */
package de.melribex.computer.braker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class webserver {
	static final String BASIS = "/computer/braker-Dateien/";
	static final String NOCH_KEIN_NAME = "Die gewuenschten Daten stehen noch nicht zur Verfuegung.";
	static final List<String> ANBIETER = Arrays.asList("facebook/mobile/", "google/", "twitter/", "windowslive/", "homepage/");

	// eingetragene Punkte: Name, Punkte
	final List<String[]> scores = new ArrayList<String[]>();
	// Sitzungen des sozialen Highscores: Punkte, gewählter Name, vorgeschlagener Name
	final Map<String, String[]> sessions = new HashMap<String, String[]>();
	final File levels;
	final HttpServer server;

	webserver(int port, File levels) throws IOException {
		this.levels = levels;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	// leitet die App über den Proxy der JVM hierher
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port());
	}

	public static void main(String[] args) throws IOException {
		webserver w = new webserver(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File(args.length > 1 ? args[1] : "src/main/assets/levels"));
		System.out.println("Stand-in des Webservers auf 127.0.0.1:" + w.port());
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return q;
	}

	static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	synchronized String answer(String path, Map<String, String> q) throws IOException {
		String name = q.getOrDefault("name", "");
		if (path.equals(BASIS + "highscore/new_score.php")) {
			if (name.isEmpty() || !q.getOrDefault("score", "").matches("\\d+")) {
				return "Name oder Punkte fehlen.";
			}
			scores.add(new String[] {name, q.get("score")});
			return "OK";
		}
		if (path.equals(BASIS + "highscore/new/api/init.php")) {
			String id = "" + (sessions.size() + 1);
			sessions.put(id, new String[] {q.getOrDefault("score", "0"), null, q.getOrDefault("username", "")});
			return "?hssess=" + id;
		}
		String[] session = sessions.get(q.get("hssess"));
		if (path.equals(BASIS + "highscore/new/api/getusername.php")) {
			return session == null || session[1] == null ? NOCH_KEIN_NAME : session[1];
		}
		if (path.startsWith(BASIS + "highscore/new/") && ANBIETER.contains(path.substring((BASIS + "highscore/new/").length()))) {
			if (session == null) {
				return "<html><body>Unbekannte Sitzung.</body></html>";
			}
			if (name.isEmpty()) {
				return "<html><body><form method=\"get\"><input type=\"hidden\" name=\"hssess\" value=\"" + html(q.get("hssess"))
						+ "\">Name: <input name=\"name\" value=\"" + html(session[2]) + "\"> <input type=\"submit\" value=\"Eintragen\"></form></body></html>";
			}
			session[1] = name;
			scores.add(new String[] {name, session[0]});
			return "<html><body>Name " + html(name) + " eingetragen.</body></html>";
		}
		if (path.equals(BASIS + "highscore/light.php")) {
			List<String[]> sorted = new ArrayList<String[]>(scores);
			sorted.sort(Comparator.comparingInt((String[] s) -> -Integer.parseInt(s[1])));
			StringBuilder list = new StringBuilder("<html><body><h1>Highscore</h1><ol>");
			for (String[] s : sorted) {
				list.append("<li>").append(html(s[0])).append(": ").append(s[1]).append("</li>");
			}
			return list.append("</ol></body></html>").toString();
		}
		if (path.equals(BASIS + "leveldata-Dateien/get_xml.php")) {
			File[] files = levels.listFiles((dir, n) -> n.endsWith(".leveldata"));
			Arrays.sort(files, Comparator.comparingInt((File f) -> f.getName().length()).thenComparing(File::getName));
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<leveldata>\n");
			for (File f : files) {
				String n = f.getName().replace(".leveldata", "");
				xml.append("<level name=\"").append(html(n)).append("\" description=\"Leveldatei ").append(html(f.getName()))
						.append("\" filename=\"").append(html(f.getName())).append("\">")
						.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replaceAll("\\s", "")).append("</level>\n");
			}
			return xml.append("</leveldata>").toString();
		}
		return null;
	}

	void handle(HttpExchange exchange) throws IOException {
		String text = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()));
		byte[] body = (text == null ? "Nicht gefunden" : text).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", (text != null && text.startsWith("<") ? "text/html" : "text/plain") + "; charset=utf-8");
		exchange.sendResponseHeaders(text == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
