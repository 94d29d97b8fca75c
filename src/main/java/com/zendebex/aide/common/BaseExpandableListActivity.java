/*
 * Empty base for expandable list screens; subclasses override deal() with background work that may
 * throw NetException.
 */
package com.zendebex.aide.common;

import android.app.ExpandableListActivity;

/**
 * 可展开列表页面的基类，后台任务放在deal()中
 */
public class BaseExpandableListActivity extends ExpandableListActivity {

	public void deal() throws NetException {
	}
}
