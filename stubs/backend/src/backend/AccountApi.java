// Stand-in for the app's backend: start-up, log-in and account paths (config, version, captcha,
// SMS code, mobile log-in, profile, block list, likes and browsing history, pictures).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

class AccountApi {
    final Map<String, Backend.Handler> routes = new HashMap<>();
    private final Backend b;
    private final Random random = new Random();

    /** Profile fields that UserController/updateProfile may change (param name -> User field). */
    private static final String[][] PROFILE_FIELDS = {{"nickname", "nickname"}, {"avatar", "avatar"},
            {"gender", "gender"}, {"ageLabel", "ageLabel"}, {"birthDay", "birthday"}, {"birthday", "birthday"},
            {"career", "career"}, {"favorite", "favorite"}, {"personalProfile", "personalProfile"},
            {"background", "background"}, {"constellation", "constellation"}};

    AccountApi(Backend backend) {
        b = backend;
        routes.put("Application/config", r -> b.data.get("config"));
        routes.put("ProfileController/version", this::version);
        routes.put("download/pie.apk", r -> new Backend.Raw("application/vnd.android.package-archive", new byte[]{'P', 'K', 3, 4}));
        routes.put("Application/captcha", this::captcha);
        routes.put("Application/generateCode", this::generateCode);
        routes.put("UserController/loginByMobile", this::loginByMobile);
        routes.put("UserController/findById", r -> {
            JsonObject me = r.user();
            String id = r.p("userId");
            if (id.isEmpty() || me != null && Backend.str(me, "id").equals(id)) return b.self(r.me());
            JsonObject u = b.user(id);
            if (u == null) throw Req.refuse(801, "用户不存在");
            return b.publicUser(u);
        });
        routes.put("UserController/logout", r -> {
            r.me();
            b.tokens.remove(r.p("token"));
            return true;
        });
        routes.put("UserController/updatePushToken", r -> {
            r.me().addProperty("pushToken", r.p("pushToken"));
            return true;
        });
        routes.put("UserController/updateProfile", this::updateProfile);
        routes.put("UserController/blockUser", r -> {
            String other = r.p("blockUserId");
            if (b.user(other) == null) throw Req.refuse(709, "非法参数");
            b.blocks.computeIfAbsent(Backend.str(r.me(), "id"), k -> new HashSet<>()).add(other);
            return true;
        });
        routes.put("UserController/unBlock", r -> {
            java.util.Set<String> mine = b.blocks.get(Backend.str(r.me(), "id"));
            return mine != null && mine.remove(r.p("blockedUserId"));
        });
        routes.put("UserController/hasLoggedIn", r -> {
            // BlockUser: has that user (userId) blocked me?
            JsonObject o = new JsonObject();
            java.util.Set<String> theirs = b.blocks.get(r.p("userId"));
            o.addProperty("blocked", theirs != null && theirs.contains(Backend.str(r.me(), "id")));
            return o;
        });
        routes.put("ProfileController/commend", this::commend);
        routes.put("UserController/hasNewMessages", this::hasNewMessages);
        routes.put("ProfileController/seeMe", r -> {
            String me = Backend.str(r.me(), "id");
            long from = (long) r.d("startTime", 0), to = (long) r.d("endTime", Long.MAX_VALUE);
            int n = 0;
            for (String[] v : b.views) {
                long t = Long.parseLong(v[3]);
                if (t >= from && t <= to && !v[0].equals(me) && me.equals(b.ownerOf(v[1], v[2]))) n++;
            }
            return n;
        });
        routes.put("UserController/likeList", r -> {
            String me = Backend.str(r.me(), "id");
            String kind = kind(r.p("type"));
            List<JsonObject> out = new ArrayList<>();
            List<String> keys = new ArrayList<>(b.likes.keySet());
            for (int i = keys.size() - 1; i >= 0; i--) {
                String[] k = keys.get(i).split("\\|");
                if (!k[0].equals(me) || !k[1].equals(kind)) continue;
                JsonObject item = kind.equals("HOUSE") ? b.house(k[2]) : b.request(k[2]);
                if (item != null) out.add(HouseApi.listItem(b, item, me));
            }
            return Backend.page(out, r.i("page", 1), r.i("pageSize", 20));
        });
        routes.put("ProfileController/myBrowsingHistory", r -> {
            // The app sends its page number as "type" (API.getBrowsedHouse(page)); a kind name is
            // read as the kind, a number as a page of the houses I viewed.
            String me = Backend.str(r.me(), "id");
            String kind = r.p("type").startsWith("HOUSE") ? r.p("type") : "HOUSE";
            int page = r.p("type").startsWith("HOUSE") ? r.i("page", 1) : r.i("type", 1);
            List<JsonObject> out = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (int i = b.views.size() - 1; i >= 0; i--) {
                String[] v = b.views.get(i);
                if (!v[0].equals(me) || !v[1].equals(kind) || seen.contains(v[2])) continue;
                seen.add(v[2]);
                JsonObject item = kind.equals("HOUSE") ? b.house(v[2]) : b.request(v[2]);
                if (item != null) out.add(HouseApi.listItem(b, item, me));
            }
            return Backend.page(out, page, 20);
        });
        routes.put("img", r -> {
            byte[] up = b.uploads.get(r.path);
            return up != null ? new Backend.Raw("application/octet-stream", up) : new Backend.Raw("image/png", png(colorOf(r.path), null));
        });
        routes.put("Application/qcloudCosConfig", r -> {
            // YunSign: where and with what to upload pictures (POST upload?sign=…&name=…, the file as the body)
            JsonObject o = new JsonObject();
            String sign = b.newToken();
            b.uploadSigns.put(sign, Backend.str(r.me(), "id"));
            o.addProperty("uploadUrl", r.base + "upload");
            o.addProperty("sign", sign);
            return o;
        });
        routes.put("upload", r -> {
            if (!b.uploadSigns.containsKey(r.p("sign"))) throw Req.refuse(709, "上传签名无效");
            if (r.body == null || r.body.length == 0) throw Req.refuse(709, "文件为空");
            String name = r.p("name").replaceAll("[^A-Za-z0-9._-]", "");
            String key = "img/u/" + b.newId() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
            b.uploads.put(key, r.body);
            JsonObject o = new JsonObject();
            o.addProperty("url", r.base + key);
            return o;
        });
    }

    private Object version(Req r) {
        JsonObject latest = b.data.getAsJsonObject("latestVersion");
        // the app's version code as sent (common param "version"); unknown means no forced upgrade
        int sent = r.i("versionCode", r.i("version", -1));
        JsonObject o = new JsonObject();
        o.addProperty("version", latest.get("version").getAsInt());
        o.addProperty("forceUpgrade", sent >= 0 && sent < latest.get("minVersion").getAsInt());
        o.addProperty("downloadPath", sent < latest.get("version").getAsInt() ? r.base + "download/pie.apk" : "");
        o.addProperty("tips", Backend.str(latest, "tips"));
        return o;
    }

    private Object captcha(Req r) {
        String phone = r.p("mobileNumber");
        if (!phone.matches("1\\d{10}")) throw Req.refuse(709, "手机号格式不正确");
        String text = String.valueOf(1000 + random.nextInt(9000));
        b.captchas.put(phone, text);
        return new Backend.Raw("image/png", png(new Color(230, 236, 245), text));
    }

    private Object generateCode(Req r) {
        String phone = r.p("mobileNumber");
        String expected = b.captchas.remove(phone);
        if (expected == null || !expected.equalsIgnoreCase(r.p("captcha"))) throw Req.refuse(707, "图形验证码错误");
        b.sms(phone, String.valueOf(1000 + random.nextInt(9000)));  // four digits: the code screens have four boxes
        return true;
    }

    private Object loginByMobile(Req r) {
        String phone = r.p("mobileNumber");
        String code = b.smsCodes.get(phone);
        if (code == null || !code.equals(r.p("code"))) throw Req.refuse(707, "验证码错误");
        b.smsCodes.remove(phone);
        JsonObject u = null;
        for (JsonObject x : b.users) if (Backend.str(x, "mobileNumber").equals(phone)) u = x;
        if (u == null) {
            u = b.data.getAsJsonObject("newUser").deepCopy();
            u.addProperty("id", b.newId());
            u.addProperty("mobileNumber", phone);
            u.addProperty("nickname", "用户" + phone.substring(phone.length() - 4));
            u.addProperty("invitationCode", Integer.toString(Integer.parseInt(Backend.str(u, "id")) * 7919, 36).toUpperCase());
            b.users.add(u);
        }
        String token = b.newToken();
        b.tokens.put(token, Backend.str(u, "id"));
        u.addProperty("token", token);
        u.addProperty("IMSignature", b.newToken());
        return u;
    }

    private Object updateProfile(Req r) {
        JsonObject u = r.me();
        for (String[] f : PROFILE_FIELDS) {
            if (!r.params.containsKey(f[0])) continue;
            String v = r.p(f[0]);
            if (f[0].equals("nickname") && (v.isEmpty() || v.length() > 16)) throw Req.refuse(901, "昵称为1-16个字");
            if (f[0].equals("ageLabel")) u.addProperty(f[1], r.i("ageLabel", 0));
            else u.addProperty(f[1], v);
        }
        u.addProperty("infoCompleted", !Backend.str(u, "nickname").isEmpty() && !Backend.str(u, "gender").isEmpty()
                && !Backend.str(u, "gender").equals("3"));
        return u;
    }

    /** New houses for my room-wanted request, and new requests for my house, published in [startTime, endTime]. */
    private Object commend(Req r) {
        String me = Backend.str(r.me(), "id");
        long from = (long) r.d("startTime", 0), to = (long) r.d("endTime", Long.MAX_VALUE);
        JsonObject o = new JsonObject();
        o.addProperty("startTime", from);
        o.addProperty("endTime", to);
        JsonArray houses = new JsonArray(), requests = new JsonArray();
        for (JsonObject q : b.requests) {
            if (!Backend.str(q, "userId").equals(me) || num(q, "status") != 1) continue;
            int before = houses.size();
            for (JsonObject h : b.houses) {
                long t = (long) num(h, "createTime");
                if (t < from || t > to || Backend.str(h, "userId").equals(me) || num(h, "status") != 1) continue;
                if (HouseApi.fits(q, h)) houses.add(HouseApi.listItem(b, h, me));
            }
            if (houses.size() > before && !o.has("houseRequest")) o.add("houseRequest", HouseApi.listItem(b, q, me));
        }
        for (JsonObject h : b.houses) {
            if (!Backend.str(h, "userId").equals(me) || num(h, "status") != 1) continue;
            int before = requests.size();
            for (JsonObject q : b.requests) {
                long t = (long) num(q, "createTime");
                if (t < from || t > to || Backend.str(q, "userId").equals(me) || num(q, "status") != 1) continue;
                if (HouseApi.fits(q, h)) requests.add(HouseApi.listItem(b, q, me));
            }
            if (requests.size() > before && !o.has("house")) o.add("house", HouseApi.listItem(b, h, me));
        }
        o.add("houses", houses);
        o.add("houseRequests", requests);
        o.addProperty("houseMessage", "为您找到" + houses.size() + "套合适的房源");
        o.addProperty("houseRequestMessage", "为您找到" + requests.size() + "位合适的租客");
        return o;
    }

    /** Whether comments, likes of my posts or favourites of my listings reached me after the given times. */
    private Object hasNewMessages(Req r) {
        String me = Backend.str(r.me(), "id");
        long sent = (long) r.d("lastSentTime", 0), liked = (long) r.d("lastLikeTime", 0), collected = (long) r.d("lastCollectTime", 0);
        for (JsonObject c : b.comments)
            if (Backend.str(c, "toUserId").equals(me) && num(c, "sentTime") > sent) return true;
        for (Map.Entry<String, Long> e : b.likes.entrySet()) {
            String[] k = e.getKey().split("\\|");
            if (e.getValue() > (k[1].equals("DYNAMIC") ? liked : collected) && me.equals(b.ownerOf(k[1], k[2]))) return true;
        }
        return false;
    }

    /** The list kind of a type param: HOUSE or HOUSE_REQUEST (also 1 and 2). */
    private static String kind(String type) {
        return type.equals("2") || type.equals("HOUSE_REQUEST") ? "HOUSE_REQUEST" : "HOUSE";
    }

    private static double num(JsonObject o, String f) {
        return Backend.num(o, f);
    }

    private static Color colorOf(String name) {
        int h = name.hashCode();
        return new Color(120 + (h & 0x7f), 120 + (h >> 8 & 0x7f), 120 + (h >> 16 & 0x7f));
    }

    /** A small PNG: a plain colour, with the text drawn on it when given. */
    static byte[] png(Color bg, String text) {
        BufferedImage img = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(bg);
        g.fillRect(0, 0, 120, 48);
        if (text != null) {
            g.setColor(Color.DARK_GRAY);
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
            g.drawString(text, 26, 34);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
