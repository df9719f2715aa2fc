// Stand-in for the Bmob backend SDK's ResetPasswordByCodeListener (cn.bmob.v3.listener); the stand-in SDK keeps its data in a
// local folder (see cn.bmob.v3.BmobStore) and calls listeners on the main thread after the call returns.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class ResetPasswordByCodeListener {

	public abstract void done(BmobException ex);
}
