/*
 * Custom View that draws one green oval each time it is drawn.
 */
package de.melribex.computer.braker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;

public class drawcanvas extends View {

	private ShapeDrawable mDrawable;

	public drawcanvas(Context context) {
		super(context);
		
		int x = 10;
		int y = 10;

		mDrawable = new ShapeDrawable(new OvalShape());
		mDrawable.getPaint().setColor(0xff74AC23);
		// Bounds are left, top, right and bottom, so the oval spans x 10 to 310 and y 10 to 60.
		mDrawable.setBounds(x, y, x + 300, y + 50);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mDrawable.draw(canvas);
	}
}
