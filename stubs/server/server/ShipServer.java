// Test-scope replacement for the app's server, which can't be had: a JDK HttpServer on
// 127.0.0.1:8089 that keeps accounts and orders in memory and answers app.soap.SoapService's
// operations from them (POST /<operation>, form arguments arg0, arg1, ...; XML reply under
// <result>, in the property names app.soap.SoapResponseParser reads). Unknown operations get 404.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ShipServer {
    public static final int PORT = 8089;
    /** Wrong passwords in a row that lock an account, and for how long. */
    static final int MAX_FAILURES = 5;
    static final long LOCK_MILLIS = 30 * 60 * 1000L;
    /** How far from a point shippers count as near it, in km. */
    static final double NEAR_KM = 20;
    /** Fares: up to 2, 5 and 10 km, then per km of the whole distance. */
    static final int FARE_2KM = 15000, FARE_5KM = 20000, FARE_10KM = 30000, FARE_PER_KM = 3000;

    static class Account {
        long id, presenter, registered, expiry, lockUntil, locationTime;
        String name, mobile, password, address = "", deviceId = "", lat = "0", lng = "0";
        int type, rank = 1, failures;
        /** 1 while new orders are read aloud to the account; no screen of the app turns it off. */
        int autoSpeak = 1;
        /** The account's settings as the app last sent them. */
        String settings = "";
    }

    static class Order {
        long id, from, time;
        String detail, lat, lng, street, district, province, country;
        int shipFee, deFee, status = 1;
    }

    /** A post kept in an account's saved list; status 0 once removed (still readable by id). */
    static class Saved {
        long id, account, order, time;
        String note;
        int status = 1;
    }

    /** A comment on a post, kept in the shape of a post. */
    static class Comment {
        long id, from, to, order, time;
        String detail, lat, lng, street, district, province, country;
        int status;
    }

    /** A rating of an account (or of an outside poster's id) with its stars and text. */
    static class Rating {
        long id, from, time;
        String value, post, message;
        float stars;
    }
    /** A credited payment: the paying account, its amount and when it was made. */
    static class Payment {
        long account, time;
        int amount;
    }

    /** Account kinds by TypeAcc. */
    static final String[] KINDS = {"", "Shipper", "Shop"};

    private static ShipServer instance;

    private final HttpServer http;
    private final Map<String, Function<String[], String>> operations = new HashMap<>();
    private final Map<Long, Account> accounts = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Saved> saved = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Rating> ratings = new ArrayList<>();
    /** The notices the server has sent to accounts, each {account id, record id, text}. */
    public final List<String[]> notices = new ArrayList<>();
    private final List<Payment> payments = new ArrayList<>();
    /** Uploaded images by "account id/file name". */
    private final Map<String, byte[]> images = new HashMap<>();
    /** The texts the server has sent by SMS, each {mobile, text}. */
    public final List<String[]> outbox = new ArrayList<>();
    /** The phone cards sent for top-up, each {serial, code, carrier}. */
    public final List<String[]> cards = new ArrayList<>();
    /** Account 1 stands for posts taken from outside the app, so own accounts start above it. */
    private long lastAccountId = 100, lastOrderId, lastSavedId, lastCommentId, lastRatingId;

    public static void main(String[] args) throws IOException {
        start();
    }

    /** Starts the server once per process and returns it. */
    public static synchronized ShipServer start() throws IOException {
        if (instance == null) {
            instance = new ShipServer();
        }
        return instance;
    }

    /** Forgets all stored data. */
    public static synchronized void reset() {
        if (instance != null) {
            synchronized (instance) {
                instance.accounts.clear();
                instance.orders.clear();
                instance.outbox.clear();
                instance.cards.clear();
                instance.saved.clear();
                instance.comments.clear();
                instance.ratings.clear();
                instance.notices.clear();
                instance.payments.clear();
                instance.images.clear();
            }
        }
    }

    private ShipServer() throws IOException {
        operations.put("addRecord", this::register);
        operations.put("login", this::login);
        operations.put("getProfile", a -> account(accounts.get(number(a[0]))));
        operations.put("getProfileById", a -> account(accounts.get(number(a[0]))));
        operations.put("findProfile", a -> account(byMobile(a[0])));
        operations.put("getLevel", this::accountState);
        operations.put("createSession", this::recoverPassword);
        operations.put("createAccount", this::postOrder);
        operations.put("getProductById", a -> result(orders.stream()
                .filter(o -> o.id == number(a[0])).map(this::order).collect(Collectors.joining())));
        operations.put("getRank", a -> result(orders.stream().filter(o -> o.from == number(a[0])).count()));
        operations.put("searchCatalog", this::ordersNear);
        // renewal
        operations.put("submitForm", this::topUp);
        // Maps and routes
        operations.put("listInvoices", this::shippersNear);
        operations.put("listShops", this::packagesInArea);
        operations.put("getPrice", this::fare);
        // posts: edit, delete, saved lists, comments, ratings
        operations.put("updateSetting", this::updateOrder);
        operations.put("markRead", a -> result(orders.removeIf(o -> o.id == number(a[0]))));
        operations.put("addNote", this::saveOrder);
        operations.put("listItemsPaged", a -> result(saved.stream()
                .filter(x -> x.account == number(a[0]) && x.status == 1 && orderById(x.order) != null)
                .sorted(Comparator.comparingLong((Saved x) -> -x.id)).skip(Math.max(0, number(a[2])))
                .limit(Math.max(0, number(a[3]))).map(x -> "<item>" + saved(x) + "</item>").collect(Collectors.joining())));
        operations.put("getItem", a -> result(saved.stream().filter(x -> x.id == number(a[0])).map(this::saved)
                .collect(Collectors.joining())));
        operations.put("removeItem", this::unsaveOrder);
        operations.put("recordEvent", this::addComment);
        operations.put("listHistory", a -> result(comments.stream().filter(c -> c.order == number(a[0]))
                .skip(Math.max(0, number(a[1]))).limit(Math.max(0, number(a[2])))
                .map(c -> "<item>" + comment(c) + "</item>").collect(Collectors.joining())));
        operations.put("addPayment", this::addRating);
        operations.put("getProduct", operations.get("getProductById"));
        operations.put("setNickname", this::notice);
        // accounts
        operations.put("getAccount", a -> profile(byMobile(a[0])));
        operations.put("listProducts", a -> page(orders.stream().filter(o -> o.from == number(a[0]))
                .sorted(Comparator.comparingLong((Order o) -> -o.id)), a[1], a[2]));
        operations.put("getPoints", this::credit);
        for (String period : new String[]{"listOrdersByPage", "listPendingOrders", "listOrdersForUser", "listClosedOrders"}) {
            operations.put(period, this::paidByIntroduced);
        }
        operations.put("getCategoryDisplay", this::kind);
        operations.put("updateProfile", this::updateProfile);
        operations.put("verifyLogin", this::storeImage);
        // settings
        operations.put("checkKey", this::saveSettings);
        // orders feed and nearby shippers
        operations.put("listItemsWithFilter", this::ordersAround);
        operations.put("listInvoicesByDate", a -> shippersNear(new String[]{a[0], a[1], "0", a[2], a[3]}));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::handle);
        http.createContext("/hinh-anh/", this::image);
        http.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Function<String[], String> operation = operations.get(exchange.getRequestURI().getPath().substring(1));
        byte[] reply;
        int status = 200;
        if (operation == null) {
            status = 404;
            reply = new byte[0];
        } else {
            String[] args = arguments(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            synchronized (this) {
                reply = operation.apply(args).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The form's arg0, arg1, ... in order; a missing one is "". */
    static String[] arguments(String body) {
        Map<Integer, String> values = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.startsWith("arg") && eq > 3) {
                values.put(Integer.parseInt(pair.substring(3, eq)),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String[] args = new String[values.keySet().stream().mapToInt(i -> i + 1).max().orElse(0)];
        for (int i = 0; i < args.length; i++) {
            args[i] = values.getOrDefault(i, "");
        }
        return args;
    }

    // Operations

    /** name, mobile, password, type (1 shipper, 2 shop), presenter id: the new id, 0 if the mobile is taken. */
    String register(String[] a) {
        if (a[1].isEmpty() || byMobile(a[1]) != null) {
            return result(0);
        }
        Account account = new Account();
        account.id = ++lastAccountId;
        account.name = a[0];
        account.mobile = a[1];
        account.password = a[2];
        account.type = (int) number(a[3]);
        account.presenter = number(a[4]);
        // Registration grants no time: the account expires when it is made.
        account.registered = account.expiry = account.locationTime = System.currentTimeMillis();
        accounts.put(account.id, account);
        return result(account.id);
    }

    /**
     * mobile, password "|" device id: the account id; -10 minus the minutes left while locked;
     * 0 for an unknown mobile or a wrong password.
     */
    String login(String[] a) {
        Account account = byMobile(a[0]);
        int bar = a[1].lastIndexOf('|');
        String password = bar < 0 ? a[1] : a[1].substring(0, bar);
        long now = System.currentTimeMillis();
        if (account == null) {
            return result(0);
        }
        if (account.lockUntil <= now && !account.password.equals(password) && ++account.failures >= MAX_FAILURES) {
            account.failures = 0;
            account.lockUntil = now + LOCK_MILLIS;
        }
        if (account.lockUntil > now) {
            return result(-10 - (account.lockUntil - now + 59999) / 60000);
        }
        if (!account.password.equals(password)) {
            return result(0);
        }
        account.failures = 0;
        account.deviceId = bar < 0 ? "" : a[1].substring(bar + 1);
        return result(account.id);
    }

    /** 1 usable, -1 locked (or unknown), -2 expired. */
    String accountState(String[] a) {
        Account account = accounts.get(number(a[0]));
        long now = System.currentTimeMillis();
        return result(account == null || account.lockUntil > now ? -1 : account.expiry <= now ? -2 : 1);
    }

    /** Sends the account's password to its mobile: the account id, 0 for an unknown mobile. */
    String recoverPassword(String[] a) {
        Account account = byMobile(a[0]);
        if (account == null) {
            return result(0);
        }
        outbox.add(new String[]{account.mobile, account.password});
        return result(account.id);
    }

    /** detail, ship fee, advance fee, poster id, lat, lng, street, district, province, country: the new id. */
    String postOrder(String[] a) {
        Order order = new Order();
        order.id = ++lastOrderId;
        order.detail = a[0];
        order.shipFee = (int) number(a[1]);
        order.deFee = (int) number(a[2]);
        order.from = number(a[3]);
        order.lat = a[4];
        order.lng = a[5];
        order.street = a[6];
        order.district = a[7];
        order.province = a[8];
        order.country = a[9];
        order.time = System.currentTimeMillis();
        // A post asking shippers to call ("Gọi: <mobile>" in its detail) is a priority call.
        order.status = order.detail.contains("Gọi: ") ? 2 : 1;
        orders.add(order);
        return result(order.id);
    }

    /**
     * start, count, radius, street, district, province, country: orders in the same province,
     * those in the same district and then the same street first, newest first within each.
     */
    String ordersInArea(String[] a) {
        return page(orders.stream().filter(o -> sameArea(o, a[6], a[5]))
                .sorted(Comparator.comparingInt((Order o) -> (o.district.equals(a[4]) ? 0 : 2) + (o.street.equals(a[3]) ? 0 : 1))
                        .thenComparing(o -> -o.id)), a[0], a[1]);
    }

    /**
     * lat, lng, start, count, radius in km (0: any), street, district, province, country: orders in
     * the same province within the radius, nearest first.
     */
    String ordersNear(String[] a) {
        double lat = Double.parseDouble(a[0]), lng = Double.parseDouble(a[1]);
        long radius = number(a[4]);
        return page(orders.stream().filter(o -> sameArea(o, a[8], a[7]))
                .filter(o -> radius <= 0 || km(o, lat, lng) <= radius)
                .sorted(Comparator.comparingDouble(o -> km(o, lat, lng))), a[2], a[3]);
    }

    /**
     * serial, PIN "_" face value, carrier (1..3), note: the card is kept and refused, since no
     * carrier's payment service is reachable here: -1 for a card that can't be one (unknown
     * carrier, no face value), else -3 (carrier unavailable).
     */
    String topUp(String[] a) {
        cards.add(new String[]{a[0], a[1], a[2]});
        long carrier = number(a[2]);
        return result(carrier < 1 || carrier > 3 || number(a[1].substring(a[1].lastIndexOf('_') + 1)) <= 0 ? -1 : -3);
    }

    /**
     * start, count, latest position time to list (0: any), lat, lng: the shippers whose position is
     * within NEAR_KM of the point, latest first; Time is the position time in .NET ticks.
     */
    String shippersNear(String[] a) {
        long before = number(a[2]);
        double lat = Double.parseDouble(a[3]), lng = Double.parseDouble(a[4]);
        return result(accounts.values().stream()
                .filter(x -> x.type == 1 && (before <= 0 || x.locationTime <= before))
                .filter(x -> km(Double.parseDouble(x.lat), Double.parseDouble(x.lng), lat, lng) <= NEAR_KM)
                .sorted(Comparator.comparingLong((Account x) -> -x.locationTime).thenComparingLong(x -> x.id))
                .skip(Math.max(0, number(a[0]))).limit(Math.max(0, number(a[1])))
                .map(x -> "<item>" + field("Id", x.id) + field("Lat", x.lat) + field("Lng", x.lng) + field("sTime", x.locationTime)
                        + field("Time", x.locationTime * 10000 + 621355968000000000L) + "</item>")
                .collect(Collectors.joining()));
    }

    /**
     * start, count, street, district, province, country, newest id to list (0: any): the positions
     * of the orders in the same province, newest first.
     */
    String packagesInArea(String[] a) {
        long newest = number(a[6]);
        return result(orders.stream().filter(o -> sameArea(o, a[5], a[4]) && (newest <= 0 || o.id <= newest))
                .sorted(Comparator.comparingLong(o -> -o.id))
                .skip(Math.max(0, number(a[0]))).limit(Math.max(0, number(a[1])))
                .map(o -> "<item>" + field("Id", o.id) + field("Lat", o.lat) + field("Lng", o.lng) + "</item>")
                .collect(Collectors.joining()));
    }

    /** Driving distance in metres: its fare, 0 for no distance. */
    String fare(String[] a) {
        double metres = Double.parseDouble(a[0]);
        return result(metres <= 0 ? 0 : metres <= 2000 ? FARE_2KM : metres <= 5000 ? FARE_5KM
                : metres <= 10000 ? FARE_10KM : Math.round(metres / 1000 * FARE_PER_KM));
    }

    /**
     * Stores where a shipper is. Shippers' devices report their positions outside the app's
     * calls, so tests store them here.
     */
    public synchronized void locate(long accountId, double lat, double lng) {
        Account account = accounts.get(accountId);
        account.lat = String.valueOf(lat);
        account.lng = String.valueOf(lng);
        account.locationTime = System.currentTimeMillis();
    }

    /** id, detail, ship fee, advance fee: true when the post was found and changed. */
    String updateOrder(String[] a) {
        Order order = orderById(number(a[0]));
        if (order == null) {
            return result(false);
        }
        order.detail = a[1];
        order.shipFee = (int) number(a[2]);
        order.deFee = (int) number(a[3]);
        return result(true);
    }

    /** post id, note, account id: true when saved (saving a post kept already renews its note). */
    String saveOrder(String[] a) {
        long order = number(a[0]), account = number(a[2]);
        if (orderById(order) == null || !accounts.containsKey(account)) {
            return result(false);
        }
        Saved kept = saved.stream().filter(x -> x.account == account && x.order == order && x.status == 1)
                .findFirst().orElse(null);
        if (kept == null) {
            kept = new Saved();
            kept.id = ++lastSavedId;
            kept.account = account;
            kept.order = order;
            kept.time = System.currentTimeMillis();
            saved.add(kept);
        }
        kept.note = a[1];
        return result(true);
    }

    /** saved id: true when it was in a saved list and is now removed. */
    String unsaveOrder(String[] a) {
        Saved kept = saved.stream().filter(x -> x.id == number(a[0]) && x.status == 1).findFirst().orElse(null);
        if (kept == null) {
            return result(false);
        }
        kept.status = 0;
        return result(true);
    }

    /**
     * detail, account, lat, lng, street, district, province, country, status, post id, poster id:
     * the new comment's id; 0 for an unknown account or post, -10 minus the minutes left while the
     * account is locked, -2 when it has expired.
     */
    String addComment(String[] a) {
        Account account = accounts.get(number(a[1]));
        long now = System.currentTimeMillis();
        if (account == null || orderById(number(a[9])) == null) {
            return result(0);
        }
        if (account.lockUntil > now) {
            return result(-10 - (account.lockUntil - now + 59999) / 60000);
        }
        if (account.expiry <= now) {
            return result(-2);
        }
        Comment comment = new Comment();
        comment.id = ++lastCommentId;
        comment.detail = a[0];
        comment.from = account.id;
        comment.lat = a[2];
        comment.lng = a[3];
        comment.street = a[4];
        comment.district = a[5];
        comment.province = a[6];
        comment.country = a[7];
        comment.status = (int) number(a[8]);
        comment.order = number(a[9]);
        comment.to = number(a[10]);
        comment.time = now;
        comments.add(comment);
        return result(comment.id);
    }

    /** text, stars, rated account (or outside id), post id, rater: the new rating's id, 0 for an unknown rater. */
    String addRating(String[] a) {
        float stars = a[1].isEmpty() ? 0 : Float.parseFloat(a[1]);
        if (!accounts.containsKey(number(a[4])) || stars <= 0 || stars > 5) {
            return result(0);
        }
        Rating rating = new Rating();
        rating.id = ++lastRatingId;
        rating.message = a[0];
        rating.stars = stars;
        rating.value = a[2];
        rating.post = a[3];
        rating.from = number(a[4]);
        rating.time = System.currentTimeMillis();
        ratings.add(rating);
        return result(rating.id);
    }

    /** account id, record id, text: true when the account exists and the notice was sent. */
    String notice(String[] a) {
        if (!accounts.containsKey(number(a[0]))) {
            return result(false);
        }
        notices.add(new String[]{a[0], a[1], a[2]});
        return result(true);
    }

    /** Account id, amount: records a credited payment and answers the amount. */
    String credit(String[] a) {
        Payment payment = new Payment();
        payment.account = number(a[0]);
        payment.amount = (int) number(a[1]);
        payment.time = System.currentTimeMillis();
        payments.add(payment);
        return result(payment.amount);
    }

    /**
     * Period (1 today, 2 this week, 3 this month, 4 this year), account id: each account it
     * introduced that paid in the period, with the sum paid.
     */
    String paidByIntroduced(String[] a) {
        Calendar from = Calendar.getInstance();
        int period = (int) number(a[0]);
        if (period == 2) from.set(Calendar.DAY_OF_WEEK, from.getFirstDayOfWeek());
        if (period == 3) from.set(Calendar.DAY_OF_MONTH, 1);
        if (period == 4) from.set(Calendar.DAY_OF_YEAR, 1);
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        Map<Long, Integer> paid = new TreeMap<>();
        for (Payment p : payments) {
            Account payer = accounts.get(p.account);
            if (payer != null && payer.presenter == number(a[1]) && p.time >= from.getTimeInMillis()) {
                paid.merge(p.account, p.amount, Integer::sum);
            }
        }
        return result(paid.entrySet().stream().map(e -> "<item>" + field("AccId", e.getKey())
                + field("Meter", e.getValue()) + "</item>").collect(Collectors.joining()));
    }

    /** Account kind: its name and how many accounts are of it. */
    String kind(String[] a) {
        int type = (int) number(a[0]);
        if (type <= 0 || type >= KINDS.length) {
            return result("");
        }
        return result(field("ID", type) + field("Name", KINDS[type])
                + field("Number", accounts.values().stream().filter(x -> x.type == type).count()) + field("Status", 1));
    }

    /** id, name, mobile, password, address: false when the mobile is another account's. */
    String updateProfile(String[] a) {
        Account account = accounts.get(number(a[0]));
        Account owner = byMobile(a[2]);
        if (account == null || a[2].isEmpty() || (owner != null && owner != account)) {
            return result(false);
        }
        account.name = a[1];
        account.mobile = a[2];
        account.password = a[3];
        account.address = a[4];
        return result(true);
    }

    /** Base64 content, file name, account id: stores the image and answers its path. */
    String storeImage(String[] a) {
        String path = number(a[2]) + "/" + a[1];
        images.put(path, Base64.getDecoder().decode(a[0]));
        return result(path);
    }

    /** GET /hinh-anh/<size>/<account id>/<file name>: a stored image, the same at every size. */
    private void image(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        byte[] image;
        synchronized (this) {
            image = parts.length == 5 ? images.get(parts[3] + "/" + parts[4]) : null;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(image == null ? 404 : 200, image == null ? -1 : image.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (image != null) out.write(image);
        }
    }

    /** A poster's profile: the account with that mobile, how many orders it posted and its ratings. */
    String profile(Account x) {
        if (x == null) {
            return result("");
        }
        return result(field("ID", x.id) + field("FacebookId", "") + field("Date", date(x.registered))
                + field("Mobile", x.mobile) + field("Status", x.rank) + field("Lat", x.lat) + field("Lng", x.lng)
                + field("Address", x.address) + field("Count", orders.stream().filter(o -> o.from == x.id).count())
                + field("Star", ratingsOf(x).mapToDouble(r -> r.stars).sum()) + field("CountStar", ratingsOf(x).count())
                + field("Name", x.name));
    }

    /** account, settings text: stored for the account; false for an unknown account. */
    String saveSettings(String[] a) {
        Account account = accounts.get(number(a[0]));
        if (account != null) {
            account.settings = a[1];
        }
        return result(account != null);
    }

    /** The settings text an account last sent, null for an unknown account. */
    public synchronized String settingsOf(long id) {
        Account account = accounts.get(id);
        return account == null ? null : account.settings;
    }

    /**
     * start, count, radius in km, street, district, province, country, order id: the next page of
     * the orders near the user, paged from the order the list started with (the nearest one at
     * login): nearest to that order first, within the radius; without it, as ordersInArea.
     */
    String ordersAround(String[] a) {
        Order from = orderById(number(a[7]));
        if (from == null) {
            return ordersInArea(a);
        }
        return ordersNear(new String[]{from.lat, from.lng, a[0], a[1], a[2], a[3], a[4], a[5], a[6]});
    }

    // Helpers

    Order orderById(long id) {
        return orders.stream().filter(o -> o.id == id).findFirst().orElse(null);
    }

    Account byMobile(String mobile) {
        return accounts.values().stream().filter(x -> x.mobile.equals(mobile)).findFirst().orElse(null);
    }

    static boolean sameArea(Order order, String country, String province) {
        return order.country.equals(country) && order.province.equals(province);
    }

    static double km(Order order, double lat, double lng) {
        return km(Double.parseDouble(order.lat), Double.parseDouble(order.lng), lat, lng);
    }

    static double km(double lat1, double lng1, double lat, double lng) {
        double dLat = Math.toRadians(lat1 - lat);
        double dLng = Math.toRadians(lng1 - lng);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(lat1)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    String page(Stream<Order> list, String start, String count) {
        return result(list.skip(Math.max(0, number(start))).limit(Math.max(0, number(count)))
                .map(o -> "<item>" + order(o) + "</item>").collect(Collectors.joining()));
    }

    String account(Account x) {
        if (x == null) {
            return result("");
        }
        return result(field("ID", x.id) + field("Name", x.name) + field("Mobile", x.mobile)
                + field("Password", x.password) + field("Address", x.address) + field("Date", date(x.registered))
                + field("ExDate", date(x.expiry)) + field("Start", (int) ratingsOf(x).mapToDouble(r -> r.stars).sum())
                + field("Money", 0) + field("StartCount", ratingsOf(x).count())
                + field("TypeAcc", x.type) + field("Status", x.rank) + field("LocationX", x.lat)
                + field("LocationY", x.lng) + field("DeviceID", x.deviceId) + field("AutoSpeak", x.autoSpeak)
                + field("Presenter", x.presenter)
                + field("Bonus", 0) + field("LocationDate", date(x.locationTime)));
    }

    String order(Order o) {
        Account poster = accounts.get(o.from);
        return field("ID", o.id) + field("Detail", o.detail) + field("Image", "") + field("Date", date(o.time))
                + field("ShipFee", o.shipFee) + field("DeFee", o.deFee) + field("Status", o.status)
                + field("FromX", o.lat) + field("FromY", o.lng) + field("ToX", "") + field("ToY", "")
                + field("Address", o.street) + field("County", o.district) + field("City", o.province)
                + field("Country", o.country) + field("FromAcc", o.from) + field("ToAcc", "")
                + field("PackageId", "") + field("FacebookId", "") + field("FacebooName", "")
                + field("Mobile", poster == null ? "" : poster.mobile);
    }

    Stream<Rating> ratingsOf(Account x) {
        return ratings.stream().filter(r -> r.value.equals(String.valueOf(x.id)));
    }

    String saved(Saved x) {
        return field("ID", x.id) + field("Date", date(x.time)) + field("Status", x.status)
                + field("PackageId", x.order) + field("ShipStatus", 0) + field("ShipMessage", x.note)
                + field("ShipStar", 0) + field("ShipID", x.account) + field("ShopStatus", 0)
                + field("ShopMessage", "") + field("ShopStar", 0);
    }

    String comment(Comment c) {
        Account from = accounts.get(c.from);
        return field("ID", c.id) + field("Detail", c.detail) + field("Image", "") + field("Date", date(c.time))
                + field("ShipFee", 0) + field("DeFee", 0) + field("Status", c.status)
                + field("FromX", c.lat) + field("FromY", c.lng) + field("ToX", "") + field("ToY", "")
                + field("Address", c.street) + field("County", c.district) + field("City", c.province)
                + field("Country", c.country) + field("FromAcc", c.from) + field("ToAcc", c.to)
                + field("PackageId", c.order) + field("FacebookId", "") + field("FacebooName", "")
                + field("Mobile", from == null ? "" : from.mobile);
    }

    static String result(Object inner) {
        return "<result>" + inner + "</result>";
    }

    static String field(String name, Object value) {
        return "<" + name + ">" + String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;") + "</" + name + ">";
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(millis));
    }

    static long number(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
