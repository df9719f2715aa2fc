package com.telsabex.livescreen.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.telsabex.livescreen.view.SelectFileDialogView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class DialogUtil
{
	public static void openFileSelectDialog(Context context,SelectFileDialogView.OnFileSelectedListener l)
	{
		Dialog dialog;
		AlertDialog.Builder b;
	    b=new AlertDialog.Builder(context);
	    dialog=b.create();
	    SelectFileDialogView v=new SelectFileDialogView(dialog, context);
	    v.setOnFileSelectedListener(l);
	    dialog.show();
	    dialog.setContentView(v);
	}
	public static Dialog openDialog(Context context,View v)
	{
		Dialog dialog;
		AlertDialog.Builder b;
	    b=new AlertDialog.Builder(context);
	    dialog=b.create();
	    dialog.show();
	    dialog.setContentView(v);
	    return dialog;
	}
	public static Dialog openDialog(Context context,Class<? extends View> viewClass,String text)
	{
		Dialog dialog;
		AlertDialog.Builder b;
	    b=new AlertDialog.Builder(context);
	    dialog=b.create();
	    dialog.show();
	    View view=null;
	    try
		{
			Constructor<? extends View> cons=viewClass.getConstructor(Context.class,Dialog.class);
			view=cons.newInstance(context,dialog);
			Method method=viewClass.getMethod("setMessage", String.class);
			method.invoke(view, text);
		} catch (Exception e)
		{
			dialog.dismiss();
			return null;
		}
	    dialog.setContentView(view);
	    return dialog;
	}
	public static Dialog openDialog(Context context,Class<? extends View> viewClass)
	{
		Dialog dialog;
		AlertDialog.Builder b;
	    b=new AlertDialog.Builder(context);
	    dialog=b.create();
	    dialog.show();
	    View view=null;
	    try
		{
			Constructor<? extends View> cons=viewClass.getConstructor(Context.class,Dialog.class);
			view=cons.newInstance(context,dialog);
			viewClass.getMethod("setMessage", String.class);
		} catch (Exception e)
		{
			dialog.dismiss();
			return null;
		}
	    dialog.setContentView(view);
	    return dialog;
	}
}
