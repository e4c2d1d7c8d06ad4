package app.soap;

/**
 * The server's fare for a driving distance in metres; blocks until its TaskThread case ends and
 * gives 0 when the call fails.
 */
public class FareCalculator {

    public float calculateFare(float distance) {
        TaskThread task = new TaskThread();
        task.email = String.valueOf(distance);
        return task.runCase(74).price;
    }
}
