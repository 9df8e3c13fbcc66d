package com.necer.enumeration;

/** What caused a calendar change report. */
public enum DateChangeBehavior {
    INITIALIZE, CLICK, PAGE, API
}
