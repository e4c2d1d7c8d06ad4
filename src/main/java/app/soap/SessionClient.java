package app.soap;

/**
 * Phone-card top-up. requestLogin blocks until its TaskThread case ends and returns the card's
 * face value (above 1000) or a refusal: -1 bad card, -2 used card, -3 maintenance, -4 queued.
 */
public class SessionClient {

    public int requestLogin(String serial, String code, int cardType, String note) {
        TaskThread task = new TaskThread();
        task.latitude = serial;
        task.longitude = code;
        task.productId = cardType;
        task.locationId = note;
        return task.runCase(2).userLevel;
    }
}
