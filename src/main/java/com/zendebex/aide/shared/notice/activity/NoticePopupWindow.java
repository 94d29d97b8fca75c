/*
 * Builds a small white popup with two buttons that share one click listener, so the caller tells
 * them apart by view id.
 */
package com.zendebex.aide.shared.notice.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zendebex.aide.R;

/**
 * 通知详情的"更多"菜单：接收情况、删除
 */
public class NoticePopupWindow extends PopupWindow {

	public NoticePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.shared_notice_alert_dialog, null);
		view.findViewById(R.id.btn_count).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_delete).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, outside-touchable and a non-null background together let a touch outside the
		// popup, or Back, close it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
	}
}
