/*
 * SQLException subtype thrown by getPartitionTable when no partition matches a value, so
 * executeSql retries it like any other query failure.
 */
package com.alibaba.blink.store.client.util;

import java.sql.SQLException;

public class PartitionTableNotExsitException extends SQLException {

    public PartitionTableNotExsitException() {
    }

    public PartitionTableNotExsitException(String s) {
        super(s);
    }

    public PartitionTableNotExsitException(Exception e) {
        super(e);
    }
}
