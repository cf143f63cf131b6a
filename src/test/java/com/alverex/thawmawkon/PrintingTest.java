/*
 * Tests receipt printing over Bluetooth: a bonded device named P58 is faked, and the output of its
 * RFCOMM socket is collected into printed. The tests check the raw bytes for markers in order,
 * covering saving the chosen printer, printing the reading screen's receipt as a raster image, and
 * printing a QR receipt through Printama. setUp seeds one meter record whose values are all "0",
 * with pos "0", and the reading screen is built without an intent.
 */
package com.alverex.thawmawkon;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.*;
import android.graphics.*;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.preference.PreferenceManager;
import com.alrilia.printama.Printama;
import com.alverex.thawmawkon.model.*;
import java.io.*;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PrintingTest {

    private static final String ADDRESS = "00:11:22:33:44:55";
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private BluetoothSocket socket;

    @Before
    public void setUp() throws IOException {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(ADDRESS);
        shadowOf(device).setName("P58");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(device));
        socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // The shadow's 1 KB sink pipe would block the writer: collect here.
        shadowOf(socket).setOutputStream(new PipedOutputStream() {
            @Override public void write(int b) { printed.write(b); }
            @Override public void write(byte[] b, int off, int len) { printed.write(b, off, len); }
        });
        String keys = "date line name pre_unit now_unit unit price cost received pre_credit credit create_by";
        // Joining the twelve keys with ":"0"," and wrapping the result in [{" and ":"0"}] gives
        // one JSON record in which every value is "0".
        String record = "[{\"" + String.join("\":\"0\",\"", keys.split(" ")) + "\":\"0\"}]";
        app.getSharedPreferences("meter", 0).edit().putString("allnotes", record).putString("pos", "0").commit();
        app.getSharedPreferences("setting", 0).edit().putString("w", "300").commit();
    }

    private EditmeterActivity2 open() {
        return Robolectric.buildActivity(EditmeterActivity2.class).setup().get();
    }

    private static String status(EditmeterActivity2 activity) {
        return ((TextView) activity.findViewById(R.id.connected_text)).getText().toString();
    }

    private void savePrinter() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("bonded_device", ADDRESS).commit();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Waits at most about five seconds (500 × 10 ms) and does not fail on timeout; the
        // assertions that follow catch missing output.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String esc(int n, String rest) {
        // Puts ESC, 'a' and the argument byte n in front of rest, so each part can be matched
        // together with the argument it was sent with.
        return "\033a" + (char) n + rest;
    }

    /** Returns what was printed after the last marker. */
    private String assertInOrder(String... markers) {
        // ISO-8859-1 maps each byte to one char, so raster bytes survive and string offsets equal
        // byte offsets.
        String all = new String(printed.toByteArray(), ISO_8859_1);
        int next = 0;
        for (String m : markers) {
            // Each search starts after the previous match, so the markers must appear in the given
            // order without overlap. For example, "A" then "B" over "xAyBz" returns "z".
            int at = all.indexOf(m, next);
            assertTrue("missing in order: " + m, at >= 0);
            next = at + m.length();
        }
        return all.substring(next);
    }

    @Test
    public void choosingPrinterSavesItAndShowsItConnected() {
        EditmeterActivity2 activity = open();
        activity.findViewById(R.id.btn_printer_settings).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser lists the names of the bonded devices, which is only P58 here.
        assertArrayEquals(new CharSequence[] {"P58"}, shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(0);

        assertEquals(ADDRESS, PreferenceManager.getDefaultSharedPreferences(app).getString("bonded_device", ""));
        // The status right after choosing differs from the status a fresh screen shows for the
        // saved printer, but both name the device.
        assertEquals("ဘလူးတု Connected to: P58", status(activity));
        assertEquals("Connected to : P58", status(open()));
    }

    @Test
    public void printSendsReceiptInOrderThenClosesLater() throws Exception {
        savePrinter();
        EditmeterActivity2 activity = open();
        View receipt = activity.findViewById(R.id.to_image_layout);
        // The row width in bytes rounds the pixel width up to whole bytes, so a 384-pixel view
        // gives (384+7)/8 = 48.
        int row = (receipt.getWidth() + 7) / 8, high = receipt.getHeight();
        activity.findViewById(R.id.btn_print_layout).performClick();
        await(() -> printed.size() > 0);

        String raster = "\035v0\0", today = new SimpleDateFormat("dd/MM/yyyy  ").format(new Date());
        // Width and height follow as low byte then high byte, so a row of 48 gives bytes 48 and 0.
        String image = esc(1, raster + (char) (row & 255) + (char) (row >> 8) + (char) (high & 255) + (char) (high >> 8));
        String rest = assertInOrder(esc(1, "---------------------\n"), esc(1, raster), esc(2, "Date :"), esc(0, today), image);
        // row × high bytes of pixel data follow the header, and then exactly one newline ends the
        // output.
        assertEquals("\n", rest.substring(row * high));

        assertTrue(socket.isConnected());
        // The socket stays open right after printing and closes only once two seconds of
        // main-looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(socket.isConnected());
    }

    @Test
    public void printWithoutSavedPrinterToastsTheError() {
        open().findViewById(R.id.btn_print_layout).performClick();
        // No bonded_device is saved, so the connect fails and its message is shown in a toast.
        assertEquals("Connect failed: no printer chosen", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qrReceiptPrintsPartsInOrderThenCloses() throws Exception {
        savePrinter();
        Bitmap qr = Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888);
        qr.eraseColor(Color.BLACK);
        Printama.with(app).connect(new PrintQrReceiptOnConnected(qr, new PrintHeader("HEAD"), "TITLE", "WHEN",
                new PrintBody("BODY"), new PrintFooter("FOOT")), Assert::fail);
        await(() -> printed.size() > 0);

        // The 8×1 black bitmap gives a 1-byte row, height 1 and one data byte of 0xFF. Nothing may
        // follow the footer, and the socket is closed without any delay.
        String rest = assertInOrder(esc(1, "HEAD\n"), esc(1, "TITLE\n"), esc(0, "WHEN\n"), esc(0, "BODY\n"),
                esc(1, "\035v0\0\1\0\1\0\377"), esc(1, "FOOT\n"));
        assertEquals("", rest);
        assertFalse(socket.isConnected());
    }
}
