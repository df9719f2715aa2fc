/*
 * Backs a list widget with comment entities. getView reuses a recycled row when the widget hands
 * one back, or builds a new one, then fills it from the entity at that position. refresh swaps in
 * the caller's new list by reference and asks the widget to redraw.
 */
package com.telsabex.livescreen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telsabex.livescreen.entity.CommentsEntity;
import com.telsabex.livescreen.view.CommentView;

import java.util.List;

/**
 * One CommentView per comment. A null list shows no rows.
 */
public class CommentAdapter extends BaseAdapter{
	private Context context;
	private List<CommentsEntity> datas;

	public CommentAdapter(Context context, List<CommentsEntity> datas) {
		this.context = context;
		this.datas = datas;
	}

	public void refresh(List<CommentsEntity> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions come from the widget and stay below getCount, so with a null list this is not
		// reached.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentView view;
		if(convertView == null){
			view = new CommentView(context);
		}else{
			// The cast holds because this adapter reports a single view type, so every recycled
			// row is a CommentView it built.
			view = (CommentView)convertView;
		}
		view.setComment(datas.get(position));
		return view;
	}
}
