/*
 * Routes two-cell rows through a PartitionTableRouter built on tables that createTables rebuilds
 * before the tests: one list-partitioned on an int column, one on a text column, and one not
 * partitioned at all. Each test builds its own router from a schema lookup and checks which child
 * table a row lands in, or how routing fails.
 */
package com.alibaba.blink.store.client.util;

import com.alibaba.blink.store.client.Cell;
import com.alibaba.blink.store.client.StoreConstants;
import com.alibaba.blink.store.client.Table;
import com.alibaba.blink.store.client.rpc.SmProxyService;
import com.alibaba.blink.store.client.rpc.request.GetTableSchemaRequest;
import com.alibaba.blink.store.core.configuration.Configuration;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

public class PartitionTableRouterTest {

    /**
     * The router finds the partition column by name in this list, and rows put its value in the
     * matching second cell.
     */
    private static final List<String> COLUMNS = Arrays.asList("id", "part");

    @BeforeClass
    public static void createTables() throws Exception {
        Frontend.execute(
                "DROP TABLE IF EXISTS rt_int, rt_text, rt_plain CASCADE",
                "CREATE TABLE rt_int (id int, part int) PARTITION BY LIST (part)",
                "CREATE TABLE rt_int_1 PARTITION OF rt_int FOR VALUES IN (1)",
                "CREATE TABLE rt_int_2 PARTITION OF rt_int FOR VALUES IN (2)",
                "CREATE TABLE rt_text (id int, part text) PARTITION BY LIST (part)",
                "CREATE TABLE rt_text_2024_01_01 PARTITION OF rt_text FOR VALUES IN ('2024-01-01')",
                "CREATE TABLE rt_plain (id int, part int)");
    }

    private static PartitionTableRouter router(Configuration conf, String parent, List<String> columns)
            throws Exception {
        SmProxyService service = new SmProxyService(FrontendClient.newFrontendClient(conf));
        return new PartitionTableRouter(new GetTableSchemaRequest(service, parent).handle(), conf, columns);
    }

    /**
     * The id cell is a fixed 7; only the second cell matters for routing.
     */
    private static List<Cell> row(Object partitionValue) {
        return Arrays.asList(new Cell(7), new Cell(partitionValue));
    }

    @Test
    public void lookupModeRoutesToExistingChildren() throws Exception {
        PartitionTableRouter router = router(Frontend.conf(), "rt_int", COLUMNS);
        Table first = router.getDestTable(row(1));
        assertEquals("public.rt_int_1", first.getTableName());
        assertEquals("public.rt_int_2", router.getDestTable(row(2)).getTableName());
        // The same value returns the very same Table object, so the router keeps children it has
        // resolved.
        assertSame(first, router.getDestTable(row(1)));
        // Without the create setting, a value with no child throws.
        assertThrows(PartitionTableNotExsitException.class, () -> router.getDestTable(row(3)));
    }

    @Test
    public void createModeCreatesMissingChild() throws Exception {
        Configuration conf = Frontend.conf();
        conf.set(StoreConstants.HOLO_FRONTEND_CREATE_MISSING_PARTITION_TABLE, "true");
        PartitionTableRouter router = router(conf, "rt_text", COLUMNS);
        // In create mode, names come back without the public. prefix that lookup mode gives.
        assertEquals("rt_text_2024_01_01", router.getDestTable(row("2024-01-01")).getTableName());

        assertEquals("rt_text_2024_01_02", router.getDestTable(row("2024-01-02")).getTableName());
        // The created child is attached to rt_text with the value as its only list bound, checked
        // through the system catalogs.
        assertEquals("rt_text", Frontend.query("SELECT inhparent::regclass FROM pg_inherits "
                + "WHERE inhrelid = 'rt_text_2024_01_02'::regclass"));
        assertEquals("FOR VALUES IN ('2024-01-02')",
                Frontend.query("SELECT pg_get_expr(relpartbound, oid) FROM pg_class WHERE relname = 'rt_text_2024_01_02'"));
    }

    @Test
    public void tableWithoutPartitionColumnIsRefused() throws Exception {
        PartitionTableRouter plain = router(Frontend.conf(), "rt_plain", COLUMNS);
        // rt_plain has no partition column, so routing on it is an argument error.
        assertThrows(IllegalArgumentException.class, () -> plain.getDestTable(row(1)));
        // Here the table is partitioned but the column list lacks part, so the error names that
        // column.
        PartitionTableRouter unnamed = router(Frontend.conf(), "rt_int", Arrays.asList("id", "other"));
        RuntimeException e = assertThrows(RuntimeException.class, () -> unnamed.getDestTable(row(1)));
        assertEquals("Could not find partition column part", e.getMessage());
    }
}
