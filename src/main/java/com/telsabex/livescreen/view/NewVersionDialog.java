/*
 * Builds a white update-prompt panel with a title, an update log, a size line and three text
 * buttons, and shows it inside an AlertDialog. setVersionInfo must run before a click on "ignore"
 * or "update", because both branches of onClick read the stored VersionEntity; show must run
 * before dismiss or setCancelable, because it creates the dialog they use. Clicking "ignore"
 * writes the offered version code to preferences, clicking "update" downloads the APK to external
 * storage and then opens it for installation, and every click closes the dialog.
 */
package com.telsabex.livescreen.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.Html;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsabex.livescreen.entity.VersionEntity;
import com.telsabex.livescreen.http.HttpCallBack;
import com.telsabex.livescreen.utils.AlertUtil;
import com.telsabex.livescreen.utils.JoeHttp;
import com.telsabex.livescreen.utils.PreferenceHelper;
import com.telsabex.livescreen.utils.SystemTool;
import com.telsabex.livescreen.utils.ViewCreater;

import java.io.File;

public class NewVersionDialog extends CustomRelativeLayout {

	/**
	 * Ids that the RelativeLayout rules below refer to; each must stay unique among this layout's
	 * children, or the BELOW and LEFT_OF rules would attach to the wrong view.
	 */
	private static final int ID_TITLE		= 1 << 8 | 1;
	private static final int ID_MSG			= 10 * 256  + 18;
	private static final int ID_SIZE		= 0xfba3;
	private static final int ID_UPDATE		= 15 * 256 + 18;
	private static final int ID_CANCEL		= 0xb321;
	
	/**
	 * Gets no id because no other child positions itself relative to it.
	 */
	private TextView ignore;
	
	private TextView title;

	private TextView content;

	private TextView update;

	private TextView cancel;

	private TextView size;

	private Dialog dialog;

	/**
	 * Null until setVersionInfo runs; the ignore and update branches of onClick read it.
	 */
	private VersionEntity newVersion;

	public NewVersionDialog(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		// Every path, cancel included, ends in dismiss; the download started for "update" keeps
		// running after the dialog closes.
		if (v == ignore) {
			// Persists the offered version code under the "config" preferences with the key
			// "ignore_version", so the choice outlives this dialog.
			PreferenceHelper.write(getContext(), "config", "ignore_version", newVersion.getVersionCode());
		} else if(v == update){
			// 下载
			AlertUtil.showToast(getContext(), "正在下载更新包");
			download();
		}
		dismiss();
	}

	private void download() {
		// A fixed file name at the root of external storage, so each download writes to the same
		// path as the one before.
		final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LiveScreen.apk";
		JoeHttp http = new JoeHttp();
		http.download(path, newVersion.getUrl(), new HttpCallBack() {
			@Override
			public void onSuccess(byte[] t) {
				// The install step reads the saved file from path, not the bytes passed to this
				// callback.
				AlertUtil.showToast(getContext(), "下载完成");
				SystemTool.installApk(getContext(), new File(path));
			}
		});
	}

	@Override
	protected void initView(Context context) {
		// One padding value, taken from getPixel(0.05f), serves as the inner padding and as the
		// gap between rows.
		int padding = getPixel(0.05f);
		setPadding(padding, padding, padding, padding);
		setBackgroundColor(Color.WHITE);
		
		{
			// These texts show until setVersionInfo replaces the title, content and size texts.
			title = ViewCreater.createTextView(context, "发现新版本-v2.0.1", 16, 0xff04906b);
			title.setId(ID_TITLE);
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			addView(title, params);
		}
		
		{
			content = ViewCreater.createTextView(context, "更新内容:\n1、性能优化\n2、增加快捷开关", 14, Color.DKGRAY);
			content.setId(ID_MSG);
			content.setLineSpacing(getPixelWith720(15), getPixelWith720(1));
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, ID_TITLE);
			params.topMargin = padding;
			addView(content, params);
		}
		
		{
			size = ViewCreater.createTextView(context, "大小：1.4Mb", 14, 0xff04906b);
			size.setId(ID_SIZE);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, ID_MSG);
			params.topMargin = padding;
			addView(size, params);
		}
		
		{
			// The button row is laid out right to left: update at the parent's right edge, cancel
			// left of update, ignore left of cancel, all below the size line.
			update = ViewCreater.createTextView(context, "更新", 16, 0xff04906b);
			update.setId(ID_UPDATE);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			params.addRule(RelativeLayout.BELOW, ID_SIZE);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.topMargin = padding;
			addView(update, params);
		}
		
		{
			cancel = ViewCreater.createTextView(context, "取消", 16, Color.DKGRAY);
			cancel.setId(ID_CANCEL);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			params.addRule(RelativeLayout.BELOW, ID_SIZE);
			params.addRule(RelativeLayout.LEFT_OF, ID_UPDATE);
			params.topMargin = padding;
			params.rightMargin = padding;
			addView(cancel, params);
		}
		
		{
			ignore = ViewCreater.createTextView(context, "忽略此版本", 16, 0xffdd4f43);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			params.addRule(RelativeLayout.BELOW, ID_SIZE);
			params.addRule(RelativeLayout.LEFT_OF, ID_CANCEL);
			params.topMargin = padding;
			params.rightMargin = padding;
			addView(ignore, params);
		}
	}

	@Override
	protected void initValue(Context context) {
	}

	@Override
	protected void initListener(Context context) {
		update.setOnClickListener(this);
		cancel.setOnClickListener(this);
		ignore.setOnClickListener(this);
	}

	public NewVersionDialog setVersionInfo(VersionEntity v) {
		newVersion = v;
		title.setText("发现新版本-" + v.getVersionName());
		// The update log is parsed as HTML, so markup in it renders as formatting.
		content.setText(Html.fromHtml(v.getUpdateLog()));
		// Formatter turns the raw byte count into a short string with a unit for display.
		size.setText("大小：" + Formatter.formatFileSize(getContext(), v.getSize()));
		return this;
	}

	public NewVersionDialog show() {
		// The content view is set after show(), and cancelling is turned off, so the back key or a
		// tap outside does not close the panel; only the buttons do, unless setCancelable(true) is
		// called.
		dialog = new AlertDialog.Builder(getContext()).create();
		dialog.show();
		dialog.setContentView(this);
		dialog.setCancelable(false);
		
		return this;
	}

	public void dismiss() {
		// Throws NullPointerException if show() has not run, since dialog is only assigned there.
		dialog.dismiss();
	}

	public NewVersionDialog setCancelable(boolean cancelable) {
		// Same precondition as dismiss; overrides the false that show() sets.
		dialog.setCancelable(cancelable);
		return this;
	}
}
