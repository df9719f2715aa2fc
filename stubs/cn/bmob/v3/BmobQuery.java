// Stand-in for the Bmob backend SDK's BmobQuery (cn.bmob.v3): reads the table <T>.json from the local
// folder (see BmobStore), T being the FindListener's type argument; it gives every matching row
// unless setLimit says otherwise.
package cn.bmob.v3;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.bmob.v3.listener.FindListener;

public class BmobQuery<T> {
	private final Map<String, Object> equal = new LinkedHashMap<String, Object>();
	private final Map<String, String> contains = new LinkedHashMap<String, String>();
	private int limit = Integer.MAX_VALUE;
	private int skip;

	public BmobQuery<T> addWhereEqualTo(String key, Object value) {
		equal.put(key, value);
		return this;
	}

	public BmobQuery<T> addWhereContains(String key, String value) {
		contains.put(key, value);
		return this;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setSkip(int skip) {
		this.skip = skip;
	}

	@SuppressWarnings("unchecked")
	public void findObjects(Context ctx, final FindListener<T> listener) {
		final List<T> list = new ArrayList<T>();
		String error = null;
		try {
			Class<T> clazz = (Class<T>) ((ParameterizedType) listener.getClass().getGenericSuperclass())
					.getActualTypeArguments()[0];
			JSONArray rows = BmobStore.read(ctx, BmobStore.table(clazz));
			int matched = 0;
			for (int i = 0; i < rows.length() && list.size() < limit; i++) {
				JSONObject row = rows.getJSONObject(i);
				if (matches(row) && matched++ >= skip) {
					list.add(BmobStore.fromJson(row, clazz));
				}
			}
		} catch (Exception e) {
			error = String.valueOf(e);
		}
		final String msg = error;
		BmobStore.post(new Runnable() {
			@Override
			public void run() {
				if (msg == null) {
					listener.onSuccess(list);
				} else {
					listener.onError(9015, msg);
				}
			}
		});
	}

	private boolean matches(JSONObject row) {
		for (Map.Entry<String, Object> e : equal.entrySet()) {
			if (!String.valueOf(e.getValue()).equals(String.valueOf(row.opt(e.getKey())))) {
				return false;
			}
		}
		for (Map.Entry<String, String> e : contains.entrySet()) {
			if (!row.optString(e.getKey()).contains(e.getValue())) {
				return false;
			}
		}
		return true;
	}
}
