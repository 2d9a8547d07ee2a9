package com.alibaba.blink.store.client.rpc.request;

import com.alibaba.blink.store.client.Table;
import com.alibaba.blink.store.client.rpc.SmProxyService;
import com.alibaba.blink.store.client.util.FrontendClient;
import com.alibaba.blink.store.core.rpc.RpcException;

/**
 * Asks the store master's schema service for a table by name, with its meta when the caller has
 * it.
 */
public class GetTableSchemaRequest {

    private final SmProxyService service;

    private final String tableName;

    /**
     * May be null; the two-argument constructor always passes null here.
     */
    private final FrontendClient.TableMeta tableMeta;

    public GetTableSchemaRequest(SmProxyService service, String tableName) {
        this(service, tableName, null);
    }

    public GetTableSchemaRequest(SmProxyService service, String tableName, FrontendClient.TableMeta tableMeta) {
        this.service = service;
        this.tableName = tableName;
        this.tableMeta = tableMeta;
    }

    /**
     * Each call asks the service again, since nothing is cached in the request. A failed lookup
     * comes out as RpcException.
     */
    public Table handle() throws RpcException {
        return service.getTableSchema(tableName, tableMeta);
    }
}
