/*
 * Compares the server version with the installed versionCode, offers an update dialog, downloads
 * the package on a worker thread into the app's external downloads directory and then starts the
 * installer. The worker reports progress, completion and failure to mHandler, which runs the UI
 * work on the thread that created the manager; cancelUpdate is the only signal going from the UI
 * back to the worker. checkParameter is the entry point, and the download dialog is created before
 * the worker starts because the handler later dismisses it.
 */
package com.zendebex.aide.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.zendebex.aide.R;
import com.zendebex.aide.main.model.Version;
import org.apache.commons.io.IOUtils;

/**
 * 版本更新：比较服务器版本，提示更新并下载安装包
 */
public class UpdateManager {
	/**
	 * Message codes sent from the worker to mHandler: progress with a percent in arg1, finished,
	 * and failed.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_FAILED = 3;
	private Context mContext;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	/**
	 * Set by the cancel button on the UI thread and checked by the download loop before each read;
	 * once it is true, the loop stops and no finish message is sent.
	 */
	private boolean cancelUpdate = false;
	private File apkFile;

	/**
	 * Bound to the Looper of the thread that constructs the manager, so the manager must be
	 * created on a thread with a Looper, normally the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// arg1 carries the percent from 0 to 100 computed in download().
				mProgress.setProgress(msg.arg1);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			case DOWNLOAD_FAILED:
				mDownloadDialog.dismiss();
				// A failed download shows the generic connection-failure toast.
				ActivityHelper.showPrompt(mContext);
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 已是最新版本时返回true，否则提示更新
	 */
	public boolean checkParameter(Version version) {
		// A null version counts as up to date; a server code of 5 against an installed 5 returns
		// true, while a server code of 6 returns false and shows the dialog.
		if (version == null || version.getVersionCode() <= getVersionCode()) {
			return true;
		}
		showNoticeDialog(version);
		return false;
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, 0 is used, so any server version above 0 triggers the
			// update prompt.
			return 0;
		}
	}

	private void showNoticeDialog(final Version version) {
		new AlertDialog.Builder(mContext).setTitle(R.string.soft_update_title)
				.setMessage(mContext.getString(R.string.soft_update_info) + version.getVersionName())
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The download starts only on confirmation; the negative button just
						// closes the dialog.
						showDownloadDialog(version);
					}
				}).setNegativeButton(R.string.soft_update_later, null).create().show();
	}

	private void showDownloadDialog(final Version version) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mDownloadDialog = new AlertDialog.Builder(mContext).setTitle(R.string.soft_updating).setView(v)
				.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Cancel only sets the flag; the worker sees it at its next loop check, so
						// one more chunk may still be written.
						cancelUpdate = true;
					}
				}).create();
		mDownloadDialog.show();
		// The file name is the last path segment of the URL, so a URL ending in /app.apk saves as
		// app.apk; apkFile is set before the thread starts so that download() and installApk() use
		// the same path.
		apkFile = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
				Uri.parse(version.getUrl()).getLastPathSegment());
		new Thread(new Runnable() {
			public void run() {
				download(version.getUrl());
			}
		}).start();
	}

	private void download(String url) {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// This is -1 when the server sends no length, and in that case progress stays at 0.
			int total = conn.getContentLength();
			is = conn.getInputStream();
			// Creates the downloads directory if it does not exist yet.
			apkFile.getParentFile().mkdirs();
			fos = new FileOutputStream(apkFile);
			long length = 0;
			byte[] buf = new byte[4096];
			int n;
			while (!cancelUpdate && (n = is.read(buf)) > 0) {
				fos.write(buf, 0, n);
				length += n;
				// The percent is computed in long arithmetic so length*100 cannot overflow an int:
				// 3,000,000 of 12,000,000 bytes gives 25; one message is posted per chunk of up to
				// 4096 bytes.
				mHandler.obtainMessage(DOWNLOAD, total > 0 ? (int) (length * 100 / total) : 0, 0).sendToTarget();
			}
			// Closed here so the file is complete before DOWNLOAD_FINISH; closeQuietly in finally
			// repeats the close on error, and a second close has no effect.
			fos.close();
			is.close();
			// After a cancel, neither finish nor failure is reported, because the dialog is
			// already gone.
			if (!cancelUpdate) {
				mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
			}
		} catch (Exception e) {
			// Any exception, from a malformed URL to an I/O error, ends the download and reports
			// failure.
			mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
		} finally {
			IOUtils.closeQuietly(fos);
			IOUtils.closeQuietly(is);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK lets mContext be a context that is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
