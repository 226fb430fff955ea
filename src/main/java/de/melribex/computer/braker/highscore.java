/*
 * Activity shown with a game score in the "score" extra. It prefills the stored highscore name and
 * offers direct submission (send), social-network submission (sendsocial) or a return to the menu
 * (hauptmenu). Both submissions call the highscore server through GetWebPageTask and finish the
 * activity from its onPostExecute, so the screen closes only after the server answers.
 */
package de.melribex.computer.braker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.text.MessageFormat;

public class highscore extends Activity {
	public int myscore = 0;
	public EditText nametext;
	public SharedPreferences preferences;
	public String name = "";
	/**
	 * Holds the package versionCode, left at -1 if the lookup fails, and is sent both as a URL
	 * parameter and in the user agent.
	 */
	private int version = -1;
	public String hssess;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
		super.onCreate(savedInstanceState);
		// Uses the name saved after an earlier successful submission, or else the default string
		// resource.
		name = preferences.getString("highscore_name", this.getResources().getString(R.string.highscore_name_default));
        try {
    	    version = getPackageManager().getPackageInfo(getPackageName(), 0 ).versionCode;
        } catch (PackageManager.NameNotFoundException e2) {
        }
		setContentView(R.layout.highscore);
		// text
        TextView scoretext = this.findViewById(R.id.textView1);
		nametext = this.findViewById(R.id.editText1);
		nametext.setText(name);
		myscore = getIntent().getExtras().getInt("score", 0);
		scoretext.setText(MessageFormat.format(this.getResources().getString(R.string.highscore_gratulationstext), myscore));
	}
	
	public void send(View v) {
		Context context = getApplicationContext();
		boolean error = false;
		name = nametext.getText().toString();
		// check name
		if (name.length() > 25) {
			CharSequence text = this.getResources().getString(R.string.highscore_fehlerhinweiskopf) + "\n" + this.getResources().getString(R.string.highscore_fehlerdetails_namezulang);
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			error = true;
		}
		if (name.length() == 0) {
			CharSequence text = this.getResources().getString(R.string.highscore_fehlerhinweiskopf) + "\n" + this.getResources().getString(R.string.highscore_fehlerdetails_keinname);
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			error = true;
		}
		// The button is disabled and relabelled so it cannot be pressed again while the request is
		// pending.
		if (error != true) {
			v.setEnabled(false);
	        ((Button)v).setText(R.string.highscore_sendbuttonwaitingtext);
    	    new GetWebPageTask() {
    	    	 @Override
    	   		 protected void onPostExecute(String hsreturn) {
    	    		 Log.i("HighscoreAPI", hsreturn);
    	    		 // Any reply other than the exact text "OK", including the empty result of a
    	    		 // failed connection, is shown under the error heading. Only on "OK" is the
    	    		 // name stored.
    	    		 if (!hsreturn.equals("OK")) {
    		    		CharSequence text = getResources().getString(R.string.highscore_fehlerhinweiskopf) + "\n" + hsreturn;
    	            	Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    	    		 }
    	    		 else {
                 	    SharedPreferences.Editor editor = preferences.edit();
                 	    editor.putString("highscore_name", name);
                 	    editor.commit();    	    			 
    	    		 }
    	    		 // The score is reset and the activity closed whether or not the submission
    	    		 // succeeded.
    	    		 myscore = 0;
    	    		 finish();
    	    	 }
    	    }.execute(	"http://www.braker-highscore.example/computer/braker-Dateien/highscore/new_score.php?score=" + myscore + "&name=" + URLEncoder.encode( name ) + "&version=" + version + "&os=Android", "Highscore", version + ""	);
		}
	}

	/**
	 * The init.php reply is treated as a session string: it is appended to the provider URL and
	 * passed on as "hssess", which browserSozialerHighscore uses when polling.
	 */
	public void sendsocial(View v) {
		name = nametext.getText().toString();
    	new GetWebPageTask() {
   	    	 @Override
   	   		 protected void onPostExecute(String hssess) {
        		 Log.i("Highscore", hssess);
        		 int id = v.getId();
        		 Intent intent = new Intent(highscore.this, browserSozialerHighscore.class);
        		 if (id == R.id.imageButton1) { intent.putExtra( "url", "http://www.braker-highscore.example/computer/braker-Dateien/highscore/new/facebook/mobile/" + hssess ); }
        		 if (id == R.id.imageButton2) { intent.putExtra( "url", "http://www.braker-highscore.example/computer/braker-Dateien/highscore/new/google/" + hssess ); }
        		 if (id == R.id.imageButton3) { intent.putExtra( "url", "http://www.braker-highscore.example/computer/braker-Dateien/highscore/new/twitter/" + hssess ); }
        		 if (id == R.id.imageButton4) { intent.putExtra( "url", "http://www.braker-highscore.example/computer/braker-Dateien/highscore/new/windowslive/" + hssess ); }
        		 // Any other button, meaning one outside the four image buttons, falls back to the
        		 // homepage login URL.
        		 if (id == R.id.imageButton1 || id == R.id.imageButton2 || id == R.id.imageButton3 || id == R.id.imageButton4) {}
        		 else { intent.putExtra( "url", "http://www.braker-highscore.example/computer/braker-Dateien/highscore/new/homepage/" + hssess ); }
        		 intent.putExtra( "useragentattachment", "Sozialer Highscore" );
        		 intent.putExtra( "hssess", hssess );
        		 startActivity(intent);

    	    	 myscore = 0;
    	    	 finish();
   	    	 }
    	}.execute(	"http://www.braker-highscore.example/computer/braker-Dateien/highscore/new/api/init.php?score=" + myscore + "&username=" + URLEncoder.encode( name ) + "&version=" + version + "&os=Android", "Sozialer Highscore", version + ""	);

	}
	
	public void hauptmenu(View v) {
		finish();
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed and closes the screen; other keys return false so the
		// system handles them.
		boolean retval = false;
	    switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:
        	finish();
	    	retval = true;
	        break;
	    }
		return retval;
	}
}
