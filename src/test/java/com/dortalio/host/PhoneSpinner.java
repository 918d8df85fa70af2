package com.dortalio.host;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Filter;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAbsSpinner;

/**
 * Spinners as on a phone (named in robolectric.properties): the listener hears of a selection once,
 * when the spinner is laid out, and only of a position among its items. Robolectric's own calls it
 * at once as well (twice in all), even with a position outside the items such as -1.
 */
@Implements(AbsSpinner.class)
public class PhoneSpinner extends ShadowAbsSpinner {

	@Filter(order = Filter.Order.AFTER)
	@Override
	protected void setSelection(int position) {
	}
}
