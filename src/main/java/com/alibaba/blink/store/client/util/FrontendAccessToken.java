package com.alibaba.blink.store.client.util;

import com.alibaba.blink.store.core.ServerName;

/**
 * What the frontend's ACL check grants: the store master's address, the token, the RPC version
 * and, with RPC version 2, the proxy server this client goes through (else null).
 */
public class FrontendAccessToken {

    private final ServerName storeMaster;

    private final String token;

    /**
     * Version 3 is refused by the token lookup, even with an address that version 1 accepts.
     */
    private final int rpcVersion;

    /**
     * Null with RPC version 1. Also null with version 2 when the master address names no proxy.
     */
    private final ServerName proxyServer;

    public FrontendAccessToken(ServerName storeMaster, String token, int rpcVersion, ServerName proxyServer) {
        this.storeMaster = storeMaster;
        this.token = token;
        this.rpcVersion = rpcVersion;
        this.proxyServer = proxyServer;
    }

    public ServerName getStoreMaster() {
        return storeMaster;
    }

    public String getToken() {
        return token;
    }

    public int getRpcVersion() {
        return rpcVersion;
    }

    public ServerName getProxyServer() {
        return proxyServer;
    }
}
