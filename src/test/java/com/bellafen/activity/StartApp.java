/*
 * A single test that stands in for a launcher. It fills the app's files folder, starts
 * CutToActivity with notes.txt checked for a copy, and builds the picker from the intent it
 * started. It prints each row's text and draws the window's decor view into a bitmap written as
 * PNG.
 */
package com.bellafen.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hlink.nas.remote.kimax.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The start: Robolectric is the host. Fills the disk folder, launches CutToActivity as the launcher
 * would, prints the rows of the select screen and writes its picture to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// CutToActivity builds its Disk on this same getFilesDir folder, so the files made here
		// are the ones listed.
		File root = RuntimeEnvironment.getApplication().getFilesDir();
		new File(root, "Music").mkdirs();
		new File(root, "Photos/2024").mkdirs();
		Files.write(new File(root, "notes.txt").toPath(), "hello".getBytes());
		Files.write(new File(root, "report.pdf").toPath(), new byte[2048]);
		Intent intent = new Intent().putExtra("names", new String[] {"notes.txt"}).putExtra("copyd", true);
		CutToActivity cut = Robolectric.buildActivity(CutToActivity.class, intent).setup().get();
		SelectDirectoryActivity screen = Robolectric
				.buildActivity(SelectDirectoryActivity.class, shadowOf(cut).getNextStartedActivity()).setup().get();
		ListView list = screen.findViewById(R.id.lv_list);
		// Each row is built fresh with a null convertView, and its TextView text is the item's
		// name.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println("row: " + ((TextView) list.getAdapter().getView(i, null, list)).getText());
		}
		View decor = screen.getWindow().getDecorView();
		// The NATIVE graphics mode makes the draw produce real pixels; the decor view has a size
		// because setup has laid it out.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target folder must already exist
		// or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/screen.png");
	}
}
