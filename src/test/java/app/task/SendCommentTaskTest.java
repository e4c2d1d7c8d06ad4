package app.task;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.core.AppHelper;
import app.soap.ServerApi;
import app.soap.ShipDataService;
import testing.AppTest;

/** The lock refusal that SendCommentTask words (the expired one is CommentJobsTest's). */
public class SendCommentTaskTest extends AppTest {
    long shop, shipper, post;
    Activity screen;

    @Before
    public void shopPosts() throws Exception {
        AnyGeocoder.address("Lê Lợi", "Hồ Chí Minh", 10.7769, 106.7009);
        shop = new ServerApi().registerUser("Shop Hoa", "0901111111", "secret", 2, 0);
        shipper = new ServerApi().registerUser("Anh Ba", "0902222222", "secret", 1, 0);
        post = new ShipDataService().addRecord("Giao hoa quận 3", 20, 100, shop, "10.7769", "106.7009");
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        AppHelper.context = screen;
        AppHelper.baseTime = shipper;
    }

    void comment() throws Exception {
        new SendCommentTask(screen, "Em nhận", shipper, "10.7769", "106.7009", 1, post, shop).execute();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void lockedAccountIsToldUntilWhen() throws Exception {
        for (int i = 0; i < 5; i++) {
            new ServerApi().createTransaction("0902222222", "wrong|device");
        }
        comment();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Tài khoản đã bị tạm khoá bình luận đến +"));
    }
}
