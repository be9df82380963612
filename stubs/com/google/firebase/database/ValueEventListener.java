// Stand-in for Firebase Realtime Database (ValueEventListener): told of the data at a path and of read errors.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
