/*
 * Keeps the pending messages in a list loaded from SQLite when the helper is built, and writes
 * that whole list back on commit. save and delete only touch the list, so nothing is stored until
 * commit runs. getMessages exposes the same list, so changes made through it are written too. Each
 * commit replaces the table's contents, and a message's index becomes its position, the order the
 * constructor reads back.
 */
package com.valtevel.woworker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.valtevel.woworker.beans.MsgChat;

import java.util.ArrayList;

/**
 * Messages that still have to reach the server (failed sends and deletions), oldest first. Changes
 * are made to the list and written to SQLite by commit.
 */
public class ChatDB extends SQLiteOpenHelper {

    private static final String TABLE = "pending_messages";
    private final ArrayList<MsgChat> messages = new ArrayList<>();

    public ChatDB(Context context) {
        super(context, "chat.db", null, 1);
        // Rows come back ordered by position, which restores the list's order; the database is
        // closed again once read.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"json"}, null, null, null, null, "position")) {
            while (cursor.moveToNext()) {
                messages.add(new Gson().fromJson(cursor.getString(0), MsgChat.class));
            }
        }
        close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (guid TEXT PRIMARY KEY, position INTEGER, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<MsgChat> getMessages() {
        return messages;
    }

    /** Adds the message, or replaces the stored one with its guid. */
    public void save(MsgChat message) {
        // indexOf relies on MsgChat.equals to find the entry to replace.
        int index = messages.indexOf(message);
        if (index >= 0) {
            messages.set(index, message);
        } else {
            messages.add(message);
        }
    }

    public void delete(MsgChat message) {
        messages.remove(message);
    }

    /** Writes the list as it is now. */
    public void commit() {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The table is emptied and refilled in one transaction, so if an exception ends it
            // early the previous rows stay in place.
            db.delete(TABLE, null, null);
            for (int i = 0; i < messages.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("guid", messages.get(i).getGuid());
                values.put("position", i);
                values.put("json", new Gson().toJson(messages.get(i)));
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            close();
        }
    }
}
