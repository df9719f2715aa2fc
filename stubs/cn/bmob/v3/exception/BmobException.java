// Stand-in for the Bmob backend SDK's BmobException (cn.bmob.v3.exception); the stand-in SDK keeps
// its data in a local folder (see cn.bmob.v3.BmobStore).
package cn.bmob.v3.exception;

public class BmobException extends Exception {

	public BmobException(String message) {
		super(message);
	}
}
