package com.dortalio.opc;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		List<String> failed = new ArrayList<String>();
		String[] files = new File("src/main/res/layout").list();
		for (String file : files) {
			String name = file.replace(".xml", "");
			try {
				inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), false);
			} catch (RuntimeException e) {
				failed.add(name + ": " + e);
			}
		}
		assertTrue(files.length > 280);
		assertTrue(failed.toString(), failed.isEmpty());
	}
}
