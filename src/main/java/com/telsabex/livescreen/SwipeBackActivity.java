/*
 * Base activity that lets the user drag the screen right to close it. setContentView wraps the
 * given view in a ShadowLayout that carries a left shadow and a hidden red tip view.
 * dispatchTouchEvent watches each gesture and moves that layer with the finger once a rightward
 * horizontal drag passes the touch slop; on release it either finishes or animates back. SwipeMode
 * sets whether drags may start anywhere, only at the left edge, or never. Subclasses get the
 * onSwipe and startSwipe hooks. setBackgroundColor and addContentView need setContentView to have
 * run.
 */
package com.telsabex.livescreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.telsabex.livescreen.utils.AnimatorUtil;
import com.telsabex.livescreen.utils.DensityUtils;
import com.telsabex.livescreen.utils.ScreenUtil;
import com.telsabex.livescreen.utils.SystemTool;
import com.telsabex.livescreen.view.ShadowLayout;

public class SwipeBackActivity extends Activity {
    public enum SwipeMode {
        EDGE, FULL_SCREEN, NONE
    }

    /**
     * Last touch point; during a swipe its x is advanced on each move, so the drag adds up
     * per-move deltas.
     */
    private PointF down = new PointF();
    private boolean isSwipRight;
    private long downMillis;
    private boolean isMove;
    private View finishTip;
    private ShadowLayout shadow;
    private int shadowWidth;
    /**
     * True when the current gesture began within the leftmost twentieth of the screen.
     */
    private boolean edgeFlag;
    private View contentView;
    /**
     * Layer x during a swipe; it rests at minus shadowWidth and is clamped to no less.
     */
    private float offsetX;
    private SwipeMode mode = SwipeMode.FULL_SCREEN;
    protected int screenW;
    protected FrameLayout rootView;
    protected int screenH;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.alpha_trans_from_right, R.anim.alpha_fade);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        View view = View.inflate(this, layoutResID, null);
        setContentView(view);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#setContentView(android.view.View)
     */
    @Override
    @SuppressLint("InlinedApi")
    public void setContentView(View view) {
        contentView = view;
        shadowWidth = DensityUtils.dip2px(this, 10);
        screenW = DensityUtils.getScreenW(this);
        screenH = DensityUtils.getScreenH(this);
        shadow = new ShadowLayout(this);
        shadow.setShadows(shadowWidth, 0, 0, 0);
        // The layer is one shadow strip wider than the screen and is pushed right by that strip,
        // which leaves room for the shadow on its left.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenW + shadowWidth, screenH);
        params.leftMargin = shadowWidth;
        shadow.addView(contentView);
        finishTip = new View(this);
        finishTip.setBackgroundColor(Color.RED);
        finishTip.setAlpha(0.4f);
        finishTip.setVisibility(View.GONE);
        FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        shadow.addView(finishTip, tipParams);
        super.setContentView(shadow, params);
        // The layer starts two shadow widths left of the window edge; the first swipe frame moves
        // it to offsetX.
        shadow.setX(shadowWidth * -2);
        offsetX = -shadowWidth;
        if (SystemTool.getSDKVersion() >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // 设置root view与状态栏之间的间距
            contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop()
                    + DensityUtils.dip2px(this, 23.0f), contentView.getPaddingRight(),
                    contentView.getPaddingBottom());
        }
        rootView = (FrameLayout) findViewById(android.R.id.content);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        // Extra views go into the layer so they move with the swipe; this needs setContentView to
        // have created the layer.
        shadow.addView(view, params);
    }

    public void setSwipeMode(SwipeMode mode) {
        this.mode = mode;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handle = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down.x = ev.getX();
                down.y = ev.getY();
                // Edge zone example: a 1080px-wide screen gives 1080 / 20 = 54px.
                if (down.x < screenW / 20) {
                    edgeFlag = true;
                } else {
                    edgeFlag = false;
                }
                downMillis = System.currentTimeMillis();
                isSwipRight = false;
                isMove = false;
                // In edge mode, a down at the edge is consumed here and never reaches the
                // children.
                if (mode == SwipeMode.EDGE && edgeFlag) {
                    return handle;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == SwipeMode.NONE || (mode == SwipeMode.EDGE && !edgeFlag)) {
                    break;
                }
                float moveX = ev.getX();
                if (isMove) {
                    if (isSwipRight) {
                        // Each move adds only the x change since the previous move, because down.x
                        // is updated below.
                        offsetX += moveX - down.x;
                        if (offsetX < -shadowWidth) {
                            offsetX = -shadowWidth;
                        }
                        onSwipe(offsetX);
                        shadow.setX(offsetX);
                        if (offsetX >= screenW / 4) {
                            // Past a quarter of the width the layer fades: with screenW 1080, an
                            // offsetX of 540 gives 270 / 540 = 0.5.
                            float alpha = (float) ((screenW / 4 + 0.0) / offsetX);
                            shadow.setAlpha(alpha);
                        } else {
                            shadow.setAlpha(1.0f);
                        }
                        down.x = ev.getX();
                        // Children get a cancel instead of the move, so they drop the gesture
                        // while the screen is dragged.
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                } else {
                    // Direction is decided once, when the finger first leaves the touch slop. A
                    // swipe starts only if the finger moves right and at least as far sideways as
                    // vertically.
                    if (ScreenUtil.distance(down, new PointF(moveX, ev.getY())) >= ScreenUtil
                            .getScaledTouchSlop(this)) {
                        isMove = true;
                        if (moveX - down.x > 0
                                && Math.abs(down.x - moveX) >= Math.abs(down.y - ev.getY())) {
                            isSwipRight = true;
                            startSwipe();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if ((mode == SwipeMode.EDGE && !edgeFlag) || !isMove) {
                    break;
                }
                long upMillis = System.currentTimeMillis();
                // A rightward swipe released within 300ms finishes at once. Otherwise the screen
                // finishes only if it faded past the quarter mark, and slides back if not.
                if (upMillis - downMillis < 300 && isSwipRight) {
                    finish();
                } else {
                    if (shadow.getAlpha() < 1.0f) {
                        finish();
                    } else {
                        doAnim();
                    }
                    // Reset after doAnim because the animation reads offsetX as its start value.
                    offsetX = -shadowWidth;
                }
                break;
            default:
                break;
        }
        handle = super.dispatchTouchEvent(ev);
        return handle;
    }

    /**
     * Hook called with the layer offset on every drag move and every animation frame.
     */
    protected void onSwipe(float offsetX) {
    }

    /**
     * Hook called once, when a gesture is first judged a rightward swipe.
     */
    protected void startSwipe() {

    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#finish()
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.alpha_show, R.anim.alpha_trans_to_right);
    }

    private void doAnim() {
        float end = -shadowWidth;
        // Animates from the current offset back to the rest offset, fading and also shrinking the
        // layer while it is beyond the quarter mark.
        AnimatorUtil.doAnim(offsetX, end, new AnimatorUtil.AnimatorCallback() {

            @Override
            public void onUpdate(float value) {
                onSwipe(value);
                shadow.setX(value);
                if (value >= screenW / 4) {
                    float alpha = (float) ((screenW / 4 + 0.0) / value);
                    shadow.setAlpha(alpha);
                    shadow.setScaleX(alpha);
                    shadow.setScaleY(alpha);
                } else {
                    shadow.setScaleX(1);
                    shadow.setScaleY(1);
                    shadow.setAlpha(1);
                }
            }
        });
    }

    public void setBackgroundColor(int color) {
        if (shadow == null) {
            throw new RuntimeException("setBackgroundColor should be called after setContentView");
        }
        shadow.setBackgroundColor(color);
    }
}
