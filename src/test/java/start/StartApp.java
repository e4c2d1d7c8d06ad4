package start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import server.ShipServer;

/**
 * The README's start command: starts the stub server, then runs StartScreen under Robolectric,
 * which launches MainLoadActivity, shows the screen it routes to and saves a picture of it.
 * -Daccount=mobile:password[:type] first registers that account (type 1 shipper, 2 shop, the
 * default) and keeps it as the app does after a login.
 */
public class StartApp {
    public static void main(String[] args) throws Exception {
        ShipServer.start();
        Result result = new JUnitCore().run(StartScreen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
