/*
 * Adapts a Kotlin lambda into a LiveData Observer that passes each onChanged value to it. Through
 * FunctionAdapter, equality and hash code come from the wrapped lambda, so two wrappers of the
 * same lambda instance compare equal.
 */
package com.brilalix.ecs.life.login.view

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(private val callback: (T) -> Unit) : Observer<T>, FunctionAdapter {
     override fun onChanged(value: T) {
         callback(value)
     }
     override fun getFunctionDelegate(): Function<*> = callback

     override fun equals(other: Any?): Boolean {
         if (other is Observer<*> && other is FunctionAdapter) {
             return getFunctionDelegate() == other.getFunctionDelegate()
         }
         return false
     }

     override fun hashCode(): Int {
         return getFunctionDelegate().hashCode()
     }
 }
