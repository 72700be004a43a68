package com.brilalix.sail.pool;

/**
 * Tracing hooks; every call is a no-op.
 */
@SuppressWarnings ( "unused" )
public abstract class Trace {

    /**
     * Sets the trace level for a given name.
     *
     * @param name The trace/module name.
     * @param level The trace level.
     */
    public static void setLevel( String name, int level ) {
    }

    /**
     * Records a message for a target.
     *
     * @param classSimpleName The string to show as class name.
     * @param target The traced object.
     * @param message The message to record.
     */
    public static void record( String classSimpleName, Object target, Object message ) {
    }

    /**
     * Records a debug message.
     *
     * @param message The string to write.
     */
    public static void debug( String message ) {
    }

    /**
     * Records a message for a target with an extra argument.
     *
     * @param name The string to show as class name.
     * @param target The traced object.
     * @param message The message to record.
     * @param extra An extra argument.
     */
    public static void recordWith( String name, Object target, Object message, Object extra ) {
    }

    /**
     * Flushes recorded trace entries.
     */
    public static void flush() {
    }

    /**
     * Gets the current trace level for a name.
     *
     * @param name The trace/module name.
     * @return The trace level; always -1.
     */
    public static int level( String name ) {
        // Always -1 for every name, because setLevel stores nothing. A level set earlier is never
        // returned. Code that compares this value against a threshold sees the same result on
        // every call.
        return -1;
    }

}
