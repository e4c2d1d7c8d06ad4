package app.soap;

import java.util.List;

import app.model.PaymentRecord;
import app.model.ShopDetail;

/**
 * Account calls. Each one runs a TaskThread case and blocks until it ends, like ShipDataService.
 * On a failed call the task's error flag is set and the output field keeps its default (null,
 * 0, false; -1 for the long results).
 */
public class ServerApi {

    public ShopDetail fetchDriver(long accountId) {
        TaskThread task = new TaskThread();
        task.id = accountId;
        return task.runCase(10).shopResult;
    }

    public ShopDetail getUser(long accountId) {
        TaskThread task = new TaskThread();
        task.id = accountId;
        return task.runCase(104).shopResult;
    }

    /**
     * The account registered under this mobile number.
     */
    public ShopDetail fetchAccountByMobile(String mobile) {
        TaskThread task = new TaskThread();
        task.email = mobile;
        return task.runCase(103).shopResult;
    }

    /**
     * Signs in and records the device: password carries "|" and the device id. Returns the
     * account id, -2 for a blocked account, -10 minus the minutes left for a locked one, and any
     * other value for bad credentials.
     */
    public long login(String mobile, String password) {
        TaskThread task = new TaskThread();
        task.shopDetail = new ShopDetail();
        task.shopDetail.setAddress(mobile);
        task.shopDetail.setPassword(password);
        return task.runCase(11).resultId;
    }

    /**
     * Registers an account of the given type (1 shipper, 2 shop) with an optional presenter
     * account id (0 for none). Returns the new account id, or 0 when the mobile number is taken.
     */
    public long registerUser(String name, String mobile, String password, long type, long presenterId) {
        TaskThread task = new TaskThread();
        task.shopDetail = new ShopDetail();
        task.shopDetail.setShopName(name);
        task.shopDetail.setAddress(mobile);
        task.shopDetail.setPassword(password);
        task.shopDetail.setCategory(String.valueOf(type));
        task.shopDetail.setPresenterId(presenterId);
        return task.runCase(12).resultId;
    }

    /**
     * Asks the server to send the password of the account with this mobile number to it. Returns
     * the account id, or 0 when no account has that number.
     */
    public long recoverPassword(String mobile) {
        TaskThread task = new TaskThread();
        task.email = mobile;
        return task.runCase(83).resultId;
    }

    /**
     * The account's state: 1 usable, -1 locked, -2 expired.
     */
    public int getWaitSeconds(long accountId) {
        TaskThread task = new TaskThread();
        task.id = accountId;
        return task.runCase(503).userLevel;
    }

    /**
     * Credits a paid amount to the account; a positive answer means it was credited.
     */
    public int getStatusCode(long accountId, int amount) {
        TaskThread task = new TaskThread();
        task.id = accountId;
        task.actorId = amount;
        return task.runCase(16).userLevel;
    }

    /**
     * Saves the account's name, mobile, password and address; false when the mobile number
     * belongs to another account.
     */
    public boolean updateAccount(long accountId, String name, String mobile, String password, String address) {
        TaskThread task = new TaskThread();
        task.shopDetail = new ShopDetail();
        task.shopDetail.setShopId(accountId);
        task.shopDetail.setShopName(name);
        task.shopDetail.setAddress(mobile);
        task.shopDetail.setPassword(password);
        task.shopDetail.setCategory(address);
        return task.runCase(14).result;
    }

    /**
     * Stores the account's settings text; true when stored.
     */
    public boolean updateSettings(long accountId, String settings) {
        TaskThread task = new TaskThread();
        task.id = accountId;
        task.email = settings;
        return task.runCase(100).result;
    }

    /**
     * The accounts the account introduced, each with what it paid in the period: 1 today, 2 this
     * week, 3 this month, 4 this year (cases 90 to 93).
     */
    public List<PaymentRecord> getDirectAccounts(long accountId, int period) {
        TaskThread task = new TaskThread();
        task.id = accountId;
        task.actorId = period;
        return task.runCase(89 + period).paymentRecords;
    }

    /**
     * Has the server notify the account about a record; true when sent.
     */
    public boolean sendNotification(long accountId, long recordId, String message) {
        TaskThread task = new TaskThread();
        task.id = accountId;
        task.actorId = (int) recordId;
        task.email = message;
        return task.runCase(24).result;
    }
}
