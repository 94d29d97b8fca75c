/*
 * Carries a food row's three text views between getView calls through the row tag.
 */
package com.zendebex.aide.settings.holder;

import android.widget.TextView;

public class FoodEatListViewHolder {
	public TextView content = null;// 内容
	public TextView weekDate = null;// 星期
	public TextView remark = null;// 备注
}
