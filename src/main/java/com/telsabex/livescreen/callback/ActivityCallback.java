package com.telsabex.livescreen.callback;

/**
 * Lifecycle hooks plus image-pick and back-key events passed to a listener.
 */
public interface ActivityCallback {
	public void onResume();
	public void onPause();
	public void onStart();
	public void onStop();
	public void onDestory();
	/**
	 * 图片选取后的回调
	 * @param imagePath 图片的绝对路径
	 */
	public void onImageSelected(String imagePath);
	/**
	 * 拦截back键
	 * @return 是否拦截back键
	 */
	public boolean onPressBack();
}
