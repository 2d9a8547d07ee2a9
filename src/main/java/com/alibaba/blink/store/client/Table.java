package com.alibaba.blink.store.client;

import com.alibaba.blink.store.client.rpc.SmProxyService;

/**
 * A table of the store, with the schema service it was looked up through.
 */
public class Table
{
    private final String tableName;

    private final SmProxyService smProxyService;

    /**
     * Neither argument is checked for null. The name is kept exactly as given, qualified or not.
     */
    public Table(String tableName, SmProxyService smProxyService)
    {
        this.tableName = tableName;
        this.smProxyService = smProxyService;
    }

    public String getTableName()
    {
        return tableName;
    }

    public SmProxyService getSmProxyService()
    {
        return smProxyService;
    }
}
