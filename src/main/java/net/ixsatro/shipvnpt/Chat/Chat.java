/*
 * Runs a one-to-one chat screen on top of the Firebase realtime database. onCreate reads the
 * partner key from the "chatwith" extra and builds two mirrored references: messages/<own
 * address>/<partner> and messages/<partner>/<own address>. Sending pushes the same map into both
 * copies. A child listener on the own copy renders every message through addMessage and flips the
 * partner's status "0" messages to "1" in that copy. The static isChatVisible is true from the
 * start of onCreate until onDestroy, which also detaches the listener.
 */
package net.ixsatro.shipvnpt.Chat;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.ixsatro.shipvn.R;

import app.core.AppHelper;

public class Chat extends AppCompatActivity {
    /**
     * Set true before the extras check in onCreate and false in onDestroy, so it is reset even
     * when the screen closes at once; public static so other classes can read it.
     */
    public static boolean isChatVisible = false;
    ImageView sendButton;
    LinearLayout chatContainer;
    EditText messageArea;
    ScrollView scrollView;
    Firebase myMessagesRef;
    RelativeLayout inputLayout;
    Firebase partnerMessagesRef;
    ChildEventListener messagesListener;
    TextView nameText;
    TextView titleText;
    /**
     * Overwritten by each onCreate with the "chatwith" extra, so it holds the most recently opened
     * partner, not necessarily the one on screen.
     */
    public static String chatPartner = "";

    /**
     * Appends a grey italic time label and then the message bubble to chatContainer, so each
     * message takes two views. tag 1 puts both on the right with bubble_in; any other value puts
     * them on the left with bubble_out.
     */
    public void addMessage(String message, int tag, long time) {
        TextView messageView = new TextView(this);
        messageView.setText(message);
        TextView txtTime = new TextView(this);
        txtTime.setTextColor(Color.GRAY);
        txtTime.setTypeface(txtTime.getTypeface(), Typeface.ITALIC);
        // The current time is read once per message, so the relative label is fixed when the view
        // is added and never refreshed afterwards.
        long now = Calendar.getInstance().getTime().getTime();
        CharSequence timeString = DateUtils.getRelativeTimeSpanString(time, now, DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtTime.setText(timeString);

        // Set different layout gravity depending on parameter "tag"
        params.weight = 1.0f;
        if (tag == 1) {
            params.gravity = Gravity.RIGHT;
            messageView.setBackgroundResource(R.drawable.bubble_in);
        } else {
            params.gravity = Gravity.LEFT;
            messageView.setBackgroundResource(R.drawable.bubble_out);
        }

        // Set gravity (in/out)
        messageView.setLayoutParams(params);
        txtTime.setLayoutParams(params);

        chatContainer.addView(txtTime);
        chatContainer.addView(messageView);

        // The delay gives the two new views time to be laid out before scrolling to the bottom;
        // each added message posts its own scroll.
        scrollView.postDelayed(new Runnable() { // Runs after 1s
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 1000); // 1000ms delay

    }

    /**
     * Removes this user's whole copy of the conversation; the partner's mirrored copy under their
     * own path is not touched. btnMenu_Click then also removes the task on API 21 and above.
     */
    public void btnDelete_Click(View v) {
        myMessagesRef.removeValue();
        finish();
        btnMenu_Click(v);
    }

    /**
     * On API 21+ finishAndRemoveTask also drops the task from recents; finish is called either
     * way.
     */
    public void btnMenu_Click(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            finishAndRemoveTask();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // Get chat partner
        Bundle bundle = getIntent().getExtras();
        isChatVisible = true;
        // With no extras, finishAffinity also closes the activities below this one in the task.
        // The return happens before any view or reference is set, which is why onDestroy checks
        // myMessagesRef for null.
        if (bundle == null) {
            this.finishAffinity();
            finish();
            return;
        }
        chatPartner = bundle.getString("chatwith");
        setTitle(chatPartner);

        chatContainer = findViewById(R.id.layout1);
        inputLayout = findViewById(R.id.layout2);
        sendButton = findViewById(R.id.sendButton);
        messageArea = findViewById(R.id.messageArea);
        scrollView = findViewById(R.id.scrollView);
        titleText = findViewById(R.id.txtTitle);
        nameText = findViewById(R.id.txtName);
        titleText.setText(getTitle());
        Firebase.setAndroidContext(this);
        // The own copy, keyed first by own address, then by partner; the listener below reads only
        // this path.
        myMessagesRef = new Firebase("https://YOUR_FIREBASE_PROJECT.firebaseio.com/messages/"
                + AppHelper.getServerInfo().getAddress() + "/" + chatPartner);
        // The partner's copy, with the key order reversed, so the partner's own chat screen sees
        // the same message.
        partnerMessagesRef = new Firebase("https://YOUR_FIREBASE_PROJECT.firebaseio.com/messages/"
                + chatPartner + "/" + AppHelper.getServerInfo().getAddress());

        sendButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                String messageText = messageArea.getText().toString();
                // Only exactly empty text is skipped; whitespace-only text is still sent.
                if (!messageText.equals("")) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("message", messageText);
                    map.put("user", AppHelper.getServerInfo().getShopName());
                    map.put("mobile", AppHelper.getServerInfo().getAddress());
                    long time = Calendar.getInstance().getTime().getTime();
                    // The time is stored as a string of epoch milliseconds. Status "0" marks the
                    // message as unread until the receiving side's listener sets it to "1".
                    map.put("time", String.valueOf(time));
                    map.put("status", "0");
                    // The two pushes create independent keys. The sender's own message comes back
                    // through the listener on myMessagesRef and is drawn from there, not here.
                    myMessagesRef.push().setValue(map);
                    partnerMessagesRef.push().setValue(map);
                    messageArea.setText("");
                }
            }
        });

        // onChildAdded fires first for every existing message and then for each new one, so
        // history and live messages are drawn through the same path.
        messagesListener = myMessagesRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                // A message missing any of the five fields, or with a non-numeric time, throws and
                // is skipped without being shown.
                try {
                    Map map = dataSnapshot.getValue(Map.class);
                    String message = map.get("message").toString();
                    String userName = map.get("user").toString();
                    String mobile = map.get("mobile").toString();
                    String status = map.get("status").toString();
                    String time = map.get("time").toString();
                    // A message whose mobile equals the own address was sent by this user. It goes
                    // on the right, prefixed with "Tôi:-"; the others show the sender's user name.
                    if (mobile.equals(AppHelper.getServerInfo().getAddress())) {
                        addMessage("Tôi:-\n" + message, 1, Long.valueOf(time));
                    } else {
                        addMessage(userName + ":-\n" + message, 2, Long.valueOf(time));
                        nameText.setText(userName);
                        nameText.setVisibility(View.VISIBLE);
                        // Only this user's copy is marked as read. The partner's copy keeps "0",
                        // and ListChatActivity reads status from the own copy.
                        if(status.equals("0"))
                            myMessagesRef.child(dataSnapshot.getKey()).child("status").setValue("1");
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {

            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared before the listener removal so the flag drops even if the reference was never
        // created.
        isChatVisible = false;
        // Null when the screen closed for lack of extras.
        if (myMessagesRef != null)
            myMessagesRef.removeEventListener(messagesListener);
    }
}
