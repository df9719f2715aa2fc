/*
 * Builds both page images once in the constructor and returns those same two views whenever the
 * pager needs a page.
 */
package com.telsabex.livescreen.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telsabex.livescreen.R;

/**
 * Two pages: the WeChat Pay image, then the Alipay image.
 */
public class SupportPagerAdapter extends PagerAdapter{
	private ImageView[] images;

	public SupportPagerAdapter(Context context) {
		ImageView wepay = new ImageView(context);
		wepay.setImageResource(R.drawable.spirit_support_wepay);
		ImageView alipay = new ImageView(context);
		alipay.setImageResource(R.drawable.spirit_support_alipay);
		// Array order fixes page order: index 0 is the first page and index 1 the second.
		images = new ImageView[]{wepay, alipay};
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Re-adding the same ImageView relies on destroyItem having removed it from the container
		// first, since a view can have only one parent.
		container.addView(images[position]);
		return images[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
