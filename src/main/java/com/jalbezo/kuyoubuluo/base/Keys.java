/*
 * Shared string constants, each public, static and final.
 */
package com.jalbezo.kuyoubuluo.base;

public class Keys {
    public  static final  String KUOBO = "KUOBO";
    public  static final  String SIGN = "1234";
    public  static final  String TASKING = "TASKING";
}
