// Stand-in for the legacy Firebase client (com.firebase.client.ChildEventListener), not served by
// any registry: hears the children of one location being added, changed and removed.
package com.firebase.client;

public interface ChildEventListener {
    /** previousChildName is the key just before this child, or null for the first. */
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(FirebaseError error);
}
