package com.jalbezo.kuyoubuluo.base

/** A tab of the task record screen: the order status it lists and its title. */
class SelectBean {
    var status: String = ""
    var title: String = ""
}
