/*
 * A round floating button added to an activity's content view, anchored to the bottom-right corner
 * with margins. A touch is a click unless the finger moves farther than the touch slop. Past the
 * slop it becomes a drag that moves the button by changing its margins. On release the button
 * animates back to the margins given to show. The down point and the margins are shared state
 * between the touch handler and the return animation.
 */
package com.telsabex.livescreen.view;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telsabex.livescreen.R;
import com.telsabex.livescreen.utils.AnimatorUtil;
import com.telsabex.livescreen.utils.DensityUtils;
import com.telsabex.livescreen.utils.DrawableUtil;
import com.telsabex.livescreen.utils.ScreenUtil;

public class FloatButtonView extends ImageView {
	private PointF down = new PointF();
	private boolean isMove;
	private Activity act;
	private int size;
	/**
	 * These layout params are added with the view in show and are changed in place while dragging
	 * and animating. Both kinds of update then reapply them with setLayoutParams.
	 */
	private FrameLayout.LayoutParams params;
	/**
	 * right and bottom are the home margins passed to show, and the button returns to them after a
	 * drag.
	 */
	private int right;
	private int bottom;

	public FloatButtonView(Activity act) {
		super(act);
		this.act = act;
		setImageResource(R.drawable.icon);
		size = DensityUtils.dip2px(act, 50);
		params = new FrameLayout.LayoutParams(size, size);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		setPadding(size / 4, size / 4, size / 4, size / 4);
	}

	public FloatButtonView setCircleColor(int color) {
		Drawable d = DrawableUtil.getCircleDrawable(color);
		setBackgroundDrawable(d);
		return this;
	}

	/**
	 * Overrides the top-left gravity set in the constructor, so the margins count from the right
	 * and bottom edges. The button must be shown before any drag, because the drag and the return
	 * animation both work from these margins.
	 */
	public FloatButtonView show(int right, int bottom) {
		params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		this.right = right;
		this.bottom = bottom;
		params.rightMargin = right;
		params.bottomMargin = bottom;
		act.addContentView(this, params);
		return this;
	}

	public FloatButtonView setListener(View.OnClickListener listener) {
		setOnClickListener(listener);
		return this;
	}

	public FloatButtonView setImage(int res) {
		setImageResource(res);
		return this;
	}

	public int getSize() {
		return size;
	}

	/**
	 * Returns true for every event, so this view takes the whole gesture. A click only fires
	 * through the performClick call below.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isMove = false;
			down.x = event.getRawX();
			down.y = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			if (isMove) {
				resetLocation();
			} else {
				performClick();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isMove) {
				float moveX = event.getRawX();
				float moveY = event.getRawY();
				// down is reset after each move, so these are deltas since the last move event.
				// Because the button is anchored bottom-right, moving the finger 30 px right
				// lowers rightMargin by 30.
				int disX = (int) (moveX - down.x);
				int disY = (int) (moveY - down.y);
				params.rightMargin = params.rightMargin - disX;
				params.bottomMargin = params.bottomMargin - disY;
				setLayoutParams(params);

				down.x = event.getRawX();
				down.y = event.getRawY();
			} else if (ScreenUtil.distance(down,
					new PointF(event.getRawX(), event.getRawY())) > ScreenUtil
					.getScaledTouchSlop(act))//只有移动大于一定距离才让他动
			{
				isMove = true;
			}

			break;
		}
		return true;
	}

	/**
	 * Moves linearly from the margins at release to the home margins over 300 ms. For example,
	 * with lastX = 100 and right = 20, disX is -80, so at value 0.5 the rightMargin is 60.
	 */
	private void resetLocation() {

		final int disX = right - params.rightMargin;
		final int disY = bottom - params.bottomMargin;
		final int lastX = params.rightMargin;
		final int lastY = params.bottomMargin;
		AnimatorUtil.doAnim(0, 1, 300, 0, new AnimatorUtil.AnimatorCallback() {

			@Override
			public void onUpdate(float value) {
				params.rightMargin = (int) (disX * value + lastX);
				params.bottomMargin = (int) (disY * value + lastY);
				setLayoutParams(params);
			}
		});
	}

}
