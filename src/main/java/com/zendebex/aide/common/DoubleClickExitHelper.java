/*
 * Makes the back key act only on a second press within a time window. The first press shows a
 * toast and starts a Timer; a second press before it fires exits the app, goes to the home screen
 * or finishes the activity. The flags mIsExit and mHasTask are shared by all three modes, so a
 * first press in one mode arms the second press of any other. The timer resets both flags on its
 * own background thread after waitTime milliseconds.
 */
package com.zendebex.aide.common;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

/**
* @Title: DoubleClickExitHelper.java
* @Package com.zendebex.aide.common 
* @Description: 双击退出辅助类
*  
 */
public class DoubleClickExitHelper {
	// 关联要退出的activity
	private Activity mContext;
	// 退出标记
	private Boolean mIsExit = false;
	// 定时器任务标识
	private Boolean mHasTask = false;
	// 默认退出时间设置
	private static final int DEFAULT_EXIT_TIME = 2000;
	// 默认退出提示语
	private static final String DEFAULT_EXIT_TIP = "再按一次返回键退出应用!";

	public DoubleClickExitHelper(Activity context) {
		this.mContext = context;
	}

	/**
	 * dClickExit:(动态指定消耗时间及退出提示). <br/>
	 * 
	 * @param keyCode
	 * @return
	 */
	public boolean dClickExit(int keyCode, String tip, int waitTime) {
		// Example with the 2000 ms default: back at 0 ms shows the toast and back again at 1500 ms
		// ends the app. A second press at 2500 ms comes after the reset and only shows the toast
		// again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!mIsExit) {
				mIsExit = true;
				Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
				if (!mHasTask) {
					mHasTask = true;
					final Timer tExit = new Timer();
					tExit.schedule(new TimerTask() {
						@Override
						public void run() {
							mIsExit = false;
							mHasTask = false;
							// The timer cancels itself after the reset, which ends its thread.
							tExit.cancel();
						}
					}, waitTime);
				}
			} else {
				mContext.finish();
				// After finishing the activity, the process is killed by its own pid, so the whole
				// app process ends, not just this screen.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			// Returns false on every path, whether or not the key was back.
			return false;
		}
		return false;
	}

	/**
	 * Description:双击退出指定waitTime,固定退出提示语<br>
	 * 
	 * @param keyCode
	 *            按键
	 * @param waitTime
	 *            等待时间
	 * @return
	 */
	public boolean doubleClickExit(int keyCode, int waitTime) {
		return dClickExit(keyCode, DEFAULT_EXIT_TIP, waitTime);
	}

	/**
	 * Description:双击退出,默认退出waitTime,固定退出提示语<br>
	 * 
	 * @param keyCode
	 * @return
	 */
	public boolean doubleClickExit(int keyCode) {
		return dClickExit(keyCode, DEFAULT_EXIT_TIP, DEFAULT_EXIT_TIME);
	}

	private static final int DEFAULT_MINIMIZE_TIME = 2000;
	private static final String DEFAULT_MINIMIZE_TIP = "再按一次返回键最小化应用!";

	/**
	 * dcMinimize:(动态指定消耗时间及退出提示最小化应用). <br/>
	 * 
	 * @param keyCode
	 * @return
	 */
	public boolean dcMinimize(int keyCode, String tip, int waitTime) {
		// f is never changed, so this returns true for every key code, keys other than back
		// included.
		boolean f = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!mIsExit) {
				mIsExit = true;
				Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
				if (!mHasTask) {
					mHasTask = true;
					Timer tExit = new Timer();
					tExit.schedule(new TimerTask() {
						@Override
						public void run() {
							mIsExit = false;
							mHasTask = false;
						}
					}, waitTime);
				}
			} else {
				// The second press starts the launcher through the MAIN action with the HOME
				// category, so the activity is not finished and stays in the background.
				Intent intent = new Intent();
				intent.setAction("android.intent.action.MAIN");
				intent.addCategory("android.intent.category.HOME");
				mContext.startActivity(intent);
			}
		}
		return f;
	}

	/**
	 * Description:<br>
	 * 双击最小化应用(默认消耗时间waitTime,固定退出提示语)
	 * 
	 * @return
	 */
	public boolean doubleClickMinimize() {
		// Passes the back key code itself, so the back branch is always taken and no key from the
		// caller is needed.
		return dcMinimize(KeyEvent.KEYCODE_BACK, DEFAULT_MINIMIZE_TIP,
				DEFAULT_MINIMIZE_TIME);
	}

	/**
	 * Description:<br>
	 * 双击最小化应用(默认消耗时间waitTime,固定退出提示语)
	 * 
	 * @return
	 */
	public boolean dClickMinimize(int keyCode) {
		return dcMinimize(keyCode, DEFAULT_MINIMIZE_TIP, DEFAULT_MINIMIZE_TIME);
	}

	private static final int DEFAULT_FINISH_TIME = 2000;
	private static final String DEFAULT_FINISH_TIP = "再按一次返回键退出编辑界面,当前界面数据不会保存!";

	/**
	 * dcFinish:(动态指定消耗时间及退出提示结束应用). <br/>
	 * 
	 * @param keyCode
	 * @return
	 */
	public boolean dcFinish(int keyCode, String tip, int waitTime) {
		boolean f = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!mIsExit) {
				mIsExit = true;
				Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
				if (!mHasTask) {
					mHasTask = true;
					Timer tExit = new Timer();
					tExit.schedule(new TimerTask() {
						@Override
						public void run() {
							mIsExit = false;
							mHasTask = false;
						}
					}, waitTime);
				}
			} else {
				// Only this activity is finished and the process stays alive, unlike the exit
				// mode.
				mContext.finish();
			}
		}
		return f;
	}

	/**
	 * Description:<br>
	 * 回收当前界面(默认消耗时间waitTime,固定退出提示语)
	 * 
	 * @return
	 */
	public boolean doubleClickFinish() {
		return dcFinish(KeyEvent.KEYCODE_BACK, DEFAULT_FINISH_TIP,
				DEFAULT_FINISH_TIME);
	}

	/**
	 * Description:<br>
	 * 回收当前界面(默认消耗时间waitTime,固定退出提示语)
	 * 
	 * @return
	 */
	public boolean dClickFinish(int keyCode) {
		return dcFinish(keyCode, DEFAULT_FINISH_TIP, DEFAULT_FINISH_TIME);
	}

}
