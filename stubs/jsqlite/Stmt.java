/*
 * Stand-in for the jsqlite (SpatiaLite for Android) JNI wrapper, whose natives are Android-only:
 * a prepared statement over sqlite-jdbc. Columns count from 0, parameters from 1, as in jsqlite.
 */
package jsqlite;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Stmt {
	private final PreparedStatement statement;
	private ResultSet results = null;
	private boolean executed = false;

	Stmt(PreparedStatement statement) {
		this.statement = statement;
	}

	public void bind(int pos, String value) throws Exception {
		try {
			statement.setString(pos, value);
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		}
	}

	public int column_count() throws Exception {
		try {
			return statement.getMetaData().getColumnCount();
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		}
	}

	/** Runs the statement on its first call; true while a row is ready. */
	public boolean step() throws Exception {
		try {
			if (!executed) {
				executed = true;
				if (statement.execute()) {
					results = statement.getResultSet();
				}
			}
			return results != null && results.next();
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		}
	}

	public String column_string(int col) throws Exception {
		try {
			return results.getString(col + 1);
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		}
	}

	public int column_int(int col) throws Exception {
		try {
			return results.getInt(col + 1);
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		}
	}

	public void close() throws Exception {
		try {
			statement.close();
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		}
	}

}
