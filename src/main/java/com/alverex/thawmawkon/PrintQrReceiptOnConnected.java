/*
 * Callback that keeps a QR bitmap, header, title, timestamp, body and footer until the Printama
 * printer connects. It then passes all of them, together with the connected Printama instance, to
 * the static TestPrintActivity.printQrReceipt, which does the printing.
 */
package com.alverex.thawmawkon;

import android.graphics.Bitmap;

import com.alrilia.printama.Printama;
import com.alverex.thawmawkon.model.PrintBody;
import com.alverex.thawmawkon.model.PrintFooter;
import com.alverex.thawmawkon.model.PrintHeader;

public final class PrintQrReceiptOnConnected implements Printama.OnConnected {

/**
 * The constructor stores each argument unchanged, and onConnected reads them later.
 */
public PrintQrReceiptOnConnected(Bitmap bitmap,
                                 PrintHeader header,
                                 String title,
                                 String dateAndTime,
                                 PrintBody body,
                                 PrintFooter footer) {
        this.bitmap = bitmap;
        this.header = header;
        this.title = title;
        this.dateAndTime = dateAndTime;
        this.body = body;
        this.footer = footer;
        }

private final Bitmap bitmap;
private final PrintHeader header;
private final String title;
private final String dateAndTime;
private final PrintBody body;
private final PrintFooter footer;

@Override
public final void onConnected(Printama printama) {
        TestPrintActivity.printQrReceipt(this.bitmap, this.header, this.title, this.dateAndTime, this.body, this.footer, printama);
        }


}
