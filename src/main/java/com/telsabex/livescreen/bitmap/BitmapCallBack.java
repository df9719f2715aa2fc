/*
 * Defines optional hooks for loading a network bitmap; each method does nothing, so subclasses
 * override only what they need.
 */
package com.telsabex.livescreen.bitmap;

import android.graphics.Bitmap;

/**
 * 类描述：get网络图片的回调接口
 */
public abstract class BitmapCallBack {

    public void onPreLoad() {
    }

    public void onSuccess(Bitmap bitmap) {
    }

    public void onFailure(Exception e) {
    }

    public void onFinish() {
    }

    public void onDoHttp() {
    }
    
}
