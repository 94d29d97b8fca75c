/*
 * Read-only pair of code and name for one dictionary entry; without setters or constructor
 * arguments, the class offers no public way to set them.
 */
package com.zendebex.aide.committee.proposal.model;

/**
 * 字典项实体类（提案类别、征求意见方式、承办类别）
 */
public class ProposalType {

	private String code; // 字典编码
	private String name; // 字典名称

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

}
