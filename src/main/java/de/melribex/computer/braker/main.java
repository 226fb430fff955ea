/*
 * Start screen. Each method that takes a View opens another activity: game with no level data,
 * browser with a highscore address, leveldataopen, preferences or impressum. exit ends the
 * process.
 */
package de.melribex.computer.braker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class main extends Activity 
{
	//Startet die Aktivität, Verlinkung zum main-Layout
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
    }
	
	public void game_start(View v)
	{
		// Unlike leveldatafile and leveldataopen, this starts game without a "leveldata" extra.
		Intent intent=new Intent(this,game.class);
		startActivity(intent);
	}
	public void show_highscore(View v)
	{
		Intent intent=new Intent(this,browser.class);
		// browser gets the page address in "url" and the text "Highscore" in
		// "useragentattachment".
		intent.putExtra("url", "http://www.braker.example/computer/braker-Dateien/highscore/light.php?betriebssystem_android=true");
		intent.putExtra("useragentattachment", "Highscore");
		startActivity(intent);
	}
	public void game_leveldata(View v)
	{
		Intent intent=new Intent(this,leveldataopen.class);
		startActivity(intent);
	}
	public void edit_options (View v)
	{
		Intent i = new Intent(this,preferences.class);
		startActivity(i);
	}
	public void show_impressum(View v)
	{
		Intent intent=new Intent(this,impressum.class);
		startActivity(intent); 
	}
	public void exit(View v)
	{
		// Ends the whole process with status 1, not only this activity, so any activities that are
		// still open go with it.
		System.exit(1);
	}

}
