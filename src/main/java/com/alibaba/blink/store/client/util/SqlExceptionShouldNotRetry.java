package com.alibaba.blink.store.client.util;

import java.sql.SQLException;

/**
 * Thrown when a SQL call is not to be retried: it would fail the same on every attempt, or the
 * calling thread was interrupted while it waited to retry.
 */
public class SqlExceptionShouldNotRetry extends SQLException {

    /**
     * The original becomes the cause; this exception's own SQL state stays null.
     */
    public SqlExceptionShouldNotRetry(SQLException e) {
        super(e);
    }
}
