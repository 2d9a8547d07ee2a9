package com.alibaba.blink.store.core;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks who a class is meant for.
 */
public final class InterfaceAudience {

    /**
     * Meant for the library's users.
     */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Public {
    }

    /**
     * This only holds the annotations; the private constructor keeps it from being made.
     */
    private InterfaceAudience() {
    }
}
