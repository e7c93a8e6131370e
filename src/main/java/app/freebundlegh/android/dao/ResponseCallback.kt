/*
 * Single-method callback that takes any value, including null, and returns nothing.
 */
package app.freebundlegh.android.dao

fun interface ResponseCallback : (Any?) -> Unit
