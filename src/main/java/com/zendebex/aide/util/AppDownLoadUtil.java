/*
 * startDownLoad shows a progress dialog, then a worker thread streams the file to external storage
 * in 4 KB chunks and posts progress to a handler on the main looper. When the stream ends, the
 * result is posted back too: the dialog closes, and either a failure toast appears or a success
 * toast appears and the installer opens. After start, the worker reaches the dialog only through
 * posts to that handler.
 */
package com.zendebex.aide.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zendebex.aide.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import org.apache.commons.io.IOUtils;

/**
 * 应用下载：后台下载安装包到 SD卡/应用名/ 目录，显示进度，完成后打开安装
 */
public class AppDownLoadUtil {

	private Context context;
	private ProgressDialog progressDialog;
	private Handler handler = new Handler(Looper.getMainLooper());

	public AppDownLoadUtil(Context context) {
		this.context = context;
	}

	/**
	 * map：path 下载路径（服务器相对路径），name 应用名称，apkName 保存的文件名
	 */
	public void startDownLoad(Map<String, Object> map) {
		final String url = context.getResources().getString(R.string.requesthttp) + map.get("path");
		String name = (String) map.get("name");
		File dir = new File(Environment.getExternalStorageDirectory(),
				context.getResources().getString(R.string.app_name));
		final File apkFile = new File(dir, (String) map.get("apkName"));

		// The dialog is created on the caller's thread, so startDownLoad should be called from the
		// UI thread.
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("正在下载" + name);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				HttpURLConnection conn = null;
				InputStream is = null;
				OutputStream os = null;
				try {
					apkFile.getParentFile().mkdirs();
					conn = (HttpURLConnection) new URL(url).openConnection();
					// A length of -1 or 0 means the size is unknown, and no progress is posted
					// during the copy.
					final int length = conn.getContentLength();
					is = conn.getInputStream();
					os = new FileOutputStream(apkFile);
					byte[] buffer = new byte[4096];
					int count = 0;
					int read;
					while ((read = is.read(buffer)) != -1) {
						os.write(buffer, 0, read);
						count += read;
						if (length > 0) {
							// Multiplying as a long avoids overflow: 30,000,000 bytes times 100
							// exceeds the int maximum, yet gives 30 percent of a 100,000,000 byte
							// file.
							final int progress = (int) (count * 100L / length);
							handler.post(new Runnable() {
								@Override
								public void run() {
									progressDialog.setProgress(progress);
								}
							});
						}
					}
					os.close();
					is.close();
					conn.disconnect();
					// Reached only if the whole body was copied; any exception skips this line and
					// reports failure.
					success = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// closeQuietly ignores null streams and errors, so cleanup runs even after the
					// explicit closes above.
					IOUtils.closeQuietly(os);
					IOUtils.closeQuietly(is);
					if (conn != null) conn.disconnect();
				}
				final boolean done = success;
				handler.post(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						if (done) {
							Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
							install(apkFile);
						} else {
							Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	/** 打开安装界面 */
	private void install(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK lets a context that is not an Activity start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
