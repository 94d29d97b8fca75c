/*
 * A plain data holder for one duty-statistics category and its count, with a getter and setter per
 * field. The list adapter reads only the name and the count.
 */
package com.zendebex.aide.committee.duties.model;

/**
 * 履职统计项（一个统计类别及其次数）
 */
public class DutiesCount {

	private int id; // 委员唯一编码
	private int number; // 统计类别编号
	private String port; // 查询明细的接口名
	private int count; // 次数
	private String name; // 统计类别名称

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}

	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}

	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

}
