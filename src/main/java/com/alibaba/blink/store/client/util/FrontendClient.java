/*
 * Wraps JDBC access to a PostgreSQL-protocol frontend. Each query opens a fresh connection with
 * the stored properties, runs one statement and hands the ResultSet to a parser lambda, with
 * retries handled centrally in executeSql. The public lookups (access token, table meta, partition
 * info, shard count) build catalog or property-table SQL from [schema.]table names split by
 * getSchemaAndTableName, with values passed through escapeLiteral. The static initialized flag and
 * metaVersion are shared by every instance. Lookups whose SQL depends on metaVersion call
 * initializeIfNeeded first, so the version picks between older and newer system function and table
 * names. Partition tables are created with DDL whose names go through quoteQualifiedName, and a
 * failed creation is only logged.
 */
package com.alibaba.blink.store.client.util;

import com.alibaba.blink.store.client.StoreConstants;
import com.alibaba.blink.store.core.ActorLocation;
import com.alibaba.blink.store.core.ServerName;
import com.alibaba.blink.store.core.common.Pair;
import com.alibaba.blink.store.core.configuration.Configuration;
import com.alibaba.blink.store.core.util.ExceptionUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.postgresql.PGProperty;
import org.postgresql.util.PSQLException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FrontendClient {

    private static Logger LOG = LoggerFactory.getLogger(FrontendClient.class);

    /**
     * Set once the version probe succeeds or the server rejects the parameter; it is static, so
     * one successful probe spares every later instance from probing.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Version read by the probe; it stays 0 if the probe is skipped for an unrecognized parameter
     * or returns no row, and 0 selects the older names at both thresholds (8 and 9).
     */
    private static AtomicInteger metaVersion = new AtomicInteger(0);

    static {
        try {
            // Registers the driver with DriverManager; a missing class is only printed, so class
            // initialization still completes.
            Class.forName("org.postgresql.Driver");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads host, port, credentials, database and retry settings from the configuration, falling
     * back to a default for each. The address is built as "host:port", e.g. host h and port 80
     * give "h:80", and that exact string is also the key matched against the proxy map in
     * parseFrontendAccessToken.
     */
    public static FrontendClient newFrontendClient(Configuration conf) {

        String holoFrontendIp = conf.getString(StoreConstants.HOLO_FRONTEND_SERVER_HOST,
                StoreConstants.DEFAULT_HOLO_FRONTEND_SERVER_HOST);
        int holoFrontendPort = conf.getInteger(StoreConstants.HOLO_FRONTEND_SERVER_PORT,
                StoreConstants.DEFAULT_HOLO_FRONTEND_SERVER_PORT);
        String feAddr = holoFrontendIp + ":" + holoFrontendPort;
        String userName = conf.getString(StoreConstants.HOLO_FRONTEND_USERNAME,
                StoreConstants.DEFAULT_HOLO_FRONTEND_USERNAME);
        String password = conf.getString(StoreConstants.HOLO_FRONTEND_PASSWORD,
                StoreConstants.DEFAULT_HOLO_FRONTEND_PASSWORD);
        String db = conf.getString(StoreConstants.HOLO_FRONTEND_DATABASE, StoreConstants.DEFAULT_FRONTEND_DATABASE);
        int retryTimes = conf.getInteger(StoreConstants.HOLO_FRONTEND_SQL_RETRY_TIMES,
                StoreConstants.DEFAULT_HOLO_FRONTEND_SQL_RETRY_TIMES);
        int retryInterval = conf.getInteger(StoreConstants.HOLO_FRONTEND_SQL_RETRY_INTERVAL,
                StoreConstants.DEFAULT_HOLO_FRONTEND_SQL_RETRY_INTERVAL);

        return new FrontendClient(feAddr, userName, password, db, retryTimes, retryInterval);
    }

    private String feAddr;

    private String userName;

    private String password;

    private String database;

    private int sqlRetryTimes;

    private int sqlRetryInterval;

    /**
     * Driver connection properties holding credentials, keep-alive, socket timeout and login
     * timeout; they are passed to every connection opened by executeSql.
     */
    private Properties properties;

    public FrontendClient(String feAddr, String userName, String password, String database) {
        // Uses the default retry count with a fixed interval; the interval is the exclusive upper
        // bound of each random sleep in executeSql.
        this(feAddr, userName, password, database, StoreConstants.DEFAULT_HOLO_FRONTEND_SQL_RETRY_TIMES, 600000);
    }

    public FrontendClient(String feAddr, String userName, String password, String database, int retryTime,
            int retryInterval) {
        this.feAddr = feAddr;
        this.userName = userName;
        this.password = password;
        this.database = database;
        this.sqlRetryTimes = retryTime;
        this.sqlRetryInterval = retryInterval;
        properties = new Properties();
        PGProperty.USER.set(properties, userName);
        PGProperty.PASSWORD.set(properties, password);
        PGProperty.TCP_KEEP_ALIVE.set(properties, "true");
        PGProperty.SOCKET_TIMEOUT.set(properties, "60");
        PGProperty.LOGIN_TIMEOUT.set(properties, "10");
    }

    /**
     * Probes the server version until the shared initialized flag is set. Each loop pass is one
     * executeSql attempt, so the failure after sqlRetryTimes + 1 attempts throws a
     * RuntimeException; e.g. with sqlRetryTimes 3 the fourth failure throws. That count check
     * comes first, so on the last pass even the two special cases below end in the
     * RuntimeException. Other failures are logged and retried after the random sleep executeSql
     * takes on each failed attempt.
     */
    public void initializeIfNeeded() throws SQLException {
        // Just checking Hologres's meta version to check the connection
        String sql = "show hg_internal_meta_version;";
        int retryNum = 0;

        while (!initialized.get()) {
            // Execute sql to holo frontend
            ++retryNum;
            try {
                executeSql(sql, (res) -> {
                    // No row leaves metaVersion unchanged but still marks the client initialized.
                    if (res.next()) {
                        metaVersion.set(res.getInt("hg_internal_meta_version"));
                    }
                    return null;
                });
                initialized.set(true);
            } catch (SQLException e) {
                if (retryNum > sqlRetryTimes) {
                    throw new RuntimeException(
                            "Failed to query Hologres's version because: " + ExceptionUtils.getStackTrace(e));
                }
                // A server that rejects the parameter counts as initialized, with metaVersion left
                // as it was.
                if (e instanceof PSQLException && e.getMessage()
                        .contains("unrecognized configuration parameter")) {
                    // Old Hologres version not support custom parameter.
                    initialized.set(true);
                } else if (e instanceof SqlExceptionShouldNotRetry) {
                    // A failure executeSql classified as permanent is rethrown unwrapped.
                    throw e;
                } else {
                    LOG.error("Execute sql " + sql + " failed: " + ExceptionUtils.getStackTrace(e));
                }
            }
        }
    }

    private Object executeSql(String sql, SqlResultParser parser) throws SQLException {
        return executeSql(sql, 1, parser);
    }

    /**
     * Runs the query up to retryTime times, opening a new connection on each attempt and closing
     * the connection, statement and result set before the parser's value is returned. Any
     * SQLException is retried, including one thrown by the parser itself, while a RuntimeException
     * from the parser escapes at once. After the last failed attempt it still sleeps, then throws
     * the last exception.
     */
    private Object executeSql(String sql, int retryTime, SqlResultParser parser) throws SQLException {
        int retried = 0;
        SQLException lastException = null;
        while (retried < retryTime) {
            try (Connection connection = DriverManager.getConnection(getConnectionUrl(feAddr, database), properties)) {
                try (Statement statement = connection.createStatement()) {
                    try (ResultSet set = statement.executeQuery(sql)) {
                        return parser.parse(set);
                    }
                }
            } catch (SQLException e) {
                // Messages for an SSL setup failure, an unreachable host or port, or failed
                // authentication are treated as permanent and thrown immediately, without
                // sleeping.
                if (e.getMessage().contains("An error occurred while setting up the SSL connection") || e.getMessage()
                        .contains("Check that the hostname and port are correct and that the postmaster is accepting TCP/IP connections.") || e
                        .getMessage().contains("Cloud authentication failed")) {
                    throw new SqlExceptionShouldNotRetry(e);
                }

                lastException = e;
                try {
                    // Random back-off in [0, sqlRetryInterval) milliseconds, e.g. an interval of
                    // 1000 sleeps between 0 and 999 ms.
                    Thread.sleep(new Random().nextInt(sqlRetryInterval));
                } catch (InterruptedException ex) {
                    // An interrupt ends the retries: the flag is kept for the caller.
                    Thread.currentThread().interrupt();
                    // An interrupt ends the retries with the interrupt flag restored for the
                    // caller.
                    throw new SqlExceptionShouldNotRetry(e);
                }
                ++retried;
            }
        }
        throw lastException;
    }

    private static String getConnectionUrl(String feAddr, String database) {
        // The URL adds keep-alive, simple query mode and connect and socket timeouts on top of the
        // Properties; feAddr supplies host:port and database supplies the path.
        return "jdbc:postgresql://" + feAddr + "/" + database
                + "?tcpKeepAlive=true&preferQueryMode=simple&connectTimeout=10&socketTimeout=120";
    }

    // Escapes single quotes for use inside a SQL string literal
    private static String escapeLiteral(String value) {
        // O'Brien becomes O''Brien; null stays null, which String.format then prints as the text
        // null.
        return value == null ? null : value.replace("'", "''");
    }

    // Quotes a single SQL identifier, doubling any embedded double quotes
    private static String quoteIdentifier(String identifier) {
        // my"tab becomes "my""tab" inside double quotes; quoting preserves case, so DDL receives
        // the lowercased names that getSchemaAndTableName produces.
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    // Quotes a [schema.]table name as schema-qualified identifiers
    private static String quoteQualifiedName(String name) {
        // Sales.T1 becomes "sales"."t1", and a bare t1 becomes "public"."t1".
        Pair<String, String> schemaAndTable = getSchemaAndTableName(name);
        return quoteIdentifier(schemaAndTable.getLeft()) + "." + quoteIdentifier(schemaAndTable.getRight());
    }

    /**
     * Reads the first row of the ACL check result. A false check_passed or an empty result raises
     * a RuntimeException, which escapes executeSql without retry. master_url is split on "_" and
     * needs at least five parts: host, port and three unsigned 64-bit numbers for the actor
     * location.
     */
    private FrontendAccessToken parseFrontendAccessToken(ResultSet res, String table) throws SQLException {
        String storeMasterAddr, token;
        boolean passed;
        int rpcVersion;
        if (res.next()) {
            passed = res.getBoolean("check_passed");
            if (!passed) {
                throw new RuntimeException("Please make sure " + userName + " has right access to table " + table);
            }
            storeMasterAddr = res.getString("master_url");
            token = res.getString("token");
            rpcVersion = res.getInt("rpc_version");
        } else {
            throw new RuntimeException("Failed to get access token from " + feAddr);
        }
        String[] location = storeMasterAddr.split("_");
        LOG.debug("Got StoreMaster address: " + storeMasterAddr);

        if (location.length < 5) {
            throw new RuntimeException("Get wrong store master address " + storeMasterAddr);
        }
        ServerName serverName = new ActorLocation(
                location[0], Integer.parseInt(location[1]),
                Long.parseUnsignedLong(location[2]), Long.parseUnsignedLong(location[3]),
                Long.parseUnsignedLong(location[4])
        );
        ServerName proxyServer = null;
        // Version 2 needs a sixth part of "#"-separated pairs of frontend address and proxy
        // address; e.g. "a:1#p:2" maps "a:1" to "p:2", and when feAddr is "a:1" the proxy is host
        // p, port 2. Version 2 without that part falls to the next branch and throws. Version 1
        // ignores any extra parts, and every other version throws.
        if (rpcVersion == 2 && location.length > 5) {
            String[] vipMaps = location[5].split("#");
            // An odd count leaves one address without a partner.
            if (vipMaps.length % 2 != 0) {
                throw new RuntimeException("Get wrong store master address " + storeMasterAddr);
            }
            Map<String, String> feVip2ProxyVip = new HashMap<>();
            for (int i = 0; i < vipMaps.length; i += 2) {
                feVip2ProxyVip.put(vipMaps[i], vipMaps[i + 1]);
            }
            // An unmatched address is only logged, and the token is returned with no proxy.
            if (!feVip2ProxyVip.containsKey(feAddr)) {
                LOG.error(
                        "Vip map configuration " + storeMasterAddr
                                + "does not contains current fe vip: " + feAddr
                );
            } else {
                String[] proxyVip = feVip2ProxyVip.get(feAddr).split(":");
                LOG.info("Using rpc proxy service: " + feVip2ProxyVip.get(feAddr));
                proxyServer = new ServerName(proxyVip[0], Integer.parseInt(proxyVip[1]));
            }
        } else if (rpcVersion != 1) {
            throw new RuntimeException("Get wrong store master address " + storeMasterAddr);
        }

        return new FrontendAccessToken(serverName, token, rpcVersion, proxyServer);
    }

    /**
     * Runs the access check for the given table and permission after initializeIfNeeded, choosing
     * the function name by metaVersion (8 or above uses the newer one). Query failures are retried
     * sqlRetryTimes times and then wrapped in a RuntimeException, so the query itself never
     * surfaces a checked SQLException.
     */
    public FrontendAccessToken getFrontendAccessToken(String table, String permission) throws SQLException {

        // Initialize if needed.
        initializeIfNeeded();

        String function = (metaVersion.get() >= 8) ? "hologres.hg_internal_acl_check" : "public.holo_acl_check";
        String sql = String.format("SELECT * FROM %s('%s', '%s');", function, escapeLiteral(table),
                escapeLiteral(permission));

        try {
            return (FrontendAccessToken) executeSql(sql, sqlRetryTimes, (res) -> parseFrontendAccessToken(res, table));
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Splits on dots: "a.b" gives schema a and table b, "b" gives schema public, and three or more
     * parts throw. Both parts are lowercased before use.
     */
    private static Pair<String, String> getSchemaAndTableName(String name) {
        //获取schema名字
        String[] schemaAndTable = name.split("\\.");
        if (schemaAndTable.length > 2) {
            throw new RuntimeException("Table name is in wrong format.");
        }
        String schemaName = schemaAndTable.length == 2 ? schemaAndTable[0] : "public";
        String tableName = schemaAndTable.length == 2 ? schemaAndTable[1] : name;
        return new Pair<>(schemaName.toLowerCase(), tableName.toLowerCase());
    }

    /**
     * Strict form: retries sqlRetryTimes times and throws when the table's properties are missing.
     */
    public TableMeta getTableMeta(String table) throws SQLException {
        return getTableMeta(table, sqlRetryTimes, true);
    }

    /**
     * Looks up the table_id and table_group rows for the table in the property table chosen by
     * metaVersion (9 or above uses the newer name). With shouldThrowException false, missing or
     * partial properties yield null instead of an error, which PartitionTableRouter uses as an
     * existence check.
     */
    public TableMeta
    getTableMeta(String table, int retryTimes, boolean shouldThrowException) throws SQLException {

        // Initialize if needed.
        initializeIfNeeded();

        //get_table_meta
        String tableName = (metaVersion.get() >= 9) ? "hologres.hg_table_properties" : "hologres.holo_table_properties";

        Pair<String, String> schemaAndTable = getSchemaAndTableName(table);
        String sql = String.format(
                "select property_key, property_value from %s where table_namespace = '%s' and table_name='%s';",
                tableName, escapeLiteral(schemaAndTable.getLeft()), escapeLiteral(schemaAndTable.getRight())
        );

        try {
            return (TableMeta) executeSql(sql, retryTimes, (rs) -> {

                Integer tableId = null;
                String tgName = null;
                int found = 0;
                while (rs.next()) {
                    if (rs.getString("property_key").equals("table_id")) {
                        // Parsed as unsigned, so text up to 4294967295 is accepted, and values
                        // above 2147483647 wrap to negative ints.
                        tableId = Integer.parseUnsignedInt(rs.getString("property_value"));
                        found++;
                    } else if (rs.getString("property_key").equals("table_group")) {
                        tgName = rs.getString("property_value");
                        found++;
                    }
                }

                // Both properties present give a TableMeta. Exactly one raises a RuntimeException
                // that is not retried. Zero matches, or two rows with the same key, raise an
                // SQLException that executeSql retries and that is then wrapped as a
                // RuntimeException below.
                if (found >= 2 && tableId != null && tgName != null) {
                    return new TableMeta(tableId, tgName);
                } else if (found == 1) {
                    if (shouldThrowException) {
                        throw new RuntimeException(
                                "Table " + table + "'s table_id and table_group property does not coexist");
                    } else {
                        return null;
                    }
                } else {
                    if (shouldThrowException) {
                        throw new SQLException(
                                "Failed to query table meta for table " + table + ", please make sure table exist.");
                    } else {
                        return null;
                    }
                }
            });
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Checks only the first catalog row for the schema and table: true when it is a partitioned
     * parent, and false for a child, a plain table or no such table. The SQL does not depend on
     * metaVersion, so no initialization is done.
     */
    public boolean isPartitionTable(String table) throws SQLException {
        //获取schema名字
        Pair<String, String> schemaAndTable = getSchemaAndTableName(table);

        //执行SQL，查询parent表表信息
        String sql = String.format(
                "SELECT n.nspname as Schema, c.relname as Name, c.oid as Oid, \n"
                        + "        case when pgp.partrelid is not null then 1 else 0 end as is_part_parent, \n"
                        + "        case when inh.inhrelid=c.oid then 1 else 0 end as is_part_child \n"
                        + "FROM pg_catalog.pg_class c \n"
                        + "LEFT JOIN pg_catalog.pg_namespace n ON n.oid = c.relnamespace \n"
                        + "LEFT JOIN pg_catalog.pg_inherits inh on c.oid=inh.inhrelid \n"
                        + "LEFT JOIN pg_catalog.pg_partitioned_table pgp on pgp.partrelid=c.oid \n"
                        + "where n.nspname='%s' and c.relname='%s' limit 1;",
                escapeLiteral(schemaAndTable.getLeft()), escapeLiteral(schemaAndTable.getRight())
        );

        return (boolean) executeSql(sql, sqlRetryTimes, (rs) -> {
            boolean isPartitionTable = false;
            if (rs.next()) {
                isPartitionTable = rs.getInt("is_part_parent") == 1;
            }
            return isPartitionTable;
        });
    }

    /**
     * Returns the partition key column from the first row the query returns for the parent table.
     * No row throws an IllegalArgumentException, which bypasses executeSql's retry.
     */
    public String getPartitionColName(String table) throws SQLException {
        //获取schema名字
        Pair<String, String> schemaAndTable = getSchemaAndTableName(table);

        //执行SQL，查询parent表分区字段信息
        String sql = String.format("select\n"
                        + "    par.relnamespace::regnamespace::text as schema,\n"
                        + "    par.relname as table_name,\n"
                        + "    partnatts as num_columns,\n"
                        + "    column_index,\n"
                        + "    col.column_name\n"
                        + "from\n"
                        + "    (select\n"
                        + "         partrelid,\n"
                        + "         partnatts,\n"
                        + "         case partstrat\n"
                        + "              when 'l' then 'list'\n"
                        + "              when 'r' then 'range' end as partition_strategy,\n"
                        + "         unnest(partattrs) column_index\n"
                        + "     from\n"
                        + "         pg_partitioned_table) pt\n"
                        + "join\n"
                        + "    pg_class par\n"
                        + "on\n"
                        + "    par.oid = pt.partrelid\n"
                        + "join\n"
                        + "    information_schema.columns col\n"
                        + "on\n"
                        + "    col.table_schema = par.relnamespace::regnamespace::text\n"
                        + "    and col.table_name = par.relname\n"
                        + "    and ordinal_position = pt.column_index where table_schema='%s' and table_name='%s';",
                escapeLiteral(schemaAndTable.getLeft()), escapeLiteral(schemaAndTable.getRight())
        );

        return (String) executeSql(sql, sqlRetryTimes, (rs) -> {
            String columnName = null;
            if (rs.next()) {
                columnName = rs.getString("column_name");
            }
            if (columnName == null) {
                throw new IllegalArgumentException("Table " + table + " is not a partitioned table.");
            }
            return columnName;
        });
    }

    /**
     * Finds an existing partition of parentTable, searching direct and nested partitions through
     * the recursive query, whose bound expression equals the value in quoted or unquoted form:
     * value x matches FOR VALUES IN ('x') or FOR VALUES IN (x). When several rows match, the last
     * in schema and name order wins. The result joins the parent's schema to the partition name
     * rather than using the partition_schema column.
     */
    public String getPartitionTable(String parentTable, String partitionValue) throws SQLException {
        String expectedExpression = "FOR VALUES IN ('" + partitionValue + "')";
        String expectedExpressionInt = "FOR VALUES IN (" + partitionValue + ")";

        //获取schema名字
        Pair<String, String> schemaAndTable = getSchemaAndTableName(parentTable);

        //执行SQL，查询所有直接和间接分区表信息
        String sql = String.format("with recursive inh as (\n"
                        + "   select i.inhrelid, null::text as parent\n"
                        + "   from pg_catalog.pg_inherits i\n"
                        + "     join pg_catalog.pg_class cl on i.inhparent = cl.oid\n"
                        + "     join pg_catalog.pg_namespace nsp on cl.relnamespace = nsp.oid\n"
                        + "   where nsp.nspname = '%s'\n"
                        + "     and cl.relname = '%s'\n"
                        + "   union all\n"
                        + "   select i.inhrelid, (i.inhparent::regclass)::text\n"
                        + "   from inh\n"
                        + "   join pg_catalog.pg_inherits i on (inh.inhrelid = i.inhparent)\n"
                        + ")\n"
                        + "select c.relname as partition_name,\n"
                        + "        n.nspname as partition_schema,\n"
                        + "        pg_get_expr(c.relpartbound, c.oid, true) as partition_expression,\n"
                        + "        pg_get_expr(p.partexprs, c.oid, true) as sub_partition,\n"
                        + "        parent,\n"
                        + "        case p.partstrat\n"
                        + "          when 'l' then 'LIST'\n"
                        + "          when 'r' then 'RANGE'\n"
                        + "        end as sub_partition_strategy\n"
                        + "from inh\n"
                        + "   join pg_catalog.pg_class c on inh.inhrelid = c.oid\n"
                        + "   join pg_catalog.pg_namespace n on c.relnamespace = n.oid\n"
                        + "   left join pg_partitioned_table p on p.partrelid = c.oid\n"
                        + "order by n.nspname, c.relname;\n",
                escapeLiteral(schemaAndTable.getLeft()), escapeLiteral(schemaAndTable.getRight())
        );

        // Retries max(sqlRetryTimes / 10, 10) times, e.g. 30 gives 10 and 200 gives 20. A missing
        // partition throws PartitionTableNotExsitException, an SQLException, so it is retried
        // until the attempts run out and then reaches the caller.
        return (String) executeSql(sql, Math.max(sqlRetryTimes / 10, 10), (rs) -> {
            String partitionTable = null;
            while (rs.next()) {
                String partitionExpression = rs.getString("partition_expression");
                if (partitionExpression.equals(expectedExpression)) {
                    partitionTable = rs.getString("partition_name");
                } else if (partitionExpression.equals(expectedExpressionInt)) {
                    partitionTable = rs.getString("partition_name");
                }
            }

            if (partitionTable == null) {
                throw new PartitionTableNotExsitException(
                        "Could not find partition table for partition value " + partitionValue);
            }
            return schemaAndTable.getLeft() + "." + partitionTable;
        });
    }

    /**
     * Issues CREATE TABLE IF NOT EXISTS ... PARTITION OF with quoted names and the value as a
     * string literal, in a single attempt. It connects with the user name and password rather than
     * the Properties. Any SQLException is logged and swallowed, so callers must look the table up
     * afterwards to learn whether it exists.
     */
    public void tryCreatePartitionTable(String parentTable, String partitionValue, String partitionTableName) {
        String createSql = String.format("CREATE TABLE IF NOT EXISTS %s PARTITION of %s FOR VALUES IN('%s');\n",
                quoteQualifiedName(partitionTableName), quoteQualifiedName(parentTable),
                escapeLiteral(partitionValue));
        try (Connection connection = DriverManager.getConnection(
                getConnectionUrl(feAddr, database), userName, password
        )) {
            try (Statement statement = connection.createStatement()) {
                statement.execute(createSql);
            }
        } catch (SQLException e) {
            LOG.warn(String.format("Create partition table %s_%s failed because: %s", parentTable, partitionValue,
                    ExceptionUtils.getStackTrace(e)
            ));
        }
    }

    /**
     * Joins the table's table_group property to that group's shard_count property, using table
     * names chosen by metaVersion. It runs one attempt only and returns -1 when no row comes back,
     * e.g. for a missing table.
     */
    public int getShardSize(String table) throws SQLException {
        //获取schema名字
        initializeIfNeeded();
        Pair<String, String> schemaAndTable = getSchemaAndTableName(table);
        String tableProperty =
                (metaVersion.get() >= 9) ? "hologres.hg_table_properties" : "hologres.holo_table_properties";
        String tgProperty = (metaVersion.get() >= 9) ? "hologres.hg_table_group_properties"
                : "hologres.holo_table_group_properties_v1";

        String sql = String.format(
                "select tg.property_value from (select * from %s where table_namespace='%s' and table_name = '%s' and property_key = 'table_group') as a join %s as tg on a.property_value = tg.tablegroup_name where tg.property_key='shard_count';",
                tableProperty, escapeLiteral(schemaAndTable.getLeft()), escapeLiteral(schemaAndTable.getRight()),
                tgProperty
        );

        return (int) executeSql(sql, (rs) -> {
            if (rs.next()) {
                return rs.getInt("property_value");
            }
            return -1;
        });
    }

    /**
     * Receives the open ResultSet inside executeSql; an SQLException it throws triggers a retry,
     * while an unchecked exception ends the call.
     */
    private interface SqlResultParser {
        Object parse(ResultSet resultSet) throws SQLException;
    }

    public enum Orientation {
        COLUMN,
        ROW
    }

    /**
     * Table id and table group name, read from the property table by getTableMeta.
     */
    public static class TableMeta {

        private final Integer tableId;

        private final String tgName;

        private Orientation orientation;

        TableMeta(Integer tableId, String tgName) {
            this.tableId = tableId;
            this.tgName = tgName;
        }

        public int getTableId() {
            return tableId;
        }

        public String getTgName() {
            return tgName;
        }

        @Override
        public String toString() {
            return String.format("table_id: %s, table_group: %s", tableId, tgName);
        }
    }
}
