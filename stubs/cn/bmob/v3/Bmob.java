// Stand-in for the Bmob backend SDK's Bmob (cn.bmob.v3): nothing to connect to, the data lives in a
// local folder (see BmobStore); initialize only keeps the config.
package cn.bmob.v3;

public class Bmob {
	private static BmobConfig config;

	public static void initialize(BmobConfig config) {
		Bmob.config = config;
	}
}
