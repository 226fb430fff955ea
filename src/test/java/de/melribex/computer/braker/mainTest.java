/*
 * Tests the main menu and the small activities and views around it. Each menu button must start
 * its activity, and the browser gets its extra fields. The settings screen must hold the keys that
 * game and highscore read, and the about screen must show its text resource. The drawcanvas view
 * must draw a green oval into a bitmap.
 */
package de.melribex.computer.braker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class mainTest {

	// Jeder Knopf des Hauptmenüs startet über android:onClick seine Aktivität (exit beendete die Test-JVM)
	@Test
	public void menuButtonsStartTheirActivities() {
		main m = Robolectric.buildActivity(main.class).setup().get();
		// ids[i] must start targets[i]; the loop reads each started intent before the next click.
		int[] ids = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5};
		Class<?>[] targets = {game.class, browser.class, leveldataopen.class, preferences.class, impressum.class};
		for (int i = 0; i < ids.length; i++) {
			m.findViewById(ids[i]).performClick();
			Intent started = shadowOf(m).getNextStartedActivity();
			assertEquals(targets[i].getName(), started.getComponent().getClassName());
			if (targets[i] == browser.class) {
				assertEquals("Highscore", started.getStringExtra("useragentattachment"));
				assertEquals("http://www.braker.example/computer/braker-Dateien/highscore/light.php?betriebssystem_android=true", started.getStringExtra("url"));
			}
		}
	}

	// Die Optionen zeigen die fünf Einstellungen, die game und highscore lesen
	@Test
	public void preferencesHoldTheFiveSettings() {
		preferences p = Robolectric.buildActivity(preferences.class).setup().get();
		PreferenceScreen screen = p.getPreferenceScreen();
		for (String key : new String[] {"layout", "sounds", "isacceleration", "highscore_enabled", "highscore_name"}) {
			assertNotNull(key, screen.findPreference(key));
		}
		ListPreference layout = (ListPreference) screen.findPreference("layout");
		// These three values are the ones the layout test in gameTest sets.
		assertEquals(Arrays.asList("modern", "Whitespace", "Version 1.x"), Arrays.asList(layout.getEntryValues()));
	}

	@Test
	public void impressumShowsItsText() {
		impressum i = Robolectric.buildActivity(impressum.class).setup().get();
		// The text is the first child of the activity's relative layout.
		TextView text = (TextView) ((RelativeLayout) i.findViewById(R.id.relativeLayout1)).getChildAt(0);
		assertEquals(i.getString(R.string.impressum_text), text.getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void drawcanvasDrawsAGreenOval() {
		drawcanvas view = new drawcanvas(Robolectric.buildActivity(main.class).get());
		Bitmap bitmap = Bitmap.createBitmap(320, 70, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The oval's centre in a 320x70 bitmap is green, while the corner at (12, 12) stays fully
		// transparent, outside the oval.
		assertEquals(0xff74AC23, bitmap.getPixel(160, 35));
		assertEquals(0, bitmap.getPixel(12, 12));
	}
}
