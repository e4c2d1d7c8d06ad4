/*
 * Tests chat between two accounts that are registered before each test. A chat is started from the
 * list screen's add dialog with the partner's mobile, messages are typed and sent on the Chat
 * screen, and then the partner's list and chat screens are read. Firebase data at the test URL is
 * removed first, so conversations from earlier tests do not show. AppHelper.baseTime chooses the
 * account a list or chat screen acts for, so it is set before each screen is built. An unread
 * conversation is recognised by a bold name in its list row.
 */
package net.ixsatro.shipvnpt.Chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.firebase.client.Firebase;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.core.AppHelper;
import app.soap.ServerApi;
import net.ixsatro.shipvn.R;
import testing.AppTest;

public class ChatJobsTest extends AppTest {
    /**
     * Account ids of the two parties, created anew before each test.
     */
    long anh;
    long binh;

    @Before
    public void twoAccounts() {
        new Firebase("https://chat.example/").removeValue();
        anh = new ServerApi().registerUser("Anh", "0911000001", "secret", 1, 0);
        binh = new ServerApi().registerUser("Binh", "0911000002", "secret", 2, 0);
    }

    static ListChatActivity list(long account) throws Exception {
        // Set before the list is built, so the list loads for this account.
        AppHelper.baseTime = account;
        ListChatActivity list = Robolectric.buildActivity(ListChatActivity.class).setup().get();
        waitFor(() -> true);
        return list;
    }

    /** Starts a chat the way the list's "new chat" button does. */
    static Chat open(long account, String partner) throws Exception {
        ListChatActivity list = list(account);
        AppHelper.context = list; // as MainActivity leaves it when it opens the list
        list.btnAdd_Click(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtReview)).setText(partner);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog starts Chat, and that intent is built into the returned activity.
        return chat(nextStarted());
    }

    static Chat chat(Intent intent) throws Exception {
        Chat chat = Robolectric.buildActivity(Chat.class, intent).setup().get();
        waitFor(() -> true);
        return chat;
    }

    static void send(Chat chat, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.messageArea)).setText(text);
        chat.findViewById(R.id.sendButton).performClick();
        waitFor(() -> true);
    }

    static TextView name(ListChatActivity list, int row) {
        GridView grid = list.findViewById(R.id.gvListChat);
        // Binds a fresh row view for the position and returns its name field.
        return grid.getAdapter().getView(row, null, grid).findViewById(R.id.txtName);
    }

    static boolean bold(TextView text) {
        // Bold is read from the typeface style bit; a null typeface counts as not bold.
        return text.getTypeface() != null && (text.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    @Test
    public void messagesReachThePartnerUnreadThenRead() throws Exception {
        Chat mine = open(anh, "0911000002");
        send(mine, "Hàng tới chưa?");
        send(mine, "Tôi đang chờ");
        // Own messages show as "Tôi:-", a newline, then the text.
        assertTrue(texts(mine).containsAll(Arrays.asList("Tôi:-\nHàng tới chưa?", "Tôi:-\nTôi đang chờ")));

        ListChatActivity theirs = list(binh);
        assertEquals(1, ((GridView) theirs.findViewById(R.id.gvListChat)).getAdapter().getCount());
        // The partner sees one conversation, labelled "name - mobile", in bold while it is unread.
        assertEquals("Anh - 0911000001", name(theirs, 0).getText().toString());
        assertTrue(bold(name(theirs, 0)));

        GridView grid = theirs.findViewById(R.id.gvListChat);
        grid.performItemClick(null, 0, 0);
        Chat reading = chat(nextStarted());
        assertTrue(texts(reading).containsAll(Arrays.asList("Anh:-\nHàng tới chưa?", "Anh:-\nTôi đang chờ")));

        // Opening the chat marks it read, so the partner's row is no longer bold, and neither is
        // the sender's.
        assertTrue(!bold(name(list(binh), 0)));
        assertTrue(!bold(name(list(anh), 0)));
    }

    @Test
    public void closedListAndChatNoLongerTakeMessages() throws Exception {
        // Both screens are opened for binh and destroyed before anh sends, so they must no longer
        // be listening for messages.
        AppHelper.baseTime = binh;
        ActivityController<ListChatActivity> list = Robolectric.buildActivity(ListChatActivity.class).setup();
        ActivityController<Chat> chat = Robolectric.buildActivity(Chat.class,
                new Intent(RuntimeEnvironment.getApplication(), Chat.class).putExtra("chatwith", "0911000001")).setup();
        waitFor(() -> true);
        list.destroy();
        chat.destroy();

        send(open(anh, "0911000002"), "Hàng tới chưa?");
        // The destroyed screens' item list and message layout stay empty.
        assertEquals(0, list.get().chatItems.size());
        assertEquals(0, ((LinearLayout) chat.get().findViewById(R.id.layout1)).getChildCount());
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        Chat mine = open(anh, "0911000002");
        // An empty message adds no message view and creates no conversation on the partner's side.
        send(mine, "");
        assertEquals(0, ((LinearLayout) mine.findViewById(R.id.layout1)).getChildCount());
        assertEquals(0, ((GridView) list(binh).findViewById(R.id.gvListChat)).getAdapter().getCount());
    }

    @Test
    public void deleteRemovesOnlyOwnCopy() throws Exception {
        Chat mine = open(anh, "0911000002");
        send(mine, "Xin chào");
        // Delete finishes the chat and removes it only from the sender's list; the partner keeps
        // one conversation.
        mine.btnDelete_Click(null);
        waitFor(() -> true);
        assertTrue(mine.isFinishing());
        assertEquals(0, ((GridView) list(anh).findViewById(R.id.gvListChat)).getAdapter().getCount());
        assertEquals(1, ((GridView) list(binh).findViewById(R.id.gvListChat)).getAdapter().getCount());
    }
}
