/*
 * Callback that writes one data item into a row view that is already inflated, so list code can
 * stay generic over T.
 */
package com.zendebex.aide.common;

import android.view.View;

/**
 * 用数据填充列表行的View
 */
public interface HolderViewFiller<T> {
	void fill(View view, T data);
}
