package app.soap;

import app.model.Product;

/**
 * The order behind an incoming call; null once the shop has cancelled it. Blocks until its
 * TaskThread case ends.
 */
public class ShipRequestClient {

    public Product fetchShip(String callId) {
        TaskThread task = new TaskThread();
        task.email = callId;
        return task.runCase(81).productResult;
    }
}
