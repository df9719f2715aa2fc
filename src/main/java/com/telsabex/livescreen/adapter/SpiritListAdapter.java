/*
 * Feeds a list view one row per ExpantionEntity, or a single grey placeholder row when the list is
 * null or empty. getCount decides which case applies and records it in isEmpty, which isEmpty()
 * and getView then read, so getCount must run before getView for the current data. Data rows are
 * ListItemView instances that either show as local or register a callback.
 */
package com.telsabex.livescreen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsabex.livescreen.entity.ExpantionEntity;
import com.telsabex.livescreen.utils.DensityUtils;
import com.telsabex.livescreen.utils.ScreenUtil;
import com.telsabex.livescreen.view.ListItemView;

import java.util.List;

public class SpiritListAdapter extends BaseAdapter{
	/**
	* Context
	*/
	private Context context;
	/**
	* 存放实体集合
	*/
	private List<ExpantionEntity> datas;
	/**
	 * Set only by setLocal and never cleared.
	 */
	private boolean isLocal;
	private boolean isEmpty;
	
	public SpiritListAdapter(Context context, List<ExpantionEntity> datas) {
		this.context = context;
		this.datas = datas;
	}
	
	public void setLocal(){
		isLocal = true;
	}
	
	
	@Override
	public int getCount() {
		int count = datas == null ? 0 : datas.size();
		// An empty or null list still yields one row for the placeholder: no entities give 1 with
		// isEmpty true, while three entities give 3 with isEmpty false.
		if(count == 0){
			count = 1;
			isEmpty = true;
		}else{
			isEmpty = false;
		}
		return count;
	}
	
	@Override
	public boolean isEmpty() {
		// Reports the state recorded by the latest getCount, not the live list.
		return isEmpty;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = null;
		if(isEmpty){
			TextView textView = new TextView(context);
			row = textView;
			textView.setText("没有数据~~");
			textView.setTextColor(Color.GRAY);
			textView.setBackgroundColor(Color.WHITE);
			textView.setGravity(Gravity.CENTER);
			AbsListView.LayoutParams 
			layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
			int fifthOfWidth = DensityUtils.getScreenW(context) / 5;
			// The placeholder height is a fifth of the screen width plus what getPixelWith720
			// returns for 40, so a 1080-pixel-wide screen gives 216 plus that amount.
			layoutParams.height = fifthOfWidth + ScreenUtil.getPixelWith720(context, 40);
			textView.setLayoutParams(layoutParams);
		}else{
			ListItemView view = null;
			// Local mode is fixed only when a row is created, and recycled rows keep it, so call
			// setLocal before rows are built. A recycled placeholder row is not reused.
			if(!(convertView instanceof ListItemView)){
				view = new ListItemView(context);
				//注册回调接口
				if(isLocal){
					view.showAsLocal();
				}else{
					view.registerCallback();
				}
			}else{
				view = (ListItemView)convertView;
			}
			// Indexing datas directly by position holds here because this branch only runs when
			// getCount returned datas.size().
			ExpantionEntity e = datas.get(position);
			view.setEntity(e);
			row = view;
		}
		return row;
	}
}
