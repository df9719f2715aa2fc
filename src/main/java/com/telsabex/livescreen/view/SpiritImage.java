/*
 * A floating sprite is added to the WindowManager and wanders the screen on random straight paths.
 * The constructor sizes and places the overlay from stored preferences and calls startMove(0).
 * Each startMove picks a random path, duration and state with getParams, builds a ValueAnimator
 * that moves params.x/y, and arms runTimer, whose message makes the handler start the animator.
 * When a run ends, the next one is chained, as long as doAnim, the flag shared by the touch
 * handling, animator callbacks and public controls, is still true. Touches pause the wandering,
 * drag the overlay, or show the question image before restarting, and ShitImage overlays are
 * tracked in shitList.
 */
package com.telsabex.livescreen.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.telsabex.livescreen.R;
import com.telsabex.livescreen.entity.SpiritEntity;
import com.telsabex.livescreen.utils.DensityUtils;
import com.telsabex.livescreen.utils.PreferenceHelper;
import com.telsabex.livescreen.utils.ScreenUtil;
import com.telsabex.livescreen.utils.SystemTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SpiritImage extends ImageView implements ShitImage.OnShitRemovedListener{
	private static final int WHAT_START_MOVE=2;
	private static final int WHAT_LONG_CLICK=1;
	//状态
	private static final int STATE_NORMAL=0;//正常
	private static final int STATE_SUSPICION=1;//怀疑
	private static final int STATE_EXCLAMATION=2;//惊讶
	private static final int STATE_SHIT=4;//便便
	private static final int STATE_SLEEP=5;//睡觉
	private static final int STATE_ANGRY=6;//生气
	private static final int STATE_SCARED=7;//吓到
	
	private boolean doAnim=true;
	private ValueAnimator anim;
	private WindowManager wm;
	private LayoutParams params;
	private int size;
	private int rawX,rawY;
	private int targetX,targetY;
	private float angle=90;
	private int state;
	private long time=2000;
	private long delay=0;
	private SpiritEntity entity;
	private int moveControl;
	private boolean moveFlag;
	private int screenW;
	//trash
	private ImageView trash;
	private LayoutParams trashParams;
	private int trashSize;
	//handler
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			//长按振动
			if(msg.what==WHAT_LONG_CLICK){
				isLongClick=true;
				longClick();
			}
			//点击结束
			else if(msg.what==WHAT_START_MOVE){
				startMove(100);
			}
			//启动动画
			else if(doAnim){
				anim.start();
			}
		}	
	};
	
	private List<ShitImage> shitList = new ArrayList<>();
	//event
	private boolean isLongClick;
	private boolean isMove;	
	private PointF downPoint=new PointF();
	private Timer clickTimer;
	private Timer longClickTimer;
	private Timer runTimer;

	public SpiritImage(Context context) {
		super(context);
		entity=new SpiritEntity(context, "pic", 4);	
		int w=context.getResources().getDisplayMetrics().widthPixels;
		int h=context.getResources().getDisplayMetrics().heightPixels;
		// Uses the smaller dimension, so sizes come out the same in either orientation.
		screenW= (w<h)?w:h;
		float scale=PreferenceHelper.readFloat(context,"config", "bugSize", 15);
		// With a 1080-pixel short side and the default scale of 15, the sprite is 72 pixels
		// square.
		size=(int) (screenW/scale);
		// Integer division first: 1080/15*4 is 72*4, which gives 288.
		trashSize=screenW/15*4;
		int pad=DensityUtils.dip2px(context, 5);
		wm=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		boolean notTouchable = PreferenceHelper.readBoolean(context,"config", "notTouchable");
		if(notTouchable){
			params=new LayoutParams(size, size,LayoutParams.TYPE_TOAST,LayoutParams.FLAG_LAYOUT_NO_LIMITS
					|LayoutParams.FLAG_NOT_TOUCHABLE|LayoutParams.FLAG_NOT_FOCUSABLE,PixelFormat.RGBA_8888);
		}else{
			params=new LayoutParams(size, size,LayoutParams.TYPE_TOAST,LayoutParams.FLAG_LAYOUT_NO_LIMITS
					|LayoutParams.FLAG_NOT_FOCUSABLE,PixelFormat.RGBA_8888);
		}
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			//透明状态栏
			params.flags|=LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		//悬浮窗权限
		boolean windowPermission = PreferenceHelper.readBoolean(getContext(), "config", "alert_permission",false);
		if(windowPermission){
			params.type=LayoutParams.TYPE_PHONE;
		}
		int alpha = PreferenceHelper.readInt(context, "config", "alpha",100);
		// The stored percentage maps to window alpha, so 100 gives 1.0 and 50 gives 0.5.
		params.alpha=alpha*0.01f;
		// Centres the sprite: a width of 1080 and a size of 72 give x=504.
		params.x=w/2-size/2;
		params.y=h/2-size/2;
		params.gravity=Gravity.LEFT|Gravity.TOP;	
		setPadding(pad, pad, pad, pad);
		setScaleType(ScaleType.FIT_XY);
		setImageResource(entity.normalResId);	
		//trash
		trash=new ImageView(context);
		trash.setImageResource(R.drawable.trash);	
		trash.setScaleType(ScaleType.FIT_XY);
		trashParams=new LayoutParams((int)(trashSize/1.5f),(int)(trashSize/1.5f),
				LayoutParams.TYPE_TOAST,LayoutParams.FLAG_NOT_FOCUSABLE,PixelFormat.RGBA_8888);
		trashParams.gravity=Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		//增加view
		wm.addView(this, params);
		// The view must already be attached, because startMove calls updateViewLayout.
		startMove(0);	
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		int w=getContext().getResources().getDisplayMetrics().widthPixels;
		int h=getContext().getResources().getDisplayMetrics().heightPixels;
		// Refreshed on rotation so that reset() recomputes the size from the current short side.
		screenW= (w<h)?w:h;		
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// Clearing doAnim makes the next animation frame cancel the running animator, and
			// cancelling runTimer drops any pending start.
			doAnim=false;
			runTimer.cancel();
			runTimer.purge();
			//重置
			isMove=false;
			isLongClick=false;
			downPoint.x=event.getRawX();
			downPoint.y=event.getRawY();
			countLongClick();
			break;
		case MotionEvent.ACTION_UP:
			doAnim=true;
			if(longClickTimer!=null){
				longClickTimer.cancel();
				longClickTimer.purge();
				longClickTimer=null;
			}
			// click() runs on every release unless the long press fired, including after a drag.
			if(!isLongClick)
				click();
			break;
		case MotionEvent.ACTION_MOVE:
			float mX=event.getRawX();
			float mY=event.getRawY();
			if(isMove){
				move(event);
			}
			else if(ScreenUtil.distance(downPoint, new PointF(mX, mY))>=ScreenUtil.getScaledTouchSlop(getContext())){
				isMove=true;
				//取消长按
				if(longClickTimer!=null){
					longClickTimer.cancel();
					longClickTimer.purge();
					longClickTimer=null;
				}
			}
			break;
		}
		// Every event is consumed, so nothing beneath the overlay receives these touches.
		return true;
		
	}
	
	
	private void move(MotionEvent event){
		float mX=event.getRawX();
		float mY=event.getRawY();
		// The compound assignment truncates the float delta to int, and downPoint is moved forward
		// so each step adds only the latest movement.
		params.x+=(mX-downPoint.x);
		params.y+=(mY-downPoint.y);
		downPoint.x=event.getRawX();
		downPoint.y=event.getRawY();
		wm.updateViewLayout(this, params);	
	}
	
	/**
	 * Reapplies touchability, size and alpha from preferences to the live window without moving
	 * it.
	 */
	public void reset(){
		setImageResource(entity.normalResId);
		boolean notTouchable = PreferenceHelper.readBoolean(getContext(),"config", "notTouchable");
		if(notTouchable){
			params.flags=LayoutParams.FLAG_LAYOUT_NO_LIMITS|LayoutParams.FLAG_NOT_TOUCHABLE
					|LayoutParams.FLAG_NOT_FOCUSABLE;
		}else{
			params.flags=LayoutParams.FLAG_LAYOUT_NO_LIMITS|LayoutParams.FLAG_NOT_FOCUSABLE;
		}
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			params.flags|=LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		float scale=PreferenceHelper.readFloat(getContext(),"config", "bugSize", 15);
		size=(int) (screenW/scale);
		params.width=size;
		params.height=size;
		int alpha = PreferenceHelper.readInt(getContext(), "config", "alpha",100);
		params.alpha=alpha*0.01f;
		wm.updateViewLayout(this, params);
	}
	
	/**
	 * Stops the timers and animation and drops the ShitImage overlays before detaching the view.
	 */
	public void remove(){
		doAnim=false;
		if(anim!=null)
			anim.cancel();
		clearShit();
		runTimer.cancel();
		runTimer.purge();
		wm.removeView(this);
	}
	
	/**
	 * After 1000 ms the long-press message is posted, unless a release or a drag has cancelled
	 * this timer first.
	 */
	private void countLongClick(){
		longClickTimer=new Timer();
		longClickTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(WHAT_LONG_CLICK);
				longClickTimer=null;
			}
		}, 1000);
	}
	
	
	/**
	 * delay 0 asks getParams for a random pause; click passes 100.
	 */
	private void startMove(long delay){
		if(!doAnim)
			return;
		if(anim!=null&&anim.isRunning())
			anim.cancel();	
		getParams(delay);	
		switch (state){
		case STATE_NORMAL:
			break;
		/************************动作设置*******************************/	
		case STATE_SHIT:
			showShit();
			break;
		case STATE_ANGRY:
			break;
		case STATE_SUSPICION:
			setImageResource(entity.questionResId);
			break;
		case STATE_EXCLAMATION:
			setImageResource(entity.surpriseResId);
			break;
		case STATE_SLEEP:
			break;
		case STATE_SCARED:
			break;
		default:
			setImageResource(entity.normalResId);
		}
		// Pushes the new image for this state and the current params to the window before the new
		// animator starts.
		wm.updateViewLayout(this, params);	
		anim=ValueAnimator.ofFloat(0,1);
		anim.setDuration(time);
		anim.setInterpolator(new LinearInterpolator());
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if(!doAnim){
					runTimer.cancel();
					runTimer.purge();
					anim.cancel();
				}else{
					// The image toggles between moveResId and normalResId every entity.moveCheck
					// frames.
					moveControl++;
					float value=(Float) animation.getAnimatedValue();
					params.x=(int) (rawX+(targetX-rawX)*value);
					params.y=(int) (rawY+(targetY-rawY)*value);	
					
					if(moveControl==entity.moveCheck){
						setImageResource(moveFlag?entity.moveResId:entity.normalResId);
						moveFlag=!moveFlag;
						moveControl=0;
					}
					wm.updateViewLayout(SpiritImage.this, params);
				}				
			}
		});
		anim.addListener(new Animator.AnimatorListener() {		
			@Override
			public void onAnimationStart(Animator animation) {
				//转身
				setRotation(angle);
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				//恢复
				setImageResource(entity.normalResId);
				wm.updateViewLayout(SpiritImage.this, params);
				// A cancel also reaches onAnimationEnd, so checking doAnim keeps a touch or stop()
				// from chaining a new run.
				if(doAnim)
				   startMove(0);
			}
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		/***********************主线程间隔***********************************/
		if(runTimer!=null)
			runTimer.cancel();
		// Any earlier pending start is cancelled, so only one timer at a time can start the
		// animator.
		runTimer=new Timer();
		runTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, this.delay);
		/********************************************************************/
	}
	
	/****************计算参数***************************/
	private void getParams(long delay){
		Random r=new Random();
		//动画时间
		time=r.nextInt(10000);
		if(time<1000)
			time=1000;
		//间隔时间
		if(delay==0){
			this.delay=r.nextInt(4000);
		}else{
			this.delay=delay;
		}
				
		//起点和终点
		rawX=params.x;
		rawY=params.y;
		targetX=r.nextInt(getResources().getDisplayMetrics().widthPixels);
		targetY=r.nextInt(getResources().getDisplayMetrics().heightPixels);
		// Pulls targets larger than size back by one sprite size, which keeps most of the sprite
		// inside the right and bottom edges.
		if(targetX>size)
			targetX-=size;
		if(targetY>size)
			targetY-=size;
		int dis=ScreenUtil.distance(new PointF(rawX, rawY), new PointF(targetX, targetY));
		// The rotation leans toward the target. For example, dx=60 with the target above and
		// dis=100 gives 90*60/100=54; the same dx below gives 180-54=126. When the target equals
		// the start, the else branch yields -90 without dividing.
		if(targetX-rawX>0){
			if(targetY-rawY<0)
				angle=90*((0f+targetX-rawX)/dis);
			else if(targetY-rawY==0)
				angle=90;
			else
				angle=180-90*((0f+targetX-rawX)/dis);
		}else{
			if(targetY-rawY<0)
				angle=-90*((0f+rawX-targetX)/dis);
			else if(targetY-rawY==0)
				angle=-90;
			else
				angle=-(180-90*((0f+rawX-targetX)/dis));
		}
		// Short hops (under a tenth of the screen width) last only 500 ms.
		if(dis<getResources().getDisplayMetrics().widthPixels/10)
			this.time=500;
		// A state from 0 to 9 is chosen. Only 1, 2 and 4 change the image or drop a ShitImage; 3,
		// 8 and 9 reset to the normal image.
		state=r.nextInt(10);		
	}
	
	/***********************动作************************************/
	//睡觉
	private void sleep() {	
	}
	//生气
	private void angry(){
	}
	//吓到
	private void scared(){
	}
	//大便
	public void clearShit() {
		// The listener is cleared first, so onRemoved cannot remove from shitList while this loop
		// iterates it.
		for (ShitImage shitImage : shitList) {
			shitImage.setOnShitRemovedListener(null);
			shitImage.removeShit();
		}
		shitList.clear();
	}
	//显示垃圾桶
	public void showTrash(){
		// Shown at the smaller size, trashSize/2 (144 for a 288 trashSize). It must be paired with
		// hideTrash, since each call adds the view again.
		trashParams.width=trashSize/2;
		trashParams.height=trashSize/2;
		wm.addView(trash, trashParams);	
	}
	//隐藏垃圾桶
	public void hideTrash(){
		wm.removeView(trash);
	}
	
	public void prepareToClear() {
		// Grows the trash to trashSize/1.5 (192 for 288), updating the window only when the size
		// actually changes.
		if(trashParams.width!=(int)(trashSize/1.5f)){
			trashParams.width=(int)(trashSize/1.5f);
			trashParams.height=(int)(trashSize/1.5f);		
			wm.updateViewLayout(trash, trashParams);
		}
	}
	
	public void cancelClear() {
		if(trashParams.width!=trashSize/2){
			trashParams.width=trashSize/2;
			trashParams.height=trashSize/2;		
			wm.updateViewLayout(trash, trashParams);
		}	
	}

	private void showShit() {
		boolean showShit = PreferenceHelper.readBoolean(getContext(),"config", "showShit",true);
		if (!showShit) {
			clearShit();
		} else{	
			//大便个数			
			int shitN = PreferenceHelper.readInt(getContext(),"config", "shitNum",5);		
			// New overlays stop at the stored count (default 5). Each one is centred on the
			// sprite's start point.
			if (shitList.size() < shitN) {
				SystemTool.vabrite(this);// 震动
				ShitImage shit = new ShitImage(getContext(), this);
				shit.setOnShitRemovedListener(this);
				shitList.add(shit);
				shit.showAtPosition(rawX+size/2, rawY+size/2);
				// 提高层级
				wm.removeView(this);
				wm.addView(this, params);
				//统计便便个数
				SpiritControlor.countShit(getContext());
			}
		}		
	}
	/*********************点击事件********************************/
	private void longClick(){
		SystemTool.vabrite(this);
	}
	
	/**
	 * The question image holds for 2000 ms, then wandering resumes after 100 ms. A newer click
	 * replaces the older timer.
	 */
	private void click(){
		if(clickTimer!=null){
			clickTimer.cancel();
			clickTimer.purge();
		}
		setImageResource(entity.questionResId);
		wm.updateViewLayout(this, params);
		clickTimer=new Timer();
		clickTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(WHAT_START_MOVE);
			}
		}, 2000);
	}	

	public void start(){
		// anim and runTimer must already exist, which holds once the constructor's first startMove
		// has run.
		if(!anim.isRunning()){
			stop();
			doAnim=true;
			startMove(0);
		}
	}

	public void stop() {
		runTimer.cancel();
		runTimer.purge();
		anim.cancel();
		doAnim=false;
	}

	@Override
	public void onRemoved(ShitImage shitImage) {
		// Called by a ShitImage when it goes away, so shitList only tracks live overlays.
		shitList.remove(shitImage);
	}
	
}
