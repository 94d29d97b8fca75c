/*
 * A serializable bean for one weekday's meal entry, with all fields as strings and plain getters
 * and setters. FoodEatListAdapter reads the weekday name, meal content and takeout from it, and
 * treats a null content or takeout as empty.
 */
package com.zendebex.aide.settings.model;

import java.io.Serializable;

public class Food implements Serializable {
	/**
	 * A fixed id lets serialized instances be read back as long as this value stays the same and
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = 8010443637496174158L;

	private String id;
	private String delicacy;
	private String takeout;
	private String modifyTime;
	private String createUser;
	private String createUserName;
	private String weekDate;
	private String weekDayName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDelicacy() {
		return delicacy;
	}

	public void setDelicacy(String delicacy) {
		this.delicacy = delicacy;
	}

	public String getTakeout() {
		return takeout;
	}

	public void setTakeout(String takeout) {
		this.takeout = takeout;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public String getWeekDate() {
		return weekDate;
	}

	public void setWeekDate(String weekDate) {
		this.weekDate = weekDate;
	}

	public String getWeekDayName() {
		return weekDayName;
	}

	public void setWeekDayName(String weekDayName) {
		this.weekDayName = weekDayName;
	}
}
