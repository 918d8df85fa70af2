package com.dortalio.myview;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomerSpinnerTest {

	@Test
	public void setListShowsTheStrings() {
		CustomerSpinner spinner = new CustomerSpinner(RuntimeEnvironment.getApplication());
		spinner.setList(new ArrayList<String>(Arrays.asList("始终上报", "仅工作时间上报")));
		assertEquals(2, spinner.getAdapter().getCount());
		spinner.setSelection(1);
		assertEquals("仅工作时间上报", spinner.getSelectedItem());
	}
}
