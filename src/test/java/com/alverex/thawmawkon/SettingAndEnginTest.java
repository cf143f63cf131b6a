/*
 * Tests the settings screen, which edits the oil and water prices, and the engine-run screens,
 * which turn start and end times and a gallon amount into hours, minutes and cost. Runs are kept
 * as a Gson JSON list of string maps under allnotes in the spengin preferences. Opening the list
 * clears pos before an add, and clicking a row sets pos to that row's index before an edit. A save
 * with pos "0" replaces that run instead of appending a new one.
 */
package com.alverex.thawmawkon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingAndEnginTest {

    private final SharedPreferences setting = MeterTest.prefs("setting");
    private final SharedPreferences engin = MeterTest.prefs("spengin");

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsAreShownEditedAndSaved() {
        // Seeded values must appear in the fields, and edited fields are written back under the
        // same keys, o and w.
        setting.edit().putString("o", "2800").putString("w", "250").commit();
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        assertEquals("2800", text(activity, R.id.edit_oil));
        assertEquals("250", text(activity, R.id.edit_water));
        ((EditText) activity.findViewById(R.id.edit_oil)).setText("3000");
        ((EditText) activity.findViewById(R.id.edit_water)).setText("300");
        activity.findViewById(R.id.button1).performClick();
        assertEquals("3000", setting.getString("o", ""));
        assertEquals("300", setting.getString("w", ""));
        assertTrue(activity.isFinishing());
    }

    /**
     * Opens the picker from the given button, sets the time on the dialog itself and confirms it
     * through the positive button.
     */
    private static void pickTime(AddenginActivity activity, int button, int hour, int minute) {
        activity.findViewById(button).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private List<Map<String, String>> runs() {
        return new Gson().fromJson(engin.getString("allnotes", ""), new TypeToken<ArrayList<HashMap<String, String>>>(){}.getType());
    }

    /**
     * Running pending transactions attaches the engine fragment before the next started activity
     * is read.
     */
    private Intent openEnginList(MainActivity main) {
        main.findViewById(R.id.btn_engin).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void engineRunIsComputedSavedListedAndEdited() {
        setting.edit().putString("o", "3000").commit();
        // pos is seeded with "0" to show that opening the list resets it to empty, so the next
        // save adds a new run.
        engin.edit().putString("pos", "0").commit();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        openEnginList(main);
        assertEquals("", engin.getString("pos", "x"));
        main.findViewById(R.id._fab).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(AddenginActivity.class.getName(), add.getComponent().getClassName());

        AddenginActivity activity = Robolectric.buildActivity(AddenginActivity.class, add).setup().get();
        pickTime(activity, R.id.btnStart, 9, 50);
        pickTime(activity, R.id.btnEnd, 11, 10);
        // 9:50 to 11:10 is 80 minutes, shown as 1 hour and 20 minutes.
        assertEquals("1", text(activity, R.id.txt_hour));
        assertEquals("20", text(activity, R.id.txt_minute));
        ((EditText) activity.findViewById(R.id.edt_galon)).setText("2.5");
        // Cost is gallons × oil price: 2.5 × 3000 = 7500.0, in double formatting.
        assertEquals("7500.0", text(activity, R.id.text_cost));
        activity.findViewById(R.id.button1).performClick();
        assertEquals("7500.0", runs().get(0).get("cos"));

        main = Robolectric.setupActivity(MainActivity.class);
        openEnginList(main);
        ListView list = main.findViewById(R.id.listview1);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The row shows the start and end times with the hour not zero-padded.
        assertEquals("9:50 - 11:10", ((TextView) row.findViewById(R.id.text_time)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Clicking the row stores its index in pos before the edit screen starts.
        assertEquals("0", engin.getString("pos", ""));

        activity = Robolectric.buildActivity(AddenginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("2.5", text(activity, R.id.edt_galon));
        pickTime(activity, R.id.btnEnd, 12, 0);
        // Only the end changed, so the kept start of 9:50 to 12:00 gives 130 minutes, which is 2
        // hours 10 minutes. Later, 9:10 to 11:50 gives 160 minutes, which is 2 hours 40 minutes.
        assertEquals("2", text(activity, R.id.txt_hour));
        assertEquals("10", text(activity, R.id.txt_minute));
        pickTime(activity, R.id.btnStart, 9, 10);
        pickTime(activity, R.id.btnEnd, 11, 50);
        assertEquals("2", text(activity, R.id.txt_hour));
        assertEquals("40", text(activity, R.id.txt_minute));
        ((EditText) activity.findViewById(R.id.edt_galon)).setText("3");
        activity.findViewById(R.id.button1).performClick();
        // Saving with pos at 0 replaces the run: there is still one run, now costing 3 × 3000 =
        // 9000.0.
        assertEquals(1, runs().size());
        assertEquals("9000.0", runs().get(0).get("cos"));
    }

    @Test
    public void noOilPriceOpensSettingsAndMissingInputsComputeNothing() {
        // Robolectric gives each test fresh preferences, so no oil price o is set and the add
        // screen starts the settings screen at once.
        AddenginActivity activity = Robolectric.setupActivity(AddenginActivity.class);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        pickTime(activity, R.id.btnEnd, 11, 10);
        // With no start time the duration stays blank, and with no oil price the cost stays blank
        // even after gallons are typed.
        assertEquals("", text(activity, R.id.txt_hour));
        ((EditText) activity.findViewById(R.id.edt_galon)).setText("2");
        assertEquals("", text(activity, R.id.text_cost));
    }
}
