/*
 * Holds configuration key names and the values to use when a key is not set, plus one fixed
 * sentinel. Most keys sit right above a DEFAULT_ constant of the matching type. A few defaults
 * have no key here, such as the location service pool size and the TTL. The class is final and
 * holds only static constants, so it has no state and no call order.
 */
package com.alibaba.blink.store.client;

import com.alibaba.blink.store.core.InterfaceAudience;

/**
 * These are static finals set from constant expressions, so Java inlines them into calling classes
 * when those classes compile; changing a value here needs the callers recompiled as well.
 */
@InterfaceAudience.Public
public final class StoreConstants
{
    /**
     * Holo's frontend server host
     */
    public static final String HOLO_FRONTEND_SERVER_HOST = "holo.frontend.host";
    public static final String DEFAULT_HOLO_FRONTEND_SERVER_HOST = "0.0.0.0";

    /**
     * Holo's frontend server port
     */
    public static final String HOLO_FRONTEND_SERVER_PORT = "holo.frontend.server.port";
    public static final int DEFAULT_HOLO_FRONTEND_SERVER_PORT = 65432;

    /**
     * Holo's frontend's user name
     */
    public static final String HOLO_FRONTEND_USERNAME = "holo.frontend.username";
    public static final String DEFAULT_HOLO_FRONTEND_USERNAME = "postgres";

    /**
     * Holo's frontend's password
     */
    public static final String HOLO_FRONTEND_PASSWORD = "holo.frontend.password";
    public static final String DEFAULT_HOLO_FRONTEND_PASSWORD = "postgres";

    /**
     * Holo's frontend's database
     */
    public static final String HOLO_FRONTEND_DATABASE = "holo.frontend.database";
    public static final String DEFAULT_FRONTEND_DATABASE = "postgres";

    /**
     * Holo's frontend's table
     */
    public static final String HOLO_FRONTEND_TABLE = "holo.frontend.table";
    public static final String DEFAULT_FRONTEND_TABLE = "";

    /**
     * How many times to retry when failed to execute a sql
     */
    public static final String HOLO_FRONTEND_SQL_RETRY_TIMES = "holo.sql.retry_times";
    /**
     * Retry count and interval work together: with both defaults, a failing statement may sleep
     * 100 times at 1000 each, so up to 100 × 1000 = 100,000 in total.
     */
    public static final int DEFAULT_HOLO_FRONTEND_SQL_RETRY_TIMES = 100;

    /**
     * How long to sleep between two tries
     */
    public static final String HOLO_FRONTEND_SQL_RETRY_INTERVAL = "holo.sql.retry_interval";
    public static final int DEFAULT_HOLO_FRONTEND_SQL_RETRY_INTERVAL = 1000;

    /**
     * Whether to create missing partition table when write data to fronted fails
     */
    public static final String HOLO_FRONTEND_CREATE_MISSING_PARTITION_TABLE = "holo.create_missing_partition_table";
    public static final boolean DEFAULT_HOLO_CREATE_MISSING_PARTITION_TABLE = false;

    /**
     * Whether to use update_first when insert a record
     */
    public static final String HOLO_DEDUP_UPDATE = "holo.dedup_update";
    public static final boolean DEFAULT_HOLO_DEDUP_UPDATE = false;

    /**
     * This key's default is declared further down, after the server-list timing values.
     */
    public static final String STORE_ZOOKEEPER_TIMEOUT_KEY = "store.zookeeper.rpc.timeout";
    public static final String STORE_LS_SERVER_LIST_EXPIRED_JITTER = "store.ls.server.list.expired.jitter";
    /**
     * The products read as milliseconds: 1000 * 60 * 5 = 300,000, which is five minutes.
     */
    public static final int DEFAULT_STORE_LS_SERVER_LIST_EXPIRED_JITTER = 1000 * 60 * 5;
    public static final String STORE_LS_SERVER_LIST_EXPIRED_TIMER = "store.ls.server.list.expired.timer";
    /**
     * 1000 * 60 * 60 = 3,600,000, one hour in milliseconds, twelve times the jitter default above.
     */
    public static final int DEFAULT_STORE_LS_SERVER_LIST_EXPIRED_TIMER = 1000 * 60 * 60;
    public static final String STORE_LS_SERVER_FRESH_INTEVAL = "store.ls.server.fresh.interval";
    /**
     * 1000 * 3 = 3,000, three seconds in milliseconds.
     */
    public static final int DEFAULT_STORE_LS_SERVER_FRESH_INTEVAL = 1000 * 3;
    /**
     * 90,000 milliseconds is 90 seconds.
     */
    public static final int DEFAULT_STORE_ZOOKEEPER_TIMEOUT_KEY = 90000;
    /**
     * 604,800,000 = 7 × 24 × 3,600 × 1,000, so seven days in milliseconds; no configuration key is
     * paired with it.
     */
    public static final long DEFAULT_STORE_TTL_IN_MILLISECONDS = 604_800_000L;


    /**
     * if exception happens during sync nonce, retry how many times
     */
    public static final String STORE_SYNC_NONCE_RPC_RETRY_KEY = "store.sync.nonce.rpc.retry";
    /**
     * Integer.MAX_VALUE is 2,147,483,647, so by default the retry count puts no practical limit on
     * the attempts.
     */
    public static final int DEFAULT_STORE_SYNC_NONCE_RPC_RETRY = Integer.MAX_VALUE;


    /**
     * metric report detail info
     */
    public static final String STORE_CLIENT_METRIC_REPORT_DETAIL = "store.client.metric.report.detail";
    public static final boolean DEFAULT_STORE_CLIENT_METRIC_REPORT_DETAIL = true;
    public static final String STORE_CLIENT_THREAD_POOL_SIZE = "store.client.thread.pool.size";
    public static final int DEFAULT_STORE_CLIENT_THREAD_POOL_SIZE = 5;

    /**
     * No key is defined for this size, so 5 is always the value taken from here.
     */
    public static final int DEFAULT_STORE_LOCATION_SERVICE_THREAD_POOL_SIZE = 5;

    public static final String STORE_CLIENT_PAUSE = "store.client.pause";
    /**
     * Base pause and its ceiling come in a pair: 100 and 500, so the ceiling is five times the
     * base.
     */
    public static final int DEFAULT_STORE_CLIENT_PAUSE = 100;
    public static final String STORE_CLIENT_MAX_PAUSE = "store.client.max.pause";
    public static final int DEFAULT_STORE_CLIENT_MAX_PAUSE = 500;

    public static final String STORE_CLIENT_DDL_MAX_PAUSE = "store.client.ddl.max.pause";
    /**
     * Separate ceiling for DDL calls, 5000, ten times the general ceiling of 500.
     */
    public static final int DEFAULT_STORE_CLIENT_DDL_MAX_PAUSE = 5000;

    /**
     * we have three kinds of Exceptions.
     * 1. SocketConnection Exception
     * 2. NotServingRegion Exception
     * 3. RegionMoved Exception
     * under such kinds of Exception, retry how many times
     */
    public static final String STORE_SHARD_RPC_RETRY_KEY = "store.shard.rpc.retry";
    /**
     * Like the nonce retry default, Integer.MAX_VALUE means these errors are in effect retried
     * without limit.
     */
    public static final int DEFAULT_STORE_SHARD_RPC_RETRY = Integer.MAX_VALUE;
    public static final String STORE_REFRESH_SHARDASSIGNINFO_INTERVAL_KEY = "store.refresh.shardAssignInfo.interval";
    /**
     * 1000 * 10 = 10,000, ten seconds if read as milliseconds like the other timers.
     */
    public static final int DEFAULT_STORE_REFRESH_SHARDASSIGNINFO_INTERVAL = 1000 * 10;
    public static final String STORE_SHARDASSIGNINFO_DELAY_KEY = "store.shardAssignInfo.delay";
    public static final int DEFAULT_STORE_SHARDASSIGNINFO_DELAY_KEY = 1000;

    /**
     * when using asyncClient, WriteRequestQueue max request number.
     */
    public static final String STORE_MAX_REQUEST_IN_QUEUE = "store.max.request.in.queue";
    /**
     * Caps how many write requests the queue holds at once, 10,000 by default.
     */
    public static final int DEFAULT_STORE_MAX_REQUEST_IN_QUEUE = 10000;

    /**
     * whether request's order by addCallback need to be remained?
     * In asyncClient, there are three modes.
     * 1. scattered writeRequest order does not matter.
     * 2. writeRequest order with one primaryKey should be ensured.
     * 3. same table's writeRequest order should be ensured.
     */
    public static final String STORE_WRITE_REQUEST_IN_ORDER = "store.write.request.in.order";
    public static final boolean DEFAULT_STORE_WRITE_REQUEST_IN_ORDER = false;

    /**
     * scan {@link Scanner} how many rows to request every time.
     */
    public static final String STORE_CLIENT_SCANNER_BATCH_SIZE = "store.client.scanner.batch.size";
    public static final int DEFAULT_STORE_CLIENT_SCANNER_BATCH_SIZE = 1000;
    public static final String STORE_CLIENT_SCANNER_BYTE_SIZE = "store.client.scanner.byte.size";
    /**
     * 1 << 20 = 1,048,576 bytes, one MiB per scanner fetch. It sits beside the row limit of 1000.
     */
    public static final int DEFAULT_STORE_CLIENT_SCANNER_BYTE_SIZE = 1 << 20;

    public static final String STORE_CLIENT_SCANNER_CACHE_PREFETCH_COUNT = "store.client.scanner.cache.prefetch.count";
    /**
     * 2000 rows, twice the default scanner batch of 1000.
     */
    public static final int DEFAULT_STORE_CLIENT_SCANNER_CACHE_PREFETCH_COUNT = 2000;


    /**
     * For invalid response from the server, it will return this loadTriplet.
     */
    public static final int INVALID_LOAD = -1;

    /** throttle related*/

    public static final String STORE_CLIENT_THROTTLE_ENABLE = "store.client.throttle.enable";
    public static final boolean DEFAULT_STORE_CLIENT_THROTTLE_ENABLE = true;
    public static final String STORE_CLIENT_THROTTLE_THREAD_USE_NORMAL_TIMER = "store.client.throttle.thread.use.normal.exec";
    public static final boolean DEFAULT_STORE_CLIENT_THROTTLE_THREAD_USE_NORMAL_TIMER = false;

    public static final String STORE_CLIENT_THROTTLE_POLICY_WRITE_EXPECTED_LOAD = "store.client.throttle.policy.write.expected.load";
    /**
     * The write and read thresholds share the same default of 95.
     */
    public static final int DEFAULT_STORE_CLIENT_THROTTLE_POLICY_WRITE_EXPECTED_LOAD = 95;
    public static final String STORE_CLIENT_THROTTLE_POLICY_READ_EXPECTED_LOAD = "store.client.throttle.policy.read.expected.load";
    public static final int DEFAULT_STORE_CLIENT_THROTTLE_POLICY_READ_EXPECTED_LOAD = 95;

    public static final String STORE_CLIENT_THROTTLE_POLICY_BACKOFF_TIME_STEP = "store.client.throttle.policy.time.step";
    public static final int DEFAULT_STORE_CLIENT_THROTTLE_POLICY_BACKOFF_TIME_STEP = 1;
    public static final String STORE_CLIENT_THROTTLE_POLICY_BACKOFF_REQ_STEP = "store.client.throttle.policy.req.step";
    public static final int DEFAULT_STORE_CLIENT_THROTTLE_POLICY_BACKOFF_REQ_STEP = 5;
    public static final String STORE_CLIENT_THROTTLE_POLICY_LOADDATA_EXPIRED_THRESHOLD = "store.client.throttle.policy.loaddata.expired.threshold";
    /**
     * 15,000, or 15 seconds if read in milliseconds like the other timers.
     */
    public static final int DEFAULT_STORE_CLIENT_THROTTLE_POLICY_LOADDATA_EXPIRED_THRESHOLD = 15000;
    public static final String STORE_CLIENT_THROTTLE_POLICY_BACKOFF_EXEC_SPAN = "store.client.throttle.policy.backoff.exec.span";
    public static final int DEFAULT_STORE_CLIENT_THROTTLE_POLICY_BACKOFF_EXEC_SPAN = 10000;
    public static final String STORE_CLIENT_THROTTLE_POLICY_BACKOFF_RANDOM_RANGE = "store.client.throttle.policy.backoff.random.range";
    public static final int DEFAULT_STORE_CLIENT_THROTTLE_POLICY_BACKOFF_RANDOM_RANGE = 10000;
    public static final String STORE_CLIENT_THROTTLE_POLICY_MAX_BACKOFF_TIME = "store.client.throttle.policy.max.backoff.time";
    /**
     * 60,000 milliseconds is one minute, six times the default exec span and random range of
     * 10,000.
     */
    public static final int DEFAULT_STORE_CLIENT_THROTTLE_POLICY_MAX_BACKOFF_TIME = 60000;
    public static final String STORE_CLIENT_THROTTLE_POLICY_PRINT_INTERVAL = "store.client.throttle.policy.print_interval";
    /**
     * 10 * 60 * 1000 = 600,000, ten minutes in milliseconds.
     */
    public static final int DEFAULT_STORE_CLIENT_THROTTLE_POLICY_PRINT_INTERVAL = 10 * 60 * 1000;

    /**
     * Channel related
     */
    public static final String STORE_CLIENT_CHANNEL_INFINITE_RETRY = "store.client.channel.infinite.retry";
    /**
     * True by default, matching the unbounded default retry counts above.
     */
    public static final boolean DEFAULT_STORE_CLIENT_CHANNEL_INFINITE_RETRY = true;

}
