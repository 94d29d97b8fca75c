// Stand-in for the xUtils 2 library: a query on one entity class with a single
// where(column, op, value) condition for DbUtils.findFirst/findAll. The value is always a bound
// parameter.
package com.lidroid.xutils.db.sqlite;

/**
 * 查询条件
 */
public class Selector {

	private final Class<?> entityType;
	private String whereClause;
	private String[] whereArgs;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		whereClause = "\"" + columnName + "\" " + op + " ?";
		whereArgs = new String[] { String.valueOf(value) };
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** WHERE 子句（不含 WHERE），没有条件时为 null */
	public String getWhereClause() {
		return whereClause;
	}

	public String[] getWhereArgs() {
		return whereArgs;
	}
}
