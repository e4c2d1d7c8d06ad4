/*
 * Signs an account in when one is given, places the device in central Hà Nội, launches
 * MainLoadActivity, then polls until the launch starts a screen that has a component. That screen
 * is built from the started intent, its visible texts are printed, and its decor view is drawn
 * into a PNG under target. The custom runner keeps the server package out of Robolectric's
 * sandbox, native graphics mode makes the drawing produce real pixels, and the fixed qualifiers
 * set the screen size.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import app.core.AppHelper;
import app.soap.ServerApi;
import net.ixsatro.shipvnpt.MainLoadActivity;
import testing.AppTest;

/** Run by StartApp (not a test): launches the app, prints the screen it reaches and saves a PNG. */
@RunWith(StartScreen.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreen extends AppTest {

    /** Leaves the server classes to StartApp's class loader, so the sandbox meets the server it started. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("server.").build();
        }
    }

    @Test
    public void start() throws Exception {
        // With no property, the split gives one element, so nothing is registered; mobile:pw:1
        // registers a shipper, and mobile:pw registers a shop, with type 2.
        String[] account = System.getProperty("account", "").split(":");
        if (account.length >= 2) {
            long id = new ServerApi().registerUser("Tài khoản " + account[0], account[0], account[1],
                    account.length > 2 ? Long.parseLong(account[2]) : 2, 0);
            System.out.println("Account " + account[0] + " registered as id " + id);
            RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit()
                    .putString("accid", String.valueOf(id)).commit();
            AppHelper.saveSignedIn(1);
        }
        // The device is in central Hà Nội, which the launch looks up before it signs the account in.
        AnyGeocoder.address("Hoàn Kiếm", "Hà Nội", 21.0285, 105.8542);
        // Grants fine location and sets the last known GPS fix at the same point as the geocoder's
        // address.
        deviceAt(21.0285, 105.8542);
        Robolectric.buildActivity(MainLoadActivity.class).setup();
        // A shipper with no order near is routed after LoginCheckTask's four tries, 5 s apart.
        Intent next = null;
        // At most 3000 turns of 20 ms sleeps, about 60 seconds, and the loop ends at the first
        // started screen that has a component.
        for (int i = 0; i < 3000 && (next == null || next.getComponent() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Loads the class named by the intent and builds it with that intent, so it gets the same
        // extras.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Idles the looper so that work posted during setup shows before the texts and the picture
        // are taken.
        shadowOf(Looper.getMainLooper()).idle();

        String name = screen.getClass().getSimpleName();
        System.out.println("Screen: " + name);
        for (String text : texts(screen)) {
            System.out.println("  " + text);
        }
        View decor = screen.getWindow().getDecorView();
        // With w360dp-h640dp-xhdpi, the screen is 720 by 1280 pixels, and the bitmap takes the
        // decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        File png = new File("target/start-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
