// Stand-in for the Bmob backend SDK's BmobFile (cn.bmob.v3.datatype): upload copies the file into the
// local folder's files/ (see cn.bmob.v3.BmobStore); the file URL is a file: URL of that copy.
package cn.bmob.v3.datatype;

import android.content.Context;

import java.io.File;

import cn.bmob.v3.BmobStore;
import cn.bmob.v3.listener.UploadFileListener;

public class BmobFile {
	private File file;
	private String url;

	public BmobFile(File file) {
		this.file = file;
	}

	public void upload(Context ctx, final UploadFileListener listener) {
		String error = null;
		try {
			File copy = new File(new File(BmobStore.dir(ctx), "files"), BmobStore.newId() + "_" + file.getName());
			BmobStore.copy(file, copy);
			url = copy.toURI().toURL().toString();
		} catch (Exception e) {
			error = String.valueOf(e);
		}
		final String msg = error;
		BmobStore.post(new Runnable() {
			@Override
			public void run() {
				if (msg == null) {
					listener.onSuccess();
				} else {
					listener.onFailure(9015, msg);
				}
			}
		});
	}

	public String getFileUrl(Context ctx) {
		return url;
	}
}
