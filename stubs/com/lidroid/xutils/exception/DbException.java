// Stand-in for the xUtils 2 library: the checked exception of DbUtils; wraps the SQLite or
// reflection error.
package com.lidroid.xutils.exception;

/**
 * 数据库异常
 */
public class DbException extends Exception {

	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
