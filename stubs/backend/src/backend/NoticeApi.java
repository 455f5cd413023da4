// Stand-in for the app's backend: notices (comments to me, favourites of my listings), reports,
// feedback, call tracking, chat notifications, mobile binding, privacy and the forbidden-user filter.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NoticeApi {
    final Map<String, Backend.Handler> routes = new HashMap<>();
    private final Backend b;
    private final List<JsonObject> reports = new ArrayList<>();   // reports, feedback, call tracks, chat notifications

    NoticeApi(Backend backend) {
        b = backend;
        routes.put("ProfileController/messageByLoginUserId", this::commentsToMe);
        routes.put("UserController/passiveLikeList", r -> likesOfMine(r, false));
        routes.put("UserController/getLikeNotifications", r -> likesOfMine(r, true));
        routes.put("UserController/report", r -> {
            if (b.user(r.p("userId")) == null) throw Req.refuse(709, "非法参数");
            if (r.p("reason").isEmpty()) throw Req.refuse(709, "请选择举报原因");
            return keep(r, "report", "userId", "reason");
        });
        routes.put("ProfileController/feedback", r -> {
            if (r.p("content").isEmpty()) throw Req.refuse(709, "请填写反馈内容");
            if (r.p("content").length() > 500) throw Req.refuse(901, "反馈最多500字");
            return keep(r, "feedback", "content", "url", "contact");
        });
        routes.put("user/tracking", r -> keep(r, "tracking", "event", "target"));
        routes.put("PrivateMsgController/sendMessage", r -> {
            if (b.user(r.p("toUserId")) == null) throw Req.refuse(709, "非法参数");
            return keep(r, "chat", "toUserId");
        });
        routes.put("UserController/bindMobile", this::bindMobile);
        routes.put("UserController/privacySettings", r -> {
            String p = r.p("privacy");
            if (!p.equals("0") && !p.equals("1")) throw Req.refuse(709, "非法参数");
            r.me().addProperty("privacy", p);
            return true;
        });
        routes.put("UserController/filterForbiddenUser", r -> {
            List<String> out = new ArrayList<>();
            for (String id : r.p("destUserIds").split(",")) {
                JsonObject u = b.user(id.trim());
                if (u != null && Backend.bool(u, "forbidden")) out.add(id.trim());
            }
            return out;
        });
        routes.put("Application/bannerList", r -> b.data.get("myBanners"));   // the My page banner
    }

    private Object keep(Req r, String kind, String... fields) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", kind);
        o.addProperty("userId", r.myId());
        o.addProperty("time", System.currentTimeMillis());
        for (String f : fields) o.addProperty(f, r.p(f));
        reports.add(o);
        return true;
    }

    private JsonObject commentUser(String id) {
        JsonObject u = b.user(id);
        return u == null ? null : b.publicUser(u);
    }

    /** Comments and replies addressed to me, newest first (NotifyComment), with the comment they answer. */
    private Object commentsToMe(Req r) {
        String me = Backend.str(r.me(), "id");
        List<JsonObject> out = new ArrayList<>();
        for (int i = b.comments.size() - 1; i >= 0; i--) {
            JsonObject c = b.comments.get(i);
            if (!Backend.str(c, "toUserId").equals(me) || Backend.str(c, "fromUserId").equals(me)) continue;
            JsonObject o = c.deepCopy();
            o.add("fromUser", commentUser(Backend.str(c, "fromUserId")));
            o.add("toUser", commentUser(me));
            for (JsonObject p : b.comments)
                if (Backend.str(p, "id").equals(Backend.str(c, "parentId"))) {
                    JsonObject base = p.deepCopy();
                    base.add("fromUser", commentUser(Backend.str(p, "fromUserId")));
                    o.add("baseMessage", base);
                }
            int replies = 0;
            for (JsonObject x : b.comments) if (Backend.str(x, "baseId").equals(Backend.str(c, "id"))) replies++;
            o.addProperty("replyCount", replies);
            out.add(o);
        }
        return Backend.page(out, r.i("page", 1), r.i("pageSize", 20));
    }

    /** Favourites others gave my houses and requests (Collection); likes of my community posts only when asked (Praise). */
    private Object likesOfMine(Req r, boolean dynamics) {
        String me = Backend.str(r.me(), "id");
        List<JsonObject> out = new ArrayList<>();
        List<Map.Entry<String, Long>> likes = new ArrayList<>(b.likes.entrySet());
        for (int i = likes.size() - 1; i >= 0; i--) {
            String[] k = likes.get(i).getKey().split("\\|");
            if (dynamics != k[1].equals("DYNAMIC")) continue;
            JsonObject item = k[1].equals("HOUSE") ? b.house(k[2]) : k[1].equals("HOUSE_REQUEST") ? b.request(k[2]) : b.dynamic(k[2]);
            if (item == null || !Backend.str(item, "userId").equals(me) || k[0].equals(me)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", i + 1);
            o.addProperty("likeInfoId", Integer.parseInt(k[2]));
            o.addProperty("likeInfoType", k[1]);
            o.addProperty("likeType", "LIKE");
            o.addProperty("likeTime", likes.get(i).getValue());
            o.addProperty("likedUserId", Integer.parseInt(me));
            o.addProperty("userId", Integer.parseInt(k[0]));
            o.add("user", commentUser(k[0]));
            if (dynamics) o.add("dynamic", item);
            out.add(o);
        }
        return Backend.page(out, r.i("page", 1), r.i("pageSize", 20));
    }

    /** Bind my mobile number with the SMS code sent to it; a number can belong to one user only. */
    private Object bindMobile(Req r) {
        JsonObject me = r.me();
        String phone = r.p("mobileNumber");
        String code = b.smsCodes.get(phone);
        if (code == null || !code.equals(r.p("code"))) throw Req.refuse(707, "验证码错误");
        if (phone.equals(Backend.str(me, "mobileNumber"))) throw Req.refuse(902, "手机号相同");
        for (JsonObject u : b.users)
            if (u != me && Backend.str(u, "mobileNumber").equals(phone)) throw Req.refuse(701, "手机号码被注册");
        b.smsCodes.remove(phone);
        me.addProperty("mobileNumber", phone);
        JsonObject o = new JsonObject();
        o.addProperty("isBroker", Backend.bool(me, "isBroker"));
        return o;
    }
}
