/*
 * Runs three library setups once per process, before any activity starts: x.Ext, the image loader
 * with its default configuration, and DemoHelper.
 */
package com.zendebex.aide.util;

import android.app.Application;

import com.hyphenate.chatui.DemoHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

/**
 * 应用入口：初始化网络请求、图片加载和聊天
 */
public class LocationApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		DemoHelper.getInstance().init(this);
	}
}
