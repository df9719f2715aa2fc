/*
 * Runs an unfiltered Bmob query for ExpantionEntity records while a non-cancellable progress
 * dialog is shown, then shows the results in the list through SpiritListAdapter. If the query
 * fails, it dismisses the dialog and shows the server's message in a toast.
 */
package com.telsabex.livescreen;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.telsabex.livescreen.adapter.SpiritListAdapter;
import com.telsabex.livescreen.entity.ExpantionEntity;
import com.telsabex.livescreen.utils.AlertUtil;

import java.util.ArrayList;
import java.util.List;

public class ManageActivity extends SwipeBackActivity implements
		AdapterView.OnItemClickListener {
	private List<ExpantionEntity> datas;
	private SpiritListAdapter adapter;
	private ListView list;
	private JProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage);
		datas = new ArrayList<ExpantionEntity>();
		list = (ListView) findViewById(R.id.list);
		dialog = new JProgressDialog(this);
		dialog.setMessage("正在加载...");
		dialog.setCancelable(false);
		dialog.show();
		BmobQuery<ExpantionEntity> query = new BmobQuery<ExpantionEntity>();
		query.findObjects(this, new FindListener<ExpantionEntity>() {

			@Override
			public void onSuccess(List<ExpantionEntity> entities) {
				dialog.dismiss();
				// The adapter is set only once the results arrive, so the list stays empty until
				// then.
				datas.addAll(entities);
				list.setAdapter(new SpiritListAdapter(ManageActivity.this, datas));
			}

			@Override
			public void onError(int code, String msg) {
				dialog.dismiss();
				AlertUtil.showToast(getApplicationContext(), false, "错误："
						+ msg);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
	}

}
