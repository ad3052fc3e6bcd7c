/*
 * Stand-in for the app's server (not part of the app): its store and rules. Users, tokens, ad orders, bills, logs,
 * hs tokens and pending transfers, kept in memory and, when a file is named, saved there as JSON after each change.
 */
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    /** A refused request: the HTTP status and the message the reply carries. */
    public static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static final class User {
        public int userId;
        public String phone;
        public String passwordHash;
        public String nickName;
        public String avatar;
        public int vipLevel;
        public String inviteCode;
        public String uuid;
        public String hsToken;
    }

    public static final class Order {
        public String orderNo;
        public int userId;
        public Integer amount;
        public Long coins;
    }

    public static final class Bill {
        public int userId;
        public String currency;
        public BigDecimal amount;
        public long time;
        public String remark;
    }

    public static final class Log {
        public int userId;
        public long time;
        public JsonObject fields;
    }

    public static final class Transfer {
        public int userId;
        public String packageInfo;
        public boolean pending = true;
    }

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Bill> bills = new ArrayList<>();
    private final List<Log> logs = new ArrayList<>();
    private final List<Transfer> transfers = new ArrayList<>();
    private int nextUserId = 10001;
    private long nextOrder = 1;

    private transient Path file;
    transient Clock clock = Clock.systemDefaultZone();

    /** The store saved in file (a new one when there is none yet), saved there after each change. */
    public static Store open(Path file, Clock clock) throws IOException {
        Store store = new Store();
        if (file != null && Files.exists(file)) {
            try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                store = GSON.fromJson(in, Store.class);
            }
        }
        store.file = file;
        store.clock = clock;
        return store;
    }

    synchronized void save() throws IOException {
        if (file != null) {
            try (Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(this, out);
            }
        }
    }

    /**
     * Signs in by phone (or WeChat id): the first sign-in creates the user and keeps the password given; later
     * ones must give the same password (none for a user made without one). Answers a new token.
     */
    synchronized String signIn(String phone, String password, String nickName, String inviteCode, String uuid) {
        if (phone == null || phone.isEmpty()) {
            throw new Failure(400, "请输入手机号");
        }
        User user = users.get(phone);
        if (user == null) {
            user = new User();
            user.userId = nextUserId++;
            user.phone = phone;
            user.passwordHash = hash(phone, password);
            user.nickName = nickName != null && !nickName.isEmpty() ? nickName : "用户" + user.userId;
            user.avatar = "/avatar/" + user.userId + ".png";
            users.put(phone, user);
        } else if (!java.util.Objects.equals(user.passwordHash, hash(phone, password))) {
            throw new Failure(403, "密码错误");
        }
        if (user.inviteCode == null) {
            user.inviteCode = inviteCode;
        }
        if (uuid != null && !uuid.isEmpty()) {
            user.uuid = uuid;
        }
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        tokens.put(token, user.userId);
        return token;
    }

    /** The user of a token, or null when the token is unknown or ended. */
    synchronized User userOf(String token) {
        Integer id = tokens.get(token);
        return id == null ? null : userById(id);
    }

    synchronized User userById(int id) {
        for (User user : users.values()) {
            if (user.userId == id) {
                return user;
            }
        }
        return null;
    }

    public synchronized User user(String phone) {
        return users.get(phone);
    }

    synchronized void endToken(String token) {
        tokens.remove(token);
    }

    synchronized void setHsToken(User user, String hsToken) {
        if (hsToken == null || hsToken.isEmpty()) {
            throw new Failure(400, "token不能为空");
        }
        user.hsToken = hsToken;
    }

    synchronized String newOrder(User user) {
        Order order = new Order();
        order.orderNo = String.format("AD%d%04d", clock.millis(), nextOrder++);
        order.userId = user.userId;
        orders.put(order.orderNo, order);
        return order.orderNo;
    }

    private Order order(User user, String orderNo) {
        Order order = orders.get(orderNo);
        if (order == null || order.userId != user.userId) {
            throw new Failure(404, "订单不存在");
        }
        return order;
    }

    /** Records the ad's eCPM amount on an order not yet rewarded. */
    synchronized void recordAmount(User user, String orderNo, Integer amount) {
        Order order = order(user, orderNo);
        if (amount == null || amount < 0) {
            throw new Failure(400, "金额无效");
        }
        if (order.coins != null) {
            throw new Failure(409, "订单已发放奖励");
        }
        order.amount = amount;
    }

    /**
     * The coins of an order: eCPM amount (fen per thousand views) x coinsPerFen / 1000, rounded down. The first call
     * credits them as a coin bill; later calls answer the same coins and credit nothing.
     */
    synchronized long reward(User user, String orderNo, long coinsPerFen) {
        Order order = order(user, orderNo);
        if (order.amount == null) {
            throw new Failure(400, "订单没有金额");
        }
        if (order.coins == null) {
            order.coins = order.amount * coinsPerFen / 1000;
            addBill(user.userId, "coin", BigDecimal.valueOf(order.coins), clock.instant(), "广告奖励 " + orderNo);
        }
        return order.coins;
    }

    public synchronized void addBill(int userId, String currency, BigDecimal amount, Instant time, String remark) {
        Bill bill = new Bill();
        bill.userId = userId;
        bill.currency = currency;
        bill.amount = amount;
        bill.time = time.toEpochMilli();
        bill.remark = remark;
        bills.add(bill);
    }

    public synchronized void addTransfer(int userId, String packageInfo) {
        Transfer transfer = new Transfer();
        transfer.userId = userId;
        transfer.packageInfo = packageInfo;
        transfers.add(transfer);
    }

    synchronized String pendingTransfer(User user) {
        for (Transfer transfer : transfers) {
            if (transfer.userId == user.userId && transfer.pending) {
                return transfer.packageInfo;
            }
        }
        return null;
    }

    synchronized void addLog(User user, JsonObject fields) {
        Log log = new Log();
        log.userId = user.userId;
        log.time = clock.millis();
        log.fields = fields;
        logs.add(log);
    }

    public synchronized List<Log> logs(int userId) {
        List<Log> mine = new ArrayList<>();
        for (Log log : logs) {
            if (log.userId == userId) {
                mine.add(log);
            }
        }
        return mine;
    }

    /** The user's total in a currency, for bills from (inclusive) to until (exclusive); null bounds are open. */
    synchronized BigDecimal sum(User user, String currency, LocalDate from, LocalDate until) {
        BigDecimal total = BigDecimal.ZERO;
        for (Bill bill : bills) {
            LocalDate day = Instant.ofEpochMilli(bill.time).atZone(clock.getZone()).toLocalDate();
            if (bill.userId == user.userId && bill.currency.equals(checked(currency))
                    && (from == null || !day.isBefore(from)) && (until == null || day.isBefore(until))) {
                total = total.add(bill.amount);
            }
        }
        return total.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
    }

    /** todayAmount, yesterdayAmount, thisMonthAmount, lastMonthAmount of a currency, in the clock's zone. */
    synchronized JsonObject summary(User user, String currency) {
        LocalDate today = LocalDate.now(clock);
        YearMonth month = YearMonth.from(today);
        JsonObject periods = new JsonObject();
        periods.addProperty("todayAmount", sum(user, currency, today, today.plusDays(1)));
        periods.addProperty("yesterdayAmount", sum(user, currency, today.minusDays(1), today));
        periods.addProperty("thisMonthAmount", sum(user, currency, month.atDay(1), month.plusMonths(1).atDay(1)));
        periods.addProperty("lastMonthAmount", sum(user, currency, month.minusMonths(1).atDay(1), month.atDay(1)));
        return periods;
    }

    private static String checked(String currency) {
        if (!"coin".equals(currency) && !"rmb".equals(currency)) {
            throw new Failure(400, "currency须为coin或rmb");
        }
        return currency;
    }

    private static String hash(String phone, String password) {
        if (password == null || password.isEmpty()) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((phone + ":" + password).getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
