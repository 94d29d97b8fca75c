package com.zendebex.aide.common;

import android.view.LayoutInflater;
import android.view.View;

/**
 * ListView等从adapterView生成View的接口
 * 
 * 
 * @param <E>
 *            数据实体类
 */
public interface ViewCreator<E> {
	/** 创建View */
	View createView(LayoutInflater inflater, int type, E dataObject);

	/** 释放View */
	void releaseView(View convertView, E dataObject);

	/** 更新View */
	void updateView(View convertView, int type, E dataObject);
}
