/*
 * Base for operators that wrap an upstream flow and are collected either directly or through
 * ChannelFlow's channel machinery. Subclasses supply flowCollect, and every route ends in it. When
 * capacity is -3, collect calls it in place if the merged context equals the caller's. If only
 * non-dispatcher elements differ, it switches context without redispatching. Otherwise collect
 * defers to the superclass, and collectTo feeds flowCollect's output into a producer scope through
 * SendingCollector.
 */
package kotlinx.coroutines.flow.internal

import com.brilalix.sail.channelflow.SendingCollector
import com.brilalix.sail.channelflow.withContextUndispatched
import com.brilalix.sail.channelflow.withUndispatchedContextCollector
import com.brilalix.sail.channels.ProducerScope
import com.brilalix.sail.coroutines.newCoroutineContext
import com.brilalix.sail.flow.Flow
import com.brilalix.sail.flow.FlowCollector
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.channels.BufferOverflow

/**
 * Abstract operator with a downstream flow.
 */
public abstract class ChannelFlowOperator<S, T>(
    @JvmField public val downstream: Flow<S>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {

    /**
     * Implementations emit their values into collector. They must not assume which coroutine
     * context they run in, since any of the three routes may call them.
     */
    public abstract suspend fun flowCollect(collector: FlowCollector<T>)

    override suspend fun collect(collector: FlowCollector<T>) {
        // -3: no channel requested; collect directly when the context allows it
        if (capacity == -3) {
            val collectContext = coroutineContext
            val newContext = newCoroutineContext(collectContext, context) // compute resulting context
            // Equal contexts mean no element would change, so collection runs in the caller's
            // coroutine with no extra wrapping.
            if (newContext == collectContext)
                return flowCollect(collector)
            // With the same interceptor, no thread switch is needed, so only the context elements
            // are swapped.
            if (newContext[ContinuationInterceptor] == collectContext[ContinuationInterceptor])
                return collectWithContextUndispatched(collector, newContext)
        }
        // Reached when a channel was requested or the dispatcher differs.
        super.collect(collector)
    }

    /** Collects straight into the given producer scope. */
    override suspend fun collectTo(scope: ProducerScope<T>) =
        flowCollect(SendingCollector(scope))

    // Slow path: the context differs but the dispatcher is the same
    suspend fun collectWithContextUndispatched(
        collector: FlowCollector<T>,
        newContext: CoroutineContext
    ) = withContextUndispatched(newContext, withUndispatchedContextCollector(collector, coroutineContext), block = { flowCollect(it) })

    /**
     * Prints the upstream flow, an arrow, then the superclass's own description.
     */
    override fun toString(): String = "$downstream -> ${super.toString()}"
}
