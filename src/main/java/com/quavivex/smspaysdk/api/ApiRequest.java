/*
 * Plain mutable holder for one HTTP call; headers starts as an empty map, signed false, other
 * fields null.
 */
package com.quavivex.smspaysdk.api;

import java.util.HashMap;

/**
 * 网络请求数据
 */
public class ApiRequest {
    public boolean signed;
    public HashMap<String, String> headers=new HashMap<String, String>();
    public HashMap<String, String> queryParams;
    public String method;
    public String path;
    public String description;
    public String body;
}
