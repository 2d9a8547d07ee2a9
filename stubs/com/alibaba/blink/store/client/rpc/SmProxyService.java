// Stand-in for the store master's schema service: the store server can't be had here, so this
// answers from the frontend through a FrontendClient.
package com.alibaba.blink.store.client.rpc;

import com.alibaba.blink.store.client.Table;
import com.alibaba.blink.store.client.util.FrontendClient;
import com.alibaba.blink.store.core.rpc.RpcException;
import com.alibaba.blink.store.core.util.ExceptionUtils;

import java.sql.SQLException;

public class SmProxyService {

    private final FrontendClient frontendClient;

    public SmProxyService(FrontendClient frontendClient) {
        this.frontendClient = frontendClient;
    }

    /**
     * Gives the table of that name; the meta is looked up when the caller has none, and a table
     * without one does not exist.
     */
    public Table getTableSchema(String tableName, FrontendClient.TableMeta tableMeta) throws RpcException {
        try {
            if (tableMeta == null) {
                tableMeta = frontendClient.getTableMeta(tableName, 1, false);
            }
        } catch (SQLException e) {
            throw new RpcException("Failed to get schema of table " + tableName + ": " + ExceptionUtils.getStackTrace(e));
        }
        if (tableMeta == null) {
            throw new RpcException("Table " + tableName + " does not exist");
        }
        return new Table(tableName, this);
    }
}
