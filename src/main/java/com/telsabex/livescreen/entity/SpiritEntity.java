/*
 * Resolves the four drawable resource ids of one sprite from a base name plus fixed suffixes, and
 * keeps the movement threshold passed in. The name lookups run once in the constructor, so later
 * code reads plain int fields.
 */
package com.telsabex.livescreen.entity;

import android.content.Context;
import android.content.res.Resources;

/**
 * 精灵的实体
 */
public class SpiritEntity {
	/**
	 * 普通状态下的图片资源id
	 */
	public int normalResId;
	/**
	 * 移动状态下图片资源id
	 */
	public int moveResId;
	/**
	 * 提示状态下图片资源id
	 */
	public int surpriseResId;
	/**
	 * 疑问状态下图片资源id
	 */
	public int questionResId;
	/**
	 * 移动时候还原的判断条件
	 */
	public int moveCheck;
	
	/**
	 * @param context context 用于获得资源
	 * @param name   资源的名称（该名称是精灵的名称即：thunder，那么它的图标就是：thunder，移动图标：thunder_move，疑问：thunder_question，提醒：thunder_surprise）
	 * @param moveCheck  移动时候的判定的静止或移动的判断标志
	 */
	public SpiritEntity(Context context, String name, int moveCheck){
		Resources res = context.getResources();
		// getIdentifier returns 0 when the package has no drawable of that name, so an id of 0 in
		// any of these fields means that image is missing.
		normalResId = res.getIdentifier(name, "drawable", context.getPackageName());
		moveResId = res.getIdentifier(name + "_move", "drawable", context.getPackageName());
		surpriseResId = res.getIdentifier(name + "_surprise", "drawable", context.getPackageName());
		questionResId = res.getIdentifier(name + "_question", "drawable", context.getPackageName());
		this.moveCheck = moveCheck;
	}
}
