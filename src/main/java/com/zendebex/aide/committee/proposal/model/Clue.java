package com.zendebex.aide.committee.proposal.model;

import java.io.Serializable;

/**
 * 
* @Title: Clue.java
* @Package com.zendebex.aide.committee.proposal.model
* @Description: 线索提交实体类
*
 */
public class Clue implements Serializable{

	/**
	 * serialVersionUID（序列化）
	 */
	private static final long serialVersionUID = -6553989552071125422L;
	
	//线索ID
	private String id;
	//附件名称
	private String annexName;
	//附件URL
	private String annexURl;
	
	/**
	 * id set get 函数
	 * @return
	 */
	public String getId() {
		// Fields are plain strings with no defaults, so anything the source leaves out stays null.
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * annexName set get 函数
	 * @return
	 */
	public String getAnnexName() {
		return annexName;
	}
	public void setAnnexName(String annexName) {
		this.annexName = annexName;
	}
	/**
	 * annexURl set get 函数
	 * @return
	 */
	public String getAnnexURl() {
		// annexURl keeps its odd casing. JSON maps to field names, so renaming the field changes
		// which key fills it.
		return annexURl;
	}
	public void setAnnexURl(String annexURl) {
		this.annexURl = annexURl;
	}
	
	
}
