/*
 * A list row for one ExpantionEntity. It shows the entity's icon, title, description, size,
 * download count and comment count, with a ProgressButton whose label follows the entity's state.
 * Pressing the button either switches to the local jar or starts a download through the shared
 * DownloadController. As a controller callback, the row filters every event by the entity's dex
 * path. It passes progress through a Handler and marks the entity local, saving it once to JoeDB,
 * when the download finishes. The views from initView and the JoeBitmap from initValue must exist
 * before setEntity, because refresh uses them. The row only gets download events after
 * registerCallback has been called.
 */
package com.telsabex.livescreen.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsabex.livescreen.LiveScreenService;
import com.telsabex.livescreen.MainActivity;
import com.telsabex.livescreen.R;
import com.telsabex.livescreen.bitmap.JoeBitmap;
import com.telsabex.livescreen.database.JoeDB;
import com.telsabex.livescreen.entity.ExpantionEntity;
import com.telsabex.livescreen.utils.AlertUtil;
import com.telsabex.livescreen.utils.Constant;
import com.telsabex.livescreen.utils.DownloadController;
import com.telsabex.livescreen.utils.EventUtils;
import com.telsabex.livescreen.utils.ExpantionTool;
import com.telsabex.livescreen.utils.PreferenceHelper;
import com.telsabex.livescreen.utils.ViewCreater;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ListItemView extends CustomRelativeLayout implements
		DownloadController.DownloadCallback {
	private static final int ID_ICON = 1;
	private static final int ID_DOWNLOAD = 2;
	private static final int ID_SIZE = 3;

	private ImageView icon;
	private TextView title;
	private ProgressButton btn;
	private TextView describe;
	private ExpantionEntity entity;

	private JoeBitmap bitmap;
	private TextView size;
	private TextView comments;
	private TextView downCount;
	private JoeDB db;

	public ListItemView(Context context) {
		super(context);

	}

	/**
	 * The button's click listener. For the download states it only changes the button label.
	 */
	@Override
	public void onClick(View v) {
		switch (entity.getState()) {
		case Constant.STATE_LOCAL:
			switchSpirit();
			break;
		case Constant.STATE_NOT_DOWNLOAD:
			// The stored counter is incremented and saved, and the in-memory count is also raised,
			// so the row shows the new count without reloading.
			entity.increment("downloadNum");
			entity.update(getContext());
			entity.setDownloadNum(entity.getDownloadNum() + 1);
			startDownload();
			break;
		case Constant.STATE_DOWNLOADING:
			btn.setText("正在下载");
			break;
		case Constant.STATE_PEDDING:
			btn.setText("等待");
			break;
		case Constant.STATE_PAUSE:
			btn.setText("继续");
			btn.setBorderColor(0xfffec841);
			break;
		case Constant.STATE_ERROR:
			btn.setText("重试");
			btn.setBorderColor(0xffdd4e41);
			break;
		case Constant.STATE_UPDATE:
			//点击更新，触发删除本地
			EventUtils.getInstance().excEvent("event.key.remove_local",entity);
			entity.increment("downloadNum");
			entity.update(getContext());
			entity.setDownloadNum(entity.getDownloadNum() + 1);
			startDownload();
			break;
		default:
			break;
		}
	}

	/**
	 * Applies the theme, then checks that the jar exists under the expansion path, named after the
	 * entity. If the saved expantion_name already equals this entity's name, it stops after the
	 * toast. Otherwise it saves the name, stops LiveScreenService and fires the switch event. It
	 * starts the service again only when LiveScreenService.isRunning is true.
	 */
	private void switchSpirit() {
		entity.setTheme(getContext());
		String jarPath =ExpantionTool.getExpantionPath(getContext())+ "/" + entity.getName()+".jar";
		File f = new File(jarPath);
		if (!f.exists())
		{
			AlertUtil.showToast(getContext(),false,"文件不存在，请重新下载");
			return;
		}
		AlertUtil.showToast(getContext(), "切换精灵:" + entity.getTitle());
		String lastName = PreferenceHelper.readString(getContext(), "config",
				"expantion_name");
		if (lastName != null && entity.getName().equals(lastName)) {
			return;
		}
		btn.setText("切换");
		PreferenceHelper.write(getContext(), "config", "expantion_name",
				entity.getName());
		getContext().stopService(
				new Intent(getContext(), LiveScreenService.class));
		EventUtils.getInstance().excEvent("event.key.switch_spirit");
		if (LiveScreenService.isRunning) {
			getContext().startService(
					new Intent(getContext(), LiveScreenService.class));
		}

	}

	private void startDownload() {
		String base = ExpantionTool.getExpantionPath(getContext());
		String target = base + "/" + entity.getName() + ".jar";
		// A target that resolves outside the expansion folder is never queued. The entity goes
		// back to not-downloaded and the row is refreshed.
		if (!isInsideFolder(base, target)) {
			entity.setState(Constant.STATE_NOT_DOWNLOAD);
			AlertUtil.showToast(getContext(),false, entity.getTitle()+"-下载失败");
			refresh();
			return;
		}
		entity.setState(Constant.STATE_PEDDING);
		btn.setText("等待");
		DownloadController
				.getController()
				.addTask(
						entity.getDexPath(),
						target);
		DownloadController.getController().start();
	}

	/**
	 * Compares canonical paths, so ".." parts and links are resolved before the check. The base
	 * always ends with a separator, so with base "/d/exp" the path "/d/exp2/a.jar" is rejected
	 * while "/d/exp/a.jar" is accepted. If the paths cannot be resolved, the method returns false.
	 */
	private static boolean isInsideFolder(String base, String path) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String filePath = new File(path).getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath
					: basePath + File.separator;
			return filePath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	

	public void registerCallback() {
		DownloadController.getController().addCallback(this);
	}

	/**
	 * Created without a looper argument, so messages run on the looper of the thread that built
	 * this view. Messages that arrive when the state is not downloading are dropped.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (entity.getState() != Constant.STATE_DOWNLOADING) {
				return;
			}
			long current = msg.getData().getLong("current");
			long count = msg.getData().getLong("count");
			btn.setProgress(current, count);
			// Percentage as a whole number, for example 512 of 2048 bytes gives 25%.
			int progress = (int) (100 * current / count);
			btn.setText(progress + "%");
		};
	};

	public void setEntity(ExpantionEntity entity) {
		this.entity = entity;
		refresh();
	}

	/**
	 * Rewrites every text field from the entity, then picks the button label by state. The
	 * downloading case keeps the current progress so the bar does not jump back to zero.
	 */
	private void refresh() {
		title.setText(entity.getTitle());
		downCount.setText("下载量:" + entity.getDownloadNum());
		size.setText("大小:"
				+ Formatter.formatFileSize(getContext(), entity.getSize()));
		describe.setText(Html.fromHtml(entity.getDescribe()));
		comments.setText("评论:" + entity.getCommentsNum());
		bitmap.displayLoadAndErrorBitmap(icon, entity.getIconPath(),
				R.drawable.icon, R.drawable.icon);
		switch (entity.getState()) {
		case Constant.STATE_NOT_DOWNLOAD:
			btn.setProgress(0);
			btn.setText("下载");
			break;
		case Constant.STATE_LOCAL:
			btn.setProgress(0);
			btn.setText("切换");
			break;
		case Constant.STATE_DOWNLOADING:
			btn.setText("正在下载");
			break;
		case Constant.STATE_PEDDING:
			btn.setProgress(0);
			btn.setText("等待");
			break;
		case Constant.STATE_PAUSE:
			btn.setProgress(0);
			btn.setText("继续");
			btn.setBorderColor(0xfffec841);
			btn.setBgColor(0xfffec841);
			break;
		case Constant.STATE_ERROR:
			btn.setProgress(0);
			btn.setText("重试");
			btn.setBgColor(0xffdd4e41);
			btn.setBorderColor(0xffdd4e41);
			break;
		case Constant.STATE_UPDATE:
			btn.setProgress(0);
			btn.setText("更新");
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView(Context context) {
		setBackgroundColor(Color.WHITE);
		setPadding(getPixelWith720(20), getPixelWith720(20),
				getPixelWith720(20), getPixelWith720(20));
		icon = new ImageView(context);
		icon.setId(ID_ICON);
		icon.setImageResource(R.drawable.icon);
		// The icon is a square one fifth of the screen width. The title keeps a right margin of
		// the same size so it does not run under the button, which also has that width.
		LayoutParams lp = new LayoutParams(screenW / 5, screenW / 5);
		addView(icon, lp);

		title = new TextView(context);
		// This id is what the describe view's BELOW rule points to.
		title.setId(0x00212121);
		title.setTextColor(MainActivity.THEME_COLOR);
		title.setTextSize(18);
		title.setSingleLine();
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setText("经典小虫");
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
		lp.rightMargin = screenW / 5;
		lp.leftMargin = getPixelWith720(20);
		addView(title, lp);

		describe = ViewCreater.createTextView(context, "描述", 14, Color.GRAY);
		describe.setEllipsize(TextUtils.TruncateAt.END);
		describe.setMaxLines(2);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
		lp.addRule(RelativeLayout.BELOW, 0x00212121);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.rightMargin = screenW / 5 + getPixelWith720(20);
		lp.leftMargin = getPixelWith720(20);
		addView(describe, lp);

		downCount = new TextView(context);
		downCount.setId(ID_DOWNLOAD);
		downCount.setTextColor(Color.LTGRAY);
		downCount.setTextSize(12);
		downCount.setText("下载量：1024");
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The download count, size and comments sit on one row aligned with the icon's bottom.
		// Each one is placed RIGHT_OF the one before it by id.
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, ID_ICON);
		lp.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
		lp.leftMargin = getPixelWith720(20);
		addView(downCount, lp);

		size = new TextView(context);
		size.setId(ID_SIZE);
		size.setTextColor(Color.LTGRAY);
		size.setTextSize(12);
		size.setText("大小：200kb");
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, ID_ICON);
		lp.addRule(RelativeLayout.RIGHT_OF, ID_DOWNLOAD);
		lp.leftMargin = getPixelWith720(20);
		addView(size, lp);

		comments = new TextView(context);
		comments.setTextColor(Color.LTGRAY);
		comments.setTextSize(12);
		comments.setText("评论：20");
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, ID_ICON);
		lp.addRule(RelativeLayout.RIGHT_OF, ID_SIZE);
		lp.leftMargin = getPixelWith720(20);
		addView(comments, lp);

		btn = new ProgressButton(context);
		btn.setBgColor(MainActivity.THEME_COLOR);
		btn.setBorderColor(MainActivity.THEME_COLOR);
		btn.setText("下载");
		btn.setTextColor(Color.WHITE);
		lp = new LayoutParams(screenW / 5, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(btn, lp);
	}

	@Override
	protected void initValue(Context context) {
		bitmap = new JoeBitmap();
	}
	/**
	 * Hides the download count and comments and leaves the size visible.
	 */
	public void showAsLocal()
	{
		//显示下载量的地方的内容隐藏掉
		downCount.setVisibility(GONE);
		//显示评论的地方的内容隐藏掉
		comments.setVisibility(GONE);
	}

	@Override
	protected void initListener(Context context) {
		btn.setOnClickListener(this);
	}

	public void setTitle(String title) {
		this.title.setText(title);
	}

	public void setDonwloadNum(int num) {
		downCount.setText(String.format("下载量:%d", num));
	}

	public void setSize(long num) {
		size.setText("大小:" + Formatter.formatFileSize(getContext(), num));
	}

	/**
	 * Runs for every task the controller reports, so only events for this entity's dex path are
	 * handled. The progress values are posted to the handler.
	 */
	@Override
	public void loding(String url, long current, long count) {
		if (url.equals(entity.getDexPath())) {
			Bundle b = new Bundle();
			b.putLong("current", current);
			b.putLong("count", count);
			Message msg = handler.obtainMessage();
			msg.setData(b);
			handler.sendMessage(msg);
			entity.setState(Constant.STATE_DOWNLOADING);
		}
	}

	/**
	 * Marks the entity local and refreshes it. The database save, toast and refresh_local event
	 * happen only if no row with the same name is stored yet.
	 */
	@Override
	public void done(String url) {
		if (url.equals(entity.getDexPath())) {
			entity.setState(Constant.STATE_LOCAL);
			refresh();
			if(!checkExists())
			{
				db.save(entity);
				AlertUtil.showToast(getContext(), entity.getTitle()+"-下载完成");
				//触发本地资源刷新
				EventUtils.getInstance().excEvent("event.key.refresh_local",entity);
			}
		}
	}
	
	/**
	 * Creates JoeDB on first use. done depends on this, because it calls db.save only after this
	 * check.
	 */
	private boolean checkExists() {
		if(db==null)
		{
			db=JoeDB.create(getContext());
		}
		// 单引号转义，避免名称破坏查询语句
		String safeName=String.valueOf(entity.getName()).replace("'", "''");
		List<ExpantionEntity> list=db.findAllByWhere(ExpantionEntity.class, "name='"+safeName+"'");
		if(list!=null&&!list.isEmpty())
		{
			return true;
		}
		return false;
	}

	/**
	 * A failed download puts the entity back to not-downloaded, logs the message and shows a
	 * toast.
	 */
	@Override
	public void error(String url, String msg) {
		if (url.equals(entity.getDexPath())) {
			entity.setState(Constant.STATE_NOT_DOWNLOAD);
			Log.e("Spirit download error", msg);
			AlertUtil.showToast(getContext(),false, entity.getTitle()+"-下载失败");
			refresh();
		}
	}
	
	

}
