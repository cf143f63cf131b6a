/*
 * Callback that keeps a text, bitmap, title, timestamp and View until the Printama printer
 * connects. It then passes them with the printer to the static EditmeterActivity2.printView.
 */
package com.alverex.thawmawkon;

import android.graphics.Bitmap;
import android.view.View;

import com.alrilia.printama.Printama;

public final class PrintViewOnConnected implements Printama.OnConnected {

public PrintViewOnConnected(String text,
                            Bitmap bitmap,
                            String title,
                            String dateAndTime,
                            View view) {
        this.text = text;
        this.bitmap = bitmap;
        this.title = title;
        this.dateAndTime = dateAndTime;
        this.view = view;
        }

private final String text;
private final Bitmap bitmap;
private final String title;
private final String dateAndTime;
private final View view;

@Override
public final void onConnected(Printama printama) {
        EditmeterActivity2.printView(this.text, this.bitmap, this.title, this.dateAndTime, this.view, printama);
        }


}
