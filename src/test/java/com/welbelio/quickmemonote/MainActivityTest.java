/*
 * Drives the main list screen under Robolectric and checks, through its views, how stored memos
 * are listed, how checked rows turn the Select All, Delete, Copy and Edit buttons on and off, and
 * how append, add and edit change the rows. Database writes run on the app's disk thread while
 * list updates are posted to the paused main looper, so the tests poll with waitFor instead of
 * asserting at once. tearDown resets the database singleton between tests.
 */
package com.welbelio.quickmemonote;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welbelio.quickmemonote.activity.AddActivity;
import com.welbelio.quickmemonote.activity.EditActivity;
import com.welbelio.quickmemonote.database.AppDatabase;
import com.welbelio.quickmemonote.database.AppExecutors;
import com.welbelio.quickmemonote.model.QuoteItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ClipboardManager clipboard;

    @Before
    public void setUp() {
        // setup runs the activity through create, start, resume and visible, so the list is
        // already bound when each test starts.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @After
    public void tearDown() throws Exception {
        // Each test gets a new app, so the static database of the last one is dropped.
        Field instance = AppDatabase.class.getDeclaredField("sInstance");
        // The field is private, so reflection has to lift the access check before it can be read.
        instance.setAccessible(true);
        ((AppDatabase) instance.get(null)).close();
        // Clearing it makes the next getInstance build a new database for the next test's context.
        instance.set(null, null);
    }

    /**
     * Polls up to 500 times, 10 ms apart, for about 5 seconds in all. Each round idles the main
     * looper so posted LiveData and UI work can run. The final assert fails the test if the
     * condition never held.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private RecyclerView list() {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Measure and layout make the RecyclerView create its child views; without them
        // getChildCount stays 0.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    /** Each row as "title: memo". */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup ll = (ViewGroup) list.getChildAt(i);
            rows.add(((TextView) ll.getChildAt(1)).getText() + ": " + ((TextView) ll.getChildAt(2)).getText());
        }
        return rows;
    }

    private void waitForRows(String... expected) throws InterruptedException {
        // The comparison keeps order, so it also checks oldest first. With no arguments it waits
        // for an empty list.
        waitFor(() -> rows().equals(Arrays.asList(expected)));
    }

    private void insert(final String... titlesAndMemos) throws InterruptedException {
        // Arguments must come in title and memo pairs; for example t1, m1, t2, m2 gives two rows,
        // each with time 0. They use the app's own disk executor, so they queue behind any pending
        // app write.
        AppExecutors.getInstance().diskIO().execute(() -> {
            for (int i = 0; i < titlesAndMemos.length; i += 2) {
                AppDatabase.getInstance(activity).habitItemDao().insertClipBoardItem(new QuoteItem(titlesAndMemos[i], titlesAndMemos[i + 1], 0L));
            }
        });
        waitFor(() -> rows().size() == titlesAndMemos.length / 2);
    }

    private void check(int row) {
        // performClick on a checkbox toggles its checked state and fires its listener.
        list().getChildAt(row).findViewById(R.id.checkbox).performClick();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void copyToClipboard(String text) {
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
    }

    /**
     * All four states are compared as one list, in the order Select All, Delete, Copy, Edit, so a
     * failure shows every button at once.
     */
    private void assertEnabled(boolean selectAll, boolean delete, boolean copy, boolean edit) {
        assertEquals(Arrays.asList(selectAll, delete, copy, edit), Arrays.asList(
                activity.findViewById(R.id.btn_select_all).isEnabled(), activity.findViewById(R.id.btn_delete).isEnabled(),
                activity.findViewById(R.id.btn_copy).isEnabled(), activity.findViewById(R.id.btn_edit).isEnabled()));
    }

    @Test
    public void startsWithActionsOffOnEmptyList() {
        assertEquals(0, list().getAdapter().getItemCount());
        assertEnabled(false, false, false, false);
    }

    @Test
    public void listsStoredMemos() throws InterruptedException {
        insert("t1", "m1", "t2", "m2");
        waitForRows("t1: m1", "t2: m2");
        // Rows alone turn on Select All; the other actions need a checked row.
        assertEnabled(true, false, false, false);
    }

    @Test
    public void addSavesTitleAndMemo() throws InterruptedException {
        click(R.id.btn_add);
        // Robolectric records the intent but starts nothing, so the test builds the add screen
        // from that same intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddActivity.class.getName(), intent.getComponent().getClassName());
        AddActivity add = Robolectric.buildActivity(AddActivity.class, intent).setup().get();
        ((TextView) add.findViewById(R.id.et_title)).setText("title");
        ((TextView) add.findViewById(R.id.et_memo)).setText("memo");
        add.findViewById(R.id.btn_save).performClick();
        // The screen finishes before the disk write, so the row is awaited afterwards.
        assertTrue(add.isFinishing());
        waitForRows("title: memo");
    }

    @Test
    public void pasteAppendsNewClipboardTextOnce() throws InterruptedException {
        // The first append with an empty clipboard adds nothing, a repeated a is added once, and
        // the new b is added again, giving two rows.
        click(R.id.btn_append);
        copyToClipboard("a");
        click(R.id.btn_append);
        click(R.id.btn_append);
        copyToClipboard("b");
        click(R.id.btn_append);
        waitForRows("from clipboard: a", "from clipboard: b");
    }

    @Test
    public void focusAppendsOnceWhenAsked() throws InterruptedException {
        SharedPreferences prefs = activity.getSharedPreferences("mergeshareclipboard", Context.MODE_PRIVATE);
        // docopy set to 1 makes the next window focus append a and reset the flag to 0. The second
        // focus with b then adds nothing, and c comes only from pressing append.
        prefs.edit().putLong("docopy", 1L).apply();
        copyToClipboard("a");
        controller.windowFocusChanged(true);
        assertEquals(0L, prefs.getLong("docopy", -1L));
        copyToClipboard("b");
        controller.windowFocusChanged(true);
        copyToClipboard("c");
        click(R.id.btn_append);
        waitForRows("from clipboard: a", "from clipboard: c");
    }

    @Test
    public void checkboxesTurnActionsOnAndOff() throws InterruptedException {
        insert("t1", "m1", "t2", "m2");
        // One checked row turns every action on. Two turn Edit off, so Edit needs exactly one row.
        // Unchecking both goes back to the no-selection state.
        check(0);
        assertEnabled(true, true, true, true);
        check(1);
        assertEnabled(true, true, true, false);
        check(0);
        check(1);
        assertEnabled(true, false, false, false);
    }

    @Test
    public void selectAllChecksEveryRow() throws InterruptedException {
        insert("t1", "m1", "t2", "m2");
        check(0);
        // Select All also checks the rows that are still unchecked, here row 1.
        click(R.id.btn_select_all);
        RecyclerView list = list();
        for (int i = 0; i < 2; i++) {
            assertTrue(((CheckBox) list.getChildAt(i).findViewById(R.id.checkbox)).isChecked());
        }
        assertEnabled(true, true, true, false);
        // Deleting every row turns Select All off at once.
        click(R.id.btn_delete);
        // The buttons go off right after the click, before the delete reaches the database; the
        // list is then awaited until it is empty.
        assertEnabled(false, false, false, false);
        waitForRows();
    }

    @Test
    public void deleteRemovesSelectedRows() throws InterruptedException {
        insert("t1", "m1", "t2", "m2", "t3", "m3");
        // Rows 0 and 2 are checked, so t1 and t3 go and t2 stays. With nothing checked afterwards,
        // only Select All stays on.
        check(0);
        check(2);
        click(R.id.btn_delete);
        assertEnabled(true, false, false, false);
        waitForRows("t2: m2");
    }

    @Test
    public void copyPutsSelectedMemosOnClipboard() throws InterruptedException {
        insert("t1", "a", "t2", "b", "t3", "c");
        check(0);
        check(1);
        click(R.id.btn_copy);
        // The clip may arrive after the click, so the test polls for it.
        waitFor(() -> clipboard.hasPrimaryClip());
        // Only the memos of checked rows are copied, each followed by two newlines: a and b are
        // copied, and c from the unchecked row is left out.
        assertEquals("a\n\nb\n\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void editChangesSelectedRow() throws InterruptedException {
        insert("t1", "m1", "t2", "m2");
        check(1);
        click(R.id.btn_edit);
        // The edit screen is requested after the click, so the test waits until it is queued.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        final TextView memo = edit.findViewById(R.id.et_memo);
        // The memo field fills only after the disk load and the main-thread post, so the test
        // waits for m2 from the second row.
        waitFor(() -> memo.getText().toString().equals("m2"));
        memo.setText("new");
        edit.findViewById(R.id.btn_save).performClick();
        // The title stays t2, and order is still by id, so the edited row stays second.
        waitForRows("t1: m1", "t2: new");
    }
}
