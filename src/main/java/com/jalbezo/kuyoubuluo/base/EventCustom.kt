package com.jalbezo.kuyoubuluo.base

/** EventBus message: tag names the event ("KUOBO", "TASKING"), content1 carries its data. */
class EventCustom {
    var tag: String? = null
    var content1: String? = null
}
