/*
 * Wraps the Bmob user and SMS calls for login, code verification, sign-up and logout, and adds an
 * auto-login that reuses credentials saved in the "config" preferences. autoLogin raises
 * isAutoLogin while its login is pending and lowers it on any outcome. A listener registered
 * through setAutoLoginListener gets exactly one result and is then dropped, so it must be set
 * again before each auto-login attempt.
 */
package com.telsabex.livescreen.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.bmob.v3.BmobSMS;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.VerifySMSCodeListener;

import com.telsabex.livescreen.entity.UserEntity;

public class HttpUtil {

	public static boolean isAutoLogin = false;
	private static AutoLoginListener listener;

	public interface AutoLoginListener {
		public void onLogin(boolean isOk);
	}

	public static void login(Context ctx, String uName, String pwd,
			SaveListener cb) {
		BmobUser user = new BmobUser();
		user.setUsername(uName);
		user.setPassword(pwd);
		user.login(ctx, cb);

	}
	
	public static void validateCode(Context ctx, String phone, String code, VerifySMSCodeListener cb) {
		BmobSMS.verifySmsCode(ctx, phone, code, cb);
	}

	/**
	 * The single name fills the account, username, alias and phone number, and the phone is marked
	 * verified without checking here, so callers should run validateCode first.
	 */
	public static void register(Context ctx, String uName, String pwd,
			SaveListener cb) {
		UserEntity user = new UserEntity();
		user.setAccount(uName);
		user.setUsername(uName);
		user.setPassword(pwd);
		user.setAlias(uName);
		user.setMobilePhoneNumber(uName);
		user.setMobilePhoneNumberVerified(true);
		user.signUp(ctx, cb);

	}

	public static void logout(Context ctx) {
		BmobUser.logOut(ctx);
	}

	public static void autoLogin(final Context ctx) {
		String account = PreferenceHelper.readString(ctx, "config", "login_user");
		String pwd = PreferenceHelper.readString(ctx, "config", "pwd");
		// With no saved account or password, no login is tried and the listener is never called,
		// so callers must not wait on it in that case.
		if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
			isAutoLogin = true;
			login(ctx, account, pwd, new SaveListener() {
				
				@Override
				public void onSuccess() {
					isAutoLogin = false;
					// The listener is read when the result arrives, not when the login starts, so
					// one set after autoLogin but before the reply is still notified.
					if(listener != null) {
						listener.onLogin(true);
					}
					listener = null;
				}
				
				@Override
				public void onFailure(int code, String msg) {
					isAutoLogin = false;
					if(listener != null) {
						listener.onLogin(false);
					}
					listener = null;
				}
			});
		}else {
			isAutoLogin = false;
		}

	}
	
	public static void setAutoLoginListener(AutoLoginListener l) {
		listener = l;
	}

}
