/*
 * Wraps a plain Kotlin function as a LiveData Observer and reports that function through
 * FunctionAdapter, so the wrapper's identity is the identity of the function it holds. The integer
 * type picks which callback interface the function is cast to in equals, hashCode and
 * getFunctionDelegate, while onChanged calls the function the same way for every type.
 */
package app.provider

import androidx.lifecycle.Observer
import app.freebundlegh.android.dao.ResponseCallback
import fragments.ResultCallback
import fragments.ValueCallback
import kotlin.jvm.internal.FunctionAdapter

class ObserverAdapter<T>(
    val function: (T?) -> Unit,
    val type: Int
) : Observer<T>, FunctionAdapter {

    /**
     * Every branch invokes the function with the emitted value, so type affects only equality and
     * delegation, not delivery.
     */
    override fun onChanged(value: T) {
        when (type) {
            TYPE_RESULTCALLBACK -> {
                function(value)
            }

            TYPE_RESPONSE_CALLBACK -> {
                function(value)
            }

            TYPE_VALUECALLBACK -> {
                function(value)
            }

            else -> {
                function(value)
            }
        }
    }

    /**
     * Equal when the other object is also an Observer and FunctionAdapter whose delegate equals
     * this function; the function must implement the interface for its type, otherwise the cast
     * throws ClassCastException.
     */
    override fun equals(other: Any?): Boolean {
        return when (type) {
            TYPE_RESPONSE_CALLBACK -> {
                other is Observer<*> && other is FunctionAdapter && (function as ResponseCallback).equals(other.getFunctionDelegate())
            }

            TYPE_RESULTCALLBACK -> {
                other is Observer<*> && other is FunctionAdapter && (function as ResultCallback).equals(other.getFunctionDelegate())
            }

            TYPE_VALUECALLBACK -> {
                other is Observer<*> && other is FunctionAdapter && (function as ValueCallback).equals(other.getFunctionDelegate())
            }

            else -> {
                other is Observer<*> && other is FunctionAdapter && (function as ObserverCallback).equals(other.getFunctionDelegate())
            }
        }
    }

    /**
     * Hashes the wrapped function, so adapters that are equal by sharing a function also hash
     * alike.
     */
    override fun hashCode(): Int {
        return when (type) {
            TYPE_RESPONSE_CALLBACK -> {
                (function as ResponseCallback).hashCode()
            }

            TYPE_RESULTCALLBACK -> {
                (function as ResultCallback).hashCode()
            }

            TYPE_VALUECALLBACK -> {
                (function as ValueCallback).hashCode()
            }

            else -> {
                (function as ObserverCallback).hashCode()
            }
        }
    }

    /**
     * Returns the wrapped function itself, typed as the callback interface chosen by type.
     */
    override fun getFunctionDelegate(): Function<*> {
        return when (type) {
            TYPE_RESPONSE_CALLBACK -> {
                (function as ResponseCallback)
            }

            TYPE_RESULTCALLBACK -> {
                (function as ResultCallback)
            }

            TYPE_VALUECALLBACK -> {
                (function as ValueCallback)
            }

            else -> {
                (function as ObserverCallback)
            }
        }
    }

    /**
     * Only TYPE_RESULTCALLBACK is visible outside; 1 and 7 are private, and any other value, such
     * as 0, selects ObserverCallback.
     */
    companion object {
        private const val TYPE_RESPONSE_CALLBACK: Int = 1
        const val TYPE_RESULTCALLBACK: Int = 5
        private const val TYPE_VALUECALLBACK: Int = 7
    }
}
