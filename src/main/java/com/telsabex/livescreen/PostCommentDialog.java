/*
 * Shows a PostCommentView in a title-less dialog with a transparent background, docked to the
 * bottom of the screen; it spans the full screen width and wraps its height. setOnPostListener
 * passes the listener on to that view.
 */
package com.telsabex.livescreen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.telsabex.livescreen.utils.DensityUtils;
import com.telsabex.livescreen.utils.DrawableUtil;
import com.telsabex.livescreen.view.PostCommentView;

public class PostCommentDialog extends Dialog {
    private PostCommentView view;

    public PostCommentDialog(Context context) {
        super(context);
        // The no-title feature is requested before setContentView, as Dialog requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(DrawableUtil.getRectDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.BOTTOM);
        view = new PostCommentView(context, this);
        setContentView(view, new ViewGroup.LayoutParams(DensityUtils
                .getScreenW(context), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnPostListener(PostCommentView.OnPostListener l) {
        view.setOnPostListener(l);
    }

}
