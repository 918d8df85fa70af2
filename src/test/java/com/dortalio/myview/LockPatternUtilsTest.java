package com.dortalio.myview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockPatternUtilsTest {

	@Test
	public void savedPatternIsCheckedAndCleared() {
		LockPatternUtils utils = new LockPatternUtils(RuntimeEnvironment.getApplication());
		assertFalse(utils.savedPatternExists());

		utils.saveLockPattern(Arrays.asList(0, 1, 2, 5, 8));
		assertTrue(utils.savedPatternExists());
		// A second instance reads the same stored pattern.
		LockPatternUtils other = new LockPatternUtils(RuntimeEnvironment.getApplication());
		assertTrue(other.checkPattern(Arrays.asList(0, 1, 2, 5, 8)));
		assertFalse(other.checkPattern(Arrays.asList(8, 5, 2, 1, 0)));
		assertFalse(other.checkPattern(Arrays.asList(0, 1, 2, 5)));

		utils.clearLock();
		assertFalse(other.savedPatternExists());
		assertFalse(other.checkPattern(Arrays.asList(0, 1, 2, 5, 8)));
	}

	@Test(expected = IllegalArgumentException.class)
	public void tooShortPatternIsRefused() {
		new LockPatternUtils(RuntimeEnvironment.getApplication()).saveLockPattern(Arrays.asList(0, 1, 2));
	}

	@Test
	public void invalidCellsNeverMatch() {
		LockPatternUtils utils = new LockPatternUtils(RuntimeEnvironment.getApplication());
		utils.saveLockPattern(Arrays.asList(3, 4, 5, 6));
		assertFalse(utils.checkPattern(Arrays.asList(3, 4, 5, 6, 9)));
		assertFalse(utils.checkPattern(Arrays.asList(3, 4, 4, 6)));
	}
}
