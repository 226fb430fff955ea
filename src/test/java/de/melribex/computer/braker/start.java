package de.melribex.computer.braker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Der Start der App unter Robolectric (kein Test, er prüft nichts): öffnet die Launcher-Aktivität
 * des Manifests und schreibt ihren Bildschirm nach target/start.png. Der Stand-in des Webservers
 * (stubs/webserver.java) läuft dabei mit, damit die Online-Teile der App eine Gegenstelle haben.
 * Aufruf: mvn test -Dtest=start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class start {
	@Test
	public void run() throws Exception {
		webserver server = new webserver(0, new File("src/main/assets/levels"));
		server.useAsProxy();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("de.melribex.computer.braker");
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/start.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Bildschirm von " + launcher.getSimpleName() + " gespeichert: " + png);
		server.stop();
	}
}
