package com.welbelio.quickmemonote.model;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One memo row. The id is generated on insert, so an item built with only its id is enough to
 * delete that row.
 */
@Entity
public class QuoteItem {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String title;
    private String memo;
    // Epoch milliseconds.
    private long time;

    @Ignore
    public QuoteItem(String title, String memo, long time) {
        this.title = title;
        this.memo = memo;
        this.time = time;
    }

    public QuoteItem(int id, String title, String memo, long time) {
        this(title, memo, time);
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMemo() {
        return memo;
    }

    public long getTime() {
        return time;
    }
}
