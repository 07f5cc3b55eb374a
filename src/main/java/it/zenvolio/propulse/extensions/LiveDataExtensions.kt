/*
 * Sets an initial value and returns the same instance, so it can be chained at declaration.
 */
package it.zenvolio.propulse.extensions

import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<T>.default(value: T): MutableLiveData<T> {
    this.value = value
    return this
}
