/*
 * Carries one meeting notice with every value as a String, including times, the day count, and the
 * category and dress codes. It has only getters and no constructor or setters, so values can only
 * come in through means that set private fields directly, such as deserialization. The category
 * decides which time fields matter: the all… fields for category 1 and the often… fields for
 * category 2.
 */
package com.zendebex.aide.shared.meeting.model;

import java.io.Serializable;

/**
 * 会议通知
 */
public class Meeting implements Serializable {

	/**
	 * Fixed at 1, so serialized copies stay readable after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 主键
	 */
	private String id;
	/**
	 * 会议名称
	 */
	private String name;
	/**
	 * 类别（1 全委会，2 常委会，3 其他）
	 */
	private String category;
	/**
	 * 创建时间
	 */
	private String createTime;
	/**
	 * 组织部门
	 */
	private String organDepart;
	/**
	 * 开始时间
	 */
	private String startTime;
	/**
	 * 地点
	 */
	private String place;
	/**
	 * 天数
	 */
	private String days;
	/**
	 * 参会人员范围
	 */
	private String participantsRange;
	/**
	 * 着装（1 正装，其他 便装）
	 */
	private String dresscode;
	/**
	 * 内容
	 */
	private String content;
	/**
	 * 全委会：预备会时间
	 */
	private String allPrepare;
	/**
	 * 全委会：开幕时间
	 */
	private String allStart;
	/**
	 * 全委会：大会发言时间
	 */
	private String allSpeak;
	/**
	 * 全委会：选举时间
	 */
	private String allElect;
	/**
	 * 全委会：闭幕时间
	 */
	private String allCloseing;
	/**
	 * 常委会：第一次全体会议时间
	 */
	private String oftenFirst;
	/**
	 * 常委会：大会发言时间
	 */
	private String oftenSpeak;
	/**
	 * 常委会：第二次全体会议时间
	 */
	private String oftenSecond;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the raw code text, so compare it with strings such as "1", not with numbers.
	 */
	public String getCategory() {
		return category;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getOrganDepart() {
		return organDepart;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getPlace() {
		return place;
	}

	/**
	 * The day count comes as text and must be parsed before any arithmetic.
	 */
	public String getDays() {
		return days;
	}

	public String getParticipantsRange() {
		return participantsRange;
	}

	public String getDresscode() {
		return dresscode;
	}

	public String getContent() {
		return content;
	}

	public String getAllPrepare() {
		return allPrepare;
	}

	public String getAllStart() {
		return allStart;
	}

	public String getAllSpeak() {
		return allSpeak;
	}

	public String getAllElect() {
		return allElect;
	}

	public String getAllCloseing() {
		return allCloseing;
	}

	public String getOftenFirst() {
		return oftenFirst;
	}

	public String getOftenSpeak() {
		return oftenSpeak;
	}

	public String getOftenSecond() {
		return oftenSecond;
	}
}
