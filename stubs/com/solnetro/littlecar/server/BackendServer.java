// Stand-in for the app's backend, which cannot be had: a small in-memory HTTP server answering every NetApi call,
// the H5 pages, object uploads and the car-model API (reached through the JVM's HTTP proxy), seeded from seed.json.
package com.solnetro.littlecar.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/** The replacement backend: {@link #start(int)} for tests, {@link #main(String[])} for runs. */
public class BackendServer implements HttpHandler {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int PAGE_SIZE = 10;
    private static final String[] STATUS = {"待报价", "", "已报价", "已下单", "已取消", "已失效"};
    private static final String SCRIPT = "<pre id=\"out\"></pre><script>function a(o){var r=window.android.nativeMethod("
            + "JSON.stringify(o));if(r)H5Method(r);}function H5Method(j){document.getElementById('out').textContent=j;}</script>";

    private final HttpServer mServer;
    private final JsonObject mSeed;
    private final long mStart = System.currentTimeMillis();
    private final Random mRandom = new SecureRandom();
    private final Map<String, Broker> mBrokers = new HashMap<>();
    private final Map<String, String> mSessions = new HashMap<>();
    private final Map<String, String[]> mSms = new HashMap<>();
    private final Map<String, String> mLastCode = new HashMap<>();
    private final Map<Integer, String> mTickets = new HashMap<>();
    private final Map<String, Integer> mLoginErrors = new HashMap<>();
    private final Map<String, byte[]> mFiles = new HashMap<>();
    private int mNextId = 1001;

    /** A broker and everything the app changes about him. */
    private static class Broker {
        String id, phone, nickName, headImage = "", introduction = "", payPwd, ownerName = "", bankName = "",
                accountNumber = "", openId, wxNickName = "";
        final List<Line> ledger = new ArrayList<>(), credits = new ArrayList<>(), points = new ArrayList<>();
        final List<String[]> feedbacks = new ArrayList<>();
    }

    /** A ledger line: money in cents (term 1 enquiry income, 2 order income, 3 withdrawal, 4 payment) or credit/points. */
    private static class Line {
        final String remark, type;
        final int term;
        final long amount, time;
        final boolean add;

        Line(String remark, String type, int term, long amount, boolean add, long time) {
            this.remark = remark;
            this.type = type;
            this.term = term;
            this.amount = amount;
            this.add = add;
            this.time = time;
        }
    }

    private BackendServer(int port) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("seed.json");
        mSeed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (String k : new String[]{"orders", "messages", "notices"}) {
            for (JsonElement e : mSeed.getAsJsonArray(k)) {
                e.getAsJsonObject().addProperty("createTime", ago(e.getAsJsonObject()));
                e.getAsJsonObject().remove("ago");
            }
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("BackendServer listening on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    /** Starts a server on the port (0 = any free one). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The last SMS code sent to the phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return mLastCode.get(phone);
    }

    /** The wallet balance ("0.00" form) of the broker with this phone, or null before his first login. */
    public synchronized String balance(String phone) {
        Broker b = mBrokers.get(phone);
        return b == null ? null : money(balance(b));
    }

    /** The feedbacks {description, images} the broker with this phone has sent. */
    public synchronized List<String[]> feedbacks(String phone) {
        Broker b = mBrokers.get(phone);
        return b == null ? new ArrayList<String[]>() : new ArrayList<>(b.feedbacks);
    }

    /** How many objects have been uploaded. */
    public synchronized int uploads() {
        return mFiles.size();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = "http://" + ex.getRequestHeaders().getFirst("Host");
            byte[] body = read(ex.getRequestBody());
            if (path.startsWith("/oss/")) {
                oss(ex, path.substring(5), body, host);
                return;
            }
            if (path.startsWith("/img/")) {
                img(ex, path.substring(5));
                return;
            }
            Map<String, String> p = new HashMap<>();
            parse(p, ex.getRequestURI().getRawQuery(), false);
            if ("POST".equals(ex.getRequestMethod())) {
                parse(p, new String(body, StandardCharsets.UTF_8), true);
            }
            synchronized (this) {
                if (path.startsWith("/h5/") && path.endsWith(".html")) {
                    html(ex, path.substring(4, path.length() - 5), p, host);
                } else if (path.startsWith("/api/open/car-type/")) {
                    json(ex, car(path.substring(19), p, host));
                } else if (path.startsWith("/api/")) {
                    json(ex, api(ex, path, p, host));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object api(HttpExchange ex, String path, Map<String, String> p, String host) {
        switch (path) {
            case "/api/sms/send": {
                String phone = get(p, "phone");
                if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
                String id = UUID.randomUUID().toString().replace("-", "");
                String code = String.format("%06d", mRandom.nextInt(1000000));
                mSms.put(id, new String[]{phone, code});
                mLastCode.put(phone, code);
                // Here the code is only printed to standard output and kept in memory, where a
                // test can read it through lastSmsCode; no SMS is sent. A real SMS send would
                // deliver the code to the phone as a text message.
                System.out.println("SMS to " + phone + ": " + code);
                return ok("验证码已发送", map("value", id));
            }
            case "/api/login":
                if (!checkSms(get(p, "phone"), p)) return fail("验证码错误");
                return login(ex, get(p, "phone"));
            case "/api/login/errCount": {
                Integer n = mLoginErrors.get(get(p, "name"));
                return map("code", "200", "message", "ok", "data", n == null ? 0 : n);
            }
            case "/api/login/pwd": {
                // Brokers sign in by SMS only and have no login password, so every attempt fails and is counted.
                String name = get(p, "name");
                Integer n = mLoginErrors.get(name);
                n = n == null ? 0 : n;
                if (n >= 3 && get(p, "session").isEmpty()) return fail("请先完成安全验证");
                mLoginErrors.put(name, n + 1);
                return fail("账号或密码错误");
            }
            case "/api/logout":
                mSessions.remove(token(p, ex));
                ex.getResponseHeaders().add("Set-Cookie", "sid=; Path=/; Max-Age=0");
                return ok("退出成功", map());
            case "/api/version": {
                JsonObject v = mSeed.getAsJsonObject("version").deepCopy();
                v.addProperty("downloadUrl", abs(host, v.get("downloadUrl").getAsString()));
                return ok("ok", v);
            }
            default:
        }
        String phone = mSessions.get(token(p, ex));
        Broker b = phone == null ? null : mBrokers.get(phone);
        if (b == null) {
            // MsgFragment acts on 6003 only inside success; elsewhere success:false keeps the screens from binding.
            boolean msg = path.equals("/api/msg/list") || path.equals("/api/msg/broadcast");
            return envelope(msg, 6003, "登录已失效，请重新登录", msg ? map("itemList", new ArrayList<>()) : map());
        }
        long now = System.currentTimeMillis();
        switch (path) {
            case "/api/user/info":
                return ok("ok", map("nickName", b.nickName, "headImage", b.headImage, "introduction", b.introduction,
                        "points", String.valueOf(sum(b.points, 0)), "credits", sum(b.credits, 0)));
            case "/api/user/alter":
                if (p.containsKey("ownerName") || p.containsKey("accountNumber") || p.containsKey("bankName")) {
                    return card(b, get(p, "ownerName"), get(p, "accountNumber"), get(p, "bankName"));
                }
                if (p.containsKey("nickName")) b.nickName = p.get("nickName");
                if (p.containsKey("introduction")) b.introduction = p.get("introduction");
                if (p.containsKey("headImage")) b.headImage = p.get("headImage");
                return ok("修改成功", map());
            case "/api/home/banner":
                return ok("ok", map("itemList", seedList("banners", host, "imgUrl", "linkUrl")));
            case "/api/home/service":
                if ("INDEX_SERVICES".equals(p.get("key"))) {
                    return ok("ok", map("itemList", seedList("services", host, "img", "url")));
                }
                if ("APP_SWITCH_CONFIG".equals(p.get("key"))) {
                    return ok("ok", map("itemList", new JsonObject[]{mSeed.getAsJsonObject("config")}));
                }
                return fail("未知的配置项");
            case "/api/home/todayStat": {
                long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
                int enquiries = 0, quotes = 0, orders = 0;
                for (JsonElement e : mSeed.getAsJsonArray("orders")) {
                    JsonObject o = e.getAsJsonObject();
                    if (o.get("createTime").getAsLong() < today) continue;
                    int s = o.get("status").getAsInt();
                    enquiries++;
                    quotes += s == 2 || s == 3 ? 1 : 0;
                    orders += s == 3 ? 1 : 0;
                }
                long income = 0;
                for (Line l : b.ledger) income += l.add && l.time >= today ? l.amount : 0;
                return ok("ok", map("enquiryNum", String.valueOf(enquiries), "quoteNum", quotes, "orderNum", orders,
                        "income", money(income)));
            }
            case "/api/enquiry/list": {
                String status = get(p, "status");
                List<JsonObject> all = new ArrayList<>();
                for (JsonElement e : mSeed.getAsJsonArray("orders")) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    if (!status.isEmpty() && !"-2".equals(status) && !status.equals(o.get("status").getAsString())) continue;
                    o.addProperty("logoUrl", abs(host, o.get("logoUrl").getAsString()));
                    o.addProperty("detailUrl", host + "/h5/enquiryDetail.html?id=" + o.get("id").getAsString());
                    all.add(o);
                }
                return ok("ok", map("allUrl", host + "/h5/allInquiry.html", "orders", page(all, p)));
            }
            case "/api/msg/list":
            case "/api/msg/broadcast": {
                List<Object> all = new ArrayList<>();
                JsonArray src = mSeed.getAsJsonArray(path.endsWith("list") ? "messages" : "notices");
                for (int i = 0; i < src.size(); i++) {
                    JsonObject o = src.get(i).getAsJsonObject();
                    all.add(map("title", o.get("title").getAsString(), "content", o.get("content").getAsString(),
                            "createTime", o.get("createTime").getAsLong(), "logoUlr", abs(host, o.get("logo").getAsString()),
                            "extraData", host + "/h5/message.html?id=" + i));
                }
                return ok("ok", map("itemList", page(all, p)));
            }
            case "/api/account/list": {
                String term = get(p, "selectTerm");
                List<Object> details = new ArrayList<>();
                for (int i = b.ledger.size() - 1; i >= 0; i--) {
                    Line l = b.ledger.get(i);
                    if (term.isEmpty() || term.equals("0") || term.equals(String.valueOf(l.term))) {
                        details.add(map("remark", l.remark, "createTime", String.valueOf(l.time), "type", l.type,
                                "amount", money(l.amount)));
                    }
                }
                long balance = balance(b);
                return ok("ok", map("balance", money(balance), "enquiryIncome", money(sum(b.ledger, 1)),
                        "orderIncome", money(sum(b.ledger, 2)), "hasBankCard", !b.accountNumber.isEmpty(),
                        "ownerName", b.ownerName, "bankName", b.bankName, "accountNumber", b.accountNumber,
                        "bankLogo", bankLogo(b.bankName, host), "wxNickName", b.wxNickName, "withdrawAble", balance > 0,
                        "reason", balance > 0 ? "" : "暂无可提现的余额", "details", details));
            }
            case "/api/bank/list":
                return ok("ok", map("bankList", seedList("banks", host, "logo")));
            case "/api/account/isPayPwd":
                return b.payPwd != null ? ok("已设置交易密码", map("value", true)) : ok("请先设置交易密码", map("value", false));
            case "/api/account/tradePwdVerify": {
                if (!b.phone.equals(get(p, "phoneNum"))) return fail("请输入当前登录手机号");
                if (!checkSms(b.phone, p)) return fail("验证码错误");
                int ticket = 100000 + mRandom.nextInt(900000);
                mTickets.put(ticket, b.phone);
                return ok("验证成功", map("value", ticket));
            }
            case "/api/account/setTradePwd": {
                String pwd = get(p, "payPassword").toLowerCase();
                if (!b.phone.equals(mTickets.get(number(get(p, "token"))))) return fail("验证已失效，请重新获取验证码");
                if (!pwd.matches("[0-9a-f]{32}")) return fail("交易密码格式错误");
                mTickets.remove(number(get(p, "token")));
                b.payPwd = pwd;
                return ok("交易密码设置成功", map());
            }
            case "/api/account/withdraw": {
                String err = checkPwd(b, get(p, "secret"));
                if (err != null) return fail(err);
                long amount = cents(get(p, "amount"));
                boolean wx = "WECHAT".equals(p.get("way"));
                if (amount <= 0) return fail("请输入正确的提现金额");
                if (amount > balance(b)) return fail("余额不足");
                if (wx ? b.openId == null : b.accountNumber.isEmpty()) return fail(wx ? "未绑定微信" : "未绑定银行卡");
                b.ledger.add(new Line(wx ? "提现到微信" : "提现到" + b.bankName, "提现", 3, amount, false, now));
                return ok("提现成功", map());
            }
            case "/api/order/pay":
                return pay(b, get(p, "orderId"), get(p, "payType"), get(p, "payPassword"), now);
            case "/api/wx/bindInfo":
                return ok("ok", map("openId", b.openId, "nickName", b.wxNickName));
            case "/api/wx/bind":
                // Any non-empty code is accepted here, and the openId is made up as "wx_" plus the
                // broker id. A real WeChat login code has to be exchanged with WeChat's OAuth
                // service, which returns the user's actual openid and nickname. Because of this,
                // binding works without a WeChat account or network access. Repeated binds keep
                // the first openId, and unbinding clears it.
                if (get(p, "code").isEmpty()) return fail("微信授权失败");
                if (b.openId != null) return ok("已绑定微信", map("value", false));
                b.openId = "wx_" + b.id;
                b.wxNickName = "微信用户" + b.phone.substring(7);
                return ok("绑定成功", map("value", true));
            case "/api/wx/unbind":
                if (b.openId == null) return ok("未绑定微信", map("value", false));
                b.openId = null;
                b.wxNickName = "";
                return ok("解绑成功", map("value", true));
            case "/api/credit/water":
                return ok("ok", map("credits", sum(b.credits, 0), "details", lines(b.credits)));
            case "/api/points/water":
                return ok("ok", map("points", String.valueOf(sum(b.points, 0)), "details", lines(b.points)));
            case "/api/advice":
                if (get(p, "description").trim().isEmpty()) return fail("请输入反馈内容");
                b.feedbacks.add(new String[]{p.get("description"), get(p, "images")});
                System.out.println("Feedback from " + b.phone + ": " + p.get("description") + " " + get(p, "images"));
                return ok("提交成功", map("value", true));
            default:
                return fail("接口不存在");
        }
    }

    /** Signs the phone in (creating its broker the first time) and opens a session. */
    private Object login(HttpExchange ex, String phone) {
        Broker b = mBrokers.get(phone);
        boolean first = b == null;
        if (first) {
            b = new Broker();
            b.id = String.valueOf(mNextId++);
            b.phone = phone;
            b.nickName = "车大咖" + phone.substring(7);
            for (JsonElement e : mSeed.getAsJsonArray("account")) {
                JsonObject o = e.getAsJsonObject();
                b.ledger.add(new Line(o.get("remark").getAsString(), o.get("type").getAsString(), o.get("term").getAsInt(),
                        cents(o.get("amount").getAsString()), "收入".equals(o.get("type").getAsString()), ago(o)));
            }
            seedLines("credits", b.credits);
            seedLines("points", b.points);
            mBrokers.put(phone, b);
        }
        mLoginErrors.remove(phone);
        String token = UUID.randomUUID().toString().replace("-", "");
        mSessions.put(token, phone);
        ex.getResponseHeaders().add("Set-Cookie", "sid=" + token + "; Path=/");
        return ok("登录成功", map("token", token, "user", map("id", b.id, "phone", phone), "fistLogin", first,
                "broker", map("id", b.id, "pushId", "push" + b.id, "phone", phone, "nickName", b.nickName)));
    }

    private Object card(Broker b, String owner, String number, String bank) {
        if (owner.isEmpty() && number.isEmpty() && bank.isEmpty()) {
            if (b.accountNumber.isEmpty()) return fail("未绑定银行卡");
            b.ownerName = b.accountNumber = b.bankName = "";
            return ok("解绑成功", map());
        }
        if (owner.isEmpty() || number.isEmpty() || bank.isEmpty()) return fail("请填写完整的银行卡信息");
        if (!b.accountNumber.isEmpty()) return fail("已绑定银行卡，请先解绑");
        b.ownerName = owner;
        b.accountNumber = number;
        b.bankName = bank;
        return ok("绑定成功", map());
    }

    private Object pay(Broker b, String orderId, String type, String pwd, long now) {
        JsonObject o = order(orderId);
        if (o == null) return fail("订单不存在");
        if (!o.has("price")) return fail("订单暂不能支付");
        if (o.has("paid")) return fail("订单已支付");
        long amount = cents(o.get("price").getAsString());
        String nonce = UUID.randomUUID().toString().replace("-", "");
        switch (type) {
            case "daopay": {
                String err = checkPwd(b, pwd);
                if (err != null) return fail(err);
                if (amount > balance(b)) return fail("余额不足");
                b.ledger.add(new Line("订单支付" + orderId, "支付", 4, amount, false, now));
                o.addProperty("paid", true);
                o.addProperty("status", 3);
                return ok("支付成功", map("content", ""));
            }
            case "newWxpay":
                // These WeChat Pay app parameters are built entirely here. The prepayid joins
                // "wx", the order id and the current milliseconds, and the sign is just the nonce
                // in upper case. Real WeChat Pay issues the prepayid from its own order API and
                // requires a sign computed over these fields with the merchant key. The order is
                // not marked paid on this path; only "daopay" changes the order and the ledger.
                return ok("ok", map("content", GSON.toJson(map("appid", "wx_littlecar", "partnerid", "littlecar",
                        "prepayid", "wx" + orderId + now, "package", "Sign=WXPay", "noncestr", nonce,
                        "timestamp", String.valueOf(now / 1000), "sign", nonce.toUpperCase()))));
            case "newAlipay":
                // The Alipay order string is assembled here, and its sign is the bare nonce. Real
                // Alipay app payment requires the parameters to be signed with the merchant's RSA
                // key. The total comes from money(amount), so a seed price of "12.5" appears as
                // "12.50". Neither this branch nor the WeChat one records a payment.
                return ok("ok", map("content", "app_id=littlecar&method=alipay.trade.app.pay&biz_content={\"out_trade_no\":\""
                        + orderId + "\",\"total_amount\":\"" + money(amount) + "\"}&sign=" + nonce));
            default:
                return fail("不支持的支付方式");
        }
    }

    /** Car-model API: brands, series of a brand, models of a series. */
    private Object car(String name, Map<String, String> p, String host) {
        List<Object> data = new ArrayList<>();
        for (JsonElement g : mSeed.getAsJsonArray("brands")) {
            List<Object> lists = new ArrayList<>();
            for (JsonElement be : g.getAsJsonObject().getAsJsonArray("lists")) {
                JsonObject brand = be.getAsJsonObject();
                lists.add(map("id", brand.get("id").getAsString(), "name", brand.get("name").getAsString(),
                        "imgUrl", abs(host, brand.get("logo").getAsString())));
                for (JsonElement f : brand.getAsJsonArray("series")) {
                    List<Object> series = new ArrayList<>();
                    for (JsonElement se : f.getAsJsonObject().getAsJsonArray("lists")) {
                        JsonObject s = se.getAsJsonObject();
                        series.add(map("id", s.get("id").getAsString(), "serialName", s.get("name").getAsString(),
                                "imgUrl", abs(host, s.get("logo").getAsString())));
                        if (name.equals("get-car-category-price.htm") && s.get("id").getAsString().equals(p.get("serialId"))) {
                            return ok("ok", models(s));
                        }
                    }
                    if (name.equals("get-grouped-serial-list.htm") && brand.get("id").getAsString().equals(p.get("brandId"))) {
                        data.add(map("factoryName", f.getAsJsonObject().get("factory").getAsString(), "lists", series));
                    }
                }
            }
            if (name.equals("get-grouped-brand.htm")) data.add(map("letter", g.getAsJsonObject().get("letter").getAsString(), "lists", lists));
        }
        return name.equals("get-car-category-price.htm") ? ok("ok", map("saleCategory", new ArrayList<>(),
                "noSaleCategory", new ArrayList<>())) : ok("ok", data);
    }

    private static Map<String, Object> models(JsonObject serial) {
        List<Object> sale = new ArrayList<>(), noSale = new ArrayList<>();
        for (JsonElement ye : serial.getAsJsonArray("years")) {
            JsonObject y = ye.getAsJsonObject();
            List<Object> types = new ArrayList<>();
            for (JsonElement t : y.getAsJsonArray("types")) {
                types.add(map("cartypeId", t.getAsJsonArray().get(0).getAsString(), "name", t.getAsJsonArray().get(1).getAsString()));
            }
            String year = y.get("year").getAsString();
            (y.get("sale").getAsBoolean() ? sale : noSale).add(map("name", year + "款", "year", year, "cartypes", types));
        }
        return map("saleCategory", sale, "noSaleCategory", noSale);
    }

    /** The H5 pages: the enquiry tab, enquiry lists and details (with the pay button), messages and seed texts. */
    private void html(HttpExchange ex, String name, Map<String, String> p, String host) throws IOException {
        StringBuilder body = new StringBuilder();
        String title;
        JsonObject o = order(p.get("id"));
        if (name.equals("inquiry")) {
            title = "询价";
            String[][] buttons = {{"app_isLogin", "登录状态"}, {"app_login", "登录"}, {"app_carType", "选择车型"},
                    {"app_carNo", "车牌号"}, {"app_plate", "车牌键盘"}, {"app_vinNo", "VIN码"}, {"app_photo", "上传照片"}};
            for (String[] bt : buttons) {
                body.append("<p><button onclick='a(").append(GSON.toJson(map("type", bt[0], "count", "app_photo".equals(bt[0]) ? "3" : "1")))
                        .append(")'>").append(bt[1]).append("</button></p>");
            }
            body.append("<p><a href=\"allInquiry.html\">全部询价</a></p>");
        } else if (name.equals("allInquiry") || name.equals("orderList")) {
            title = name.equals("orderList") ? "我的订单" : "全部询价";
            for (JsonElement e : mSeed.getAsJsonArray("orders")) {
                JsonObject r = e.getAsJsonObject();
                if (name.equals("orderList") && r.get("status").getAsInt() != 3) continue;
                body.append("<p><a href=\"enquiryDetail.html?id=").append(r.get("id").getAsString()).append("\">")
                        .append(r.get("carNo").getAsString()).append(' ').append(r.get("type").getAsString()).append(' ')
                        .append(STATUS[r.get("status").getAsInt()]).append("</a></p>");
            }
        } else if (name.equals("enquiryDetail") && o != null) {
            title = "询价详情";
            body.append("<p>").append(o.get("carNo").getAsString()).append(' ').append(o.get("brand").getAsString()).append(' ')
                    .append(o.get("series").getAsString()).append("</p><p>").append(o.get("type").getAsString()).append(' ')
                    .append(STATUS[o.get("status").getAsInt()]).append(o.has("paid") ? " 已支付" : "").append("</p>");
            if (o.has("price") && !o.has("paid")) {
                String price = o.get("price").getAsString();
                body.append("<p><button onclick='a(").append(GSON.toJson(map("type", "app_pay", "orderId", o.get("id").getAsString(),
                        "money", price, "url", host + "/h5/paySuccess.html"))).append(")'>支付 ").append(price).append(" 元</button></p>");
            }
        } else if (name.equals("message") && number(get(p, "id")) >= 0 && number(get(p, "id")) < mSeed.getAsJsonArray("messages").size()) {
            JsonObject m = mSeed.getAsJsonArray("messages").get(number(get(p, "id"))).getAsJsonObject();
            title = m.get("title").getAsString();
            body.append("<p>").append(m.get("content").getAsString()).append("</p>");
        } else if (mSeed.getAsJsonObject("pages").has(name)) {
            JsonArray t = mSeed.getAsJsonObject("pages").getAsJsonArray(name);
            title = t.get(0).getAsString();
            body.append("<p>").append(t.get(1).getAsString()).append("</p>");
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + SCRIPT + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Object storage: POST stores the body under the name and answers its URL, GET serves it. */
    private synchronized void oss(HttpExchange ex, String name, byte[] body, String host) throws IOException {
        if ("POST".equals(ex.getRequestMethod())) {
            mFiles.put(name, body);
            json(ex, ok("上传成功", map("url", host + "/oss/" + name)));
        } else if (mFiles.containsKey(name)) {
            String n = name.toLowerCase();
            send(ex, 200, n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                    : "application/octet-stream", mFiles.get(name));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Placeholder art for the seed's image URLs: one solid square, its colour taken from the name. */
    private static void img(HttpExchange ex, String name) throws IOException {
        // No stored image is served here. Every /img/ path gets a freshly drawn 96x96 PNG in one
        // colour. Masking the name's hash with 0x9f9f9f and then setting 0x404040 keeps each
        // channel between 0x40 and 0xdf, so no square is pure black or white. The same name always
        // gives the same colour.
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(name.hashCode() & 0x9f9f9f | 0x404040));
        g.fillRect(0, 0, 96, 96);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private boolean checkSms(String phone, Map<String, String> p) {
        String[] s = mSms.get(get(p, "requestId"));
        if (s == null || !s[0].equals(phone) || !s[1].equals(get(p, "code"))) return false;
        mSms.remove(get(p, "requestId"));
        return true;
    }

    private static String checkPwd(Broker b, String secret) {
        return b.payPwd == null ? "请先设置交易密码" : b.payPwd.equals(secret.toLowerCase()) ? null : "交易密码错误";
    }

    /** The caller's token: the userToken parameter when sent, else the session cookie. */
    private static String token(Map<String, String> p, HttpExchange ex) {
        if (!get(p, "userToken").isEmpty()) return p.get("userToken");
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        for (String c : cookies == null ? new ArrayList<String>() : cookies) {
            for (String part : c.split(";")) {
                if (part.trim().startsWith("sid=")) return part.trim().substring(4);
            }
        }
        return "";
    }

    private JsonObject order(String id) {
        for (JsonElement e : mSeed.getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private String bankLogo(String bankName, String host) {
        for (JsonElement e : mSeed.getAsJsonArray("banks")) {
            JsonObject bank = e.getAsJsonObject();
            if (!bankName.isEmpty() && bankName.startsWith(bank.get("name").getAsString())) return abs(host, bank.get("logo").getAsString());
        }
        return "";
    }

    /** Copies of a seed array with the named URL fields made absolute. */
    private List<JsonObject> seedList(String key, String host, String... urls) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : mSeed.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            for (String u : urls) o.addProperty(u, abs(host, o.get(u).getAsString()));
            list.add(o);
        }
        return list;
    }

    private void seedLines(String key, List<Line> into) {
        for (JsonElement e : mSeed.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            into.add(new Line(o.get("remark").getAsString(), null, 0, o.get("change").getAsLong(), o.get("add").getAsBoolean(), ago(o)));
        }
    }

    private static List<Object> lines(List<Line> list) {
        List<Object> out = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) {
            Line l = list.get(i);
            out.add(map("remark", l.remark, "createTime", String.valueOf(l.time), "add", l.add, "changeCredit", l.amount));
        }
        return out;
    }

    /** Signed total of the lines (term 0), or the total of one ledger term. */
    private static long sum(List<Line> lines, int term) {
        long s = 0;
        for (Line l : lines) {
            if (term == 0) s += l.add ? l.amount : -l.amount;
            else if (l.term == term) s += l.amount;
        }
        return s;
    }

    private static long balance(Broker b) {
        return sum(b.ledger, 0);
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int from = Math.max(number(get(p, "page")), 1) * PAGE_SIZE - PAGE_SIZE;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + PAGE_SIZE, all.size())));
    }

    private long ago(JsonObject o) {
        return mStart - o.get("ago").getAsLong() * 60000;
    }

    private static String abs(String host, String url) {
        return url.startsWith("/") ? host + url : url;
    }

    private static long cents(String s) {
        try {
            return new BigDecimal(s).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String money(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String get(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> envelope(boolean success, int errorCode, String message, Object data) {
        return map("success", success, "errorCode", errorCode, "message", message, "data", data);
    }

    private static Map<String, Object> ok(String message, Object data) {
        return envelope(true, 0, message, data);
    }

    private static Map<String, Object> fail(String message) {
        return envelope(false, 1, message, map());
    }

    /** Adds key=value pairs; query values arrive unencoded (see backend-api.md 0.1), so '%' decodes only when valid. */
    private static void parse(Map<String, String> into, String raw, boolean form) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq), form), eq < 0 ? "" : decode(pair.substring(eq + 1), form));
        }
    }

    private static String decode(String s, boolean form) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '%' && i + 2 < b.length && Character.digit(b[i + 1], 16) >= 0 && Character.digit(b[i + 2], 16) >= 0) {
                out.write(Character.digit(b[i + 1], 16) * 16 + Character.digit(b[i + 2], 16));
                i += 2;
            } else {
                out.write(form && b[i] == '+' ? ' ' : b[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, Object answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
