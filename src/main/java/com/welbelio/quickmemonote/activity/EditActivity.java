/*
 * Reuses the add screen's fields and Save button, but fills them from an existing row and makes
 * Save update that row in place. The id read in onCreate is shared by the load and by save. Both
 * go through the same single disk executor, so a save queued by a click runs after the load.
 */
package com.welbelio.quickmemonote.activity;

import android.os.Bundle;

import com.welbelio.quickmemonote.database.AppExecutors;
import com.welbelio.quickmemonote.model.QuoteItem;

/**
 * The add screen for the row whose id comes in the extra "id": it shows that row, and Save
 * changes it.
 */
public class EditActivity extends AddActivity {

    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getIntExtra("id", 0);

        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                final QuoteItem quoteItem = mDB.habitItemDao().getClipboardItemById(id);
                // The row is fetched on the disk thread, then the fields are set on the main
                // thread, because views may only be changed there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleEdit.setText(quoteItem.getTitle());
                        memoEdit.setText(quoteItem.getMemo());
                    }
                });
            }
        });
    }

    @Override
    protected void save(String title, String memo) {
        mDB.habitItemDao().updateClipboardItem(id, title, memo);
    }
}
