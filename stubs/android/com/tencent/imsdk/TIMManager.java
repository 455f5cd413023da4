// Stands in for the Tencent IM SDK (its Central release lacks these classes and needs native code): a small in-memory IM relayed through the backend's im/* endpoints.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base URL: the app's string resource server_url. One background thread does all network work (log-in, sends,
 * profiles, and while logged in a poll of im/poll every second); results are handled on the main thread.
 */
public class TIMManager {
    /** Error codes of this stand-in: not logged in, transport failure. Business errors carry the backend's code. */
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_NETWORK = 6012;

    private static final TIMManager INSTANCE = new TIMManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "im-relay");
            t.setDaemon(true);
            return t;
        }
    });
    private final OkHttpClient client = new OkHttpClient();
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    // Main thread only, except where noted.
    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    private final Set<Long> knownSeqs = new HashSet<>();
    private final Map<String, Long> readUpTo = new java.util.HashMap<>();   // "user/peer" -> newest seq read; kept across log-ins
    private String baseUrl;
    private TIMUserConfig userConfig = new TIMUserConfig();
    private TIMOfflinePushSettings offlinePushSettings;
    private volatile String loginUser = "";
    private volatile String userSig = "";
    private ScheduledFuture<?> pollTask;
    private long after;        // worker thread: the newest seq fetched
    private boolean synced;    // the first poll after log-in (the history) has been handled

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /**
     * The TIMSdkConfig is ignored, and the relay's address comes from the server_url string
     * resource. The real SDK takes its app id from that config.
     */
    public boolean init(Context context, TIMSdkConfig config) {
        int id = context.getResources().getIdentifier("server_url", "string", context.getPackageName());
        String url = context.getString(id);
        baseUrl = url.endsWith("/") ? url : url + "/";
        return true;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    /**
     * The settings are only stored and nothing here reads them, whereas the real SDK applies them
     * to offline push.
     */
    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public String getLoginUser() {
        return loginUser;
    }

    /**
     * Log-in is a form post to the backend's im/login, answered on the main thread, in place of
     * the real SDK's connection to the Tencent cloud service. A non-zero ret reaches onError with
     * the backend's code and msg.
     */
    public void login(final String identifier, final String sig, final TIMCallBack callBack) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final JsonObject answer = call(post("im/login", "identifier", identifier, "userSig", sig));
                // The history comes before onSuccess, so the conversations are there when the caller is told.
                final JsonObject history = answer == null || answer.get("ret").getAsInt() != 0 ? null
                        : call(get("im/poll", "identifier", identifier, "userSig", sig, "after", "0"));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer == null) {
                            callBack.onError(ERR_NETWORK, "network error");
                        } else if (answer.get("ret").getAsInt() != 0) {
                            callBack.onError(code(answer), msg(answer));
                        } else {
                            startSession(identifier, sig, history);
                            if (userConfig.connectionListener != null) {
                                userConfig.connectionListener.onConnected();
                            }
                            callBack.onSuccess();
                        }
                    }
                });
            }
        });
    }

    public void logout(final TIMCallBack callBack) {
        endSession();
        if (callBack != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess();
                }
            });
        }
    }

    /** The C2C conversation with the peer (made when missing; listed once it holds a message). */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        TIMConversation c = conversations.get(peer);
        if (c == null) {
            c = new TIMConversation(type, peer);
            conversations.put(peer, c);
        }
        return c;
    }

    /** The conversations that hold messages, latest activity first. */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        for (TIMConversation c : conversations.values()) {
            if (!c.messages.isEmpty()) {
                list.add(c);
            }
        }
        java.util.Collections.sort(list, new java.util.Comparator<TIMConversation>() {
            @Override
            public int compare(TIMConversation a, TIMConversation b) {
                return Long.compare(last(b), last(a));
            }
        });
        return list;
    }

    /** Removes the conversation; the relay leaves its messages so far out of this user's polls (im/delete), also after a log-in. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        TIMConversation c = conversations.remove(peer);
        long upTo = 0;
        for (TIMMessage m : c == null ? new ArrayList<TIMMessage>() : c.messages) {
            upTo = Math.max(upTo, m.seq);
        }
        if (upTo > 0 && !loginUser.isEmpty()) {
            final Request request = post("im/delete", "identifier", loginUser, "userSig", userSig, "peer", peer, "upTo", String.valueOf(upTo));
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    call(request);
                }
            });
        }
        return c != null;
    }

    public void getUsersProfile(final List<String> ids, final TIMValueCallBack<List<TIMUserProfile>> callBack) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                for (String id : ids) {
                    sb.append(sb.length() == 0 ? "" : ",").append(id);
                }
                final JsonObject answer = call(get("im/profiles", "ids", sb.toString()));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer == null) {
                            callBack.onError(ERR_NETWORK, "network error");
                        } else if (answer.get("ret").getAsInt() != 0) {
                            callBack.onError(code(answer), msg(answer));
                        } else {
                            List<TIMUserProfile> list = new ArrayList<>();
                            for (JsonElement e : answer.getAsJsonArray("data")) {
                                JsonObject o = e.getAsJsonObject();
                                list.add(new TIMUserProfile(str(o, "identifier"), str(o, "nickName"), str(o, "faceUrl")));
                            }
                            callBack.onSuccess(list);
                        }
                    }
                });
            }
        });
    }

    void send(final TIMConversation conversation, final TIMMessage message, final TIMValueCallBack<TIMMessage> callBack) {
        if (loginUser.isEmpty()) {
            message.status = TIMMessageStatus.SendFail;
            main.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onError(ERR_NOT_LOGGED_IN, "not logged in");
                }
            });
            return;
        }
        final String body = message.toBody();
        final Request request = post("im/send", "identifier", loginUser, "userSig", userSig,
                "peer", conversation.getPeer(), "body", body);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final JsonObject answer = call(request);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer == null || answer.get("ret").getAsInt() != 0) {
                            message.status = TIMMessageStatus.SendFail;
                            if (callBack != null) {
                                callBack.onError(answer == null ? ERR_NETWORK : code(answer),
                                        answer == null ? "network error" : msg(answer));
                            }
                            return;
                        }
                        JsonObject data = answer.getAsJsonObject("data");
                        message.seq = data.get("seq").getAsLong();
                        message.time = data.get("time").getAsLong();
                        message.sender = loginUser;
                        message.status = TIMMessageStatus.SendSucc;
                        knownSeqs.add(message.seq);
                        if (callBack != null) {
                            callBack.onSuccess(message);
                        }
                    }
                });
            }
        });
    }

    /** Copies a file on the worker thread; the callback comes on the main thread. */
    void copyFile(final String from, final String to, final TIMCallBack callBack) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    ok = true;
                } catch (Exception e) {
                    new File(to).delete();
                    ok = false;
                }
                final boolean done = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (done) {
                            callBack.onSuccess();
                        } else {
                            callBack.onError(ERR_NETWORK, "file not found: " + from);
                        }
                    }
                });
            }
        });
    }

    private void startSession(final String identifier, final String sig, JsonObject history) {
        endSession();
        loginUser = identifier;
        userSig = sig;
        synced = false;
        long seen = 0;
        if (history != null && history.get("ret").getAsInt() == 0) {
            for (JsonElement e : history.getAsJsonArray("data")) {
                seen = Math.max(seen, e.getAsJsonObject().get("seq").getAsLong());
            }
            receive(history.getAsJsonArray("data"));
        }
        final long from = seen;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                after = from;
            }
        });
        // Messages arrive by polling im/poll every second, instead of being pushed over a
        // connection as in the real SDK.
        pollTask = worker.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                poll(identifier, sig);
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    private void endSession() {
        if (pollTask != null) {
            pollTask.cancel(false);
            pollTask = null;
        }
        loginUser = "";
        userSig = "";
        // Every log-out or new log-in drops all stored conversations and messages, so afterwards
        // the list holds only what im/poll returns; only readUpTo survives. The real SDK keeps
        // messages in local storage across log-ins.
        conversations.clear();
        knownSeqs.clear();
    }

    /** Worker thread: fetches what is new and hands it to the main thread, unless the session has changed. */
    private void poll(final String identifier, final String sig) {
        final JsonObject answer = call(get("im/poll", "identifier", identifier, "userSig", sig, "after", String.valueOf(after)));
        if (answer == null) {
            // Transport failures never reach the connection listener's onDisconnected, which the
            // real SDK calls when its connection drops.
            return;   // transport failure: try again on the next tick
        }
        if (answer.get("ret").getAsInt() == 0) {
            for (JsonElement e : answer.getAsJsonArray("data")) {
                after = Math.max(after, e.getAsJsonObject().get("seq").getAsLong());
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!identifier.equals(loginUser) || !sig.equals(userSig)) {
                    return;
                }
                if (answer.get("ret").getAsInt() != 0) {
                    // Any non-zero ret from a poll ends the session and is reported as an expired
                    // signature, whatever the backend's code. The real SDK reports expiry only for
                    // an expired signature.
                    endSession();   // the signature is no longer valid
                    if (userConfig.userStatusListener != null) {
                        userConfig.userStatusListener.onUserSigExpired();
                    }
                    return;
                }
                receive(answer.getAsJsonArray("data"));
            }
        });
    }

    /**
     * Main thread: stores the fetched messages, unread when from the peer and newer than what this user read of the
     * conversation. The first batch after log-in is the history, announced as a refresh; later ones are given to the
     * message listeners.
     */
    private void receive(JsonArray items) {
        List<TIMMessage> fresh = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            long seq = o.get("seq").getAsLong();
            if (!knownSeqs.add(seq)) {
                continue;
            }
            String from = str(o, "from");
            TIMMessage m = TIMMessage.fromBody(str(o, "body"));
            m.sender = from;
            m.seq = seq;
            m.time = o.get("time").getAsLong();
            m.status = TIMMessageStatus.SendSucc;
            String peer = m.isSelf() ? str(o, "to") : from;
            Long read = readUpTo.get(loginUser + "/" + peer);
            m.read = m.isSelf() || (read != null && seq <= read);
            m.conversation = getConversation(TIMConversationType.C2C, peer);
            m.conversation.messages.add(m);
            fresh.add(m);
        }
        if (!synced) {
            synced = true;
            if (userConfig.refreshListener != null) {
                userConfig.refreshListener.onRefresh();
            }
        } else if (!fresh.isEmpty()) {
            for (TIMMessageListener l : new ArrayList<>(messageListeners)) {
                l.onNewMessages(fresh);
            }
        }
    }

    /** Main thread: the conversation's messages up to now count as read by this user, also after the next log-in. */
    void markRead(TIMConversation c) {
        long seq = 0;
        for (TIMMessage m : c.messages) {
            seq = Math.max(seq, m.seq);
        }
        readUpTo.put(loginUser + "/" + c.getPeer(), seq);
    }

    private static long last(TIMConversation c) {
        return c.messages.isEmpty() ? 0 : c.messages.get(c.messages.size() - 1).time;
    }

    private Request get(String path, String... kv) {
        HttpUrl.Builder b = HttpUrl.parse(baseUrl + path).newBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            b.addQueryParameter(kv[i], kv[i + 1]);
        }
        return new Request.Builder().url(b.build()).build();
    }

    private Request post(String path, String... kv) {
        FormBody.Builder b = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            b.add(kv[i], kv[i + 1]);
        }
        return new Request.Builder().url(baseUrl + path).post(b.build()).build();
    }

    /** The answer's envelope, or null on a transport failure, a non-2xx answer or an unreadable body. */
    private JsonObject call(Request request) {
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    private static int code(JsonObject answer) {
        return answer.has("code") ? answer.get("code").getAsInt() : answer.get("ret").getAsInt();
    }

    private static String msg(JsonObject answer) {
        return str(answer, "msg");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
