package com.dortalio.host;

import android.view.inputmethod.InputMethodManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

/**
 * InputMethodManager as on a phone (named in robolectric.properties): the keyboard serves the text
 * field the user types in, so isActive() is true. Robolectric's own is never active, so a search
 * started by the keyboard's Enter would never run.
 */
@Implements(InputMethodManager.class)
public class PhoneKeyboard extends ShadowInputMethodManager {

	@Implementation
	@Override
	protected boolean isActive() {
		return true;
	}
}
