package com.alibaba.blink.store.core;

/**
 * A server's host and port with the three numbers that place an actor on it, as the frontend
 * writes them after the port in a store master address.
 */
public class ActorLocation extends ServerName {

    private final long processId;

    private final long actorId;

    /**
     * An epoch written as 18446744073709551615 (2^64-1) is held as -1, its signed 64-bit form.
     */
    private final long epoch;

    public ActorLocation(String host, int port, long processId, long actorId, long epoch) {
        super(host, port);
        this.processId = processId;
        this.actorId = actorId;
        this.epoch = epoch;
    }

    public long getProcessId() {
        return processId;
    }

    public long getActorId() {
        return actorId;
    }

    public long getEpoch() {
        return epoch;
    }
}
