/*
 * Bundles the settings of a write: WAL, sync, upsert mode, request packaging, partition routing,
 * null handling, binlog and buffer size. Callers get them from the DEFAULT or BULKLOAD presets or
 * from Builder. Builder collects the values and build() passes them to the eight-argument
 * constructor. That constructor replaces a null upsert type with InsertOrUpdate and null package
 * options with the shared default. The class has no setters, so its settings are fixed once it is
 * built. UpsertType maps each mode to the matching ServiceContractMsg.MutateType.
 */
package com.alibaba.blink.store.client;

import com.alibaba.blink.store.core.InterfaceAudience;
import com.alibaba.niagara.client.table.ServiceContractMsg;

@InterfaceAudience.Public
public class WriteOptions
{
    /**
     * Set in the static block below, which must run before DEFAULT and BULKLOAD are made. Java
     * runs static initializers in textual order, and if this field were still null the
     * constructor's null fallback would read that same null.
     */
    public static final WriteRequestPackageOptions DEFAULT_WRITE_REQUEST_PACKAGE_OPTION;

    static {
        // This default uses DATA_SIZE splitting, with splitDataSize 1 << 18 = 262,144 and
        // splitLength 100.
        DEFAULT_WRITE_REQUEST_PACKAGE_OPTION = new WriteRequestPackageOptions(WriteRequestPackageOptions.SplitStrategy.DATA_SIZE, 10, 1 << 18, 100);
    }

    /**
     * DEFAULT keeps the WAL and syncs, while BULKLOAD disables the WAL and does not sync. Both use
     * InsertOrIgnore, and the four-argument constructor leaves all their other flags false and
     * bufferSize -1.
     */
    public static final WriteOptions DEFAULT = new WriteOptions(false, true, UpsertType.InsertOrIgnore, DEFAULT_WRITE_REQUEST_PACKAGE_OPTION);
    public static final WriteOptions BULKLOAD = new WriteOptions(true, false, UpsertType.InsertOrIgnore, DEFAULT_WRITE_REQUEST_PACKAGE_OPTION);

    // whether to disable wal
    private boolean disableWal;
    // whether to write data and return after wal is on disk
    private boolean sync;
    // the type of upsert, e.g. insert on duplicate etc.
    private UpsertType upsertType;

    private WriteRequestPackageOptions writeRequestPackageOptions;

    private boolean partitionTableRouter;

    private boolean ignoreNull;

    private boolean disableBinlog;

    private int bufferSize;

    private WriteOptions(boolean disableWal, boolean sync, UpsertType upsertType, WriteRequestPackageOptions writeRequestPackageOptions)
    {
        // Passes the same values Builder starts with: three false flags and bufferSize -1.
        this(disableWal, sync, upsertType, writeRequestPackageOptions, false, false, false, -1);
    }

    private WriteOptions(boolean disableWal, boolean sync, UpsertType upsertType, WriteRequestPackageOptions writeRequestPackageOptions, boolean partitionTableRouter, boolean ignoreNull, boolean disableBinlog, int bufferSize)
    {
        this.disableWal = disableWal;
        this.sync = sync;
        // A null type falls back to InsertOrUpdate, not the InsertOrIgnore used by the presets. So
        // new Builder().build() differs from DEFAULT in upsert type and also in sync, which is
        // false.
        this.upsertType = upsertType == null ? UpsertType.InsertOrUpdate : upsertType;
        // Thanks to this fallback, getWriteRequestPackageOptions never returns null once the
        // static block has run.
        this.writeRequestPackageOptions = writeRequestPackageOptions == null ? DEFAULT_WRITE_REQUEST_PACKAGE_OPTION : writeRequestPackageOptions;
        this.partitionTableRouter = partitionTableRouter;
        this.ignoreNull = ignoreNull;
        this.disableBinlog = disableBinlog;
        this.bufferSize = bufferSize;
    }

    public boolean isDisableWal()
    {
        return disableWal;
    }

    public boolean isSync()
    {
        return sync;
    }

    public UpsertType getUpsertType()
    {
        return upsertType;
    }

    public WriteRequestPackageOptions getWriteRequestPackageOptions()
    {
        return writeRequestPackageOptions;
    }

    public boolean enablePartitionTableRouter()
    {
        return partitionTableRouter;
    }

    public boolean isIgnoreNull()
    {
        return ignoreNull;
    }

    public boolean disableBinlog()
    {
        return disableBinlog;
    }

    public int getBufferSize()
    {
        return bufferSize;
    }

    /**
     * Its fields are final and set only in the constructor, so one instance can be shared, as the
     * default instance is by both presets.
     */
    public static class WriteRequestPackageOptions
    {
        private final SplitStrategy type;
        private final int maxConcurrencyPerShard = 1;
        private final int splitDataSize;
        private final int splitLength;

        public WriteRequestPackageOptions(SplitStrategy type, int maxConcurrencyPerShard, int splitDataSize, int splitLength)
        {
            this.type = type;
            this.splitDataSize = splitDataSize;
            this.splitLength = splitLength;
        }

        public SplitStrategy getType()
        {
            return type;
        }

        public int getMaxConcurrencyPerShard()
        {
            return maxConcurrencyPerShard;
        }

        public int getSplitDataSize()
        {
            return splitDataSize;
        }

        public int getSplitLength()
        {
            return splitLength;
        }

        @Override
        public String toString()
        {
            return "WriteRequestPackageOptions{" +
                    "type=" + type +
                    ", maxConcurrencyPerShard=" + maxConcurrencyPerShard +
                    ", splitDataSize=" + splitDataSize +
                    ", splitLength=" + splitLength +
                    '}';
        }

        public enum SplitStrategy
        {
            LENGTH,
            DATA_SIZE;
        }
    }

    /**
     * Each constant wraps the wire-level MutateType of the same name, and getType is how callers
     * convert. DELETE maps to Delete, so any new constant needs a matching MutateType.
     */
    public enum UpsertType
    {
        InsertOrReplace(ServiceContractMsg.MutateType.InsertOrReplace),
        InsertOrUpdate(ServiceContractMsg.MutateType.InsertOrUpdate),
        InsertOrIgnore(ServiceContractMsg.MutateType.InsertOrIgnore),
        DELETE(ServiceContractMsg.MutateType.Delete)
        ;

        private final ServiceContractMsg.MutateType type;

        UpsertType(ServiceContractMsg.MutateType type)
        {
            this.type = type;
        }

        public ServiceContractMsg.MutateType getType()
        {
            return type;
        }
    }

    /**
     * Mutable and chainable: each with-method returns this. build() copies the current values into
     * a new WriteOptions, so changing the builder later does not alter options already built; only
     * the package options reference is shared.
     */
    public static class Builder
    {
        private boolean disableWal = false;
        private boolean sync = false;
        private boolean partitionTableRouter = false;
        private boolean ignoreNull = false;
        private boolean disableBinlog = false;
        private int bufferSize = -1;
        /**
         * Left null on purpose so the constructor's fallbacks pick InsertOrUpdate and the default
         * package options.
         */
        private UpsertType upsertType = null;
        private WriteRequestPackageOptions writeRequestPackageOptions = null;

        public Builder() {}
        public Builder withDisableWal(boolean disableWal) {
            this.disableWal = disableWal;
            return this;
        }
        public Builder withSync(boolean sync)
        {
            this.sync = sync;
            return this;
        }
        public Builder withUpsertType(UpsertType upsertType)
        {
            this.upsertType = upsertType;
            return this;
        }
        public Builder withPartitionTableRouter(boolean partitionTableRouter)
        {
            this.partitionTableRouter = partitionTableRouter;
            return this;
        }
        public Builder withIgnoreNull(boolean ignoreNull)
        {
            this.ignoreNull = ignoreNull;
            return this;
        }

        public Builder withWriteRequestPackageOptions(WriteRequestPackageOptions writeRequestPackageOptions) {
            this.writeRequestPackageOptions = writeRequestPackageOptions;
            return this;
        }

        public Builder withDisableBinlog(boolean disableBinlog) {
            this.disableBinlog = disableBinlog;
            return this;
        }

        public Builder withBufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        public WriteOptions build() {
            return new WriteOptions(disableWal, sync, upsertType, writeRequestPackageOptions, partitionTableRouter, ignoreNull, disableBinlog, bufferSize);
        }
    }
}
