/*
 * A ViewPager subclass that adds no behaviour; both constructors pass straight through to the
 * support-library ViewPager.
 */
package com.dortalio.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class RiLiViewPager extends ViewPager {

	public RiLiViewPager(Context context) {
		super(context);
		
	}
	
	public RiLiViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

}
