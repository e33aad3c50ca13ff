package com.calnolio.lisa.connections.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

/** Stand-in for the platform's wrapper around a JDBC connection. */
public class JDBCConnection {

    private final Connection connection;

    public JDBCConnection(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

    public void commit() throws SQLException {
        connection.commit();
    }

    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
