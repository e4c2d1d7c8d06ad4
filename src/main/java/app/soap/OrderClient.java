package app.soap;

import java.util.List;

import app.model.ProductPromotion;

/**
 * Calls about saved posts and an account's orders; each blocks until its TaskThread case ends.
 */
public class OrderClient {

    /**
     * The number of orders the account has posted.
     */
    public int fetchOrderCount(long accountId) {
        TaskThread task = new TaskThread();
        task.id = accountId;
        return task.runCase(19).userLevel;
    }

    /**
     * Removes the saved post; true when it was removed.
     */
    public boolean removeSavedOrder(long savedId, int accountId) {
        TaskThread task = new TaskThread();
        task.id = savedId;
        task.actorId = accountId;
        return task.runCase(56).result;
    }

    /**
     * A page of the account's saved posts, newest first.
     */
    public List<ProductPromotion> fetchOrders(long accountId, int start, int count) {
        TaskThread task = new TaskThread();
        task.id = accountId;
        task.offset = start;
        task.count = count;
        return task.runCase(51).items;
    }

    public ProductPromotion fetchOrder(long savedId) {
        TaskThread task = new TaskThread();
        task.id = savedId;
        return task.runCase(50).item;
    }

    /**
     * Saves the post to the account's saved list with a note; true when saved.
     */
    public boolean saveOrder(long accountId, long productId, String note) {
        TaskThread task = new TaskThread();
        task.id = productId;
        task.email = note;
        task.actorId = (int) accountId;
        return task.runCase(54).result;
    }
}
