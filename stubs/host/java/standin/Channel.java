/*
 * Stand-in for the game's channel server (the account, pay, points, invite, Facebook-task and
 * event service that the com.zaldenia.sdk code calls through Retrofit). Not the real service:
 * plain in-memory state, used by ServerStandIn.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Channel server logic; every method runs under the ServerStandIn lock. */
final class Channel {

    /** One account of the channel (email, guest or Facebook). */
    static final class Account {
        String uuid, username, email = "", password, fbId, device, selfCode, bindCode = "";
        int type, score;
        final JsonArray scoreList = new JsonArray();
        final JsonArray friendList = new JsonArray();
        final Map<Integer, Integer> tasks = new HashMap<>();
    }

    /** An order made by pay/create-order. */
    static final class Order {
        String sdkOrderId, uuid, goodsId, gameOrderId, flowOrderId;
        JsonObject params;
        boolean paid;
    }

    /** Paths served (IHttpGame, ICommonHttpUrl, IHttpEvent, FBTools), without the leading slash. */
    static final Set<String> PATHS = new HashSet<>(Arrays.asList("init/init", "user/register", "user/login",
            "user/find-password", "user/reset-password", "user/policy", "event/report", "pay/check-google-play-receipt",
            "user/logout", "user/report-role-info", "user/bind-email", "user/change-password", "commission/bind-code",
            "pay/get-state", "pay/create-order", "commission/shop-info", "commission/score-list", "commission/friend-list",
            "commission/exchange-goods", "commission/get-info", "fb/activity-list", "fb/report-task", "fb/get-award"));
    private static final SecureRandom RANDOM = new SecureRandom();
    private final ServerStandIn host;
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String> loginTokens = new HashMap<>();
    final Set<String> accessTokens = new HashSet<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, JsonObject> goods = new LinkedHashMap<>();
    final Set<String> subscriptions = new HashSet<>();
    final Set<String> offSale = new HashSet<>();
    final Map<String, String> resetCodes = new HashMap<>();
    final List<JsonObject> events = new ArrayList<>();
    final List<JsonObject> roleReports = new ArrayList<>();
    final List<JsonObject> exchanges = new ArrayList<>();
    final JsonArray fbTasks = new JsonArray();
    private int seq = 1000;

    Channel(ServerStandIn host) {
        this.host = host;
        putGoods("1", "Gem x60", 1, 20, 100);
        putGoods("2", "Gold x5000", 0, 0, 50);
        putGoods("3", "Rare mount", 1, 0, 500);
        addTask(1, "1", "Share the game", 30);
        addTask(2, "2", "Like our page", 20);
        addTask(3, "3", "Invite friends", 50);
    }

    void putGoods(String giftId, String title, int showNum, int giftNum, int needScore) {
        JsonObject g = new JsonObject();
        g.addProperty("gift_id", giftId);
        g.addProperty("title", title);
        g.addProperty("show_num", showNum);
        g.addProperty("gift_num", giftNum);
        g.addProperty("need_score", needScore);
        g.addProperty("picture_link", "/page/gift" + giftId + ".png");
        goods.put(giftId, g);
    }

    private void addTask(int id, String type, String title, int award) {
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("app_id", "2001");
        t.addProperty("activity_title", title);
        t.addProperty("activity_content", title + " to earn " + award + " points");
        t.addProperty("type", type);
        t.addProperty("img_url", "/page/task" + id + ".png");
        t.addProperty("share_url", "/page/share?task=" + id);
        t.addProperty("invitedStr", "");
        t.addProperty("fb_link", "/page/fanpage");
        t.addProperty("invite_content", "Come and play with me!");
        t.addProperty("award", award);
        fbTasks.add(t);
    }

    /** Answers one decoded, sign-checked channel request; null for an unknown path. */
    JsonObject handle(String path, JsonObject p) {
        if (!PATHS.contains(path)) {
            return null;
        }
        if (path.equals("init/init")) {
            return init(p);
        }
        if (!accessTokens.contains(s(p, "access_token"))) {
            return err(10001, "access_token invalid, please init again");
        }
        switch (path) {
            case "user/register": return register(p);
            case "user/login": return login(p);
            case "user/find-password": return findPassword(p);
            case "user/reset-password": return resetPassword(p);
            case "user/policy": return policy();
            case "event/report": events.add(p); return ok(null);
            case "pay/check-google-play-receipt": return receipt(p);
            default: break;
        }
        String uuid = loginTokens.get(s(p, "login_token"));
        Account a = uuid == null ? null : accounts.get(uuid);
        if (a == null) {
            JsonObject r = err(10002, "login expired, please log in again");
            if (path.equals("commission/shop-info")) r.add("data", obj("goods_list", new JsonArray()));
            return r;
        }
        switch (path) {
            case "user/logout": loginTokens.remove(s(p, "login_token")); return ok(null);
            case "user/report-role-info": roleReports.add(p); return ok(null);
            case "user/bind-email": return bindEmail(a, p);
            case "user/change-password": return changePassword(a, p);
            case "commission/bind-code": return bindCode(a, s(p, "code"));
            case "pay/get-state": return ok(obj("state", host.payState));
            case "pay/create-order": return createOrder(a, p);
            case "commission/shop-info": return shopInfo();
            case "commission/score-list": return ok(obj("score_list", reversed(a.scoreList)));
            case "commission/friend-list": return ok(obj("friend_list", a.friendList.deepCopy()));
            case "commission/exchange-goods": return exchange(a, p);
            case "commission/get-info": return getInfo(a);
            case "fb/activity-list": return activityList(a);
            case "fb/report-task": return reportTask(a, p);
            case "fb/get-award": return getAward(a, p);
            default: return null;
        }
    }


    private JsonObject init(JsonObject p) {
        if (host.initRefuseCode != 0) {
            return err(host.initRefuseCode, "init refused");
        }
        JsonObject d = ServerStandIn.GSON.toJsonTree(host.initFields).getAsJsonObject();
        String uid = s(p, "uid");
        d.addProperty("uid", uid.isEmpty() ? "D" + token().substring(0, 16) : uid);
        String at = token();
        accessTokens.add(at);
        d.addProperty("access_token", at);
        return ok(d);
    }

    private JsonObject register(JsonObject p) {
        String email = first(p, "email", "username", "account"), pw = first(p, "password");
        String check = checkEmailPassword(email, pw);
        if (check != null) return err(20003, check);
        String confirm = first(p, "password_confirm", "repassword", "re_password");
        if (!confirm.isEmpty() && !confirm.equals(pw)) return err(20003, "passwords do not match");
        if (byEmail(email) != null) return err(20002, "this email is already registered");
        Account a = newAccount(1, email);
        a.email = email;
        a.password = pw;
        return ok(loginBean(a, 1, 1));
    }

    private JsonObject login(JsonObject p) {
        String type = s(p, "login_type");
        if (type.equals("login")) {
            Account a = byEmail(first(p, "username", "email"));
            if (a == null || a.password == null || !a.password.equals(s(p, "password"))) {
                return err(20001, "wrong account or password");
            }
            return ok(loginBean(a, 1, 0));
        } else if (type.equals("tourist")) {
            if (!wayOpen("tourist")) return err(20006, "guest login is closed");
            String device = extra(p, "uid");
            if (device.isEmpty()) device = extra(p, "uuidFactory");
            if (device.isEmpty()) return err(40001, "no device id");
            for (Account a : accounts.values()) {
                if (a.type == 2 && device.equals(a.device)) return ok(loginBean(a, 2, 0));
            }
            Account a = newAccount(2, "Guest" + seq);
            a.device = device;
            return ok(loginBean(a, 2, 1));
        } else if (type.equals("facebook")) {
            if (!wayOpen("facebook")) return err(20006, "facebook login is closed");
            String id = s(p, "facebook_id");
            if (id.isEmpty() || s(p, "facebook_token").isEmpty()) return err(20007, "facebook login failed");
            for (Account a : accounts.values()) {
                if (id.equals(a.fbId)) return ok(loginBean(a, 3, 0));
            }
            Account a = newAccount(3, "fb" + id);
            a.fbId = id;
            return ok(loginBean(a, 3, 1));
        }
        return err(40001, "unknown login_type");
    }

    private JsonObject findPassword(JsonObject p) {
        String email = first(p, "email", "username", "account");
        if (byEmail(email) == null) return err(20009, "this email is not registered");
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        resetCodes.put(email, code);
        System.out.println("mail to " + email + ": password reset code " + code);
        return ok(obj("email", email));
    }

    private JsonObject resetPassword(JsonObject p) {
        String email = first(p, "email", "username", "account"), pw = first(p, "password", "new_password");
        String code = first(p, "code", "verify_code", "verification_code");
        Account a = byEmail(email);
        if (a == null) return err(20009, "this email is not registered");
        if (code.isEmpty() || !code.equals(resetCodes.get(email))) return err(20004, "verification code is wrong");
        String check = checkEmailPassword(email, pw);
        if (check != null) return err(20003, check);
        a.password = pw;
        resetCodes.remove(email);
        return ok(null);
    }

    private JsonObject policy() {
        JsonObject d = obj("title", "User Agreement");
        d.addProperty("content", "By playing you accept the terms of service and the privacy policy.");
        d.addProperty("url", host.url() + "/page/policy");
        return ok(d);
    }

    private JsonObject bindEmail(Account a, JsonObject p) {
        String email = first(p, "email", "username"), pw = first(p, "password");
        if (!a.email.isEmpty()) return err(20005, "an email is already bound to this account");
        String check = checkEmailPassword(email, pw);
        if (check != null) return err(20003, check);
        if (byEmail(email) != null) return err(20002, "this email is already registered");
        a.email = email;
        a.password = pw;
        return ok(obj("email", email));
    }

    private JsonObject changePassword(Account a, JsonObject p) {
        String old = first(p, "old_password", "password"), pw = first(p, "new_password", "newpassword", "new_pwd");
        if (a.password == null) return err(20008, "bind an email first");
        if (!a.password.equals(old)) return err(20001, "wrong password");
        String check = checkEmailPassword(a.email, pw);
        if (check != null) return err(20003, check);
        a.password = pw;
        return ok(null);
    }

    private JsonObject bindCode(Account a, String code) {
        if (!a.bindCode.isEmpty()) return err(30002, "an invite code is already bound");
        Account inviter = null;
        for (Account x : accounts.values()) {
            if (x.selfCode.equalsIgnoreCase(code) && !code.isEmpty()) inviter = x;
        }
        if (inviter == null) return err(30001, "invite code not found");
        if (inviter == a) return err(30003, "you cannot bind your own invite code");
        a.bindCode = inviter.selfCode;
        JsonObject f = obj("friend_id", a.uuid);
        f.addProperty("created_at", now());
        inviter.friendList.add(f);
        addScore(inviter, host.inviteScore, "invite_friend");
        return ok(null);
    }

    private JsonObject createOrder(Account a, JsonObject p) {
        String goodsId = s(p, "goods_id"), state = s(p, "state");
        if (goodsId.isEmpty()) return err(40001, "goods_id missing");
        if (!state.equals("2") && !state.equals("3")) return err(40001, "state must be 2 or 3");
        if (host.orderRefuseCode != 0) return err(host.orderRefuseCode, "order refused");
        Order o = new Order();
        o.sdkOrderId = "SP" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
        o.uuid = a.uuid;
        o.goodsId = goodsId;
        o.gameOrderId = s(p, "game_order_id");
        o.params = p;
        orders.put(o.sdkOrderId, o);
        JsonObject d = obj("sdk_order_id", o.sdkOrderId);
        d.addProperty("key", host.publicKey());
        d.addProperty("third_party_link", state.equals("3") ? host.url() + "/page/pay?sdk_order_id=" + o.sdkOrderId : "");
        JsonObject list = new JsonObject();
        if (!offSale.contains(goodsId)) list.add(goodsId, obj("subscribe", subscriptions.contains(goodsId) ? "1" : "0"));
        d.add("goods_list", list);
        return ok(d);
    }

    /** Accepts a Play receipt for a known order of the same product; echoes flow_order_id then. */
    private JsonObject receipt(JsonObject p) {
        String flow = s(p, "flow_order_id");
        Order o = orders.get(s(p, "sdk_order_id"));
        if (o == null) return err(50001, "order not found");
        if (!o.goodsId.equals(s(p, "product_id"))) return err(50002, "product does not match the order");
        if (flow.isEmpty() || s(p, "token").isEmpty()) return err(50003, "receipt incomplete");
        if (o.paid && !flow.equals(o.flowOrderId)) return err(50004, "order already paid by another receipt");
        if (!o.paid) {
            o.paid = true;
            o.flowOrderId = flow;
            host.markOrderPaid(o.gameOrderId);
        }
        JsonObject d = obj("flow_order_id", flow);
        d.addProperty("sdk_order_id", o.sdkOrderId);
        d.addProperty("game_order_id", o.gameOrderId);
        return ok(d);
    }

    private JsonObject shopInfo() {
        JsonArray list = new JsonArray();
        for (JsonObject g : goods.values()) {
            JsonObject c = g.deepCopy();
            c.addProperty("picture_link", host.url() + g.get("picture_link").getAsString());
            list.add(c);
        }
        return ok(obj("goods_list", list));
    }

    private JsonObject exchange(Account a, JsonObject p) {
        JsonObject g = goods.get(s(p, "gift_id"));
        int num;
        try {
            num = Integer.parseInt(s(p, "num"));
        } catch (NumberFormatException e) {
            num = 0;
        }
        if (g == null || num < 1) return err(70013, "gift not found");
        if (s(p, "role_id").isEmpty() || s(p, "server_id").isEmpty()) return err(40001, "role missing");
        int stock = g.get("gift_num").getAsInt(), need = g.get("need_score").getAsInt() * num;
        if (g.get("show_num").getAsInt() == 1 && stock < num) return err(70012, "this gift is sold out");
        if (a.score < need) return err(70011, "not enough points");
        if (g.get("show_num").getAsInt() == 1) g.addProperty("gift_num", stock - num);
        addScore(a, -need, "exchange " + g.get("title").getAsString());
        JsonObject x = p.deepCopy();
        x.addProperty("uuid", a.uuid);
        exchanges.add(x);
        return ok(obj("remain_score", a.score));
    }

    private JsonObject getInfo(Account a) {
        JsonObject d = obj("state", ServerStandIn.intOf(host.initFields.get("user_level_status")));
        d.addProperty("self_code", a.selfCode);
        d.addProperty("bind_code", a.bindCode);
        d.addProperty("score", a.score);
        d.addProperty("friend", a.friendList.size());
        d.addProperty("notice_url", host.url() + "/page/points-notice");
        d.addProperty("share_link", host.url() + "/page/share?code=" + a.selfCode);
        return ok(d);
    }

    private JsonObject activityList(Account a) {
        JsonArray list = new JsonArray();
        List<String> types = host.taskTypes;
        for (JsonElement e : fbTasks) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            if (types != null && !types.contains(t.get("type").getAsString())) continue;
            int status = status(a, t.get("id").getAsInt());
            for (String k : new String[]{"img_url", "share_url", "fb_link"}) {
                t.addProperty(k, host.url() + t.get(k).getAsString());
            }
            t.addProperty("status", status);
            t.addProperty("finish", status == 2 ? 1 : 0);
            list.add(t);
        }
        return ok(obj("list", list));
    }

    private JsonObject reportTask(Account a, JsonObject p) {
        JsonObject t = task(s(p, "id"));
        if (t == null) return err(80001, "task not found");
        int id = t.get("id").getAsInt();
        if (status(a, id) == 0) a.tasks.put(id, 1);
        return ok(obj("status", status(a, id)));
    }

    private JsonObject getAward(Account a, JsonObject p) {
        JsonObject t = task(s(p, "id"));
        if (t == null) return err(80001, "task not found");
        int id = t.get("id").getAsInt();
        if (status(a, id) == 0) return err(80002, "task not finished");
        if (status(a, id) == 2) return err(80003, "award already claimed");
        a.tasks.put(id, 2);
        addScore(a, t.get("award").getAsInt(), "fb_task_" + id);
        return ok(obj("score", a.score));
    }

    private JsonObject task(String id) {
        for (JsonElement e : fbTasks) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static int status(Account a, int id) {
        Integer s = a.tasks.get(id);
        return s == null ? 0 : s;
    }

    /** Adds (or, when negative, spends) points and writes the history line (status 2 = gain, 1 = spend). */
    void addScore(Account a, int score, String eventName) {
        a.score += score;
        JsonObject line = obj("event_name", eventName);
        line.addProperty("status", score >= 0 ? 2 : 1);
        line.addProperty("score", Math.abs(score));
        line.addProperty("date", now());
        a.scoreList.add(line);
    }

    private Account newAccount(int type, String username) {
        Account a = new Account();
        a.type = type;
        a.uuid = "U" + (++seq);
        a.username = username;
        do {
            a.selfCode = Integer.toString(100000 + RANDOM.nextInt(1600000000), 36).toUpperCase();
        } while (byCode(a.selfCode));
        accounts.put(a.uuid, a);
        return a;
    }

    private JsonObject loginBean(Account a, int accountType, int newUser) {
        String t = token();
        loginTokens.put(t, a.uuid);
        JsonObject d = obj("login_token", t);
        d.addProperty("account_type", accountType);
        d.addProperty("username", a.username);
        d.addProperty("uuid", a.uuid);
        d.addProperty("email", a.email);
        d.addProperty("new_user", newUser);
        return d;
    }

    Account byEmail(String email) {
        for (Account a : accounts.values()) {
            if (!email.isEmpty() && email.equalsIgnoreCase(a.email)) return a;
        }
        return null;
    }

    private boolean byCode(String code) {
        for (Account a : accounts.values()) {
            if (code.equals(a.selfCode)) return true;
        }
        return false;
    }

    private boolean wayOpen(String way) {
        Object w = host.initFields.get("login_way");
        Object v = w instanceof Map ? ((Map<?, ?>) w).get(way) : null;
        return v != null && ServerStandIn.intOf(v) == 1;
    }

    private static String checkEmailPassword(String email, String pw) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "invalid email address";
        if (pw.length() < 6 || pw.length() > 20) return "password must have 6 to 20 characters";
        return null;
    }

    /** A value of the request as the text the client signed; "" when absent. */
    static String s(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String first(JsonObject p, String... keys) {
        for (String k : keys) {
            if (!s(p, k).isEmpty()) return s(p, k);
        }
        return "";
    }

    /** A field of the extra_params JSON string. */
    private static String extra(JsonObject p, String key) {
        try {
            return s(JsonParser.parseString(s(p, "extra_params")).getAsJsonObject(), key);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static JsonArray reversed(JsonArray a) {
        JsonArray r = new JsonArray();
        for (int i = a.size() - 1; i >= 0; i--) r.add(a.get(i).deepCopy());
        return r;
    }

    static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, ServerStandIn.GSON.toJsonTree(value));
        return o;
    }

    static String token() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JsonObject ok(JsonElement data) {
        return reply(200, "success", data);
    }

    /** An error reply; data is an empty object, since some callers cast it without a code check. */
    static JsonObject err(int code, String msg) {
        return reply(code, msg, new JsonObject());
    }

    static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        r.add("data", data);
        return r;
    }
}
