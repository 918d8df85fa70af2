package com.dortalio.adapter;

import android.app.Activity;

import com.dortalio.entity.IdName;

import java.util.List;

/**
 * Labels (org, job or role) to pick from; the rows are those of IdNameAdapter.
 */
public class LableAdapter extends IdNameAdapter {

	public LableAdapter(Activity activity, List<IdName> list) {
		super(activity, list);
	}

}
