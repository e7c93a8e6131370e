/*
 * Single-method callback that takes any nullable value and returns nothing.
 */
package app.provider

fun interface ObserverCallback : (Any?) -> Unit
