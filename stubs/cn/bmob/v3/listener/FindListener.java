// Stand-in for the Bmob backend SDK's FindListener (cn.bmob.v3.listener); the stand-in SDK keeps its data in a
// local folder (see cn.bmob.v3.BmobStore) and calls listeners on the main thread after the call returns.
package cn.bmob.v3.listener;

import java.util.List;

public abstract class FindListener<T> {

	public abstract void onSuccess(List<T> list);

	public abstract void onError(int code, String msg);
}
