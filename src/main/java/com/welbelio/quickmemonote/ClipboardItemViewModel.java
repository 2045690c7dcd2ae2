/*
 * Builds the clipboard item list query once, when the view model is created, by asking the
 * database's DAO for LiveData of all items. Every caller of the getter receives that same LiveData
 * object.
 */
package com.welbelio.quickmemonote;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.welbelio.quickmemonote.database.AppDatabase;
import com.welbelio.quickmemonote.model.QuoteItem;

import java.util.List;

public class ClipboardItemViewModel extends AndroidViewModel {
    private LiveData<List<QuoteItem>> liveData;
    private AppDatabase appDatabase;
    public ClipboardItemViewModel(@NonNull Application application) {
        super(application);
        appDatabase = AppDatabase.getInstance(application);
        liveData = appDatabase.habitItemDao().loadAllClipboardItems();
    }

    public LiveData<List<QuoteItem>> getHabitItemListLiveData(){
        return liveData;
    }
}
