/*
 * Room generates the memo table's access from these declarations. Only the full list is observed
 * through LiveData; the other calls run on the caller's thread, which is why the activities wrap
 * them in the disk executor.
 */
package com.welbelio.quickmemonote.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.welbelio.quickmemonote.model.QuoteItem;

import java.util.List;

@Dao
public interface HabitItemDao {
    // Oldest first, so a new row is the last one.
    @Query("SELECT * FROM QuoteItem ORDER BY id")
    LiveData<List<QuoteItem>> loadAllClipboardItems();

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM QuoteItem WHERE id = :id")
    QuoteItem getClipboardItemById(int id);

    @Insert
    void insertClipBoardItem(QuoteItem quoteItem);

    // Keeps the row's time.
    @Query("UPDATE QuoteItem SET title = :title, memo = :memo WHERE id = :id")
    void updateClipboardItem(int id, String title, String memo);

    /**
     * Room matches the row by its primary key only.
     */
    @Delete
    void delete(QuoteItem quoteItem);
}
