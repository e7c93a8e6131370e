/*
 * Single-method callback that takes any nullable value and returns nothing.
 */
package fragments

fun interface ValueCallback : (Any?) -> Unit
