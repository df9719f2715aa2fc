/*
 * Sets up the main screen. On creation it installs crash handling, initialises the Bmob client,
 * loads theme colors from preferences, shows a floating button that opens StoreActivity, registers
 * a skin-switch event, tries an automatic login, checks for updates and shows or clears the
 * quick-switch notification. Lifecycle, back-press and image-selection events are forwarded to an
 * optional ActivityCallback; setCallback holds only one, and each new call replaces the previous
 * one. Image picking goes through ImageFileSelector, which must receive onActivityResult and the
 * instance-state calls to deliver its result to onSuccess or onError.
 */
package com.telsabex.livescreen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobConfig;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.FindListener;

import com.telsabex.livescreen.callback.ActivityCallback;
import com.telsabex.livescreen.entity.VersionEntity;
import com.telsabex.livescreen.utils.AlertUtil;
import com.telsabex.livescreen.utils.CrashHandler;
import com.telsabex.livescreen.utils.DensityUtils;
import com.telsabex.livescreen.utils.DownloadController;
import com.telsabex.livescreen.utils.EventUtils;
import com.telsabex.livescreen.utils.ExpantionTool;
import com.telsabex.livescreen.utils.HttpUtil;
import com.telsabex.livescreen.utils.NotificationUtil;
import com.telsabex.livescreen.utils.PreferenceHelper;
import com.telsabex.livescreen.utils.SystemTool;
import com.telsabex.livescreen.view.FloatButtonView;
import com.telsabex.livescreen.view.NewVersionDialog;
import com.sw926.imagefileselector.ImageFileSelector;

import java.util.List;

public class MainActivity extends SwipeBackActivity implements
        ImageFileSelector.Callback {
    private ImageFileSelector imgSelector;
    public static final String ACTION_CLOSE_SHIT = "action_dont_show_show";
    private ActivityCallback callback;
    /**
     * Filled from the "config" preferences in onCreate and kept public static so they can be read
     * without a reference to the activity; the last argument of each readInt call is the value
     * used when nothing is stored.
     */
    public static int THEME_COLOR;
    public static int TEXT_COLOR;
    public static int FLOAT_COLOR;

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before any content is added to the window, as
        // requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        imgSelector = new ImageFileSelector(this);
        imgSelector.setCallback(this);
        ExpantionTool.init(this);
        setBackgroundColor(Color.WHITE);
        setSwipeMode(SwipeMode.NONE);
        CrashHandler.getInstance().init(getApplicationContext());
        // 初始化Bmob
        BmobConfig config = new BmobConfig.Builder(this)
                // 设置appkey
                .setApplicationId("YOUR_BMOB_APP_ID")
                // 请求超时时间（单位为秒）
                .setConnectTimeout(30)
                // 文件分片上传时每片的大小（单位字节）
                .setUploadBlockSize(1024 * 1024)
                // 文件的过期时间(单位为秒)
                .setFileExpiration(2500).build();
        Bmob.initialize(config);
        THEME_COLOR = PreferenceHelper.readInt(this, "config",
                "theme_color", -16478101);
        TEXT_COLOR = PreferenceHelper.readInt(this, "config",
                "text_color", Color.WHITE);
        FLOAT_COLOR = PreferenceHelper.readInt(this, "config",
                "icon_color", -12991);
        // 显示悬浮按钮
        new FloatButtonView(this)
                .setCircleColor(FLOAT_COLOR)
                .setImage(R.drawable.list)
                .show(DensityUtils.dip2px(this, 10),
                        DensityUtils.dip2px(this, 10))
                .setListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this,
                                StoreActivity.class);
                        startActivity(intent);
                    }
                });
        // 注册换肤事件
        EventUtils.getInstance().removeEvent("event.key.switch_spirit");
        EventUtils.getInstance().addEvent("event.key.switch_spirit",
                new EventUtils.EventCallback() {

                    @Override
                    public void callback(Object... objs) {
                        // The attached callback is told it is being destroyed, then recreate
                        // rebuilds the activity, which runs onCreate again and re-reads the stored
                        // colors.
                        if (callback != null) {
                            callback.onDestory();
                        }
                        recreate();
                    }
                });
        // Download state is reset only on a fresh start, not when the activity is restored from
        // saved state.
        if (savedInstanceState == null) {
            DownloadController.getController().reset();
        }
        // 自动登录
        if (BmobUser.getCurrentUser(this) == null) {
            HttpUtil.autoLogin(this);
        }
        // 检查更新
        checkUpdate();
        createNotification();
    }

    /**
     * 创建跳板开关通知
     */
    private void createNotification() {
        boolean show = PreferenceHelper.readBoolean(this, "config",
                "quik_switcher", false);
        if (show) {
            NotificationUtil.showNotification(this);
        } else {
            NotificationUtil.clearNotification(this);
        }
    }

    public void selectImage() {
        imgSelector.selectImage(this);
    }

    private void checkUpdate() {
        BmobQuery<VersionEntity> query = new BmobQuery<VersionEntity>();
        query.findObjects(this, new FindListener<VersionEntity>() {

            @Override
            public void onSuccess(List<VersionEntity> list) {
                // Only the first returned VersionEntity is compared. The dialog appears when its
                // version code is higher than the installed app's and differs from the stored
                // ignore_version.
                if (list != null && !list.isEmpty()) {
                    int ignoreVersion = PreferenceHelper.readInt(
                            MainActivity.this, "config", "ignore_version");
                    VersionEntity entity = list.get(0);
                    int newCode = entity.getVersionCode();
                    if (ignoreVersion != newCode
                            && newCode > SystemTool.getAppVersionCode(MainActivity.this)) {
                        new NewVersionDialog(MainActivity.this)
                                .setVersionInfo(entity).show();

                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded so ImageFileSelector can deliver the picked file to onSuccess, or report
        // failure to onError.
        imgSelector.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The selector's state is saved and restored along with the activity's, so a pick in
        // progress survives recreation.
        imgSelector.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        imgSelector.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        if (callback != null) {
            callback.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        if (callback != null) {
            callback.onStart();
        }
        super.onStart();
    }

    @Override
    protected void onPause() {
        if (callback != null) {
            callback.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (callback != null) {
            callback.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventUtils.getInstance().removeEvent("event.key.switch_spirit");
        // Downloads are stopped and reset only when the activity is really finishing, not when it
        // is destroyed in order to be recreated.
        if (isFinishing()) {
            DownloadController.getController().stop();
            DownloadController.getController().reset();
        }
        if (callback != null) {
            callback.onDestory();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (callback != null) {
            // The callback consumes the back press by returning true; when it returns false, the
            // default back behavior runs.
            if (!callback.onPressBack()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    public void setCallback(ActivityCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String file) {
        if (callback != null) {
            callback.onImageSelected(file);
        }
    }

    @Override
    public void onError() {
        AlertUtil.showToast(getApplicationContext(), false, "无法选择图片");
    }
}
