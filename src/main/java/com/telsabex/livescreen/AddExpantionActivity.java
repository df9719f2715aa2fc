/*
 * Lets the user pick an expansion file, fills an ExpantionEntity from the metadata read out of it,
 * and publishes it through Bmob. The add button opens a file dialog that calls back into
 * onFileSelected, which sets entity, icon and path and fills the form. The save button runs
 * upload, which copies the form values into the entity and then chains three asynchronous steps:
 * uploadIcon, uploadExpantion, then uploadEntity. Each step is started from the callback of the
 * one before, so the saved record holds the URLs of the earlier uploads. The shared progress
 * dialog is dismissed only where the chain ends.
 */
package com.telsabex.livescreen;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.telsabex.livescreen.entity.ExpantionEntity;
import com.telsabex.livescreen.entity.ExpantionInfo;
import com.telsabex.livescreen.utils.AlertUtil;
import com.telsabex.livescreen.utils.DensityUtils;
import com.telsabex.livescreen.utils.DialogUtil;
import com.telsabex.livescreen.utils.ExpantionTool;
import com.telsabex.livescreen.view.AddExpantionView;
import com.telsabex.livescreen.view.FloatButtonView;
import com.telsabex.livescreen.view.SelectFileDialogView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AddExpantionActivity extends SwipeBackActivity implements SelectFileDialogView.OnFileSelectedListener
{
	/**
	 * Form view; onFileSelected fills it and upload reads the edited values back.
	 */
	private AddExpantionView view;
	/**
	 * Stays null until a file has been read, and each new selection replaces it.
	 */
	private ExpantionEntity entity;
	/**
	 * Absolute path of the selected file; set together with entity, so it is non-null whenever
	 * entity is.
	 */
	private String path;
	private String iconPath;
	private Bitmap icon;
	private JProgressDialog dialog;

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		view = new AddExpantionView(this);
		setContentView(view);
		// The two round buttons are placed at offsets given in dp and converted to pixels.
		new FloatButtonView(this).setCircleColor(0xffdd5044).setImage(R.drawable.add).show(DensityUtils.dip2px(this, 10),DensityUtils.dip2px(this, 70)).setListener(new View.OnClickListener()
			{
				@Override
				public void onClick (View v)
				{
					DialogUtil.openFileSelectDialog(AddExpantionActivity.this, AddExpantionActivity.this);
				}
			});
		
		new FloatButtonView(this).setCircleColor(0xff2892e9).setImage(R.drawable.save).show(DensityUtils.dip2px(this, 10),DensityUtils.dip2px(this, 10)).setListener(new View.OnClickListener()
			{
				@Override
				public void onClick (View v)
				{
					upload();
				}
			});
	}
	
	/**
	 * Needs a prior successful onFileSelected, which creates entity and sets path; without one it
	 * only asks for a file. Form values override the ones read from the file.
	 */
	private void upload()
	{
		if(entity == null)
		{
			AlertUtil.showToast(this, false, "请先选择文件");
			return;
		}
		entity.setTitle(view.getTitle());
		entity.setName(view.getName());
		entity.setPublish(view.isPublish());
		entity.setDescribe(view.getDescribe());
		// Concatenating with an empty string turns the price into its text form, so a price of 5
		// is stored as "5".
		entity.setPrice(view.getPrice()+"");
		// Not cancelable, so the dialog cannot be closed mid-chain; the terminal upload callbacks
		// dismiss it.
		dialog = new JProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("正在上传...").show();
		// Built from the name after the form override, so the edited name decides the file, and
		// two uploads with the same name write to the same file.
		iconPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+entity.getName()+".png";
		if(icon != null)
		{
			// On an IOException the error is only printed; the existence check below then decides
			// whether an icon is uploaded.
			try (FileOutputStream out = new FileOutputStream(iconPath))
			{
				icon.compress(Bitmap.CompressFormat.PNG, 90, out);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		File file = new File(iconPath);
		// The check looks at the file, not the icon field, so an existing PNG with this name is
		// uploaded even when the selected file had no icon.
		if(file.exists()) uploadIcon();
		else uploadExpantion();
	}

	private void uploadIcon()
	{
		final BmobFile file = new BmobFile(new File(iconPath));
		file.upload(this, new UploadFileListener(){
				@Override
				public void onSuccess ()
				{
					// The URL is read only after a successful upload.
					String url = file.getFileUrl(AddExpantionActivity.this);
					entity.setIconPath(url);
					Log.e("---------------->","图标上传成功："+url);
					uploadExpantion();
				}

				@Override
				public void onFailure (int code, String msg)
				{
					Log.e("---------------->","图标上传失败:"+msg);
					AlertUtil.showToast(getApplicationContext(), false, "图标上传失败:"+msg);
					// A failed icon upload does not stop the chain; the expansion file is still
					// uploaded and the entity keeps no icon URL.
					uploadExpantion();
				}
				
				
			});
	}

	private void uploadExpantion()
	{
		final BmobFile file = new BmobFile(new File(path));
		file.upload(this, new UploadFileListener(){
				@Override
				public void onSuccess ()
				{
					String url = file.getFileUrl(AddExpantionActivity.this);
					entity.setDexPath(url);
					Log.e("---------------->","Dex包上传成功："+url);
					uploadEntity();
				}

				@Override
				public void onFailure (int code, String msg)
				{
					// A failed file upload ends the chain here, so the entity record is not saved.
					dialog.dismiss();
					Log.e("---------------->","Dex包上传失败:"+msg);
					AlertUtil.showToast(getApplicationContext(), false, "Dex包上传失败:"+msg);
				}
				
				
			});
	}
	
	private void uploadEntity()
	{
		// Saved last, so the record carries the icon and file URLs set by the earlier callbacks.
		entity.save(this, new SaveListener(){
				@Override
				public void onSuccess ()
				{
					dialog.dismiss();
					Log.e("---------------->","数据保存成功");
					AlertUtil.showToast(getApplicationContext(),"上传成功");
				}

				@Override
				public void onFailure (int code, String msg)
				{
					dialog.dismiss();
					Log.e("---------------->","数据保存失败:"+msg);
					AlertUtil.showToast(getApplicationContext(), false, "数据保存失败:"+msg);
				}
			});
	}

	@Override
	public void onFileSelected (File file)
	{
		if(file.exists())
		{
			ExpantionInfo info = ExpantionTool.getExpantionInfo(this, file.getAbsolutePath());
			if(info == null)
			{
				AlertUtil.showToast(this, false, "无法读取信息:"+file.getAbsolutePath());
			}
			else
			{
				// A fresh entity drops everything from any earlier selection; size is the file
				// length in bytes.
				entity = new ExpantionEntity();
				entity.setName(info.getName());
				entity.setTitle(info.getTitle());
				entity.setDescribe(info.getDescribe());
				entity.setVersion(info.getVersion());
				entity.setSize(file.length());
				icon = info.getIcon();
				path = file.getAbsolutePath();
				// Filling the form means upload reads these values back unless the user edits
				// them.
				view.setInfo(info);
			}
		}
		else
		{
			AlertUtil.showToast(this, false, "文件不存在:"+file.getAbsolutePath());
		}
	}
	
}
