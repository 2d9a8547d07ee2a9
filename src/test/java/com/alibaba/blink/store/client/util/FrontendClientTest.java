/*
 * Checks FrontendClient against the frontend that Frontend.conf reaches: connection failure
 * handling, access tokens parsed from the store master row, table meta, partition columns, child
 * lookup and creation, and shard counts. createTables rebuilds the fc_ tables once before all
 * tests, and accessToken rewrites the shared store master row, resetting it in a finally block.
 */
package com.alibaba.blink.store.client.util;

import com.alibaba.blink.store.client.StoreConstants;
import com.alibaba.blink.store.core.ActorLocation;
import com.alibaba.blink.store.core.configuration.Configuration;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class FrontendClientTest {

    private final FrontendClient client = FrontendClient.newFrontendClient(Frontend.conf());

    @BeforeClass
    public static void createTables() throws Exception {
        // CASCADE also drops children, such as fc_text_west left by an earlier run of
        // partitionTableLookupAndCreate.
        Frontend.execute(
                "DROP TABLE IF EXISTS fc_plain, fc_text, fc_int CASCADE",
                "CREATE TABLE fc_plain (id int)",
                "CREATE TABLE fc_text (id int, region text) PARTITION BY LIST (region)",
                "CREATE TABLE fc_text_east PARTITION OF fc_text FOR VALUES IN ('east')",
                "CREATE TABLE fc_int (id int, day int) PARTITION BY LIST (day)",
                "CREATE TABLE fc_int_1 PARTITION OF fc_int FOR VALUES IN (1)");
    }

    @Test
    public void connectionCheck() throws Exception {
        client.initializeIfNeeded();

        Configuration wrongPort = Frontend.conf();
        // Port 1 points the client away from the frontend, so connecting fails.
        wrongPort.set(StoreConstants.HOLO_FRONTEND_SERVER_PORT, "1");
        FrontendClient unreachable = FrontendClient.newFrontendClient(wrongPort);
        // A retried failure would end in the driver's own exception instead.
        assertThrows(SqlExceptionShouldNotRetry.class, () -> unreachable.isPartitionTable("fc_plain"));
    }

    @Test
    public void accessToken() throws Exception {
        try {
            // The fields are host, port, process id, actor id and epoch; 18446744073709551615 is
            // 2^64-1, whose bits as a long are -1.
            setStoreMaster("127.0.0.1_7001_1_2_18446744073709551615", 1);
            FrontendAccessToken token = client.getFrontendAccessToken("fc_plain", "SELECT");
            ActorLocation master = (ActorLocation) token.getStoreMaster();
            assertEquals("127.0.0.1", master.getHost());
            assertEquals(7001, master.getPort());
            assertEquals(1, master.getProcessId());
            assertEquals(2, master.getActorId());
            assertEquals(-1, master.getEpoch());
            assertFalse(token.getToken().isEmpty());
            assertEquals(1, token.getRpcVersion());
            assertNull(token.getProxyServer());

            // With RPC version 2, the text after the epoch splits on #, and the fourth part is the
            // proxy server.
            setStoreMaster("127.0.0.1_7001_1_2_3_10.0.0.1:1#127.0.0.1:7003#127.0.0.1:65432#127.0.0.1:7002", 2);
            token = client.getFrontendAccessToken("fc_plain", "SELECT");
            assertEquals("127.0.0.1", token.getProxyServer().getHost());
            assertEquals(7002, token.getProxyServer().getPort());

            // With only two # parts there is no fourth, so the proxy server is null.
            setStoreMaster("127.0.0.1_7001_1_2_3_10.0.0.1:1#127.0.0.1:7003", 2);
            assertNull(client.getFrontendAccessToken("fc_plain", "SELECT").getProxyServer());

            // Each pairs an address with an RPC version the client must reject: four fields,
            // non-address # parts, and version 3.
            String[][] wrongAddresses = {{"127.0.0.1_7001_1_2", "1"}, {"127.0.0.1_7001_1_2_3_a#b#c", "2"},
                    {"127.0.0.1_7001_1_2_3", "3"}};
            for (String[] wrong : wrongAddresses) {
                setStoreMaster(wrong[0], Integer.parseInt(wrong[1]));
                RuntimeException e = assertThrows(RuntimeException.class,
                        () -> client.getFrontendAccessToken("fc_plain", "SELECT"));
                assertTrue(e.getMessage().startsWith("Get wrong store master address"));
            }
        } finally {
            // Puts a fixed address back even when an assert fails, since other tests read the same
            // row.
            setStoreMaster("127.0.0.1_65431_1_2_3", 1);
        }

        // A freshly created login role has no grants on fc_plain, so the token request is denied
        // with an error naming the user.
        Frontend.execute("DROP ROLE IF EXISTS fc_reader", "CREATE ROLE fc_reader LOGIN PASSWORD 'reader'");
        Configuration readerConf = Frontend.conf();
        readerConf.set(StoreConstants.HOLO_FRONTEND_USERNAME, "fc_reader");
        readerConf.set(StoreConstants.HOLO_FRONTEND_PASSWORD, "reader");
        FrontendClient reader = FrontendClient.newFrontendClient(readerConf);
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> reader.getFrontendAccessToken("fc_plain", "SELECT"));
        assertTrue(e.getMessage().startsWith("Please make sure fc_reader has right access"));
    }

    /**
     * Rewrites every row of the store master table, which the frontend's access token answers are
     * built from.
     */
    private static void setStoreMaster(String masterUrl, int rpcVersion) throws Exception {
        Frontend.execute(String.format("UPDATE hologres.store_master SET master_url = '%s', rpc_version = %d",
                masterUrl, rpcVersion));
    }

    @Test
    public void tableMeta() throws Exception {
        // Mixed case and a schema prefix still resolve, and the id is the table's oid.
        FrontendClient.TableMeta meta = client.getTableMeta("public.FC_PLAIN");
        assertEquals(Integer.parseInt(Frontend.query("SELECT 'fc_plain'::regclass::oid")), meta.getTableId());
        assertEquals("default_tg", meta.getTgName());

        // The three-argument form gives null for a missing table where the one-argument form
        // throws.
        assertNull(client.getTableMeta("fc_missing", 1, false));
        assertThrows(RuntimeException.class, () -> client.getTableMeta("fc_missing"));
        assertThrows(RuntimeException.class, () -> client.getTableMeta("a.b.c"));
    }

    @Test
    public void partitionColumn() throws Exception {
        assertTrue(client.isPartitionTable("fc_text"));
        assertFalse(client.isPartitionTable("fc_text_east"));
        assertFalse(client.isPartitionTable("fc_plain"));
        assertEquals("region", client.getPartitionColName("fc_text"));
        assertEquals("day", client.getPartitionColName("public.fc_int"));
        // Asking a plain table for its partition column is an argument error.
        assertThrows(IllegalArgumentException.class, () -> client.getPartitionColName("fc_plain"));
    }

    @Test
    public void partitionTableLookupAndCreate() throws Exception {
        // Lookup names come back schema-qualified, and the int partition matches the value given
        // as text.
        assertEquals("public.fc_text_east", client.getPartitionTable("fc_text", "east"));
        assertEquals("public.fc_int_1", client.getPartitionTable("fc_int", "1"));
        assertThrows(PartitionTableNotExsitException.class, () -> client.getPartitionTable("fc_text", "west"));

        // Creates fc_text_west as the child for west, so the lookup that failed above now
        // succeeds.
        client.tryCreatePartitionTable("fc_text", "west", "fc_text_west");
        assertEquals("public.fc_text_west", client.getPartitionTable("fc_text", "west"));
    }

    @Test
    public void shardSize() throws Exception {
        assertEquals(3, client.getShardSize("fc_plain"));
        // A missing table gives -1 instead of throwing.
        assertEquals(-1, client.getShardSize("fc_missing"));
    }
}
