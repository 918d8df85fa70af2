package com.dortalio.host;

import android.widget.AbsSpinner;
import android.widget.SpinnerAdapter;

import org.robolectric.annotation.Filter;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;

/**
 * Spinners as on a phone (named in robolectric.properties): a selection outside the adapter's
 * items changes nothing, and the listener hears of the selection the spinner keeps when it is laid
 * out. Robolectric's own hands any position to the listener at once, even -1.
 */
@Implements(AbsSpinner.class)
public class PhoneSpinner extends ShadowAbsSpinner {

	@RealObject
	private AbsSpinner real;

	@Filter(order = Filter.Order.AFTER)
	@Override
	protected void setSelection(int position) {
		SpinnerAdapter adapter = real.getAdapter();
		if (adapter != null && position >= 0 && position < adapter.getCount())
			super.setSelection(position);
	}
}
