/*
 * Shows a two-page pager of support pictures with a description line, left and right arrows and a
 * save button. The arrows switch pages and hide on the page they lead to. The save button writes
 * the current page's picture as a PNG into the public Pictures directory on a worker thread. The
 * worker reports its result through handler, and savedPath is the state the two share to show
 * where the file went.
 */
package com.telsabex.livescreen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsabex.livescreen.MainActivity;
import com.telsabex.livescreen.R;
import com.telsabex.livescreen.adapter.SupportPagerAdapter;
import com.telsabex.livescreen.utils.AlertUtil;
import com.telsabex.livescreen.utils.DensityUtils;
import com.telsabex.livescreen.utils.DrawableUtil;

import java.io.FileOutputStream;
import java.io.IOException;

public class SupportDeveloperDialogView extends CustomRelativeLayout {
    private ViewPager pager;
    private View arrow1;
    private View arrow2;
    private TextView des;
    private ImageView save;
    /**
     * Written by the save thread before it sends the success message, then read in handleMessage.
     */
    private String savedPath;

    public SupportDeveloperDialogView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the two arrows, which here is the save button, starts a save.
        if (v == arrow1) {
            pager.setCurrentItem(0);
        } else if (v == arrow2) {
            pager.setCurrentItem(1);
        } else {
            savePic();
        }
    }

    private void savePic() {
        AlertUtil.showToast(getContext(), "正在保存...");

        // The page index and the directory are read on the calling thread before the worker
        // starts.
        final int index = pager.getCurrentItem();
        final String saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/";

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Page 0 saves the wepay picture and any other page the alipay picture, each under
                // a fixed name, so repeated saves overwrite the same file.
                String fileName = "spirit_support_wepay.png";
                Bitmap bm;
                if (index == 0) {
                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.spirit_support_wepay);
                } else {
                    fileName = "spirit_support_alipay.png";
                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.spirit_support_alipay);
                }

                // If decoding returns null no message is sent, so the user sees only the saving
                // toast.
                if (bm != null) {
                    try {
                        savedPath = saveDir + fileName;
                        // try-with-resources closes the stream even when compress or the write
                        // throws, before the catch reports the failure.
                        try (FileOutputStream out = new FileOutputStream(savedPath)) {
                            bm.compress(Bitmap.CompressFormat.PNG,
                                    100,
                                    out
                            );
                        }
                        bm.recycle();

                        // Message 0 means success; any other value shows the failure toast.
                        handler.sendEmptyMessage(0);
                    } catch (IOException e) {
                        // Logged, and the handler tells the user the save failed.
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }).start();
    }

    /**
     * Created with no looper argument, so it handles messages on the looper of the thread that
     * constructs the view, which lets the toasts run off the worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                AlertUtil.showToast(getContext(), "已保存：" + savedPath);
            } else {
                AlertUtil.showToast(getContext(), false, "保存失败");
            }
        }
    };

    @Override
    protected void initView(Context context) {
        setBackgroundColor(Color.TRANSPARENT);

        pager = new ViewPager(context);
        pager.setBackgroundColor(Color.TRANSPARENT);
        // The pager is a square as wide as the screen, centered in the layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.getScreenW(context), DensityUtils.getScreenW(context));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(pager, params);

        des = new TextView(context);
        // The id lets the save button be placed above the description.
        des.setId(1026991);
        des.setTextColor(Color.WHITE);
        des.setTextSize(13);
        int space = getPixelWith720(20);
        des.setPadding(space * 2, space, space * 2, space * 2);
        params = new RelativeLayout.LayoutParams(-1, -2);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(des, params);

        save = new ImageView(context);
        save.setImageResource(R.drawable.save);
        save.setPadding(space, space, space, space);
        save.setBackgroundDrawable(DrawableUtil.getCircleDrawable(MainActivity.FLOAT_COLOR));
        params = new RelativeLayout.LayoutParams(5 * space, 5 * space);
        params.addRule(RelativeLayout.ABOVE, des.getId());
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = space;
        params.bottomMargin = space;
        addView(save, params);

        arrow1 = new View(context);
        arrow1.setBackgroundResource(R.drawable.arrow_white);
        // arrow1 leads to page 0 and the pager opens there, so it starts hidden.
        arrow1.setVisibility(INVISIBLE);
        params = new RelativeLayout.LayoutParams(getPixelWith720(50), getPixelWith720(100));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(arrow1, params);

        arrow2 = new View(context);
        arrow2.setBackgroundResource(R.drawable.arrow_white);
        // The same arrow image turned 180 degrees points the other way.
        arrow2.setRotation(180);
        params = new RelativeLayout.LayoutParams(getPixelWith720(50), getPixelWith720(100));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(arrow2, params);
    }

    @Override
    protected void initValue(Context context) {
        SupportPagerAdapter adapter = new SupportPagerAdapter(context);
        pager.setAdapter(adapter);

        des.setText("感谢你对本应用的支持，打开微信/支付宝扫一扫，或保存到本地在扫码界面选择本地图片");
    }

    @Override
    protected void initListener(Context context) {
        arrow1.setOnClickListener(this);
        arrow2.setOnClickListener(this);
        save.setOnClickListener(this);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each arrow hides on the page it leads to, so with two pages only one arrow shows
                // at a time.
                arrow1.setVisibility(position == 0 ? INVISIBLE : VISIBLE);
                arrow2.setVisibility(position == 1 ? INVISIBLE : VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
