/*
 * Lists the current user's conversations from messages/<own address>, where each child is one
 * conversation keyed by the partner's address. The listener turns each conversation into a
 * ChatItem holding its last message and appends it to chatItems, the list shared with
 * ChatListAdapter. A tap opens Chat with that item's key as the "chatwith" extra. onDestroy
 * detaches the listener.
 */
package net.ixsatro.shipvnpt.Chat;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;

import app.adapter.ChatListAdapter;
import app.core.AppHelper;
import app.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.Map;

import chat.ChatItem;

import net.ixsatro.shipvn.R;
import net.ixsatro.shipvnpt.MainActivity;

public class ListChatActivity extends AppCompatActivity {
    GridView chatGrid;
    Firebase chatsRef;
    ChildEventListener chatsListener;
    /**
     * Set true in onCreate; nothing in this class sets it back to false.
     */
    public static boolean isVisible;
    ChatListAdapter adapter;
    ArrayList<ChatItem> chatItems = new ArrayList<>();
    int selectedPosition = 0;

    /**
     * The dialog comes from DialogFactory; the animation style is set on its window attributes
     * before show() so it applies when the dialog opens.
     */
    public void btnAdd_Click(View v) {
        Dialog dialog = DialogFactory.createChatDialog(this);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog.show();
    }

    /**
     * FLAG_ACTIVITY_SINGLE_TOP reuses MainActivity when it is already on top instead of stacking a
     * new copy.
     */
    public void btnMenu_Click(View v) {
        Intent intent = new Intent(AppHelper.context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AppHelper.context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_chat);
        chatGrid = findViewById(R.id.gvListChat);
        adapter = new ChatListAdapter(this, chatItems);
        chatGrid.setAdapter(adapter);
        chatGrid.setEmptyView(findViewById(R.id.emptyElement));
        isVisible = true;
        Firebase.setAndroidContext(this);

        chatGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    Intent intent = new Intent(AppHelper.context, Chat.class);
                    // FLAG_ACTIVITY_NEW_TASK is set because the start goes through
                    // AppHelper.context rather than this activity, and a non-activity context
                    // requires it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // position indexes chatItems directly, because it is the same list the adapter
                    // shows.
                    intent.putExtra("chatwith", chatItems.get(position).getMobile());
                    AppHelper.context.startActivity(intent);
                }catch (Exception ex){

                }
            }
        });
        chatsRef = new Firebase("https://YOUR_FIREBASE_PROJECT.firebaseio.com/messages/"
                + AppHelper.getServerInfo().getAddress());
        chatsListener = chatsRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                // If any message in the conversation is missing a field, the whole conversation is
                // left out of the list.
                try {
                    ChatItem chatItem = new ChatItem();
                    // Status defaults to 1 and stays 1 when the conversation holds no message from
                    // the partner.
                    chatItem.setStatus(1);
                    // Each message overwrites the fields, so the last child wins for message, time
                    // and user. Status is taken only from the partner's messages. Example: partner
                    // message with status "0", then an own reply, gives status 0, because the
                    // reply does not touch it.
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        Map map = snapshot.getValue(Map.class);
                        String message = map.get("message").toString();
                        String mobile = map.get("mobile").toString();
                        if(!mobile.equals(AppHelper.getServerInfo().getAddress())) {
                            String status = map.get("status").toString();
                            chatItem.setStatus(Integer.valueOf(status));
                        }
                        String time = map.get("time").toString();
                        String userName = map.get("user").toString();
                        chatItem.setMessage(message);
                        chatItem.setTime(Long.valueOf(time));
                        chatItem.setUser(userName);
                    }
                    // The conversation key is the partner's address, later passed to Chat as
                    // "chatwith".
                    chatItem.setMobile(dataSnapshot.getKey());
                    chatItems.add(chatItem);
                    adapter.notifyDataSetChanged();
                } catch (Exception ex) {
                }
            }

            // An item is built once, when its conversation first appears. New messages in a listed
            // conversation do not update that item through this listener.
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
        chatsRef.removeEventListener(chatsListener);
    }
}
