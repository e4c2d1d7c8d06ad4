/*
 * Checks the SMS path from the number dialog to the per-number message list and the send action.
 * SmsStore stands in for the phone's SMS provider under the authority sms, and sms() inserts rows
 * into it through the content resolver. So the provider must be registered before any row is
 * added.
 */
package net.ixsatro.shipvnpt.SMSManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.dialog.DialogFactory;
import net.ixsatro.shipvn.R;
import testing.AppTest;

public class SmsJobsTest extends AppTest {

    /** The phone's SMS store in place of the platform's provider: rows kept in a list, asked by address. */
    public static class SmsStore extends ContentProvider {
        /**
         * insert appends the given ContentValues object itself, in arrival order.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor has exactly the asked columns; a column that a row lacks comes out as
            // null.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the exact selection "address = ?" filters, and any other selection returns
            // every row; rows are always sorted by date ascending, and sortOrder is ignored.
            rows.stream().filter(r -> !"address = ?".equals(selection) || r.getAsString("address").equals(args[0]))
                    .sorted(Comparator.comparing(r -> r.getAsLong("date")))
                    .forEach(r -> cursor.addRow(Arrays.stream(projection).map(r::get).toArray()));
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // Returns the Uri it was given, with no row id appended.
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * In the test, type 1 rows show as received, and type 2 rows show with a "Tôi - " prefix.
     */
    static void sms(String address, String body, long date, int type, int read) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        values.put("type", type);
        values.put("read", read);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms"), values);
    }

    @Test
    public void listsOneNumbersMessagesAndSends() throws Exception {
        Robolectric.setupContentProvider(SmsStore.class, "sms");
        // The rows are 60, 30 and 10 seconds old, so the two rows for the asked number list oldest
        // first.
        long now = System.currentTimeMillis();
        sms("0912000002", "Đã giao chưa?", now - 60000, 1, 1);
        // A different number, which the detail list must leave out, giving a count of 2.
        sms("0912000009", "Số khác", now - 30000, 1, 0);
        sms("0912000002", "Sắp tới", now - 10000, 2, 1);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = DialogFactory.createSmsDialog(host);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.txtReview)).setText("0912000002");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SMSDetail detail = Robolectric.buildActivity(SMSDetail.class, nextStarted()).setup().get();

        GridView grid = detail.findViewById(R.id.gvView);
        assertEquals(2, grid.getAdapter().getCount());
        // The sublist skips each row's first text and compares the next two.
        assertEquals(Arrays.asList("0912000002 (1)", "Đã giao chưa?"),
                texts(grid.getAdapter().getView(0, null, grid)).subList(1, 3));
        assertEquals(Arrays.asList("Tôi - 0912000002 (1)", "Sắp tới"),
                texts(grid.getAdapter().getView(1, null, grid)).subList(1, 3));

        // An empty message gives a toast and starts nothing.
        detail.btnSend_Click(null);
        assertEquals("Vui lòng nhập tin nhắn", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.txtMessage)).setText("Chờ 5 phút");
        detail.btnSend_Click(null);
        // getNextStartedActivity is used instead of nextStarted, since the SENDTO intent has no
        // component and nextStarted skips such intents.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("smsto:0912000002", sent.getDataString());
        assertEquals("Chờ 5 phút", sent.getStringExtra("sms_body"));
    }
}
