/*
 * Shows a loading indicator made of three coloured circles stacked at the centre, with a
 * single-line message below them. startAnim runs a repeating, reversing animation whose updates
 * spin each circle around its Y axis at a different rate and slide the two smaller circles
 * horizontally in opposite directions. At each repeat the reversing flag flips and a 600 ms
 * animation swaps the scales of circle2 and circle3, so one grows while the other shrinks.
 * stopAnim cancels the main animation, and setMessage replaces the text.
 */
package com.telsabex.livescreen.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsabex.livescreen.utils.AnimatorUtil;
import com.telsabex.livescreen.utils.DensityUtils;
import com.telsabex.livescreen.utils.DrawableUtil;
import com.telsabex.livescreen.utils.ScreenUtil;

public class ProgressDialogView extends RelativeLayout {
    /**
     * Only circle1 gets an id, because the message is positioned below it.
     */
    private static final int ID_CIRCLE = 1010;
    private final int[] colors = { 0x77498af4, 0x7717a864, 0x77ffce43 };
    private int dialogW;
    private View circle1, circle2, circle3;
    /**
     * Starts as a dp value and is replaced by its pixel size in initView.
     */
    private int circleSize = 40;
    /**
     * Flipped at each repeat of the main animation; picks which way the scale animation runs.
     */
    private boolean reversing = false;
    private ValueAnimator anim;

    private TextView tvMessage;
    /**
     * Horizontal start offsets of circle2 and circle3 from the centre; offSetX2 mirrors offSetX1
     * on the other side.
     */
    private int offSetX1;
    private int offSetX2;

    public ProgressDialogView(Context context) {
        super(context);
        initView(context);
        initValue();
    }

    private void initView(Context context) {
        dialogW = DensityUtils.getDialogW(context);
        setBackgroundColor(Color.TRANSPARENT);

        // With a density of 2, 40 dp becomes 80 px, and the two smaller circles get (int)(80 /
        // 1.5) = 53 px.
        circleSize = DensityUtils.dip2px(context, circleSize);

        circle1 = new View(context);
        circle1.setBackgroundDrawable(DrawableUtil.getCircleDrawable(colors[0]));
        circle1.setId(ID_CIRCLE);
        LayoutParams params = new LayoutParams(circleSize, circleSize);
        params.addRule(CENTER_IN_PARENT, TRUE);
        addView(circle1, params);

        circle2 = new View(context);
        circle2.setBackgroundDrawable(DrawableUtil.getCircleDrawable(colors[1]));
        params = new LayoutParams((int) (circleSize / 1.5), (int) (circleSize / 1.5));
        params.addRule(CENTER_IN_PARENT, TRUE);
        addView(circle2, params);

        circle3 = new View(context);
        circle3.setBackgroundDrawable(DrawableUtil.getCircleDrawable(colors[2]));
        params = new LayoutParams((int) (circleSize / 1.5), (int) (circleSize / 1.5));
        params.addRule(CENTER_IN_PARENT, TRUE);
        addView(circle3, params);

        tvMessage = new TextView(context);
        tvMessage.setText("Message...");
        tvMessage.setTextSize(16);
        tvMessage.setTextColor(Color.WHITE);
        tvMessage.setSingleLine();
        tvMessage.setGravity(Gravity.CENTER_VERTICAL);
        tvMessage.setIncludeFontPadding(false);
        tvMessage.setGravity(Gravity.CENTER);
        // The message spans the dialog width from DensityUtils.getDialogW and sits one circle size
        // below the big circle.
        params = new LayoutParams(dialogW, -2);
        params.topMargin = circleSize;
        params.addRule(BELOW, ID_CIRCLE);
        params.addRule(CENTER_HORIZONTAL, TRUE);
        addView(tvMessage, params);
    }

    private void initValue() {
        offSetX1 = ScreenUtil.getPixelWith1080(getContext(), 100);
        offSetX2 = -offSetX1;

        // circle3 starts at 0.4 and circle2 at 1.0, matching the first scale animation after the
        // first flip of reversing.
        circle3.setScaleX(0.4f);
        circle3.setScaleY(0.4f);
    }

    public void startAnim() {
        anim = AnimatorUtil.getAnim(0,1,2000,0,new AnimatorUtil.AnimatorCallback() {
            public void onUpdate(float value) {
                circle1.setRotationY(value * 180);
                // x is the offset, minus 200 times value, plus the centring term: if offSetX1 were
                // 100, circle2 would move from 100 px right of centre to 100 px left as value goes
                // from 0 to 1, and circle3 the opposite way, so the two cross.
                circle2.setX(ProgressDialogView.this.offSetX1 + (-200 * value) + getWidth() / 2 - circle2.getWidth() / 2);
                circle3.setX(ProgressDialogView.this.offSetX2 + 200 * value + getWidth() / 2 - circle3.getWidth() / 2);
                circle2.setRotationY(value * 360);
                circle3.setRotationY(value * 450);
            }
        });
        // Repeats without end and runs backwards every other cycle, so the circles slide back and
        // forth until stopAnim.
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                reversing = !reversing;
                AnimatorUtil.doAnim(0, 1, 600, 0, new AnimatorUtil.AnimatorCallback() {
                    @Override
                    public void onUpdate(float value) {
                        // First repeat (reversing now true) takes circle3 from 0.4 to 0.8 and
                        // circle2 from 1.0 to 0.6; the next takes them back from 0.8 to 0.4 and
                        // 0.6 to 1.0, so each run starts where the last ended.
                        if (!reversing) {
                            float scale1 = 0.8f - (value * 0.4f);
                            float scale2 = 0.6f + (value * 0.4f);
                            circle3.setScaleX(scale1);
                            circle3.setScaleY(scale1);
                            circle2.setScaleX(scale2);
                            circle2.setScaleY(scale2);
                        } else {
                            float scale1 = 0.4f + (value * 0.4f);
                            float scale2 = 1.0f - (value * 0.4f);
                            circle3.setScaleX(scale1);
                            circle3.setScaleY(scale1);
                            circle2.setScaleX(scale2);
                            circle2.setScaleY(scale2);
                        }
                    }
                });
            }
        });
        anim.start();
    }

    public void stopAnim() {
        // Safe to call before startAnim; anim is null until then.
        if(anim != null){
            // reversing is not reset here, so a later startAnim carries on from its current value.
            anim.cancel();
        }
    }

    public void setMessage(String msg){
        tvMessage.setText(msg);
    }
}
