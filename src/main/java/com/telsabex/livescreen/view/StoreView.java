/*
 * Builds the store screen: two tab labels, a cursor bar that slides under them, and a ViewPager
 * holding a local and a store SpiritListView. The local list loads at once; the store list loads
 * when its page is first selected, since loadData acts only once. StoreActivity drives the
 * lifecycle through ActivityCallback, registered in the constructor. On destroy the view fires a
 * destroy event and clears the event keys the lists registered.
 */
package com.telsabex.livescreen.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsabex.livescreen.MainActivity;
import com.telsabex.livescreen.StoreActivity;
import com.telsabex.livescreen.adapter.SpiritPagerAdapter;
import com.telsabex.livescreen.callback.ActivityCallback;
import com.telsabex.livescreen.utils.DensityUtils;
import com.telsabex.livescreen.utils.EventUtils;

import java.util.ArrayList;
import java.util.List;

public class StoreView extends CustomRelativeLayout implements ActivityCallback {
    /**
     * Listeners of this key are run, then removed, in onDestory.
     */
    public static final String EVENT_KEY_DESTORY = "event.key.destory";
    /**
     * Id of the local tab, used by the other views as the anchor for their RIGHT_OF and BELOW
     * rules.
     */
    private static final int ID_LOCAL = 11;

    private int screenw;

    private TextView tvLocal;
    private TextView tvStore;

    private View cursor;
    private ViewPager pager;
    private List<SpiritListView> list;
    private boolean inited = false;
    public StoreActivity activity;

    public StoreView(StoreActivity context) {
        super(context);
        activity = context;
        context.setCallback(this);

        setBackgroundColor(MainActivity.THEME_COLOR);
    }

    @Override
    public void initView(Context context) {
        // 1 dp in pixels, used as the unit for tab padding, cursor height and the pager's top
        // margin.
        int space = DensityUtils.dip2px(context, 1);
        screenw = this.getResources().getDisplayMetrics().widthPixels;

        tvLocal = new TextView(context);
        tvLocal.setId(ID_LOCAL);
        tvLocal.setTextColor(MainActivity.TEXT_COLOR);
        tvLocal.setTextSize(18);
        tvLocal.setText("本地精灵");
        tvLocal.setPadding(0, space * 16, 0, space * 16);
        tvLocal.setGravity(Gravity.CENTER);
        // Each tab and the cursor are half the screen width, so the cursor covers exactly one tab.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenw / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(tvLocal, params);

        tvStore = new TextView(context);
        tvStore.setTextColor(MainActivity.TEXT_COLOR);
        tvStore.setTextSize(18);
        tvStore.setText("在线精灵");
        tvStore.setPadding(0, space * 16, 0, space * 16);
        tvStore.setGravity(Gravity.CENTER);
        params = new RelativeLayout.LayoutParams(screenw / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, ID_LOCAL);
        addView(tvStore, params);

        cursor = new View(context);
        cursor.setBackgroundColor(MainActivity.TEXT_COLOR);
        params = new RelativeLayout.LayoutParams(screenw / 2, space * 2);
        params.addRule(RelativeLayout.BELOW, ID_LOCAL);
        addView(cursor, params);

        pager = new ViewPager(context);
        pager.setBackgroundColor(Color.TRANSPARENT);
        params = new RelativeLayout.LayoutParams(-1, -1);
        params.addRule(RelativeLayout.BELOW, ID_LOCAL);
        params.topMargin = space * 4;
        addView(pager, params);
    }

    @Override
    public void initValue(Context context) {
        // Needs the pager created in initView; list order puts local on page 0 and store on page
        // 1.
        list = new ArrayList<>();
        list.add(new SpiritListView(context).setType(SpiritListView.TYPE_LOCAL));
        list.add(new SpiritListView(context).setType(SpiritListView.TYPE_STORE));

        SpiritPagerAdapter adapter = new SpiritPagerAdapter(context, list);
        pager.setAdapter(adapter);

        list.get(0).loadData();//主动加载第一页
    }

    @Override
    protected void initListener(Context context) {
        tvLocal.setOnClickListener(this);
        tvStore.setOnClickListener(this);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // Moves the cursor half a screen per page, e.g. width 1080, position 0 and offset
                // 0.5 put it at 270 px.
                cursor.setX(screenw / 2 * position + (int) (screenw / 2 * offset));
            }

            @Override
            public void onPageSelected(int index) {
                activity.onPagerChanged(index);
                // Selecting a page loads its list only the first time, because each list ignores
                // later loadData calls.
                list.get(index).loadData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the local tab selects the store page.
        if (v == tvLocal) {
            pager.setCurrentItem(0);
        } else {
            pager.setCurrentItem(1);
        }
    }

    @Override
    public void onImageSelected(String path) {
    }

    @Override
    public void onResume() {
        // The first call only marks inited; each later resume redraws the store list.
        if (inited) {
            list.get(1).refresh();
        }
        inited = true;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestory() {
        // The destroy event fires before its listeners are cleared so they still run; the other
        // keys are the ones SpiritListView registers, and clearing them stops callbacks into these
        // lists.
        EventUtils.getInstance().excEvent(EVENT_KEY_DESTORY);
        EventUtils.getInstance().clearEvent(EVENT_KEY_DESTORY);
        EventUtils.getInstance().clearEvent("event.key.delete_spirit");
        EventUtils.getInstance().clearEvent("event.key.refresh_local");
        EventUtils.getInstance().clearEvent("event.key.remove_local");
        EventUtils.getInstance().clearEvent("event.key.set_comment");
    }

    @Override
    public boolean onPressBack() {
        return false;
    }
}
