/*
 * Cast lookups on entry maps, where a missing key and a value of another type both give null.
 */
package com.calletro.quickbrickplayerplugin.playerexo

/**
 * The map under [key] of an entry map, or null when there is none.
 */
@Suppress("UNCHECKED_CAST")
fun Map<String, *>.getFromSourceMap(key: String): Map<String, Any?>? = get(key) as? Map<String, Any?>

fun Map<String, *>.getStringValue(key: String): String? = get(key) as? String
