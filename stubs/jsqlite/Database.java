/*
 * Stand-in for the jsqlite (SpatiaLite for Android) JNI wrapper, whose natives are Android-only:
 * the database runs on sqlite-jdbc with the system's mod_spatialite loaded.
 */
package jsqlite;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.sqlite.SQLiteConfig;

public class Database {
	private Connection connection = null;

	/** mode holds SQLite's open flags; sqlite-jdbc opens read-write and creates the file. */
	public void open(String filename, int mode) throws Exception {
		SQLiteConfig config = new SQLiteConfig();
		config.enableLoadExtension(true);
		try {
			connection = config.createConnection("jdbc:sqlite:" + filename);
			try (Statement statement = connection.createStatement()) {
				statement.execute("SELECT load_extension('mod_spatialite')");
			}
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		}
	}

	public Stmt prepare(String sql) throws Exception {
		try {
			return new Stmt(connection.prepareStatement(sql));
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		}
	}

	public void close() throws Exception {
		try {
			connection.close();
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		}
	}

}
