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
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ShipServer {
    public static final int PORT = 8089;
    /** Wrong passwords in a row that lock an account, and for how long. */
    static final int MAX_FAILURES = 5;
    static final long LOCK_MILLIS = 30 * 60 * 1000L;

    static class Account {
        long id, presenter, registered, expiry, lockUntil, locationTime;
        String name, mobile, password, address = "", deviceId = "", lat = "0", lng = "0";
        int type, rank = 1, failures;
        /** The account's settings as the app last sent them. */
        String settings = "";
    }

    static class Order {
        long id, from, time;
        String detail, lat, lng, street, district, province, country;
        int shipFee, deFee, status = 1;
    }

    private static ShipServer instance;

    private final HttpServer http;
    private final Map<String, Function<String[], String>> operations = new HashMap<>();
    private final Map<Long, Account> accounts = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    /** The texts the server has sent by SMS, each {mobile, text}. */
    public final List<String[]> outbox = new ArrayList<>();
    /** The phone cards sent for top-up, each {serial, code, carrier}. */
    public final List<String[]> cards = new ArrayList<>();
    /** Account 1 stands for posts taken from outside the app, so own accounts start above it. */
    private long lastAccountId = 100, lastOrderId;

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
        operations.put("listProductsByCategory", this::ordersInArea);
        operations.put("searchCatalog", this::ordersNear);
        // renewal
        operations.put("submitForm", this::topUp);
        // settings
        operations.put("checkKey", this::saveSettings);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::handle);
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

    // Helpers

    Account byMobile(String mobile) {
        return accounts.values().stream().filter(x -> x.mobile.equals(mobile)).findFirst().orElse(null);
    }

    static boolean sameArea(Order order, String country, String province) {
        return order.country.equals(country) && order.province.equals(province);
    }

    static double km(Order order, double lat, double lng) {
        double dLat = Math.toRadians(Double.parseDouble(order.lat) - lat);
        double dLng = Math.toRadians(Double.parseDouble(order.lng) - lng);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(Double.parseDouble(order.lat))) * Math.pow(Math.sin(dLng / 2), 2);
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
                + field("ExDate", date(x.expiry)) + field("Start", 0) + field("Money", 0) + field("StartCount", 0)
                + field("TypeAcc", x.type) + field("Status", x.rank) + field("LocationX", x.lat)
                + field("LocationY", x.lng) + field("DeviceID", x.deviceId) + field("Presenter", x.presenter)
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
