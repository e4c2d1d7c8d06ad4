/*
 * Dispatches on taskCode to one SoapService method, or for a few codes to RemoteApiClient or
 * FacebookPictureFetcher, and writes the answer to the output field that belongs to that case.
 * runCase supplies the code, starts the thread and spins until the volatile running flag drops,
 * which run's finally block guarantees on every path. Any exception is printed, passed to
 * AppHelper.logException and marked by resultId = -1, and a successful case also stamps
 * AppHelper.lastCheck. Because a thread starts only once, each instance serves a single call.
 */
package app.soap;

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
import app.text.StringTable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Worker thread that runs one remote call chosen by `taskCode`. Callers set the input fields, start
 * the thread, wait until `running` is false, and then read the output field that belongs to their
 * case.
 */
public class TaskThread extends Thread {
    /**
     * Input fields are shared by many cases, and their meaning changes with `taskCode`. For example,
     * email is the Graph user id in case 6, the argument of getIdByName in 102, and the argument
     * of searchCustomers in 70.
     */
    public String locationId;
    /**
     * keyword is the query text for placeOrder and is read by no other case.
     */
    public String keyword;
    public int radius, limit;
    /**
     * timeout, language, region and sessionToken, like keyword, are passed only to placeOrder in
     * case 20002.
     */
    public long timeout;
    public String language, region, sessionToken;
    /**
     * Output of case 20002, holding the SyncConfig that placeOrder returns.
     */
    public SyncConfig searchConfig;
    /**
     * Output of case 5002 only, filled from getSummaryFor(email, actorId).
     */
    public TextEntry placeInfo;
    /**
     * Output of cases 1, 4, 5, 5001 and 6. In case 6 a failed fetch leaves it as the empty string
     * instead of throwing, because fetchPictureUrl catches its I/O and JSON errors.
     */
    public String textResult;
    /**
     * Output of cases 10, 103 and 104; it is separate from the shopDetail input read by cases 11,
     * 12, 14, 15 and 101.
     */
    public ShopDetail shopResult;
    /**
     * Output of cases 2001 and 2002, both of which look the account up from email.
     */
    public OrderDetail userProfile;
    public NotificationItem review;
    /**
     * Output of cases 33 (by id) and 81 (by email).
     */
    public Product productResult;
    /**
     * Output of case 71; couponResults holds the list from case 70.
     */
    public Coupon couponDetail;
    /**
     * Output of case 50, a single item by id; items holds the lists.
     */
    public ProductPromotion item;
    /**
     * Output of the list cases 31, 32, 38, 39, 82, 84 and 300 to 307 except 302, which returns an
     * id in resultId instead.
     */
    public List<Product> productList;
    /**
     * Output of case 2101 only.
     */
    public List<SpeedSample> searchResults;
    /**
     * Output of cases 2102 and 2103, which both pass email and password after the paging values.
     */
    public List<LocationSample> locationSamples;
    public List<Coupon> couponResults;
    /**
     * Each SoapService case assigns a new instance here before its call. Cases 306, 502 and 84
     * also assign one but then call RemoteApiClient, and case 6 and the default branch assign
     * none.
     */
    SoapService api;
    /**
     * Input of case 0 only, sent through sendFeedback.
     */
    public String feedbackText;
    /**
     * Output of cases 51, 52, 59, 501 and 502, all of which return ProductPromotion lists.
     */
    public List<ProductPromotion> items;
    /**
     * Output of case 41; categoryDisplays is filled by case 40 from actorId.
     */
    public AlertSetting categoryDisplay;
    public List<AlertSetting> categoryDisplays;
    /**
     * Output of cases 90 to 93, each called with actorId first and id second.
     */
    public List<PaymentRecord> paymentRecords;
    /**
     * Output of cases 20 and 22, both paged by id, offset and count.
     */
    public List<NotificationItem> reviews;
    /**
     * Input record for cases 11, 12, 14, 15 and 101. It must be set before those cases run, since
     * a null value throws inside run and ends with resultId set to -1.
     */
    public ShopDetail shopDetail;
    public NotificationItem score;
    /**
     * Input record for cases 34, 35, 38, 39, 300, 302, 303, 304 and 2101, each of which reads a
     * different subset of its getters; a null value makes them fail the same way as a null
     * shopDetail.
     */
    public Product product;
    /**
     * Input record for cases 72 and 73; case 72 reads five of its fields and case 73 reads three.
     */
    public Coupon coupon;
    /**
     * Read only by case 1, which passes fileContent, fileName and email to verifyLogin in that
     * order.
     */
    public String fileContent, fileName;
    /**
     * location is read only by cases 7 and 101, and password by cases 7, 75, 101, 306, 5001, 2102
     * and 2103.
     */
    public String email, password, location;
    /**
     * Text coordinates read only by case 2; the location searches of cases 82 and 84 use the
     * double fields pLatitude and pLongitude instead.
     */
    public String latitude, longitude;
    /**
     * Read only by case 2, as the third argument of submitForm.
     */
    public int productId;
    /**
     * Package-private and written only by runCase before start. A code with no matching case falls
     * to default, runs nothing and still clears running.
     */
    int taskCode = 0;
    /**
     * id and storeId are plain long arguments whose meaning depends on the case. For example,
     * storeId is a second id in 57, 105 and 37, and a range bound in 59, 501 and 305.
     */
    public long id = 0;
    /**
     * rangeEnd is read only by case 305, as the third argument of listBetween after id and
     * storeId.
     */
    public long storeId = 0, rangeEnd = 0, queryTime = 0;
    /**
     * pLatitude and pLongitude are passed with actorId to the location searches of cases 82 and
     * 84.
     */
    public double pLatitude = 0;
    public double pLongitude = 0;
    public double pAltitude = 0;
    public double pAccuracy = 0;
    /**
     * offset and count only matter to the paged cases, such as 31, 51, 301 and 2102. Their
     * meaning is whatever SoapService gives them.
     */
    public int offset = 0, count = 0, actorId = 0;
    /**
     * Volatile so that the caller polling in runCase sees the write made on this thread; without
     * it that loop could keep reading a stale true and never return.
     */
    public volatile boolean running = true;
    /**
     * Output of the id-returning cases. run also sets it to -1 whenever any case throws, whichever
     * output field that case normally fills.
     */
    public long resultId = 0;
    /**
     * Output of cases 74 and 75.
     */
    public float price = 0;
    /**
     * Output of cases 2, 3, 7, 16, 19, 503 and 20001; it stays 0 if the call throws.
     */
    public int userLevel = 0;
    /**
     * Boolean output of the update and check cases. It stays false if the call throws, so false
     * alone does not tell the two apart; resultId = -1 marks the failure.
     */
    public boolean result = false;
    SimpleDateFormat dateFormat = new SimpleDateFormat(StringTable.lookup(-40891783192760L));
    long lastSearchTime = 0;

    /**
     * Runs the given case on this thread and blocks the caller, polling every 10 ms, until it ends,
     * as ShipDataService does; returns this task so that its output field can be read.
     */
    TaskThread runCase(int code) {
        // Set before start, so run on the new thread sees the chosen case; Thread.start
        // happens-before every action of the started thread, so no further synchronisation is
        // needed.
        taskCode = code;
        // A thread can be started only once, so a second runCase on the same instance throws
        // IllegalThreadStateException; each call needs a new TaskThread.
        start();
        // The loop ends only when run clears running, which its finally block does on every path.
        while (running) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is printed and ignored, and the wait goes on, so interrupting the
                // caller cannot cut the wait short.
                e.printStackTrace();
            }
        }
        return this;
    }

    @Override
    public void run() {
        try {
            // Every case reads its inputs from the public fields and writes one output field. A
            // field the caller did not set keeps its default, such as 0 for id or null for
            // product.
            switch (taskCode) {
                case 0:
                    api = new SoapService();
                    api.sendFeedback(feedbackText);
                    break;
                case 1:
                    api = new SoapService();
                    textResult = api.verifyLogin(fileContent, fileName, email);
                    break;
                case 2:
                    api = new SoapService();
                    userLevel = api.submitForm(latitude, longitude, productId, locationId);
                    break;
                case 3:
                    api = new SoapService();
                    userLevel = api.getCartCount(actorId);
                    break;
                case 4:
                    api = new SoapService();
                    textResult = api.getLocalizedText(actorId);
                    break;

                case 5:
                    api = new SoapService();
                    textResult = api.getStatusText(actorId);
                    break;
                case 6:// get pic
                    // This case does not go through SoapService, and fetchPictureUrl catches its
                    // own I/O and JSON failures, so when the picture can't be fetched resultId
                    // stays 0 and textResult is "".
                    textResult = FacebookPictureFetcher.fetchPictureUrl(email);
                    break;
                case 7:// reg
                    api = new SoapService();
                    userLevel = api.registerUser(email, password, location);
                    break;
                case 20001:
                    api = new SoapService();
                    userLevel = api.getCount(email, actorId);
                    break;
                case 20002:
                    api = new SoapService();
                    // placeOrder takes its seven arguments in a fixed order. radius and limit are
                    // read only by this case.
                    searchConfig = api.placeOrder(keyword, radius, limit, timeout, language, region, sessionToken);
                    break;
                case 60: {
                    api = new SoapService();
                    resultId = api.countRecords(email);
                    break;
                }
                case 57: {
                    api = new SoapService();
                    resultId = api.getDifference(id, storeId);
                    break;
                }

                case 5001: {
                    api = new SoapService();
                    textResult = api.findShops(email, password, actorId);
                    break;
                }
                case 5002: {
                    api = new SoapService();
                    placeInfo = api.getSummaryFor(email, actorId);
                    break;
                }
                case 100: {
                    api = new SoapService();
                    result = api.checkKey(id, email);
                    break;
                }
                case 101: {
                    api = new SoapService();
                    // Mixes both input groups: the shop id, address and password come from
                    // shopDetail, then email, password and location come from the plain fields.
                    result = api.updateAddress(shopDetail.getShopId(),
                            shopDetail.getAddress(), shopDetail.getPassword(), email,
                            password, location);
                    break;
                }
                case 102: {

                    api = new SoapService();
                    resultId = api.getIdByName(email);
                    break;
                }
                case 103: {

                    api = new SoapService();
                    shopResult = api.findProfile(email);
                    break;
                }
                case 104: {

                    api = new SoapService();
                    shopResult = api.getProfileById(id);
                    break;
                }
                case 105: {

                    api = new SoapService();
                    result = api.transfer(id, storeId);
                    break;
                }
                case 106: {

                    api = new SoapService();
                    result = api.isEnabled(id, actorId);
                    break;
                }
                case 501:
                    api = new SoapService();
                    items = api.listPayments(id, actorId, count, storeId);
                    break;
                case 502:
                    api = new SoapService();
                    // Takes the same four arguments as case 501 but sends them to
                    // RemoteApiClient.fetchShipments; the SoapService created just above is not
                    // called.
                    items = new RemoteApiClient().fetchShipments(id, actorId, count, storeId);
                    break;
                case 503:// level
                    api = new SoapService();
                    userLevel = api.getLevel(id);
                    break;
                case 300:
                    api = new SoapService();
                    // actorId comes first and id last, and the five values between them are read
                    // from product, which must therefore be set.
                    productList = api
                            .listCatalogItems(actorId, product.getReviewCount(),
                                    product.getAddress(), product.getUnit(),
                                    product.getProvince(), product.getCountry(), id);
                    break;
                case 301:
                    api = new SoapService();
                    productList = api.listHistory(id, offset, count);
                    break;
                case 302:
                    api = new SoapService();
                    // Sends eleven fields of product and stores the returned id. The created time
                    // and the coordinates come from product, not from the plain latitude and
                    // longitude fields.
                    resultId = api.recordEvent(product.getDetail(), product.getCreatedTime(), product.getLatitude(),
                            product.getLongitude(), product.getAddress(), product.getUnit(), product.getProvince(),
                            product.getCountry(), product.getReviewCount(), product.getPackageId(),
                            product.getToAccountId());
                    break;
                case 303:
                    api = new SoapService();
                    productList = api
                            .listItemsWithFilter(offset, count, product.getReviewCount(),
                                    product.getAddress(), product.getUnit(),
                                    product.getProvince(), product.getCountry(), id);
                    break;
                case 304:
                    api = new SoapService();
                    productList = api.listRecent(actorId, product.getReviewCount(),
                            product.getAddress(), product.getUnit(), product.getProvince(),
                            product.getCountry(), id);
                    break;
                case 305:
                    api = new SoapService();
                    productList = api
                            .listBetween(id, storeId, rangeEnd);
                    break;
                case 306:
                    api = new SoapService();
                    // email and password are passed with id and actorId to
                    // RemoteApiClient.searchItems rather than to SoapService.
                    productList = new RemoteApiClient().searchItems(email, password, id, actorId);
                    break;
                case 307:
                    api = new SoapService();
                    productList = api.searchProducts(email, offset, count);
                    break;
                case 30:
                    api = new SoapService();
                    result = api.hasAccess(id);
                    break;
                case 31:
                    api = new SoapService();
                    productList = api.listProducts(id, offset, count);
                    break;
                case 33:
                    api = new SoapService();
                    productResult = api.getProductById(id);
                    break;
                case 32:
                    api = new SoapService();
                    productList = api.listFavorites(id, offset, count);
                    break;
                case 34:
                    api = new SoapService();
                    // Creates a record from ten product fields and stores the new id in resultId.
                    resultId = api.createAccount(product.getDetail(), product.getShipFee(),
                            product.getDeposit(), product.getCreatedTime(), product.getLatitude(),
                            product.getLongitude(), product.getAddress(), product.getUnit(),
                            product.getProvince(), product.getCountry());
                    break;
                case 35:
                    api = new SoapService();
                    // Updates by the product's own productId, not by the id field.
                    result = api.updateSetting(product.getProductId(), product.getDetail(),
                            product.getShipFee(), product.getDeposit());
                    break;
                case 36:
                    api = new SoapService();
                    result = api.markRead(id, actorId);
                    break;

                case 37:
                    api = new SoapService();
                    result = api.linkAccounts(id, storeId);
                    break;

                case 38: {
                    api = new SoapService();
                    productList = api.listProductsByCategory(offset, count, product.getReviewCount(),
                            product.getAddress(), product.getUnit(), product.getProvince(),
                            product.getCountry());
                    break;
                }

                case 39: {
                    api = new SoapService();
                    // Unlike case 38, this search passes the product's latitude and longitude
                    // ahead of the paging values.
                    productList = api
                            .searchCatalog(product.getLatitude(), product.getLongitude(), offset, count,
                                    product.getReviewCount(), product.getAddress(),
                                    product.getUnit(), product.getProvince(),
                                    product.getCountry());
                    break;
                }
                case 40:
                    api = new SoapService();
                    categoryDisplays = api.listCategoryDisplays(actorId);
                    break;
                case 41:
                    api = new SoapService();
                    categoryDisplay = api.getCategoryDisplay(id);
                    break;
                case 50: {// item detail
                    api = new SoapService();
                    item = api.getItem(id);
                    break;
                }
                case 51: {
                    api = new SoapService();
                    items = api.listItemsPaged(id, actorId, offset, count);
                    break;
                }
                case 52: {
                    api = new SoapService();
                    items = api.searchItems(id, actorId, offset, count);
                    break;
                }
                case 53: {// item update
                    api = new SoapService();
                    result = api.updateItem(id, email, actorId);
                    break;
                }
                case 54: {
                    api = new SoapService();
                    result = api.addNote(id, email, actorId);
                    break;
                }
                case 55: {
                    api = new SoapService();
                    result = api.setFavorite(id, actorId);
                    break;
                }
                case 56: {
                    api = new SoapService();
                    result = api.removeItem(id, actorId);
                    break;
                }
                case 58: {
                    api = new SoapService();
                    result = api.setActive(id, actorId);
                    break;
                }
                case 59:
                    api = new SoapService();
                    items = api.listItemsByRange(id, actorId, count, storeId);
                    break;
                case 75:
                    api = new SoapService();
                    price = api.getRate(email, password);
                    break;
                case 74:
                    api = new SoapService();
                    price = api.getPrice(email);
                    break;
                case 70: {
                    api = new SoapService();
                    couponResults = api.searchCustomers(email);
                    break;
                }
                case 71: {
                    api = new SoapService();
                    couponDetail = api.getCustomer(id);
                    break;
                }
                case 72: {
                    api = new SoapService();
                    // The coupon's message, stars, valueId, postId and fromAccountId go in that
                    // order, and the returned id lands in resultId.
                    resultId = api.addPayment(coupon.getMessage(), coupon.getStars(),
                            coupon.getValueId(), coupon.getPostId(), coupon.getFromAccountId());
                    break;
                }
                case 73: {
                    api = new SoapService();
                    // Identifies the target by coupon.getId() rather than by the id field.
                    result = api.addDeposit(coupon.getId(), coupon.getStars(),
                            coupon.getMessage());
                    break;
                }
                case 80: {
                    api = new SoapService();
                    resultId = api.addOrder(email, id);
                    break;
                }
                case 81: {
                    api = new SoapService();
                    productResult = api.getProduct(email);
                    break;
                }
                case 82:
                    api = new SoapService();
                    // Location search from the double coordinates and actorId; case 84 sends the
                    // same three values to RemoteApiClient.fetchNearby.
                    productList = api.findProductsNear(pLatitude, pLongitude, actorId);
                    break;
                case 83: {
                    api = new SoapService();
                    resultId = api.createSession(email);
                    break;
                }
                case 84:
                    api = new SoapService();
                    productList = new RemoteApiClient().fetchNearby(pLatitude, pLongitude, actorId);
                    break;
                case 90: {
                    api = new SoapService();
                    paymentRecords = api.listOrdersByPage(actorId, id);
                    break;
                }
                case 91: {
                    api = new SoapService();
                    paymentRecords = api.listPendingOrders(actorId, id);
                    break;
                }
                case 92: {
                    api = new SoapService();
                    paymentRecords = api.listOrdersForUser(actorId, id);
                    break;
                }
                case 93: {
                    api = new SoapService();
                    paymentRecords = api.listClosedOrders(actorId, id);
                    break;
                }
                case 10: {// profile
                    api = new SoapService();
                    shopResult = api.getProfile(id);
                    break;
                }
                case 2001: {
                    api = new SoapService();
                    userProfile = api.getAccount(email);
                    break;
                }
                case 2002: {
                    api = new SoapService();
                    userProfile = api.getAccountByName(email);
                    break;

                }
                case 2101: {
                    api = new SoapService();
                    searchResults = api.listShops(offset, count, product.getAddress(),
                            product.getUnit(), product.getProvince(), product.getCountry(),
                            id);
                    break;

                }

                case 2102: {
                    api = new SoapService();
                    // email and password follow offset, count and id here; case 2103 drops id.
                    locationSamples = api.listInvoices(offset, count,
                            id, email, password);
                    break;

                }
                case 2103: {
                    api = new SoapService();
                    locationSamples = api.listInvoicesByDate(offset, count,
                            email, password);
                    break;
                }
                case 11: {
                    api = new SoapService();
                    // Logs in with shopDetail's address and password and stores the returned id in
                    // resultId.
                    resultId = api.login(shopDetail.getAddress(), shopDetail.getPassword());
                    break;
                }
                case 12: {
                    api = new SoapService();
                    // Creates a record from five shopDetail fields, including presenterId, and
                    // stores the returned id.
                    resultId = api.addRecord(shopDetail.getShopName(),
                            shopDetail.getAddress(), shopDetail.getPassword(),
                            shopDetail.getCategory(), shopDetail.getPresenterId());
                    break;
                }
                case 13: {// delete
                    api = new SoapService();
                    result = api.deleteItem(id, actorId);
                    break;
                }
                case 14: {// update settings
                    api = new SoapService();
                    result = api.updateProfile(shopDetail.getShopId(),
                            shopDetail.getShopName(), shopDetail.getAddress(),
                            shopDetail.getPassword(), shopDetail.getCategory());
                    break;
                }
                case 15: {// update pass
                    api = new SoapService();
                    result = api.changePassword(shopDetail.getShopId(),
                            shopDetail.getAddress(), shopDetail.getPassword());
                    break;
                }
                case 16:
                    api = new SoapService();
                    userLevel = api.getPoints(id, actorId);
                    break;
                case 17:
                    api = new SoapService();
                    result = api.hasVoted(id, actorId);
                    break;

                case 18:// flag
                    api = new SoapService();
                    result = api.setFlag(id, actorId);
                    break;
                case 19:
                    api = new SoapService();
                    userLevel = api.getRank(id);
                    break;
                case 20: {// reviews
                    api = new SoapService();
                    reviews = api
                            .listReviews(id, offset, count);
                    break;
                }
                case 21:// get review
                    api = new SoapService();
                    review = api.getReview(id);
                    break;
                case 22:
                    api = new SoapService();
                    reviews = api
                            .listReviewsPaged(id, offset, count);
                    break;
                case 23:// post score
                    api = new SoapService();
                    // Case 23 reads score. review is the output field of case 21 and is
                    // not read here.
                    resultId = api.saveScore(score.getMessage(),
                            score.getStars(), score.getPackId());
                    break;
                case 24:
                    api = new SoapService();
                    result = api.setNickname(id, actorId, email);
                    break;
                case 25: {
                    api = new SoapService();
                    result = api.isBlocked(id, actorId);
                    break;
                }
                // Unknown codes end up here, and every output field stays unchanged.
                default:
                    break;
            }
            // Clearing running here lets the caller continue. lastCheck then takes the current
            // time in epoch milliseconds, and only cases that returned without throwing reach this
            // line.
            running = false;
            AppHelper.lastCheck = Calendar.getInstance().getTime().getTime();
        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.logException(e);
            // Set before finally clears running, so a caller released by runCase already sees -1.
            resultId = -1;
        } finally {
            // Runs even if logException itself throws, so runCase's loop cannot wait forever on a
            // failed case.
            running = false;
        }
    }
}
