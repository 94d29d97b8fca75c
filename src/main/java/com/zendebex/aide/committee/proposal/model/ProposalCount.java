package com.zendebex.aide.committee.proposal.model;

import java.io.Serializable;

/**
* @Title: ProposalCount.java
* @Package com.zendebex.aide.committee.proposal.model
* @Description: 提案节点提案数量实体类
 */
public class ProposalCount implements Serializable {

	/**
	 * serialVersionUID（序列化）
	 */
	private static final long serialVersionUID = -7773081865641025271L;

	// 提案类别
	private int type;
	// 提案类别名称
	private String name;
	// 交办数量
	private int jsCount;
	// 下交数量
	private int xjCount;
	// 待交数
	private int djsCount;
	// 未回复数
	private int whfCount;
	// 已回复数
	private int yhfCount;
	//收回
	private int thCount;

	private String proportion;

	/**
	 * type set get 函数
	 * 
	 * @return
	 */
	public int getType() {
		// All counts are int, so an absent value reads as 0 and cannot be told apart from a real
		// zero.
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * name set get 函数
	 * 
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
	 * 
	 * @return
	 */
	public int getJsCount() {
		// Each count is stored on its own. Nothing here keeps the counts consistent with one
		// another or with a total.
		return jsCount;
	}

	public void setJsCount(int jsCount) {
		this.jsCount = jsCount;
	}

	/**
	 * xjCount set get 函数
	 * 
	 * @return
	 */
	public int getXjCount() {
		return xjCount;
	}

	public void setXjCount(int xjCount) {
		this.xjCount = xjCount;
	}

	/**
	 * djsCount set get 函数
	 * 
	 * @return
	 */
	public int getDjsCount() {
		return djsCount;
	}

	public void setDjsCount(int djsCount) {
		this.djsCount = djsCount;
	}

	/**
	 * whfCount set get 函数
	 * 
	 * @return
	 */
	public int getWhfCount() {
		return whfCount;
	}

	public void setWhfCount(int whfCount) {
		this.whfCount = whfCount;
	}

	/**
	 * yhfCount
	 * 
	 * @return
	 */
	public int getYhfCount() {
		return yhfCount;
	}

	public void setYhfCount(int yhfCount) {
		this.yhfCount = yhfCount;
	}

	public int getThCount() {
		return thCount;
	}

	public void setThCount(int thCount) {
		this.thCount = thCount;
	}

	/**
	 * proportion is held as text. No calculation from the counts and no formatting happens in this
	 * class.
	 */
	public String getProportion() {
		return proportion;
	}

	public void setProportion(String proportion) {
		this.proportion = proportion;
	}

}
