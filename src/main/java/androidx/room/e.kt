package androidx.room

fun interface e : (Any?) -> Unit
