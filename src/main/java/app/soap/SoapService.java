/*
 * Turns each server operation into one blocking HTTP POST and maps the reply onto Java values. The
 * public methods only pick a helper. text, number, id, flag and amount parse the reply's text. one
 * and list pass SoapObject nodes to a SoapResponseParser method. All of these go through call,
 * which builds the form body, sends it and turns the XML reply into a tree of SoapObject and
 * SoapPrimitive nodes through the recursive read. No state is shared between calls except the
 * parser instance, and every failure surfaces as an exception to the caller.
 */
package app.soap;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.xmlpull.v1.XmlPullParser;

import app.core.AppHelper;
import app.model.AlertSetting;
import app.model.Coupon;
import app.model.LocationSample;
import app.model.NotificationItem;
import app.model.OrderDetail;
import app.model.PaymentRecord;
import app.model.Product;
import app.model.ProductPromotion;
import app.model.ShopDetail;
import app.model.SpeedSample;
import app.model.SyncConfig;
import app.model.TextEntry;

/**
 * The server's operations. Each method posts its arguments, in order, as arg0, arg1, ... to the
 * server address plus the method's name, and reads the XML reply: a primitive result is converted
 * to the return type, an object or a list of items is handed to SoapResponseParser. Any transport
 * or server error throws.
 */
public class SoapService {
    /**
     * One parser instance serves every operation. one and list reach its methods through method
     * references such as parser::parsePackageInfo.
     */
    SoapResponseParser parser = new SoapResponseParser();

    /**
     * Maps one reply node to a model object; returning null makes list skip that row.
     */
    interface Parser<T> {
        T parse(SoapObject soap);
    }

    /**
     * The reply's root element comes back as a SoapObject when it has child elements, else as a
     * SoapPrimitive holding its text.
     */
    Object call(String operation, Object... args) throws Exception {
        StringBuilder body = new StringBuilder();
        // "&" goes only between pairs and null becomes an empty value. For example,
        // call("addNote", 7L, null, 3) sends "arg0=7&arg1=&arg2=3", with each value URL-encoded as
        // UTF-8.
        for (int i = 0; i < args.length; i++) {
            body.append(i == 0 ? "" : "&").append("arg").append(i).append('=')
                    .append(URLEncoder.encode(args[i] == null ? "" : String.valueOf(args[i]), "UTF-8"));
        }
        // The operation name is appended as is, so the server address must already end where the
        // operation name begins.
        HttpURLConnection con = (HttpURLConnection) new URL(AppHelper.getServerUrl() + operation).openConnection();
        try {
            // Connecting and reading each time out after 10 seconds, and a timeout throws out of
            // this method.
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body must be written and closed before getResponseCode, because asking for the
            // code is what sends the request.
            OutputStream out = con.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 throws before the body is parsed, so an error page is
            // never read as XML.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(operation + ": HTTP " + con.getResponseCode());
            }
            InputStream in = con.getInputStream();
            try {
                XmlPullParser xml = Xml.newPullParser();
                xml.setInput(in, "UTF-8");
                // nextTag skips the XML declaration and leading whitespace and stops on the root's
                // start tag, which is where read expects to stand.
                xml.nextTag();
                return read(xml);
            } finally {
                in.close();
            }
        } finally {
            // Runs on success and on every throw above, so the connection is released either way.
            con.disconnect();
        }
    }

    /**
     * Reads the element the parser stands on: a SoapObject of its child elements in order, or its
     * text when it has none.
     */
    static Object read(XmlPullParser xml) throws Exception {
        // Works recursively. Each nested read consumes its child up to and including that child's
        // end tag, so this loop stops at the end tag of its own element. For example,
        // <r><a>1</a><b/></r> becomes a SoapObject r with a = "1" and b = "". Attributes are not
        // read, and text lying between child elements is dropped once a child exists.
        String name = xml.getName();
        SoapObject soap = null;
        StringBuilder text = new StringBuilder();
        for (int event = xml.next(); event != XmlPullParser.END_TAG; event = xml.next()) {
            if (event == XmlPullParser.START_TAG) {
                // Created at the first child only, so an element with no children always becomes a
                // primitive.
                if (soap == null) soap = new SoapObject("", name);
                String child = xml.getName();
                soap.addProperty(child, read(xml));
            } else if (event == XmlPullParser.TEXT) {
                text.append(xml.getText());
            }
        }
        return soap != null ? soap : new SoapPrimitive("", name, text.toString());
    }

    String text(String operation, Object... args) throws Exception {
        // For a SoapPrimitive, toString yields its text; trim removes the whitespace or newlines
        // around it that the XML may carry.
        return call(operation, args).toString().trim();
    }

    <T> T one(Parser<T> parse, String operation, Object... args) throws Exception {
        Object result = call(operation, args);
        // A reply with no child elements gives null without calling the parser, so callers see
        // null both for an empty answer and for an answer of plain text.
        return result instanceof SoapObject ? parse.parse((SoapObject) result) : null;
    }

    <T> List<T> list(Parser<T> parse, String operation, Object... args) throws Exception {
        // Each child of the root is one row. Rows that are plain text, and rows the parser maps to
        // null, are skipped. A root without children gives an empty list rather than null.
        List<T> list = new ArrayList<>();
        Object result = call(operation, args);
        for (int i = 0; result instanceof SoapObject && i < ((SoapObject) result).getPropertyCount(); i++) {
            Object row = ((SoapObject) result).getProperty(i);
            T item = row instanceof SoapObject ? parse.parse((SoapObject) row) : null;
            if (item != null) list.add(item);
        }
        return list;
    }

    int number(String operation, Object... args) throws Exception {
        // Throws NumberFormatException on empty or decimal text such as "3.0", or when the reply
        // was an object rather than a number.
        return Integer.parseInt(text(operation, args));
    }

    long id(String operation, Object... args) throws Exception {
        // Same rule as number but over the long range, so ids above the int range parse.
        return Long.parseLong(text(operation, args));
    }

    boolean flag(String operation, Object... args) throws Exception {
        // Never throws on the text: only "true", in any letter case, gives true, and "1", "" or
        // "yes" all give false.
        return Boolean.parseBoolean(text(operation, args));
    }

    float amount(String operation, Object... args) throws Exception {
        // Float.parseFloat always uses "." as the decimal mark, whatever the device locale; "12,5"
        // throws.
        return Float.parseFloat(text(operation, args));
    }

    /**
     * The reply is discarded, but transport and HTTP errors still throw.
     */
    public void sendFeedback(String text) throws Exception { call("sendFeedback", text); }

    public String verifyLogin(String content, String fileName, String accountId) throws Exception { return text("verifyLogin", content, fileName, accountId); }

    public int submitForm(String lat, String lng, int id, String code) throws Exception { return number("submitForm", lat, lng, id, code); }

    public int getCartCount(int n) throws Exception { return number("getCartCount", n); }

    public String getLocalizedText(int n) throws Exception { return text("getLocalizedText", n); }

    public String getStatusText(int n) throws Exception { return text("getStatusText", n); }

    public int registerUser(String a, String b, String c) throws Exception { return number("registerUser", a, b, c); }

    public int getCount(String a, int n) throws Exception { return number("getCount", a, n); }

    /**
     * Seven values go as arg0 to arg6 in parameter order; timeout is a long and is sent as decimal
     * text.
     */
    public SyncConfig placeOrder(String keyword, int radius, int limit, long timeout, String language, String region, String token) throws Exception { return one(parser::parseSearchConfig, "placeOrder", keyword, radius, limit, timeout, language, region, token); }

    public long countRecords(String facebookId) throws Exception { return id("countRecords", facebookId); }

    public long getDifference(long a, long b) throws Exception { return id("getDifference", a, b); }

    public String findShops(String lat, String lng, int threshold) throws Exception { return text("findShops", lat, lng, threshold); }

    public TextEntry getSummaryFor(String text, int threshold) throws Exception { return one(parser::parsePlaceInfo, "getSummaryFor", text, threshold); }

    public boolean checkKey(long id, String settings) throws Exception { return flag("checkKey", id, settings); }

    public boolean updateAddress(long id, String mobile, String password, String a, String b, String c) throws Exception { return flag("updateAddress", id, mobile, password, a, b, c); }

    public long getIdByName(String a) throws Exception { return id("getIdByName", a); }

    public ShopDetail findProfile(String mobile) throws Exception { return one(parser::parseAccountInfo, "findProfile", mobile); }

    public ShopDetail getProfileById(long id) throws Exception { return one(parser::parseAccountInfo, "getProfileById", id); }

    public boolean transfer(long a, long b) throws Exception { return flag("transfer", a, b); }

    public boolean isEnabled(long id, int n) throws Exception { return flag("isEnabled", id, n); }

    /**
     * Rows are read by parseShipment, the same parser used by getItem, listItemsPaged, searchItems
     * and listItemsByRange.
     */
    public List<ProductPromotion> listPayments(long id, int n, int page, long to) throws Exception { return list(parser::parseShipment, "listPayments", id, n, page, to); }

    public int getLevel(long id) throws Exception { return number("getLevel", id); }

    public List<Product> listCatalogItems(int n, int dist, String street, String district, String province, String country, long id) throws Exception { return list(parser::parsePackageInfo, "listCatalogItems", n, dist, street, district, province, country, id); }

    public List<Product> listHistory(long id, int start, int count) throws Exception { return list(parser::parsePackageInfo, "listHistory", id, start, count); }

    /**
     * Eleven values go as arg0 to arg10 in this order; the server reads them by position, so
     * reordering the parameters changes what it receives.
     */
    public long recordEvent(String detail, long account, String lat, String lng, String street, String district, String province, String country, int status, long packageId, long toAccount) throws Exception { return id("recordEvent", detail, account, lat, lng, street, district, province, country, status, packageId, toAccount); }

    public List<Product> listItemsWithFilter(int start, int count, int dist, String street, String district, String province, String country, long id) throws Exception { return list(parser::parsePackageInfo, "listItemsWithFilter", start, count, dist, street, district, province, country, id); }

    public List<Product> listRecent(int n, int dist, String street, String district, String province, String country, long id) throws Exception { return list(parser::parsePackageInfo, "listRecent", n, dist, street, district, province, country, id); }

    public List<Product> listBetween(long id, long from, long to) throws Exception { return list(parser::parsePackageInfo, "listBetween", id, from, to); }

    public List<Product> searchProducts(String text, int start, int count) throws Exception { return list(parser::parsePackageInfo, "searchProducts", text, start, count); }

    public boolean hasAccess(long id) throws Exception { return flag("hasAccess", id); }

    public List<Product> listProducts(long id, int start, int count) throws Exception { return list(parser::parsePackageInfo, "listProducts", id, start, count); }

    public Product getProductById(long id) throws Exception { return one(parser::parsePackageInfo, "getProductById", id); }

    public List<Product> listFavorites(long id, int start, int count) throws Exception { return list(parser::parsePackageInfo, "listFavorites", id, start, count); }

    public long createAccount(String detail, int shipFee, int deFee, long account, String lat, String lng, String street, String district, String province, String country) throws Exception { return id("createAccount", detail, shipFee, deFee, account, lat, lng, street, district, province, country); }

    public boolean updateSetting(long id, String detail, int shipFee, int deFee) throws Exception { return flag("updateSetting", id, detail, shipFee, deFee); }

    public boolean markRead(long id, int n) throws Exception { return flag("markRead", id, n); }

    public boolean linkAccounts(long a, long b) throws Exception { return flag("linkAccounts", a, b); }

    public List<Product> listProductsByCategory(int start, int count, int dist, String street, String district, String province, String country) throws Exception { return list(parser::parsePackageInfo, "listProductsByCategory", start, count, dist, street, district, province, country); }

    public List<Product> searchCatalog(String lat, String lng, int start, int count, int dist, String street, String district, String province, String country) throws Exception { return list(parser::parsePackageInfo, "searchCatalog", lat, lng, start, count, dist, street, district, province, country); }

    public List<AlertSetting> listCategoryDisplays(int n) throws Exception { return list(parser::parseResultItem, "listCategoryDisplays", n); }

    public AlertSetting getCategoryDisplay(long id) throws Exception { return one(parser::parseResultItem, "getCategoryDisplay", id); }

    public ProductPromotion getItem(long id) throws Exception { return one(parser::parseShipment, "getItem", id); }

    public List<ProductPromotion> listItemsPaged(long id, int n, int start, int count) throws Exception { return list(parser::parseShipment, "listItemsPaged", id, n, start, count); }

    public List<ProductPromotion> searchItems(long id, int n, int start, int count) throws Exception { return list(parser::parseShipment, "searchItems", id, n, start, count); }

    public boolean updateItem(long id, String a, int n) throws Exception { return flag("updateItem", id, a, n); }

    public boolean addNote(long id, String note, int accountId) throws Exception { return flag("addNote", id, note, accountId); }

    public boolean setFavorite(long id, int n) throws Exception { return flag("setFavorite", id, n); }

    public boolean removeItem(long id, int accountId) throws Exception { return flag("removeItem", id, accountId); }

    public boolean setActive(long id, int n) throws Exception { return flag("setActive", id, n); }

    public List<ProductPromotion> listItemsByRange(long id, int n, int page, long to) throws Exception { return list(parser::parseShipment, "listItemsByRange", id, n, page, to); }

    /**
     * Both strings are sent URL-encoded as given; the reply must be a plain decimal number.
     */
    public float getRate(String origins, String destinations) throws Exception { return amount("getRate", origins, destinations); }

    public float getPrice(String distance) throws Exception { return amount("getPrice", distance); }

    public List<Coupon> searchCustomers(String a) throws Exception { return list(parser::parseRatingItem, "searchCustomers", a); }

    public Coupon getCustomer(long id) throws Exception { return one(parser::parseRatingItem, "getCustomer", id); }

    /**
     * The float stars value goes through String.valueOf, so 4.5f is sent as "4.5".
     */
    public long addPayment(String message, float stars, String ratedId, String postId, long raterId) throws Exception { return id("addPayment", message, stars, ratedId, postId, raterId); }

    public boolean addDeposit(long id, float ratio, String message) throws Exception { return flag("addDeposit", id, ratio, message); }

    public long addOrder(String a, long id) throws Exception { return id("addOrder", a, id); }

    public Product getProduct(String callId) throws Exception { return one(parser::parsePackageInfo, "getProduct", callId); }

    /**
     * The doubles are sent through String.valueOf, so 10.8 gives "10.8", while values below 0.001
     * in magnitude take exponent form, such as "1.0E-4".
     */
    public List<Product> findProductsNear(double lat, double lng, int n) throws Exception { return list(parser::parsePackageInfo, "findProductsNear", lat, lng, n); }

    public long createSession(String mobile) throws Exception { return id("createSession", mobile); }

    /**
     * The four lists that follow all read their rows with parseAccountMeter and send period before
     * id.
     */
    public List<PaymentRecord> listOrdersByPage(int period, long id) throws Exception { return list(parser::parseAccountMeter, "listOrdersByPage", period, id); }

    public List<PaymentRecord> listPendingOrders(int period, long id) throws Exception { return list(parser::parseAccountMeter, "listPendingOrders", period, id); }

    public List<PaymentRecord> listOrdersForUser(int period, long id) throws Exception { return list(parser::parseAccountMeter, "listOrdersForUser", period, id); }

    public List<PaymentRecord> listClosedOrders(int period, long id) throws Exception { return list(parser::parseAccountMeter, "listClosedOrders", period, id); }

    public ShopDetail getProfile(long id) throws Exception { return one(parser::parseAccountInfo, "getProfile", id); }

    public OrderDetail getAccount(String mobile) throws Exception { return one(parser::parseUserProfile, "getAccount", mobile); }

    public OrderDetail getAccountByName(String facebookId) throws Exception { return one(parser::parseUserProfile, "getAccountByName", facebookId); }

    public List<SpeedSample> listShops(int start, int count, String street, String district, String province, String country, long id) throws Exception { return list(parser::parsePointItem, "listShops", start, count, street, district, province, country, id); }

    public List<LocationSample> listInvoices(int start, int count, long id, String lat, String lng) throws Exception { return list(parser::parseLocationTrack, "listInvoices", start, count, id, lat, lng); }

    public List<LocationSample> listInvoicesByDate(int start, int count, String lat, String lng) throws Exception { return list(parser::parseLocationTrack, "listInvoicesByDate", start, count, lat, lng); }

    /**
     * The reply text is parsed as a long and returned as is, so any negative result reaches the
     * caller unchanged.
     */
    public long login(String mobile, String password) throws Exception { return id("login", mobile, password); }

    public long addRecord(String name, String mobile, String password, String kind, long presenter) throws Exception { return id("addRecord", name, mobile, password, kind, presenter); }

    public boolean deleteItem(long id, int n) throws Exception { return flag("deleteItem", id, n); }

    public boolean updateProfile(long id, String name, String mobile, String password, String address) throws Exception { return flag("updateProfile", id, name, mobile, password, address); }

    public boolean changePassword(long id, String mobile, String password) throws Exception { return flag("changePassword", id, mobile, password); }

    public int getPoints(long id, int n) throws Exception { return number("getPoints", id, n); }

    public boolean hasVoted(long id, int n) throws Exception { return flag("hasVoted", id, n); }

    public boolean setFlag(long id, int n) throws Exception { return flag("setFlag", id, n); }

    public int getRank(long id) throws Exception { return number("getRank", id); }

    /**
     * listReviews, getReview and listReviewsPaged share parseMessageItem.
     */
    public List<NotificationItem> listReviews(long id, int start, int count) throws Exception { return list(parser::parseMessageItem, "listReviews", id, start, count); }

    public NotificationItem getReview(long id) throws Exception { return one(parser::parseMessageItem, "getReview", id); }

    public List<NotificationItem> listReviewsPaged(long id, int start, int count) throws Exception { return list(parser::parseMessageItem, "listReviewsPaged", id, start, count); }

    public long saveScore(String message, int stars, long packId) throws Exception { return id("saveScore", message, stars, packId); }

    public boolean setNickname(long id, int recordId, String message) throws Exception { return flag("setNickname", id, recordId, message); }

    /**
     * As with every flag call, a reply that is not "true" gives false rather than an error.
     */
    public boolean isBlocked(long id, int n) throws Exception { return flag("isBlocked", id, n); }
}
