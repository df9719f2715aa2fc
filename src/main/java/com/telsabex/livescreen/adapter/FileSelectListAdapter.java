/*
 * Lists a directory's entries under an extra first row labelled "..", so every position is offset
 * by one against the file list. getView reuses a recycled row, marks it as a directory or a file,
 * and sets its label. getItem returns null for the extra row so a click handler can tell it apart
 * from a real entry.
 */
package com.telsabex.livescreen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telsabex.livescreen.view.FileListItemView;

import java.io.File;
import java.util.List;

/**
 * Row 0 is the up row (".."), row i shows files[i-1].
 */
public class FileSelectListAdapter extends BaseAdapter{
	private Context context;
	private List<File> files;

	public FileSelectListAdapter(Context context, List<File> files) {
		this.context = context;
		this.files = files;
	}

	@Override
	public int getCount() {
		// One more than the file count, so an empty directory still shows one row; 3 files give 4
		// rows.
		return files.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : files.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileListItemView view;
		if(convertView == null){
			view = new FileListItemView(context);
		}else{
			view = (FileListItemView)convertView;
		}
		// The up row is always drawn as a directory.
		if(position == 0){
			view.setDir();
			view.setText("..");
		}else{
			File f = files.get(position - 1);
			if(f.isDirectory()){
				view.setDir();
			}else{
				view.setFile();
			}
			view.setText(f.getName());
		}
		return view;
	}
}
