// Stand-in for the app's backend: one request as the handlers see it (path, params, the caller).
package backend;

import com.google.gson.JsonObject;

import java.util.Map;

class Req {
    final Backend b;
    final String path;
    final Map<String, String> params;
    final String base;   // http://host:port/ as the caller reached us
    byte[] body;         // the request body as sent (an uploaded file)

    Req(Backend b, String path, Map<String, String> params, String base) {
        this.b = b;
        this.path = path;
        this.params = params;
        this.base = base;
    }

    /** A param, "" when absent. */
    String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    int i(String name, int def) {
        try {
            return Integer.parseInt(p(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    double d(String name, double def) {
        try {
            return Double.parseDouble(p(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The user of the token param, or null. */
    JsonObject user() {
        String id = b.tokens.get(p("token"));
        return id == null ? null : b.user(id);
    }

    /** The user of the token param; refuses with "log in again" when there is none. */
    JsonObject me() {
        JsonObject u = user();
        if (u == null) throw new Backend.Refusal(Backend.RELOGIN, "登录已失效，请重新登录");
        return u;
    }

    String myId() {
        JsonObject u = user();
        return u == null ? "" : Backend.str(u, "id");
    }

    /** The city of the request: the cityId param, else the first city. */
    String cityId() {
        String c = p("cityId");
        return c.isEmpty() ? Backend.str(b.data.getAsJsonArray("cities").get(0).getAsJsonObject(), "id") : c;
    }

    static Backend.Refusal refuse(int code, String msg) {
        return new Backend.Refusal(code, msg);
    }
}
