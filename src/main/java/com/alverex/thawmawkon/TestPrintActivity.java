package com.alverex.thawmawkon;

import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatActivity;

import com.alrilia.printama.Printama;
import com.alverex.thawmawkon.model.PrintBody;
import com.alverex.thawmawkon.model.PrintFooter;
import com.alverex.thawmawkon.model.PrintHeader;

public class TestPrintActivity extends AppCompatActivity {

	/**
	 * Prints a QR receipt on the connected printer: header, title, date and time, body, the QR
	 * image and footer, then closes the connection.
	 */
	public static void printQrReceipt(Bitmap bitmap, PrintHeader header, String title, String dateAndTime, PrintBody body, PrintFooter footer, Printama printama) {
		printama.printText(header.getText() + "\n", -1);
		printama.printText(title + "\n", -1);
		printama.printText(dateAndTime + "\n", 0);
		printama.printText(body.getText() + "\n", 0);
		printama.printImage(bitmap, -1);
		printama.printText(footer.getText(), -1);
		printama.addNewLine();
		printama.close();
	}
}
