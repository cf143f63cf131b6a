package com.alverex.thawmawkon;

import android.graphics.Bitmap;
import android.view.View;

import com.alrilia.printama.Printama;

/**
 * Keeps the print arguments until the printer connects, then passes them unchanged with the
 * connected Printama to EditmeterActivity2.printView.
 */
public final class PrintViewOnConnected implements Printama.OnConnected {

public PrintViewOnConnected(String text,
                            Bitmap bitmap,
                            String title,
                            String dateAndTime,
                            View view) {
        this.text = text;
        this.bitmap = bitmap;
        // title is stored as firstText and dateAndTime as secondText; printView receives them in
        // that order.
        this.firstText = title;
        this.secondText = dateAndTime;
        this.view = view;
        }

private final String text;
private final Bitmap bitmap;
private final String firstText;
private final String secondText;
private final View view;

@Override
public final void onConnected(Printama printama) {
        EditmeterActivity2.printView(this.text, this.bitmap, this.firstText, this.secondText, this.view, printama);
        }


}
