package app.soap;

/**
 * Balance lookup by a post's Facebook id; blocks until its TaskThread case ends.
 */
public class BalanceClient {

    public long fetchBalance(String facebookId) {
        TaskThread task = new TaskThread();
        task.email = facebookId;
        return task.runCase(60).resultId;
    }
}
