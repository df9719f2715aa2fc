package com.telsabex.livescreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.FrameLayout;

/**
 * A FrameLayout padded by the shadow widths, with a shadow drawn in each padded strip. The shadow
 * is darkest next to the content and fades out towards the edge.
 */
public class ShadowLayout extends FrameLayout {
    private static final int SHADOW_COLOR = 0x55000000;
    private Paint paint = new Paint();
    private int left, top, right, bottom;

    public ShadowLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void setShadows(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        setPadding(left, top, right, bottom);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        drawShadow(canvas, 0, 0, left, h, left, 0, 0, 0);
        drawShadow(canvas, 0, 0, w, top, 0, top, 0, 0);
        drawShadow(canvas, w - right, 0, w, h, w - right, 0, w, 0);
        drawShadow(canvas, 0, h - bottom, w, h, 0, h - bottom, 0, h);
    }

    /**
     * Fills the strip with a gradient from SHADOW_COLOR at (x0, y0) to transparent at (x1, y1).
     */
    private void drawShadow(Canvas canvas, int l, int t, int r, int b, int x0, int y0, int x1, int y1) {
        if (r <= l || b <= t) {
            return;
        }
        paint.setShader(new LinearGradient(x0, y0, x1, y1, SHADOW_COLOR, 0, Shader.TileMode.CLAMP));
        canvas.drawRect(l, t, r, b, paint);
    }
}
