/*
 * Turns a response body into the subclass's declared type T by reading the shared envelope, and
 * splits failures between two callbacks. parseNetworkResponse runs on the background thread and
 * throws BusinessError for a nonzero ret. RequestCall catches every exception and passes it to
 * deliverError on the main thread, which unwraps BusinessError into onError(ret, code, msg) and
 * sends anything else to onError(Call, Exception, int). The target type is found once per
 * instance, at construction, by walking the generic superclass chain.
 */
package com.driver.http.callback;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 解析后台统一的应答 {"ret": int, "code": int, "msg": string, "data": T}：
 * ret 为 0 时 data 按子类声明的泛型 T 解析后交给 onResponse(T)；否则 onError(ret, code, msg)。
 * 网络失败、非 2xx 和解析不了的应答走 onError(Call, Exception, int)。
 */
public abstract class GsonCallback<T> extends Callback<T> {

    static final Gson GSON = new Gson();

    /**
     * Read through getClass(), so an anonymous new GsonCallback<List<Foo>>() {} yields List<Foo>,
     * while a raw subclass yields Object and Gson then builds generic maps, lists and numbers.
     */
    private final Type dataType = findDataType(getClass());

    public abstract void onError(int ret, int code, String msg);

    public abstract void onResponse(T response);

    @Override
    public final void onResponse(T response, int id) {
        onResponse(response);
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        return parseEnvelope(response.body().string());
    }

    /**
     * The data of a successful envelope as T; a business error is thrown as BusinessError.
     */
    T parseEnvelope(String body) {
        // Malformed JSON throws from parse, and a non-object body such as an array throws from
        // getAsJsonObject; both end in onError(Call, Exception, int).
        JsonObject envelope = new JsonParser().parse(body).getAsJsonObject();
        if (!envelope.has("ret"))
            throw new JsonParseException("not an answer envelope: " + body);
        int ret = envelope.get("ret").getAsInt();
        if (ret != 0) {
            // A missing or null code becomes 0 and a missing msg becomes "", so {"ret":2} is
            // reported as onError(2, 0, "").
            int code = envelope.has("code") && !envelope.get("code").isJsonNull() ? envelope.get("code").getAsInt() : 0;
            String msg = envelope.has("msg") && !envelope.get("msg").isJsonNull() ? envelope.get("msg").getAsString() : "";
            throw new BusinessError(ret, code, msg);
        }
        // An absent data field arrives here as null, which parseData turns into a null T for
        // onResponse.
        return parseData(envelope.get("data"));
    }

    @SuppressWarnings("unchecked")
    T parseData(JsonElement data) {
        if (data == null || data.isJsonNull())
            return null;
        // When T is String but data is an object or array, its JSON text is returned as is: data
        // {"a":1} gives the string {"a":1}.
        if (dataType == String.class && !data.isJsonPrimitive())
            return (T) data.toString();
        return GSON.fromJson(data, dataType);
    }

    @Override
    public void deliverError(Call call, Exception e, int id) {
        if (e instanceof BusinessError) {
            BusinessError b = (BusinessError) e;
            onError(b.ret, b.code, b.getMessage());
        } else {
            onError(call, e, id);
        }
    }

    /**
     * T as declared by the nearest parameterized superclass (Object for a raw subclass).
     */
    private static Type findDataType(Class<?> c) {
        while (c != null && c != GsonCallback.class) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                ParameterizedType p = (ParameterizedType) sup;
                if (GsonCallback.class.isAssignableFrom((Class<?>) p.getRawType())) {
                    Type arg = p.getActualTypeArguments()[0];
                    // A type variable, wildcard or generic array argument falls back to Object.
                    return arg instanceof Class || arg instanceof ParameterizedType ? arg : Object.class;
                }
            }
            c = c.getSuperclass();
        }
        return Object.class;
    }

    /** A business error answer (ret != 0). */
    static class BusinessError extends RuntimeException {
        final int ret;
        final int code;

        BusinessError(int ret, int code, String msg) {
            super(msg);
            this.ret = ret;
            this.code = code;
        }
    }
}
