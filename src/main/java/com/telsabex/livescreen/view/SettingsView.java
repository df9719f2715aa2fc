/*
 * Builds the settings screen in code as a scrolling column of rows: an account row, four
 * preference switches, a button that restores the default theme, information rows, and a logout
 * button. The switches read their starting state from the "config" preferences in initValue, and
 * their listeners write back to the same keys. Two of them also fire a "config_change" event, and
 * the notification switch shows or clears the notification. The account row and the logout button
 * depend on the current Bmob user and are refreshed by resume(), which runs after logout and after
 * an automatic login finishes. Clicks on the text rows and the button all go to onClick, which
 * matches the clicked view by reference.
 */
package com.telsabex.livescreen.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;

import com.telsabex.livescreen.LiveScreenService;
import com.telsabex.livescreen.LoginActivity;
import com.telsabex.livescreen.MainActivity;
import com.telsabex.livescreen.SupportDeveloperDialog;
import com.telsabex.livescreen.entity.UserEntity;
import com.telsabex.livescreen.utils.AlertUtil;
import com.telsabex.livescreen.utils.DensityUtils;
import com.telsabex.livescreen.utils.DialogUtil;
import com.telsabex.livescreen.utils.EventUtils;
import com.telsabex.livescreen.utils.HttpUtil;
import com.telsabex.livescreen.utils.NotificationUtil;
import com.telsabex.livescreen.utils.PreferenceHelper;
import com.telsabex.livescreen.utils.SystemTool;
import com.telsabex.livescreen.utils.ViewCreater;

/**
 * 设置页面
 */
public class SettingsView extends CustomRelativeLayout {
    /**
     * These ids exist only so sibling views can anchor RelativeLayout BELOW rules to them. Each
     * one must stay unique among the views that reference it, or rows would stack on the wrong
     * anchor.
     */
    private static final int ID_TITLE = 1;
    private static final int ID_ACCOUNT=2;
    private static final int ID_PERMISSION = 3;
    private static final int ID_TOUCH = 4;
    private static final int ID_DEFAULT = 5;
    private static final int ID_DECLASRATION = 6;
    private static final int ID_SUPPORT = 7;
    private static final int ID_ABOUT = 8;
    private static final int ID_AUTO_START=145;
    private static final int ID_NOTIFICATION_SWITCHER=18;

    private TextView title, tvAccount, accout, tvFloatPermision, tvTouchThrough, tvAutoStart, tvSetDefault, tvDeclaration, tvSupport, tvAbout,tvNotication;
    private TextView qqGroup;
    private ScrollView sv;
    private RelativeLayout container;
    private SwitchButton floatSwitch, touchSwitch, autoStartSwitch, noticationSwitch;
    /**
     * Starts invisible in initView and is shown only while resume() finds a logged-in user.
     */
    private Button logout;

    public SettingsView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // The views are matched by identity, so only the views registered in initListener ever
        // reach these branches.
        if (v == accout) {
            getContext().startActivity(new Intent(getContext(), LoginActivity.class));
        } else if(v == tvSetDefault) {
            // Reads the stored name before anything is written, because the service restart below
            // depends on whether a name was set at the moment of the tap.
            String name = PreferenceHelper.readString(getContext(), "config", "expantion_name");
            // All three colour keys are reset on every tap, even when no custom name was stored.
            PreferenceHelper.write(getContext(), "config", "theme_color", 0xFF04906B);
            PreferenceHelper.write(getContext(), "config", "text_color", 0xFFFFFFFF);
            PreferenceHelper.write(getContext(), "config", "icon_color", 0xFFFFCD41);
            // Only with a non-empty stored name does it clear the name, stop the service, fire the
            // switch event and show a toast. With an empty name, only the colours change.
            if (!TextUtils.isEmpty(name)) {
                PreferenceHelper.write(getContext(), "config", "expantion_name", "");
                getContext().stopService(new Intent(getContext(), LiveScreenService.class));
                EventUtils.getInstance().excEvent("event.key.switch_spirit");
                AlertUtil.showToast(getContext(), "已切换为默认精灵");
                // Starts the service again only when LiveScreenService.isRunning is set, so a
                // service that was off stays off.
                if (LiveScreenService.isRunning) {
                    getContext().startService(new Intent(getContext(), LiveScreenService.class));
                }
            }
        } else if (v == tvDeclaration) {
            DialogUtil.openDialog(getContext(), AlertDialogView.class, "本应用资源均来源于网络，若有侵权，请联系作者：<font color=#04906B>feedback@mail.example</font>");
        } else if (v == tvSupport) {
            new SupportDeveloperDialog(getContext()).show();
        } else if (v == logout) {
            // Clears the stored password after logging out. resume() then hides the logout button
            // and makes the account row clickable again with its login label.
            BmobUser.logOut(getContext());
            PreferenceHelper.write(getContext(), "config", "pwd", "");
            resume();
        }
    }

    @Override
    protected void initView(Context context) {
        // A 16dp padding converted to pixels, reused for the title, the row insets and the logout
        // margins.
        int padding = DensityUtils.dip2px(getContext(), 16);

        setBackgroundColor(MainActivity.THEME_COLOR);
        setPadding(0, 0, 0, 0);

        title = new TextView(context);
        title.setId(ID_TITLE);
        title.setText("设置");
        title.setTextColor(MainActivity.TEXT_COLOR);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setPadding(padding, padding, padding, padding);
        title.setBackgroundColor(MainActivity.THEME_COLOR);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(title, params);

        // The ScrollView sits below the title, so only the rows inside container scroll while the
        // title stays fixed.
        sv = new ScrollView(context);
        sv.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params1.addRule(RelativeLayout.BELOW, ID_TITLE);
        addView(sv, params1);

        container = new RelativeLayout(context);
        container.setBackgroundColor(Color.WHITE);
        container.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sv.addView(container, containerParams);

        tvAccount = ViewCreater.createTextView(context, "账号", 18, Color.GRAY, Gravity.CENTER_VERTICAL, 0);
        tvAccount.setId(ID_ACCOUNT);
        tvAccount.setPadding(padding, 0, 0, 0);
        // Every row is a fixed getPixelWith1080(150) high, so the label and the right-hand control
        // anchored to the same id line up on one band.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getPixelWith1080(150));
        params2.addRule(RelativeLayout.BELOW, ID_TITLE);
        container.addView(tvAccount, params2);

        accout = ViewCreater.createTextView(context, "登录", 18, MainActivity.THEME_COLOR, Gravity.CENTER_VERTICAL, 0);
        accout.setPadding(padding, 0, padding, 0);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getPixelWith1080(150));
        params3.addRule(RelativeLayout.BELOW, ID_TITLE);
        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(accout, params3);

        // Each divider is anchored BELOW the same id as the next row, so it overlaps the top edge
        // of that row instead of pushing it down.
        View line = new View(context);
        line.setBackgroundColor(Color.LTGRAY);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getPixelWith1080(2));
        params4.addRule(RelativeLayout.BELOW, ID_ACCOUNT);
        container.addView(line, params4);

        tvFloatPermision = ViewCreater.createTextView(context, "悬浮窗权限", 18, Color.GRAY, Gravity.CENTER_VERTICAL, 0);
        tvFloatPermision.setId(ID_PERMISSION);
        tvFloatPermision.setPadding(padding, 0, 0, 0);
        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getPixelWith1080(150));
        params5.addRule(RelativeLayout.BELOW, ID_ACCOUNT);
        container.addView(tvFloatPermision, params5);

        // The switch is wrapped in a right-aligned RelativeLayout of full row height so
        // CENTER_VERTICAL can centre it within the row; the label's own height does not affect it.
        RelativeLayout parent = new RelativeLayout(context);
        parent.setPadding(padding, 0, padding, 0);
        RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getPixelWith1080(150));
        params6.addRule(RelativeLayout.BELOW, ID_ACCOUNT);
        params6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(parent, params6);

        floatSwitch = new SwitchButton(context);
        floatSwitch.setTintColor(MainActivity.THEME_COLOR);
        RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params7.addRule(RelativeLayout.CENTER_VERTICAL);
        parent.addView(floatSwitch, params7);

        View line1 = new View(context);
        line1.setBackgroundColor(Color.LTGRAY);
        RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getPixelWith1080(2));
        params8.addRule(RelativeLayout.BELOW, ID_PERMISSION);
        container.addView(line1, params8);

        tvTouchThrough = ViewCreater.createTextView(context, "点击穿透", 18, Color.GRAY, Gravity.CENTER_VERTICAL, 0);
        tvTouchThrough.setId(ID_TOUCH);
        tvTouchThrough.setPadding(padding, 0, 0, 0);
        RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getPixelWith1080(150));
        params9.addRule(RelativeLayout.BELOW, ID_PERMISSION);
        container.addView(tvTouchThrough, params9);

        RelativeLayout parent1 = new RelativeLayout(context);
        parent1.setPadding(padding, 0, padding, 0);
        RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getPixelWith1080(150));
        params10.addRule(RelativeLayout.BELOW, ID_PERMISSION);
        params10.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(parent1, params10);

        touchSwitch = new SwitchButton(context);
        touchSwitch.setTintColor(MainActivity.THEME_COLOR);
        RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params11.addRule(RelativeLayout.CENTER_VERTICAL);
        parent1.addView(touchSwitch, params11);

        View line2 = new View(context);
        line2.setBackgroundColor(Color.LTGRAY);
        RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getPixelWith1080(2));
        params12.addRule(RelativeLayout.BELOW, ID_TOUCH);
        container.addView(line2, params12);

        tvAutoStart = ViewCreater.createTextView(context, "开机自启", 18, Color.GRAY, Gravity.CENTER_VERTICAL, 0);
        // A row that gets a new id must also have every BELOW rule naming the previous row's id
        // updated, otherwise two rows overlap.
        tvAutoStart.setId(ID_AUTO_START);
        tvAutoStart.setPadding(padding, 0, 0, 0);
        RelativeLayout.LayoutParams params13 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getPixelWith1080(150));
        params13.addRule(RelativeLayout.BELOW, ID_TOUCH);
        container.addView(tvAutoStart, params13);

        RelativeLayout parent2 = new RelativeLayout(context);
        parent2.setPadding(padding, 0, padding, 0);
        RelativeLayout.LayoutParams params14 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getPixelWith1080(150));
        params14.addRule(RelativeLayout.BELOW, ID_TOUCH);
        params14.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(parent2, params14);

        autoStartSwitch = new SwitchButton(context);
        autoStartSwitch.setTintColor(MainActivity.THEME_COLOR);
        RelativeLayout.LayoutParams params15 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params15.addRule(RelativeLayout.CENTER_VERTICAL);
        parent2.addView(autoStartSwitch, params15);

        View line3 = new View(context);
        line3.setBackgroundColor(Color.LTGRAY);
        RelativeLayout.LayoutParams params16 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getPixelWith1080(2));
        params16.addRule(RelativeLayout.BELOW, ID_AUTO_START);
        container.addView(line3, params16);

        tvNotication = ViewCreater.createTextView(context, "通知栏开关", 18, Color.GRAY, Gravity.CENTER_VERTICAL, 0);
        tvNotication.setId(ID_NOTIFICATION_SWITCHER);
        tvNotication.setPadding(padding, 0, 0, 0);
        RelativeLayout.LayoutParams params17 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getPixelWith1080(150));
        params17.addRule(RelativeLayout.BELOW, ID_AUTO_START);
        container.addView(tvNotication, params17);

        RelativeLayout parent3 = new RelativeLayout(context);
        parent3.setPadding(padding, 0, padding, 0);
        RelativeLayout.LayoutParams params18 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getPixelWith1080(150));
        params18.addRule(RelativeLayout.BELOW, ID_AUTO_START);
        params18.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(parent3, params18);

        noticationSwitch = new SwitchButton(context);
        noticationSwitch.setTintColor(MainActivity.THEME_COLOR);
        RelativeLayout.LayoutParams params19 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params19.addRule(RelativeLayout.CENTER_VERTICAL);
        parent3.addView(noticationSwitch, params19);

        View line4 = new View(context);
        line4.setBackgroundColor(Color.LTGRAY);
        RelativeLayout.LayoutParams params20 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getPixelWith1080(2));
        params20.addRule(RelativeLayout.BELOW, ID_NOTIFICATION_SWITCHER);
        container.addView(line4, params20);

        tvSetDefault = ViewCreater.createTextView(context, "还原为默认精灵", 18, Color.GRAY, Gravity.CENTER_VERTICAL, 0);
        tvSetDefault.setId(ID_DEFAULT);
        tvSetDefault.setPadding(padding, 0, 0, 0);
        // The empty state set matches every state, so the pressed entry must come first. Pressed
        // rows turn the theme colour and all others are gray. The same list is shared by three
        // rows.
        ColorStateList cl = new ColorStateList(
                new int[][]{
                        new int[] { android.R.attr.state_pressed },
                        new int[] {}
                },
                new int[] {
                        MainActivity.THEME_COLOR,
                        Color.GRAY
                }
        );
        tvSetDefault.setTextColor(cl);
        // MATCH_PARENT width makes the whole row tappable, not just the text.
        RelativeLayout.LayoutParams params21= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPixelWith1080(150));
        params21.addRule(RelativeLayout.BELOW, ID_NOTIFICATION_SWITCHER);
        container.addView(tvSetDefault, params21);

        // Draws a 40-unit theme-colour band that separates the settings from the information rows.
        View line5 = new View(context);
        line5.setBackgroundColor(MainActivity.THEME_COLOR);
        RelativeLayout.LayoutParams params22 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getPixelWith1080(40));
        params22.addRule(RelativeLayout.BELOW, ID_DEFAULT);
        container.addView(line5, params22);

        tvDeclaration = ViewCreater.createTextView(context, "声明", 18, Color.GRAY, Gravity.CENTER_VERTICAL, 0);
        tvDeclaration.setId(ID_DECLASRATION);
        tvDeclaration.setPadding(padding, 0, 0, 0);
        tvDeclaration.setTextColor(cl);
        RelativeLayout.LayoutParams params23 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPixelWith1080(150));
        params23.addRule(RelativeLayout.BELOW, ID_DEFAULT);
        // This top margin equals the band's height, so the declaration row starts just under the
        // band, which is anchored to the same id.
        params23.topMargin = getPixelWith1080(40);
        container.addView(tvDeclaration, params23);

        View line6 = new View(context);
        line6.setBackgroundColor(Color.LTGRAY);
        RelativeLayout.LayoutParams params24 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getPixelWith1080(2));
        params24.addRule(RelativeLayout.BELOW, ID_DECLASRATION);
        container.addView(line6, params24);

        tvSupport = ViewCreater.createTextView(context, "支持开发者", 18, Color.GRAY, Gravity.CENTER_VERTICAL, 0);
        tvSupport.setId(ID_SUPPORT);
        tvSupport.setPadding(padding, 0, 0, 0);
        tvSupport.setTextColor(cl);
        RelativeLayout.LayoutParams params25 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPixelWith1080(150));
        params25.addRule(RelativeLayout.BELOW, ID_DECLASRATION);
        container.addView(tvSupport, params25);

        View line7 = new View(context);
        line7.setBackgroundColor(Color.LTGRAY);
        RelativeLayout.LayoutParams params26 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getPixelWith1080(2));
        params26.addRule(RelativeLayout.BELOW, ID_SUPPORT);
        container.addView(line7, params26);

        // Shows the app version name from SystemTool with a "v" prefix.
        tvAbout = ViewCreater.createTextView(context, "v" + SystemTool.getAppVersionName(context), 18, MainActivity.THEME_COLOR, Gravity.CENTER_VERTICAL, 0);
        tvAbout.setId(ID_ABOUT);
        tvAbout.setPadding(padding, 0, 0, 0);
        RelativeLayout.LayoutParams params27 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPixelWith1080(150));
        params27.addRule(RelativeLayout.BELOW, ID_SUPPORT);
        container.addView(tvAbout, params27);

        qqGroup = ViewCreater.createTextView(context, "意见反馈：feedback@mail.example、10000000(QQ群)", 14, MainActivity.THEME_COLOR, Gravity.CENTER_VERTICAL, 0);
        qqGroup.setPadding(padding, 0, 0, 0);
        RelativeLayout.LayoutParams params28 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params28.addRule(RelativeLayout.BELOW, ID_ABOUT);
        container.addView(qqGroup, params28);

        View line8 = new View(context);
        // This literal id is what the logout button's BELOW rule refers to, so the two values must
        // match.
        line8.setId(1052688);
        line8.setBackgroundColor(Color.LTGRAY);
        RelativeLayout.LayoutParams params29 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getPixelWith1080(2));
        params29.addRule(RelativeLayout.BELOW, ID_ABOUT);
        // The 90-unit top margin leaves room above the divider for the WRAP_CONTENT feedback text,
        // which is anchored to the same id.
        params29.topMargin = getPixelWith1080(90);
        container.addView(line8, params29);

        logout = ViewCreater.createButton(context, "退出登录", 0xFFDD5044, 0xFFA4271D);
        logout.setTextColor(Color.WHITE);
        logout.setTextSize(18);
        // INVISIBLE rather than GONE keeps the button's space reserved, so the layout height does
        // not change when resume() shows it.
        logout.setVisibility(RelativeLayout.INVISIBLE);
        RelativeLayout.LayoutParams params30 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPixelWith1080(150));
        params30.addRule(RelativeLayout.BELOW, 1052688);
        params30.leftMargin = padding;
        params30.rightMargin = padding;
        params30.topMargin = padding;
        container.addView(logout, params30);
    }

    @Override
    protected void initValue(Context context) {
        // Uses views created in initView. Any change listener already attached when setChecked
        // runs would fire and rewrite these keys or open dialogs, so listeners must be attached
        // afterwards.
        boolean permission = PreferenceHelper.readBoolean(getContext(), "config", "alert_permission");
        floatSwitch.setChecked(permission);

        boolean touch = PreferenceHelper.readBoolean(getContext(), "config", "notTouchable");
        touchSwitch.setChecked(touch);

        // Two of the reads pass an explicit false default, and the other two use the two-argument
        // readBoolean.
        boolean autoStart=PreferenceHelper.readBoolean(context,"config","autoStart",false);
        autoStartSwitch.setChecked(autoStart);

        boolean notificationOn= PreferenceHelper.readBoolean(context,"config","quik_switcher",false);
        noticationSwitch.setChecked(notificationOn);

        // While an automatic login is running, the account row is disabled and shows a waiting
        // label.
        if (HttpUtil.isAutoLogin) {
            accout.setClickable(false);
            accout.setText("正在登陆...");
            HttpUtil.setAutoLoginListener(new HttpUtil.AutoLoginListener() {
                @Override
                public void onLogin(boolean success) {
                    // Calls resume() whether or not the login succeeded, so the row always leaves
                    // the waiting state and shows either the account name or the login label.
                    resume();
                }
            });
        }
    }

    @Override
    protected void initListener(Context context) {
        accout.setOnClickListener(this);
        tvSetDefault.setOnClickListener(this);
        tvDeclaration.setOnClickListener(this);
        tvSupport.setOnClickListener(this);
        logout.setOnClickListener(this);
        floatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The warning dialog appears only when the switch is turned on and cannot be
                // dismissed by cancelling. The preference is written either way.
                if (isChecked) {
                    DialogUtil.openDialog(getContext(), AlertDialogView.class, "无法交互时开启此选项，若开启后无法显示，请在设置-应用列表-权限管理中给予\"悬浮窗(显示于其他应用上)权限\"<font color=#DD4E42>(重启生效)</font>")
                            .setCancelable(false);
                }
                // Saves the value before firing "config_change", so anything that reloads the
                // config on that event sees the new value.
                PreferenceHelper.write(getContext(), "config", "alert_permission", isChecked);
                EventUtils.getInstance().excEvent("event.key.config_change");
            }
        });
        touchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    DialogUtil.openDialog(getContext(), AlertDialogView.class, "开启后精灵将无法进行交互").setCancelable(false);
                }
                PreferenceHelper.write(getContext(), "config", "notTouchable", isChecked);
                EventUtils.getInstance().excEvent("event.key.config_change");
            }
        });
        autoStartSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the flag and shows a reminder when it is turned on. No config event is
                // fired here, unlike the two switches above.
                if(isChecked){
                    DialogUtil.openDialog(getContext(),AlertDialogView.class,"请在设置中给予<font color=#DD4E42>开机自启</font>权限").setCancelable(false);
                }
                PreferenceHelper.write(getContext(),"config","autoStart",isChecked);
            }
        });
        noticationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the flag before showing or clearing the notification, so the stored state
                // and the notification change together.
                PreferenceHelper.write(getContext(),"config","quik_switcher",isChecked);
                if(isChecked){
                    NotificationUtil.showNotification(getContext());
                }else{
                    NotificationUtil.clearNotification(getContext());
                }
            }
        });
    }

    /**
     * Safe to call more than once; it reads the current user each time and sets the logout button
     * visibility, the account label and whether the account row is clickable from that single
     * result.
     */
    public void resume() {
        UserEntity user = BmobUser.getCurrentUser(getContext(), UserEntity.class);
        logout.setVisibility(user == null ? RelativeLayout.INVISIBLE : RelativeLayout.VISIBLE);
        accout.setText(user == null ? "登录" : user.getAccount());
        // The account row is clickable only while logged out, so tapping it opens LoginActivity
        // only when no user is present.
        accout.setClickable(user == null);
    }
}
