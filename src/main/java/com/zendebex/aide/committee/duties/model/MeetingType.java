/*
 * Holds the text parts of one meeting record. The meeting adapter shows opening, speaking and
 * closing in every case, and adds preparing and voting unless both are null.
 */
package com.zendebex.aide.committee.duties.model;

import java.io.Serializable;

/**
 * 履职会议记录（类型）
 * 
 */
public class MeetingType implements Serializable {

	/**
	 * Serialization checks this value, so changing it stops earlier serialized objects from
	 * loading.
	 */
	private static final long serialVersionUID = 118035856462151643L;
	
	private String opening; //开幕式
	private String speaking; //发言
	private String closing; //闭幕式
	private String preparing; //筹备
	private String voting; //选票
	public String getOpening() {
		return opening;
	}
	public void setOpening(String opening) {
		this.opening = opening;
	}
	public String getSpeaking() {
		return speaking;
	}
	public void setSpeaking(String speaking) {
		this.speaking = speaking;
	}
	public String getClosing() {
		return closing;
	}
	public void setClosing(String closing) {
		this.closing = closing;
	}
	public String getPreparing() {
		return preparing;
	}
	public void setPreparing(String preparing) {
		this.preparing = preparing;
	}
	public String getVoting() {
		return voting;
	}
	public void setVoting(String voting) {
		this.voting = voting;
	}
	
}
