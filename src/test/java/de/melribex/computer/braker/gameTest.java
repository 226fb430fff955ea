/*
 * Robolectric tests that drive the game activity through menus, level changes, losing every life,
 * rotation, layouts, touch, tilt, sound, pause, bounces, blocks, power-ups and custom levels. Most
 * tests first stop the game thread with stopped(), then call update_ball, update_bat,
 * update_powerups and the other step methods directly, so the test thread is the only one changing
 * the shared fields. Tests that keep the thread running instead poll with waitFor and keep writing
 * starttimer so the waiting screens pass. Every started game is collected, and after each test all
 * of them are told to end.
 */
package de.melribex.computer.braker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class gameTest {
	/**
	 * Used to build intents and to reach the default shared preferences that the game reads.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Holds every game started here, including each recreated instance, so stopGames can end all
	 * their threads.
	 */
	private final List<game> games = new ArrayList<game>();
	/**
	 * Controller of the latest start; recreate, pause, resume and destroy act on it.
	 */
	private ActivityController<game> controller;

	@After
	public void stopGames() {
		for (game g : games) {
			// Each game's thread ends once isend is set, as the back-key test checks, so no thread
			// keeps running into the next test.
			g.isend = true;
		}
	}

	/**
	 * Polls every 2 ms and fails with an assertion after 60 s; callers may also act inside the
	 * condition, such as touching or writing starttimer on each round.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			assertTrue("Zeit abgelaufen", System.currentTimeMillis() < end);
			Thread.sleep(2);
		}
	}

	private game start(Intent intent) {
		// setup() runs create, start and resume, so the game thread is already running on return.
		controller = Robolectric.buildActivity(game.class, intent).setup();
		game g = controller.get();
		games.add(g);
		return g;
	}

	// ein Berühren beendet die Warte-Bildschirme sofort; der Spiel-Thread endet, sobald der Ball im Spiel ist
	private game stopped(Intent intent) throws InterruptedException {
		game g = start(intent);
		waitFor(() -> { touch(g, 100); return !g.balls.isEmpty(); });
		// After isend the thread can still be inside a waiting screen; a touch sets starttimer to
		// 800 (the drag test asserts this), so writing 800 on each round lets it leave that screen
		// and finish.
		g.isend = true;
		while (g.game.isAlive()) {
			g.starttimer = 800;
			Thread.sleep(2);
		}
		// der erste Ball fliegt mit einfacher Geschwindigkeit
		assertEquals(1, g.speedmultiplikator);
		return g;
	}

	private Intent gameIntent() {
		return new Intent(app, game.class);
	}

	private void touch(game g, float x) {
		touch(g, MotionEvent.ACTION_DOWN, x);
	}

	private void touch(game g, int action, float x) {
		// Dispatching to the decor view sends the event through the activity's own touch handling,
		// always at y 100 and time 0.
		g.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100, 0));
	}

	private static void emptyField(game g) {
		for (int[][] row : g.current_level_blocks) {
			for (int[] block : row) {
				// Index 2 of a block holds its type, and -1 marks it as gone, so a ball crosses
				// the field without hitting anything.
				block[2] = -1;
			}
		}
		g.block_counter = 0;
	}

	// der letzte Ball fällt weit unter das Feld, bis das Spiel endet
	private void loseLastLife(game g) throws InterruptedException {
		// Writing 800 skips the waiting screens until a ball is in play.
		waitFor(() -> { g.starttimer = 800; return !g.balls.isEmpty(); });
		// With one life left, the next lost ball ends the game.
		g.lives = 1;
		waitFor(() -> {
			try {
				// Pushes the first ball far below the field on each round; between losing a ball
				// and serving a new one the list can be empty, so that exception is ignored and
				// the next round tries again.
				g.balls.get(0)[1] = 5000;
			} catch (IndexOutOfBoundsException e) {
			}
			return g.isFinishing();
		});
	}

	@Test
	public void gameFromMenuPlaysLevelOneAndScores() throws Exception {
		main m = Robolectric.buildActivity(main.class).setup().get();
		m.findViewById(R.id.button1).performClick();
		game g = start(shadowOf(m).getNextStartedActivity());
		g.autoplay = true;
		waitFor(() -> { touch(g, 100); return g.score > 0; });
		assertEquals(1, g.level);
		// Each cleared block is worth 10 points, as the block test asserts, so any score reached
		// here is a multiple of 10.
		assertEquals(0, g.score % 10);
	}

	@Test
	public void clearedLevelLoadsTheNextAndWrapsAfterTwenty() throws Exception {
		game g = start(gameIntent());
		// Waits until level 1 has its blocks, so that zeroing the counter below counts as clearing
		// level 1.
		waitFor(() -> { g.starttimer = 800; return g.level == 1 && g.block_counter > 0; });
		// A block_counter of zero means a cleared level; the guard stops zeroing once level 2 has
		// started, so its blocks can be counted.
		waitFor(() -> { if (g.level == 1) { g.block_counter = 0; } g.starttimer = 800; return g.level == 2 && g.block_counter > 0; });
		// level2: die zweite Zeile sind Blöcke der Art 9 (Index 8, 5 Treffer)
		assertArrayEquals(new int[] {16, 32, 8, 5}, g.current_level_blocks[1][0]);
		assertEquals(3, g.lives);
		// Clearing level 20 wraps round to level 1, whose second row is empty, so its first block
		// reads -1.
		waitFor(() -> { if (g.level == 2) { g.level = 20; g.block_counter = 0; } g.starttimer = 800; return g.level == 1 && g.block_counter > 0; });
		assertEquals(-1, g.current_level_blocks[1][0][2]);
	}

	@Test
	public void losingEveryLifeOpensHighscoreWithScoreOrMain() throws Exception {
		for (boolean highscore : new boolean[] {true, false}) {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("highscore_enabled", highscore).commit();
			game g = start(gameIntent());
			// The score can still grow before the last ball is lost, hence the check for at least
			// 130 below.
			g.score = 130;
			loseLastLife(g);
			assertTrue(g.isend);
			Intent next = shadowOf(g).getNextStartedActivity();
			if (highscore) {
				assertEquals(highscore.class.getName(), next.getComponent().getClassName());
				assertTrue(next.getIntExtra("score", 0) >= 130);
			} else {
				assertEquals(main.class.getName(), next.getComponent().getClassName());
			}
		}
	}

	@Test
	public void backKeyEndsTheGame() throws Exception {
		game g = start(gameIntent());
		assertTrue(g.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(g.isend);
		assertTrue(g.isFinishing());
		// Gives the thread up to 10 s to leave its loop after the back key.
		g.game.join(10000);
		assertFalse(g.game.isAlive());
	}

	// das Gerät wird gedreht
	private game recreate() {
		// Destroys the activity and builds a new one from its saved state, like a rotation; the
		// new instance is recorded for cleanup.
		controller.recreate();
		games.add(controller.get());
		return controller.get();
	}

	@Test
	public void stateSurvivesRecreation() throws Exception {
		// The game is stopped first, so the changes below are exactly what gets saved.
		game g1 = stopped(gameIntent());
		g1.score = 70;
		g1.lives = 2;
		g1.level = 3;
		g1.guns = true;
		g1.current_level_blocks[2][0][2] = -1;
		g1.block_counter--;
		g1.powerup.add(new int[] {100, 200, 4, 0});
		game g2 = recreate();
		g2.autoplay = true;
		assertEquals(2, g2.lives);
		assertTrue(g2.guns);
		assertArrayEquals(g1.current_level_blocks[2][1], g2.current_level_blocks[2][1]);
		assertFalse(g2.balls.isEmpty());
		// der Stand bleibt auch über die Warte-Bildschirme hinaus
		for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; Thread.sleep(2)) {
			g2.starttimer = 800;
		}
		assertTrue(g2.game.isAlive());
		assertEquals(3, g2.level);
		assertTrue(g2.score >= 70);
		assertEquals(-1, g2.current_level_blocks[2][0][2]);
		// gedreht ohne Ball im Spiel: nach dem Warte-Bildschirm wird neu aufgeschlagen
		g2.isend = true;
		// The thread must have ended before the balls are removed, or it could serve a new ball
		// itself.
		g2.game.join(10000);
		g2.balls.clear();
		g2.ball_counter = 0;
		game g3 = recreate();
		waitFor(() -> { touch(g3, 100); return !g3.balls.isEmpty(); });
		// gedreht im Bild "Level geschafft": dasselbe Level beginnt
		g3.isend = true;
		g3.game.join(10000);
		// A block_counter of zero puts the stopped game into the level-cleared state before the
		// next recreation.
		g3.block_counter = 0;
		game g4 = recreate();
		waitFor(() -> { g4.starttimer = 800; return g4.block_counter > 0; });
		assertEquals(3, g4.level);
		// der Spiel-Thread der alten Aktivität endet
		recreate();
		// Recreating again destroys g4, whose thread must then end.
		g4.game.join(10000);
		assertFalse(g4.game.isAlive());
	}

	/**
	 * Native graphics mode renders real pixels, so getPixel returns the colours the game drew into
	 * its bitmaps.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void layoutSettingPicksItsArtSet() throws Exception {
		String[] layouts = {"modern", "Whitespace", "Version 1.x"};
		// Entry i of each array is the expected colour for layouts[i]: the background colour, a
		// pixel of the field bitmap and a pixel of the first block bitmap.
		int[] background = {Color.rgb(204, 204, 204), Color.rgb(255, 255, 255), Color.rgb(0, 0, 0)};
		int[] field = {0xFFE0E0E0, 0xFFFFFFFF, 0xFF000033};
		int[] block = {0xFFD32F2F, 0xFFD32F2F, 0xFFFF0000};
		for (int i = 0; i < layouts.length; i++) {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString("layout", layouts[i]).commit();
			game g = start(gameIntent());
			// The colours come from loading, so the thread is stopped at once.
			g.isend = true;
			assertEquals(background[i], g.fieldbackgroundcolor);
			assertEquals(field[i], g.selectedfield.getPixel(100, 100));
			assertEquals(block[i], g.block_1.getPixel(5, 5));
		}
	}

	/**
	 * An 800x480 dp screen gives known sizes, so touch positions map to exact field units.
	 */
	@Test
	@Config(qualifiers = "w800dp-h480dp")
	public void touchAndDragSetBatTargetAndEndGetReady() throws Exception {
		game g = stopped(gameIntent());
		// Starting from 0 shows that the touch itself sets starttimer back to 800.
		g.starttimer = 0;
		// unter der Titelleiste ist das Bild 800x432; das Feld steht 576 breit ab x 112 in seiner Mitte
		touch(g, 184);
		// The expected values fit 0.9 screen pixels per field unit: (184 - 112) / 0.9 = 80, and
		// for the drag (256 - 112) / 0.9 = 160.
		assertEquals(80, g.MouseX);
		assertEquals(800, g.starttimer);
		// der Schläger folgt dem Finger
		touch(g, MotionEvent.ACTION_MOVE, 256);
		assertEquals(160, g.MouseX);
		for (int i = 0; i < 30; i++) {
			g.update_bat();
		}
		// The bat moves toward MouseX in steps, so after 30 updates it must be within 2 units of
		// 160.
		assertTrue(Math.abs(g.bat_x - 160) <= 2);
	}

	@Test
	public void soundsAndTiltFollowTheirSettings() throws Exception {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Without an accelerometer the game would have no sensor to register a listener on.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		for (boolean on : new boolean[] {true, false}) {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("sounds", on).putBoolean("isacceleration", on).commit();
			game g = stopped(gameIntent());
			g.PlaySound(R.raw.bathit);
			assertEquals(on, shadowOf(g.soundPool).wasResourcePlayed(R.raw.bathit));
			// A tilt value of 2 moves the target by 20 on the next update_bat (200 to 220), but
			// only while isacceleration is on.
			g.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {0, 2, 0}).build());
			g.MouseX = 200;
			g.update_bat();
			assertEquals(on ? 220 : 200, g.MouseX);
			assertEquals(on, shadowOf(sensors).hasListener(g));
			controller.destroy();
			// Destroying the activity must remove the sensor listener in both settings.
			assertFalse(shadowOf(sensors).hasListener(g));
		}
	}

	@Test
	public void pauseFreezesTheGame() throws Exception {
		game g = stopped(gameIntent());
		controller.pause();
		// A copy, because update_ball changes the array in place.
		float[] ball = g.balls.get(0).clone();
		g.update_ball();
		// A paused game must not move the ball at all, hence the tolerance of 0.
		assertArrayEquals(new float[] {ball[0], ball[1]}, new float[] {g.balls.get(0)[0], g.balls.get(0)[1]}, 0);
		controller.resume();
		g.update_ball();
		assertTrue(g.balls.get(0)[1] != ball[1]);
	}

	@Test
	public void ballBouncesOffWallsAndBatZones() throws Exception {
		game g = stopped(gameIntent());
		emptyField(g);
		g.bat_x = 200;
		// The bat is cut into six zones of 8, 13 or 17 units for sizes 1 to 3; for example, size
		// 2, zone 3 puts the ball at x = 200 + 13 * 3 + 1 = 240, which must leave with direction
		// (1, -3).
		int[] steps = {8, 13, 17};
		int[][] directions = {{-3, -1}, {-2, -2}, {-1, -3}, {1, -3}, {2, -2}, {3, -1}};
		for (int size = 1; size <= 3; size++) {
			g.bat_size = size;
			for (int zone = 0; zone < 6; zone++) {
				// The ball sits one unit inside the zone at the bat height of 428, moving straight
				// down at speed 2.
				float[] ball = {200 + steps[size - 1] * zone + 1, 428, 0, 2, 1, 1, 0, 0};
				g.balls.set(0, ball);
				g.update_ball();
				assertEquals("Größe " + size + ", Zone " + zone, directions[zone][0], ball[2], 0);
				assertEquals(directions[zone][1], ball[3], 0);
			}
		}
		// One ball each against the left wall, the right wall and the ceiling, all heading
		// outward, checked in a single update.
		float[] left = {15, 200, -2, -2, 1, 1, 0, 0};
		float[] right = {513, 200, 2, -2, 1, 1, 0, 0};
		float[] top = {200, 15, 2, -2, 1, 1, 0, 0};
		g.balls.set(0, left);
		g.balls.add(right);
		g.balls.add(top);
		g.update_ball();
		assertTrue(left[2] > 0 && right[2] < 0 && top[3] > 0);
	}

	// ein Ball, der von links gegen den Block [5][5] fliegt und abprallt
	private void hitBlock(game g) {
		// Starts at x 158 moving right by 2 at the height of block [5][5], which lies at x 176, y
		// 96.
		g.balls.set(0, new float[] {158, 96, 2, 0, 1, 1, 0, 0});
		g.update_ball();
	}

	@Test
	public void blocksClearAfterTheirHitsAndCodeSevenNever() throws Exception {
		game g = stopped(gameIntent());
		int[] codes = {1, 8, 9, 7};
		// Index i pairs with codes[i]: the number of hits after which that block clears, where 0
		// means it never does.
		int[] contacts = {1, 5, 4, 0};
		for (int i = 0; i < codes.length; i++) {
			g.current_level = new String[20][16];
			for (String[] row : g.current_level) {
				java.util.Arrays.fill(row, "0");
			}
			g.current_level[5][5] = "" + codes[i];
			// Rebuilds the blocks from this layout of one block, so block_counter and the block at
			// [5][5] start fresh for each code.
			g.clear_vars(false);
			g.starttimer = 801;
			g.start_game(false);
			int score = g.score;
			// A code 7 block is not counted toward clearing the level.
			assertEquals(codes[i] == 7 ? 0 : 1, g.block_counter);
			// Every hit but the last must leave the block standing.
			for (int c = 1; c < contacts[i]; c++) {
				hitBlock(g);
				assertTrue(g.current_level_blocks[5][5][2] != -1);
			}
			hitBlock(g);
			if (codes[i] == 7) {
				assertEquals(6, g.current_level_blocks[5][5][2]);
				assertEquals(score, g.score);
			} else {
				assertEquals(-1, g.current_level_blocks[5][5][2]);
				assertEquals(score + 10, g.score);
				assertEquals(0, g.block_counter);
			}
			// In every case the ball bounces back to the left.
			assertTrue(g.balls.get(0)[2] < 0);
		}
		// der Zerstörer-Ball räumt ab, ohne abzuprallen
		g.current_level_blocks[5][5] = new int[] {176, 96, 0, 1};
		g.block_counter = 1;
		g.destructor = true;
		hitBlock(g);
		assertEquals(-1, g.current_level_blocks[5][5][2]);
		assertTrue(g.balls.get(0)[2] > 0);
	}

	@Test
	public void lostBallCostsALifeAndServesAgain() throws Exception {
		game g = stopped(gameIntent());
		g.guns = true;
		g.bat_size = 3;
		// At y 500 the ball is below the field, so the next update loses it.
		g.balls.get(0)[1] = 500;
		g.starttimer = 801;
		g.update_ball();
		assertEquals(2, g.lives);
		assertEquals(1, g.balls.size());
		// The new ball is served at y 424, just above the bat.
		assertEquals(424, g.balls.get(0)[1], 0);
		assertFalse(g.guns);
		assertEquals(2, g.bat_size);
	}

	@Test
	public void powerupsTakeEffect() throws Exception {
		game g = stopped(gameIntent());
		emptyField(g);
		float[] ball = g.balls.get(0);
		// Known factors of 1, so the halving and doubling below can be checked exactly.
		ball[4] = 1;
		ball[5] = 1;
		// ein fallendes Power-up wird mit dem Schläger gefangen
		g.bat_x = 200;
		// A type 5 power-up falling at x 210 lands on the bat at x 200 and is caught at once.
		g.powerup.add(new int[] {210, 430, 5, 0});
		g.update_powerups();
		assertTrue(g.destructor);
		assertTrue(g.powerup.isEmpty());

		g.give_powerup(0);
		// Power-up 0 puts the ball at some place inside this area of the field, so only the range
		// is checked.
		assertTrue(ball[0] >= 16 && ball[0] <= 528 && ball[1] >= 16 && ball[1] <= 400);
		g.give_powerup(3);
		assertEquals(0.5, ball[4], 0);
		g.give_powerup(4);
		g.give_powerup(4);
		assertEquals(2, ball[5], 0);
		g.give_powerup(1);
		assertEquals(2, g.balls.size());
		// Power-up 1 adds a second ball moving sideways the opposite way.
		assertEquals(-ball[2], g.balls.get(1)[2], 0);
		g.give_powerup(2);
		// Power-up 2 brings six balls from two, and ball_counter must match the list.
		assertEquals(6, g.balls.size());
		assertEquals(6, g.ball_counter);

		g.give_powerup(6);
		assertTrue(g.movebar);
		// After 100 updates the bar has finished moving in and stays.
		for (int i = 0; i < 100; i++) {
			g.update_securitybar();
		}
		assertTrue(g.existbar);

		for (int i = 0; i < 2; i++) {
			g.give_powerup(8);
		}
		// Two shrinks end at size 1, and then three growths end at size 3.
		assertEquals(1, g.bat_size);
		for (int i = 0; i < 3; i++) {
			g.give_powerup(9);
		}
		assertEquals(3, g.bat_size);

		// Kanonen schießen bei Berührung zwei Geschosse, die einen Block abräumen
		g.give_powerup(7);
		// A one-hit block at row 10, column 5, straight above the bat at x 170.
		g.current_level_blocks[10][5] = new int[] {176, 176, 2, 1};
		g.block_counter = 1;
		g.MouseX = 170;
		g.bat_x = 170;
		touch(g, 0);
		// The touch at x 0 also moved the target, so it is put back under the block before
		// update_bat fires the guns.
		g.MouseX = 170;
		g.update_bat();
		assertEquals(2, g.bullets.size());
		assertFalse(g.MouseHit);
		int score = g.score;
		// 60 steps let the bullets fly up from the bat to row 10.
		for (int i = 0; i < 60; i++) {
			g.update_bullets();
		}
		assertEquals(-1, g.current_level_blocks[10][5][2]);
		assertEquals(score + 10, g.score);
		assertEquals(0, g.block_counter);
	}

	@Test
	public void customLevelPlaysItsLayoutAndSkipsHighscore() throws Exception {
		// 320 digits fill 20 rows of 16 columns; only the first two cells are set, to 3 and 7.
		game g = start(gameIntent().putExtra("leveldata", "37" + "0".repeat(318)));
		waitFor(() -> { g.starttimer = 800; return g.block_counter > 0; });
		assertEquals(1, g.block_counter);
		// The type index is the digit minus one (3 gives 2, 7 gives 6); the code 7 block is not
		// counted, so block_counter is 1.
		assertEquals(2, g.current_level_blocks[0][0][2]);
		assertEquals(6, g.current_level_blocks[0][1][2]);
		assertEquals(-1, g.current_level_blocks[1][0][2]);
		loseLastLife(g);
		// A custom level starts neither the highscore nor any other activity when it is lost.
		assertNull(shadowOf(g).getNextStartedActivity());
	}

	@Test
	public void invalidCustomLevelToastsAndCloses() {
		// zu kurz, oder richtig lang mit einem Zeichen, das keine Ziffer ist
		for (String leveldata : new String[] {"12345", "1a" + "0".repeat(318)}) {
			game g = start(gameIntent().putExtra("leveldata", leveldata));
			assertEquals("Die geöffnete Leveldatei ist ungültig.", ShadowToast.getTextOfLatestToast());
			assertTrue(g.isFinishing());
			// The game thread was never started for invalid data.
			assertEquals(Thread.State.NEW, g.game.getState());
		}
	}
}
