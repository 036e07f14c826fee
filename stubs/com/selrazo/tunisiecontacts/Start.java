/*
 * Rows are built by calling the adapter's getView with no recycled view; the printed colour is the
 * title background's RGB, or 0 when that is not a ColorDrawable.
 */
package com.selrazo.tunisiecontacts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selrazo.tunisiecontacts.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start, in the device's place: starts MainActivity on the contacts of -Dcontacts=FILE,
 * prints its rows and saves the screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		ContactsStub.install(Files.readAllLines(Paths.get(System.getProperty("contacts",
				"stubs/contacts.csv"))));

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		for (int i = 0; i < list.getCount(); i++) {
			TextView title = (TextView) list.getAdapter().getView(i, null, list)
					.findViewById(R.id.row_title);
			int colour = title.getBackground() instanceof ColorDrawable
					? ((ColorDrawable) title.getBackground()).getColor() : 0;
			System.out.printf("%-30s #%06X%n", title.getText(), colour & 0xFFFFFF);
		}

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
