/*
 * Builds the login and label widgets in code without XML layouts. Each factory falls back to a
 * default when an argument is empty or zero. The TextView overloads build on each other: each adds
 * gravity, background or underline on top of the basic one.
 */
package com.telsabex.livescreen.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * view 构建类
 * 
 *
 */
public class ViewCreater {

	private static final int TEXT_SIZE = 14;

	public static EditText createPwdEditText(Context ctx, String hint,
			float textSize) {
		// An 8 dp padding converted to pixels for this screen. The password field applies it only
		// left and right, while the account field applies it on all four sides.
		int padding = DensityUtils.dip2px(ctx, 8);
		EditText edt = new EditText(ctx);
		// An empty or null hint falls back to the default password prompt.
		if (TextUtils.isEmpty(hint)) {
			edt.setHint("请输入密码");
		} else {
			edt.setHint(hint);
		}
		edt.setTextSize(textSize);
		edt.setGravity(Gravity.CENTER_VERTICAL);
		edt.setPadding(padding, 0, padding, 0);
		edt.setSingleLine();
		// Masks the typed characters. The value from getText() is still the plain text.
		edt.setTransformationMethod(PasswordTransformationMethod.getInstance());
		return edt;
	}

	public static EditText createAccountEditText(Context ctx, String hint,
			float textSize) {
		int padding = DensityUtils.dip2px(ctx, 8);
		EditText edt = new EditText(ctx);
		// An empty or null hint falls back to the default account prompt.
		if (TextUtils.isEmpty(hint)) {
			edt.setHint("请输入账号");
		} else {
			edt.setHint(hint);
		}
		edt.setGravity(Gravity.CENTER_VERTICAL);
		edt.setPadding(padding, padding, padding, padding);
		edt.setSingleLine();
		edt.setTextSize(textSize);
		return edt;
	}

	public static Button createButton(Context ctx, String name,
			int normalBgColor, int clickBgColor) {

		Button btn = new Button(ctx);
		if (!TextUtils.isEmpty(name)) {
			btn.setText(name);
		}
		// Both colors must be nonzero to get the custom background. A 0 for either one, even
		// though 0 is a valid transparent color, keeps the platform default button look.
		if (normalBgColor != 0 && clickBgColor != 0) {
			StateListDrawable drawable = new StateListDrawable();
			// The pressed state is added first because StateListDrawable uses the first state that
			// matches. The empty state set below matches every state, so placed first it would
			// hide the pressed color.
			drawable.addState(new int[] { android.R.attr.state_pressed },
					DrawableUtil.getCircleEdgeDrawable(clickBgColor));
			drawable.addState(new int[] {},
					DrawableUtil.getCircleEdgeDrawable(normalBgColor));
			btn.setBackgroundDrawable(drawable);
		}
		// Padding is cleared on every button, including ones that keep the default background.
		btn.setPadding(0, 0, 0, 0);
		return btn;
	}

	public static TextView createTextView(Context ctx, String text,
			float textSize, int textColor) {
		TextView tv = new TextView(ctx);
		// An empty or null text shows the literal "TextView", which makes a missing label easy to
		// see.
		if (TextUtils.isEmpty(text)) {
			tv.setText("TextView");
		} else {
			tv.setText(text);
		}
		// A size of 0 or less keeps the TextView's default size. For example, textSize 0 leaves it
		// unchanged, while 14 sets 14 sp.
		if (textSize > 0) {
			tv.setTextSize(textSize);
		}
		tv.setTextColor(textColor);
		return tv;
	}

	public static TextView createTextView(Context ctx, String text,
			float textSize, int textColor, boolean underline) {
		TextView tv = createTextView(ctx, text, textSize, textColor);
		if (underline) {
			// The underline is set through the paint's flags, so it covers the whole text rather
			// than a span.
			tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}
		return tv;
	}

	public static TextView createTextView(Context ctx, String text,
			float textSize, int textColor, int gravity, int bgColor) {
		TextView tv = createTextView(ctx, text, textSize, textColor);
		tv.setGravity(gravity);
		tv.setBackgroundColor(bgColor);
		return tv;
	}

	public static TextView createTextView(Context ctx, String text,
			float textSize, int textColor, boolean underline, int gravity,
			int bgColor) {
		// Reuses the underline overload, then applies gravity and the background color as in the
		// overload above.
		TextView tv = createTextView(ctx, text, textSize, textColor, underline);
		tv.setGravity(gravity);
		tv.setBackgroundColor(bgColor);
		return tv;
	}

}
