/*
 * Callback that receives only the clicked item's position, with no view or data.
 */
package com.jalbeno.listener;

/**
 * 点击监听
 */

public interface OnItemClickListener {
    void onItemClick(int position);
}
