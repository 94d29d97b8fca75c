package com.zendebex.aide.committee.proposal.model;

import java.io.Serializable;

/**
* @Title: ProposalGenre.java
* @Package com.zendebex.aide.committee.proposal.model 
 */
public class ProposalGenre implements Serializable {

	/**
	 * serialVersionUID（序列化）
	 */
	private static final long serialVersionUID = -1172215640088183612L;

	//提案类别名称
	private String name;
	//交办数量
	private int jsCount;
	//办理率
	private String xjCount;
	//比例
	private String proportion;

	/**
	 * name set get 函数
	 * @return
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * jsCount set get 函数
	 * @return
	 */
	public int getJsCount() {
		// jsCount is the only numeric field here, so an absent value reads as 0.
		return jsCount;
	}

	public void setJsCount(int jsCount) {
		this.jsCount = jsCount;
	}

	/**
	 * xjCount set get 函数
	 * @return
	 */
	public String getXjCount() {
		// xjCount is a String here but an int in ProposalCount, so the same key cannot fill both
		// classes with one value type.
		return xjCount;
	}

	public void setXjCount(String xjCount) {
		this.xjCount = xjCount;
	}

	/**
	 * proportion set get 函数
	 * @return
	 */
	public String getProportion() {
		return proportion;
	}

	public void setProportion(String proportion) {
		this.proportion = proportion;
	}
	
	
}
