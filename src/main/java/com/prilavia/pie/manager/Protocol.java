/*
 * Request description built fluently: create sets the path, add and addMap append parameters in
 * insertion order, setJsonParams attaches an optional body, and the getters expose them to the
 * sender.
 */
package com.prilavia.pie.manager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一个接口请求：相对 server_url 的路径、参数（按加入顺序）和可选的 JSON 请求体。
 * 由 API 构建，HttpUtil 发出。
 */
public class Protocol {

    private final String path;
    private final Map<String, String> params = new LinkedHashMap<>();
    private String jsonParams;

    private Protocol(String path) {
        this.path = path;
    }

    public static Protocol create(String path) {
        return new Protocol(path);
    }

    public Protocol add(String key, String value) {
        // A repeated key replaces the earlier value but keeps its original position in the map.
        params.put(key, value);
        return this;
    }

    public Protocol add(String key, int value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public Protocol addMap(Map<String, String> map) {
        if (map != null) {
            params.putAll(map);
        }
        return this;
    }

    public Protocol setJsonParams(String json) {
        this.jsonParams = json;
        return this;
    }

    public String getPath() {
        return path;
    }

    public Map<String, String> getParams() {
        // Returns the live map, so changes made by the caller affect this request.
        return params;
    }

    public String getJsonParams() {
        return jsonParams;
    }
}
