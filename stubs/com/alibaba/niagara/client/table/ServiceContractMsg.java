// Stand-in for the store's wire contract messages, which are outside code that can't be had here.
// It holds only what this library calls: the mutate types that WriteOptions.UpsertType maps to.
package com.alibaba.niagara.client.table;

public final class ServiceContractMsg
{
    public enum MutateType
    {
        InsertOrReplace,
        InsertOrUpdate,
        InsertOrIgnore,
        Delete
    }

    private ServiceContractMsg()
    {
    }
}
