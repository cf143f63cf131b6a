/*
 * Drives a Bluetooth receipt printer. The user picks a bonded device from a dialog and its address
 * is saved through Pref. connect then opens an RFCOMM socket to that device on a worker thread and
 * calls back on the main thread. After that, each print call writes raw ESC/POS bytes to the
 * shared socket stream: first an alignment command, then text bytes or a raster image built from a
 * bitmap. connect must succeed before any print call, and close flushes the stream and ends the
 * connection.
 */
package com.alrilia.printama;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class Printama {

    /**
     * Serial Port Profile service UUID, the service record that the RFCOMM socket connects to.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Widest image in printer dots; printImage scales any wider bitmap down to this width and
     * keeps its aspect ratio.
     */
    private static final int PRINTER_WIDTH = 384;
    /**
     * Intent extra key that getPrinterResult reads the chosen printer's name from.
     */
    private static final String PRINTER_NAME = "printer_name";

    /**
     * Both fields are set by connect on its worker thread and then used by write and close; they
     * stay null until a connect succeeds.
     */
    private BluetoothSocket socket;
    private OutputStream outputStream;

    private Printama(Context context) {
        Pref.init(context);
    }

    public static Printama with(Context context) {
        return new Printama(context);
    }

    /**
     * Matches the saved address against the adapter's bonded devices. Returns null when no address
     * is saved or that device is no longer bonded.
     */
    public BluetoothDevice getConnectedPrinter() {
        String address = Pref.getString(Pref.SAVED_DEVICE);
        if (address == null || address.isEmpty()) {
            return null;
        }

        Set<BluetoothDevice> bondedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        for (BluetoothDevice device : bondedDevices) {
            if (address.equals(device.getAddress())) {
                return device;
            }
        }
        return null;
    }

    public static void showPrinterList(Activity activity, OnChooseListener listener) {
        Pref.init(activity);

        Set<BluetoothDevice> bondedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        // The dialog's names come from this list, so the tapped index maps back to the same
        // device.
        final List<BluetoothDevice> devices = new ArrayList<>(bondedDevices);
        String[] names = new String[devices.size()];
        for (int i = 0; i < devices.size(); i++) {
            names[i] = devices.get(i).getName();
        }

        new AlertDialog.Builder(activity)
                .setTitle("Choose printer")
                .setItems(names, (dialog, which) -> {
                    BluetoothDevice device = devices.get(which);
                    // Saves the address that getConnectedPrinter and connect read later; the
                    // listener only gets the name.
                    Pref.setString(Pref.SAVED_DEVICE, device.getAddress());
                    listener.onChoosePrinter(device.getName());
                })
                .show();
    }

    public static String getPrinterResult(int resultCode, int requestCode, Intent data) {
        // Returns the extra only when the result is OK and the extra is present; requestCode is
        // not checked.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String printerName = data.getStringExtra(PRINTER_NAME);
            if (printerName != null) {
                return printerName;
            }
        }
        return "Choose printer failed";
    }

    public void connect(OnConnected onConnected, OnFailed onFailed) {
        BluetoothDevice device = getConnectedPrinter();
        if (device == null) {
            onFailed.onFailed("Connect failed: no printer chosen");
            return;
        }

        // The socket connect blocks, so it runs on a new thread, and this handler posts either
        // callback back to the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
                outputStream = socket.getOutputStream();
                handler.post(() -> onConnected.onConnected(this));
            } catch (IOException e) {
                // Falls back to a fixed text when the exception has no message.
                String message = e.getMessage() != null ? e.getMessage() : "Connect failed";
                handler.post(() -> onFailed.onFailed(message));
            }
        }).start();
    }

    public void printTest() {
        // On success prints a centred line, feeds a line and closes; the failure callback does
        // nothing.
        connect(printama -> {
            printama.printText("Printer test\n", -1);
            printama.addNewLine();
            printama.close();
        }, message -> {
        });
    }

    public void printText(String text, int align) {
        setAlign(align);
        // getBytes uses the platform default charset.
        write(text.getBytes());
    }

    public void printImage(Bitmap bitmap, int align) {
        if (bitmap.getWidth() > PRINTER_WIDTH) {
            // Keeps the aspect ratio with integer division: 576x200 becomes 384x133. Math.max
            // stops a very flat image, such as 1000x2 (which gives 0), from getting zero height.
            int height = bitmap.getHeight() * PRINTER_WIDTH / bitmap.getWidth();
            bitmap = Bitmap.createScaledBitmap(bitmap, PRINTER_WIDTH, Math.max(height, 1), true);
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Packs 8 pixels per byte, rounded up, so a 100-dot row needs 13 bytes.
        int bytesPerRow = (width + 7) / 8;

        byte[] data = new byte[8 + bytesPerRow * height];
        // GS v 0 raster header in normal mode, followed by the width in bytes and the height in
        // rows, each low byte first; a height of 300 becomes 0x2C, 0x01.
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = 0x00;
        data[4] = (byte) (bytesPerRow & 0xFF);
        data[5] = (byte) ((bytesPerRow >> 8) & 0xFF);
        data[6] = (byte) (height & 0xFF);
        data[7] = (byte) ((height >> 8) & 0xFF);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                // Integer luminance from 0 to 255 with 0.299/0.587/0.114 weights. Pure red gives
                // 76, so it prints black; fully transparent pixels are never printed.
                int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                if (Color.alpha(pixel) != 0 && luminance < 128) {
                    // Bit 7 is the leftmost pixel of each byte: x = 10 sets 0x80 >> 2 = 0x20 in
                    // byte 1 of its row.
                    data[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }

        setAlign(align);
        write(data);
    }

    public void printFromView(View view) {
        // The view must already be laid out, since createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        printImage(bitmap, -1);
    }

    public void addNewLine() {
        write("\n".getBytes());
    }

    public void close() {
        // Flushes before closing so buffered bytes reach the printer; an IOException is only
        // logged.
        try {
            if (outputStream != null) {
                outputStream.flush();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setAlign(int align) {
        // Callers pass 0 = left, -1 = centre, -2 = right; ESC a takes 0, 1, 2.
        write(new byte[]{0x1B, 0x61, (byte) -align});
    }

    /**
     * All output goes through here. IO errors are printed and swallowed, so print methods never
     * report a failure.
     */
    private void write(byte[] bytes) {
        try {
            outputStream.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public interface OnChooseListener {
        void onChoosePrinter(String printerName);
    }

    public interface OnConnected {
        void onConnected(Printama printama);
    }

    public interface OnFailed {
        void onFailed(String message);
    }
}
