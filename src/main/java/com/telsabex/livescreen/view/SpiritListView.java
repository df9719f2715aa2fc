/*
 * Shows a list of spirit entries in one of two modes: local entries read from the JoeDB database,
 * or free published entries fetched from Bmob in pages of 10. The mode is set by setType before
 * loadData, and loadData acts only on its first call. In both modes datas is the adapter's backing
 * list, and EventUtils callbacks edit it when spirits are added, removed or commented elsewhere.
 * In store mode, reaching the bottom calls loadMore while isEnd is false, and isLoading keeps
 * requests from overlapping. Clicks open a description dialog or a detail screen, and long-presses
 * in local mode delete.
 */
package com.telsabex.livescreen.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.telsabex.livescreen.JProgressDialog;
import com.telsabex.livescreen.LiveScreenService;
import com.telsabex.livescreen.MainActivity;
import com.telsabex.livescreen.SpiritDetailActivity;
import com.telsabex.livescreen.adapter.SpiritListAdapter;
import com.telsabex.livescreen.database.JoeDB;
import com.telsabex.livescreen.entity.ExpantionEntity;
import com.telsabex.livescreen.utils.AlertUtil;
import com.telsabex.livescreen.utils.Constant;
import com.telsabex.livescreen.utils.DensityUtils;
import com.telsabex.livescreen.utils.DialogUtil;
import com.telsabex.livescreen.utils.DownloadController;
import com.telsabex.livescreen.utils.EventUtils;
import com.telsabex.livescreen.utils.ExpantionTool;
import com.telsabex.livescreen.utils.PreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 精灵ListView
 */
public class SpiritListView extends ListView implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * 本地精灵
     */
    public static final int TYPE_LOCAL = 1;
    /**
     * 在线精灵
     */
    public static final int TYPE_STORE = 2;

    /**
     * Backing list for the adapter; in store mode its size is also the skip offset of the next
     * remote page, so entries are appended between pages.
     */
    private List<ExpantionEntity> datas;
    /**
     * Snapshot of database entries taken when the first remote page arrives, used to mark remote
     * spirits that are already installed or have a newer version.
     */
    private List<ExpantionEntity> LocalList;
    private SpiritListAdapter adapter;

    /**
     * Either TYPE_LOCAL or TYPE_STORE; any value other than TYPE_LOCAL loads remote data and opens
     * the detail screen on click.
     */
    private int currType;
    private LoadMoreView footerView;
    /**
     * True when no further remote page should be requested; it starts true so local mode never
     * pages, and only a full first page of 10 sets it false.
     */
    private boolean isEnd;
    /**
     * Makes loadData run once per view, so selecting the same page again does not reload it.
     */
    private boolean inited;
    private JProgressDialog dialog;
    /**
     * Guards loadMore so repeated onScroll calls at the bottom start only one request at a time;
     * both callbacks clear it.
     */
    private boolean isLoading;
    /**
     * 本地精灵数据库
     */
    private JoeDB db;

    public SpiritListView(Context context) {
        super(context);

        isEnd = true;
        currType = TYPE_LOCAL;

        // 5 dp converted to pixels, reused for the side and top padding and for the gap between
        // rows.
        int space = DensityUtils.dip2px(context, 5);

        setBackgroundColor(MainActivity.THEME_COLOR);
        setPadding(space, space, space, 0);
        Drawable divider = getDivider();
        // CLEAR mode on the divider clears its pixels, so the gaps between rows show the view's
        // own background color.
        divider.setColorFilter(MainActivity.THEME_COLOR, PorterDuff.Mode.CLEAR);
        setDivider(divider);
        setDividerHeight(space);

        setOnScrollListener(this);
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);

        inited = false;
    }

    /**
     * Returns this so a list can be built and typed in one expression; it must be called before
     * loadData, which is the only place the type picks local or remote loading.
     */
    public SpiritListView setType(int type) {
        this.currType = type;
        return this;
    }

    /**
     * 加载数据
     */
    public void loadData() {
        if (!inited) {
            if (currType == TYPE_LOCAL) {
                loadLocalData();
            } else {
                loadRemoteData();
            }
            inited = true;
        }
    }

    /**
     * 加载本地数据
     */
    private void loadLocalData() {
        // Keeps the database handle in db, which the remove callback and the long-press delete
        // both use later.
        db = JoeDB.create(getContext());
        datas = db.findAll(ExpantionEntity.class);
        adapter = new SpiritListAdapter(getContext(), datas);
        adapter.setLocal();
        setAdapter(adapter);

        // Another screen posts a newly installed entity; the first one after an empty list gets a
        // fresh adapter, and later ones only notify the existing adapter.
        EventUtils.getInstance().addEvent("event.key.refresh_local", new EventUtils.EventCallback() {
            @Override
            public void callback(Object... objects) {
                ExpantionEntity entity = (ExpantionEntity) objects[0];
                datas.add(entity);
                if (datas.size() == 1) {
                    adapter = new SpiritListAdapter(getContext(), datas);
                    adapter.setLocal();
                    setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        EventUtils.getInstance().addEvent("event.key.remove_local", new EventUtils.EventCallback() {
            @Override
            public void callback(Object... objects) {
                ExpantionEntity entity = (ExpantionEntity) objects[0];

                // Removes only the first entry whose name matches, then stops.
                int size = datas.size();
                for (int i = 0; i < size; i++) {
                    if (datas.get(i).getName().equals(entity.getName())) {
                        datas.remove(i);
                        break;
                    }
                }

                // If the removed spirit is the one saved as current, the saved name is cleared and
                // the service is stopped before the switch event fires, so its listeners see no
                // active spirit.
                String last = PreferenceHelper.readString(getContext(), "config", "expantion_name");
                if (!TextUtils.isEmpty(last) && last.equals(entity.getName())) {
                    PreferenceHelper.write(getContext(), "config", "expantion_name", "");
                    getContext().stopService(new Intent(getContext(), LiveScreenService.class));
                    EventUtils.getInstance().excEvent("event.key.switch_spirit");
                }

                // Lets store-mode lists mark this name as not downloaded again.
                EventUtils.getInstance().excEvent("event.key.delete_spirit", entity.getName());
                String path = ExpantionTool.getExpantionPath(getContext());
                File file = new File(path + "/" + entity.getName() + ".jar");
                file.delete();

                // Doubling single quotes keeps the name inside the quoted literal, e.g. O'Neil
                // becomes name='O''Neil'.
                db.deleteByWhere(ExpantionEntity.class, "name='" + String.valueOf(entity.getName()).replace("'", "''") + "'");
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Does nothing until loadData has built an adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载在线数据
     */
    private void loadRemoteData() {
        // The non-cancelable dialog blocks input until the first page succeeds or fails; both
        // callbacks dismiss it.
        dialog = new JProgressDialog(getContext());
        dialog.setCancelable(false);
        dialog.setMessage("正在加载...");
        dialog.show();

        datas = new ArrayList<>();

        BmobQuery<ExpantionEntity> query = new BmobQuery<>();
        // Asks for up to 10 entries whose price is "0" and which are published; skip is the
        // current list size, 0 for this first page.
        query.setLimit(10);
        query.addWhereEqualTo("price", "0");
        query.addWhereEqualTo("publish", true);
        query.setSkip(datas.size());
        query.findObjects(getContext(), new FindListener<ExpantionEntity>() {
            @Override
            public void onSuccess(List<ExpantionEntity> list) {
                if (null == list || list.isEmpty()) {
                    isEnd = true;
                } else {
                    /**
                     * 标记已下载或有更新的精灵
                     */
                    if (db == null) {
                        db = JoeDB.create(getContext());
                    }
                    // Each remote entry starts as not downloaded; a local entry with the same name
                    // then marks it local when the remote version compares not greater, or update
                    // when it is greater. With an empty database the states are left as they
                    // arrived.
                    LocalList = db.findAll(ExpantionEntity.class);
                    if (!LocalList.isEmpty()) {
                        for (ExpantionEntity remote : list) {
                            remote.setState(Constant.STATE_NOT_DOWNLOAD);
                            for (ExpantionEntity local : LocalList) {
                                if (remote.getName().equals(local.getName())) {
                                    if (remote.getVersion().compareTo(local.getVersion()) <= 0) {
                                        remote.setState(Constant.STATE_LOCAL);
                                    } else {
                                        remote.setState(Constant.STATE_UPDATE);//有更新
                                    }
                                }
                            }
                        }
                    }

                    // A short page means the server has no more, e.g. 7 results set isEnd, while
                    // exactly 10 allow another page.
                    if (list.size() < 10) {
                        isEnd = true;
                    } else {
                        isEnd = false;
                    }
                }

                dialog.dismiss();
                // Also runs when the page was empty, so an empty first page still gets an adapter
                // that shows no rows.
                SpiritListView.this.datas.addAll(list);
                adapter = new SpiritListAdapter(getContext(), SpiritListView.this.datas);
                setAdapter(adapter);
            }

            @Override
            public void onError(int code, String msg) {
                dialog.dismiss();

                AlertUtil.showToast(getContext(), false, "数据获取失败：" + msg);
            }
        });

        // When a download fails, the first entry whose dex path equals the failed url goes back to
        // not downloaded.
        DownloadController.getController().addCallback(new DownloadController.DownloadCallback() {
            @Override
            public void loding(String url, long progress, long count) {

            }

            @Override
            public void error(String url, String msg) {
                for (ExpantionEntity entity : datas) {
                    if (url.equals(entity.getDexPath())) {
                        entity.setState(Constant.STATE_NOT_DOWNLOAD);
                        break;
                    }
                }
            }

            @Override
            public void done(String url) {
            }
        });

        // Fired by local deletes; resets the named entry so its store row can offer a download
        // again.
        EventUtils.getInstance().addEvent("event.key.delete_spirit", new EventUtils.EventCallback() {
            @Override
            public void callback(Object... objects) {
                String name = (String) objects[0];
                if (datas != null) {
                    for (ExpantionEntity entity : datas) {
                        if (entity.getName().equals(name)) {
                            entity.setState(Constant.STATE_NOT_DOWNLOAD);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        });

        // Receives an object id and a comment count, and sets the count on every entry with that
        // id.
        EventUtils.getInstance().addEvent("event.key.set_comment", new EventUtils.EventCallback() {
            @Override
            public void callback(Object... objects) {
                String objectId = (String) objects[0];
                int commentsNum = (int) objects[1];
                for (ExpantionEntity entity : datas) {
                    if (entity.getObjectId().equals(objectId)) {
                        entity.setCommentsNum(commentsNum);
                    }
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last row is on screen, e.g. 10 rows in total, first visible 6 and 4
        // visible gives 10 - 6 = 4.
        if (totalItemCount - firstVisibleItem == visibleItemCount) {
            if (!isEnd) {
                loadMore();
            }
        }
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        if (!isLoading) {
            isLoading = true;
            // One footer view is created on first use and reused: it is added for each request and
            // removed in both callbacks.
            if (footerView == null) {
                footerView = new LoadMoreView(getContext());
            }
            addFooterView(footerView);
            footerView.startAnim();

            BmobQuery<ExpantionEntity> query = new BmobQuery<>();
            query.setLimit(10);
            query.addWhereEqualTo("price", "0");
            query.addWhereEqualTo("publish", true);
            // Skips what is already listed, e.g. with 20 entries shown the request asks for
            // entries 21 to 30.
            query.setSkip(datas.size());
            query.findObjects(getContext(), new FindListener<ExpantionEntity>() {
                @Override
                public void onSuccess(List<ExpantionEntity> list) {
                    footerView.stopAnim();
                    removeFooterView(footerView);
                    isLoading = false;

                    if (null == list || list.isEmpty()) {
                        isEnd = true;
                    } else {
                        // isEnd is only set here, never cleared, because it is already false
                        // whenever loadMore runs.
                        if (list.size() < 10) {
                            isEnd = true;
                        }
                        SpiritListView.this.datas.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    AlertUtil.showToast(getContext(), false, "加载失败");
                    footerView.stopAnim();
                    removeFooterView(footerView);
                    isLoading = false;
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Local mode shows the entry's description in a dialog; store mode passes the whole entity
        // to the detail screen under the key spirit.
        if (!adapter.isEmpty()) {
            if (currType == TYPE_LOCAL) {
                DialogUtil.openDialog(getContext(), AlertDialogView.class, datas.get(position).getDescribe());
            } else {
                Intent intent = new Intent(getContext(), SpiritDetailActivity.class);
                intent.putExtra("spirit", datas.get(position));
                getContext().startActivity(intent);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int pos, long id) {
        // Returns true in both modes, consuming the long-press so no click follows it; only local
        // mode offers deletion.
        if (currType == TYPE_LOCAL) {
            new DeleteDialogView(getContext()).setOnDeleteListener(new DeleteDialogView.OnDeleteListener() {
                @Override
                public void onDelete() {
                    // Same cleanup as the remove_local callback, but the entry is found by
                    // position instead of by name.
                    ExpantionEntity entity = datas.get(pos);
                    String last = PreferenceHelper.readString(getContext(), "config", "expantion_name");
                    if (!TextUtils.isEmpty(last) && last.equals(entity.getName())) {
                        PreferenceHelper.write(getContext(), "config", "expantion_name", "");
                        getContext().stopService(new Intent(getContext(), LiveScreenService.class));
                        EventUtils.getInstance().excEvent("event.key.switch_spirit");
                    }

                    EventUtils.getInstance().excEvent("event.key.delete_spirit", entity.getName());
                    String path = ExpantionTool.getExpantionPath(getContext());
                    File file = new File(path + "/" + entity.getName() + ".jar");
                    file.delete();

                    db.deleteByWhere(ExpantionEntity.class, "name = '" + String.valueOf(entity.getName()).replace("'", "''") + "'");
                    // The list entry goes after the database row, then the adapter is notified so
                    // the row disappears.
                    datas.remove(pos);
                    adapter.notifyDataSetChanged();
                }
            }).show();

        }

        return true;
    }
}
