// Stand-in for the Bmob backend SDK's BmobUser (cn.bmob.v3): users live in the local folder's
// _User.json (see BmobStore), shared by every BmobUser class; the current user is kept in the app's
// SharedPreferences "bmob_user" (objectId and class name) and reloaded from that table.
package cn.bmob.v3;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.ResetPasswordByCodeListener;
import cn.bmob.v3.listener.SaveListener;

public class BmobUser extends BmobObject {
	private String username;
	private String password;
	private String mobilePhoneNumber;
	private Boolean mobilePhoneNumberVerified;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setMobilePhoneNumber(String mobilePhoneNumber) {
		this.mobilePhoneNumber = mobilePhoneNumber;
	}

	public void setMobilePhoneNumberVerified(Boolean mobilePhoneNumberVerified) {
		this.mobilePhoneNumberVerified = mobilePhoneNumberVerified;
	}

	public void signUp(Context ctx, final SaveListener listener) {
		int code = 0;
		String msg = null;
		try {
			JSONArray rows = BmobStore.read(ctx, "_User");
			if (BmobStore.find(rows, "username", username) != null) {
				code = 202;
				msg = "username '" + username + "' already taken.";
			} else {
				setObjectId(BmobStore.newId());
				rows.put(BmobStore.toJson(this));
				BmobStore.write(ctx, "_User", rows);
			}
		} catch (Exception e) {
			code = 9015;
			msg = String.valueOf(e);
		}
		postResult(listener, code, msg);
	}

	public void login(Context ctx, final SaveListener listener) {
		int code = 0;
		String msg = null;
		try {
			JSONObject row = BmobStore.find(BmobStore.read(ctx, "_User"), "username", username);
			if (row == null || !row.optString("password").equals(password)) {
				code = 101;
				msg = "username or password incorrect.";
			} else {
				BmobStore.fill(row, this);
				prefs(ctx).edit().putString("objectId", getObjectId())
						.putString("className", getClass().getName()).commit();
			}
		} catch (Exception e) {
			code = 9015;
			msg = String.valueOf(e);
		}
		postResult(listener, code, msg);
	}

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences("bmob_user", Context.MODE_PRIVATE);
	}

	public static BmobUser getCurrentUser(Context ctx) {
		String className = prefs(ctx).getString("className", null);
		if (className == null) {
			return null;
		}
		try {
			return getCurrentUser(ctx, Class.forName(className).asSubclass(BmobUser.class));
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	public static <T> T getCurrentUser(Context ctx, Class<T> clazz) {
		String id = prefs(ctx).getString("objectId", null);
		if (id == null) {
			return null;
		}
		try {
			JSONObject row = BmobStore.find(BmobStore.read(ctx, "_User"), "objectId", id);
			return row == null ? null : BmobStore.fromJson(row, clazz);
		} catch (Exception e) {
			return null;
		}
	}

	public static void logOut(Context ctx) {
		prefs(ctx).edit().clear().commit();
	}

	public static void resetPasswordBySMSCode(Context ctx, String code, String newPwd,
			final ResetPasswordByCodeListener listener) {
		String error = "invalid sms code";
		try {
			File[] files = new File(BmobStore.dir(ctx), "sms").listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				if (BmobStore.readText(files[i]).equals(code)) {
					JSONArray rows = BmobStore.read(ctx, "_User");
					JSONObject row = BmobStore.find(rows, "mobilePhoneNumber", files[i].getName());
					if (row == null) {
						error = "no user with mobile phone number " + files[i].getName();
					} else {
						row.put("password", newPwd);
						BmobStore.write(ctx, "_User", rows);
						error = null;
					}
					break;
				}
			}
		} catch (Exception e) {
			error = String.valueOf(e);
		}
		final BmobException ex = error == null ? null : new BmobException(error);
		BmobStore.post(new Runnable() {
			@Override
			public void run() {
				listener.done(ex);
			}
		});
	}
}
