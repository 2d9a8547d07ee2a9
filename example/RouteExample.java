/*
 * Creates a list-partitioned orders table with one child over JDBC, asks the frontend for the
 * table's store master and shard count, then routes two rows through a PartitionTableRouter and
 * prints the child table each lands in. The second region has no child yet, so the create-missing
 * setting is what lets it route instead of failing.
 */
import com.alibaba.blink.store.client.Cell;
import com.alibaba.blink.store.client.StoreConstants;
import com.alibaba.blink.store.client.Table;
import com.alibaba.blink.store.client.rpc.SmProxyService;
import com.alibaba.blink.store.client.rpc.request.GetTableSchemaRequest;
import com.alibaba.blink.store.client.util.FrontendClient;
import com.alibaba.blink.store.client.util.PartitionTableRouter;
import com.alibaba.blink.store.core.configuration.Configuration;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;

/**
 * Routes a few rows of a list-partitioned table to its child tables, creating a missing child,
 * against the frontend stand-in that `bash stubs/frontend.sh start` starts.
 */
public class RouteExample
{
    public static void main(String[] args) throws Exception
    {
        Configuration conf = new Configuration();
        conf.set(StoreConstants.HOLO_FRONTEND_SERVER_HOST, "127.0.0.1");
        // Without this the router only looks children up and throws
        // PartitionTableNotExsitException for a value with none.
        conf.set(StoreConstants.HOLO_FRONTEND_CREATE_MISSING_PARTITION_TABLE, "true");

        try (Connection connection = DriverManager.getConnection(
                "jdbc:postgresql://127.0.0.1:65432/postgres", "postgres", "postgres");
                Statement statement = connection.createStatement())
        {
            // IF NOT EXISTS lets the example run again against tables an earlier run left.
            statement.execute("CREATE TABLE IF NOT EXISTS orders (id int, region text) PARTITION BY LIST (region)");
            statement.execute("CREATE TABLE IF NOT EXISTS orders_east PARTITION OF orders FOR VALUES IN ('east')");
        }

        FrontendClient frontend = FrontendClient.newFrontendClient(conf);
        System.out.println("store master: " + frontend.getFrontendAccessToken("orders", "INSERT").getStoreMaster());
        System.out.println("shard count: " + frontend.getShardSize("orders"));

        Table orders = new GetTableSchemaRequest(new SmProxyService(frontend), "orders").handle();
        // The router finds the partition column by name in this list, and each row gives its cells
        // in the same order.
        PartitionTableRouter router = new PartitionTableRouter(orders, conf, Arrays.asList("id", "region"));
        for (String region : new String[] {"east", "north-west"})
        {
            Table table = router.getDestTable(Arrays.asList(new Cell(1), new Cell(region)));
            System.out.println("row in " + region + " -> " + table.getTableName());
        }
    }
}
