/*
 * Mutable holder that pairs a task's result with a status code and a type tag. The result can be a
 * plain object or a string-keyed map. The code starts at 200, and the type tag is meant to hold
 * one of the integer constants below.
 */
package com.melvavik.demo.new_api.results;

import java.util.Map;

public class ResultTaskWrapper {

    private Object result;
    private Map<String, Object> hashMapResult;
    private int code = 200;
    private int type;

    /**
     * These are the type tags for setType. Nothing here checks that the type is one of them, and a
     * type that was never set reads 0, the same value as AUTH.
     */
    public static final int AUTH = 0;
    public static final int LIST = 1;
    public static final int DETAIL = 2;
    public static final int USER_INFO = 3;
    public static final int GET_PARTNER_TOKEN = 4;
    public static final int GET_PARTNER_INFO = 5;

    public int getCode() {
        return code;
    }

    public Map<String, Object> getHashMapResult() {
        return hashMapResult;
    }

    public Object getResult() {
        return result;
    }

    public int getType() {
        return type;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setHashMapResult(Map<String, Object> hashMapResult) {
        this.hashMapResult = hashMapResult;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public void setType(int type) {
        this.type = type;
    }

}
