/*
 * Popup menu sized to its content with two buttons. Both go to the one listener the caller
 * supplies, which tells them apart by view id.
 */
package com.zendebex.aide.office.schedule.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zendebex.aide.R;

/**
 * 日程详情的更多菜单（修改、下一个日程）
 */
public class SchedulePopupWindow extends PopupWindow {

	public SchedulePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.office_schedule_alert_dialog, null);
		// 菜单按钮交给调用者处理
		view.findViewById(R.id.btn_modify).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_next).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 点击外部关闭
		setFocusable(true);
		// Transparent background; on older Android versions a PopupWindow closes on an outside
		// touch only when it has a background drawable.
		setBackgroundDrawable(new ColorDrawable(0));
	}
}
