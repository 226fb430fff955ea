/*
 * Activity that only shows the impressum layout and has no logic of its own.
 */
package de.melribex.computer.braker;

import android.app.Activity;
import android.os.Bundle;

public class impressum extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.impressum);
    }
}
