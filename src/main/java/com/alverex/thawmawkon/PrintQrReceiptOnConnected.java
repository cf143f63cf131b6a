package com.alverex.thawmawkon;

import android.graphics.Bitmap;

import com.alrilia.printama.Printama;
import com.alverex.thawmawkon.model.PrintBody;
import com.alverex.thawmawkon.model.PrintFooter;
import com.alverex.thawmawkon.model.PrintHeader;

/**
 * Keeps the receipt parts until the printer connects, then passes them with the connected Printama
 * to TestPrintActivity.printQrReceipt.
 */
public final class PrintQrReceiptOnConnected implements Printama.OnConnected {

public PrintQrReceiptOnConnected(Bitmap bitmap,
                                 PrintHeader header,
                                 String title,
                                 String dateAndTime,
                                 PrintBody body,
                                 PrintFooter footer) {
        this.bitmap = bitmap;
        this.header = header;
        // title becomes firstText and dateAndTime becomes secondText. They go between header and
        // body in the call, so the constructor and call order must stay matched.
        this.firstText = title;
        this.secondText = dateAndTime;
        this.body = body;
        this.footer = footer;
        }

private final Bitmap bitmap;
private final PrintHeader header;
private final String firstText;
private final String secondText;
private final PrintBody body;
private final PrintFooter footer;

@Override
public final void onConnected(Printama printama) {
        TestPrintActivity.printQrReceipt(this.bitmap, this.header, this.firstText, this.secondText, this.body, this.footer, printama);
        }


}
