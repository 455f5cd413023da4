/*
 * Parses an Alipay authorization result map. resultStatus is copied, and the result string is
 * split on & into key=value pairs, from which auth_code and result_code are kept. A null map or an
 * empty result leaves the remaining fields null.
 */
package com.prilavia.pie.model;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果：resultStatus、result（auth_code=..&result_code=..）、memo
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String value : result.split("&")) {
            int i = value.indexOf('=');
            if (i < 0) {
                continue;
            }
            String v = value.substring(i + 1);
            // With removeBrackets, one pair of surrounding double quotes is stripped, e.g.
            // auth_code="ab" gives ab; the length check leaves a lone quote as it is.
            if (removeBrackets && v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
                v = v.substring(1, v.length() - 1);
            }
            // Matches on the prefix of the whole pair, so a later pair with the same key
            // overwrites the earlier value.
            if (value.startsWith("auth_code=")) {
                authCode = v;
            } else if (value.startsWith("result_code=")) {
                resultCode = v;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
