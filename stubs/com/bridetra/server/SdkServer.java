/*
 * Stand-in for the SDK's server (a game's server, not rebuilt): it answers the SDK's POSTs with
 * the JSON its response classes read, and the SMS providers' GETs with what the pay tasks parse,
 * computed from each request and from data.json beside this file. It also serves the images, APKs
 * and pages that data names, under /files/. A billing stand-in: an order is paid only when a test
 * calls markPaid; no request and no data entry pays one, and the SMS providers never confirm.
 */
package com.bridetra.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Start with {@code SdkServer s = SdkServer.start(); System.setProperty("dk.server", s.url());}.
 * POSTs are told apart by the last segment of their path. Order status: 0 made, 1 payment
 * submitted (card recharge or quick pay), 2 failed (card refused), 3 paid (markPaid only),
 * 4 answers a makeOrder whose order id is taken. Property dk.server.log prints each request.
 */
public class SdkServer {

    /** The data file, relative to the project root (the working directory of Maven runs). */
    public static final String DATA_FILE = "stubs/com/bridetra/server/data.json";

    private final HttpServer http;
    private final ExecutorService executor;
    private final JSONObject data;
    /** The data file's text, to tell which /files/ names it uses. */
    private final String dataText;
    private final boolean log = System.getProperty("dk.server.log") != null;

    private final Map<String, JSONObject> orders = new HashMap<>();
    /** deviceId to the bank cards bound on it. */
    private final Map<String, List<JSONObject>> boundCards = new HashMap<>();
    /** deviceId to the identity uploaded from it. */
    private final Map<String, JSONObject> identities = new HashMap<>();
    /** sessionId (from getCardInfo) to the card it describes. */
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private int counter;

    private SdkServer(String dataText) throws IOException, JSONException {
        this.dataText = dataText;
        data = new JSONObject(dataText);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "SdkServer");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Starts a server on a free loopback port, answering from DATA_FILE. */
    public static SdkServer start() {
        try {
            String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
            SdkServer server = new SdkServer(text);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException(DATA_FILE + ": " + e.getMessage(), e);
        }
    }

    /** "http://127.0.0.1:PORT", the value for the dk.server property. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** What a test does in place of the payment provider: the order becomes paid (status 3). */
    public synchronized void markPaid(String orderId) {
        JSONObject order = orders.get(orderId);
        if (order == null) {
            order = obj("orderId", orderId, "status", 0);
            orders.put(orderId, order);
        }
        put(order, "status", 3);
    }

    /**
     * What the server's operator does: sets one value of the data by its dotted path, e.g.
     * ("initFlags.payShow", "sms") or ("billingPoints.0.channel", "mdo"); a number or true/false
     * is stored as one. Orders are not data, so no value marks one paid.
     */
    public synchronized void set(String path, String value) throws JSONException {
        String[] keys = path.split("\\.");
        Object node = data;
        for (int i = 0; i < keys.length - 1; i++) {
            node = node instanceof JSONArray ? ((JSONArray) node).get(Integer.parseInt(keys[i]))
                    : ((JSONObject) node).get(keys[i]);
        }
        ((JSONObject) node).put(keys[keys.length - 1], new JSONTokener(value).nextValue());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String request = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".apk")
                ? "application/vnd.android.package-archive" : "text/html; charset=UTF-8";
        byte[] reply;
        try {
            if (path.startsWith("/files/")) {
                reply = file(name);
            } else {
                Object answer = "GET".equals(ex.getRequestMethod())
                        ? provider(name, query(ex.getRequestURI().getRawQuery()))
                        : answer(name, request, ex.getRemoteAddress().getAddress().getHostAddress());
                type = String.valueOf(answer).startsWith("<") ? "text/xml; charset=UTF-8" : "application/json; charset=UTF-8";
                reply = answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
        if (log) {
            System.out.println("SdkServer " + ex.getRequestMethod() + " " + ex.getRequestURI() + " " + request + " -> "
                    + (reply == null ? "404" : type.contains("image") || type.contains("archive")
                    ? reply.length + " bytes" : new String(reply, StandardCharsets.UTF_8)));
        }
        if (reply == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, reply.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply);
            }
        }
        ex.close();
    }

    // ---- the SDK's requests ----

    /** The reply to one POST, or null for a path the server does not know. */
    private synchronized JSONObject answer(String name, String body, String clientIp) {
        JSONObject req;
        try {
            req = new JSONObject(body);
        } catch (JSONException e) {
            return error(1001, "request is not a JSON object");
        }
        String device = req.optString("deviceId");
        String orderId = req.optString("orderId");
        JSONObject order = orders.get(orderId);
        switch (name) {
            case "makeOrder": // 3
                if (orderId.isEmpty()) {
                    return error(1001, "orderId missing");
                }
                if (order != null) {
                    return reply("orderStatus", 4);
                }
                orders.put(orderId, obj("orderId", orderId, "price", req.optString("price"),
                        "propsId", req.optString("propsId"), "propsName", req.optString("propsName"),
                        "userData", req.optString("userData"), "deviceId", device, "status", 0));
                return reply("orderStatus", 0);
            case "queryOrderById": // 4
                return order == null ? error(1002, "order not found") : orderState(order);
            case "cardRecharge": // 5
                if (order == null) {
                    return error(1002, "order not found");
                }
                if (order.optInt("status") != 3) {
                    put(order, "card", obj("cardId", req.optInt("cardId"), "cardNumber",
                            req.optString("cardNumber"), "channel", req.optInt("channel")));
                    put(order, "status", cardAccepted(req, order) ? 1 : 2);
                }
                return orderState(order);
            case "getGameRecommendV140": // 45
                return reply("adBannerData", recommend(clientIp));
            case "getSplashAdV301": // 301
                return reply("id", data.optJSONObject("logo").optString("id"),
                        "imageUrl", abs(data.optJSONObject("logo").optString("imageUrl")));
            case "getCertificationState": // 154
                return merge(ok(), data.optJSONObject("verify"));
            case "getUserCertificationInfo": // 156
                return certification(identities.get(device));
            case "uploadUserIdentityInformation": // 161
                return uploadIdentity(device, req);
            case "queryAllSMSPayChannel": // 141
                return smsChannels();
            case "queryGbAndMmSupport": // 144
                return merge(ok(), data.optJSONObject("initFlags"));
            case "thirdpaySupportList": // 147
                return thirdPay(identities.containsKey(device));
            case "queryRechargeCardList": // 146
                return cardList(req.optInt("versionCode"));
            case "gameWhiteList": // 299
                return appList(req.optJSONArray("packages"), false);
            case "gameVersionUpdate": // 300
                return appList(req.optJSONArray("packages"), true);
            case "getQuickpayBindinglist": // 135
                return reply("cards", new JSONArray(cardsOf(device)));
            case "getCardInfo": // 134
                return cardInfo(req.optString("cardNo"));
            case "unbindQuickpayCard": // 133
                return unbind(device, req.optString("uid"), req.optString("bindId"));
            case "againGetVerifycode": // 139
                return req.optString("phone").matches("1\\d{10}") ? ok() : error(1001, "invalid phone");
            case "doCreditQuickpay": // 136
            case "doDebitQuickpay": // 137
            case "doBindingQuickpay": // 138
                return quickPay(name, device, req);
            case "queryYibaoPay": // 131
                return order == null ? error(1002, "order not found")
                        : reply("orderId", orderId, "status", String.valueOf(order.optInt("status")));
            default:
                return null;
        }
    }

    private static JSONObject orderState(JSONObject order) {
        return reply("orderId", order.optString("orderId"), "orderStatus", order.optInt("status"),
                "orderPrice", order.optString("price"));
    }

    /**
     * A card recharge is taken when number and password are given, the price is the order's, and
     * the card sells that price: a phone card (cardId 1 cm, 2 cu, 3 ct) through yeepayAmounts, a
     * game card through its priceGroup.
     */
    private boolean cardAccepted(JSONObject req, JSONObject order) {
        String price = req.optString("price");
        if (req.optString("cardNumber").isEmpty() || req.optString("cardPassword").isEmpty()
                || !price.equals(order.optString("price"))) {
            return false;
        }
        int cardId = req.optInt("cardId");
        if (cardId >= 1 && cardId <= 3) {
            String carrier = new String[] {"cm", "cu", "ct"}[cardId - 1];
            for (JSONObject amount : list(data.optJSONObject("thirdPay").optJSONArray("yeepayAmounts"))) {
                if (price.equals(amount.optString("amount"))
                        && ("," + amount.optString("channels") + ",").contains("," + carrier + ",")) {
                    return true;
                }
            }
            return false;
        }
        for (JSONObject card : list(data.optJSONObject("gameCards").optJSONArray("cards"))) {
            String group = "," + card.optString("priceGroup") + ",";
            if (card.optInt("cardId") == cardId && (group.equals(",all,") || group.contains("," + price + ","))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject recommend(String clientIp) {
        JSONArray banners = new JSONArray();
        JSONArray suspension = new JSONArray();
        List<JSONObject> games = list(data.optJSONArray("games"));
        for (int i = 0; i < games.size(); i++) {
            JSONObject g = games.get(i);
            banners.put(obj("id", g.optString("id"), "name", g.optString("name"), "title", g.optString("name"),
                    "imageUrl", abs(g.optString("image")), "icon", abs(g.optString("icon")),
                    "type", g.has("apk") ? 1 : 2, "url", abs(g.optString("apk", g.optString("link"))),
                    "link", g.has("link") ? abs(g.optString("link")) : null,
                    "description", g.optString("description"), "packageName", g.optString("packageName"),
                    "versionName", g.optString("versionName"), "versionCode", g.optInt("versionCode"),
                    "fileSize", g.has("apk") ? apk(g).length + "" : null, "priority", i + 1));
            suspension.put(obj("name", g.optString("name"), "iconUrl", abs(g.optString("icon")),
                    "bigImageUrl", abs(g.optString("image")), "downloadCount", g.optInt("downloadCount")));
        }
        return obj("adType", 1, "suspendText", "", "userIp", clientIp, "status", 1, "type", 1,
                "url", abs(data.optString("recommendUrl")),
                "bannerConfig", obj("initItems", banners, "pauseItems", banners, "showType", data.optInt("showType")),
                "bannerGroup", obj("items", new JSONArray().put(obj("delaySeconds", data.optInt("bannerDelaySeconds")))),
                "suspensionList", suspension,
                "recommendData", obj("recommendUrl", abs(data.optString("recommendUrl"))));
    }

    private static JSONObject certification(JSONObject identity) {
        if (identity == null) {
            return reply("realNameAuth", "0", "title", "实名认证", "comment", "请先完成实名认证");
        }
        String id = identity.optString("idNumber");
        return reply("realNameAuth", "1", "idCard", id.substring(0, 4) + "**********" + id.substring(id.length() - 4),
                "phoneNum", identity.optString("phone"), "realName", identity.optString("realName"),
                "certType", "1", "enterCashier", "1");
    }

    /** Records the identity of an adult; a bad field or an age under 18 is refused. */
    private JSONObject uploadIdentity(String device, JSONObject req) {
        String name = req.optString("realName");
        String id = req.optString("idNumber");
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}")) {
            return error(1201, "invalid name");
        }
        if (!req.optString("phone").matches("1\\d{10}")) {
            return error(1203, "invalid phone");
        }
        LocalDate birth;
        try {
            if (id.matches("\\d{17}[\\dXx]")) {
                birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            } else if (id.matches("\\d{15}")) {
                birth = LocalDate.parse("19" + id.substring(6, 12), DateTimeFormatter.BASIC_ISO_DATE);
            } else {
                return error(1202, "invalid id number");
            }
        } catch (RuntimeException e) {
            return error(1202, "invalid id number");
        }
        if (Period.between(birth, LocalDate.now()).getYears() < 18) {
            return error(1205, "under 18");
        }
        identities.put(device, obj("realName", name, "idNumber", id, "phone", req.optString("phone")));
        return ok();
    }

    /** The billing points of the data's props. */
    private JSONObject smsChannels() {
        List<String> props = new ArrayList<>();
        for (JSONObject p : list(data.optJSONArray("props"))) {
            props.add(p.optString("propsId"));
        }
        JSONArray points = new JSONArray();
        for (JSONObject point : list(data.optJSONArray("billingPoints"))) {
            if (props.contains(point.optString("propsId"))) {
                points.put(point);
            }
        }
        return reply("version", 0, "mdoConfig", 0, "province", data.optString("province"),
                "billingPoints", points);
    }

    private JSONObject thirdPay(boolean verified) {
        JSONObject src = data.optJSONObject("thirdPay");
        JSONArray channels = new JSONArray();
        JSONObject support = src.optJSONObject("channels");
        for (Iterator<String> it = support.keys(); it.hasNext(); ) {
            String channel = it.next();
            channels.put(obj("channelName", channel, "supported", support.optBoolean(channel)));
        }
        JSONObject reply = merge(ok(), src);
        reply.remove("channels");
        return merge(reply, obj("channels", channels, "verified", verified ? "1" : "0",
                "parentUrl", abs(src.optString("parentUrl")), "payToolsUrl", abs(src.optString("payToolsUrl"))));
    }

    /** The game cards, only when the data's list is newer than the client's. */
    private JSONObject cardList(int clientVersion) {
        JSONObject src = data.optJSONObject("gameCards");
        JSONObject reply = reply("versionCode", src.optInt("versionCode"));
        if (src.optInt("versionCode") > clientVersion) {
            JSONArray cards = new JSONArray();
            for (JSONObject c : list(src.optJSONArray("cards"))) {
                cards.put(obj("cardId", c.optInt("cardId"), "cardName", c.optString("cardName"),
                        "supportList", new JSONArray().put(obj("precision", c.optString("precision"),
                                "priceGroup", c.optString("priceGroup")))));
            }
            put(reply, "cardList", cards);
        }
        return reply;
    }

    /**
     * The data's games that are newer than the client's packages (pkgname, version, versionint).
     * The white list (299) echoes the client's version; the update (300) gives the new one.
     */
    private JSONObject appList(JSONArray packages, boolean update) {
        JSONArray apps = new JSONArray();
        for (JSONObject pkg : list(packages)) {
            for (JSONObject g : list(data.optJSONArray("games"))) {
                if (g.has("apk") && g.optString("packageName").equals(pkg.optString("pkgname"))
                        && g.optInt("versionCode") > pkg.optInt("versionint")) {
                    apps.put(obj("packageName", g.optString("packageName"), "appLabel", g.optString("name"),
                            "version", update ? g.optString("versionName") : pkg.optString("version"),
                            "versionName", update ? g.optString("versionName") : pkg.optString("version"),
                            "versionCode", update ? g.optString("versionCode") : pkg.optString("versionint"),
                            "downloadUrl", abs(g.optString("apk")),
                            "updateDesc", update ? g.optString("name") + " " + g.optString("versionName") : null));
                }
            }
        }
        return reply("apps", apps);
    }

    private List<JSONObject> cardsOf(String device) {
        return boundCards.computeIfAbsent(device, d -> new ArrayList<>());
    }

    private JSONObject boundCard(String device, String bindId) {
        for (JSONObject card : cardsOf(device)) {
            if (card.optString("bindId").equals(bindId)) {
                return card;
            }
        }
        return null;
    }

    /**
     * What the data's bank prefixes say of a card number; resultCode "0" for an unknown card.
     * "bindId" gives the card number back: the SDK fills the card form with it and pays with it.
     */
    private JSONObject cardInfo(String cardNo) {
        JSONObject card = describeCard(cardNo);
        if (card == null) {
            return reply("resultCode", "0");
        }
        String session = "S" + (++counter);
        sessions.put(session, card);
        return reply("resultCode", "1", "bindId", cardNo, "sessionId", session,
                "cardType", String.valueOf(card.optInt("cardType")));
    }

    private JSONObject describeCard(String cardNo) {
        if (!cardNo.matches("\\d{13,19}")) {
            return null;
        }
        for (JSONObject bank : list(data.optJSONArray("bankCards"))) {
            if (cardNo.startsWith(bank.optString("prefix"))) {
                String last = cardNo.substring(cardNo.length() - 4);
                int type = bank.optInt("cardType");
                return obj("bindId", "B" + Integer.toHexString(cardNo.hashCode()),
                        "cardId", cardNo.substring(0, 4) + "********" + last, "bankName", bank.optString("bankName"),
                        "lastNum", last, "payType", type == 1 ? "debit" : "credit", "cardType", type);
            }
        }
        return null;
    }

    /** Removes the bound card whose bindId is uid (or whose cardId is bindId). */
    private JSONObject unbind(String device, String uid, String bindId) {
        for (Iterator<JSONObject> it = cardsOf(device).iterator(); it.hasNext(); ) {
            JSONObject card = it.next();
            if (card.optString("bindId").equals(uid) || card.optString("cardId").equals(bindId)) {
                it.remove();
                return reply("bindId", card.optString("bindId"));
            }
        }
        return error(1003, "card not bound");
    }

    /**
     * Credit (136), debit (137) and bound-card (138) quick pay. Without a verify code the server
     * sends one to the phone and answers "data" (the verify session); with one, the payment is
     * submitted (status "1", "3" once markPaid) and a new card is bound to the device.
     */
    private JSONObject quickPay(String name, String device, JSONObject req) {
        String orderId = req.optString("orderId");
        if (orderId.isEmpty()) {
            return error(1001, "orderId missing");
        }
        JSONObject card;
        if (name.equals("doBindingQuickpay")) {
            card = boundCard(device, req.optString("bindId"));
            if (card == null) {
                return error(1003, "card not bound");
            }
        } else {
            card = sessions.get(req.optString("sessionId"));
            if (card == null) {
                card = describeCard(req.optString("cardNo"));
            }
            if (card == null) {
                return error(1001, "invalid card");
            }
        }
        JSONObject order = orders.get(orderId);
        if (order == null) {
            order = obj("orderId", orderId, "price", req.optString("price"), "deviceId", device, "status", 0);
            orders.put(orderId, order);
        }
        if (req.optString("verifyCode").isEmpty()) {
            return reply("orderId", orderId, "data", "V" + (++counter));
        }
        if (order.optInt("status") != 3) {
            put(order, "status", 1);
        }
        put(order, "card", card.optString("bindId"));
        if (boundCard(device, card.optString("bindId")) == null) {
            cardsOf(device).add(card);
        }
        return reply("orderId", orderId, "status", String.valueOf(order.optInt("status")));
    }

    // ---- the SMS providers' GETs ----

    /**
     * The SMS order of a provider, for the query's price (and operator, if given) and orderId:
     * the number and text of the SMS from the billing point of that channel. Paths (last
     * segment): fkhdOrder, fkhdCheck, fwydOrder, handOrder, hfb2Order, zmOrder, ztydOrder,
     * rdoOrder, rdoMapOrder, rdoOrderInfo, rdoPay. The check and the pay never confirm.
     */
    private String provider(String name, Map<String, String> q) {
        String channel = name.replaceAll("(Map)?(Order|Check|Pay|Info)+$", "").toLowerCase();
        String orderId = q.getOrDefault("orderId", "");
        JSONObject point = null;
        for (JSONObject p : list(data.optJSONArray("billingPoints"))) {
            if (p.optString("channel").equals(channel) && p.optString("price").equals(q.get("price"))
                    && (!q.containsKey("operator") || p.optString("operator").equals(q.get("operator")))) {
                point = p;
            }
        }
        String dest = point == null ? "" : point.optString("dest");
        String sms = point == null ? "" : point.optString("code") + orderId;
        boolean found = point != null && !orderId.isEmpty();
        switch (name) {
            case "fkhdOrder":
                return obj("", found ? 0 : 1, "num", dest, "sms", sms, "tradeid", "T" + orderId).toString();
            case "fkhdCheck":
                return obj("", 1, "msg", "payment not confirmed").toString();
            case "fwydOrder":
                // the order number is the SMS's last 20 characters less the last 4
                String padded = String.format("%16s", orderId).replace(' ', '0');
                return "<response><errorCode>" + (found ? 0 : 1) + "</errorCode><snum>" + dest + "</snum><sms>"
                        + (found ? point.optString("code") + padded + "0000" : "") + "</sms></response>";
            case "handOrder":
                return obj("resultCode", found ? 0 : 1, "accessNo", dest, "sms", sms).toString();
            case "hfb2Order":
                return found ? obj("called", dest, "mo", sms).toString() : "{}";
            case "zmOrder":
                return obj("ret", found ? 0 : 1, "sendto", dest, "inscode", sms).toString();
            case "ztydOrder":
                return obj("Result", found ? 1 : 0, "TD", dest, "ZL", sms).toString();
            case "rdoOrder":
                return obj("resultCode", found ? 1 : 0, "orderNo", "R" + orderId,
                        "orderSecret", Integer.toHexString(sms.hashCode())).toString();
            case "rdoMapOrder":
                return "<response><OrderId>" + (found ? "R" + orderId : "") + "</OrderId></response>";
            case "rdoOrderInfo":
                return obj("resultCode", found ? 1 : 0, "resultMsg", dest, "orderNo", "R" + orderId).toString();
            case "rdoPay":
                return obj("resultCode", "0", "resultMsg", "payment not confirmed").toString();
            default:
                return null;
        }
    }

    // ---- files ----

    /** A generated file for a name the data uses: a solid PNG, a tiny APK, or a small page. */
    private byte[] file(String name) throws IOException {
        if (!dataText.contains("/files/" + name + "\"")) {
            return null;
        }
        if (name.endsWith(".png")) {
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(new Color(name.hashCode() & 0xffffff));
            g.fillRect(0, 0, 96, 96);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        }
        if (name.endsWith(".apk")) {
            JSONObject game = obj("packageName", name.replace(".apk", ""), "versionName", "1");
            for (JSONObject g : list(data.optJSONArray("games"))) {
                if (("/files/" + name).equals(g.optString("apk"))) {
                    game = g;
                }
            }
            return apk(game);
        }
        StringBuilder page = new StringBuilder("<html><body><h1>" + name + "</h1><ul>");
        for (JSONObject g : list(data.optJSONArray("games"))) {
            page.append("<li>").append(g.optString("name")).append("</li>");
        }
        return page.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] apk(JSONObject game) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("placeholder " + game.optString("packageName") + " " + game.optString("versionName"))
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- helpers ----

    /** A data path ("/files/x.png") as a URL of this server. */
    private String abs(String path) {
        return path.startsWith("/") ? url() + path : path;
    }

    private static JSONObject ok() {
        return obj("errorCode", 0, "errorMessage", "ok");
    }

    /** A success reply with these name/value pairs. */
    private static JSONObject reply(Object... pairs) {
        return merge(ok(), obj(pairs));
    }

    private static JSONObject error(int code, String message) {
        return obj("errorCode", code, "errorMessage", message);
    }

    /** An object of name/value pairs; a null value leaves its name out. */
    private static JSONObject obj(Object... pairs) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            put(o, (String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    /** o with every field of src added. */
    private static JSONObject merge(JSONObject o, JSONObject src) {
        for (Iterator<String> it = src.keys(); it.hasNext(); ) {
            String k = it.next();
            put(o, k, src.opt(k));
        }
        return o;
    }

    private static void put(JSONObject o, String name, Object value) {
        try {
            o.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static List<JSONObject> list(JSONArray array) {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }
}
