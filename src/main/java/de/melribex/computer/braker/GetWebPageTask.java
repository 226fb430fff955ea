/*
 * Fetches a web page on a background thread and hands its text to a subclass's onPostExecute on
 * the UI thread. doInBackground takes the URL, an optional user-agent suffix and an optional
 * version, and returns the body with its lines joined by newlines; subclasses only supply
 * onPostExecute.
 */
package de.melribex.computer.braker;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

abstract class GetWebPageTask extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... args) {
	    // With no URL, the German message text is returned as the result, so callers receive it as
	    // if it were page content.
	    if (args.length < 1) {
	     return("keine URL angegeben");
	    }
		String inhalt = "";
		//parameter
		String useragentattachment = "";
		String version = "unbekannt";
		String line = "";
      if (args.length > 1) {
          useragentattachment = args[1];
      }
      if (args.length > 2) {
          version = args[2];
      }

	    try {
		    URL url = new URL(args[0]);
		    HttpURLConnection urlCon = (HttpURLConnection)url.openConnection();
			urlCon.setRequestProperty( "user-agent", "Android/Braker Version " + version + " " + useragentattachment );
			urlCon.connect();
		    BufferedReader in = new BufferedReader(new InputStreamReader(urlCon.getInputStream()));
		    while ((line = in.readLine()) != null) {
		    	inhalt += line + "\n";
		    }
		    // Removes the newline added after the last line, so for example "OK\n" becomes "OK".
		    if (inhalt.length() > 1) {
		    	inhalt = inhalt.substring(0, inhalt.length() - 1);
		    }
		    in.close();
        }
	    catch (MalformedURLException e) {
	    }
		catch (UnknownHostException e) {
			// An unknown host is reported as the literal text "UnknownHostException", which
			// callers compare against.
			Log.e( "DownloadAPIInhalt", e.getMessage() );
			inhalt = "UnknownHostException";
		}
	    catch (IOException e) {
	    }

	    return inhalt;
	}

	@Override
	protected abstract void onPostExecute(String inhalt);
}
