/*
 * Shows an ExpantionEntity's details above a paged comment list, with a header that resizes as the
 * user drags. setSpirit fills the texts, loads the icon and queries the first ten comments;
 * reaching the end of the list then fetches ten more at a time, skipping those already held.
 * touchDown, touchMove and touchUp resize the header between minHeight and maxHeight, cross-fading
 * the info block with a compact title, and hand the drag to the base class once the header sits at
 * a limit. On release, a header left between limits animates to the limit the last drag step
 * pointed toward.
 */
package com.telsabex.livescreen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.telsabex.livescreen.JProgressDialog;
import com.telsabex.livescreen.MainActivity;
import com.telsabex.livescreen.R;
import com.telsabex.livescreen.adapter.CommentAdapter;
import com.telsabex.livescreen.bitmap.JoeBitmap;
import com.telsabex.livescreen.entity.CommentsEntity;
import com.telsabex.livescreen.entity.ExpantionEntity;
import com.telsabex.livescreen.utils.AlertUtil;
import com.telsabex.livescreen.utils.AnimatorUtil;
import com.telsabex.livescreen.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class SpiritDetailView extends CustomRelativeLayout {
	private RelativeLayout container;
	private ImageView icon;
	private TextView detail;
	private TextView downNum;
	private TextView size;
	private TextView title;
	private LoadMoreListView list;
	private TextView emptyTip;
	private int bgHeight;
	private int minHeight;
	private int maxHeight;
	private CommentAdapter adapter;
	private View titleBg;
	/**
	 * This is the direction of the latest drag step, true when the header grows. doAnim uses it to
	 * choose the target height.
	 */
	private boolean showDetail;
	private final int ID_TITLE_BG = 765146;
	private final int ID_DETAIL = 13348268;
	private final int ID_DOWNLOAD_NUM = 213572282;
	private List<CommentsEntity> data;
	private ExpantionEntity entity;
	private JoeBitmap bitmap;

	public SpiritDetailView(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		// The detail text is capped at three lines, so a click opens the full description in a
		// dialog, but only while the info block is at least partly visible.
		if (container.getAlpha() != 0) {
			DialogUtil.openDialog(getContext(), AlertDialogView.class,
					entity.getDescribe());
		}
	}

	public void setSpirit(final ExpantionEntity entity) {
		this.entity = entity;
		title.setText(entity.getTitle());
		detail.setText(Html.fromHtml(entity.getDescribe()));
		downNum.setText("下载量:" + entity.getDownloadNum());
		size.setText("大小:"
				+ Formatter.formatFileSize(getContext(), entity.getSize()));
		bitmap = new JoeBitmap();
		bitmap.display(icon, entity.getIconPath());
		// loadComments also installs the load-more listener, so paging starts only after
		// setSpirit.
		loadComments();
	}

	@Override
	protected void initView(Context context) {
		titleBg = new View(context);
		// The header's id anchors the list and the empty tip below it, so changing its height
		// moves both.
		titleBg.setId(ID_TITLE_BG);
		titleBg.setBackgroundColor(MainActivity.THEME_COLOR);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				-1, getPixelWith720(250));
		addView(titleBg, params);
		list = new LoadMoreListView(context);
		list.setDividerHeight(getPixelWith720(1));
		list.setBackgroundColor(Color.WHITE);
		list.getDivider().setColorFilter(Color.LTGRAY, PorterDuff.Mode.OVERLAY);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params2.addRule(RelativeLayout.BELOW, ID_TITLE_BG);
		addView(list, params2);
		emptyTip = new TextView(context);
		emptyTip.setText("没有评论~~");
		emptyTip.setTextColor(Color.LTGRAY);
		emptyTip.setTextSize(24);
		emptyTip.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, getPixelWith720(200));
		params3.addRule(RelativeLayout.BELOW, ID_TITLE_BG);
		addView(emptyTip, params3);
		container = new RelativeLayout(context);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				-1, -2);
		params4.leftMargin = getPixelWith720(50);
		// This is the same value as minHeight, which setParams treats as the upper bound for this
		// margin.
		params4.topMargin = getPixelWith720(100);
		addView(container, params4);

		icon = new ImageView(context);
		icon.setImageResource(R.drawable.icon);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
				getPixelWith720(100), getPixelWith720(100));
		params5.leftMargin = getPixelWith720(50);
		container.addView(icon, params5);

		detail = new TextView(context);
		detail.setId(ID_DETAIL);
		detail.setTextColor(MainActivity.TEXT_COLOR);
		detail.setMaxLines(3);
		detail.setEllipsize(TextUtils.TruncateAt.END);
		detail.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPixelWith720(25));
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params6.leftMargin = getPixelWith720(200);
		params6.rightMargin = getPixelWith720(50);
		container.addView(detail, params6);

		downNum = new TextView(context);
		downNum.setId(ID_DOWNLOAD_NUM);
		downNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPixelWith720(20));
		downNum.setTextColor(MainActivity.TEXT_COLOR);
		downNum.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params7.leftMargin = getPixelWith720(200);
		params7.topMargin = getPixelWith720(20);
		params7.addRule(RelativeLayout.BELOW,ID_DETAIL);
		container.addView(downNum, params7);

		size = new TextView(context);
		size.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPixelWith720(20));
		size.setTextColor(MainActivity.TEXT_COLOR);
		size.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params8.leftMargin = getPixelWith720(50);
		params8.topMargin = getPixelWith720(20);
		params8.addRule(RelativeLayout.BELOW,ID_DETAIL);
		params8.addRule(RelativeLayout.RIGHT_OF,ID_DOWNLOAD_NUM);
		container.addView(size, params8);

		title = new TextView(context);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPixelWith720(30));
		title.setTextColor(MainActivity.TEXT_COLOR);
		title.setGravity(Gravity.CENTER_VERTICAL);
		// The compact title starts hidden and fades in only as the header collapses.
		title.setAlpha(0);
		RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, getPixelWith720(100));
		params9.leftMargin = getPixelWith720(50);
		addView(title, params9);
	}

	@Override
	protected void initValue(Context context) {
		// These bounds match the header's initial height from initView at the max end, so the
		// header starts fully expanded.
		minHeight = getPixelWith720(100);
		maxHeight = getPixelWith720(250);
		// data is still null at this point; the adapter receives the list through refresh once the
		// first page arrives.
		adapter = new CommentAdapter(context, data);
		list.setAdapter(adapter);
	}

	@Override
	protected void initListener(Context context) {
		detail.setOnClickListener(this);
	}
	
	private void loadComments() {
		// The non-cancelable progress dialog covers the screen until the first page succeeds or
		// fails.
		final JProgressDialog dialog = new JProgressDialog(getContext());
		dialog.setCancelable(false);
		dialog.setMessage("正在加载...");
		dialog.show();
		BmobQuery<CommentsEntity> query = new BmobQuery<>();
		query.setLimit(10);
		// The first page holds up to 10 comments whose spiritId equals the entity's objectId.
		query.addWhereEqualTo("spiritId", entity.getObjectId());
		query.findObjects(getContext(), new FindListener<CommentsEntity>() {

			@Override
			public void onSuccess(List<CommentsEntity> list) {
				dialog.dismiss();
				// A fresh list replaces earlier data, so calling setSpirit again drops the
				// previous entity's comments.
				data = new ArrayList<>();
				data.addAll(list);
				adapter.refresh(data);
				checkEmpty();
			}

			@Override
			public void onError(int code, String msg) {
				AlertUtil.showToast(getContext(), false, "评论加载失败");
				dialog.dismiss();
			}
		});
		list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				loadMore();
			}
		});
	}

	private void loadMore() {
		BmobQuery<CommentsEntity> query = new BmobQuery<>();
		query.addWhereContains("spiritId", entity.getObjectId());
		query.setLimit(10);
		// The skip equals the number of comments already held: with 10 loaded, the next page
		// starts at the 11th.
		query.setSkip(data.size());
		query.findObjects(getContext(), new FindListener<CommentsEntity>() {

			@Override
			public void onError(int code, String msg) {
				SpiritDetailView.this.list.stopLoading();
				AlertUtil.showToast(getContext(), false, "加载失败");
			}

			@Override
			public void onSuccess(List<CommentsEntity> list) {
				SpiritDetailView.this.list.stopLoading();
				if (list == null) {
					SpiritDetailView.this.list.setNoMore();
					return;
				}
				// A page shorter than 10 means nothing further is left, so the list is marked with
				// setNoMore, but the page's items are still appended.
				if (list.isEmpty() || list.size() < 10) {
					SpiritDetailView.this.list.setNoMore();
				}
				data.addAll(list);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * The empty tip shows when data is null or empty. This check runs after the first page and
	 * after addComment, not after paging.
	 */
	private void checkEmpty() {
		if (data == null || data.isEmpty()) {
			emptyTip.setVisibility(View.VISIBLE);
		} else {
			emptyTip.setVisibility(View.GONE);
		}
	}

	public void addComment(CommentsEntity newComments) {
		// Creates the list if no page has loaded yet, then appends the comment, refreshes and
		// scrolls to it.
		if (data == null) {
			data = new ArrayList<>();
		}
		data.add(newComments);
		adapter.refresh(data);
		SpiritDetailView.this.list.smoothScrollToPosition(data.size()-1);
		checkEmpty();
	}

	@Override
	protected boolean touchDown(MotionEvent ev) {
		// The drag starts from the header's actual height, which may be mid-animation.
		bgHeight = titleBg.getHeight();
		return super.touchDown(ev);
	}

	@Override
	protected boolean touchUp(MotionEvent ev) {
		doAnim();
		return super.touchUp(ev);
	}

	@Override
	protected boolean touchMove(MotionEvent ev, float moveX, float moveY) {
		boolean handled = true;
		// Drag distance is halved, so the header moves at half the finger's speed. Positive moveY
		// grows the header.
		moveY = moveY / 2;
		showDetail = moveY > 0;
		if (showDetail) {
			// At a limit the header no longer changes, and the move goes to the base class.
			if (bgHeight == maxHeight) {
				handled = super.touchMove(ev, moveX, moveY);
				return handled;
			} else if (bgHeight > maxHeight) {
				bgHeight = maxHeight;
				setParams(bgHeight);
				setState(false);
				ev.setAction(MotionEvent.ACTION_DOWN);
				super.touchMove(ev, moveX, moveY);
				ev.setAction(MotionEvent.ACTION_MOVE);
				handled = super.touchMove(ev, moveX, moveY);
				return handled;
			} else {
				// Between limits the header follows the drag and the base class gets nothing, with
				// handled left true.
				bgHeight = (int) (bgHeight + moveY);
				setParams(bgHeight);
			}
		} else {
			if (bgHeight == minHeight) {
				handled = super.touchMove(ev, moveX, moveY);
				return handled;
			} else if (bgHeight < minHeight) {
				// This mirrors the max case: clamp to min, show only the title, and restart the
				// base class's drag here.
				bgHeight = minHeight;
				setParams(bgHeight);
				setState(true);
				ev.setAction(MotionEvent.ACTION_DOWN);
				super.touchMove(ev, moveX, moveY);
				ev.setAction(MotionEvent.ACTION_MOVE);
				handled = super.touchMove(ev, moveX, moveY);
				return handled;
			} else if (bgHeight != minHeight) {
				bgHeight = (int) (bgHeight + moveY);
				setParams(bgHeight);
			} else {
				handled = super.touchMove(ev, moveX, moveY);
				return handled;
			}
		}

		return handled;
	}

	private void doAnim() {
		bgHeight = titleBg.getHeight();
		// Only a header stopped between limits animates; a release at either limit does nothing
		// here.
		if (bgHeight != minHeight && bgHeight != maxHeight) {
			// With min 100 and max 250, a release at 180 after a growing drag animates from 180 to
			// 250 over 200 ms.
			int target = showDetail ? maxHeight : minHeight;
			AnimatorUtil.doAnim(bgHeight, target, 200, 0, new AnimatorUtil.AnimatorCallback() {

				@Override
				public void onUpdate(float value) {
					int height = (int) value;
					setParams(height);
				}
			});
		}
	}

	private void setParams(int height) {
		titleBg.getLayoutParams().height = height;
		titleBg.requestLayout();

		// The margin is half the height and is applied only while below minHeight: a height of 180
		// gives 90, while 250 would give 125, so the margin is left unchanged.
		int topMargin = height / 2;
		if (topMargin < minHeight) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container
					.getLayoutParams();
			params.topMargin = topMargin;
			container.requestLayout();
		}
		// The divisor is the height range, so from min to max the info block fades in from 0 to 1
		// and the title out from 1 to 0.
		float scale = (height - minHeight) / (float) (maxHeight - minHeight);
		// With min 100 and max 250, a height of 175 gives a scale of 0.5, so both views are half
		// transparent.
		container.setAlpha(scale);
		title.setAlpha(1 - scale);
	}

	private void setState(boolean showTitle) {
		// Sets both alphas straight to their end values, used when a drag is clamped at a limit.
		if (showTitle) {
			this.title.setAlpha(1);
			container.setAlpha(0);
		} else {
			this.title.setAlpha(0);
			container.setAlpha(1);
		}
	}

}
