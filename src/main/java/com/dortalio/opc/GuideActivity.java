/*
 * First-run guide: a ViewPager of four pages, three image views set to fill their page and a last
 * page holding one button that opens LoginActivity, finishes this screen and fades between the
 * two. The listener and click hooks from BaseActivity are left empty. readBitMap decodes a
 * drawable resource scaled down toward the screen size.
 */
package com.dortalio.opc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortalio.adapter.ViewPagerListAdapter;
import com.dortalio.opc.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
	public ViewPager mPager;
	private List<View> listViews;
	
	/* (non-Javadoc)
	 * @see com.dortalio.opc.common.BaseActivity#findView()
	 */
	@Override
	public void findView() {
		setContentView(R.layout.activity_guide);
		mPager = (ViewPager) findViewById(R.id.guide_viewPager);
		
		listViews = new ArrayList<View>();
		// One FILL_PARENT params object shared by all three image views; FIT_XY then stretches
		// each image to fill its page whatever its aspect ratio.
		LinearLayout.LayoutParams paramsL = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageView iv2 = new ImageView(this);
        iv2.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageView iv3 = new ImageView(this);
        iv3.setScaleType(ImageView.ScaleType.FIT_XY);

        iv.setLayoutParams(paramsL);
        iv2.setLayoutParams(paramsL);
        iv3.setLayoutParams(paramsL);
        
		RelativeLayout rl = new RelativeLayout(this);

		Button button = new Button(this);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuideActivity.this,
				        LoginActivity.class);
				startActivity(intent);
				finish();
				GuideActivity.this.overridePendingTransition(
				        android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		button.setText("立即体验");
		button.setBackgroundResource(R.drawable.base_button_selector);
		button.setTextColor(getResources().getColor(R.color.white));
		button.setTextSize(16);
		// Pixel sizes: 90 px tall across the full page width, with 30 px side margins and 60 px
		// above the bottom edge.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.FILL_PARENT, 90);
		params.leftMargin = 30;
		params.rightMargin = 30;
		params.bottomMargin = 60;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 30);
		button.setLayoutParams(params);
		rl.addView(button);
		listViews.add(iv);
		listViews.add(iv2);
		listViews.add(iv3);
		listViews.add(rl);
		
		// Keeps one page on each side of the current one built, and setCurrentItem(0, false) opens
		// on the first page with no scroll animation.
		mPager.setOffscreenPageLimit(1);
		mPager.setAdapter(new ViewPagerListAdapter(listViews, this));
		mPager.setCurrentItem(0, false);
		
	}
	
	/* (non-Javadoc)
	 * @see com.dortalio.opc.common.BaseActivity#setListenner()
	 */
	@Override
	public void setListenner() {
		
	}

	/* (non-Javadoc)
	 * @see com.dortalio.opc.common.BaseActivity#initData()
	 */
	@Override
	public void initData() {
		super.initData();
	}

	/* (non-Javadoc)
	 * @see com.dortalio.opc.common.BaseActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		
	}
	public Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight, allocating no pixels.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, opt);
		int realwidth = opt.outWidth;
		int realheight = opt.outHeight;
		// The sample size is the whole-number ratio of image to screen on the tighter axis: a
		// 2160x3840 image on a 1080x1920 screen gives min(2, 2) = 2, decoding at half size. An
		// image smaller than the screen on either axis gives 0, which the next check raises to 1,
		// full size.
		opt.inSampleSize = Math.min(realwidth / context.getResources().getDisplayMetrics().widthPixels,
				realheight / context.getResources().getDisplayMetrics().heightPixels);
		if (opt.inSampleSize <= 0) {
			opt.inSampleSize = 1;
		}
		opt.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(context.getResources(), resId, opt);
	}


}
