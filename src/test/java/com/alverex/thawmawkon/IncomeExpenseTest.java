/*
 * Drives the income and expense screens with Robolectric. Each list is opened from MainActivity,
 * and an entry is added through the activity its FAB starts. The test then checks the rows, the
 * total on screen and the stored prefs, and also covers deletion by long press and the refusal of
 * incomplete input. In the "spinc" and "spexp" prefs, "listData" holds the stored list, "mapData"
 * a single entry and "addition" the summed total.
 */
package com.alverex.thawmawkon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IncomeExpenseTest {

    /**
     * Toast text that the add screens must show when a required field is empty.
     */
    private static final String REQUIRED = "ထည့်ရန်လိုအပ်ပါသည်";

    /**
     * One stored record; its "Add" value is the amount the totals sum.
     */
    private static Map<String, String> entry(String desc, String add) {
        Map<String, String> m = new HashMap<>();
        m.put("Date", "2026-01-05 10:00:00");
        m.put("Desc", desc);
        m.put("Add", add);
        return m;
    }

    /** Opens the list screen, adds one entry through its FAB's activity and returns to the list. */
    private ActivityController<MainActivity> addThroughList(int button, Class<? extends Activity> addClass, String text, String amount, int position) {
        // setup runs create through resume, so MainActivity's first fragment is already in place.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(button).performClick();
        // The button's replace is queued; executing it makes the new fragment's _fab and list
        // findable.
        main.get().getSupportFragmentManager().executePendingTransactions();
        main.get().findViewById(R.id._fab).performClick();
        // Robolectric records but doesn't launch started activities, so the add screen is built
        // from the recorded intent.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(addClass.getName(), next.getComponent().getClassName());
        Activity add = Robolectric.buildActivity(addClass, next).setup().get();
        // A position of zero or more selects the expense form, picking that category before
        // typing; a negative position uses the income form.
        if (position >= 0) {
            ((Spinner) add.findViewById(R.id.spinner2)).setSelection(position);
            ((EditText) add.findViewById(R.id.edit_expense)).setText(text);
        } else {
            ((EditText) add.findViewById(R.id.edit_income)).setText(text);
        }
        ((EditText) add.findViewById(R.id.edit_amount)).setText(amount);
        // Saving is expected to finish the add screen.
        add.findViewById(R.id.button1).performClick();
        // Stopping and restarting MainActivity mimics returning from the add screen, so the list
        // screen's lifecycle runs again before the checks.
        main.pause().stop().restart().start().resume();
        return main;
    }

    private static String rowText(ListView list, int position, int id) {
        // Builds a fresh row view for the position rather than relying on the ListView having laid
        // out its children.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    static void deleteFirst(ListView list) {
        // Long-pressing row 0 opens a confirm dialog; its positive button deletes, and idling the
        // main looper runs the queued work.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void incomeIsAddedOnTopTotalledAndDeleted() {
        SharedPreferences spinc = MeterTest.prefs("spinc");
        // One old 1000 entry is stored first, so the new 2500 entry must land at row 0 and the
        // total become 3500.
        spinc.edit().putString("listData", new Gson().toJson(List.of(entry("old", "1000")))).commit();
        MainActivity main = addThroughList(R.id.btn_income, AddIncomeActivity.class, "water fees", "2500", -1).get();
        ListView list = main.findViewById(R.id.listview1);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("water fees", rowText(list, 0, R.id.textview_2));
        assertEquals("3500", ((TextView) main.findViewById(R.id.txt_total)).getText().toString());
        assertEquals("3500", spinc.getString("addition", ""));

        // Row 0 is the newest entry, so deleting it leaves the old 1000.
        deleteFirst(list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1000", ((TextView) main.findViewById(R.id.txt_total)).getText().toString());
        assertTrue(spinc.getString("listData", "").contains("old"));
        assertTrue(!spinc.getString("listData", "").contains("water fees"));
    }

    @Test
    public void incomeWithEmptyFieldIsNotSaved() {
        // Text is given but no amount, so the save is refused and nothing is written to "mapData".
        AddIncomeActivity add = Robolectric.setupActivity(AddIncomeActivity.class);
        ((EditText) add.findViewById(R.id.edit_income)).setText("fees");
        add.findViewById(R.id.button1).performClick();
        assertEquals(REQUIRED, ShadowToast.getTextOfLatestToast());
        assertEquals("", MeterTest.prefs("spinc").getString("mapData", ""));
    }

    @Test
    public void expenseTextIsCategoryThenTypedTextAndOnlyAmountIsRequired() {
        SharedPreferences spexp = MeterTest.prefs("spexp");
        // Category 2 is prefixed to the typed " pipe"; the leading space is what separates the
        // label from the text in the row.
        MainActivity main = addThroughList(R.id.btn_expense, AddexpenseActivity.class, " pipe", "4000", 2).get();
        ListView list = main.findViewById(R.id.listview1);
        assertEquals("\u1005\u1000\u103a\u1019\u1031\u102c\u1004\u103a\u1038\u1001 \u1015\u1031\u1038\u1001\u103b\u1031\u1001\u103c\u1004\u103a\u1038 pipe", rowText(list, 0, R.id.textview2));
        assertEquals("4000", spexp.getString("addition", ""));

        // Empty text with category 0 is still accepted, since only the amount is required: 4000 +
        // 500 = 4500.
        main = addThroughList(R.id.btn_expense, AddexpenseActivity.class, "", "500", 0).get();
        list = main.findViewById(R.id.listview1);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("4500", ((TextView) main.findViewById(R.id.txt_total)).getText().toString());
        // Row 0 is the 500 entry, so the stored total falls back to 4000.
        deleteFirst(list);
        assertEquals("4000", spexp.getString("addition", ""));

        // Text without an amount is refused on the expense screen too.
        AddexpenseActivity add = Robolectric.setupActivity(AddexpenseActivity.class);
        ((EditText) add.findViewById(R.id.edit_expense)).setText("pipe");
        add.findViewById(R.id.button1).performClick();
        assertEquals(REQUIRED, ShadowToast.getTextOfLatestToast());
        assertEquals("", spexp.getString("mapData", ""));
    }

    @Test
    public void pendingEntryJoinsStoredListWhenTheListScreenIsNew() {
        // Parallel arrays: index k pairs each list button with its prefs file.
        int[] buttons = {R.id.btn_income, R.id.btn_expense};
        String[] names = {"spinc", "spexp"};
        for (int k = 0; k < 2; k++) {
            SharedPreferences sp = MeterTest.prefs(names[k]);
            // An old 1000 entry plus a single 500 entry in "mapData"; opening a fresh list screen
            // must fold that entry in, giving 1500.
            sp.edit().putString("listData", new Gson().toJson(List.of(entry("old", "1000"))))
                    .putString("mapData", new Gson().toJson(entry("new", "500"))).commit();
            MainActivity main = Robolectric.setupActivity(MainActivity.class);
            main.findViewById(buttons[k]).performClick();
            main.getSupportFragmentManager().executePendingTransactions();
            assertEquals("1500", sp.getString("addition", ""));
        }
    }
}
