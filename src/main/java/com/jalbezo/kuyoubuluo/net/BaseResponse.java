package com.jalbezo.kuyoubuluo.net;

/** The server's envelope: code 200 is success, msg is the text to show, data the payload. */
public class BaseResponse<T> {
    public int code;
    public String msg;
    public T data;
}
