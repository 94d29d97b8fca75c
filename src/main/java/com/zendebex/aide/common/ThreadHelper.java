/*
 * Runs a page's blocking work (`deal()`, or `drop()` for pull-down refresh) on a new background
 * thread and reports the outcome to a `Handler` as a message code. The public entry points choose
 * the page type and whether to check connectivity first, then delegate to private workers. Those
 * workers follow one sequence: check the network, create a loading dialog, build the thread, show
 * the dialog on the UI thread, attach a back-key listener, and start the thread. The static
 * `taskThread` and `dialog` fields hold only the most recently started task, so each new call
 * replaces them and `close()` acts on the latest one. The message code is the caller's `what` on
 * success, 0 when a `NetException` is thrown, and `Status.NETWORK_NOT_AVAILABLE` when offline.
 */
package com.zendebex.aide.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.zendebex.aide.R;

/**
 * 线程助手（负责多线程的功能）
 * 
 * 
 */
public class ThreadHelper {

	/** 任务线程 */
	private static Thread taskThread;
	/** 任务进度对话框 */
	private static Dialog dialog;

	/**
	 * 执行（处理）一个任务，并发送状态消息（不显示进度对话框）
	 * 
	 * @param context
	 *            处理上下文
	 * @param callback
	 *            任务执行后的回调处理器
	 * @param what
	 *            消息码
	 */
	public static void handleWithoutDialog(final BaseActivity context, final Handler callback, final int what) {
		// When offline, the callback gets code 2 and a toast is shown, and no thread is started.
		if (!NetworkHelper.isAvailable(context)) {
			callback.sendEmptyMessage(Status.NETWORK_NOT_AVAILABLE);
			ActivityHelper.showMsg(context, "网络连接已断开!");
			return;
		}

		// No dialog is created here, so `close()` can only interrupt this thread, and the `dialog`
		// field still refers to whatever a previous task left.
		taskThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = callback.obtainMessage();
				try {
					context.deal();
					msg.what = what;
				} catch (NetException e) {
					// Code 0 tells the handler that the network call failed; a caller using 0 as
					// its own `what` could not tell success from failure.
					msg.what = 0;
				} finally {
					// Sending from `finally` guarantees the callback one message whether `deal()`
					// returned normally or threw `NetException`.
					callback.sendMessage(msg);
				}
			}

		});
		taskThread.start();

	}

	/**
	 * 执行一个任务并显示进度对话框，可选是否先检查网络
	 * 
	 * @param useNetwork
	 *            是否使用网络
	 * @param context
	 *            处理上下文
	 * @param callback
	 *            任务执行后的回调处理器
	 * @param what
	 *            消息码
	 */
	private static void handle(boolean useNetwork, final BaseActivity context, final Handler callback, final int what) {
		// 没网
		if (useNetwork && !NetworkHelper.isAvailable(context)) {
			callback.sendEmptyMessage(Status.NETWORK_NOT_AVAILABLE);// 2
			ActivityHelper.showMsg(context, "网络连接已断开!");
			return;
		} else {
			// The local `taskDialog` keeps a reference to this task's dialog, so the worker still
			// cancels it even if a later call replaces the shared field.
			final Dialog taskDialog = dialog = new AlertDialog.Builder(context).create();
			taskThread = new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = callback.obtainMessage();
					try {
						context.deal();
						msg.what = what;
					} catch (NetException e) {
						msg.what = 0;
					} finally {
						callback.sendMessage(msg);
					}
					// `isShowing()` is false when `close()` already dismissed the dialog, so
					// `cancel()` runs only for a dialog still on screen.
					if (taskDialog.isShowing()) {
						taskDialog.cancel();
					}
				}

			});

			// Showing goes through `runOnUiThread` so the dialog is touched on the UI thread;
			// `setContentView` follows `show()` so the custom animation layout replaces the empty
			// alert content.
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dialog.show();
					dialog.setContentView(R.layout.loading_process_dialog_anim);
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(false);
				}
			});

			// The listener is set on the shared field right after creation, while it still refers
			// to this task's dialog.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Only the first back press acts; auto-repeat events have a non-zero repeat
					// count and are ignored.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						close();
					}
					// Returning false lets the default back handling continue, and since the
					// dialog is cancelable it also closes itself.
					return false;
				}
			});

			// The thread starts last, so the dialog and listener exist before the worker can try
			// to cancel them.
			taskThread.start();
		}
	}

	/**
	 * 不使用网络的BASE页面调用
	 * 
	 * @param context
	 * @param callback
	 * @param what
	 */
	public static void handleWithoutNetwork(final BaseActivity context, final Handler callback, final int what) {
		handle(false, context, callback, what);
	}

	/**
	 * 需要使用网络的base页面调用
	 * 
	 * @param context
	 * @param callback
	 * @param what
	 */
	public static void handleWithNetwork(final BaseActivity context, final Handler callback, final int what) {
		handle(true, context, callback, what);
	}

	// =================LIST========================
	private static void handleList(boolean useNetwork, final BaseListActivity context, final Handler callback,
			final int what) {
		// 没网
		if (useNetwork && !NetworkHelper.isAvailable(context)) {
			callback.sendEmptyMessage(Status.NETWORK_NOT_AVAILABLE);
			ActivityHelper.showMsg(context, "网络连接已断开!");
			return;
		} else {
			// Unlike `handle()`, the worker below reads the static field rather than a captured
			// local, so it acts on whichever dialog the field holds when the work ends.
			dialog = new AlertDialog.Builder(context).create();
			taskThread = new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = callback.obtainMessage();
					try {
						context.deal();
						msg.what = what;
					} catch (NetException e) {
						msg.what = 0;
					} finally {
						callback.sendMessage(msg);
					}
					// The null check covers `close()` having cleared the field before the work
					// finished.
					if (dialog != null && dialog.isShowing()) {
						dialog.cancel();
					}
				}

			});

			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dialog.show();
					dialog.setContentView(R.layout.loading_process_dialog_anim);
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(false);
				}
			});

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						close();
					}
					return false;
				}
			});
			taskThread.start();
		}
	}

	/**
	 * 不使用网络的ListBase页面调用
	 * 
	 * @param context
	 * @param callback
	 * @param what
	 */
	public static void handleWithoutNetworkList(final BaseListActivity context, final Handler callback, final int what) {
		handleList(false, context, callback, what);
	}

	/**
	 * 需要使用网络的List-base页面调用
	 * 
	 * @param context
	 * @param callback
	 * @param what
	 */
	public static void handleWithNetworkList(final BaseListActivity context, final Handler callback, final int what) {
		handleList(true, context, callback, what);
	}

	// =========EXPAND LIST============
	private static void handleExpandList(boolean useNetwork, final BaseExpandableListActivity context,
			final Handler callback, final int what) {
		// 没网
		if (useNetwork && !NetworkHelper.isAvailable(context)) {
			callback.sendEmptyMessage(Status.NETWORK_NOT_AVAILABLE);
			ActivityHelper.showMsg(context, "网络连接已断开!");
			return;
		} else {
			dialog = new AlertDialog.Builder(context).create();
			taskThread = new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = callback.obtainMessage();
					try {
						context.deal();
						msg.what = what;
					} catch (NetException e) {
						msg.what = 0;
					} finally {
						callback.sendMessage(msg);
					}
					if (dialog != null && dialog.isShowing()) {
						dialog.cancel();
					}
				}

			});

			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dialog.show();
					dialog.setContentView(R.layout.loading_process_dialog_anim);
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(false);
				}
			});

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						close();
					}
					return false;
				}
			});

			taskThread.start();
		}
	}

	/**
	 * 不使用网络的ExpandableList页面调用
	 * 
	 * @param context
	 * @param callback
	 * @param what
	 */
	public static void handleWithoutNetworkExpandList(final BaseExpandableListActivity context,
			final Handler callback, final int what) {
		handleExpandList(false, context, callback, what);
	}

	/**
	 * 需要使用网络的ExpandableList页面调用
	 * 
	 * @param context
	 * @param callback
	 * @param what
	 */
	public static void handleWithNetworkExpandList(final BaseExpandableListActivity context, final Handler callback,
			final int what) {
		handleExpandList(true, context, callback, what);
	}

	// ======================================
	public static void handleWithoutNetworkListDrop(final BaseListActivity context, final Handler callback,
			final int what) {
		// Pull-down refresh that runs `drop()` instead of `deal()`, with no network check.
		handleListDrop(false, context, callback, what);
	}

	/**
	 * 下拉刷新handle
	 * 
	 * @param useNetwork
	 * @param context
	 * @param callback
	 * @param what
	 */
	private static void handleListDrop(boolean useNetwork, final BaseListActivity context, final Handler callback,
			final int what) {
		// 没网
		if (useNetwork && !NetworkHelper.isAvailable(context)) {
			callback.sendEmptyMessage(Status.NETWORK_NOT_AVAILABLE);
			ActivityHelper.showMsg(context, "网络连接已断开!");
			return;
		} else {
			dialog = new AlertDialog.Builder(context).create();
			taskThread = new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = callback.obtainMessage();
					try {
						// `drop()` is the list page's refresh work; results and failures are
						// reported the same way as `deal()`.
						context.drop();
						msg.what = what;
					} catch (NetException e) {
						msg.what = 0;
					} finally {
						callback.sendMessage(msg);
					}
					if (dialog != null && dialog.isShowing()) {
						dialog.cancel();
					}
				}

			});

			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dialog.show();
					dialog.setContentView(R.layout.loading_process_dialog_anim);
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(false);
				}
			});

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						close();
					}
					return false;
				}
			});

			taskThread.start();
		}
	}

	/**
	 * Called from the back-key listeners and available to callers; it asks the task thread to stop
	 * and removes the dialog.
	 */
	public static void close() {
		if (taskThread != null) {
			Log.i("<<<<<<<<<0000<<<<<", ">>>>>>>>>");
			// `interrupt()` only sets the thread's interrupt flag; the running `deal()` or
			// `drop()` stops only if it reacts to interruption, and the callback message is still
			// sent from `finally`.
			taskThread.interrupt();
		}
		if (dialog != null && dialog.isShowing()) {
			Log.i("<<<<<<<<<<1111<<<<", ">>>>>>>>>");
			dialog.dismiss();
			// Clearing the field makes the list workers' null check skip cancelling.
			dialog = null;
		}
	}

	/**
	 * 任务状态
	 */
	public interface Status {
		/** 任务执行完成 */
		int FINISH = 1;
		/** 网络不可用 */
		int NETWORK_NOT_AVAILABLE = 2;
	}
}
