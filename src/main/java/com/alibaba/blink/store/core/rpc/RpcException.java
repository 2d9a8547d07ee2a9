/*
 * Checked exception carrying only a message, for failed schema lookups.
 */
package com.alibaba.blink.store.core.rpc;

public class RpcException extends Exception {

    public RpcException(String message) {
        super(message);
    }
}
