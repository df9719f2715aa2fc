package com.telsabex.livescreen.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimatorUtil
{
	public static interface AnimatorCallback
	{
		void onUpdate(float value);
	}
	public static ValueAnimator doAnim(float start,float end,AnimatorCallback callback)
	{
		return doAnim(start, end, 300, 0, callback);
	}
	public static ValueAnimator doAnim(float start,float end,long duration,long delay,AnimatorCallback callback)
	{
		ValueAnimator anim=getAnim(start, end, duration, delay, callback);
		anim.start();
		return anim;
	}
	public static ValueAnimator getAnim(float start,float end,long duration,long delay,final AnimatorCallback callback)
	{
		ValueAnimator anim=ValueAnimator.ofFloat(start,end);
		anim.setDuration(duration);
		anim.setStartDelay(delay);
		if(callback!=null)
		{
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					float value=(Float) animation.getAnimatedValue();
					callback.onUpdate(value);
				}
			});
		}
		return anim;
	}
	public static void shakeView(View view)
	{
		if(view!=null)
		{
			int dis=5;
			dis=DensityUtils.dip2px(view.getContext(), dis);
			
			TranslateAnimation anim = new TranslateAnimation(-dis, dis, 0, 0);
			anim.setDuration(10);
			anim.setRepeatCount(7);
			anim.setRepeatMode(Animation.REVERSE);
			anim.setInterpolator(new LinearInterpolator());
		    view.startAnimation(anim);
		}
	}
}
