// Stand-in for the Bmob backend SDK's BmobObject (cn.bmob.v3): a row of a table. The "server" is a
// local folder (see BmobStore): save appends the object's fields to <Class>.json, update writes the
// pending increments to the stored row with the same objectId.
package cn.bmob.v3;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import cn.bmob.v3.listener.SaveListener;

public class BmobObject implements Serializable {
	private String objectId;
	private transient Map<String, Integer> increments;

	public BmobObject() {
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void save(Context ctx, final SaveListener listener) {
		String error = null;
		try {
			String table = BmobStore.table(getClass());
			JSONArray rows = BmobStore.read(ctx, table);
			objectId = BmobStore.newId();
			rows.put(BmobStore.toJson(this));
			BmobStore.write(ctx, table, rows);
		} catch (Exception e) {
			error = String.valueOf(e);
		}
		postResult(listener, 9015, error);
	}

	static void postResult(final SaveListener listener, final int code, final String msg) {
		BmobStore.post(new Runnable() {
			@Override
			public void run() {
				if (msg == null) {
					listener.onSuccess();
				} else {
					listener.onFailure(code, msg);
				}
			}
		});
	}

	public void increment(String key) {
		if (increments == null) {
			increments = new HashMap<String, Integer>();
		}
		Integer n = increments.get(key);
		increments.put(key, n == null ? 1 : n + 1);
	}

	public void update(Context ctx) {
		if (increments == null) {
			return;
		}
		try {
			String table = BmobStore.table(getClass());
			JSONArray rows = BmobStore.read(ctx, table);
			JSONObject row = BmobStore.find(rows, "objectId", objectId);
			if (row != null) {
				for (Map.Entry<String, Integer> e : increments.entrySet()) {
					row.put(e.getKey(), row.optLong(e.getKey()) + e.getValue());
				}
				BmobStore.write(ctx, table, rows);
			}
		} catch (Exception e) {
			android.util.Log.e("BmobObject", "update failed", e);
		}
		increments = null;
	}
}
