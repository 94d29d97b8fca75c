/*
 * Builds a wrap-content popup holding the count and delete buttons of a sent reminder. Both
 * buttons go to the caller's single listener, which tells them apart by view id.
 */
package com.zendebex.aide.office.warn.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zendebex.aide.R;

/**
 * 已发送提醒详情的更多菜单（接收情况、删除）
 */
public class WarnPopupWindow extends PopupWindow {

	public WarnPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.office_warn_alert_dialog, null);
		// 菜单按钮交给调用者处理
		view.findViewById(R.id.btn_count).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_delete).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 点击外部关闭
		setFocusable(true);
		// A background drawable, here fully transparent, together with focusability lets the popup
		// close on a touch outside it.
		setBackgroundDrawable(new ColorDrawable(0));
	}
}
