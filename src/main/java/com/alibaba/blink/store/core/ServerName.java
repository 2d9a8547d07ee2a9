/*
 * Holds a server's host and port, fixed at construction; toString joins them as host:port.
 */
package com.alibaba.blink.store.core;

/**
 * A server's host and port.
 */
public class ServerName {

    private final String host;

    private final int port;

    public ServerName(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /**
     * ActorLocation inherits this, so it prints without its extra numbers.
     */
    @Override
    public String toString() {
        return host + ":" + port;
    }
}
