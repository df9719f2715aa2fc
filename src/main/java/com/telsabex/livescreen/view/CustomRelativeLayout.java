/*
 * Abstract RelativeLayout base that repeats the linear base's shorter-side screenW, construction
 * hook order and scaling helpers, and adds touch routing. dispatchTouchEvent sends the down event
 * to touchDown, moves past the touch slop to touchMove with per-event deltas, and the up event to
 * touchUp. The default hooks forward to normal dispatch, so subclasses override only the phases
 * they need.
 */
package com.telsabex.livescreen.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.telsabex.livescreen.utils.ScreenUtil;

public abstract class CustomRelativeLayout extends RelativeLayout implements
		View.OnClickListener {
	protected int screenW;
	/**
	 * Last raw touch position: the down point until dragging starts, then the position of the
	 * previous move event.
	 */
	private PointF down = new PointF();
	/**
	 * Becomes true once the finger has moved at least the touch slop from the down point in the
	 * current gesture.
	 */
	private boolean isMove;

	public CustomRelativeLayout(Context context) {
		super(context);
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		if (screenHeight <= screenWidth) {
			screenW = screenHeight;
		} else {
			screenW = screenWidth;
		}
		onCreate(context);
		initView(context);
		initValue(context);
		initListener(context);
	}

	protected void onCreate(Context context) {
	}

	protected abstract void initView(Context context);

	protected abstract void initValue(Context context);

	protected abstract void initListener(Context context);

	public int getPixel(float per) {
		int w = (int) (screenW * per);
		return w;
	}

	public int getPixelWith720(int pixelWith720) {
		int just = 720;
		int pix = pixelWith720;
		if (screenW != just)
			pix = (int) (pixelWith720 / (float) just * screenW);
		return pix;
	}

	public int getPixelWith1080(int pixelWith1080) {
		int just = 1080;
		int pix = pixelWith1080;
		if (screenW != just)
			pix = (int) (pixelWith1080 / (float) just * screenW);
		return pix;
	}

	public void finish() {
		Context context = getContext();
		Activity activity = (Activity) context;
		activity.finish();
	}

	/**
	 * Applies the same padding to all four sides.
	 */
	public void setPadding(int padding) {
		this.setPadding(padding, padding, padding, padding);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
		if (screenHeight <= screenWidth) {
			screenW = screenHeight;
		} else {
			screenW = screenWidth;
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = true;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down.x = ev.getRawX();
			down.y = ev.getRawY();
			isMove = false;
			handled = touchDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// While dragging, the delta is measured from the previous event and down is moved
			// forward to the current position.
			if (isMove) {
				float moveX = ev.getRawX() - down.x;
				float moveY = ev.getRawY() - down.y;

				down.x = ev.getRawX();
				down.y = ev.getRawY();

				handled = touchMove(ev, moveX, moveY);
			} else {
				// Until the slop is passed, moves go to normal dispatch, including the move that
				// crosses it, so the first touchMove delta is measured from the down point. E.g.
				// with slop 16 and down at x=100, a move to 110 is distance 10, a move to 120 sets
				// isMove, and a move to 125 gives moveX 25.
				PointF move = new PointF(ev.getRawX(), ev.getRawY());
				int distance = ScreenUtil.distance(down, move);
				if (distance >= ScreenUtil.getScaledTouchSlop(getContext())) {
					isMove = true;
				}
				handled = super.dispatchTouchEvent(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
			handled = touchUp(ev);
			break;
		// Cancel and other actions skip the hooks and go straight to normal dispatch.
		default:
			handled = super.dispatchTouchEvent(ev);
			break;
		}
		return handled;
	}

	/**
	 * The default hooks keep ordinary dispatch. An override that doesn't call super stops the
	 * children from receiving that phase.
	 */
	protected boolean touchDown(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	protected boolean touchMove(MotionEvent ev, float moveX, float moveY) {
		return super.dispatchTouchEvent(ev);
	}

	protected boolean touchUp(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

}
