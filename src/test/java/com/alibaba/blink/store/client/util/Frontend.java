package com.alibaba.blink.store.client.util;

import com.alibaba.blink.store.client.StoreConstants;
import com.alibaba.blink.store.core.configuration.Configuration;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The frontend stand-in that stubs/frontend.sh starts, as the tests reach it.
 */
final class Frontend {

    private Frontend() {
    }

    static Configuration conf() {
        Configuration conf = new Configuration();
        conf.set(StoreConstants.HOLO_FRONTEND_SERVER_HOST, "127.0.0.1");
        // Few, short retries keep a failing call brief. Keys left unset here fall back to each
        // caller's default.
        conf.set(StoreConstants.HOLO_FRONTEND_SQL_RETRY_TIMES, "3");
        conf.set(StoreConstants.HOLO_FRONTEND_SQL_RETRY_INTERVAL, "20");
        return conf;
    }

    static Connection connect() throws SQLException {
        return DriverManager.getConnection("jdbc:postgresql://127.0.0.1:65432/postgres", "postgres", "postgres");
    }

    /**
     * Runs statements as the postgres user, for the tables and settings a test makes itself.
     */
    static void execute(String... sqls) throws SQLException {
        // Opens a new connection per call. The statements run in order, and the first that throws
        // stops the rest.
        try (Connection connection = connect();
                Statement statement = connection.createStatement()) {
            for (String sql : sqls) {
                statement.execute(sql);
            }
        }
    }

    /**
     * The first column of the first row that a query gives.
     */
    static String query(String sql) throws SQLException {
        try (Connection connection = connect();
                Statement statement = connection.createStatement();
                ResultSet rs = statement.executeQuery(sql)) {
            // The result of next() is not checked. On an empty result the driver throws from
            // getString instead of returning null.
            rs.next();
            return rs.getString(1);
        }
    }
}
