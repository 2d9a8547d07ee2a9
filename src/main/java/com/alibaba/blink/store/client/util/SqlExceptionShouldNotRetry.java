package com.alibaba.blink.store.client.util;

import java.sql.SQLException;

/**
 * Thrown when a SQL call fails in a way that would fail the same on every attempt.
 */
public class SqlExceptionShouldNotRetry extends SQLException {

    public SqlExceptionShouldNotRetry(SQLException e) {
        super(e);
    }
}
