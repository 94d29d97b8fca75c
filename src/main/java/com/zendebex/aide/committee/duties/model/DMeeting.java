/*
 * Holds one meeting discussion text, which the meeting adapter appends to a row's content block.
 */
package com.zendebex.aide.committee.duties.model;

import java.io.Serializable;

/**
 * 详细会议记录
 * 
 */
public class DMeeting implements Serializable {

	private static final long serialVersionUID = -6428148495123646980L;
	
	private String Discuss;

	public String getDiscuss() {
		return Discuss;
	}

	public void setDiscuss(String discuss) {
		Discuss = discuss;
	}

}
