/*
 * Builds the main settings screen entirely in code: a title bar above a scrolling column with
 * start/stop buttons, two stats lines, a checkbox, two numeric fields with save buttons, size and
 * opacity sliders and a link to more settings, plus a centered preview image laid over everything.
 * initValue fills the widgets from the "config" preference store, and the listeners added in
 * initListener write changes back there. Some of those writes also fire EventUtils events or a
 * broadcast so other parts of the app can react. initValue and initListener use the views created
 * in initView, so initView has to run before them. onDestory removes the two event callbacks that
 * initListener registers.
 */
package com.telsabex.livescreen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telsabex.livescreen.LiveScreenService;
import com.telsabex.livescreen.MainActivity;
import com.telsabex.livescreen.R;
import com.telsabex.livescreen.SettingsActivity;
import com.telsabex.livescreen.callback.ActivityCallback;
import com.telsabex.livescreen.utils.AlertUtil;
import com.telsabex.livescreen.utils.DensityUtils;
import com.telsabex.livescreen.utils.EventUtils;
import com.telsabex.livescreen.utils.PreferenceHelper;

@SuppressLint({ "NewApi", "DefaultLocale" })
public class DefaultMainView extends CustomRelativeLayout implements
		ActivityCallback {
	private Button btnStart, btnStop, btnSetNum, btBugNum;
	private CheckBox cbShowShit;
	private TextView tvActiveTime, tvShitCount, tvAlpha, tvSize,
			tvMoreSettings, tvTitle;
	private ImageView sizePreview;
	private SeekBar sbAlpha, sbSize;
	private ScrollView svContent;
	private RelativeLayout rlContent;

	private EditText edtNumShit, edtBugNum;

	// Fired by setBugNum after a valid count is saved, with the new count as its single argument;
	// public so subscribers elsewhere can use the same key.
	public static final String EVENT_SET_SPIRIT_NUM = "event.key.set_spirit_num";
	// Ids only anchor the RelativeLayout rules (BELOW, RIGHT_OF, ALIGN_BASELINE) between sibling
	// views; each must be unique within its parent.
	private static final int ID_STOP = 0x01;
	private static final int ID_SHOW_SHIT = 0x02;
	private static final int ID_NUM_SHIT = 0x03;
	private static final int ID_START = 0x04;
	private static final int ID_LINE = 0x05;
	private static final int ID_TITLE = 0x06;
	private static final int ID_BUG_NUM = 0x08;
	private static final int ID_BUG_SIZE = 0x09;
	private static final int ID_ALPHA = 0x0a;


	// Hands this view to the activity as its ActivityCallback, which is why the lifecycle and
	// back-press overrides below exist.
	public DefaultMainView(MainActivity context) {
		super(context);
		context.setCallback(this);
	}

	@Override
	public void initView(Context context) {
		// 16dp is the spacing unit for the whole screen; other gaps are derived from it, e.g.
		// padding / 16 gives the 1dp divider height and padding / 2 the 8dp stats margin.
		final int padding = DensityUtils.dip2px(getContext(), 16);
		setBackgroundColor(0xff04906b);
		setPadding(0, 0, 0, 0);
		tvTitle = new TextView(context);
		tvTitle.setId(ID_TITLE);
		tvTitle.setText("经典小虫");
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setTextSize(18);
		tvTitle.setGravity(Gravity.CENTER_VERTICAL);
		tvTitle.setPadding(padding, padding, padding, padding);
		tvTitle.setBackgroundColor(0xff04906b);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(tvTitle, params);

		// The scroll view only wraps its content, so this plain view below the title paints the
		// rest of the screen in the content colour when the content is shorter than the screen.
		View bg = new View(context);
		bg.setBackgroundColor(0xff22aa88);
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, ID_TITLE);
		addView(bg, params);

		svContent = new ScrollView(context);
		svContent.setBackgroundColor(0xff22aa88);
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, ID_TITLE);
		addView(svContent, params);

		// Holds every control, so the ScrollView has exactly one child, as ScrollView requires.
		rlContent = new RelativeLayout(context);
		rlContent.setPadding(0, 0, 0, getPixelWith720(20));
		rlContent.setBackgroundColor(0xff22aa88);
		FrameLayout.LayoutParams svParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		svContent.addView(rlContent, svParams);

		btnStart = new Button(context);
		btnStart.setId(ID_START);
		btnStart.setText("开启");
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.leftMargin = padding;
		params.rightMargin = padding;
		params.topMargin = padding;
		rlContent.addView(btnStart, params);

		btnStop = new Button(context);
		btnStop.setId(ID_STOP);
		btnStop.setText("停止");
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, ID_START);
		params.leftMargin = padding;
		params.rightMargin = padding;
		rlContent.addView(btnStop, params);

		// Thin divider between the start/stop buttons and the stats; its id anchors both the stats
		// row and the checkbox.
		View line = new View(context);
		line.setId(ID_LINE);
		line.setBackgroundColor(Color.LTGRAY);
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				padding / 16);
		params.topMargin = padding;
		params.addRule(RelativeLayout.BELOW, ID_STOP);
		params.leftMargin = padding;
		params.rightMargin = padding;
		rlContent.addView(line, params);

		tvActiveTime = new TextView(context);
		// The literal id 1212 is what tvShitCount's ALIGN_BASELINE and RIGHT_OF rules point at, so
		// both stats read as one line.
		tvActiveTime.setId(1212);
		tvActiveTime.setTextSize(12);
		tvActiveTime.setTextColor(Color.WHITE);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.topMargin = padding / 2;
		params.addRule(RelativeLayout.BELOW, ID_LINE);
		params.leftMargin = padding;
		rlContent.addView(tvActiveTime, params);

		tvShitCount = new TextView(context);
		tvShitCount.setTextSize(12);
		tvShitCount.setTextColor(Color.WHITE);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.topMargin = padding / 2;
		params.leftMargin = padding;
		params.addRule(RelativeLayout.ALIGN_BASELINE, 1212);
		params.addRule(RelativeLayout.RIGHT_OF, 1212);
		rlContent.addView(tvShitCount, params);

		cbShowShit = new CheckBox(context);
		cbShowShit.setId(ID_SHOW_SHIT);
		cbShowShit.setText("便便效果");
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Twice the padding below the divider leaves room for the stats row, which is also placed
		// below the divider but with only padding / 2.
		params.topMargin = 2 * padding;
		params.addRule(RelativeLayout.BELOW, ID_LINE);
		params.leftMargin = padding;
		rlContent.addView(cbShowShit, params);

		edtNumShit = new EditText(context);
		edtNumShit.setId(ID_NUM_SHIT);
		edtNumShit.setHint("便便数量（1~99）");
		// The two-character limit caps the value at 99; TYPE_NULL keeps the keyboard from opening
		// on focus until initValue switches the field to numeric input a second later.
		edtNumShit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
		edtNumShit.setInputType(InputType.TYPE_NULL);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, ID_SHOW_SHIT);
		params.leftMargin = padding;
		rlContent.addView(edtNumShit, params);

		btnSetNum = new Button(context);
		btnSetNum.setText("保存");
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_BASELINE, ID_NUM_SHIT);
		params.addRule(RelativeLayout.RIGHT_OF, ID_NUM_SHIT);
		params.leftMargin = padding;
		rlContent.addView(btnSetNum, params);

		edtBugNum = new EditText(context);
		edtBugNum.setId(ID_BUG_NUM);
		edtBugNum.setHint("小虫数量(1~10)");
		// Same limits as the droppings field; the real 1..10 range is checked in setBugNum.
		edtBugNum.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
		edtBugNum.setInputType(InputType.TYPE_NULL);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, ID_NUM_SHIT);
		params.leftMargin = padding;
		params.topMargin = padding;
		rlContent.addView(edtBugNum, params);

		btBugNum = new Button(context);
		btBugNum.setText("保存");
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_BASELINE, ID_BUG_NUM);
		params.addRule(RelativeLayout.RIGHT_OF, ID_BUG_NUM);
		params.leftMargin = padding;
		rlContent.addView(btBugNum, params);

		// Horizontal row: fixed label on the left, slider stretched across the remaining width.
		LinearLayout llSize = new LinearLayout(context);
		llSize.setId(ID_BUG_SIZE);
		llSize.setOrientation(LinearLayout.HORIZONTAL);
		llSize.setGravity(Gravity.CENTER_VERTICAL);
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, ID_BUG_NUM);
		params.topMargin = padding;
		params.leftMargin = padding;
		params.rightMargin = padding;
		rlContent.addView(llSize, params);

		tvSize = new TextView(context);
		// Html.fromHtml turns the entities into non-breaking spaces, which widen the label between
		// its two characters.
		tvSize.setText(Html.fromHtml("大&nbsp;&nbsp;&nbsp;&nbsp;小："));
		tvSize.setTextSize(16);
		tvSize.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llSize.addView(tvSize, lParams);

		sbSize = new SeekBar(context);
		lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		llSize.addView(sbSize, lParams);


		LinearLayout llAlpha = new LinearLayout(context);
		llAlpha.setId(ID_ALPHA);
		llAlpha.setOrientation(LinearLayout.HORIZONTAL);
		llAlpha.setGravity(Gravity.CENTER_VERTICAL);
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, ID_BUG_SIZE);
		params.topMargin = padding;
		params.leftMargin = padding;
		params.rightMargin = padding;
		rlContent.addView(llAlpha, params);

		tvAlpha = new TextView(context);
		tvAlpha.setText("透明度：");
		tvAlpha.setTextSize(16);
		tvAlpha.setTextColor(Color.WHITE);
		lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		llAlpha.addView(tvAlpha, lParams);

		sbAlpha = new SeekBar(context);
		lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		llAlpha.addView(sbAlpha, lParams);

		tvMoreSettings = new TextView(context);
		tvMoreSettings.setText("更多设置>>");
		tvMoreSettings.setTextSize(16);
		tvMoreSettings.setTextColor(Color.WHITE);
		tvMoreSettings.setPadding(padding, padding, padding, padding);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, ID_ALPHA);
		rlContent.addView(tvMoreSettings, params);

		// Preview edge is the shorter screen side divided by the stored bugSize; e.g. 720 px /
		// default 10 = 72 px square.
		int imgPadding = DensityUtils.dip2px(context, 5f);
		int w = context.getResources().getDisplayMetrics().widthPixels;
		int h = context.getResources().getDisplayMetrics().heightPixels;
		screenW = (w < h) ? w : h;
		float bugSize = PreferenceHelper.readFloat(context, "config", "bugSize",10);
		int size = (int) (screenW / bugSize);
		sizePreview = new ImageView(context);
		sizePreview.setPadding(imgPadding, imgPadding, imgPadding, imgPadding);
		sizePreview.setScaleType(ImageView.ScaleType.FIT_XY);
		sizePreview.setImageResource(R.drawable.pic);
		// Hidden until a slider is touched; it is added to this outer layout, not the scroll
		// content, so it appears centered over everything.
		sizePreview.setVisibility(View.GONE);
		params = new RelativeLayout.LayoutParams(size, size);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(sizePreview, params);
	}

	// Shorter screen side in pixels, set in initView and reused by the size slider to resize the
	// preview.
	private int screenW;

	@Override
	public void initValue(Context context) {
		// Asks the slider rows and their ancestors, the ScrollView included, not to intercept
		// touches meant for the sliders.
		sbSize.getParent().requestDisallowInterceptTouchEvent(true);
		sbAlpha.getParent().requestDisallowInterceptTouchEvent(true);
		cbShowShit.setChecked(PreferenceHelper.readBoolean(getContext(),
				"config", "showShit", true));
		int num = PreferenceHelper.readInt(getContext(), "config", "shitNum",
				5);
		edtNumShit.setText(num + "");
		int bugNum = PreferenceHelper.readInt(getContext(), "config", "bugNum",1);
		edtBugNum.setText(bugNum+"");
		int activeTime = PreferenceHelper.readInt(getContext(), "config",
				"activeTime", 0);
		// activeTime is in minutes; e.g. 1500 gives 1 day (1440), then 60 remaining = 1 hour and 0
		// minutes.
		int day = activeTime / (24 * 60);
		int hour = (activeTime % (24 * 60)) / 60;
		int minuete = (activeTime % (24 * 60)) % 60;
		String time = String.format("存活时间：%d天%d小时%d分钟", day, hour, minuete);
		tvActiveTime.setText(time);
		int shitCount = PreferenceHelper.readInt(getContext(), "config",
				"shitCount", 0);
		String shitStr = String.format("拉屎数量：%d坨", shitCount);
		tvShitCount.setText(shitStr);

		// Restores the raw slider position saved by onStopTrackingTouch, not the derived bugSize.
		int progress = PreferenceHelper.readInt(getContext(), "config","progress");
		sbSize.setProgress(progress);

		// Default 100 matches full opacity, since the alpha preview uses progress * 0.01.
		int alphaProgress = PreferenceHelper.readInt(getContext(), "config","alpha",100);
		sbAlpha.setProgress(alphaProgress);

		// switch the number fields to numeric input after a short delay
		postDelayed(new Runnable() {

			@Override
			public void run() {
				// Runs once on the UI thread, 1000 ms after initValue, as views may only be
				// changed there.
				edtBugNum.setInputType(InputType.TYPE_CLASS_NUMBER);
				edtNumShit.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
		}, 1000);
	}

	@Override
	public void initListener(Context context) {
		// All these views share onClick, which tells them apart by identity.
		btnStart.setOnClickListener(this);
		btnStop.setOnClickListener(this);
		btnSetNum.setOnClickListener(this);
		btBugNum.setOnClickListener(this);
		tvActiveTime.setOnClickListener(this);
		tvShitCount.setOnClickListener(this);
		tvMoreSettings.setOnClickListener(this);

		cbShowShit
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						PreferenceHelper.write(getContext(), "config",
								"showShit", isChecked);
						// Turning the effect off is also announced by broadcast; turning it on
						// only updates the preference.
						if (!isChecked) {
							Intent intent = new Intent(
									"action_dont_show_show");
							getContext().sendBroadcast(intent);
						}
					}
				});

		sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				sizePreview.setVisibility(View.GONE);
				// Maps progress to a divisor of the screen side: progress 0 gives 15 (720 / 15 =
				// 48 px), progress 100 gives 8 (720 / 8 = 90 px), so a higher progress means a
				// larger bug.
				float value =15-seekBar.getProgress() * 0.07f;
				PreferenceHelper.write(getContext(), "config", "bugSize", value);
				// Stores the progress too so initValue can put the slider back where it was.
				PreferenceHelper.write(getContext(), "config", "progress", seekBar.getProgress());
				// Tells listeners of the generic config key that a stored setting changed.
				EventUtils.getInstance().excEvent("event.key.config_change");
				AlertUtil.showToast(getContext(), true, "已保存");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				sizePreview.setVisibility(View.VISIBLE);
				// Resets opacity because the alpha slider may have left the preview partly
				// transparent.
				sizePreview.setAlpha(1);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {
					sizePreview.setVisibility(View.VISIBLE);
					float value = (15 - progress * 0.07f);
					// Resizes the existing layout params in place; requestLayout is needed for the
					// new size to be applied.
					sizePreview.getLayoutParams().width = (int) (screenW / value);
					sizePreview.getLayoutParams().height = (int) (screenW / value);
					sizePreview.requestLayout();
				}
			}
		});

		sbAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				sizePreview.setVisibility(View.GONE);
				PreferenceHelper.write(getContext(), "config", "alpha", seekBar.getProgress());
				EventUtils.getInstance().excEvent("event.key.config_change");
				AlertUtil.showToast(getContext(), true, "已保存");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				sizePreview.setVisibility(View.VISIBLE);
				// Shows the preview at the current opacity as soon as dragging starts, e.g.
				// progress 40 gives alpha 0.4.
				float value =(seekBar.getProgress() * 0.01f);
				sizePreview.setAlpha(value);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				if (fromUser) {
					sizePreview.setVisibility(View.VISIBLE);
					float value = (progress * 0.01f);
					sizePreview.setAlpha(value);
				}
			}
		});

		// Callers must pass the active time in minutes as an Integer in args[0]; the cast fails
		// otherwise. Formatting matches initValue.
		EventUtils.getInstance().addEvent("refresh active time",
				new EventUtils.EventCallback() {

					@Override
					public void callback(Object... args) {
						int activeTime = (Integer) args[0];
						int day = activeTime / (24 * 60);
						int hour = (activeTime % (24 * 60)) / 60;
						int minuete = (activeTime % (24 * 60)) % 60;
						String time = String.format("存活时间：%d天%d小时%d分钟",
								day, hour, minuete);
						tvActiveTime.setText(time);
					}
				});
		// args[0] must be an Integer count, as in the callback above.
		EventUtils.getInstance().addEvent("refresh shit count",
				new EventUtils.EventCallback() {

					@Override
					public void callback(Object... args) {
						int shitCount = (Integer) args[0];
						String shitStr = String.format("拉屎数量：%d坨", shitCount);
						tvShitCount.setText(shitStr);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Tapping a stats line re-reads the stored value instead of waiting for an event.
		if (v == btnStart) {
			start();
		} else if (v == btnStop) {
			stop();
		} else if (v == btnSetNum) {
			setShitNum();
		} else if (v == btBugNum){
			setBugNum();
		} else if (v == tvActiveTime) {
			int activeTime = PreferenceHelper.readInt(getContext(), "config",
					"activeTime", 0);
			int day = activeTime / (24 * 60);
			int hour = (activeTime % (24 * 60)) / 60;
			int minuete = (activeTime % (24 * 60)) % 60;
			String time = String.format("存活时间：%d天%d小时%d分钟", day, hour, minuete);
			tvActiveTime.setText(time);
		} else if (v == tvShitCount) {
			int shitCount = PreferenceHelper.readInt(getContext(), "config",
					"shitCount", 0);
			String shitStr = String.format("拉屎数量：%d坨", shitCount);
			tvShitCount.setText(shitStr);
		} else if (v == tvMoreSettings) {
			getContext().startActivity(
					new Intent(getContext(), SettingsActivity.class));
		}
	}

	private void start() {
		// Starts and stops the same LiveScreenService by explicit intent.
		Intent intent = new Intent(getContext(), LiveScreenService.class);
		getContext().startService(intent);
	}

	private void stop() {
		Intent intent = new Intent(getContext(), LiveScreenService.class);
		getContext().stopService(intent);
	}

	private void setShitNum() {
		String input = edtNumShit.getText().toString();
		// Empty input only shows a toast; zero is rejected next, and the two-character filter
		// keeps values at or below 99.
		if (TextUtils.isEmpty(input)) {
			AlertUtil.showToast(getContext(), false, "请输入便便数量");
		} else {
			final int num = Integer.parseInt(input);
			if (num <= 0) {
				AlertUtil.showToast(getContext(), false, "数量在1-99之间");
			} else {
				AlertUtil.showToast(getContext(), "已保存");
				// Only the preference is written here; unlike setBugNum, no event is fired.
				PreferenceHelper.write(getContext(), "config", "shitNum", num);
			}
		}
	}

	private void setBugNum(){
		String num = edtBugNum.getText().toString();
		if (TextUtils.isEmpty(num)) {
			AlertUtil.showToast(getContext(), false, "请输入小虫数量");
		} else {
			final int n = Integer.parseInt(num);
			// Out-of-range input clears the field, e.g. "12" or "0" are rejected; 1..10 are
			// accepted.
			if (n < 1 || n > 10){
				edtBugNum.setText("");
				AlertUtil.showToast(getContext(), false, "小虫数量在1~10之间");
			} else {
				// The preference is written before the event fires, so subscribers reading
				// "bugNum" see the new value.
				PreferenceHelper.write(getContext(), "config", "bugNum", n);
				EventUtils.getInstance().excEvent(EVENT_SET_SPIRIT_NUM, n);
				AlertUtil.showToast(getContext(), "已保存");
			}
		}
	}

	@Override
	public void onResume() {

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
		// Keys must match the ones used in initListener, or the callbacks stay registered with
		// references to this view.
		EventUtils.getInstance().removeEvent("refresh active time");
		EventUtils.getInstance().removeEvent("refresh shit count");
	}

	@Override
	public boolean onPressBack() {
		return false;
	}

	@Override
	public void onImageSelected(String path) {

	}
}
