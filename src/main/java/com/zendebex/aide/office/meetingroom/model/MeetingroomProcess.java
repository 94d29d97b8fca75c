/*
 * Serializable meeting-room booking with times, requester, room, service flags and its list of
 * review steps, all read through getters. Times, counts and status codes are strings, while the
 * tea and audio needs are booleans.
 */
package com.zendebex.aide.office.meetingroom.model;

import java.io.Serializable;
import java.util.List;

/**
 * 会议室申请
 */
public class MeetingroomProcess implements Serializable {

	private static final long serialVersionUID = 5657830590750077144L;

	private String id;// 申请id
	private String createTime;// 申请时间
	private String startTime;// 会议开始时间
	private String endTime;// 会议结束时间
	private String usingParty;// 使用单位
	private String content;// 会议内容
	/**
	 * Attendance count is text, for example "20", and needs parsing before any arithmetic.
	 */
	private String joinNum;// 参加人数
	private String userName;// 申请人
	private String meetingRoomName;// 会议室名称
	private String mark;// 标记
	private String status;// 状态 1已完成
	/**
	 * Each room's receipt is tracked separately: isReceive with copyUserId for the service room,
	 * and isReceiveAudio with copyUserAudioId for the audio room.
	 */
	private String isReceive;// 服务室是否收到 1收到
	private String isReceiveAudio;// 音响室是否收到 1收到
	private String copyUserId;// 服务室人员id
	private String copyUserAudioId;// 音响室人员id
	private boolean isTea;// 是否备茶
	private boolean isAudio;// 是否需要音响
	private List<MeetingroomProcessNode> meetingroomNodeList;// 审核节点

	public String getId() {
		return id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getUsingParty() {
		return usingParty;
	}

	public String getContent() {
		return content;
	}

	public String getJoinNum() {
		return joinNum;
	}

	public String getUserName() {
		return userName;
	}

	public String getMeetingRoomName() {
		return meetingRoomName;
	}

	public String getMark() {
		return mark;
	}

	public String getStatus() {
		return status;
	}

	public String getIsReceive() {
		return isReceive;
	}

	public String getIsReceiveAudio() {
		return isReceiveAudio;
	}

	public String getCopyUserId() {
		return copyUserId;
	}

	public String getCopyUserAudioId() {
		return copyUserAudioId;
	}

	public boolean getIsTea() {
		return isTea;
	}

	public boolean getIsAudio() {
		return isAudio;
	}

	/**
	 * The field has no initializer, so this returns null unless it was filled.
	 */
	public List<MeetingroomProcessNode> getMeetingroomNodeList() {
		return meetingroomNodeList;
	}
}
