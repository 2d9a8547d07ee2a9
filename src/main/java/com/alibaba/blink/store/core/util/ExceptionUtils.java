/*
 * Renders a throwable's full stack trace, causes included, as a string, by printing it into an
 * in-memory writer.
 */
package com.alibaba.blink.store.core.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ExceptionUtils {

    private ExceptionUtils() {
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
