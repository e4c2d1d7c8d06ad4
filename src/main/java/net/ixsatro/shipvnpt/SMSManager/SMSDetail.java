/*
 * Lists the SMS messages exchanged with one number and passes a typed reply to SmsLauncher.
 * loadMessages refills the messages list that the ChatAdapter shows. It runs on each onResume, so
 * the conversation is read again whenever the screen comes back, including after the SMS app
 * closes. partner is set once in onCreate and is used both to filter the query and to address the
 * reply.
 */
package net.ixsatro.shipvnpt.SMSManager;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ChatAdapter;
import app.core.AppHelper;
import app.data.SmsLauncher;
import model.Record;

import net.ixsatro.shipvn.R;

/**
 * The SMS conversation with one number (extra "chatwith"), oldest first, read from the platform's
 * SMS provider, with a box that sends a new message through the SMS app.
 */
public class SMSDetail extends AppCompatActivity {

    // Message type of the SMS provider for a message this phone sent.
    static final int TYPE_SENT = 2;

    /**
     * Keeps its initial value when the intent carries no "chatwith" extra.
     */
    String partner = "";
    List<Record> messages = new ArrayList<Record>();
    ChatAdapter adapter;
    EditText messageText;

    void loadMessages() {
        messages.clear();
        // The projection order fixes the column indices read below: 1 body, 2 date, 3 type, 4
        // read. The selection matches the address exactly, so the same number written in another
        // form is not included.
        Cursor cursor = getContentResolver().query(Uri.parse("content://sms"),
                new String[]{"address", "body", "date", "type", "read"},
                "address = ?", new String[]{partner}, "date ASC");
        // A null cursor leaves the list empty, and the grid then shows its empty element.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    Record message = new Record();
                    message.setPartner(partner);
                    // Type 2 marks a message sent by this phone, which is shown under a fixed
                    // label; a message of any other type is shown as coming from the partner.
                    message.setSender(cursor.getInt(3) == TYPE_SENT ? "Tôi" : partner);
                    message.setBody(cursor.getString(1));
                    message.setTimestamp(cursor.getLong(2));
                    // Each record here holds a single message, so its count is 1.
                    message.setCount(1);
                    message.setRead(cursor.getInt(4));
                    messages.add(message);
                }
            } finally {
                // Closed in finally, so a getter that throws does not leave the cursor open.
                cursor.close();
            }
        }
        // Called in every case, even without a cursor, so the grid redraws after the clear.
        adapter.notifyDataSetChanged();
    }

    /**
     * The sent message is not added to the list here; it appears after the reload in onResume.
     */
    public void btnSend_Click(View v) {
        if (messageText.getText().length() == 0) {
            Toast.makeText(this, "Vui lòng nhập tin nhắn", Toast.LENGTH_LONG).show();
            return;
        }
        new SmsLauncher().openSms(partner, messageText.getText().toString());
        messageText.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_detail);
        AppHelper.context = this;
        AppHelper.activity = this;
        String chatWith = getIntent().getStringExtra("chatwith");
        if (chatWith != null)
            partner = chatWith;
        setTitle(partner);
        TextView titleText = findViewById(R.id.txtTitle);
        titleText.setText("SMS: " + partner);
        messageText = findViewById(R.id.txtMessage);
        GridView grid = findViewById(R.id.gvView);
        grid.setEmptyView(findViewById(R.id.emptyElement));
        adapter = new ChatAdapter(this, messages);
        grid.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppHelper.context = this;
        AppHelper.activity = this;
        // Reloaded here so that a message sent from the SMS app shows on return.
        try {
            // A failed query, such as a SecurityException when SMS reading is not granted, is
            // logged and the screen stays open.
            loadMessages();
        } catch (Exception ex) {
            AppHelper.logException(ex);
        }
    }
}
