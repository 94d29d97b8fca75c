/*
 * Stores a menu entry as Android resource ids for its label and icon. Its unread count starts at
 * 0, which MenuAdapter shows as no badge until setSum is called.
 */
package com.zendebex.aide.office.thing.model;

/**
 * 菜单项：名称(字符串资源)、图标(图片资源)、未读数
 */
public class MenuItem {
	private int name;
	private int image;
	/** 未读数，0不显示 */
	private int sum;

	public MenuItem(int name, int image) {
		this.name = name;
		this.image = image;
	}

	public int getName() {
		return name;
	}

	public int getImage() {
		return image;
	}

	public int getSum() {
		return sum;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}
}
