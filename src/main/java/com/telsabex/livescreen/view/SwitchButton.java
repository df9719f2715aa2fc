/*
 * A Switch that tints its thumb and track with one caller-given colour when checked, and with
 * greys otherwise.
 */
package com.telsabex.livescreen.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.Switch;

/**
 * A Switch whose on state takes the colour given to setTintColor.
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public void setTintColor(int color) {
        // ColorStateList takes the first matching set, so the checked entry must come before the
        // empty set, which matches every state.
        int[][] states = new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}};
        setThumbTintList(new ColorStateList(states, new int[]{color, Color.rgb(0xEC, 0xEC, 0xEC)}));
        setTrackTintList(new ColorStateList(states, new int[]{color, Color.LTGRAY}));
    }
}
