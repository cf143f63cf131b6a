/*
 * Drives the meter screens end to end, with all records kept as a Gson JSON list of string maps
 * under the allnotes key of the meter preferences. Tests seed that key with store, act through the
 * real activities and read it back with stored. They cover adding, listing with totals, taking a
 * reading, deleting, and restoring from a backup file. Tests that open the reading screen go
 * through openReading, which clicks the second list row and follows the started intent, so they
 * seed at least two records.
 */
package com.alverex.thawmawkon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeterTest {

    /**
     * In the meter preferences, allnotes holds the records, pos holds the index of the record
     * being read, and hh holds the household count.
     */
    private SharedPreferences meter;

    /**
     * Runs before each test. It sets a unit price w of 300 and a user name in spname, which new
     * records copy into price and create_by.
     */
    @Before
    public void setUp() {
        meter = prefs("meter");
        prefs("setting").edit().putString("w", "300").commit();
        prefs("spname").edit().putString("username", "ကော်မတီဝင်-၁").commit();
    }

    /**
     * The other test classes share this helper to open any named preferences file of the app in
     * private mode.
     */
    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Activity.MODE_PRIVATE);
    }

    /**
     * Builds a record with twelve keys, the same number the add screen stores: nine set to "0",
     * plus name, pre_unit and credit, which the tests vary.
     */
    static Map<String, String> customer(String name, String preUnit, String credit) {
        Map<String, String> m = new HashMap<>();
        for (String key : new String[] {"date", "line", "now_unit", "unit", "price", "cost", "received", "pre_credit", "create_by"}) {
            m.put(key, "0");
        }
        m.put("name", name);
        m.put("pre_unit", preUnit);
        m.put("credit", credit);
        return m;
    }

    /**
     * Replaces the whole stored list, so each test starts from exactly these records.
     */
    private void store(Object records) {
        meter.edit().putString("allnotes", new Gson().toJson(records)).commit();
    }

    /**
     * Reads allnotes back as mutable maps, so tests can compare what the app wrote.
     */
    private List<Map<String, String>> stored() {
        return new Gson().fromJson(meter.getString("allnotes", ""), new TypeToken<ArrayList<HashMap<String, String>>>(){}.getType());
    }

    private static ListView list(Activity main) {
        return main.findViewById(R.id.listview1);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * These toasts carry their text in the first child of a LinearLayout view, so the text is read
     * from there for each toast shown.
     */
    private static List<String> toastTexts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(((TextView) ((LinearLayout) toast.getView()).getChildAt(0)).getText().toString());
        }
        return texts;
    }

    /**
     * Saving a new customer must finish the add screen and store a full record, which a fresh main
     * screen then lists.
     */
    @Test
    public void newCustomerIsStoredWithEveryKeyAndListed() {
        AddmeterActivity add = Robolectric.setupActivity(AddmeterActivity.class);
        ((EditText) add.findViewById(R.id.edit_line)).setText("1");
        ((EditText) add.findViewById(R.id.edit_name)).setText("U Ba");
        ((EditText) add.findViewById(R.id.edit_unit)).setText("1200");
        add.findViewById(R.id.button1).performClick();
        assertTrue(add.isFinishing());
        Map<String, String> record = stored().get(0);
        assertEquals(12, record.size());
        assertEquals("ကော်မတီဝင်-၁", record.get("create_by"));
        // price comes from the w setting and create_by from the spname user name. The typed unit
        // becomes pre_unit, and credit starts at 0.
        assertEquals("300", record.get("price"));
        assertEquals("1200", record.get("pre_unit"));
        assertEquals("0", record.get("credit"));

        // A new main activity reads allnotes on creation, which shows that the record was
        // committed.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(1, list(main).getAdapter().getCount());
        View row = list(main).getAdapter().getView(0, null, list(main));
        assertEquals("U Ba", ((TextView) row.findViewById(R.id.text_name)).getText().toString());
    }

    /**
     * With the name left empty, saving shows a warning toast and writes nothing, so allnotes keeps
     * its empty default.
     */
    @Test
    public void newCustomerWithEmptyFieldIsNotSaved() {
        AddmeterActivity add = Robolectric.setupActivity(AddmeterActivity.class);
        ((EditText) add.findViewById(R.id.edit_line)).setText("1");
        ((EditText) add.findViewById(R.id.edit_unit)).setText("1200");
        add.findViewById(R.id.button1).performClick();
        assertEquals("ထည့်ရန်လိုအပ်ပါသည်", ShadowToast.getTextOfLatestToast());
        assertEquals("", meter.getString("allnotes", ""));
    }

    @Test
    public void listShowsTotalsAndHouseholdCount() {
        store(List.of(customer("A", "1200", "1000"), customer("B", "800.5", "500")));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(2, list(main).getAdapter().getCount());
        // The totals sum pre_unit and credit over all records. 1200 + 800.5 = 2000.5 is shown as
        // 2000, without the fraction, and 1000 + 500 = 1500.
        assertEquals("2000", text(main, R.id.txt_total_meter_unit));
        assertEquals("1500", text(main, R.id.txt_total_credit));
        // Building the list also writes the record count to hh.
        assertEquals("2", meter.getString("hh", ""));
    }

    /**
     * Clicks the second row, which must store 1 in pos and start the reading screen. The screen is
     * then built from that same intent.
     */
    private EditmeterActivity2 openReading(ActivityController<MainActivity> main) {
        ListView list = list(main.get());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("1", meter.getString("pos", ""));
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(EditmeterActivity2.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(EditmeterActivity2.class, next).setup().get();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * Customer B has pre_unit 1200 and credit 1000, and the price is 300 from setUp.
     */
    @Test
    public void readingGivesUnitsCostCreditAndIsSavedOnBack() {
        store(List.of(customer("A", "10", "0"), customer("B", "1200", "1000")));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        EditmeterActivity2 edit = openReading(main);
        assertEquals("B", text(edit, R.id.textview_name));
        type(edit, R.id.now_edittext, "1250");
        // Units are the new reading minus pre_unit (1250 − 1200 = 50), and cost is units × price
        // (50 × 300 = 15000).
        assertEquals("50", text(edit, R.id.now_unit));
        assertEquals("15000", text(edit, R.id.cost));
        type(edit, R.id.received_amount_edit, "4000");
        // The new credit is old credit plus cost minus the amount received: 1000 + 15000 − 4000 =
        // 12000.
        assertEquals("12000", text(edit, R.id.credit_amount_edit));
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        // On back, the reading becomes the next pre_unit, the new credit replaces credit, and the
        // old credit moves to pre_credit.
        Map<String, String> saved = stored().get(1);
        assertEquals("1250", saved.get("pre_unit"));
        assertEquals("12000", saved.get("credit"));
        assertEquals("1000", saved.get("pre_credit"));

        // Cycling the main activity through stop and restart makes it reload, so the total becomes
        // 10 + 1250 = 1260.
        main.pause().stop().restart().start().resume();
        assertEquals("1260", text(main.get(), R.id.txt_total_meter_unit));
        View row = list(main.get()).getAdapter().getView(1, null, list(main.get()));
        assertEquals("1250", ((TextView) row.findViewById(R.id.text_total_meter)).getText().toString());
    }

    @Test
    public void invalidReadingWarnsAndSavesNothing() {
        store(List.of(customer("A", "10", "0"), customer("B", "1200", "1000")));
        String before = meter.getString("allnotes", "");
        // Each case has one bad input: no reading, a reading below the previous 1200, or no amount
        // received.
        String[][] cases = {{"", "4000"}, {"1100", "4000"}, {"1250", ""}};
        for (String[] c : cases) {
            // Each case uses a new main activity, because the refused back press leaves the
            // reading screen open.
            EditmeterActivity2 edit = openReading(Robolectric.buildActivity(MainActivity.class).setup());
            type(edit, R.id.now_edittext, c[0]);
            type(edit, R.id.received_amount_edit, c[1]);
            // Clearing the toasts after typing leaves the back-press warning as the first one.
            ShadowToast.reset();
            edit.onBackPressed();
            assertEquals("\u101a\u1030\u1014\u1005\u103a\u1014\u103e\u1004\u1037\u103a \u101c\u1000\u1039\u1001\u1036\u1004\u103d\u1031\u1011\u100a\u1037\u103a\u1015\u102b", toastTexts().get(0));
            // The stored JSON is compared as text, so any rewrite of allnotes would fail this
            // check.
            assertEquals(before, meter.getString("allnotes", ""));
            assertFalse(edit.isFinishing());
        }
        // With both fields left untouched, back simply closes the screen.
        EditmeterActivity2 untouched = openReading(Robolectric.buildActivity(MainActivity.class).setup());
        untouched.onBackPressed();
        assertTrue(untouched.isFinishing());
    }

    @Test
    public void readingWithNoUnitPriceSetCostsNothing() {
        // Without w the unit price counts as zero, so 50 units cost 0.
        prefs("setting").edit().remove("w").commit();
        store(List.of(customer("A", "10", "0"), customer("B", "1200", "1000")));
        EditmeterActivity2 edit = openReading(Robolectric.buildActivity(MainActivity.class).setup());
        type(edit, R.id.now_edittext, "1250");
        assertEquals("0", text(edit, R.id.cost));
    }

    @Test
    public void fontSizeBarSizesFieldsAndIsRemembered() {
        store(List.of(customer("A", "10", "0"), customer("B", "1200", "1000")));
        EditmeterActivity2 edit = openReading(Robolectric.buildActivity(MainActivity.class).setup());
        SeekBar bar = edit.findViewById(R.id.seekbar_font);
        bar.setProgress(30);
        // The screen reacts when a drag ends, so after setProgress the test calls the
        // stop-tracking callback itself.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(30f, ((TextView) edit.findViewById(R.id.cost)).getTextSize(), 0f);
        // A second reading screen starts at the saved progress and sizes its other fields as well,
        // which shows the size is stored and not only set on one view.
        EditmeterActivity2 again = openReading(Robolectric.buildActivity(MainActivity.class).setup());
        assertEquals(30, ((SeekBar) again.findViewById(R.id.seekbar_font)).getProgress());
        assertEquals(30f, ((TextView) again.findViewById(R.id.received_amount_edit)).getTextSize(), 0f);
    }

    @Test
    public void longPressYesDeletesCustomer() {
        store(List.of(customer("A", "10", "0"), customer("B", "1200", "1000")));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = list(main);
        // Calls the long-click listener directly on the first row, which is customer A.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the dialog button posted, after which the list has refreshed and B
        // is the only record left.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("B", stored().get(0).get("name"));
        assertEquals(1, stored().size());
    }

    /**
     * Runs the restore steps in their required order. A long press on the total shows the restore
     * bar, and its image opens the dialog. button2 starts the chooser, whose result carries
     * picked, and only then does button1 apply the restore. picked may be null or have no data.
     */
    private void restore(ActivityController<MainActivity> main, Intent picked) {
        main.get().findViewById(R.id.total_text_view).performLongClick();
        View restoreBar = main.get().findViewById(R.id.restore_bg);
        assertEquals(View.VISIBLE, restoreBar.getVisibility());
        restoreBar.findViewById(R.id.restore_img).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.button2).performClick();
        Intent chooser = shadowOf(main.get()).getNextStartedActivity();
        shadowOf(main.get()).receiveResult(chooser, Activity.RESULT_OK, picked);
        dialog.findViewById(R.id.button1).performClick();
    }

    @Test
    public void restoreReplacesMeterDataFromJsonBackup() throws Exception {
        store(List.of(customer("A", "10", "0")));
        File backup = File.createTempFile("meter", ".json");
        String content = new Gson().toJson(List.of(customer("X", "5", "0"), customer("Y", "7", "0")));
        Files.writeString(backup.toPath(), content);
        // the picker hands a content: Uri whose file path the content resolver holds
        Uri picked = Uri.parse("content://downloads/backup/7");
        RoboCursor cursor = new RoboCursor();
        // The cursor maps the Uri to the temp file's path in the _data column, and the shadow
        // resolver returns that cursor for queries on the Uri.
        cursor.setColumnNames(List.of("_data"));
        cursor.setResults(new Object[][] {{backup.getPath()}});
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(main.get().getContentResolver()).setCursor(picked, cursor);
        restore(main, new Intent().setData(picked));
        // The stored text equals the file content exactly, so the file replaces allnotes as it is.
        assertEquals(content, meter.getString("allnotes", ""));
        assertEquals(2, list(main.get()).getAdapter().getCount());
        // The total is 5 + 7 = 12, so the totals are computed from the restored records.
        assertEquals("12", text(main.get(), R.id.txt_total_meter_unit));
        // After the first row is removed through the shared helper, Y comes first in storage, so
        // deletes act on the restored list.
        IncomeExpenseTest.deleteFirst(list(main.get()));
        assertEquals("Y", stored().get(0).get("name"));
        // After a restart the restored data minus X is what loads: one row with a total of 7.
        main.pause().stop().restart().start().resume();
        assertEquals(1, list(main.get()).getAdapter().getCount());
        assertEquals("7", text(main.get(), R.id.txt_total_meter_unit));
    }

    @Test
    public void restoreRefusesFileThatIsNotJsonOrNotRecords() throws Exception {
        store(List.of(customer("A", "10", "0")));
        String before = meter.getString("allnotes", "");
        File other = File.createTempFile("meter", ".txt");
        Files.writeString(other.toPath(), "[]");
        File notRecords = File.createTempFile("meter", ".json");
        Files.writeString(notRecords.toPath(), "{\"name\": \"X\"}");
        // Four picks are refused: a .txt file holding a valid empty list, a .json file holding an
        // object instead of a list, a result with no Uri, and no result intent at all.
        for (Intent picked : new Intent[] {new Intent().setData(Uri.fromFile(other)), new Intent().setData(Uri.fromFile(notRecords)), new Intent(), null}) {
            ShadowToast.reset();
            restore(Robolectric.buildActivity(MainActivity.class).setup(), picked);
            // Each case must raise the warning and leave allnotes as it was.
            assertTrue(toastTexts().contains("Invalid Backup file"));
            assertEquals(before, meter.getString("allnotes", ""));
        }
    }
}
