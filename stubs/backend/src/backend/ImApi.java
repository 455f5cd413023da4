// Stand-in for the app's backend: the IM relay that the Tencent IM stand-in talks to (im/login,
// im/send, im/poll, im/delete, im/profiles); messages are kept in memory, the block list refuses sends.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ImApi {
    /** Sent when the peer has blocked the sender. */
    static final int BLOCKED = 20007;

    final Map<String, Backend.Handler> routes = new HashMap<>();
    private final Backend b;
    private final Map<String, Long> deleted = new HashMap<>();   // "user/peer" -> newest seq of the conversation the user deleted

    ImApi(Backend backend) {
        b = backend;
        routes.put("im/login", r -> {
            signedIn(r);
            return true;
        });
        routes.put("im/send", r -> {
            String from = signedIn(r), to = r.p("peer");
            if (to.isEmpty()) throw Req.refuse(709, "no peer");
            Set<String> theirs = b.blocks.get(to);
            if (theirs != null && theirs.contains(from)) throw Req.refuse(BLOCKED, "对方已将您拉黑");
            JsonObject m = new JsonObject();
            m.addProperty("seq", ++b.seq);
            m.addProperty("from", from);
            m.addProperty("to", to);
            m.addProperty("time", System.currentTimeMillis() / 1000);
            m.addProperty("body", r.params.get("body") == null ? "" : r.params.get("body"));
            b.messages.add(m);
            JsonObject o = new JsonObject();
            o.add("seq", m.get("seq"));
            o.add("time", m.get("time"));
            return o;
        });
        routes.put("im/poll", r -> {
            String me = signedIn(r);
            long after = (long) r.d("after", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : b.messages) {
                String peer = Backend.str(m, "from").equals(me) ? Backend.str(m, "to") : Backend.str(m, "from");
                if (m.get("seq").getAsLong() > Math.max(after, deleted.getOrDefault(me + "/" + peer, 0L))
                        && (Backend.str(m, "from").equals(me) || Backend.str(m, "to").equals(me)))
                    out.add(m);
            }
            return out;
        });
        routes.put("im/delete", r -> {
            deleted.merge(signedIn(r) + "/" + r.p("peer"), (long) r.d("upTo", 0), Math::max);
            return true;
        });
        routes.put("im/profiles", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (String id : r.p("ids").split(",")) {
                JsonObject u = b.user(id.trim());
                if (u == null) continue;
                JsonObject p = new JsonObject();
                p.addProperty("identifier", Backend.str(u, "id"));
                p.addProperty("nickName", Backend.str(u, "nickname"));
                p.addProperty("faceUrl", Backend.str(u, "avatar"));
                out.add(p);
            }
            return out;
        });
    }

    /** The identifier, when userSig is the IMSignature the backend gave that user at log-in. */
    private String signedIn(Req r) {
        JsonObject u = b.user(r.p("identifier"));
        if (u == null || r.p("userSig").isEmpty() || !r.p("userSig").equals(Backend.str(u, "IMSignature")))
            throw Req.refuse(70001, "userSig 无效");
        return r.p("identifier");
    }
}
