/*
 * Serves canned answer envelopes from an in-process HTTP server on a free local port, sends one
 * request per case through RequestCall, and records which GsonCallback method fires. The ret field
 * separates data from a business error, while an error status, a body that is not JSON, or a
 * closed port must each reach the transport onError.
 */
package com.driver.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.driver.http.callback.GsonCallback;
import com.driver.http.request.RequestCall;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/** The answer envelope's three ways through GsonCallback: data, business error, transport error. */
@RunWith(RobolectricTestRunner.class)
public class GsonCallbackTest {

    /**
     * Gson fills name from each element of the /list data array.
     */
    static class Item {
        String name;
    }

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back later through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/list", 200, "{\"ret\":0,\"code\":0,\"msg\":\"\",\"data\":[{\"name\":\"a\"},{\"name\":\"b\"}]}");
        answer("/count", 200, "{\"ret\":0,\"code\":0,\"msg\":\"\",\"data\":42}");
        answer("/logout", 200, "{\"ret\":1,\"code\":10125,\"msg\":\"请重新登录\",\"data\":null}");
        answer("/broken", 500, "oops");
        answer("/garbage", 200, "<html>");
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void answer(String path, final int status, String body) {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server.createContext(path, exchange -> {
            // The length counts the UTF-8 bytes, not the string's characters, so non-ASCII text in
            // a body is sized right.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    /** What a callback heard, in order. */
    static class Heard<T> extends GsonCallback<T> {
        /**
         * Each entry is the parsed data, a "ret/code/msg" string or the exception, according to
         * which method fired.
         */
        final List<Object> events = new ArrayList<>();

        @Override
        public void onError(Call call, Exception e, int id) {
            events.add(e);
        }

        @Override
        public void onError(int ret, int code, String msg) {
            events.add(ret + "/" + code + "/" + msg);
        }

        @Override
        public void onResponse(T response) {
            events.add(response);
        }
    }

    private void run(String path, Heard<?> callback) throws InterruptedException {
        send(server.getAddress().getPort(), path, callback);
    }

    /** Sends, then idles the main looper until the answer has been delivered there. */
    private static void send(int port, String path, Heard<?> callback) throws InterruptedException {
        Request request = new Request.Builder().url("http://127.0.0.1:" + port + path).build();
        new RequestCall(request).execute(callback);
        // Up to 500 rounds of 10 ms, about 5 s, idling the main looper each time so a posted
        // answer gets delivered.
        for (int i = 0; i < 500 && callback.events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one event: a single answer must not reach two callback methods.
        assertEquals(1, callback.events.size());
    }

    @Test
    public void successParsesDataIntoTheDeclaredType() throws Exception {
        // The trailing braces make an anonymous subclass, so the type argument List<Item> survives
        // erasure for the parse.
        Heard<List<Item>> list = new Heard<List<Item>>() {};
        run("/list", list);
        @SuppressWarnings("unchecked") List<Item> items = (List<Item>) list.events.get(0);
        assertEquals(2, items.size());
        assertEquals("b", items.get(1).name);

        Heard<Long> count = new Heard<Long>() {};
        run("/count", count);
        // The number is read as the declared Long, so 42 compares equal to 42L.
        assertEquals(42L, count.events.get(0));
    }

    @Test
    public void businessErrorGivesRetCodeAndMessage() throws Exception {
        Heard<Object> callback = new Heard<Object>() {};
        run("/logout", callback);
        assertEquals("1/10125/请重新登录", callback.events.get(0));
    }

    @Test
    public void transportErrorsGiveTheException() throws Exception {
        Heard<Object> status = new Heard<Object>() {};
        run("/broken", status);
        assertTrue(status.events.get(0) instanceof Exception);

        Heard<Object> garbage = new Heard<Object>() {};
        run("/garbage", garbage);
        assertTrue(garbage.events.get(0) instanceof Exception);

        int port = server.getAddress().getPort();
        // Stopping the server first makes the same port refuse the connection.
        server.stop(0);
        Heard<Object> refused = new Heard<Object>() {};
        send(port, "/list", refused);
        assertTrue(refused.events.get(0) instanceof Exception);
    }
}
