/*
 * Shows the saved clipboard items in a list and lets the user add, paste, select, delete, copy and
 * edit them. onCreate connects the RecyclerView adapter to the view model's LiveData, so every
 * database change reaches the adapter through setItems. setItems then calls back onClick, which
 * works out which buttons are enabled. Inserts, deletes and the reads for copying all run on the
 * AppExecutors disk thread. The current selection is the adapter's id set, and tap handlers copy
 * it before passing it to that thread. When the window regains focus and the stored "docopy" flag
 * is 1, the clipboard is appended and the flag is reset to 0.
 */
package com.welbelio.quickmemonote;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.welbelio.quickmemonote.activity.AddActivity;
import com.welbelio.quickmemonote.activity.EditActivity;
import com.welbelio.quickmemonote.database.AppDatabase;
import com.welbelio.quickmemonote.database.AppExecutors;
import com.welbelio.quickmemonote.model.QuoteItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainActivity extends AppCompatActivity implements MyAdapter.Listerner {

    private RecyclerView mRecyclerView;
    private ClipboardManager mManager;
    private AdView mAdView;
    /**
     * Name of the private SharedPreferences file that holds the "docopy" flag.
     */
    private final String pref_name = "mergeshareclipboard";
    private static final int SYSTEM_ALERT_WINDOW_PERMISSION = 2084;
    private MyAdapter myAdapter;
    private AppDatabase mDB;
    /**
     * Text of the last clipboard item this activity instance appended. A clip equal to it is
     * skipped, so pasting the same text twice adds one item. It lives only in memory and starts
     * over when the activity is recreated.
     */
    private String rightBeforeClipboard = "";

    private Button addBtn;
    private Button pasteBtn;
    private Button selectAllBtn;
    private Button deleteBtn;
    private Button copyBtn;
    private Button editBtn;

    /**
     * Runs on every focus change. The append happens once each time the flag is set to 1, because
     * the flag is written back to 0 right after.
     */
    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        if (hasFocus && (getPreferenceLong(getApplicationContext(), "docopy", 0L) == 1) ) {
            //get clipboard
            appendClipboardToDB();
            savePreferenceLong(getApplicationContext(), "docopy", 0L);
            // The insert runs on the disk thread, and the new row reaches the adapter later
            // through LiveData. So the scroll waits 250 ms and reads the item count only then;
            // with no items, nothing scrolls.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerView.getAdapter().getItemCount() > 0) mRecyclerView.scrollToPosition(mRecyclerView.getAdapter().getItemCount() - 1);
                }
            }, 250L);
        }
    }

    /**
     * Appends the text of the first clipboard item as a new item titled "from clipboard", stamped
     * with the current time. The database insert itself happens on the disk thread.
     */
    private void appendClipboardToDB() {
        //get clipboard
        ClipData primaryClip = mManager.getPrimaryClip();
        if (primaryClip == null) return;
        // Only the first clip item is read. coerceToText gives the text of any item, such as a
        // link, and "" when there is none.
        String copiedString = "" + primaryClip.getItemAt(0).coerceToText(this);
        // rightBeforeClipboard is updated on the main thread before the insert is queued. A second
        // call made right after therefore sees the new value even if the insert has not run yet.
        if (!rightBeforeClipboard.equals(copiedString)) {
            rightBeforeClipboard = copiedString;
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    final QuoteItem quoteItem = new QuoteItem("from clipboard", copiedString, System.currentTimeMillis());
                    mDB.habitItemDao().insertClipBoardItem(quoteItem);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        myAdapter = new MyAdapter(getApplicationContext());
        // The listener must be set before the observer below is registered, because setItems calls
        // listener.onClick with no null check.
        myAdapter.setListener(this);
        mRecyclerView.setAdapter(myAdapter);

        mManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        mDB = AppDatabase.getInstance(getApplicationContext());

        ClipboardItemViewModel clipboardItemViewModel = new ViewModelProvider(this).get(ClipboardItemViewModel.class);

        LiveData<List<QuoteItem>> habitItemListLiveData = clipboardItemViewModel.getHabitItemListLiveData();
        // This activity is the lifecycle owner, so updates are delivered only while it is active.
        // Each change replaces the adapter's whole list.
        habitItemListLiveData.observe(this, new Observer<List<QuoteItem>>() {
            @Override
            public void onChanged(List<QuoteItem> habitItems) {
                myAdapter.setItems(habitItems);
            }
        });

        addBtn = findViewById(R.id.btn_add);
        addBtn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               final Intent intent = new Intent(getApplicationContext(), AddActivity.class);
               startActivity(intent);
           }
        });

        pasteBtn = findViewById(R.id.btn_append);
        pasteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendClipboardToDB();
                // Enabled at once, before the queued insert has added the row. onClick sets it
                // again when the list refresh arrives.
                selectAllBtn.setEnabled(true);
            }
        });

        selectAllBtn = findViewById(R.id.btn_select_all);
        selectAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myAdapter.setSelectAll();
            }
        });

        deleteBtn = findViewById(R.id.btn_delete);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
                final Set<Integer> ids =  new HashSet<>(myAdapter.getIds());
               // If every listed item is being deleted, the list will become empty, so select-all
               // is turned off ahead of the refresh.
               if (myAdapter.getItemCount() == ids.size()) selectAllBtn.setEnabled(false);
               // The task deletes this copy, and the selection is cleared here on the main thread,
               // so a list refresh during the delete finds no deleted id and new checks are kept.
               myAdapter.clearIds();

                AppExecutors.getInstance().diskIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Each selected id is deleted by its own DAO call, passing a QuoteItem
                        // built from that id.
                        for(Integer id : ids){
                            mDB.habitItemDao().delete(new QuoteItem(id, "", "", 0L));
                        }
                    }
                });

               // The selection was cleared above, so the buttons that need a selection are turned
               // off here, matching what onClick does for zero ids.
               deleteBtn.setEnabled(false);
               copyBtn.setEnabled(false);
               editBtn.setEnabled(false);
           }
        });

        copyBtn = findViewById(R.id.btn_copy);
        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A copy, as checkbox taps change the selection on the main thread.
                final Set<Integer> ids = new HashSet<>(myAdapter.getIds());
                AppExecutors.getInstance().diskIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Memos are joined in the HashSet's iteration order, not list order, each
                        // followed by a blank line. For example, memos "ab" and "cd" give
                        // "ab\n\ncd\n\n", or "cd" first.
                        String text = "";
                        for(Integer id : ids){
                            text+=(mDB.habitItemDao().getClipboardItemById(id).getMemo()+"\n\n");
                        }
                        // The clip label is the first ten characters of the text, or all of it
                        // when the text is shorter. The 8-character text above keeps its full
                        // length as the label; a 25-character text is cut to 10.
                        ClipData clip = ClipData.newPlainText(text.substring(0, Math.min(10, text.length())), text);
                        mManager.setPrimaryClip(clip);
                    }
                });
            }
        });

        editBtn = findViewById(R.id.btn_edit);
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit is enabled only when exactly one id is selected (see onClick), so
                // the first id is that one. It is read here, before a later tap can change it.
                final Integer id = myAdapter.getIds().iterator().next();
                AppExecutors.getInstance().diskIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        final Intent intent = new Intent(getApplicationContext(), EditActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }
                });
            }
        });

        //default settings
        deleteBtn.setEnabled(false);
        copyBtn.setEnabled(false);
        editBtn.setEnabled(false);
        // During onCreate the observer has not delivered a list yet, because LiveData waits for
        // the started state. So getItemCount returns 0 here and select-all starts disabled. The
        // first delivery calls onClick, which enables select-all if there are items.
        if (myAdapter.getItemCount() == 0) selectAllBtn.setEnabled(false);
        else selectAllBtn.setEnabled(true);

        showAd();
    }

    /**
     * Initializes the Mobile Ads SDK with an empty completion callback, then loads a default
     * banner request into the layout's adView.
     */
    private void showAd(){
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }



    /**
     * apply makes the value visible to later reads at once and writes it to disk in the
     * background.
     */
    private void savePreferenceLong(Context context, String key, Long value) {
        SharedPreferences settings = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        settings.edit().putLong(key, value).apply();
    }

    /**
     * Reads a long from the same preferences file, returning defaultValue when the key was never
     * stored.
     */
    private Long getPreferenceLong (Context context, String key, Long defaultValue){
        SharedPreferences settings = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        return settings.getLong(key, defaultValue);
    }

    /**
     * Adapter callback, run after each list replacement, each select-all and each checkbox tap.
     * Select-all needs at least one item. Delete and copy need at least one selected id, and edit
     * needs exactly one. For example, with ids {3} all three buttons are on; with {3, 7} edit is
     * off.
     */
    @Override
    public void onClick() {
        if (myAdapter.getItemCount() == 0) selectAllBtn.setEnabled(false);
        else selectAllBtn.setEnabled(true);
        if (myAdapter.getIds().size() == 0) {
            deleteBtn.setEnabled(false);
            copyBtn.setEnabled(false);
            editBtn.setEnabled(false);
        } else if (myAdapter.getIds().size() == 1) {
                deleteBtn.setEnabled(true);
                copyBtn.setEnabled(true);
                editBtn.setEnabled(true);
        }else {
            deleteBtn.setEnabled(true);
            copyBtn.setEnabled(true);
            editBtn.setEnabled(false);
        }
    }
}
