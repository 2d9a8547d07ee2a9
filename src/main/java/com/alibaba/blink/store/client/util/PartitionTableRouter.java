/*
 * Routes each row to a partition table of its parent, keyed by the string form of the row's
 * partition column value. The first getDestTable call runs init, which asks FrontendClient for the
 * partition column and finds that column's index in the row's column list. Each new value is
 * resolved once, either by looking up or creating a partition table or by searching existing
 * partitions, and then its schema is fetched. The resulting Table is cached for later rows with
 * the same value.
 */
package com.alibaba.blink.store.client.util;

import com.alibaba.blink.store.client.Cell;
import com.alibaba.blink.store.client.StoreConstants;
import com.alibaba.blink.store.client.Table;
import com.alibaba.blink.store.client.rpc.request.GetTableSchemaRequest;
import com.alibaba.blink.store.core.configuration.Configuration;
import com.alibaba.blink.store.core.rpc.RpcException;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PartitionTableRouter {

    private static Logger LOG = LoggerFactory.getLogger(PartitionTableRouter.class);
    private final Table parentTable;
    private final Configuration configuration;
    private Map<String, Table> partitionValueToTables;
    private FrontendClient frontendClient;
    private String partitionCol;
    private int partitionColId = -1;
    /**
     * Set only after init succeeds, so a failed init runs again on the next getDestTable call.
     */
    private boolean initiated = false;
    private boolean createPartitionTable;
    private List<String> columnNames;

    public PartitionTableRouter(Table parentTable, Configuration configuration, List<String> columnNames) {
        this.parentTable = parentTable;
        this.configuration = configuration;
        this.frontendClient = FrontendClient.newFrontendClient(configuration);
        this.partitionValueToTables = new HashMap<>();
        this.createPartitionTable = configuration.getBoolean(StoreConstants.HOLO_FRONTEND_CREATE_MISSING_PARTITION_TABLE,
                StoreConstants.DEFAULT_HOLO_CREATE_MISSING_PARTITION_TABLE);
        this.columnNames = columnNames;
    }

    /**
     * If the column name appears more than once, the last index wins; no match throws.
     */
    public void init() throws SQLException {
        this.partitionCol = frontendClient.getPartitionColName(parentTable.getTableName());
        for (int i = 0; i < columnNames.size(); ++i) {
            if (columnNames.get(i).equals(partitionCol)) {
                partitionColId = i;
            }
        }
        if (partitionColId < 0) {
            throw new RuntimeException("Could not find partition column " + partitionCol);
        }
        LOG.info(parentTable.getTableName() + "'s partition column is " + partitionCol);
        if (createPartitionTable) {
            LOG.info("Will create partition table if not exists.");
        }
    }

    /**
     * A string value takes precedence, then a 32-bit int as decimal text; anything else gives
     * null, which is still a usable cache key.
     */
    private String getPartitionValString(Cell cell) {
        String val = cell.getString();
        if (val != null) {
            return val;
        }
        if (cell.getInt32() != null) {
            return cell.getInt32().toString();
        }

        return null;
    }

    public Table getDestTable(List<Cell> row) throws RpcException, SQLException {
        if (!initiated) {
            init();
            initiated = true;
        }

        String partitionValue = getPartitionValString(row.get(partitionColId));
        Table partitionTable = this.partitionValueToTables.get(partitionValue);
        if (partitionTable == null) {
            if (createPartitionTable) {
                // Parent t and value a-b give t_a_b; a null value gives t_null.
                String partitionTableName = this.parentTable.getTableName() + "_" + (
                        partitionValue == null ? "null" : partitionValue.replace("-", "_"));
                // One attempt with no exception: null means the table is absent or lacks its
                // properties.
                FrontendClient.TableMeta tableMeta = this.frontendClient.getTableMeta(partitionTableName, 1, false);
                if (tableMeta == null) {
                    LOG.info("Try to create partition table " + partitionTableName);
                    // A failed creation is only logged; the schema is then requested by name
                    // regardless.
                    this.frontendClient.tryCreatePartitionTable(
                            this.parentTable.getTableName(), partitionValue, partitionTableName);
                    partitionTable =
                            new GetTableSchemaRequest(this.parentTable.getSmProxyService(), partitionTableName).handle();
                } else {
                    partitionTable =
                            new GetTableSchemaRequest(this.parentTable.getSmProxyService(), partitionTableName,
                                    tableMeta).handle();
                }
            } else {
                // Without creation, only existing partitions are used, and none matching throws
                // after getPartitionTable's retries.
                final String partitionTableName =
                        this.frontendClient.getPartitionTable(this.parentTable.getTableName(), partitionValue);
                partitionTable =
                        new GetTableSchemaRequest(this.parentTable.getSmProxyService(), partitionTableName).handle();
            }
            // Cached only after success, so a failed lookup is retried for the next row with that
            // value.
            this.partitionValueToTables.put(partitionValue, partitionTable);
        }

        return partitionTable;
    }
}
