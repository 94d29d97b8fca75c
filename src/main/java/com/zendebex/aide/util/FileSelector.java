/*
 * Browses external storage in a dialog. files and the adapter's strings are parallel lists that
 * load rebuilds together, with a null entry in files standing for the parent row, and a click
 * looks up the File at the same index. current survives between show calls, so reopening starts in
 * the last folder viewed.
 */
package com.zendebex.aide.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件选择对话框：从 SD卡根目录开始浏览，点击文件夹进入，点击“..”返回上级，点击文件返回该文件
 */
public class FileSelector {

	/**
	 * 选中文件的回调
	 */
	public interface FileSelectListener {
		void returnFile(File file);
	}

	private static final String PARENT = "..";

	private Activity activity;
	private FileSelectListener listener;
	private File root = Environment.getExternalStorageDirectory();
	private File current = root;
	private List<File> files = new ArrayList<File>();
	private ArrayAdapter<String> adapter;
	private AlertDialog dialog;

	public FileSelector(Activity activity, int mode, FileSelectListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void show() {
		ListView listView = new ListView(activity);
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = files.get(position);
				// Null marks the parent row, which load adds only below root, so browsing never
				// goes above root.
				if (file == null) {
					load(current.getParentFile());
				} else if (file.isDirectory()) {
					load(file);
				} else {
					dialog.dismiss();
					listener.returnFile(file);
				}
			}
		});
		dialog = new AlertDialog.Builder(activity)
				.setTitle(current.getPath())
				.setView(listView)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
					}
				}).create();
		// load runs after the dialog is built because load sets the dialog title.
		load(current);
		dialog.show();
	}

	/**
	 * 列出目录内容；不是根目录时第一行为“..”
	 */
	private void load(File dir) {
		current = dir;
		files.clear();
		adapter.clear();
		if (!dir.equals(root)) {
			files.add(null);
			adapter.add(PARENT);
		}
		// listFiles returns null for an unreadable folder, which leaves only the parent row;
		// entries keep the unspecified order listFiles returns.
		File[] list = dir.listFiles();
		if (list != null) {
			for (File f : list) {
				files.add(f);
				// Folders get a trailing slash to set them apart from files.
				adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
			}
		}
		dialog.setTitle(dir.getPath());
	}
}
