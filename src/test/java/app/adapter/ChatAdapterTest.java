/*
 * Checks that ChatAdapter resets the name style when a row view is reused. An unread record (read
 * 0) must draw its name in bold. The same view, reused for a read record (read 1), must come back
 * normal. Robolectric lets the real row layout inflate.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import model.Record;
import net.ixsatro.shipvn.R;

@RunWith(RobolectricTestRunner.class)
public class ChatAdapterTest {

    /**
     * Builds a one-message record whose partner and sender are the same number, so the two rows
     * differ only in body and read flag.
     */
    static Record sms(String body, int read) {
        Record record = new Record();
        record.setPartner("0912000002");
        record.setSender("0912000002");
        record.setBody(body);
        record.setCount(1);
        record.setRead(read);
        return record;
    }

    @Test
    public void readRowOnARecycledUnreadRowIsNotBold() {
        ChatAdapter adapter = new ChatAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(sms("Chưa đọc", 0), sms("Đã đọc", 1)));
        View row = adapter.getView(0, null, null);
        assertEquals(Typeface.BOLD, ((TextView) row.findViewById(R.id.txtName)).getTypeface().getStyle());
        // Passing the first row back as convertView is the reuse case; a freshly inflated view
        // would pass even if the bold style were never cleared.
        row = adapter.getView(1, row, null);
        assertEquals(Typeface.NORMAL, ((TextView) row.findViewById(R.id.txtName)).getTypeface().getStyle());
    }
}
