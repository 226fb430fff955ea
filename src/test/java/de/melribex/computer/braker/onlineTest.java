/*
 * Tests the activities that talk to the network: sending a highscore, the social highscore login,
 * the web browser and the online level list. A local webserver serving the asset levels is set as
 * the HTTP proxy for each test, so requests to the example hosts reach it. Clearing the proxy host
 * or pointing the proxy at a closed port gives failed requests, used to check the error toasts.
 * Results of background tasks arrive through the main looper, which await keeps running.
 */
package de.melribex.computer.braker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class onlineTest {
	private static final String HIGHSCORE = "http://www.braker-highscore.example/computer/braker-Dateien/highscore/";
	private final Application app = RuntimeEnvironment.getApplication();
	private webserver server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port.
		server = new webserver(0, new File("src/main/assets/levels"));
		server.useAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
		// Clearing both properties keeps later tests from going through a stopped proxy.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	// Antworten der AsyncTasks kommen über den Main-Looper
	static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("Zeit abgelaufen", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private highscore highscore(int score) {
		return Robolectric.buildActivity(highscore.class, new Intent(app, highscore.class).putExtra("score", score)).setup().get();
	}

	private String savedName() {
		return PreferenceManager.getDefaultSharedPreferences(app).getString("highscore_name", null);
	}

	@Test
	public void sendScoreSavesNameAndCloses() throws Exception {
		highscore h = highscore(120);
		assertTrue(((TextView) h.findViewById(R.id.textView1)).getText().toString().contains("120"));
		((EditText) h.findViewById(R.id.editText1)).setText("Anna");
		h.findViewById(R.id.button1).performClick();
		await(h::isFinishing);
		assertEquals("Anna", savedName());
		assertEquals("Anna 120", String.join(" ", server.scores.get(0)));
	}

	@Test
	public void sendScoreRefusesBadNamesAndToastsOtherAnswers() throws Exception {
		highscore h = highscore(50);
		EditText name = (EditText) h.findViewById(R.id.editText1);
		// An empty name and a 26-character name are both refused before any request, and the
		// activity stays open.
		for (String bad : new String[] {"", "x".repeat(26)}) {
			name.setText(bad);
			h.findViewById(R.id.button1).performClick();
			String detail = h.getString(bad.isEmpty() ? R.string.highscore_fehlerdetails_keinname : R.string.highscore_fehlerdetails_namezulang);
			assertTrue(ShadowToast.getTextOfLatestToast().endsWith(detail));
			assertFalse(h.isFinishing());
		}
		// 25 characters is accepted, so the request is made and fails.
		name.setText("x".repeat(25));
		server.stop();
		// With the server stopped and no proxy host, the lookup fails and the toast ends with the
		// exception's simple name.
		System.clearProperty("http.proxyHost");
		h.findViewById(R.id.button1).performClick();
		await(h::isFinishing);
		assertEquals(h.getString(R.string.highscore_fehlerhinweiskopf) + "\nUnknownHostException", ShadowToast.getTextOfLatestToast());
		// A failed send must save neither the name nor a score.
		assertNull(savedName());
		assertTrue(server.scores.isEmpty());
	}

	@Test
	public void cancelAndBackKeyCloseHighscore() {
		highscore h = highscore(10);
		h.findViewById(R.id.button2).performClick();
		assertTrue(h.isFinishing());
		h = highscore(10);
		assertTrue(h.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(h.isFinishing());
	}

	@Test
	public void socialHighscoreOpensProviderPageAndSavesChosenName() throws Exception {
		// Four image buttons and one text view; button i must open the page of provider i with
		// session number i + 1.
		int[] buttons = {R.id.imageButton1, R.id.imageButton2, R.id.imageButton3, R.id.imageButton4, R.id.textView2};
		Intent page = null;
		for (int i = 0; i < buttons.length; i++) {
			highscore h = highscore(90);
			// der eben getippte Name geht mit
			((EditText) h.findViewById(R.id.editText1)).setText("Carla");
			h.findViewById(buttons[i]).performClick();
			await(h::isFinishing);
			page = shadowOf(h).getNextStartedActivity();
			assertEquals(browserSozialerHighscore.class.getName(), page.getComponent().getClassName());
			assertEquals(HIGHSCORE + "new/" + webserver.ANBIETER.get(i) + "?hssess=" + (i + 1), page.getStringExtra("url"));
		}
		assertEquals("Carla", server.sessions.get("5")[2]);
		browserSozialerHighscore b = Robolectric.buildActivity(browserSozialerHighscore.class, page).setup().get();
		assertEquals(page.getStringExtra("url"), shadowOf((WebView) b.findViewById(R.id.webkitWebView1)).getLastLoadedUrl());
		// gescheiterte Abfragen (leer, dann UnknownHostException) sind kein Name
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		}
		await(() -> answered(""));
		// Without a proxy host, the next query fails with UnknownHostException instead.
		System.clearProperty("http.proxyHost");
		await(() -> answered("UnknownHostException"));
		// Neither failed answer may be taken as a name or close the activity.
		assertFalse(b.isFinishing());
		assertNull(savedName());
		server.useAsProxy();
		// auf der Anmeldeseite wird ein Name gewählt; während der Haupt-Thread wartet, kommen mehrere Antworten mit ihm an
		try (InputStream in = new URL(page.getStringExtra("url") + "&name=Bert").openStream()) {
			in.readAllBytes();
		}
		// The main thread sleeps while several polled answers with the name pile up, so the checks
		// below show they lead to only one finish.
		Thread.sleep(2500);
		await(b::isFinishing);
		assertEquals("Bert", savedName());
		assertEquals(b.getString(R.string.highscore_erfolgstext).replace("{0}", "Bert"), ShadowToast.getTextOfLatestToast());
		assertEquals(main.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		// Only one main activity is started, however many answers carried the name.
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	private static boolean answered(String text) {
		// Failed answers are recognised by their log message under the tag "Highscore".
		return ShadowLog.getLogsForTag("Highscore").stream().anyMatch(log -> log.msg.equals(text));
	}

	@Test
	public void browserShowsPageWithUserAgentAndKeepsLinks() {
		main m = Robolectric.buildActivity(main.class).setup().get();
		m.findViewById(R.id.button2).performClick();
		Intent intent = shadowOf(m).getNextStartedActivity();
		browser b = Robolectric.buildActivity(browser.class, intent).setup().get();
		WebView view = (WebView) b.findViewById(R.id.webkitWebView1);
		assertEquals(intent.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
		// The user agent is the app's own string with the intent's attachment added at the end.
		assertEquals("Android/Braker Version 2 Highscore", view.getSettings().getUserAgentString());
		assertTrue(view.getSettings().getJavaScriptEnabled());
		// Returning true means the link is loaded in the same WebView, which then shows it as its
		// last URL.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, HIGHSCORE + "light.php"));
		assertEquals(HIGHSCORE + "light.php", shadowOf(view).getLastLoadedUrl());
	}

	private leveldataopen levelList() throws Exception {
		leveldataopen l = Robolectric.buildActivity(leveldataopen.class).setup().get();
		// An item whose leveldata is "-1" is still waiting for the server, so this waits until
		// every item has arrived or the activity has closed.
		await(() -> l.isFinishing() || l.outputlist.stream().noneMatch(item -> "-1".equals(item.get("leveldata"))));
		return l;
	}

	@Test
	public void levelListShowsServerLevelsAndOpensOne() throws Exception {
		leveldataopen l = levelList();
		ListView list = (ListView) l.findViewById(R.id.listView1);
		// One generator entry plus the 20 levels from the server.
		assertEquals(21, list.getAdapter().getCount());
		assertEquals(l.getString(R.string.leveldataopen_generator_title), l.outputlist.get(0).get("name"));
		assertEquals("level1", l.outputlist.get(1).get("name"));
		shadowOf(list).performItemClick(1);
		Intent game = shadowOf(l).getNextStartedActivity();
		// The chosen level reaches the game as 320 characters.
		assertEquals(320, game.getStringExtra("leveldata").length());
		assertTrue(game.getStringExtra("leveldata").startsWith("0000000000000000"));
	}

	@Test
	public void loadingEntryDoesNothing() {
		// die Liste vom Server ist noch nicht da
		ShadowPausedAsyncTask.overrideExecutor(task -> {});
		leveldataopen l = Robolectric.buildActivity(leveldataopen.class).setup().get();
		shadowOf((ListView) l.findViewById(R.id.listView1)).performItemClick(1);
		assertNull(shadowOf(l).getNextStartedActivity());
		assertNull(ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void generatorDialogLinksMailsOrCancels() throws Exception {
		leveldataopen l = levelList();
		ListView list = (ListView) l.findViewById(R.id.listView1);
		// Open, mail, cancel, then mail once more with no app able to take it.
		int[] choices = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
		for (int i = 0; i < choices.length; i++) {
			// zuletzt nimmt keine App die E-Mail an
			shadowOf(app).checkActivities(i == 3);
			shadowOf(list).performItemClick(0);
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(choices[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(l).getNextStartedActivity();
			if (i == 0) {
				assertEquals("http://www.braker.example/computer/braker-Dateien/leveldatagenerator.php", started.getDataString());
			} else if (i == 1) {
				// The mail goes through a chooser, which wraps the mail intent as its extra.
				Intent mail = started.getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals("message/rfc822", mail.getType());
				assertEquals(l.getString(R.string.leveldataopen_generator_email_betreff), mail.getStringExtra(Intent.EXTRA_SUBJECT));
			} else if (i == 2) {
				assertNull(started);
			} else {
				assertEquals(l.getString(R.string.leveldataopen_generator_email_programmwahl_fehlerhinweis), ShadowToast.getTextOfLatestToast());
			}
		}
	}

	@Test
	public void levelListWithoutNetworkOrHostToastsAndCloses() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo connected = cm.getActiveNetworkInfo();
		// With no active network, the activity shows a toast and closes without making a request.
		shadowOf(cm).setActiveNetworkInfo(null);
		leveldataopen l = levelList();
		assertEquals(l.getString(R.string.leveldataopen_fehlerhinweis_keininternet), ShadowToast.getTextOfLatestToast());
		assertTrue(l.isFinishing());

		shadowOf(cm).setActiveNetworkInfo(connected);
		// With the network back but no proxy, the host cannot be resolved.
		System.clearProperty("http.proxyHost");
		l = levelList();
		assertEquals(l.getString(R.string.leveldataopen_fehlerhinweis_UnknownHostException), ShadowToast.getTextOfLatestToast());
		assertTrue(l.isFinishing());
	}

	@Test
	public void getWebPageTaskWithoutUrl() throws Exception {
		String[] answer = new String[1];
		// Run with no URL, the task hands a fixed message to onPostExecute instead of a page, and
		// this override captures it.
		new GetWebPageTask() {
			@Override
			protected void onPostExecute(String text) {
				answer[0] = text;
			}
		}.execute();
		await(() -> answer[0] != null);
		assertEquals("keine URL angegeben", answer[0]);
	}
}
