// Stand-in for the Bmob backend SDK's BmobSMS (cn.bmob.v3): no SMS can be sent here, so the code goes
// to the local folder (see BmobStore) as <bmob.dir>/sms/<phone> and to the log.
package cn.bmob.v3;

import android.content.Context;
import android.util.Log;

import java.io.File;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.RequestSMSCodeListener;
import cn.bmob.v3.listener.VerifySMSCodeListener;

public class BmobSMS {

	public static void requestSMSCode(Context ctx, String phone, String template,
			final RequestSMSCodeListener listener) {
		String code = String.format("%06d", BmobStore.randomInt(1000000));
		BmobException error = null;
		try {
			BmobStore.writeText(new File(new File(BmobStore.dir(ctx), "sms"), phone), code);
			Log.i("BmobSMS", "SMS code for " + phone + " (" + template + "): " + code);
		} catch (Exception e) {
			error = new BmobException(String.valueOf(e));
		}
		final BmobException ex = error;
		final Integer smsId = ex == null ? BmobStore.randomInt(Integer.MAX_VALUE) : null;
		BmobStore.post(new Runnable() {
			@Override
			public void run() {
				listener.done(smsId, ex);
			}
		});
	}

	public static void verifySmsCode(Context ctx, String phone, String code,
			final VerifySMSCodeListener listener) {
		File f = new File(new File(BmobStore.dir(ctx), "sms"), phone);
		boolean ok = false;
		try {
			ok = f.exists() && BmobStore.readText(f).equals(code);
		} catch (Exception e) {
		}
		final BmobException ex = ok ? null : new BmobException("invalid sms code");
		BmobStore.post(new Runnable() {
			@Override
			public void run() {
				listener.done(ex);
			}
		});
	}
}
