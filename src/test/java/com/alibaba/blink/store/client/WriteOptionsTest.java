/*
 * Checks WriteOptions without any server: the DEFAULT and BULKLOAD presets, a Builder left empty,
 * a Builder with every setter called, and the mapping of each UpsertType to a MutateType. The two
 * presets and the empty builder share one package-options instance, so the test checks identity,
 * not just equal values.
 */
package com.alibaba.blink.store.client;

import com.alibaba.niagara.client.table.ServiceContractMsg;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class WriteOptionsTest
{
    @Test
    public void presetsAndBuilderGiveBackWhatTheyWereBuiltWith()
    {
        WriteOptions.WriteRequestPackageOptions shared = WriteOptions.DEFAULT_WRITE_REQUEST_PACKAGE_OPTION;
        assertEquals(WriteOptions.WriteRequestPackageOptions.SplitStrategy.DATA_SIZE, shared.getType());
        // 1 << 18 is 262144, the data size at which the shared preset splits; its length setting
        // is 100.
        assertEquals(1 << 18, shared.getSplitDataSize());
        assertEquals(100, shared.getSplitLength());

        // DEFAULT keeps the WAL on and writes synchronously, BULKLOAD turns both off; both presets
        // use InsertOrIgnore.
        assertFalse(WriteOptions.DEFAULT.isDisableWal());
        assertTrue(WriteOptions.DEFAULT.isSync());
        assertEquals(WriteOptions.UpsertType.InsertOrIgnore, WriteOptions.DEFAULT.getUpsertType());
        assertSame(shared, WriteOptions.DEFAULT.getWriteRequestPackageOptions());
        assertTrue(WriteOptions.BULKLOAD.isDisableWal());
        assertFalse(WriteOptions.BULKLOAD.isSync());
        assertEquals(WriteOptions.UpsertType.InsertOrIgnore, WriteOptions.BULKLOAD.getUpsertType());
        assertSame(shared, WriteOptions.BULKLOAD.getWriteRequestPackageOptions());

        // An empty builder upserts with InsertOrUpdate, not the presets' InsertOrIgnore, and
        // leaves the buffer size at -1.
        WriteOptions unset = new WriteOptions.Builder().build();
        assertEquals(WriteOptions.UpsertType.InsertOrUpdate, unset.getUpsertType());
        assertSame(shared, unset.getWriteRequestPackageOptions());
        assertEquals(-1, unset.getBufferSize());

        // A LENGTH-strategy instance, passed to the builder to show it is kept by reference.
        WriteOptions.WriteRequestPackageOptions byLength = new WriteOptions.WriteRequestPackageOptions(
                WriteOptions.WriteRequestPackageOptions.SplitStrategy.LENGTH, 1, 64, 8);
        WriteOptions built = new WriteOptions.Builder().withDisableWal(true).withSync(true)
                .withUpsertType(WriteOptions.UpsertType.DELETE).withPartitionTableRouter(true).withIgnoreNull(true)
                .withDisableBinlog(true).withBufferSize(32).withWriteRequestPackageOptions(byLength).build();
        assertTrue(built.isDisableWal());
        assertTrue(built.isSync());
        assertEquals(WriteOptions.UpsertType.DELETE, built.getUpsertType());
        assertTrue(built.enablePartitionTableRouter());
        assertTrue(built.isIgnoreNull());
        assertTrue(built.disableBinlog());
        assertEquals(32, built.getBufferSize());
        assertSame(byLength, built.getWriteRequestPackageOptions());

        // Each UpsertType maps to the MutateType of the same name, with DELETE going to Delete.
        assertEquals(ServiceContractMsg.MutateType.InsertOrReplace, WriteOptions.UpsertType.InsertOrReplace.getType());
        assertEquals(ServiceContractMsg.MutateType.InsertOrUpdate, WriteOptions.UpsertType.InsertOrUpdate.getType());
        assertEquals(ServiceContractMsg.MutateType.InsertOrIgnore, WriteOptions.UpsertType.InsertOrIgnore.getType());
        assertEquals(ServiceContractMsg.MutateType.Delete, WriteOptions.UpsertType.DELETE.getType());
    }
}
