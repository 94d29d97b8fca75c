/*
 * Holds one menu entry as resource ids plus a type flag and a badge count; sum has no setter and
 * the constructor leaves it at 0.
 */
package com.zendebex.aide.main.model;

/**
 * 菜单项：名称(字符串资源)、图标(图片资源)、类型(1为分组标题)
 */
public class ApplyItem {
	private int name;
	private int image;
	private int type;
	/** 未读数，0不显示 */
	private int sum;

	public ApplyItem(int name, int image, int type) {
		this.name = name;
		this.image = image;
		this.type = type;
	}

	public int getName() {
		return name;
	}

	public int getImage() {
		return image;
	}

	public int getType() {
		return type;
	}

	public int getSum() {
		return sum;
	}
}
