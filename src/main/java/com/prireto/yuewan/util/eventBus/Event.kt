/*
 * Event-bus message pairing an integer code with an optional payload.
 */
package com.prireto.yuewan.util.eventBus

data class Event(var code: Int, var t: Any? = null)
