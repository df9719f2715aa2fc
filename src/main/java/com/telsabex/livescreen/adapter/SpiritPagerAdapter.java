/*
 * Feeds a pager a fixed set of prebuilt list views, one per page. A page is attached to the
 * container when the pager asks for it and detached when the pager drops it. The view itself is
 * the key the pager keeps, which is why isViewFromObject compares by identity.
 */
package com.telsabex.livescreen.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.telsabex.livescreen.view.SpiritListView;

import java.util.List;

/**
 * One SpiritListView a page.
 */
public class SpiritPagerAdapter extends PagerAdapter{
	private Context context;
	private List<SpiritListView> views;

	public SpiritPagerAdapter(Context context, List<SpiritListView> views) {
		this.context = context;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		SpiritListView view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
