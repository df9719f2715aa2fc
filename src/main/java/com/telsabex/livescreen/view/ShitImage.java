/*
 * Shows one draggable image as its own window over other apps and removes it when it is dropped in
 * a zone at the bottom center of the screen. The constructor sizes and styles the window from
 * stored preferences, showAtPosition adds it, and dispatchTouchEvent moves it by rewriting the
 * layout params. During a drag it reports to the SpiritImage passed in, and after a drop inside
 * the zone removeShit takes the window away and notifies the listener. showAtPosition has to run
 * before any touch handling or removal, since both act on an added window.
 */
package com.telsabex.livescreen.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telsabex.livescreen.R;
import com.telsabex.livescreen.utils.DensityUtils;
import com.telsabex.livescreen.utils.PreferenceHelper;
import com.telsabex.livescreen.utils.ScreenUtil;

public class ShitImage extends ImageView {
	private PointF down = new PointF();
	private WindowManager wm;
	private WindowManager.LayoutParams params;
	private int screenW;
	private int screenH;
	private boolean remove;
	private OnShitRemovedListener listener;
	private int size;
	private boolean isMove;
	private SpiritImage bug;

	public ShitImage(Context context, SpiritImage bug) {
		super(context);
		this.bug = bug;
		final int padding = DensityUtils.dip2px(context, 2);
		wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenW = getResources().getDisplayMetrics().widthPixels;
		screenH = getResources().getDisplayMetrics().heightPixels;
		// Size is a fraction of the shorter screen side: a 1080x1920 screen with bugSize 15 gives
		// size 72, and the window is size/2, which is 36 px square.
		int minSide = screenW < screenH ? screenW : screenH;
		float bugSize = PreferenceHelper.readFloat(context, "config", "bugSize", 15f);
		size = (int) (minSide / bugSize);
		int alpha = PreferenceHelper.readInt(getContext(), "config", "alpha", 100);
		params = new WindowManager.LayoutParams(size/2, size/2,
				WindowManager.LayoutParams.TYPE_TOAST, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.RGBA_8888);
		// The alpha preference is a percentage: 100 gives 1.0 and 50 gives 0.5.
		params.alpha = 0.01f * alpha;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		setImageResource(R.drawable.shit);
		setPadding(padding, padding, padding, padding);
	}

	public void showAtPosition(int x, int y) {
		params.x = x;
		params.y = y;
		wm.addView(this, params);
	}

	public void setOnShitRemovedListener(OnShitRemovedListener listener) {
		this.listener = listener;
	}

	public void removeShit() {
		wm.removeView(this);
		if (listener != null) {
			listener.onRemoved(ShitImage.this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Screen size is re-read on each press, so the removal zone follows the current
			// display metrics.
			screenW = getResources().getDisplayMetrics().widthPixels;
			screenH = getResources().getDisplayMetrics().heightPixels;
			down.x = event.getRawX();
			down.y = event.getRawY();
			isMove = false;
			bug.showTrash();
			remove = false;
			break;
		case MotionEvent.ACTION_UP:
			bug.hideTrash();
			if (remove) {
				removeShit();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			bug.hideTrash();
			break;
		case MotionEvent.ACTION_MOVE:
			// Until the finger passes the touch slop from the press point, the window stays put.
			// Once isMove is set it stays true until the next press.
			if (!isMove) {
				PointF current = new PointF(event.getRawX(), event
						.getRawY());
				int dis = ScreenUtil.distance(down, current);
				if (dis > ScreenUtil.getScaledTouchSlop(getContext())) {
					isMove = true;
				}
			} else {
				int x = ((int) event.getRawX() - size);
				int y = ((int) event.getRawY() - 2 * size);
				// With 1080x1920 and size 72, the zone is x from 469 to 611 and y above 1632.
				// Inside it, remove is set so that release deletes the window.
				if (x > screenW / 2 - size
						&& x < screenW / 2 + size
						&& y > screenH - 4 * size) {
					remove = true;
					bug.prepareToClear();
				} else {
					remove = false;
					bug.cancelClear();
				}
				params.x = x;
				params.y = y;
				wm.updateViewLayout(ShitImage.this, params);
			}
			break;
		default:
			break;
		}
		// Returning true for every action keeps the move and up events coming to this view.
		return true;
	}

	public interface OnShitRemovedListener {
		void onRemoved(ShitImage shit);
	}
}
