/*
 * After the parent browser opens the social login page, polls getusername.php with the session
 * string once a second, starting after five seconds. The first usable name is saved as
 * "highscore_name"; polling then stops, the activity closes, a success toast shows and main is
 * started. Leaving the screen through onStop also cancels the timer.
 */
package de.melribex.computer.braker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.text.MessageFormat;
import java.util.Timer;
import java.util.TimerTask;

public class browserSozialerHighscore extends browser {
	public String hssess;
	Timer timer = new Timer("HighscoreCheck");
	/**
	 * Stays -1 if the package info lookup fails, and is sent as the version part of the user
	 * agent.
	 */
	private int version = -1;
    final String newusername_default = "Die gewuenschten Daten stehen noch nicht zur Verfuegung.";
    public String newusername = newusername_default;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        try {
    	    version = getPackageManager().getPackageInfo(getPackageName(), 0 ).versionCode;
        } catch (PackageManager.NameNotFoundException e2) {
        }
        this.hssess = this.getIntent().getExtras().getString("hssess");
        // polls the server until the username chosen in the browser is available
        TimerTask check = new TimerTask() {
            @Override
            public void run() {
            	// Each tick starts a new request only while no name has arrived, but replies to
            	// earlier ticks can still come in, which is why onPostExecute checks again.
            	if (newusername.equals(newusername_default)) {
            		new GetWebPageTask() {
            	    	 @Override
		    	   		 protected void onPostExecute(String newusernameAPI) {
            	    		 Log.i("Highscore", newusernameAPI);
            	    		 // nur die erste Antwort mit einem Namen zählt; eine leere Antwort oder UnknownHostException ist ein Fehler
            	    		 if (newusername.equals(newusername_default) && !newusernameAPI.equals(newusername_default) && !newusernameAPI.isEmpty() && !newusernameAPI.equals("UnknownHostException")) {
                   	    	newusername = newusernameAPI;
                    	    SharedPreferences.Editor editor = preferences.edit();
                    	    editor.putString("highscore_name", newusername);
                    	    editor.commit();
                	       	timer.cancel();
                	       	finish();
                	    	Toast.makeText(browserSozialerHighscore.this, MessageFormat.format(browserSozialerHighscore.this.getResources().getString(R.string.highscore_erfolgstext), newusername), Toast.LENGTH_LONG).show();
                		  	// start main activity
                		  	Intent intent = new Intent(browserSozialerHighscore.this, main.class);
                		  	startActivity(intent);
            	    	 }
            	   		 }
            	    }.execute(	"http://www.braker-highscore.example/computer/braker-Dateien/highscore/new/api/getusername.php" + browserSozialerHighscore.this.hssess,
            	    			"Sozialer Highscore",
    		   					version + "" 	);
            	}
            }
        };
        // The first poll runs after 5000 ms and the next ones every 1000 ms.
        timer.scheduleAtFixedRate(check, 5000, 1000);
	}
	@Override
	public void onStop() {
		super.onStop();
		// Stops polling once the screen is no longer visible, and finishes the activity so it is
		// not resumed with a cancelled timer.
		timer.cancel();
		finish();
	}
}
