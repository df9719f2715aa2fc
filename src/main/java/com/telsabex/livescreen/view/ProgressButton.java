/*
 * Draws a pill-shaped button itself: a border ring, a fill, a progress bar cut from a cached
 * full-width bitmap, and a shade while pressed, with the button text on top. paint and rect are
 * shared by every drawing step, including the Drawable used to build the bar bitmap. The colour
 * setters clear progressBitmap so that onDraw renders it again, while setProgress triggers a new
 * partial slice in bitmap. onTouchEvent handles touches itself and fires performClick only when
 * the finger lifts without moving past the touch slop.
 */
package com.telsabex.livescreen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;

import com.telsabex.livescreen.utils.ScreenUtil;

public class ProgressButton extends Button{

	private int border = 1;
	
	/**
	 * -1 means not set yet; onDraw then uses half the height, giving fully round ends.
	 */
	private int radius = -1;

	private int borderColor = Color.DKGRAY;

	private int bgColor = Color.WHITE;
	
	private float progress;
	
	/**
	 * 按下的颜色
	 */
	private int coverColor = 0x22000000;
	
	private Paint paint = new Paint();

	private RectF rect = new RectF();

	/**
	 * 进度条颜色
	 */
	private int progressColor = bgColor;

	/**
	 * The visible part of the bar: the left progress fraction of progressBitmap.
	 */
	private Bitmap bitmap;

	/**
	 * Cached full-width bar at the measured size, rebuilt in initProgressBitmap when null or the
	 * size changes.
	 */
	private Bitmap progressBitmap;

	private boolean clicked;

	/**
	 * The progress value before the latest setProgress; onDraw compares it with progress to decide
	 * whether to cut a new slice.
	 */
	private float lastProgress;

	private PointF down = new PointF();

	private boolean isMove;
	
	public ProgressButton(Context context) {
		this(context, null);
	}
	public ProgressButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setGravity(Gravity.CENTER);
		int padding = getDip(10);
		setPadding(padding, padding, padding, padding);
		// Makes the bar use the default border colour.
		setProgressColor(borderColor);
		setBorderByDip(1);
	}

	public void setBorder(int border) {
		this.border = border;
		invalidate();
	}
	
	/**
	 * 默认byDip
	 * @param border
	 */
	public void setBorderByDip(int border) {
		this.border = getDip(border);
		invalidate();
	}

	private int getDip(int dp) {
		// The result is truncated: 10 dp at a density of 1.5 gives 15 px, and 1 dp at 0.75 gives
		// 0.
		Resources r = getContext().getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
		return (int) px;
	}
	

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops parents from taking the gesture, so a drag inside a scrolling parent still
			// reaches the MOVE and UP cases here.
			getParent().requestDisallowInterceptTouchEvent(true);
			down.x = event.getX();
			down.y = event.getY();
			isMove = false;
			clicked = true;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the finger moves farther than the scaled touch slop from the down point, the
			// press is cancelled for the rest of the gesture and the shade is removed.
			if(!isMove && ScreenUtil.distance(down, new PointF(event.getX(), event.getY())) > ScreenUtil.getScaledTouchSlop(getContext())){
				isMove = true;
				clicked = false;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Clicks only if no move past the slop happened since ACTION_DOWN.
			if(clicked){
				performClick();
			}
			invalidate();
			clicked = false;
			break;
		}
		// Returning true for every event keeps the whole gesture coming to this view.
		return true;
	}

	public void setBorderColor(int color) {
		this.borderColor = color;
		// The bar also switches to the border colour.
		this.progressColor = this.borderColor;
		progressBitmap = null;
		invalidate();
	}
	public void setColor() {
	}
	public void setBgColor(int normalColor) {
		this.bgColor = normalColor;
		// The bar also switches to this colour.
		this.progressColor = bgColor;
		progressBitmap = null;
		invalidate();
	}
	
	public void setRadius(int radius) {
		// Applies on the next draw, since no invalidate is called here.
		this.radius = radius;
	}

	public void setProgress(float f) {
		lastProgress = this.progress;
		this.progress = f;
		
		// At zero progress the whole fill takes the bar colour; once progress is set, the fill
		// turns white so the bar stands out against it.
		if(progress != 0) {
			bgColor = Color.WHITE;
		} else {
			bgColor = progressColor;
		}
		invalidate();
	}
	
	public void setProgress(long progress, long totleProgress) {
		lastProgress = this.progress;
		// The ratio is computed in float: 30 of 120 gives 0.25, and a total of 0 gives an infinite
		// or NaN fraction.
		setProgress(((float) progress) / totleProgress);
	}

	public void setProgressColor(int color) {
		this.progressColor = color;
		progressBitmap = null;
		invalidate();
	}
	
	private void initProgressBitmap(int w, int h) {
		// Compares against the measured size, not the w and h arguments.
		if(progressBitmap == null || progressBitmap.getWidth() != getMeasuredWidth()
				|| progressBitmap.getHeight() != getMeasuredHeight()) {
			Drawable d = new Drawable() {
				
				@Override
				public void setColorFilter(ColorFilter colorFilter) {
				}
				
				@Override
				public void setAlpha(int alpha) {
				}
				
				@Override
				public int getOpacity() {
					return PixelFormat.UNKNOWN;
				}
				
				@Override
				public void draw(Canvas canvas) {
					paint.setAntiAlias(true);
					paint.setColor(progressColor);
					rect.top = 0;
					rect.left = 0;
					rect.bottom = canvas.getHeight();
					rect.right = canvas.getWidth();
					// Corner radius is half the measured height, whatever the radius field holds.
					canvas.drawRoundRect(rect, getMeasuredHeight() / 2, getMeasuredHeight() / 2, paint);
				}
			};
			
			progressBitmap = convertDrawable2BitmapByCanvas(d);
		}
	}
	
	private Bitmap convertDrawable2BitmapByCanvas(Drawable drawable) {
		// The Drawable above reports PixelFormat.UNKNOWN, so ARGB_8888 is chosen and the rounded
		// corners stay transparent.
		Bitmap bitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
		drawable.draw(canvas);
		return bitmap;
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		
		if(radius == -1) {
			// Set only once; later draws keep this value unless setRadius changes it.
			radius = canvas.getHeight() / 2;
		}
		
		paint.setAntiAlias(true);
		paint.setColor(borderColor);
		rect.top = 0;
		rect.left = 0;
		rect.bottom = canvas.getHeight();
		rect.right = canvas.getWidth();
		// Drawing the full shape in borderColor and then the inset shape in bgColor over it leaves
		// a ring border pixels wide.
		canvas.drawRoundRect(rect, radius, radius, paint);

		paint.setColor(bgColor);
		rect.top = border;
		rect.left = border;
		rect.bottom = canvas.getHeight() - border;
		rect.right = canvas.getWidth() - border;
		canvas.drawRoundRect(rect, radius, radius, paint);
		
		initProgressBitmap(canvas.getWidth(), canvas.getHeight());
		
		// The slice is rebuilt on each draw while lastProgress differs from progress.
		if(lastProgress != progress) {
			// progress 变化时创建，减少创建
			if(bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			// Truncated width of the slice: a 300 px bar at progress 0.25 gives 75 px; a result of
			// 0 leaves the old slice recycled, so no bar is drawn.
			int w = (int) (progressBitmap.getWidth() * progress);
			if(w != 0) {
				bitmap = Bitmap.createBitmap(progressBitmap, 0, 0, (int) (progressBitmap.getWidth() * progress), progressBitmap.getHeight());
			}
		}
		if(bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, 0, 0, paint);
		}
		
		if(clicked) {
			paint.setColor(coverColor);
			rect.top = 0;
			rect.left = 0;
			rect.bottom = canvas.getHeight();
			rect.right = canvas.getWidth();
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
		
		// Runs last so the button text is drawn above the fill, bar and shade.
		super.onDraw(canvas);
	}

}
