// Stand-in for the xUtils 2 library: a query on one entity class with a single
// where(column, op, value) condition for DbUtils.findFirst/findAll. The value is always a bound
// parameter; a null value becomes IS NULL / IS NOT NULL for "=" / "!=" / "<>".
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
		String column = "\"" + columnName + "\"";
		if (value == null) {
			String o = op.trim();
			if ("=".equals(o)) {
				whereClause = column + " IS NULL";
			} else if ("!=".equals(o) || "<>".equals(o)) {
				whereClause = column + " IS NOT NULL";
			} else {
				whereClause = column + " " + o + " NULL";
			}
			whereArgs = new String[0];
		} else {
			whereClause = column + " " + op + " ?";
			Object v = value;
			if (v instanceof Boolean) {
				v = ((Boolean) v) ? 1 : 0;
			}
			whereArgs = new String[] { v.toString() };
		}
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
