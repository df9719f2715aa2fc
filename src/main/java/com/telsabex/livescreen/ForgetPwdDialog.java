/*
 * A dialog that resets the account password with an SMS code. Requesting a code validates the
 * phone number, sends the request and starts a 60-second countdown on the button. A background
 * thread updates count, and a Handler redraws the button on the thread that built the dialog. The
 * reset button validates the phone number, new password and code, then calls
 * BmobUser.resetPasswordBySMSCode behind a progress dialog. stopCount cuts the countdown short
 * when sending fails, and exit ends it when the dialog is dismissed.
 */
package com.telsabex.livescreen;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import cn.bmob.v3.BmobSMS;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.RequestSMSCodeListener;
import cn.bmob.v3.listener.ResetPasswordByCodeListener;

import com.telsabex.livescreen.utils.AlertUtil;
import com.telsabex.livescreen.utils.DensityUtils;
import com.telsabex.livescreen.utils.DrawableUtil;

public class ForgetPwdDialog extends Dialog implements View.OnClickListener
{
	private EditText edt_phone,edt_code,edt_new_pwd;
	private Button btn_get_code,reset;
	private Activity act;
	/**
	 * Seconds left on the countdown; written by the countdown thread and read by the handler.
	 */
	private int count;
	/**
	 * exit is set by dismiss; stopCount is set when the SMS request fails. Either one ends the
	 * countdown loop.
	 */
	private boolean exit,stopCount;
	public ForgetPwdDialog(final Activity context)
	{
		super(context);
		act = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(DrawableUtil.getRectDrawable(Color.TRANSPARENT));
		View view = View.inflate(context, R.layout.forget_pwd_dialog, null);
		// Width fixed at 300dp converted to pixels; height wraps the content.
		setContentView(view, new ViewGroup.LayoutParams(DensityUtils.dip2px(context, 300),ViewGroup.LayoutParams.WRAP_CONTENT));
		
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_code = (EditText) findViewById(R.id.edt_code);
		edt_new_pwd = (EditText) findViewById(R.id.edt_new_pwd);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		// The reset button is the view with id btn_login.
		reset = (Button) findViewById(R.id.btn_login);
		
		btn_get_code.setOnClickListener(this);
		reset.setOnClickListener(this);
	}

	@Override
	public void onClick (View v)
	{
		// Only the two buttons use this listener, so any click that is not on the code button
		// means reset.
		if(v == btn_get_code) getCode();
		else reset();
	}
	
	private void getCode()
	{
		String phoneNum = edt_phone.getText().toString();
		// Only the length is checked, and it must be exactly 11 characters; the characters
		// themselves are not checked.
		if (TextUtils.isEmpty(phoneNum))AlertUtil.showToast(act, false, "请输入手机号码");
		else if (phoneNum.length() != 11) AlertUtil.showToast(act, false, "手机号码长度不正确");
		else sendCode(phoneNum);
		
	}

	private void sendCode(String phoneNum)
	{
		// The countdown starts before the request result arrives, so the button is disabled at
		// once; a failure sets stopCount to re-enable it.
		startCount();
		BmobSMS.requestSMSCode(act, phoneNum, "reset_pwd", new RequestSMSCodeListener(){
				@Override
				public void done (Integer smsId, BmobException ex)
				{
					if (ex == null)
					{
						AlertUtil.showToast(act, true, "验证码已发送");
					}
					else
					{
						AlertUtil.showToast(act, false, "发送失败:"+ex.getMessage());
						stopCount = true;
					}
				}
			});
	}

	private void reset()
	{
		String phone = edt_phone.getText().toString();
		String pwd = edt_new_pwd.getText().toString();
		String code = edt_code.getText().toString();
		if(validate(phone,pwd,code))
		{
			final JProgressDialog dialog = new JProgressDialog(act);
			dialog.setCancelable(false);
			dialog.setMessage("正在操作...").show();
			
			// The phone number is only checked by validate and is not passed here; the reset uses
			// just the code and the new password.
			BmobUser.resetPasswordBySMSCode(act, code, pwd, new ResetPasswordByCodeListener(){

					@Override
					public void done (BmobException ex)
					{
						// Only the progress dialog closes; this dialog stays open whatever the
						// result.
						dialog.dismiss();
						if (ex == null)
							AlertUtil.showToast(act, true, "密码已重置");
						else
							AlertUtil.showToast(act, false, "重置失败:" + ex.getLocalizedMessage());
					}
				});
		}
	}
	
	/**
	 * Runs the checks in order and toasts only the first failure, returning true only when every
	 * check passes; for example, a 3-character password gets the length toast and the code is
	 * never checked.
	 */
	private boolean validate(String phone,String pwd,String code)
	{
		boolean ok=false;
		if (TextUtils.isEmpty(phone))
		{
			AlertUtil.showToast(act, false, "请输入手机号码");
		}
		else if (phone.length() != 11)
		{
			AlertUtil.showToast(act, false, "手机号码长度不正确");
		}
		else if (TextUtils.isEmpty(pwd))
		{
			AlertUtil.showToast(act, false, "请输入新密码");
		}
		else if (pwd.length() > 20 || pwd.length() < 6)
		{
			AlertUtil.showToast(act, false, "密码长度在6至20之间");
		}
		else if (TextUtils.isEmpty(code))
		{
			AlertUtil.showToast(act, false, "请输入验证码");
		}
		else ok = true;
		
		return ok;
	}
	private void startCount()
	{
		stopCount = false;
		count = 60;
		btn_get_code.setText("再次获取(60)");
		btn_get_code.setEnabled(false);
		new Thread(new Runnable(){
				private long startMillis;
				@Override
				public void run ()
				{
					startMillis = System.currentTimeMillis();
					// count comes from elapsed wall time; after 2500 ms, 2500/1000f is 2.5, the
					// cast gives 2 and count is 58. The loop stops once count reaches -1, about 61
					// seconds in.
					while(!exit &&count >= 0)
					{
						if(stopCount)
						{
							// Forcing count to 0 makes the handler show the plain label and
							// re-enable the button.
							count = 0;
							handler.sendEmptyMessage(0);
							break;
						}
						// With a 10 ms sleep the thread posts about a hundred redraw messages a
						// second.
						SystemClock.sleep(10);
						long currentMillis = System.currentTimeMillis();
						long interval = currentMillis - startMillis;
						count = 60 - (int) (interval / 1000f);
						handler.sendEmptyMessage(0);
					}
				}
			}).start();
	}
	/**
	 * Created as a field with the no-argument constructor, so it is bound to the looper of the
	 * thread that builds the dialog, and the button is touched there rather than on the countdown
	 * thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage (Message msg)
		{
			btn_get_code.setText("再次获取(" + count + ")");
			// Covers both endings: 0 when stopped early and -1 when the countdown runs out.
			if (count <= 0)
			{
				btn_get_code.setText("再次获取");
				btn_get_code.setEnabled(true);
			}
		}
	};
	
	@Override
	public void dismiss ()
	{
		// Set before closing so a running countdown thread leaves its loop.
		exit = true;
		super.dismiss();
	}
	
	
	
}
