package nptr.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Properties;

/**
 * The one connection to the PostgreSQL database, made from the system properties db.host,
 * db.port, db.name, db.user and db.password. Autocommit is off: every caller commits itself.
 */
public class ConnectionDB {
	private static Connection connection = null;

	private ConnectionDB() {}

	public static Connection getInstance() {
		if (connection == null) {
			String url = "jdbc:postgresql://" + System.getProperty("db.host", "localhost") + ":"
					+ System.getProperty("db.port", "5432") + "/" + System.getProperty("db.name", "drum");
			Properties props = new Properties();
			props.setProperty("user", System.getProperty("db.user", "drum"));
			props.setProperty("password", System.getProperty("db.password", "drum"));
			// a failed statement is rolled back alone, not the whole transaction
			props.setProperty("autosave", "always");
			try {
				connection = DriverManager.getConnection(url, props);
				connection.setAutoCommit(false);
			} catch (SQLException e) {
				throw new IllegalStateException("Couldn't connect to " + url + ": " + e.getMessage(), e);
			}
		}
		return connection;
	}

	/**
	 * Runs the statement; true when it changed at least one row.
	 */
	public static boolean setRow(PreparedStatement statement) {
		try {
			return statement.executeUpdate() > 0;
		} catch (SQLException e) {
			System.out.println(e.getMessage());
			return false;
		}
	}

	/**
	 * The first row of the query, column label to value; empty when there is none.
	 */
	public static HashMap getOneRow(String query) {
		Tuple rows = getRows(query, 1);
		return rows.isEmpty() ? new HashMap() : rows.get(0);
	}

	public static Tuple getMultipleRow(String query) {
		return getRows(query, 0);
	}

	private static Tuple getRows(String query, int max) {
		Tuple rows = new Tuple();
		try (Statement statement = getInstance().createStatement()) {
			statement.setMaxRows(max);
			ResultSet rs = statement.executeQuery(query);
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				HashMap row = new HashMap();
				for (int i = 1; i <= meta.getColumnCount(); i++)
					row.put(meta.getColumnLabel(i), rs.getObject(i));
				rows.add(row);
			}
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		return rows;
	}
}
