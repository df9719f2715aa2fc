// Stand-in for the Bmob backend SDK's SaveListener (cn.bmob.v3.listener); the stand-in SDK keeps its data in a
// local folder (see cn.bmob.v3.BmobStore) and calls listeners on the main thread after the call returns.
package cn.bmob.v3.listener;

public abstract class SaveListener {

	public abstract void onSuccess();

	public abstract void onFailure(int code, String msg);
}
