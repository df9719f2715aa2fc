// Stand-in for the Bmob backend SDK's BmobConfig (cn.bmob.v3): the settings are kept but unused, since
// the data lives in a local folder (see BmobStore).
package cn.bmob.v3;

import android.content.Context;

public class BmobConfig {
	Context context;
	String applicationId;
	long connectTimeout;
	int uploadBlockSize;
	long fileExpiration;

	public static class Builder {
		private final BmobConfig config = new BmobConfig();

		public Builder(Context context) {
			config.context = context;
		}

		public Builder setApplicationId(String applicationId) {
			config.applicationId = applicationId;
			return this;
		}

		public Builder setConnectTimeout(long connectTimeout) {
			config.connectTimeout = connectTimeout;
			return this;
		}

		public Builder setUploadBlockSize(int uploadBlockSize) {
			config.uploadBlockSize = uploadBlockSize;
			return this;
		}

		public Builder setFileExpiration(long fileExpiration) {
			config.fileExpiration = fileExpiration;
			return this;
		}

		public BmobConfig build() {
			return config;
		}
	}
}
