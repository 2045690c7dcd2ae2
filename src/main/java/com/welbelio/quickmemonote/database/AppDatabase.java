/*
 * Builds the Room database file named quickmemonote lazily on the first getInstance call, and
 * returns that same object to every later caller.
 */
package com.welbelio.quickmemonote.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.welbelio.quickmemonote.model.QuoteItem;

/**
 * The one database of the app, shared by every activity through getInstance.
 */
@Database(entities = {QuoteItem.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase sInstance;

    // Synchronized so two threads calling at once cannot build two databases; passing the
    // application context keeps the singleton from holding an activity.
    public static synchronized AppDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "quickmemonote").build();
        }
        return sInstance;
    }

    public abstract HabitItemDao habitItemDao();
}
