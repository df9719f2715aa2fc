/*
 * Shows a file picker inside a dialog that starts at the external storage directory and lists only
 * subdirectories and files whose names end in ".jar", with directories first and then by name.
 * Tapping row 0 moves up one level but never above the starting directory. Tapping a directory
 * lists its contents. Tapping a file passes it to the registered listener and closes the dialog.
 * The view and the adapter share one list, fileList, and setPath refills that list in place each
 * time the directory changes.
 */
package com.telsabex.livescreen.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telsabex.livescreen.adapter.FileSelectListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择文件对话框
 */
public class SelectFileDialogView extends CustomRelativeLayout implements AdapterView.OnItemClickListener {
    private static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Holds the directory now listed; onItemClick compares it with rootPath to refuse going above
     * the starting directory.
     */
    private String currPath = rootPath;
    private Dialog dialog;
    private ListView lv;
    private FileSelectListAdapter adapter;
    /**
     * The same list instance is handed to the adapter in initValue, so it must be cleared and
     * refilled rather than replaced, or the adapter would keep showing the old list.
     */
    private List<File> fileList;
    private OnFileSelectedListener listener;

    public SelectFileDialogView(Dialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initView(Context context) {
        lv = new ListView(context);
        lv.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPixel(0.8f));
        addView(lv, params);
    }

    @Override
    protected void initValue(Context context) {
        setBackgroundColor(Color.WHITE);
        setPadding(0, 0, 0, 0);
        fileList = new ArrayList<>();
        adapter = new FileSelectListAdapter(context, fileList);
        lv.setAdapter(adapter);
        // Needs lv and adapter to exist already, so it can only run after initView and the adapter
        // assignment above.
        setPath(rootPath);
    }

    private void sortList() {
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // Directories sort before files, and ties fall back to the case-sensitive
                // String.compareTo. For example, folder "b" comes before file "a.jar", and "B.jar"
                // comes before "a.jar" because uppercase letters have lower char codes.
                if          (f1.isDirectory() && f2.isFile()) {
                    return -1;
                } else if   (f1.isFile() && f2.isDirectory()) {
                    return 1;
                }
                return f1.getName().compareTo(f2.getName());
            }
        });
    }

    @Override
    protected void initListener(Context context) {
        lv.setOnItemClickListener(this);
    }

    public void setOnFileSelectedListener(OnFileSelectedListener listener) {
        this.listener = listener;
    }

    private void setPath(String path) {
        fileList.clear();
        currPath = path;
        File file = new File(path);
        File[] files = file.listFiles();
        // listFiles() returns null for unreadable directories
        if (files != null) {
            for (File f : files) {
                // Files are kept only when their name ends in exactly ".jar", so "x.JAR" is
                // dropped. Every non-file entry, hidden folders included, is kept.
                if (f.isFile()) {
                    if (f.getName().endsWith(".jar")) {
                        fileList.add(f);
                    }
                } else {
                    fileList.add(f);
                }
            }
        }
        sortList();
        // Attaching the adapter again makes the ListView redraw from the refilled and re-sorted
        // fileList.
        lv.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the "up" row, so any other row maps to fileList index position-1. The adapter
        // must therefore put one extra row at the top; for example, row 3 is fileList.get(2).
        if (position == 0) {
            if (!currPath.equals(rootPath)) {
                String parentPath = new File(currPath).getParent();
                setPath(parentPath);
            }
        } else {
            File file = fileList.get(position-1);
            if (file.isFile()) {
                // When no listener is set, tapping a file does nothing and the dialog stays open.
                if (listener != null) {
                    listener.onFileSelected(file);
                    dialog.dismiss();
                }
            } else {
                String path = file.getAbsolutePath();
                setPath(path);
            }
        }
    }

    public interface OnFileSelectedListener {
        void onFileSelected(File file);
    }
}
