package com.alibaba.blink.store.client;

/**
 * One value of a row.
 */
public class Cell
{
    private final Object value;

    public Cell(Object value)
    {
        this.value = value;
    }

    /**
     * The value when it is text, else null.
     */
    public String getString()
    {
        // Any other type, or a null value, gives null rather than throwing.
        return value instanceof String ? (String) value : null;
    }

    /**
     * The value when it is a 32-bit integer, else null.
     */
    public Integer getInt32()
    {
        // A Long or Short gives null too.
        return value instanceof Integer ? (Integer) value : null;
    }
}
