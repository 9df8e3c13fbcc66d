package com.necer.enumeration;

/** How taps check days: one day at a time, or any number of days. */
public enum CheckModel {
    SINGLE_DEFAULT_CHECKED, SINGLE_DEFAULT_UNCHECKED, MULTIPLE
}
