/*
 * Collects a title and a memo from two fields and, on Save, hands the write to the single disk
 * executor and closes the screen at once, without waiting for the write. onCreate binds the fields
 * and the shared database before any click can happen. save is the step that click queues off the
 * main thread, and a subclass overrides it to change what Save writes.
 */
package com.welbelio.quickmemonote.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.welbelio.quickmemonote.R;
import com.welbelio.quickmemonote.database.AppDatabase;
import com.welbelio.quickmemonote.database.AppExecutors;
import com.welbelio.quickmemonote.model.QuoteItem;

/**
 * Takes a title and a memo. Save stores them on the disk executor and returns to the list, which
 * refreshes through LiveData.
 */
public class AddActivity extends AppCompatActivity {

    protected EditText titleEdit;
    protected EditText memoEdit;
    protected AppDatabase mDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);

        titleEdit = findViewById(R.id.et_title);
        memoEdit = findViewById(R.id.et_memo);
        mDB = AppDatabase.getInstance(getApplicationContext());

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read here on the main thread into final strings, so the disk task
                // gets plain values and never touches the views.
                final String title = titleEdit.getText().toString();
                final String memo = memoEdit.getText().toString();
                AppExecutors.getInstance().diskIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        save(title, memo);
                    }
                });
                // Runs right after queuing, not after the insert, so the new row shows in the list
                // only once the write completes.
                finish();
            }
        });
    }

    /**
     * Runs on the disk executor.
     */
    protected void save(String title, String memo) {
        // The time is taken when the task runs on the disk thread, and the id is left for the
        // database to generate.
        mDB.habitItemDao().insertClipBoardItem(new QuoteItem(title, memo, System.currentTimeMillis()));
    }
}
