/*
 * Holder contract: build a view, then fill it with each position's data.
 */
package com.jalbeno.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

    View createView(Context context);

    /**
     * 更新UI
     */
    void UpdateUI(Context context, int position, T data);
}
