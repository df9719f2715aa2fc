package com.telsabex.livescreen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapUtil
{
	public static Bitmap rotate(Bitmap bm,float degrees)
	{
		Matrix m = new Matrix(); 
		m.postRotate(degrees);
        Bitmap bit = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        return bit;
	}

	public static Bitmap rotate(Context context,int res,float degrees)
	{
		 Bitmap bm =BitmapFactory.decodeResource(context.getResources(), res);
		 return rotate(bm, degrees);
	}
	
	/**
	 * 镜像bitmap
	 * @param bm
	 * @return
	 */
	public static Bitmap rotateX(Bitmap bm)
	{
		Matrix m = new Matrix(); 
		m.postScale(-1, 1);
        Bitmap bit = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        return bit;
	}

	/**
	 * 上下颠倒
	 * @param bm
	 * @return
	 */
	public static Bitmap rotateY(Bitmap bm)
	{
		Matrix m = new Matrix(); 
		m.postScale(1, -1);
        Bitmap bit = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        return bit;
	}
	
}
