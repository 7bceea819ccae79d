// Stand-in for the app's server, which can't be had: a small working replacement that does the real
// work for every path the app's Api classes POST to (accounts, habits and their sign days, diaries,
// reports, VIP and deposit orders that stay unpaid), with its data in memory.
// Run: java stubs/server/HabitServer.java [port]   (default 8080, bound to 127.0.0.1)
// Tests: HabitServer.start(0) and the public static data below (e.g. smsCodes, or setting a user VIP).
// Plain Java 11 language level (the tests compile it with the app's settings).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class HabitServer {

    public static final String TOKEN_EXPIRED = "用户登录Token过期";
    public static final String ADD_LIMIT = "达成一个目标后，解锁数量限制";
    public static final String PLAN_FAILED = "根据您设定的打卡计划，已无法完成，目标失败";

    public static class User {
        public int userId, exp, todayTotalAdd;
        public String userName = "", head = "", phoneNumber = "", weChatCode, qqOpenId;
        public boolean vip;
        public long vipDeadTime, lastSync, createTime, todayTotalAddTime;
    }

    public static class Habit {
        public int habitId, userId, state, rechargeId, depositTotal = 5, backImage, aimSignDay, scopeSignDay;
        public String habitName, habitIcon = "", refundChannel = "", cardBackValue = "";
        public long startTime, endTime, refundTime, limitStartTime, limitEndTime, lastSetLimitTime, cardBackType;
        public boolean rechargeSucceed, refund;
        /** Signed days, local dates of the server's clock. */
        public final TreeSet<LocalDate> signs = new TreeSet<>();

        public LocalDate startDay() {
            return day(startTime);
        }
    }

    public static class Diary {
        public int diaryId, habitId, userId;
        public long time;
        public String diaryContent = "", diaryImage = "";
    }

    /** A record of exp another user took from userId (nothing in this server makes one). */
    public static class ExpNote {
        public int id, userId, type, notes, habitId, stealUserId;
        public long time, stealTime;
        public String stealUserName = "", stealUserHead = "";
    }

    public static class Plan {
        public double price, saleBeforePrice;
        public String unit;

        public Plan(double price, double saleBeforePrice, String unit) {
            this.price = price;
            this.saleBeforePrice = saleBeforePrice;
            this.unit = unit;
        }
    }

    public static class Sale {
        public boolean activate;
        public long startTime, endTime;
        public String saleText = "";
    }

    public static class Soup {
        public String title, subTitle;
        public int pv;

        public Soup(String title, String subTitle) {
            this.title = title;
            this.subTitle = subTitle;
        }
    }

    // ---- the data (tests read and change it; take the lock HabitServer.class when the server runs) ----
    public static final Map<Integer, User> users = new LinkedHashMap<>();
    /** token -> userId */
    public static final Map<String, Integer> tokens = new HashMap<>();
    /** phoneNumber -> the last code made for it */
    public static final Map<String, String> smsCodes = new HashMap<>();
    public static final Map<Integer, Habit> habits = new LinkedHashMap<>();
    public static final Map<Integer, Diary> diaries = new LinkedHashMap<>();
    public static final List<ExpNote> expNotes = new ArrayList<>();
    /** userId -> feedback texts */
    public static final Map<Integer, List<String>> feedback = new HashMap<>();
    /** Order strings handed out by alipay / wxPrePay / paysapi; none is ever paid. */
    public static final List<String> orders = new ArrayList<>();
    public static final List<Plan> vipPrices = new ArrayList<>();
    public static final List<Soup> soups = new ArrayList<>();
    /** {featureText, featureText2} */
    public static final List<String[]> newFeatures = new ArrayList<>();
    public static Sale vipSale;
    public static int versionCode = 1;
    public static String versionName = "1.0", versionText = "", downloadUrl = "";
    public static boolean aliRedOpen;
    public static String wechatAppId = "YOUR_WECHAT_APP_ID";
    public static Clock clock = Clock.systemDefaultZone();
    /** This server's own address, ends with "/" (set by start). */
    public static String base = "http://127.0.0.1:8080/";

    static final String[] ICONS = {"早起", "跑步", "读书", "喝水", "冥想", "背单词", "早睡", "健身"};
    static final int[] COLORS = {0xF5A623, 0x26A69A, 0x42A5F5, 0x29B6F6, 0x7E57C2, 0xEF5350, 0x5C6BC0, 0x66BB6A};
    static final String[] LEVELS = {"初心", "入门", "坚持", "精进", "自律", "达人"};
    static final Random RND = new Random();
    static int seq = 1;

    interface Handler {
        Object handle(Map<String, String> p, User u) throws Exception;
    }

    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg, null, false, false);
        }
    }

    static final Map<String, Handler> OPEN = new HashMap<>(), AUTH = new HashMap<>();

    static {
        reset();
        // ---- accounts ----
        OPEN.put("getSmsCode", (p, u) -> smsCode(p));
        OPEN.put("loginByPhoneNumber", (p, u) -> {
            String phone = checkCode(p);
            User user = find(x -> phone.equals(x.phoneNumber));
            if (user == null) {
                user = newUser("用户" + phone.substring(7), "");
                user.phoneNumber = phone;
            }
            return login(user);
        });
        OPEN.put("loginByWeChat", (p, u) -> {
            String code = need(p, "code", "微信授权失败");
            User user = find(x -> code.equals(x.weChatCode));
            if (user == null) {
                user = newUser("微信用户", "");
                user.weChatCode = code;
            }
            return login(user);
        });
        OPEN.put("loginByQQ", (p, u) -> {
            String openId = need(p, "openId", "QQ授权失败");
            User user = find(x -> openId.equals(x.qqOpenId));
            if (user == null) {
                user = newUser(str(p, "nickName"), str(p, "head"));
                user.qqOpenId = openId;
            }
            return login(user);
        });
        OPEN.put("getUpdate", (p, u) -> obj("versionCode", versionCode, "versionName", versionName,
                "versionText", versionText, "downloadUrl", downloadUrl));
        AUTH.put("user", (p, u) -> userJson(u, p.get("token")));
        AUTH.put("loginOut", (p, u) -> {
            tokens.remove(p.get("token"));
            return null;
        });
        AUTH.put("logoutAccountUser", (p, u) -> {
            users.remove(u.userId);
            tokens.values().removeIf(id -> id == u.userId);
            habits.values().removeIf(h -> h.userId == u.userId);
            diaries.values().removeIf(d -> d.userId == u.userId);
            expNotes.removeIf(n -> n.userId == u.userId);
            return null;
        });
        AUTH.put("getSmsCodeByBind", (p, u) -> smsCode(p));
        AUTH.put("bindPhoneNumber", (p, u) -> {
            String phone = checkCode(p);
            User other = find(x -> phone.equals(x.phoneNumber));
            failIf(other != null && other != u, "该手机号已绑定其他账号");
            u.phoneNumber = phone;
            return obj("phoneNumber", phone);
        });
        AUTH.put("getAppConfig", (p, u) -> obj("aliRedOpen", aliRedOpen));
        AUTH.put("sync", (p, u) -> {
            failIf(!u.vip, "数据同步为VIP功能，开通VIP后可用");
            u.lastSync = now();
            return null;
        });
        AUTH.put("sendFeedback", (p, u) -> {
            String text = need(p, "content", "反馈内容不能为空");
            feedback.computeIfAbsent(u.userId, k -> new ArrayList<>()).add(text);
            return null;
        });
        AUTH.put("exchangeCoupons", (p, u) -> {
            need(p, "code", "请输入兑换码");
            throw new Fail("兑换码无效");
        });
        // ---- habits ----
        AUTH.put("3HabitList", (p, u) -> habitList(u, 0, 0));
        AUTH.put("EndHabitList", (p, u) -> habitList(u, 1, 1));
        AUTH.put("LostHabitList", (p, u) -> habitList(u, 2, 3));
        AUTH.put("detail", (p, u) -> habitJson(own(u, p)));
        AUTH.put("add", (p, u) -> {
            String name = need(p, "habitName", "目标名不能为空");
            int aim = num(p, "aimSignDay", 21), scope = num(p, "scopeSignDay", Math.max(aim, 30));
            failIf(aim <= 0, "目标天数需大于0");
            failIf(scope < aim, "范围天数不能小于目标天数");
            failIf(!u.vip && count(u, 1) == 0 && count(u, 0) >= 3, ADD_LIMIT);
            Habit h = new Habit();
            h.habitId = seq++;
            h.userId = u.userId;
            h.habitName = name;
            h.habitIcon = str(p, "habitIcon");
            h.aimSignDay = aim;
            h.scopeSignDay = scope;
            h.startTime = now();
            habits.put(h.habitId, h);
            return habitJson(h);
        });
        AUTH.put("sign", (p, u) -> {
            Habit h = own(u, p);
            failIf(h.state != 0, "当前状态无法打卡");
            failIf(h.signs.contains(today()), "今天已经打过卡了");
            if (h.limitStartTime != 0 || h.limitEndTime != 0) {
                LocalTime s = time(h.limitStartTime), e = time(h.limitEndTime), t = LocalTime.now(clock);
                failIf(s.isAfter(e) ? t.isBefore(s) && t.isAfter(e) : t.isBefore(s) || t.isAfter(e),
                        "不在打卡时间段内（" + s + " - " + e + "）");
            }
            return sign(u, h, today());
        });
        AUTH.put("signYesterday", (p, u) -> {
            Habit h = own(u, p);
            failIf(!u.vip, "补签昨日为VIP功能，开通VIP后可用");
            failIf(h.state != 0, "当前状态无法打卡");
            LocalDate y = today().minusDays(1);
            failIf(!h.startDay().isBefore(today()), "新目标不支持补签昨日");
            failIf(h.signs.contains(y), "昨日已打卡，不需要补签");
            return sign(u, h, y);
        });
        AUTH.put("cancelSign", (p, u) -> {
            Habit h = own(u, p);
            failIf(h.state != 0, "当前状态无法取消打卡");
            failIf(!h.signs.remove(today()), "今天还没有打卡");
            diaries.values().removeIf(d -> d.habitId == h.habitId && day(d.time).equals(today()));
            addExp(u, -1);
            return habitJson(h);
        });
        AUTH.put("abandon", (p, u) -> {
            Habit h = own(u, p);
            failIf(h.state != 0, "当前状态无法放弃");
            h.state = 2;
            h.endTime = now();
            return null;
        });
        AUTH.put("updateHabitName", (p, u) -> {
            Habit h = own(u, p);
            h.habitName = need(p, "habitName", "目标名不能为空");
            if (!str(p, "habitIcon").isEmpty()) {
                h.habitIcon = str(p, "habitIcon");
            }
            return habitJson(h);
        });
        AUTH.put("setHabitLimitTime", (p, u) -> {
            Habit h = own(u, p);
            h.limitStartTime = lnum(p, "limitStartTime", 0);
            h.limitEndTime = lnum(p, "limitEndTime", 0);
            h.lastSetLimitTime = now();
            return habitJson(h);
        });
        AUTH.put("setHabitBackImage", (p, u) -> {
            Habit h = own(u, p);
            h.backImage = num(p, "backImage", 0);
            return habitJson(h);
        });
        AUTH.put("getHabitIconList", (p, u) -> {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ICONS.length; i++) {
                list.add(obj("iconUrl", base + "icon/" + (i + 1) + ".png", "iconDescribe", ICONS[i]));
            }
            return obj("list", list);
        });
        // ---- diaries ----
        AUTH.put("getTodaySignDiary", (p, u) -> {
            Diary d = todayDiary(own(u, p));
            return d == null ? null : diaryJson(d);
        });
        AUTH.put("saveSignDiary", (p, u) -> {
            Habit h = own(u, p);
            failIf(str(p, "diaryContent").trim().isEmpty() && str(p, "diaryImage").isEmpty(),
                    "日记内容不能为空");
            Diary d = todayDiary(h);
            if (d == null) {
                d = new Diary();
                d.diaryId = seq++;
                d.habitId = h.habitId;
                d.userId = u.userId;
                diaries.put(d.diaryId, d);
            }
            d.time = now();
            d.diaryContent = str(p, "diaryContent");
            d.diaryImage = str(p, "diaryImage");
            return diaryJson(d);
        });
        AUTH.put("getAllSignDiary", (p, u) -> {
            boolean runningOnly = "0".equals(p.get("isState"));
            List<Object> list = new ArrayList<>();
            for (Diary d : diaries.values()) {
                Habit h = habits.get(d.habitId);
                if (d.userId == u.userId && (!runningOnly || h.state == 0)) {
                    list.add(0, diaryJson(d));
                }
            }
            return obj("list", list);
        });
        AUTH.put("deleteSignDiary", (p, u) -> {
            Diary d = diaries.get(num(p, "diaryId", 0));
            failIf(d == null || d.userId != u.userId, "日记不存在");
            diaries.remove(d.diaryId);
            return null;
        });
        // ---- report, exp, soups, features ----
        AUTH.put("getHabitReport", (p, u) -> report(u, str(p, "expName"), !"false".equals(p.get("isExpOpen"))));
        AUTH.put("getStealExpList", (p, u) -> {
            List<Object> list = new ArrayList<>();
            for (ExpNote n : expNotes) {
                if (n.userId == u.userId) {
                    list.add(0, obj("id", n.id, "userId", n.userId, "type", n.type, "time", n.time, "notes", n.notes,
                            "habitId", n.habitId, "stealUserId", n.stealUserId, "stealUserName", n.stealUserName,
                            "stealUserHead", n.stealUserHead, "stealTime", n.stealTime));
                }
            }
            return obj("list", list);
        });
        AUTH.put("getSoupList", (p, u) -> {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < soups.size(); i++) {
                Soup s = soups.get(i);
                list.add(obj("soupId", i + 1, "userId", 0, "userName", "习惯养成", "head", "", "createTime", 0,
                        "type", 1, "image", base + "icon/" + (i % ICONS.length + 1) + ".png",
                        "url", base + "soup/" + (i + 1),
                        "title", s.title, "subTitle", s.subTitle, "pv", s.pv, "sortId", i, "isShow", true));
            }
            return obj("list", list);
        });
        AUTH.put("getNewFeature", (p, u) -> {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < newFeatures.size(); i++) {
                list.add(obj("id", i + 1, "featureText", newFeatures.get(i)[0], "featureText2", newFeatures.get(i)[1],
                        "likeNum", 0));
            }
            return obj("list", list);
        });
        // ---- VIP and deposit: orders only, nothing becomes paid ----
        AUTH.put("getVipPrice", (p, u) -> obj("list", vipPrices.stream()
                .map(v -> obj("price", v.price, "unit", v.unit, "saleBeforePrice", v.saleBeforePrice))
                .collect(Collectors.toList())));
        AUTH.put("getVipSale", (p, u) -> vipSale == null ? null : obj("activate", vipSale.activate,
                "startTime", vipSale.startTime, "endTime", vipSale.endTime, "saleText", vipSale.saleText));
        AUTH.put("alipay", (p, u) -> obj("orderInfo", order(u, p)));
        AUTH.put("wxPrePay", (p, u) -> {
            // The prepay id is built here from an MD5 of the order string, whereas a real one is
            // issued by WeChat Pay's order API, so the WeChat client cannot take a payment with
            // it.
            String prepay = "wx" + md5(order(u, p)).substring(0, 24);
            String nonce = UUID.randomUUID().toString().replace("-", "");
            return obj("appId", wechatAppId, "mch_id", "1000000000", "prepayid", prepay, "packageValue", "Sign=WXPay",
                    "nonce_str", nonce, "sign", md5("appid=" + wechatAppId + "&noncestr=" + nonce
                            + "&package=Sign=WXPay&partnerid=1000000000&prepayid=" + prepay));
        });
        AUTH.put("getPaysapiUrl", (p, u) -> payUrl(u, "type=" + num(p, "type", 0) + "&monNum=" + num(p, "monNum", 0)));
        AUTH.put("getPaysapiDepositUrl", (p, u) -> payUrl(u, "habitId=" + own(u, p).habitId));
    }

    /** Empties the data and puts back the server's fixed lists and settings. */
    public static synchronized void reset() {
        users.clear();
        tokens.clear();
        smsCodes.clear();
        habits.clear();
        diaries.clear();
        expNotes.clear();
        feedback.clear();
        orders.clear();
        vipPrices.clear();
        vipPrices.add(new Plan(12.0, 12.0, "月"));
        vipPrices.add(new Plan(98.0, 144.0, "年"));
        soups.clear();
        soups.add(new Soup("每天进步一点点", "坚持打卡，小习惯也会改变生活"));
        soups.add(new Soup("二十一天的秘密", "一个新习惯，从重复开始"));
        soups.add(new Soup("失败了也没关系", "重新设定一个目标，再出发"));
        newFeatures.clear();
        newFeatures.add(new String[]{"养成报告", "用图表看你的打卡记录"});
        newFeatures.add(new String[]{"打卡日记", "每次打卡都可以写下今天的感想"});
        vipSale = null;
        versionCode = 1;
        versionName = "1.0";
        versionText = "";
        downloadUrl = "";
        aliRedOpen = false;
        clock = Clock.systemDefaultZone();
    }

    // ---- rules ----

    static void failIf(boolean bad, String msg) {
        if (bad) {
            throw new Fail(msg);
        }
    }

    static Object smsCode(Map<String, String> p) {
        String phone = str(p, "phoneNumber");
        failIf(!phone.matches("\\d{11}"), "手机号格式错误");
        String code = String.format("%04d", RND.nextInt(10000));
        smsCodes.put(phone, code);
        System.out.println("[sms] " + phone + " 验证码 " + code);
        return null;
    }

    static String checkCode(Map<String, String> p) {
        String phone = str(p, "phoneNumber"), code = str(p, "code");
        failIf(code.isEmpty() || !code.equals(smsCodes.get(phone)), "验证码错误");
        smsCodes.remove(phone);
        return phone;
    }

    static User find(Predicate<User> test) {
        return users.values().stream().filter(test).findFirst().orElse(null);
    }

    static User newUser(String name, String head) {
        User u = new User();
        u.userId = seq++;
        u.userName = name;
        u.head = head;
        u.createTime = now();
        users.put(u.userId, u);
        return u;
    }

    static Object login(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.userId);
        return userJson(u, token);
    }

    static Habit own(User u, Map<String, String> p) {
        Habit h = habits.get(num(p, "habitId", 0));
        failIf(h == null || h.userId != u.userId, "目标不存在");
        return h;
    }

    static long count(User u, int state) {
        return habits.values().stream().filter(h -> h.userId == u.userId && h.state == state).count();
    }

    /** Whether aimSignDay can still be reached by signing every unsigned day from `from` to the scope's last day. */
    static boolean canFinish(Habit h, LocalDate from) {
        LocalDate last = h.startDay().plusDays(h.scopeSignDay - 1);
        int n = h.signs.size();
        for (LocalDate d = from; !d.isAfter(last); d = d.plusDays(1)) {
            n += h.signs.contains(d) ? 0 : 1;
        }
        return n >= h.aimSignDay;
    }

    static Object sign(User u, Habit h, LocalDate day) {
        if (!canFinish(h, day)) {
            h.state = 3;
            h.endTime = now();
            throw new Fail(PLAN_FAILED);
        }
        h.signs.add(day);
        addExp(u, 1);
        if (h.signs.size() >= h.aimSignDay) {
            h.state = 1;
            h.endTime = now();
        }
        return habitJson(h);
    }

    static void addExp(User u, int add) {
        u.todayTotalAdd = Math.max(0, todayAdd(u) + add);
        u.todayTotalAddTime = now();
        u.exp = Math.max(0, u.exp + add);
    }

    static int todayAdd(User u) {
        return day(u.todayTotalAddTime).equals(today()) ? u.todayTotalAdd : 0;
    }

    static Diary todayDiary(Habit h) {
        return diaries.values().stream().filter(d -> d.habitId == h.habitId && day(d.time).equals(today()))
                .findFirst().orElse(null);
    }

    static String order(User u, Map<String, String> p) {
        int type = num(p, "payType", 0);
        double amount;
        if (type == 1) {
            Habit h = own(u, p);
            failIf(h.state != 0 || h.rechargeSucceed, "该目标无需缴纳契约金");
            amount = h.depositTotal;
        } else if (type >= 2 && type <= 5) {
            failIf(type >= 4 && !(vipSale != null && vipSale.activate && vipSale.startTime < now()
                    && now() < vipSale.endTime), "优惠活动已结束");
            amount = type == 4 ? 6.98 : type == 5 ? 48.0 : vipPrices.get(type - 2).price;
        } else {
            throw new Fail("支付类型错误");
        }
        String order = "out_trade_no=" + now() + seq++ + "&userId=" + u.userId + "&payType=" + type + "&habitId="
                + num(p, "habitId", 0) + "&rechargeFrom=" + num(p, "rechargeFrom", 0) + "&total_amount="
                + String.format("%.2f", amount) + "&paid=false";
        orders.add(order);
        return order;
    }

    static Object payUrl(User u, String param) {
        orders.add("userId=" + u.userId + "&" + param + "&paid=false");
        return obj("url", base + "pay", "param", param + "&userId=" + u.userId);
    }

    // ---- JSON of the data ----

    static Map<String, Object> userJson(User u, String token) {
        return obj("userId", u.userId, "userName", u.userName, "head", u.head, "token", token, "isVip", u.vip,
                "vipDeadTime", u.vipDeadTime, "phoneNumber", u.phoneNumber, "lastSync", u.lastSync,
                "createTime", u.createTime, "exp", u.exp, "todayTotalAdd", todayAdd(u),
                "todayTotalAddTime", u.todayTotalAddTime, "level", u.exp / 10 + 1,
                "levelName", LEVELS[level(u) - 1]);
    }

    /** Level 1 from 0 exp, one more each 10 exp; the names stop at the last one. */
    static int level(User u) {
        return Math.min(u.exp / 10 + 1, LEVELS.length);
    }

    static Map<String, Object> habitJson(Habit h) {
        List<Object> signList = new ArrayList<>();
        for (LocalDate d : h.signs) {
            signList.add(d.atStartOfDay(clock.getZone()).toInstant().toEpochMilli());
        }
        return obj("habitId", h.habitId, "habitName", h.habitName, "startTime", h.startTime, "endTime", h.endTime,
                "state", h.state, "rechargeId", h.rechargeId, "rechargeSucceed", h.rechargeSucceed, "refund", h.refund,
                "refundTime", h.refundTime, "refundChannel", h.refundChannel, "depositTotal", h.depositTotal,
                "todaySignAdd", h.signs.contains(today()) ? 1 : 0, "limitStartTime", h.limitStartTime,
                "limitEndTime", h.limitEndTime, "lastSetLimitTime", h.lastSetLimitTime, "backImage", h.backImage,
                "habitIcon", h.habitIcon, "aimSignDay", h.aimSignDay, "scopeSignDay", h.scopeSignDay,
                "cardBackType", h.cardBackType, "cardBackValue", h.cardBackValue, "signList", signList);
    }

    static Object habitList(User u, int s1, int s2) {
        return obj("list", habits.values().stream()
                .filter(h -> h.userId == u.userId && (h.state == s1 || h.state == s2))
                .map(HabitServer::habitJson).collect(Collectors.toList()));
    }

    static Map<String, Object> diaryJson(Diary d) {
        return obj("diaryId", d.diaryId, "habitId", d.habitId, "time", d.time, "userId", d.userId,
                "diaryContent", d.diaryContent, "diaryImage", d.diaryImage, "delete", false);
    }

    /** The report cards (modelType 1..7 with every field the app's parser reads), from the user's habits. */
    static Object report(User u, String expName, boolean expOpen) {
        List<Habit> mine = new ArrayList<>();
        int total = 0, todayN = 0;
        int[] states = new int[4];
        for (Habit h : habits.values()) {
            if (h.userId == u.userId) {
                mine.add(h);
                total += h.signs.size();
                todayN += h.signs.contains(today()) ? 1 : 0;
                states[h.state]++;
            }
        }
        int ended = states[1] + states[2] + states[3];
        List<Object> cards = new ArrayList<>();
        cards.add(imageText(base + "soup/1", "", "", "你已累计打卡 " + total + " 天，今天打卡 "
                + todayN + " 次，正在进行 " + states[0] + " 个目标，已完成 " + states[1] + " 个目标。", "", 0));
        if (expOpen) {
            cards.add(imageText("jump:exp", expName + " " + u.exp, "今日 +" + todayAdd(u) + " · " + LEVELS[level(u) - 1],
                    "", "#7E57C2", 1));
            cards.add(imageText("jump:snow", expName + "记录", "查看被偷走的" + expName, "", "", 1));
        }
        if (!u.vip) {
            cards.add(imageText("jump:vip", "开通VIP", "解锁目标数量、昨日补签与数据同步", "", "#F5A623", 1));
        }
        cards.add(obj("modelType", 2, "jumpUrl", "", "leftTitle", "累计打卡", "leftContent", total + "天",
                "leftDataExplain", "所有目标的打卡天数", "leftDataRate", "", "leftBackColor", "#26A69A",
                "rightTitle", "完成率", "rightContent", (ended == 0 ? 0 : states[1] * 100 / ended) + "%",
                "rightDataExplain", "已完成 / 已结束的目标", "rightDataRate", states[1] + "/" + ended,
                "rightBackColor", "#42A5F5"));
        int weekN = 0;
        for (Habit h : mine) {
            weekN += h.signs.subSet(today().minusDays(6), true, today(), true).size();
        }
        cards.add(chart(3, "近7天打卡", "每天打卡的目标数", week(mine), "近7天共打卡 " + weekN + " 次"));
        List<Object> bars = new ArrayList<>(), radar = new ArrayList<>();
        Habit best = null;
        for (Habit h : mine) {
            bars.add(point(h.habitName, h.signs.size()));
            radar.add(point(h.habitName, progress(h)));
            best = best == null || h.signs.size() > best.signs.size() ? h : best;
        }
        cards.add(chart(4, "各目标打卡天数", "每个目标累计打卡的天数", bars,
                best == null ? "还没有目标" : "打卡最多：" + best.habitName));
        cards.add(chart(5, "目标状态", "全部 " + mine.size() + " 个目标", List.of(point("进行中", states[0]),
                point("已完成", states[1]), point("已放弃", states[2]), point("已失败", states[3])),
                "已完成 " + states[1] + " 个"));
        cards.add(chart(6, "目标完成度", "各目标的打卡进度（%）", radar,
                "共 " + mine.size() + " 个目标"));
        for (Habit h : mine) {
            if (h.state == 0) {
                cards.add(obj("modelType", 7, "jumpUrl", "", "title", h.habitName,
                        "subTitle", "已打卡 " + h.signs.size() + "/" + h.aimSignDay + " 天，范围 "
                                + h.scopeSignDay + " 天",
                        "layoutId", 0, "chartList", week(List.of(h)), "percent", progress(h), "habit", habitJson(h)));
            }
        }
        return obj("list", cards);
    }

    /** Signs per day of the given habits over the last 7 days. */
    static List<Object> week(List<Habit> list) {
        List<Object> week = new ArrayList<>();
        for (LocalDate d = today().minusDays(6); !d.isAfter(today()); d = d.plusDays(1)) {
            int n = 0;
            for (Habit h : list) {
                n += h.signs.contains(d) ? 1 : 0;
            }
            week.add(point(d.getMonthValue() + "/" + d.getDayOfMonth(), n));
        }
        return week;
    }

    static Map<String, Object> imageText(String jumpUrl, String title, String subTitle, String content,
                                         String backColor, int layoutId) {
        return obj("modelType", 1, "jumpUrl", jumpUrl, "title", title, "subTitle", subTitle, "content", content,
                "imageUrl", "", "backColor", backColor, "layoutId", layoutId);
    }

    static float progress(Habit h) {
        return h.aimSignDay == 0 ? 0 : Math.min(100f, h.signs.size() * 100f / h.aimSignDay);
    }

    static Map<String, Object> point(String label, float value) {
        return obj("label", label, "value", value);
    }

    static Map<String, Object> chart(int type, String title, String subTitle, List<Object> list, String summary) {
        return obj("modelType", type, "jumpUrl", "", "title", title, "subTitle", subTitle, "chartList", list,
                "summary", summary, "layoutId", 0);
    }

    // ---- helpers ----

    static long now() {
        return clock.millis();
    }

    static LocalDate today() {
        return LocalDate.now(clock);
    }

    static LocalDate day(long ms) {
        return Instant.ofEpochMilli(ms).atZone(clock.getZone()).toLocalDate();
    }

    static LocalTime time(long ms) {
        return Instant.ofEpochMilli(ms).atZone(clock.getZone()).toLocalTime().withNano(0);
    }

    static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    static String need(Map<String, String> p, String k, String msg) {
        failIf(str(p, k).trim().isEmpty(), msg);
        return str(p, k).trim();
    }

    static int num(Map<String, String> p, String k, int def) {
        return (int) lnum(p, k, def);
    }

    static long lnum(Map<String, String> p, String k, long def) {
        try {
            return str(p, k).trim().isEmpty() ? def : Long.parseLong(str(p, k).trim());
        } catch (NumberFormatException e) {
            throw new Fail("参数错误：" + k);
        }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static void json(StringBuilder b, Object v) {
        if (v == null || v instanceof Number || v instanceof Boolean) {
            b.append(v);
        } else if (v instanceof Map || v instanceof Collection) {
            boolean map = v instanceof Map;
            b.append(map ? '{' : '[');
            int i = 0;
            for (Object o : map ? ((Map<?, ?>) v).entrySet() : (Collection<?>) v) {
                b.append(i++ > 0 ? "," : "");
                if (map) {
                    json(b, String.valueOf(((Map.Entry<?, ?>) o).getKey()));
                    b.append(':');
                    o = ((Map.Entry<?, ?>) o).getValue();
                }
                json(b, o);
            }
            b.append(map ? '}' : ']');
        } else {
            b.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    b.append('\\').append(c);
                } else if (c < 0x20) {
                    b.append(String.format("\\u%04x", (int) c));
                } else {
                    b.append(c);
                }
            }
            b.append('"');
        }
    }

    static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            b.append(String.format("%02X", x));
        }
        return b.toString();
    }

    /** A 48x48 PNG of one solid colour. */
    static byte[] png(int rgb) throws IOException {
        int w = 48, row = 1 + w * 3;
        byte[] raw = new byte[w * row];
        for (int i = 0; i < raw.length; i++) {
            int x = i % row;
            raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2><p>" + text + "</p></body></html>";
    }

    // ---- HTTP ----

    static Map<String, String> params(HttpExchange x) throws IOException {
        Map<String, String> p = new HashMap<>();
        String q = x.getRequestURI().getRawQuery();
        String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String s : ((q == null ? "" : q) + "&" + body).split("&")) {
            int i = s.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(s.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(s.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    /** The envelope for one api call, or null for an unknown path. */
    static synchronized String api(String name, Map<String, String> p) {
        Handler h = OPEN.containsKey(name) ? OPEN.get(name) : AUTH.get(name);
        if (h == null) {
            return null;
        }
        Map<String, Object> reply;
        try {
            User u = null;
            if (!OPEN.containsKey(name)) {
                Integer id = tokens.get(p.get("token"));
                u = id == null || !id.toString().equals(p.get("userId")) ? null : users.get(id);
                failIf(u == null, TOKEN_EXPIRED);
            }
            reply = obj("code", 0, "msg", "ok", "data", h.handle(p, u));
        } catch (Fail f) {
            reply = obj("code", 1, "msg", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = obj("code", 1, "msg", "服务器错误");
        }
        StringBuilder b = new StringBuilder();
        json(b, reply);
        return b.toString();
    }

    static void serve(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath().substring(1), type = "text/html; charset=utf-8", text = null;
        Map<String, String> p = params(x);
        byte[] out = null;
        if (path.startsWith("habit/")) {
            text = api(path.substring(6), p);
            type = "application/json; charset=utf-8";
        } else if (path.matches("icon/\\d+\\.png")) {
            out = png(COLORS[Integer.parseInt(path.replaceAll("\\D", "")) % COLORS.length]);
            type = "image/png";
        } else if (path.matches("soup/\\d+")) {
            synchronized (HabitServer.class) {
                int i = Integer.parseInt(path.substring(5)) - 1;
                if (i >= 0 && i < soups.size()) {
                    Soup s = soups.get(i);
                    s.pv++;
                    text = page(s.title, s.subTitle);
                }
            }
        } else if (path.equals("pay")) {
            text = page("支付", "支付未完成（此服务器不收款）");
        }
        if (out == null && text != null) {
            out = text.getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", out == null ? "text/plain" : type);
        x.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        if (out != null) {
            x.getResponseBody().write(out);
        }
        x.close();
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port); the data is shared by every server of this JVM. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", x -> {
            try {
                serve(x);
            } catch (Exception e) {
                e.printStackTrace();
                x.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("HabitServer on " + base);
    }
}
