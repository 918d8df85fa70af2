package com.dortalio.opc.oa;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图: full-screen pages of the full-size images. Extras "urlLists" (the full-size URLs) and
 * "smallUrl" (the thumbnail that was tapped, which picks the first page and is shown while its
 * image loads); the older callers pass one thumbnail URL as "Url". A thumbnail URL has "/Mini" in
 * its path, the full-size one the same URL without it. A tap on the image closes the screen.
 */
public class DynamicBigImgActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	ViewPager viewPager;
	TextView indexText;
	AQuery aq;
	List<String> urls = new ArrayList<String>();
	String smallUrl;
	int startIndex = 0;

	@Override
	public void findView() {
		setContentView(R.layout.activity_dynamic_big_img);
		viewPager = (ViewPager) findViewById(R.id.big_img_viewpager);
		indexText = (TextView) findViewById(R.id.big_img_index);
		aq = new AQuery(this);
		super.findView();
	}

	@Override
	public void setListenner() {
		super.setListenner();
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		smallUrl = getIntent().getStringExtra("smallUrl");
		if (smallUrl == null) {
			smallUrl = getIntent().getStringExtra("Url");
		}
		List<String> urlLists = getIntent().getStringArrayListExtra("urlLists");
		if (urlLists != null) {
			for (String url : urlLists) {
				if (url != null && url.length() > 0) {
					urls.add(url);
				}
			}
		}
		if (urls.size() == 0 && smallUrl != null && smallUrl.length() > 0) {
			urls.add(bigUrl(smallUrl));
		}
		if (smallUrl != null) {
			int index = urls.indexOf(bigUrl(smallUrl));
			if (index >= 0) {
				startIndex = index;
			}
		}
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.setCurrentItem(startIndex);
		showIndex(startIndex);
	}

	/**
	 * 缩略图地址去掉"/Mini"即原图地址
	 */
	private String bigUrl(String url) {
		return url.replace("/Mini", "");
	}

	private void showIndex(int position) {
		if (urls.size() > 1) {
			indexText.setVisibility(View.VISIBLE);
			indexText.setText((position + 1) + "/" + urls.size());
		} else {
			indexText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		showIndex(position);
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(DynamicBigImgActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setOnClickListener(DynamicBigImgActivity.this);
			container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// 点开的那张先显示已缓存的缩略图，原图下载后替换
			Bitmap preset = null;
			if (position == startIndex && smallUrl != null) {
				preset = aq.getCachedImage(smallUrl);
			}
			aq.id(image).image(urls.get(position), true, true, 0, 0, preset, AQuery.FADE_IN);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
