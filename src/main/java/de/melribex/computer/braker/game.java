/*
 * Runs a single-screen brick-breaking game inside one Activity, with a background thread that
 * redraws the whole field every frame. Each frame is composed at 640x480 into an off-screen bitmap
 * through DrawImage, then flip() scales it onto a SurfaceView and cls() allocates a fresh bitmap
 * for the next frame. The game thread calls the update methods in a fixed order: field and score,
 * safety bar, bullets, bat, blocks, balls and power-ups, followed by the level-cleared and
 * game-over checks. All state lives in public fields that these methods share: read_level fills
 * current_level with digit strings, start_game turns them into current_level_blocks, and the
 * balls, powerup and bullets lists hold arrays in the layouts noted beside them. Touch and tilt
 * arrive on the UI thread through MouseX, MouseHit and acceleration, while lifecycle methods
 * freeze movement via speedmultiplikator, stop the loop via isend and carry the game across
 * recreation as strings in a Bundle.
 */
package de.melribex.computer.braker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Registers itself as the touch listener of the SurfaceView and as the accelerometer listener in
 * onCreate, so all input reaches the game through the fields it writes.
 */
public class game extends Activity implements View.OnTouchListener,SensorEventListener {

	//Spielfield zusammenbauen
	public Bitmap complete = null;
	/**
	 * Canvas wrapping the current off-screen frame; every DrawImage call paints into it, and cls
	 * replaces both the bitmap and this canvas.
	 */
	public Canvas comboImage = null;

	/**
	 * Background image for the chosen layout, drawn first in every frame by update_playfield so it
	 * covers the previous content.
	 */
	public Bitmap selectedfield = null;
	/**
	 * Created in onCreate; flip locks its holder to draw the scaled frame and onTouch uses its
	 * size to map touch positions back to field coordinates.
	 */
	public SurfaceView fieldview = null;

	/**
	 * Bat's drawn x position, eased toward MouseX in update_bat rather than jumping to it.
	 */
	public int bat_x;

	/**
	 * Ball x before launch, used only during the get-ready loop of start_game and then copied into
	 * the new ball.
	 */
	public int bal_x;
	
    // diese Variablen dienen der Bildschirmaktualisierung
    private long mLastRenderingIteration;
    /**
     * Seconds accumulated since the last FPS report; fps() resets it to zero once it reaches one
     * second.
     */
    private double mTimeElapsed;
    private int mFPSCount;
    private int mFPS;
    

    public RelativeLayout gamelayout;

	/**
	 * Coordinates are in the 640x480 field space, not screen pixels; cls must already have created
	 * comboImage before the first call.
	 */
	public void DrawImage(Bitmap image,int x,int y)
	{
	comboImage.drawBitmap(image, x, y, null);
	}

	//Sounds
	public void PlaySound(int soundid)
	{
		// residtosound is filled only when sounds are enabled in onCreate, so the lookup runs only
		// under the same flag.
		if (issounds) {
		// Plays at full volume on both channels, priority 1, without looping and at normal rate.
		soundPool.play(residtosound.get(soundid), 1f, 1f, 1, 0, 1f);
		}
	}

	//Clear Screen
	public void cls()
	{
		// A new bitmap is allocated each frame instead of clearing the old one, so this must run
		// after flip has posted the finished frame.
		complete = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		comboImage = new Canvas(complete);
	}
	
	/**
	 * Methode um das Spielfield zu erstellen 
	 * Da das Device nicht das selbe Format wie des Spielfield hat muss vor 
	 * dem flip erstmal erst der Zielbereich berechnet werden.
	 * 
	 */
	public void flip()
	{
		// lockCanvas yields null while the surface is not ready; the resulting
		// NullPointerException is swallowed, the frame is skipped and fps() still counts it.
		try {
		Canvas mycanvas = fieldview.getHolder().lockCanvas();
		int width = complete.getWidth();
		int height = complete.getHeight();
		// Scales the field to the full view height while keeping its 4:3 shape; for example,
		// 640/480 times a height of 720 gives 960.
		float deswidth = ((float)width/height) * fieldview.getHeight();
		mycanvas.drawColor(fieldbackgroundcolor);
		// Centres the scaled field horizontally; a 1280-wide view with a 960-wide field gives an
		// offset of (1280-960)/2 = 160.
		int desxpos = (int) ((fieldview.getWidth() - deswidth) / 2);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		// The same factor serves both axes: 960/640 = 1.5, so the 480-pixel height becomes 720 and
		// fills the view.
		float scaleWidth = deswidth / width;
		Matrix matrix = new Matrix();
		// Scale comes before translate so that the offset is applied in screen pixels and is not
		// itself scaled.
		matrix.postScale(scaleWidth, scaleWidth);
		matrix.postTranslate(desxpos, 0);
		mycanvas.drawBitmap(complete, matrix, paint);
		fieldview.getHolder().unlockCanvasAndPost(mycanvas);
		} catch (NullPointerException n) {}
		// Called once per rendered frame, and also when the draw was skipped, so mFPS counts loop
		// iterations.
		fps();
	}
	
	/**
	 * Methode um die Aktuellen fps anzuzeigen und herauszufinden um wieviel schneller das Spiel
	 * bewegt werden muss
	 * 
	 */
	public void fps() 
	{
        ++mFPSCount;
        // The first call measures from the time set when the game thread started, not from zero.
        mTimeElapsed += (System.nanoTime() - mLastRenderingIteration) / 1E09;
        if (mTimeElapsed >= 1.0f) 
        {
	     mFPS = mFPSCount;
	     Log.d("Spiel", "FPS: " + mFPS);
	     int fpsdesktop = 60;
	     // A multiplier of 0 means the Activity is paused (see onPause), so the value is left at 0
	     // until onResume sets it back.
	     if (speedmultiplikator != 0) {
	      // Integer arithmetic on a 60 fps reference; mFPS is at least 1 here because the counter
	      // was just incremented. At 10 fps, 60/10/3 = 2; at 20 fps, 3/3 = 1; at 30 fps, 2/3 = 0,
	      // which the check below raises to 1.
	      speedmultiplikator =  fpsdesktop / mFPS / 3;
	      Log.d("Spiel", "Speedmultiplikator: " + speedmultiplikator);
	      if (speedmultiplikator == 0) {
	       speedmultiplikator = 1;
	      }
	     }
	     mFPSCount = 0;
	     mTimeElapsed = 0.0f;
        }
        mLastRenderingIteration = System.nanoTime();
	}

	//Random
	public static int Rnd(int low, int high) {
		// Both bounds are inclusive: Math.random() lies in [0,1), so Rnd(1, 100) scales to [1,
		// 101) and truncates to 1..100.
		return (int)(Math.random() * (high+1-low) +low);
	}

	//Kollisionserkennung von zweibildern
	public boolean ImagesCollide(Bitmap Image1, int x1, int y1, Bitmap Image2, int x2, int y2)
	{
		// Bounding boxes come from the bitmap sizes and the bounds are inclusive, so images that
		// only touch still count as colliding.
		int x1max = x1+Image1.getWidth();
		int y1max = y1+Image1.getHeight();
		int x2max = x2+Image2.getWidth();
		int y2max = y2+Image2.getHeight();
		// On each axis a hit needs Image1's start edge or end edge to fall within Image2's span;
		// both axes must hit.
		return (x2<=x1 && x1<=x2max || x2<=x1max && x1max<=x2max) && (y2<=y1 && y1<=y2max || y2<=y1max && y1max<=y2max);
	}

	/**
	 * Wird benutzt wenn der Spieler alle seine Leben verloren hat
	 * Auf dem Handy gucken wir ob die Highscoreunterstützung aktiviert ist und zeigen dementsprechend eine
	 * andere Activity an.
	 * 
	 */
	public void einzelgamesend() {
		// Setting isend first makes the game loop leave after the current iteration, whichever
		// branch runs below.
		isend = true;
		
		if (ishighscore) {
			// A custom level passed as "leveldata" opens no follow-up screen here; finish() alone
			// closes the game.
			if (!this.getIntent().hasExtra("leveldata")) {
				Intent highscoreintent = new Intent(this, highscore.class);
				highscoreintent.putExtra("score", score);
				startActivity(highscoreintent);
			}
		} else {
			Intent mainintent = new Intent(this, main.class);
			startActivity(mainintent);
		}
		// finish() runs on every path, so the game Activity always closes once the game ends.
		finish();
	}
	
	//Level starten / Bälle auf Feld setzten
	public void start_game(boolean death)
	{

		// After a lost ball (death == true) the block grid is kept as it is; only a new level
		// rebuilds it from current_level.
		if (!death) {
			block_counter = 0;
			for (int q=0;q<=19;q++) {
				for (int t=0;t<=15;t++) {
					// current_level holds single characters from read_level, so fblk is one digit,
					// 0 to 9.
					int fblk = Integer.parseInt(current_level[q][t]);

					// Cell centres are not stored here: column t starts at x = t*32+16 and row q
					// at y = q*16+16, so cell [0][15] sits at (496, 16).
					current_level_blocks[q][t][0] = t*32 + 16;
					current_level_blocks[q][t][1] = q*16 + 16;

					// Sets the hit count: digit 8 gets 6 hits, digit 9 gets 5 and every other
					// digit gets 1.
					switch (fblk) {
					case 8:
						current_level_blocks[q][t][3] = 6;
						break;
					case 9:
						current_level_blocks[q][t][3] = 5;
						break;
					case 10: 
						current_level_blocks[q][t][3] = 4;
						break;
					case 11:
						current_level_blocks[q][t][3] = 3;
						break;
					case 12:
						current_level_blocks[q][t][3] = 2;
						break;
					default:
						current_level_blocks[q][t][3] = 1;
						break;
					}

					// Block number is the digit minus one, so digit 0 becomes -1 (empty cell) and
					// digit 7 becomes 6, the number the collision code never removes.
					current_level_blocks[q][t][2] = fblk - 1;

					// Only blocks that can be cleared are counted; the game loop treats a count of
					// 0 as level complete.
					if (current_level_blocks[q][t][2]!= 6 && current_level_blocks[q][t][2]!= -1) {
						block_counter++;
					}
				}
			}
		}

		starttimer=0;
		// Blocks the calling thread for up to 801 frames; onTouch sets starttimer to 800, so a tap
		// ends the loop after the next increment.
		while (starttimer<=800) {

			update_playfield();
			update_securitybar();
			update_bat();
			update_level();


			DrawImage(getready, 133, 350);

			// Moves the waiting ball a third of the way toward the touch each frame, like the bat
			// in update_bat, then clamps it to 16..450.
			bal_x = ((MouseX-bal_x)/3)+bal_x;
			if (bal_x<16) {
				bal_x = 16;
			} else if (bal_x>450) {
				bal_x = 450;
			}

			// The +31 offset matches ball[0] below, so the ball launches exactly where it was
			// drawn.
			DrawImage(playerbal, bal_x+31, 424);

			flip();
			cls();
			starttimer++;

		}

		// Clears the tap that skipped the screen so that it does not also fire the guns.
		MouseHit = false;

		// New ball at the launch point moving up and to the left by 2 per axis, with speed factors
		// 1 and cleared timer and bat-hit flag.
		float[] ball = new float[8];
		ball[0]=bal_x+31;
		ball[1]=424;
		ball[2]=-2;
		ball[3]=-2;
		ball[4]=1;
		ball[5]=1;
		ball[6]=0;
		ball[7]=0;

		// ball_counter tracks how many balls are in play; update_ball treats 0 as a lost life.
		ball_counter++;
		balls.add(ball);
		// Each launch starts with a normal ball, so the destructor power-up ends when a life is
		// lost.
		destructor = false;

	}

	//Level complete
	public void level_complete()
	{
		// read_level runs before the screen loop; the caller has already raised level, so the next
		// layout is loaded into current_level for start_game.
		starttimer=0;
		read_level();
		// Same tap-to-skip rule as the get-ready loop in start_game, because onTouch sets
		// starttimer to 800.
		while (starttimer<=800) {

			update_securitybar();
			update_playfield();
			update_bat();

			DrawImage(level_complete, 55, 350);
			flip();
			cls();
			starttimer++;
		}
		MouseHit=false;
	}


	/**
	 * Bar states run in order: movebar slides in from bar_loc -512, existbar holds it at 0 while
	 * bartimer counts, then baraway slides it back out and resets everything once it reaches -512.
	 */
	public void update_securitybar()
	{
		//Draw the security-bar
		if (movebar == true && existbar == false && baraway == false) {
			DrawImage(safetybar, bar_loc+16, 465);
			// At multiplier 1 the bar needs 86 frames to arrive: -512 + 86*6 = 4, which is clamped
			// to 0.
			bar_loc += 6*speedmultiplikator;
			if (bar_loc>=0) {
				bar_loc = 0;
				movebar = false;
				existbar = true;
			}	
		}
		if (existbar == true) {
			DrawImage(safetybar, 16, 465);
			bartimer += 1*speedmultiplikator;	
		}
		// About 600 frames at multiplier 1; while sliding out, bartimer stays above 600 until the
		// reset below.
		if (bartimer > 600) {
			baraway = true;
			existbar = false;

			DrawImage(safetybar, bar_loc+16, 465);
			bar_loc -= 6*speedmultiplikator;
			if (bar_loc<=-512) {
				bar_loc = -512;
				bartimer = 0;
				baraway = false;
				movebar = false;
			}
		}
	}

	public void update_playfield()
	{
		//Feld
		DrawImage(selectedfield, 0, 0);

		// Digits are taken from the last one leftwards, so the score is right-aligned at x 611:
		// for 120, '0' is drawn at 611, '2' at 602 and '1' at 593.
		String scr = ""+score;
		int slen = scr.length();
		int lloc = 611;

		while (slen>=1) {
			String sc = scr.substring(slen-1, slen);


			//0
			if (sc.equals("0")) {DrawImage(score_0, lloc, 35);}
			if (sc.equals("1")) {DrawImage(score_1, lloc, 35);}
			if (sc.equals("2")) {DrawImage(score_2, lloc, 35);}
			if (sc.equals("3")) {DrawImage(score_3, lloc, 35);}
			if (sc.equals("4")) {DrawImage(score_4, lloc, 35);}
			if (sc.equals("5")) {DrawImage(score_5, lloc, 35);}
			if (sc.equals("6")) {DrawImage(score_6, lloc, 35);}
			if (sc.equals("7")) {DrawImage(score_7, lloc, 35);}
			if (sc.equals("8")) {DrawImage(score_8, lloc, 35);}
			if (sc.equals("9")) {DrawImage(score_9, lloc, 35);}

			lloc -= 9;
			slen = slen-1;

		}

		int lifeloc = 70;

		// Draws one bat icon for each life beyond the one in play: 3 lives give icons at y 70 and
		// 92.
		for (int q=1;q<=lives-1;q++) {

			DrawImage(playerbat, 545, lifeloc);
			lifeloc += 22;

		}
	}

	public void update_bat()
	{
		//Draw Bat
		if (isacceleration) {
		// acceleration[1] is the accelerometer's y value; a reading of 1.5 at multiplier 1 moves
		// MouseX by 15 field pixels per frame.
		MouseX += (int) (10 * acceleration[1] * speedmultiplikator);
		}
		
		// The clamp uses limit_x_right from the previous frame, because the switch below updates
		// it only after the move.
		if (MouseX<=limit_x_left) {
			MouseX = limit_x_left;
		}
		if (MouseX>=limit_x_right) {
			MouseX = limit_x_right;
		}

		// bat_x 100 with MouseX 160 moves to 120; integer division can leave the bat up to 2
		// pixels short, because a gap of 2 gives a step of 0.
		bat_x = ((MouseX-bat_x)/3)+bat_x;
		// Right limit per bat size: 480 for small, 450 for normal, 422 for big.
		switch (bat_size) {
		case 1:
			limit_x_right = 480;
			break;
		case 2:
			limit_x_right = 450;
			break;
		case 3:
			limit_x_right = 422;
			break;
		}

		if (bat_x<limit_x_left) {
			bat_x = limit_x_left;
		} else if (bat_x>limit_x_right) {
			bat_x = limit_x_right;
		}

		if (guns) {
			// One gun sits at the left end and one at the right end, whose offset depends on the
			// bat width.
			DrawImage(batgun, bat_x+4, 430);
			switch (bat_size) {
			case 1:
				DrawImage(batgun, bat_x+30, 430);
				break;
			case 2:
				DrawImage(batgun, bat_x+60, 430);
				break;
			case 3:
				DrawImage(batgun, bat_x+88, 430);
				break;
			}

			// Each tap fires one pair of bullets, because MouseHit is cleared after firing.
			if (MouseHit) {
				PlaySound(R.raw.laser);
				// Bullets leave 6 pixels right of each gun image's x position.
				gun_left = bat_x+10;
				switch (bat_size) {
				case 1:
					gun_right = bat_x+36;
					break;
				case 2:
					gun_right = bat_x+66;
					break;
				case 3:
					gun_right = bat_x+94;
					break;
				}

				// Bullets use only slots 0 and 1; all four slots are still written out by
				// onSaveInstanceState.
				int[] bullet = new int[4];
				bullet[0]=gun_left;
				bullet[1]=430;
				bullets.add(bullet);

				int[] bullet2 = new int[4];
				bullet2[0]=gun_right;
				bullet2[1]=430;
				bullets.add(bullet2);

				MouseHit = false;


			}
		}


		switch (bat_size) {
		case 1:
			DrawImage(plrsmlbat, bat_x, 440);
			break;
		case 2:
			DrawImage(playerbat, bat_x, 440);
			break;
		case 3:
			DrawImage(plrbigbat, bat_x, 440);
			break;
		}
	}

	//Bullets
	public void update_bullets()  {

		//bullets
		int maxi = bullets.size();
		// Removing an element shifts the later ones down, so i and maxi are both decreased to
		// visit the next bullet at the same index.
		for (int i=0;i<maxi;i++) {
			int[] bullet = bullets.get(i);
			// Moves 5 pixels up per frame, scaled by the multiplier.
			bullet[1] -= 5 * speedmultiplikator;
			DrawImage(gbullet, bullet[0], bullet[1]);
			// A bullet that leaves the top is dropped before any block check in that frame.
			if (bullet[1]<0) {
				bullets.remove(i);
				i--;
				maxi--;
			} else  {
				int q = 0; 
				// ein Geschoss wird nur einmal entfernt
				boolean bullethit = false;
				// The search stops at the first block hit, so a bullet affects at most one block.
				while (q<=19 && !bullethit) {
					int t = 0;
					while (t<=15 && !bullethit) {
						if (current_level_blocks[q][t][2] != -1) {
							//Kollision mit Block?
							if (ImagesCollide(gbullet, bullet[0], bullet[1], block_1, current_level_blocks[q][t][0], current_level_blocks[q][t][1])) {
								bullethit = true;
								// Any block other than number 6 is cleared by one bullet, whatever
								// its remaining hit count; number 6 only absorbs the bullet.
								if (current_level_blocks[q][t][2]!= 6) {
									PlaySound(R.raw.explode);
									bullets.remove(i);
									i--;
									maxi--;
									// The power-up is spawned at the block's position before the
									// cell is marked empty.
									generate_powerup(current_level_blocks[q][t][0], current_level_blocks[q][t][1]);
									current_level_blocks[q][t][2] = -1;
									block_counter--;
									score = score+ 10;
								} else {
									PlaySound(R.raw.steelhit);
									bullets.remove(i);
									i--;
									maxi--;
								}
							}
						}
						t++;
					}		

					q++;

				}

			}
		}

	}

	public void update_ball()
	{
		//Debug
		if (autoplay) {
			if (balls.size()>=1) {
				float[] myball = balls.get(0);
				MouseX = (int) myball[0]-10;
			}
		}

		int maxi = balls.size();
		for (int i=0;i<maxi;i++) {

			float[] ball = balls.get(i);
			// Moves x first and tests blocks, then moves y and tests again, so each reversal flips
			// only the axis whose step caused the overlap.
			ball[0] += ball[2]*ball[4]*speedmultiplikator;


			//Kollision mit Blöcken (laufenden Bildern)

			//X Achse

			for (int q=0;q<=19;q++) {
				for (int t=0;t<=15;t++) {

					if (current_level_blocks[q][t][2] != -1) {
						//Kollision mit Block?
						if (ImagesCollide(playerbal, (int) ball[0], (int) ball[1], block_1, current_level_blocks[q][t][0], current_level_blocks[q][t][1])) {
							// A destructor ball keeps its direction and passes through blocks,
							// clearing each one it touches.
							if (destructor == false) {
							ball[2]=-ball[2];
							// After reversing, the ball steps back out at once so it does not
							// overlap the same block again next frame.
							ball[0] += ball[2]*ball[4]*speedmultiplikator;
							}
							
							
							// Multi-hit trace: digit 8 starts as number 7 with 6 hits; hits one to
							// four lower the count and step the image through block_8a to
							// block_8d; the fifth reaches count 1 and number 12 and is cleared
							// below in the same pass.
							if (current_level_blocks[q][t][3] > 1) {
								current_level_blocks[q][t][3]= current_level_blocks[q][t][3] -1;
								current_level_blocks[q][t][2]= current_level_blocks[q][t][2] + 1;
							}

							//Block abräumen
							if (current_level_blocks[q][t][2]!= 6 && current_level_blocks[q][t][3] == 1) {
								block_counter--;
								current_level_blocks[q][t][2] = -1;
								score = score +1*10;
								PlaySound(R.raw.blockhit);
								generate_powerup(current_level_blocks[q][t][0], current_level_blocks[q][t][1]);
							} else {
								PlaySound(R.raw.steelhit);
							}


						}
					}
				}
			}

			//Y Achse

			ball[1] += ball[3]*ball[5]*speedmultiplikator;
			for (int q=0;q<=19;q++) {
				for (int t=0;t<=15;t++) {
					if (current_level_blocks[q][t][2] != -1) {
						//Kollision mit Block?
						if (ImagesCollide(playerbal, (int) ball[0], (int) ball[1], block_1, current_level_blocks[q][t][0], current_level_blocks[q][t][1])) {
							if (destructor == false) {
							ball[3]=-ball[3];
							ball[1] += ball[3]*ball[5]*speedmultiplikator;
							}
							
							if (current_level_blocks[q][t][3] > 1) {
								current_level_blocks[q][t][3]= current_level_blocks[q][t][3] -1;
								current_level_blocks[q][t][2]= current_level_blocks[q][t][2] + 1;
							}

							//Block abräumen
							if (current_level_blocks[q][t][2]!= 6 && current_level_blocks[q][t][3] == 1) {
								block_counter--;
								current_level_blocks[q][t][2] = -1;
								score = score +1*10;
								PlaySound(R.raw.blockhit);
								generate_powerup(current_level_blocks[q][t][0], current_level_blocks[q][t][1]);
							} else {
								PlaySound(R.raw.steelhit);
							}
						}
					}
				}
			}

			// abs() forces the ball downward whatever its sign, so it cannot flip back up while it
			// is still beyond the top limit.
			if (ball[1]<limit_y_oben) {
				PlaySound(R.raw.wallhit);
				ball[3]=Math.abs(ball[3]);
				ball[1] += ball[3]*ball[5]*speedmultiplikator;
			}
			// The ball's right limit (512) is its own and separate from the bat limits.
			if (ball[0]<limit_x_left || ball[0]>limit_x_right_ball) {
				PlaySound(R.raw.wallhit);
				if (ball[0]<limit_x_left) {
					ball[2]=Math.abs(ball[2]);
				} else {
					ball[2]=-Math.abs(ball[2]);
				}
				ball[0] += ball[2]*ball[4]*speedmultiplikator;
			}

			// A ball below y 480 is lost; the loop index is adjusted the same way as for bullets.
			if (ball[1]>limit_y_unten) {
				balls.remove(i);
				i--;
				maxi--;
				ball_counter--;

				// When the last ball is lost, power-ups reset and a life is used; if lives remain,
				// start_game(true) runs the get-ready screen from inside this loop and keeps the
				// blocks. At 0 lives the game loop's lives check ends the game.
				if (ball_counter == 0) {
					destructor = false;
					bar_loc = -512;
					movebar = false;
					existbar = false;
					bartimer = 0;
					baraway = false;
					guns = false;
					bat_size = 2;
					ball_counter = 0;
					lives--;
					if (lives > 0) {
						start_game(true);
					}



				}

			}

			// The collision box follows the drawn bat size.
			Bitmap bat_image = playerbat;
			switch (bat_size) {
			case 1:
				bat_image = plrsmlbat;
				break;
			case 2:
				bat_image = playerbat;
				break;
			case 3:
				bat_image = plrbigbat;
				break;
			}	

			//Kollision ball / Bat
			if (ImagesCollide(playerbal, (int) ball[0], (int) ball[1], bat_image, bat_x, 440)) {
				// ball[7] allows one bounce per contact: the first overlapping frame bounces and
				// sets it to 1, and a second overlapping frame only clears it.
				if (ball[7] == 0) {
					PlaySound(R.raw.bathit);
					//Abprallrichtung je nach Trefferzone auf dem Bat
				 int bat_step = 13;
				 switch (bat_size) {
				 case 1:
					 bat_step = 8;
					 break;
				 case 2:
					 bat_step = 13;
					 break;
				 case 3:
					 bat_step = 17;
					 break;
				 }
				 
				 if (ball[0]<bat_x+bat_step+1) {
					ball[3]=-1;
					ball[2]=-3;
				 } else if (ball[0]>=bat_x+bat_step+1 && ball[0]<bat_x+(bat_step*2)+1) {
					 ball[3]=-2;
						ball[2]=-2;

				 } 
				 if (ball[0]>=bat_x+(bat_step*2)+1 && ball[0]<bat_x+(bat_step*3)+1) {
						ball[3]=-3;
						ball[2]=-1;
				 } 
				 if (ball[0]>=bat_x+(bat_step*3)+1 && ball[0]<bat_x+(bat_step*4)+1) {
						ball[3]=-3;
						ball[2]=1;
				 } 
				 if (ball[0]>=bat_x+(bat_step*4)+1 && ball[0]<bat_x+(bat_step*5)+1) {
						ball[3]=-2;
						ball[2]=2;
				 } 
				 if (ball[0]>=bat_x+(bat_step*5)+1) {
						ball[3]=-1;
						ball[2]=3;
				 }

					// Steps once along the new direction so the ball starts to leave the bat in
					// the same frame.
					ball[1] += ball[3]*ball[5]*speedmultiplikator;
					ball[0] += ball[2]*ball[4]*speedmultiplikator;
					ball[7] = 1;
				} else {
					ball[7] = 0;
				}
			}


			//Kollision Ball Rahmen
			if (ImagesCollide(playerbal, (int) ball[0], (int) ball[1], safetybar, bar_loc+16, 465)) {
				PlaySound(R.raw.shieldhit);
				ball[3]=-ball[3];
				ball[1] += ball[3]*ball[5]*speedmultiplikator;
			}

			// Every 200 frames or so both speed factors rise by 0.1, so a ball grows faster the
			// longer it stays in play.
			if (ball[6]>200) {
				ball[4] += 0.1;
				ball[5] += 0.1;

				ball[6] = 0;
			}
			ball[6] += 1*speedmultiplikator;

			// The destructor image marks that balls pass through blocks.
			if (destructor == false) {
			DrawImage(playerbal, (int) ball[0], (int) ball[1]);
			} else {
				DrawImage(dball, (int) ball[0], (int) ball[1]);
			}
		}
	}

	public void read_level()
	{
		// A level passed as text through the Intent replaces the asset files; because level is
		// ignored on this path, every completed level reloads the same layout.
		if (this.getIntent().hasExtra("leveldata")) { //Wir haben level daten -> laden
			
			
			String total = this.getIntent().getExtras().getString("leveldata");

			// Custom level data must be exactly 320 characters: 20 rows of 16 cells, one digit
			// per cell.
			if (!total.matches("[0-9]{320}")) {
				Toast.makeText(this, "Die geöffnete Leveldatei ist ungültig.", Toast.LENGTH_LONG).show();
				// finish() only ends the Activity once control returns; onPostCreate checks
				// isFinishing so the thread is not started.
				finish();
			} else {

				// Row i takes characters i*16 to i*16+15; the i == 0 branch gives the same slice
				// as the general one, and each cell keeps one character.
				for (int i=0;i<20;i++) {
					String myblocks = "0000000000000000";
					if (i==0) {
						myblocks = total.substring(i, 16);
					}
					if (i>0) {
						myblocks = total.substring(i*16, (i*16)+16);
					}
					for (int b=0;b<16;b++) {
						current_level[i][b]= myblocks.substring(b, b+1);
					}

				}
			}

		} else {
			//Leveldaten aus Datei lesen

			if (level != 0) {

				AssetManager mgr = getAssets();	
				InputStream in = null;
				try {
					in = mgr.open("levels/level"+level+".leveldata");
				} catch (IOException e) {
					
					e.printStackTrace();
				}

				// Line breaks are dropped when lines are joined, so 20 lines of 16 digits give the
				// 320 characters sliced below.
				BufferedReader r = new BufferedReader(new InputStreamReader(in));
				StringBuilder total = new StringBuilder();
				String line;
				try {
					while ((line = r.readLine()) != null) {
						total.append(line);
					}
					r.close();
				} catch (IOException e) {
					
					e.printStackTrace();
				}
				
				
				
				for (int i=0;i<20;i++) {
					String myblocks = "0000000000000000";
					if (i==0) {
						myblocks = total.substring(i, 16);
					}
					if (i>0) {
						myblocks = total.substring(i*16, (i*16)+16);
					}
					for (int b=0;b<16;b++) {
						current_level[i][b]= myblocks.substring(b, b+1);
					}

				}
			
			}
		}

	}




	public void update_level()
	{
		//Level
		for (int i=0;i<20;i++) {
			for (int b=0;b<16;b++) {				
				int y=i * 16 + 16;
				int x=b * 32 + 16;
				
				// Number plus one picks the image: -1 gives "0" and 12 gives "13", and neither
				// matches, so empty cells draw nothing.
				String myblock = String.valueOf(current_level_blocks[i][b][2]+1);
				
				if (myblock.equals("1")) {DrawImage(block_1, x, y);};
				if (myblock.equals("2")) {DrawImage(block_2, x, y);};
				if (myblock.equals("3")) {DrawImage(block_3, x, y);};
				if (myblock.equals("4")) {DrawImage(block_4, x, y);};
				if (myblock.equals("5")) {DrawImage(block_5, x, y);};
				if (myblock.equals("6")) {DrawImage(block_6, x, y);};
				if (myblock.equals("7")) {DrawImage(block_7, x, y);};
				if (myblock.equals("8")) {DrawImage(block_8, x, y);};
				if (myblock.equals("9")) {DrawImage(block_8a, x, y);};
				if (myblock.equals("10")) {DrawImage(block_8b, x, y);};
				if (myblock.equals("11")) {DrawImage(block_8c, x, y);};
				if (myblock.equals("12")) {DrawImage(block_8d, x, y);};
						

			}
		}
	}

	//Generate Powerup
	public void generate_powerup(int bx,int by) {
		// 10 of the 100 equally likely values pass, so a cleared block drops a power-up about one
		// time in ten; types 0 to 9 are equally likely.
		if (Rnd(1, 100) > 90) {
			int[] mypowerup = new int[4];
			mypowerup[0] = bx;
			mypowerup[1] = by;
			mypowerup[2]=Rnd(0, 9);
			powerup.add(mypowerup);
		}
	}

	//Update/Show Powerup
	public void update_powerups() {
		int maxi = powerup.size();
		for (int i=0;i<maxi;i++) {
			int[] mypowerup = powerup.get(i);

			// Falls 2 pixels per frame, scaled by the multiplier.
			mypowerup[1] += 2*speedmultiplikator;
			// Type 0 draws powerup_1, and so on up to type 9 with powerup_10, matching the cases
			// in give_powerup.
			String myblock = String.valueOf(mypowerup[2]+1);

			if (myblock.equals("1")) {DrawImage(powerup_1, mypowerup[0], mypowerup[1]);};
			if (myblock.equals("2")) {DrawImage(powerup_2, mypowerup[0], mypowerup[1]);};
			if (myblock.equals("3")) {DrawImage(powerup_3, mypowerup[0], mypowerup[1]);};
			if (myblock.equals("4")) {DrawImage(powerup_4, mypowerup[0], mypowerup[1]);};
			if (myblock.equals("5")) {DrawImage(powerup_5, mypowerup[0], mypowerup[1]);};
			if (myblock.equals("6")) {DrawImage(powerup_6, mypowerup[0], mypowerup[1]);};
			if (myblock.equals("7")) {DrawImage(powerup_7, mypowerup[0], mypowerup[1]);};
			if (myblock.equals("8")) {DrawImage(powerup_8, mypowerup[0], mypowerup[1]);};
			if (myblock.equals("9")) {DrawImage(powerup_9, mypowerup[0], mypowerup[1]);};
			if (myblock.equals("10")) {DrawImage(powerup_10, mypowerup[0], mypowerup[1]);};

			// Power-ups below y 500, past the 480-pixel field, are dropped.
			if (mypowerup[1]>500) {
				powerup.remove(i);
				i--;
				maxi--;
			} else {
				// powerup_1's size and the normal bat image are the catch box whatever the type
				// and bat size.
				if (ImagesCollide(powerup_1, mypowerup[0], mypowerup[1], playerbat, bat_x, 440)) { 
					give_powerup(mypowerup[2]);
					powerup.remove(i);
					i--;
					maxi--;
				}
			}
		}
	}

	public void give_powerup(int pow)
	{
		// Cases follow the type numbers from generate_powerup; size changes step the bat one size
		// at a time, capped at 1 and 3.
		switch (pow) {
		case 0: 
			//Teleport
			PlaySound(R.raw.teleport);
			for (float[] ball: balls) {
				// Every ball jumps to a random spot inside x 16..528, y 16..400 and keeps its
				// direction.
				ball[0] = Rnd(16, 528);
				ball[1] = Rnd(16, 400);
			}
			break;
		case 1:
			//splitball 
			// Copies the first ball's position and sends the copy in the mirrored direction. This
			// needs at least one ball in play.
			float[] ball = balls.get(0);
			float[] ball2 = new float[8];
			ball2[0]=ball[0];
			ball2[1]=ball[1];
			ball2[2]=-ball[2];
			ball2[3]=-ball[3];
			ball2[4]=1;
			ball2[5]=1;
			ball2[6]=0;
			ball2[7]=0;

			ball_counter++;
			balls.add(ball2);
			break;
		case 2:
			//splitballs
			for (int ballcount = 1;ballcount <=4; ballcount++) {
				// Each of the four copies starts at the first ball's position with a random
				// diagonal of ±2 on each axis, and each is counted in ball_counter.
				float[] ball7 = balls.get(0);
				float[] ball8 = new float[8];
				ball8[0]=ball7[0];
				ball8[1]=ball7[1];
				
				int ba1 = Rnd(0, 1);
				int ba2 = Rnd(0, 1);
				
				int bal1;
				int bal2;
				
				if (ba1==0) {
					bal1=-2;
				} else {
					bal1=2;
				}
				
				if (ba2==0) {
					bal2=-2;
				} else {
					bal2=2;
				}
				
				ball8[2]=bal1;
				ball8[3]=bal2;
				ball8[4]=1;
				ball8[5]=1;
				ball8[6]=0;
				ball8[7]=0;

				ball_counter++;
				balls.add(ball8);	
			}
			break;
		case 3:
			//ball slow down
			for (float[] myball: balls) {
				// Halves the speed factors of balls in play; the periodic +0.1 in update_ball
				// keeps raising them afterwards.
				myball[4] = myball[4]  / 2;
				myball[5] = myball[5] / 2;
			}
			break;
		case 4:
			//ball speed up
			for (float[] myball: balls) {
				myball[4] = myball[4] * 2;
				myball[5] = myball[5] * 2;
			}
			break;
		case 5:
			//red ball
			destructor = true;
			break;
		case 6:
			//safetybar
			if (baraway == false) {
			// While the bar is sliding out, a new bar power-up is ignored.
			movebar = true;
			}
			break;
		case 7: 
			//bat gun
			guns = true;
			break;
		case 8: 
			//bat small
			bat_size--;
			if (bat_size<1) {
				bat_size=1;
			}
			break;
		case 9: 
			//bat big
			bat_size++;
			if (bat_size>3) {
				bat_size=3;
			}
			break;	
		}

	}

	/**
	 * Resets power-up state and replaces the block array and every list; only a new game also
	 * resets score, lives and level. current_level is kept, so start_game(false) can parse it
	 * afterwards.
	 */
	public void clear_vars(boolean new_game) {
		destructor = false;
		bar_loc = -512;
		movebar = false;
		existbar = false;
		bartimer = 0;
		baraway = false;
		guns = false;
		bat_size = 2;
		ball_counter = 0;

		current_level_blocks = new int[20][16][4];
		balls = new ArrayList<float[]>();
		powerup = new ArrayList<int[]>();
		bullets = new ArrayList<int[]>();

		if (new_game) {
			score = 0;
			lives = 3;
			level = 1;
		}

	}

	//Variables
	public boolean autoplay = false;

	/**
	 * Multiplies every per-frame movement; fps() recalculates it each second, and 0 freezes all
	 * movement while paused.
	 */
	public int speedmultiplikator = 1;

	//Bat Images 
	public Bitmap playerbat = null;
	public Bitmap plrsmlbat = null;
	public Bitmap plrbigbat = null;
	//Ball Images 
	public Bitmap playerbal = null;
	public Bitmap dball = null;

	//Level Images
	public Bitmap block_1 = null;
	public Bitmap block_2 = null;
	public Bitmap block_3 = null;
	public Bitmap block_4 = null;
	public Bitmap block_5 = null;
	public Bitmap block_6 = null;
	public Bitmap block_7 = null;

	public Bitmap block_8 = null;
	public Bitmap block_8a = null;
	public Bitmap block_8b = null;
	public Bitmap block_8c = null;
	public Bitmap block_8d = null;

	//Powerup Images
	public Bitmap powerup_1 = null;
	public Bitmap powerup_2 = null;
	public Bitmap powerup_3 = null;
	public Bitmap powerup_4 = null;
	public Bitmap powerup_5 = null;
	public Bitmap powerup_6 = null;
	public Bitmap powerup_7 = null;
	public Bitmap powerup_8 = null;
	public Bitmap powerup_9 = null;
	public Bitmap powerup_10 = null;

	//Score
	public Bitmap score_0 = null;
	public Bitmap score_1 = null;
	public Bitmap score_2 = null;
	public Bitmap score_3 = null;
	public Bitmap score_4 = null;
	public Bitmap score_5 = null;
	public Bitmap score_6 = null;
	public Bitmap score_7 = null;
	public Bitmap score_8 = null;
	public Bitmap score_9 = null;
	public Bitmap score_leer = null;


	public Bitmap getready = null;
	public Bitmap level_complete = null;

	public Bitmap powerups = null;

	//Safetybar
	public Bitmap safetybar = null;

	//Gun
	public Bitmap batgun = null;
	public Bitmap gbullet = null;

	//Locations
	public int limit_x_left = 16;
	/**
	 * Replaced by update_bat according to the bat size; 450 is the normal-bat value.
	 */
	public int limit_x_right = 450;
	/**
	 * Right wall for the ball centre, separate from the bat limits.
	 */
	public int limit_x_right_ball = 512;
	public int limit_y_oben = 16;
	/**
	 * A ball below this y counts as lost.
	 */
	public int limit_y_unten = 480;


	/**
	 * When true, balls pass through blocks without bouncing and are drawn with dball.
	 */
	public boolean destructor = false;

	//Safetybar Variables
	public int bar_loc = -512;
	/**
	 * Safety bar states used by update_securitybar; bar_loc -512 is the fully hidden position.
	 */
	public boolean movebar = false;
	public boolean existbar = false;
	public int bartimer = 0;
	public boolean baraway = false;

	//Gun
	public boolean guns = false;

	public int gun_left = 16;
	public int gun_right = 450;




	//Bat New Variables
	public int bat_size = 2;

	//Loose Ball
	public int shot_counter = 0;
	/**
	 * Blocks still to clear; the game loop advances the level when it reaches 0 or less.
	 */
	public int block_counter = 0;
	/**
	 * Mirrors the number of entries in balls; update_ball treats 0 as a lost life.
	 */
	public int ball_counter = 0;

	public boolean death = false;

	//Statistics
	public int score = 0;

	//Player
	public int lives = 3;

	//Get Ready / Level complete Screen 
	public int starttimer = 0;
	public boolean varssaved = false;

	//Level to Play
	public int level = 0;
	/**
	 * One digit string per cell, 20 rows by 16 columns, as written by read_level and parsed by
	 * start_game.
	 */
	public String[][] current_level = new String[20][16];
	/**
	 * Block numbers: -1 means empty, 6 can never be cleared, and 7 to 12 are stages of multi-hit
	 * blocks.
	 */
	public int[][][] current_level_blocks = new int[20][16][4];
	//0,1 = x,y  2 = Block Nummer  3=Blockhits

	//for Balls Powerups Bullets
	public ArrayList<float[]> balls = new ArrayList<float[]>();
	/* 0=x  1=y  2=way-x  3=way-y  4=ball-speed-x 5=ball speed y 
	 * 6=speed-up-timer 7=was-bathit*/

	public ArrayList<int[]> powerup = new ArrayList<int[]>();
	/* 0=x 1=y 2=powerup*/

	public ArrayList<int[]> bullets = new ArrayList<int[]>();
	/* 0=x 1=y*/

	public SoundPool soundPool = new SoundPool(5000,AudioManager.STREAM_MUSIC, 0);
	/**
	 * Maps raw resource ids to SoundPool sample ids, so callers pass R.raw ids to PlaySound.
	 */
	public Hashtable<Integer,Integer> residtosound = new Hashtable<Integer,Integer>();

	/**
	 * After this level the count wraps back to level 1.
	 */
	public int num_levels = 20;
	
	public boolean isend = false;
	
	/**
	 * Latest accelerometer x, y, z values, copied in by onSensorChanged on the UI thread and read
	 * by update_bat on the game thread.
	 */
	public float[] acceleration = new float[3];
	public boolean isacceleration = false;
	public boolean issounds = false;
	
	public boolean ishighscore = false;
	
	public int fieldbackgroundcolor = Color.rgb(204, 204, 204);
	
	/**
	 * Target bat x in 640-wide field coordinates, set by onTouch, tilt or autoplay.
	 */
	public int MouseX = 0; 
	/**
	 * Set by any touch and consumed once by the gun code or by the end of a get-ready or
	 * level-complete screen.
	 */
	public boolean MouseHit = false;


	//Game Thread
	Thread game = new Thread(new Runnable()	
	{
		public void run()
		{
			// das erste Bild misst ab dem Start des Threads, nicht ab 0
			mLastRenderingIteration = System.nanoTime();
			// wiederhergestellt: ein Levelwechsel beginnt von vorn, ohne Ball im Spiel wird neu aufgeschlagen
			if (level > 0 && block_counter <= 0) { level--; }
			if (block_counter > 0 && balls.isEmpty()) { start_game(true); }
			// Update order matters: blocks are drawn before balls move, and the level and lives
			// checks see this frame's results.
			while (!isend) {

				update_playfield();
				update_securitybar();
				update_bullets();

				update_bat();
				update_level();
				update_ball();

			    update_powerups();

				
				// On a fresh start level is 0 and no blocks are counted, so the first pass takes
				// this branch, raises level to 1 and loads it.
				if (block_counter<=0) {
					level = level + 1;

					if (level>num_levels) {
						level = 1;
					}

					// Order matters: level_complete reads the new layout, clear_vars empties the
					// block array, and start_game(false) rebuilds it from current_level.
					level_complete();
					clear_vars(false);
					start_game(false);						

				}

				// einzelgamesend sets isend and finishes the Activity; the loop still posts this
				// frame before it exits.
				if (lives<1) {
					einzelgamesend();
					clear_vars(true);
				}

				// flip must come before cls, because cls discards the finished frame.
				flip();
				cls();
			}
		}
	});



    /*
     * LIFE CYCLES
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {

	    super.onCreate(savedInstanceState);
	    
	    // Keeps the display on, since tilt play involves no touches that would reset the screen
	    // timeout.
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    
	    varssaved = true;
        
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// The known values are "modern", "Whitespace" and "Version 1.x"; each loads its own images
		// over the defaults set below.
		String layout = settings.getString("layout", "modern");

		isacceleration = settings.getBoolean("isacceleration", true);
		
		issounds = settings.getBoolean("sounds", true);
		
		ishighscore = settings.getBoolean("highscore_enabled", true);

		// The listener is registered only when tilt control is enabled and the device reports an
		// accelerometer; the first one listed is used.
		if (isacceleration) {
	    SensorManager sm = (SensorManager)
	    getSystemService(SENSOR_SERVICE);
	    if (sm.getSensorList(Sensor.TYPE_ACCELEROMETER).size() != 0) {
	    	Sensor accelerometer =
	    	sm.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
	    		sm.registerListener(this, accelerometer,
	    			SensorManager.SENSOR_DELAY_GAME);
		}
		}

        fieldview = new SurfaceView(this);
        fieldview.getHolder().setFormat(PixelFormat.RGBA_8888);
        fieldview.setOnTouchListener(this);
        setContentView(fieldview);
        
        acceleration[0] = 0;
        acceleration[1] = 0;
        acceleration[2] = 0;
        
        
        // Samples are loaded only when sounds are enabled, matching the check in PlaySound.
        if (issounds) {
		//Sounds laden
    	residtosound.put(R.raw.bathit, soundPool.load(this, R.raw.bathit, 1));
    	residtosound.put(R.raw.blockhit, soundPool.load(this, R.raw.blockhit, 1));
    	residtosound.put(R.raw.explode, soundPool.load(this, R.raw.explode, 1));
    	residtosound.put(R.raw.laser, soundPool.load(this, R.raw.laser, 1));
    	residtosound.put(R.raw.shieldhit, soundPool.load(this, R.raw.shieldhit, 1));
    	residtosound.put(R.raw.steelhit, soundPool.load(this, R.raw.steelhit, 1));
    	residtosound.put(R.raw.teleport, soundPool.load(this, R.raw.teleport, 1));
    	residtosound.put(R.raw.wallhit, soundPool.load(this, R.raw.wallhit, 1));
       }
    	
      //Level Bilder defaults
 		block_1 = BitmapFactory.decodeResource(getResources(), R.drawable.block_1);
 		block_2 = BitmapFactory.decodeResource(getResources(), R.drawable.block_2);
 		block_3 = BitmapFactory.decodeResource(getResources(), R.drawable.block_3);
 		block_4 = BitmapFactory.decodeResource(getResources(), R.drawable.block_4);
 		block_5 = BitmapFactory.decodeResource(getResources(), R.drawable.block_5);
 		block_6 = BitmapFactory.decodeResource(getResources(), R.drawable.block_6);
 		block_7 = BitmapFactory.decodeResource(getResources(), R.drawable.block_7);

 		block_8 = BitmapFactory.decodeResource(getResources(), R.drawable.block_8);
 		block_8a = BitmapFactory.decodeResource(getResources(), R.drawable.block_8a);
 		block_8b = BitmapFactory.decodeResource(getResources(), R.drawable.block_8b);
 		block_8c = BitmapFactory.decodeResource(getResources(), R.drawable.block_8c);
 		block_8d = BitmapFactory.decodeResource(getResources(), R.drawable.block_8d);

 		//Powerups Defaults
 		powerup_1 = BitmapFactory.decodeResource(getResources(), R.drawable.powerup_1);
 		powerup_2 = BitmapFactory.decodeResource(getResources(), R.drawable.powerup_2);
 		powerup_3 = BitmapFactory.decodeResource(getResources(), R.drawable.powerup_3);
 		powerup_4 = BitmapFactory.decodeResource(getResources(), R.drawable.powerup_4);
 		powerup_5 = BitmapFactory.decodeResource(getResources(), R.drawable.powerup_5);
 		powerup_6 = BitmapFactory.decodeResource(getResources(), R.drawable.powerup_6);
 		powerup_7 = BitmapFactory.decodeResource(getResources(), R.drawable.powerup_7);
 		powerup_8 = BitmapFactory.decodeResource(getResources(), R.drawable.powerup_8);
 		powerup_9 = BitmapFactory.decodeResource(getResources(), R.drawable.powerup_9);
 		powerup_10 = BitmapFactory.decodeResource(getResources(), R.drawable.powerup_10);

 		//Score Defaults
 		score_0 = BitmapFactory.decodeResource(getResources(), R.drawable.score_0);
 		score_1 = BitmapFactory.decodeResource(getResources(), R.drawable.score_1);
 		score_2 = BitmapFactory.decodeResource(getResources(), R.drawable.score_2);
 		score_3 = BitmapFactory.decodeResource(getResources(), R.drawable.score_3);
 		score_4 = BitmapFactory.decodeResource(getResources(), R.drawable.score_4);
 		score_5 = BitmapFactory.decodeResource(getResources(), R.drawable.score_5);
 		score_6 = BitmapFactory.decodeResource(getResources(), R.drawable.score_6);
 		score_7 = BitmapFactory.decodeResource(getResources(), R.drawable.score_7);
 		score_8 = BitmapFactory.decodeResource(getResources(), R.drawable.score_8);
 		score_9 = BitmapFactory.decodeResource(getResources(), R.drawable.score_9);
 		score_leer = BitmapFactory.decodeResource(getResources(), R.drawable.score_leer);

 		//GunDefaults
 		batgun = BitmapFactory.decodeResource(getResources(), R.drawable.gun);
 		gbullet = BitmapFactory.decodeResource(getResources(), R.drawable.bullet);
		
 		// Sets the field, bats and safety bar for the "modern" layout; the block and power-up
 		// defaults above stay in place.
 		if (layout.equals("modern")) {
 		selectedfield = BitmapFactory.decodeResource(getResources(), R.drawable.modern_field);
 		fieldbackgroundcolor = Color.rgb(204, 204, 204);
 		playerbat = BitmapFactory.decodeResource(getResources(), R.drawable.modern_bat);
 		plrsmlbat = BitmapFactory.decodeResource(getResources(), R.drawable.modern_batsmall);
 		plrbigbat = BitmapFactory.decodeResource(getResources(), R.drawable.modern_batbig);
 		safetybar = BitmapFactory.decodeResource(getResources(), R.drawable.modern_bar);
 		}
 		
 		if (layout.equals("Whitespace")) {
	 		selectedfield = BitmapFactory.decodeResource(getResources(), R.drawable.whitespace_field);
	 		fieldbackgroundcolor = Color.rgb(255, 255, 255);
	 		playerbat = BitmapFactory.decodeResource(getResources(), R.drawable.whitespace_bat);
	 		plrsmlbat = BitmapFactory.decodeResource(getResources(), R.drawable.whitespace_batsmall);
	 		plrbigbat = BitmapFactory.decodeResource(getResources(), R.drawable.whitespace_batbig);
	
		//Score
	 		score_0 = BitmapFactory.decodeResource(getResources(), R.drawable.whitespace_score_0);
	 		score_1 = BitmapFactory.decodeResource(getResources(), R.drawable.whitespace_score_1);
	 		score_2 = BitmapFactory.decodeResource(getResources(), R.drawable.whitespace_score_2);
	 		score_3 = BitmapFactory.decodeResource(getResources(), R.drawable.whitespace_score_3);
	 		score_4 = BitmapFactory.decodeResource(getResources(), R.drawable.whitespace_score_4);
	 		score_5 = BitmapFactory.decodeResource(getResources(), R.drawable.whitespace_score_5);
	 		score_6 = BitmapFactory.decodeResource(getResources(), R.drawable.whitespace_score_6);
	 		score_7 = BitmapFactory.decodeResource(getResources(), R.drawable.whitespace_score_7);
	 		score_8 = BitmapFactory.decodeResource(getResources(), R.drawable.whitespace_score_8);
	 		score_9 = BitmapFactory.decodeResource(getResources(), R.drawable.whitespace_score_9);
	 		score_leer = BitmapFactory.decodeResource(getResources(), R.drawable.whitespace_score_leer);
	 		
	 	    safetybar = BitmapFactory.decodeResource(getResources(), R.drawable.whitespace_bar);
	 	}
 		
 		if (layout.equals("Version 1.x")) {
	 		selectedfield = BitmapFactory.decodeResource(getResources(), R.drawable.old_field);
	 		fieldbackgroundcolor = Color.rgb(0,0, 0);
	 		playerbat = BitmapFactory.decodeResource(getResources(), R.drawable.old_bat);
	 		plrsmlbat = BitmapFactory.decodeResource(getResources(), R.drawable.old_batsmall);
	 		plrbigbat = BitmapFactory.decodeResource(getResources(), R.drawable.old_batbig);
	 		
	 		block_1 = BitmapFactory.decodeResource(getResources(), R.drawable.old_block_1);
	 		block_2 = BitmapFactory.decodeResource(getResources(), R.drawable.old_block_2);
	 		block_3 = BitmapFactory.decodeResource(getResources(), R.drawable.old_block_3);
	 		block_4 = BitmapFactory.decodeResource(getResources(), R.drawable.old_block_4);
	 		block_5 = BitmapFactory.decodeResource(getResources(), R.drawable.old_block_5);
	 		block_6 = BitmapFactory.decodeResource(getResources(), R.drawable.old_block_6);
	 		block_7 = BitmapFactory.decodeResource(getResources(), R.drawable.old_block_7);

	 		block_8 = BitmapFactory.decodeResource(getResources(), R.drawable.old_block_8);
	 		block_8a = BitmapFactory.decodeResource(getResources(), R.drawable.old_block_8a);
	 		block_8b = BitmapFactory.decodeResource(getResources(), R.drawable.old_block_8b);
	 		block_8c = BitmapFactory.decodeResource(getResources(), R.drawable.old_block_8c);
	 		block_8d = BitmapFactory.decodeResource(getResources(), R.drawable.old_block_8d);
			
		    //Powerups
		    powerup_1 = BitmapFactory.decodeResource(getResources(), R.drawable.old_powerup_1);
		    powerup_2 = BitmapFactory.decodeResource(getResources(), R.drawable.old_powerup_2);
		    powerup_3 = BitmapFactory.decodeResource(getResources(), R.drawable.old_powerup_3);
		    powerup_4 = BitmapFactory.decodeResource(getResources(), R.drawable.old_powerup_4);
		    powerup_5 = BitmapFactory.decodeResource(getResources(), R.drawable.old_powerup_5);
		    powerup_6 = BitmapFactory.decodeResource(getResources(), R.drawable.old_powerup_6);
		    powerup_7 = BitmapFactory.decodeResource(getResources(), R.drawable.old_powerup_7);
		    powerup_8 = BitmapFactory.decodeResource(getResources(), R.drawable.old_powerup_8);
		    powerup_9 = BitmapFactory.decodeResource(getResources(), R.drawable.old_powerup_9);
		    powerup_10 = BitmapFactory.decodeResource(getResources(), R.drawable.old_powerup_10);
		    
		    safetybar = BitmapFactory.decodeResource(getResources(), R.drawable.old_bar);


 		}
 		
 		
     	playerbal = BitmapFactory.decodeResource(getResources(), R.drawable.ball);
     	dball = BitmapFactory.decodeResource(getResources(), R.drawable.dball);
     	
     	getready = BitmapFactory.decodeResource(getResources(), R.drawable.getready);
     	level_complete = BitmapFactory.decodeResource(getResources(), R.drawable.level_complete);        	

     	//Start the Game
    	cls();
    	read_level();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// erst nach onRestoreInstanceState, damit der Spiel-Thread den wiederhergestellten Stand spielt;
		// eine ungültige Leveldatei hat die Aktivität schon beendet
		if (!isFinishing()) { game.start(); }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// der Spiel-Thread endet, Neigungssensor und Töne werden freigegeben
		isend = true;
		((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
		soundPool.release();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){ 
		switch(keyCode){
	    case KeyEvent.KEYCODE_BACK:
	            // Back ends the game loop and closes the Activity without showing the highscore
	            // screen; other keys return false and are left to the system.
	            isend = true;
	            this.finish();
	            return true;
	    }
	    return false;
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    // The game thread keeps drawing, but every movement scales to zero, which freezes play.
	    speedmultiplikator = 0;
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Restores normal speed; fps() may raise it again after the next one-second measurement.
	    speedmultiplikator = 1;
	}
	    
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	@Override
    public void onSensorChanged(SensorEvent event) {
		if (isacceleration) {
    	// Copies x, y and z; only y is used, by update_bat.
    	System.arraycopy(event.values, 0, acceleration, 0, 3);
		}
    }
	
    // Touch handlen
    @Override
    public boolean onTouch(View v, MotionEvent event) {   
    	// Any touch event, moves included, ends a waiting screen and counts as a fire tap.
    	starttimer = 800;
    	
    	MouseHit = true;
    	
    	// Maps the touch x on the view onto the 640-pixel field that flip() draws scaled to the
    	// view height and centred. For example, on a 1280x720 view the field is 960 wide from x 160,
    	// so x 640 gives MouseX 320.
    	float deswidth = 640f / 480 * fieldview.getHeight();
    	MouseX = (int) ((event.getX() - (fieldview.getWidth() - deswidth) / 2) / deswidth * 640);
         
          switch(event.getAction() & MotionEvent.ACTION_MASK) {
          case MotionEvent.ACTION_DOWN:
        	  break;
          case MotionEvent.ACTION_MOVE:
          	
              break;
          }
    	
        return true;
    }
    
  //Statemanagment (s. Android Activity Lifecycle)
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		//Spielfield Speichern
		
		//Arrays für Array List
		
		
		ArrayList<String> ballssis = new ArrayList<String>();
		// Each ball becomes eight comma-joined floats, read back in the same order by
		// onRestoreInstanceState.
		for (float[] ball: balls) {
			ballssis.add(ball[0]+","+ball[1]+","+ball[2]+","+ball[3]+","+ball[4]+","+ball[5]+","+ball[6]+","+ball[7]);
		}
		
		ArrayList<String> powerupsis = new ArrayList<String>();
		for (int[] mypowerup: powerup) {
			// All four slots are saved, although only three are set by generate_powerup.
			powerupsis.add(mypowerup[0]+","+mypowerup[1]+","+mypowerup[2]+","+mypowerup[3]);
		}
		
		ArrayList<String> bulletssis = new ArrayList<String>();
		for (int[] bullet: bullets) {
			bulletssis.add(bullet[0]+","+bullet[1]+","+bullet[2]+","+bullet[3]);
		}
		
		// One string per row, with cells ended by ';' and their four values joined by ','; an
		// empty first cell becomes "16,16,-1,1;".
		String[] current_level_blockssis = new String[20];
		String MyWorkString = "";
		for (int j =0;j<20;j++) {
			for (int q =0;q<16;q++) {
				MyWorkString = MyWorkString + current_level_blocks[j][q][0]+","+current_level_blocks[j][q][1] +","+current_level_blocks[j][q][2] +","+current_level_blocks[j][q][3] + ";";
			}
			current_level_blockssis[j] = MyWorkString;
			MyWorkString = "";
		}
		
		
		savedInstanceState.putBoolean("destructor", destructor);
		savedInstanceState.putInt("bar_loc", bar_loc);
		savedInstanceState.putBoolean("movebar", movebar);
		savedInstanceState.putBoolean("existbar", existbar);
		savedInstanceState.putInt("bartimer", bartimer);
		savedInstanceState.putBoolean("baraway", baraway);
		savedInstanceState.putBoolean("guns", guns);
		savedInstanceState.putInt("bat_size", bat_size);
		savedInstanceState.putInt("ball_counter", ball_counter);
		savedInstanceState.putInt("block_counter", block_counter);
		
		savedInstanceState.putStringArray("current_level_blockssis", current_level_blockssis);
		
		savedInstanceState.putStringArrayList("ballssis", ballssis);
		savedInstanceState.putStringArrayList("powerupsis", powerupsis);
		savedInstanceState.putStringArrayList("bulletssis", bulletssis);
		
		savedInstanceState.putInt("score", score);
		savedInstanceState.putInt("lives", lives);
		savedInstanceState.putInt("level", level);
		savedInstanceState.putInt("num_levels", num_levels);

		
		
		// The superclass call comes after the game keys are added, so the same Bundle carries
		// both.
		super.onSaveInstanceState(savedInstanceState);
	}
	
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate and before onPostCreate starts the game thread, so the thread sees
		// the restored state.
		super.onRestoreInstanceState(savedInstanceState);
		
		destructor = savedInstanceState.getBoolean("destructor");
		bar_loc = savedInstanceState.getInt("bar_loc");
		movebar = savedInstanceState.getBoolean("movebar");
		existbar = savedInstanceState.getBoolean("existbar");
		bartimer = savedInstanceState.getInt("bartimer");
		baraway = savedInstanceState.getBoolean("baraway");
		guns = savedInstanceState.getBoolean("guns");
		bat_size = savedInstanceState.getInt("bat_size");
		ball_counter = savedInstanceState.getInt("ball_counter");
		block_counter = savedInstanceState.getInt("block_counter");

		String[] current_level_blockssis = savedInstanceState.getStringArray("current_level_blockssis");
		
		ArrayList<String> ballssis = savedInstanceState.getStringArrayList("ballssis");
		ArrayList<String> powerupsis = savedInstanceState.getStringArrayList("powerupsis");
		ArrayList<String> bulletssis = savedInstanceState.getStringArrayList("bulletssis");
		
		score = savedInstanceState.getInt("score");
		lives = savedInstanceState.getInt("lives");
		level = savedInstanceState.getInt("level");
		num_levels = savedInstanceState.getInt("num_levels");
		
		
		// Restored items are appended to the lists that were created empty with the new Activity
		// instance.
		for (String ball: ballssis) {
			String[] myballarray = ball.split(",");
			
			float[] myball = new float[8];
			myball[0] = Float.valueOf(myballarray[0]);
			myball[1] = Float.valueOf(myballarray[1]);
			myball[2] = Float.valueOf(myballarray[2]);
			myball[3] = Float.valueOf(myballarray[3]);
			myball[4] = Float.valueOf(myballarray[4]);
			myball[5] = Float.valueOf(myballarray[5]);
			myball[6] = Float.valueOf(myballarray[6]);
			myball[7] = Float.valueOf(myballarray[7]);
			balls.add(myball);
		}
		
		
		for (String mypowerup: powerupsis) {
			String[] mypoweruparray = mypowerup.split(",");
			int[] thepowerup = new int[4];
			thepowerup[0] = Integer.valueOf(mypoweruparray[0]);
			thepowerup[1] = Integer.valueOf(mypoweruparray[1]);
			thepowerup[2] = Integer.valueOf(mypoweruparray[2]);
			thepowerup[3] = Integer.valueOf(mypoweruparray[3]);
			powerup.add(thepowerup);
		}
		
		for (String bullet: bulletssis) {
			String[] mybulletarray = bullet.split(",");
			int[] mybullet = new int[4];
			mybullet[0] = Integer.valueOf(mybulletarray[0]);
			mybullet[1] = Integer.valueOf(mybulletarray[1]);
			mybullet[2] = Integer.valueOf(mybulletarray[2]);
			mybullet[3] = Integer.valueOf(mybulletarray[3]);
			bullets.add(mybullet);
		}
		
		for (int j =0;j<20;j++) {
			// Splitting on ';' yields 16 cell strings per row, because the trailing separator adds
			// no empty entry.
			String[] theblocksarray1 = current_level_blockssis[j].split(";");
			for (int q =0;q<16;q++) {
				String[] theblocksarray2 = theblocksarray1[q].split(",");
				current_level_blocks[j][q][0] = Integer.valueOf(theblocksarray2[0]);
				current_level_blocks[j][q][1] = Integer.valueOf(theblocksarray2[1]);
				current_level_blocks[j][q][2] = Integer.valueOf(theblocksarray2[2]);
				current_level_blocks[j][q][3] = Integer.valueOf(theblocksarray2[3]);
			}
		}
		
		
	}
}
