package com.necer.enumeration;

/** Replacement for the necer calendar library, which is not served. What caused a calendar change report. */
public enum DateChangeBehavior {
    INITIALIZE, CLICK, PAGE, API
}
