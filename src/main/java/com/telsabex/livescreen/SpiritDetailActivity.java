/*
 * Shows one spirit, passed in the intent extra "spirit", and lets the user post comments on it. A
 * floating button opens a PostCommentDialog only when the spirit is local. The dialog calls back
 * into onPost, which checks the text and the login, then saves a CommentsEntity asynchronously. On
 * success it adds the comment to the view, fires a comment-count event and raises the spirit's
 * stored comment count.
 */
package com.telsabex.livescreen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.SaveListener;

import com.telsabex.livescreen.entity.CommentsEntity;
import com.telsabex.livescreen.entity.ExpantionEntity;
import com.telsabex.livescreen.entity.UserEntity;
import com.telsabex.livescreen.utils.AlertUtil;
import com.telsabex.livescreen.utils.Constant;
import com.telsabex.livescreen.utils.DensityUtils;
import com.telsabex.livescreen.utils.EventUtils;
import com.telsabex.livescreen.utils.SystemTool;
import com.telsabex.livescreen.view.FloatButtonView;
import com.telsabex.livescreen.view.PostCommentView;
import com.telsabex.livescreen.view.SpiritDetailView;

public class SpiritDetailActivity extends SwipeBackActivity implements PostCommentView.OnPostListener {
    private SpiritDetailView view;
    private ExpantionEntity entity;
    private boolean loaded;
    private PostCommentDialog dialog;
    private UserEntity user;
    private JProgressDialog pDialog;
    private int commentNum;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entity = (ExpantionEntity) getIntent().getSerializableExtra("spirit");
        // Only a spirit in the local state may be commented on; the floating button reads this
        // flag.
        loaded = entity.getState().intValue() == Constant.STATE_LOCAL;
        // Null when nobody is logged in; onPost treats that as a prompt to log in.
        user = BmobUser.getCurrentUser(this, UserEntity.class);
        // Local count used to compute the value sent with the comment-count event; it grows by one
        // per successful post.
        commentNum = entity.getCommentsNum();
        view = new SpiritDetailView(this);
        view.setSpirit(entity);
        setContentView(view);
        setBackgroundColor(MainActivity.THEME_COLOR);
        new FloatButtonView(this).setCircleColor(MainActivity.FLOAT_COLOR)
                .setImage(R.drawable.manage)
                .show(DensityUtils.dip2px(this, 10), DensityUtils.dip2px(this, 10))
                .setListener(new View.OnClickListener() {

                    /* (non-Javadoc)
                     * @see android.view.View.OnClickListener#onClick(android.view.View)
                     */
                    @Override
                    public void onClick(View v) {
                        if (!loaded) {
                            AlertUtil.showToast(getApplicationContext(), false, "下载后才能发表评论");
                        } else {
                            dialog = new PostCommentDialog(SpiritDetailActivity.this);
                            dialog.setOnPostListener(SpiritDetailActivity.this);
                            dialog.show();
                        }
                    }
                });
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        // Reread on each resume so that a login done in LoginActivity, which onPost launches, is
        // seen by the next post.
        user = BmobUser.getCurrentUser(this, UserEntity.class);
        super.onResume();
    }

    /**
     * Returns true only when a save request was issued. Empty text or a missing login returns
     * false after a toast, and a missing login also opens the login screen.
     */
    @Override
    public boolean onPost(String content) {
        boolean flag = false;
        if (TextUtils.isEmpty(content)) {
            AlertUtil.showToast(getApplicationContext(), false, "请输入内容");
        } else if (user == null) {
            AlertUtil.showToast(getApplicationContext(), false, "请先登录");
            Intent toLogin = new Intent(this, LoginActivity.class);
            startActivity(toLogin);
        } else {
            final CommentsEntity comment = new CommentsEntity();
            comment.setSpiritId(entity.getObjectId());
            comment.setUser(user.getAccount());
            comment.setTimeMillis(System.currentTimeMillis());
            comment.setTime(SystemTool.getDateTime());
            comment.setContent(content);
            pDialog = new JProgressDialog(this);
            pDialog.setCancelable(false);
            pDialog.setMessage("正在发表评论...");
            pDialog.show();
            // The save is asynchronous; the server-side commentsNum is raised only once it succeeds.
            comment.save(getApplicationContext(), new SaveListener() {

                @Override
                public void onSuccess() {
                    view.addComment(comment);
                    AlertUtil.showToast(getApplicationContext(), "发表成功");
                    pDialog.dismiss();
                    // Listeners get the spirit id and the new count, e.g. 4 becomes 5 here, before
                    // the local counter catches up on the next line.
                    EventUtils.getInstance().excEvent("event.key.set_comment",
                            entity.getObjectId(), commentNum + 1);
                    commentNum++;
                    // The spirit is marked not downloaded, then its commentsNum increment is sent
                    // to the server with the update call.
                    entity.setState(Constant.STATE_NOT_DOWNLOAD);
                    entity.increment("commentsNum");
                    entity.update(getApplicationContext());
                }

                @Override
                public void onFailure(int code, String msg) {
                    // On failure nothing is counted; only a toast is shown and the progress dialog
                    // is closed.
                    AlertUtil.showToast(getApplicationContext(), false, "发表失败");
                    pDialog.dismiss();
                }
            });
            flag = true;
        }
        return flag;
    }
}
