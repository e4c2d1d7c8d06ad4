/*
 * Turns ksoap2 SoapObject replies into the app's model objects, with one public method per reply
 * shape. Most methods follow the same path. They build an empty entity, check that the reply is
 * non-null and usually that it holds one marker property, then copy and convert the fields,
 * decrypting some of them through Decryptor. A missing reply or marker returns null, and any
 * exception is printed, logged through AppHelper and also gives null. Several parsers make further
 * server calls through ServerApi and ShipDataService. parsePackageInfo also reads and writes
 * static state in AppHelper and MainActivity and starts image loads.
 */
package app.soap;

import android.location.Location;

import java.text.SimpleDateFormat;

import app.core.AppHelper;
import app.core.Decryptor;
import app.data.BitmapTask;
import app.data.GalleryLoadTask;
import app.data.TimeHelper;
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
import net.ixsatro.shipvnpt.MainActivity;

import org.ksoap2.serialization.SoapObject;

/**
 * Its only state is the shared date format below, so one instance can be reused for many replies
 * from a single thread.
 */
public class SoapResponseParser {
    /**
     * Parses server timestamps of the form year-month-day, a literal T, then
     * hours:minutes:seconds, with no zone part, so they are read in the device's default time
     * zone. SimpleDateFormat keeps parse state, so this instance should not be used by several
     * threads at once.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss");

    /**
     * Reads a shipment reply and only accepts it when Date is present. The numeric fields must be
     * plain integers, or Integer.parseInt throws and the whole shipment comes back as null.
     */
    public ProductPromotion parseShipment(SoapObject result) {
        ProductPromotion entity = new ProductPromotion();
        try {
            if (result != null && result.hasProperty("Date")) {
                entity.setId(Long.parseLong(result.getProperty("ID").toString()));
                // Date becomes epoch milliseconds through dateFormat.
                entity.setCreatedTime(dateFormat.parse(result.getPrimitiveProperty("Date").toString()).getTime());
                entity.setStatus(Integer.parseInt(result.getPrimitiveProperty("Status").toString()));
                entity.setPackageId(Integer.parseInt(result.getPrimitivePropertyAsString("PackageId")));
                entity.setShipStatus(Integer.parseInt(result.getPrimitivePropertyAsString("ShipStatus")));
                // ShipMessage and ShopMessage are decrypted before storage, while the star, status
                // and id fields are parsed as integers.
                entity.setShipMessage(Decryptor.decrypt(result.getPrimitivePropertyAsString("ShipMessage")));
                entity.setShipStars(Integer.parseInt(result.getPrimitivePropertyAsString("ShipStar")));
                entity.setShipId(Integer.parseInt(result.getPrimitivePropertyAsString("ShipID")));
                entity.setShopStatus(Integer.parseInt(result.getPrimitivePropertyAsString("ShopStatus")));
                entity.setShopMessage(Decryptor.decrypt(result.getPrimitivePropertyAsString("ShopMessage")));
                entity.setShopStars(Integer.parseInt(result.getPrimitivePropertyAsString("ShopStar")));
                // Each shipment triggers two more lookups before it is returned.
                entity.setShipper(new ServerApi().fetchDriver(entity.getShipId()));
                entity.setProduct(new ShipDataService().getById(entity.getPackageId()));
                return entity;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppHelper.logException(ex);
        }
        return null;
    }

    /**
     * Needs AccId. Meter becomes the amount through Double.valueOf, so "12.5" gives 12.5, and the
     * shop is looked up with the same account id.
     */
    public PaymentRecord parseAccountMeter(SoapObject result) {
        PaymentRecord entity = new PaymentRecord();
        try {
            if (result != null && result.hasProperty("AccId")) {
                entity.setAccountId(Long.parseLong(result.getProperty("AccId").toString()));
                entity.setAmount(Double.valueOf(result.getPrimitivePropertyAsString("Meter")));
                entity.setShop(new ServerApi().fetchDriver(entity.getAccountId()));

                return entity;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppHelper.logException(ex);
        }
        return null;
    }

    /**
     * The marker is ID. Contact fields such as FacebookId, Mobile, Address and Name are decrypted,
     * and Lat/Lng become floats.
     */
    public OrderDetail parseUserProfile(SoapObject result) {
        OrderDetail entity = new OrderDetail();
        try {
            if (result != null && result.hasProperty("ID")) {
                entity.setId(Long.parseLong(result.getProperty("ID").toString()));
                entity.setFacebookId(Decryptor.decrypt(result.getPrimitivePropertyAsString("FacebookId")));
                entity.setCreatedTime(dateFormat.parse(result.getPrimitiveProperty("Date").toString()).getTime());
                entity.setMobile(Decryptor.decrypt(result.getPrimitivePropertyAsString("Mobile")));
                entity.setStatus(Integer.parseInt(result.getPrimitivePropertyAsString("Status")));
                entity.setLatitude(Float.parseFloat(result.getPrimitivePropertyAsString("Lat")));
                entity.setLongitude(Float.parseFloat(result.getPrimitivePropertyAsString("Lng")));
                entity.setAddress(Decryptor.decrypt(result.getPrimitivePropertyAsString("Address")));
                entity.setQuantity(Integer.parseInt(result.getPrimitivePropertyAsString("Count")));
                // An empty Star or CountStar string is replaced by "0" before parsing, so a
                // profile with no ratings gets 0 and 0 instead of a NumberFormatException. A
                // non-empty, non-numeric value still throws, and the profile comes back as null.
                entity.setStars(Float.parseFloat(!"".equals(result.getPrimitivePropertyAsString("Star")) ? result.getPrimitivePropertyAsString("Star") : "0"));
                entity.setStarCount(Integer.parseInt(!"".equals(result.getPrimitivePropertyAsString("CountStar")) ? result.getPrimitivePropertyAsString("CountStar") : "0"));
                entity.setName(Decryptor.decrypt(result.getPrimitivePropertyAsString("Name")));
                return entity;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppHelper.logException(ex);
        }
        return null;
    }

    /**
     * The marker is Mobile. The fields go into setters exactly as written here: Mobile to
     * setAddress, Address to setCategory, Start to setReviewCount, Money to setStatus and Status
     * to setRank. Readers of ShopDetail must use those getters to get each value back.
     */
    public ShopDetail parseAccountInfo(SoapObject result) {
        ShopDetail entity = new ShopDetail();
        try {
            if (result != null && result.hasProperty("Mobile")) {
                entity.setShopId(Long.parseLong(result.getProperty("ID").toString()));
                entity.setShopName(Decryptor.decrypt(result.getPrimitivePropertyAsString("Name")));
                entity.setAddress(Decryptor.decrypt(result.getPrimitivePropertyAsString("Mobile")));
                entity.setPassword(Decryptor.decrypt(result.getPrimitivePropertyAsString("Password")));
                entity.setCategory(Decryptor.decrypt(result.getPrimitivePropertyAsString("Address")));
                // Date, ExDate and LocationDate all go through dateFormat and become epoch
                // milliseconds.
                entity.setRegisterTime(dateFormat.parse(result.getPrimitiveProperty("Date").toString()).getTime());
                entity.setCloseTime(dateFormat.parse(result.getPrimitiveProperty("ExDate").toString()).getTime());
                entity.setReviewCount(Integer.parseInt(result.getPrimitivePropertyAsString("Start")));
                entity.setStatus(Integer.parseInt(result.getPrimitivePropertyAsString("Money")));
                entity.setFavoriteCount(Integer.parseInt(result.getPrimitiveProperty("StartCount").toString()));
                entity.setAccountType(Integer.parseInt(result.getPrimitiveProperty("TypeAcc").toString()));
                entity.setRank(Integer.parseInt(result.getPrimitiveProperty("Status").toString()));
                // LocationX and LocationY are kept as the raw strings the server sent.
                entity.setLatitude(result.getPrimitivePropertyAsString("LocationX"));
                entity.setLongitude(result.getPrimitivePropertyAsString("LocationY"));
                // getPropertySafely returns the given default when DeviceID is absent, so a reply
                // without it still parses instead of throwing. The default is then passed through
                // decrypt like a real value.
                entity.setDeviceId(Decryptor.decrypt(result.getPropertySafely("DeviceID", "").toString()));
                // AutoSpeak (1 reads new orders aloud) is optional as well.
                entity.setAutoSpeak(Integer.parseInt(result.getPropertySafely("AutoSpeak", "0").toString()));
                // Presenter must be numeric. An empty value makes parseLong throw, and the whole
                // account comes back as null.
                entity.setPresenterId(Long.parseLong(result.getPrimitivePropertyAsString("Presenter")));
                entity.setBonus(Integer.parseInt(result.getPrimitivePropertyAsString("Bonus")));
                entity.setLocationTime(dateFormat.parse(result.getPrimitiveProperty("LocationDate").toString()).getTime());
                return entity;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppHelper.logException(ex);
        }

        return null;
    }

    /**
     * Checks only for null, with no marker property. Lat, Lng and Name are stored as strings with
     * no decryption or number conversion.
     */
    public TextEntry parsePlaceInfo(SoapObject result) {
        TextEntry entity = new TextEntry();
        try {
            if (result != null) {
                entity.setLatitude(result.getPrimitivePropertyAsString("Lat"));
                entity.setLongitude(result.getPrimitivePropertyAsString("Lng"));
                entity.setName(result.getPrimitivePropertyAsString("Name"));
                return entity;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppHelper.logException(ex);
        }

        return null;
    }

    /**
     * The marker is Message, and the text is stored as sent without decryption. ID is stored as
     * the user id and Start as the star count.
     */
    public NotificationItem parseMessageItem(SoapObject soap) {
        NotificationItem entity = new NotificationItem();
        try {
            if (soap != null && soap.hasProperty("Message")) {
                entity.setUserId(Long.parseLong(soap.getProperty("ID").toString()));
                entity.setMessage(soap.getPrimitivePropertyAsString("Message"));
                entity.setCreatedTime(dateFormat.parse(soap.getPrimitiveProperty("Date").toString()).getTime());
                entity.setStars(Integer.parseInt(soap.getPrimitivePropertyAsString("Start")));
                entity.setPackId(Integer.parseInt(soap.getPrimitivePropertyAsString("PackId")));
                entity.setStatus(Integer.parseInt(soap.getPrimitiveProperty("Status").toString()));

                return entity;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppHelper.logException(ex);
        }
        return null;
    }

    /**
     * Needs Id. Lat and Lng are converted with Float.valueOf, so a non-numeric value throws and
     * gives null.
     */
    public SpeedSample parsePointItem(SoapObject point) {
        SpeedSample entity = new SpeedSample();
        try {
            if (point != null && point.hasProperty("Id")) {
                entity.setId(Long.parseLong(point.getProperty("Id").toString()));
                entity.setLatitude(Float.valueOf(point.getPrimitivePropertyAsString("Lat")));
                entity.setLongitude(Float.valueOf(point.getPrimitivePropertyAsString("Lng")));
                return entity;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppHelper.logException(ex);
        }

        return null;
    }


    /**
     * Builds a full package entry. It parses and decrypts the fields, resolves linked records
     * through extra server calls, and fills in rating and distance. It may also start background
     * image loads that are handed this same entity.
     */
    public Product parsePackageInfo(SoapObject result) {
        Product entity = new Product();
        try {
            if (result != null && result.hasProperty("Detail")) {
                entity.setProductId(Long.parseLong(result.getProperty("ID").toString()));
                entity.setDetail(Decryptor.decrypt(result.getPrimitivePropertyAsString("Detail")));
                entity.setImageUrls(result.getPrimitivePropertyAsString("Image"));
                entity.setExpireTime(dateFormat.parse(result.getPrimitiveProperty("Date").toString()).getTime());
                // AppHelper.lastServerTime tracks the newest Date seen across all parsed packages:
                // it is raised here and never lowered. For example, parsing dates at 1000 then 900
                // leaves 1000.
                if (entity.getExpireTime() > AppHelper.lastServerTime) {
                    AppHelper.lastServerTime = entity.getExpireTime();
                }
                entity.setShipFee(Integer.parseInt(result.getPrimitivePropertyAsString("ShipFee")));
                entity.setDeposit(Integer.parseInt(result.getPrimitivePropertyAsString("DeFee")));
                entity.setReviewCount(Integer.parseInt(result.getPrimitiveProperty("Status").toString()));
                // FromX and FromY become latitude and longitude and feed the distance calculation
                // below. ToX and ToY are stored as summary and name.
                entity.setLatitude(result.getPrimitivePropertyAsString("FromX"));
                entity.setLongitude(result.getPrimitivePropertyAsString("FromY"));
                entity.setSummary(result.getPrimitivePropertyAsString("ToX"));

                entity.setName(result.getPrimitivePropertyAsString("ToY"));
                entity.setAddress(Decryptor.decrypt(result.getPrimitivePropertyAsString("Address")));
                entity.setUnit(result.getPrimitivePropertyAsString("County"));
                entity.setProvince(Decryptor.decrypt(result.getPrimitivePropertyAsString("City")));
                entity.setCountry(result.getPrimitivePropertyAsString("Country"));
                // FromAcc is stored in createdTime and later used as the owning account id for the
                // shop lookup.
                entity.setCreatedTime(Integer.parseInt(result.getPrimitivePropertyAsString("FromAcc")));
                // An empty ToAcc or PackageId becomes 0, which below means no linked record is
                // fetched.
                entity.setToAccountId(!"".equals(result.getPrimitivePropertyAsString("ToAcc")) ? Integer.parseInt(result.getPrimitivePropertyAsString("ToAcc")) : 0);
                entity.setPackageId(!"".equals(result.getPrimitivePropertyAsString("PackageId")) ? Integer.parseInt(result.getPrimitivePropertyAsString("PackageId")) : 0);
                entity.setFacebookId(Decryptor.decrypt(result.getPrimitivePropertyAsString("FacebookId")));
                entity.setFacebookName(Decryptor.decrypt(result.getPrimitivePropertyAsString("FacebooName")));
                entity.setMobile(Decryptor.decrypt(result.getPrimitivePropertyAsString("Mobile")));

                // A PackageId above 0 fetches the parent package; otherwise a blank Product is set
                // with no lookup. ToAcc works the same way for the alternate shop, with a blank
                // ShopDetail as the fallback.
                entity.setParent(entity.getPackageId() > 0 ? new ShipDataService().getById(entity.getPackageId()) : new Product());
                entity.setAlternateShop(entity.getToAccountId() > 0 ? new ServerApi().fetchDriver(entity.getToAccountId()) : new ShopDetail());
                // A FromAcc value above 1 is treated as a real account: its shop is fetched, the
                // distance is computed and its logo is requested. A value of 0 or 1 falls back to
                // the shared shop of account 1.
                if (entity.getCreatedTime() > 1) {
                    entity.setShop(new ServerApi().fetchDriver(entity.getCreatedTime()));
                    // A zero favorite count gives rating 0 instead of dividing by zero.
                    entity.setRating(entity.getShop().getFavoriteCount() > 0 ? entity.getShop().getReviewCount() / entity.getShop().getFavoriteCount() : 0);
                    // MainActivity.currentLocation is shared static state, and when it is null the
                    // distance is set to 0.
                    Location location = MainActivity.currentLocation;
                    if (location != null) {
                        entity.setDistance(GeocodingClient.distanceBetween(MainActivity.currentLocation.getLatitude(), MainActivity.currentLocation.getLongitude(), Double.valueOf(entity.getLatitude()), Double.valueOf(entity.getLongitude())));
                    } else {
                        entity.setDistance(Float.valueOf("0"));
                    }
                    if (!AppHelper.isHideImagesOn()) {
                        // With shop id 42 the URL is the base from AppHelper.getConfigKey()
                        // followed by /hinh-anh/h120/42/42.png.
                        String imageUrl =
                                AppHelper.getConfigKey() + "/"
                                        + "hinh-anh/h120/" + entity.getShop().getShopId() + "/" + entity.getShop().getShopId() + ".png";
                        // The logo download starts only while AppHelper.isHideImagesOn() is false.
                        new BitmapTask(entity).execute(imageUrl);
                    }
                } else {
                    // The account-1 shop is fetched once and kept in AppHelper.cachedInfo. Every
                    // later package in this branch then reuses it while that field stays set.
                    if (AppHelper.cachedInfo == null) {
                        AppHelper.cachedInfo = new ServerApi().fetchDriver(1);
                    }
                    entity.setShop(AppHelper.cachedInfo);
                    // A zero deposit gives rating 0 instead of dividing by zero.
                    entity.setRating(entity.getDeposit() > 0 ? entity.getShipFee() / entity.getDeposit() : 0);
                    // Here the coordinates are parsed only when the latitude string has more than
                    // one character. An empty or one-character FromX therefore gives distance 0
                    // instead of being parsed.
                    entity.setDistance(MainActivity.currentLocation == null ? Float.valueOf("0") :
                            (entity.getLatitude() != null && entity.getLatitude().length() > 1 ?
                                    GeocodingClient.distanceBetween(MainActivity.currentLocation.getLatitude(), MainActivity.currentLocation.getLongitude(), Double.valueOf(entity.getLatitude()), Double.valueOf(entity.getLongitude()))
                                    : Float.valueOf("0")));
                    if (!AppHelper.isHideImagesOn()) {
                        // Only tries to parse the Facebook id as a number; the result is not used
                        try {
                            Long.valueOf(entity.getFacebookId());
                        } catch (Exception ignored) {
                        }
                    }
                }

                // The gallery load starts only when the Image string is non-empty and images are
                // not hidden. An exception from starting it is printed but not logged through
                // AppHelper, and the entity is still returned.
                if (!AppHelper.isHideImagesOn() && entity.getImageUrls() != null && entity.getImageUrls().length() > 0) {
                    try {
                        new GalleryLoadTask(entity).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return entity;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppHelper.logException(ex);
        }
        return null;
    }


    /**
     * The marker is ValueID, which is kept as a string. Ratio becomes the star value as a float,
     * so "4.5" gives 4.5.
     */
    public Coupon parseRatingItem(SoapObject result) {
        Coupon entity = new Coupon();
        try {
            if (result != null && result.hasProperty("ValueID")) {
                entity.setId(Long.parseLong(result.getProperty("ID").toString()));
                entity.setMessage(result.getPrimitivePropertyAsString("Message"));
                entity.setCreatedTime(dateFormat.parse(result.getPrimitiveProperty("Date").toString()).getTime());
                entity.setValueId(result.getPrimitivePropertyAsString("ValueID"));
                entity.setFromAccountId(Integer.parseInt(result.getPrimitivePropertyAsString("FromAcc")));
                entity.setStars(Float.parseFloat(result.getPrimitivePropertyAsString("Ratio")));
                return entity;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppHelper.logException(ex);
        }
        return null;
    }


    /**
     * There is no marker check, so a non-null reply missing any of the five numeric properties
     * throws and gives null. Index goes to errorCount, RequestIndexChange to successCount and
     * RequestUrlChange to attempts. TimeSearch and TimeWatting become the refresh and timeout
     * intervals, and Url becomes the token.
     */
    public SyncConfig parseSearchConfig(SoapObject soap) {
        SyncConfig entity = new SyncConfig();
        try {
            if (soap != null) {
                entity.setErrorCount(Integer.parseInt(soap.getProperty("Index").toString()));
                entity.setSuccessCount(Integer.parseInt(soap.getProperty("RequestIndexChange").toString()));
                entity.setAttempts(Integer.parseInt(soap.getProperty("RequestUrlChange").toString()));
                entity.setRefreshIntervalMs(Integer.parseInt(soap.getProperty("TimeSearch").toString()));
                entity.setRequestTimeoutMs(Integer.parseInt(soap.getProperty("TimeWatting").toString()));
                entity.setToken(soap.getPrimitivePropertyAsString("Url"));
                return entity;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppHelper.logException(ex);
        }
        return null;
    }

    /**
     * sTime is stored as the raw number. Time is first converted by TimeHelper.ticksToDate and
     * then to epoch milliseconds, so the start and end times go through different conversions.
     */
    public LocationSample parseLocationTrack(SoapObject result) {
        LocationSample entity = new LocationSample();
        try {
            if (result != null && result.hasProperty("Id")) {
                entity.setAccountId(Long.parseLong(result.getProperty("Id").toString()));
                entity.setLatitude(Float.valueOf(result.getPrimitivePropertyAsString("Lat")));
                entity.setLongitude(Float.valueOf(result.getPrimitivePropertyAsString("Lng")));
                entity.setStartTime(Long.parseLong(result.getProperty("sTime").toString()));
                entity.setEndTime(new TimeHelper().ticksToDate(Long.parseLong(result.getProperty("Time").toString())).getTime());
                return entity;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppHelper.logException(ex);
        }
        return null;
    }

    /**
     * The marker is Name. Number becomes the level and Status the count, both as integers.
     */
    public AlertSetting parseResultItem(SoapObject result) {
        AlertSetting entity = new AlertSetting();
        try {
            if (result != null && result.hasProperty("Name")) {

                entity.setId(Long.parseLong(result.getProperty("ID").toString()));
                entity.setName(result.getPrimitivePropertyAsString("Name"));
                entity.setLevel(Integer.parseInt(result.getPrimitivePropertyAsString("Number")));
                entity.setCount(Integer.parseInt(result.getPrimitiveProperty("Status").toString()));

                return entity;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppHelper.logException(ex);
        }
        return null;
    }

}
