/*
 * Reads the file whose Uri comes with the launching intent, builds a string from its bytes, passes
 * that string to game under the extra "leveldata" and then finishes. If opening fails with a
 * message containing "denied", it asks for read access to external storage with request code 401
 * instead of finishing. onRequestPermissionsResult then either repeats the read with the same
 * intent Uri or shows a message and closes.
 */
package de.melribex.computer.braker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class leveldatafile extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//intent aus Dateibrowser wird geholt und an Methode "tryAccessAndOpenLeveldataFile" weitergeleitet als Uri
		Uri filePath = getIntent().getData();
		tryAccessAndOpenLeveldataFile(filePath);
	}
	
	private void tryAccessAndOpenLeveldataFile(Uri filePath)
	{
		try {
			//dateiinputstream
			FileInputStream in = new FileInputStream(getContentResolver().openFileDescriptor(filePath, "r").getFileDescriptor());

			StringBuilder sb = new StringBuilder();
			// Each byte becomes one char by a plain cast, so byte 65 appends 'A'; bytes of a
			// multi-byte character are not combined into one char.
			int asciinumber = in.read();
			// Asciinummer wird in einzelne Zeichen umgeformt
			while ( asciinumber >= 0) { //read returns -1 wenn File komplett gelesen wurde 

				sb.append(Character.toString((char) asciinumber));
				asciinumber = in.read();
			}
			in.close();
			
			Intent intent=new Intent(this, game.class);// Leveldaten werden an game übergeben
			intent.putExtra("leveldata", sb.toString());
			startActivity(intent);
			// Finishing here keeps this activity off the back stack, so leaving game does not
			// return to it.
			finish();
		}
		catch (FileNotFoundException e)
		{
			if (e.getMessage().contains("denied"))
			{
				String[] permissions = new String[] { android.Manifest.permission.READ_EXTERNAL_STORAGE };
				requestPermissions(permissions, 401);
			}
			else
			{
				Toast.makeText(this, getResources().getString(R.string.leveldatafile_fehlerhinweiskopf_nichtgefunden) + "\n" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
				finish();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults)
	{
		// Only results for the request code used above are handled; results for any other code are
		// ignored.
		if (requestCode == 401)
		{
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				tryAccessAndOpenLeveldataFile(getIntent().getData());
			}
			else
			{
				Toast.makeText(this, R.string.leveldatafile_fehlerhinweis_berechtigungverweigert, Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}
}
