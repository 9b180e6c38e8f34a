package com.zaldenia.sdk.common.http;

/**
 * Reply envelope of the channel server: {"code":200,"msg":"...","data":...}; 200 means OK.
 */
public class Bean<T> {
    /**
     * Only code 200 means OK; msg and data are read as sent, whatever the code.
     */
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
