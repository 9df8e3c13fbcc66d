package com.necer.enumeration;

/** Replacement for the necer calendar library, which is not served. How taps check days: one day at a time, or any number of days. */
public enum CheckModel {
    SINGLE_DEFAULT_CHECKED, SINGLE_DEFAULT_UNCHECKED, MULTIPLE
}
