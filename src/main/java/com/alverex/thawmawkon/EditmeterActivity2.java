/*
 * Edits one stored meter record and prints its receipt on a Bluetooth printer. onCreate binds the
 * printer views and shows any saved printer. It then runs initialize, which wires the views, the
 * font-size seekbar and two text watchers, and initializeLogic, which loads the record list from
 * the "meter" preferences and fills the form from the index stored under "pos". Typing a new
 * reading recomputes units and cost, and typing the received amount recomputes credit, all from
 * the text currently shown in the views. saveData validates the form, writes every field back into
 * the record, stores the whole list as JSON and closes the screen; the print button sends a
 * header, logo, date and the form layout to the printer.
 */
package com.alverex.thawmawkon;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alrilia.printama.Printama;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

public class EditmeterActivity2 extends AppCompatActivity {
	
	private TextView textview_line;
	private TextView textview_name;
	private TextView unit_price;
	private EditText p_unit;
	private EditText now_edittext;
	private TextView now_unit;
	private TextView cost;
	private EditText received;
	private TextView preCredit;
	private TextView credit;
	private TextView entry_by;
	private TextView line_text;
	private TextView nameTxt;
	private TextView preTotalTxt;
	private TextView nowTotalUnit;
	private TextView nowTxtUnit;
	private TextView unitTxtPrice;
	private TextView costTxt;
	private TextView entryTxt;
	private TextView receivedTxt;
	private TextView creditTxt;
	private TextView creditPreText;
	
	Button button1;
	SeekBar seekbar;
	SharedPreferences prefs;
	/**
	 * Index of the record being edited in listmap, held as a double and cast to int at each use;
	 * -1 when "pos" is unset.
	 */
	private double position = 0;
	
	HashMap<String, Object> map = new HashMap<>();
	/**
	 * All meter records as parsed from the JSON under "allnotes"; saveData edits one entry in
	 * place and writes the whole list back.
	 */
	private ArrayList<HashMap<String, Object>> listmap = new ArrayList<>();
	Intent i = new Intent();
	
	/**
	 * Reassigned before each timestamp so it reflects the moment of the save or print.
	 */
	private Calendar cal = Calendar.getInstance();
	private SharedPreferences sp_setting;
	private SharedPreferences sp_meter;
	
	float printerWidthMillimeters = 73.0F;
	float millimeterToInches = 0.039F;
	int printerDpi = 200;
	/**
	 * Width in printer dots: 73 mm × 0.039 in/mm × 200 dpi = 569.4, truncated to 569.
	 */
	int bitmapWidthPixels = (int) (printerWidthMillimeters * millimeterToInches * printerDpi);
	
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.activity_editmeter2);
		
		// These two views are bound before getSavedPrinter runs, because it writes into
		// bluetooth_status.
		layout_img = findViewById(R.id.to_image_layout);
		bluetooth_status = findViewById(R.id.connected_text);
		
		// Set button click listeners
		findViewById(R.id.btn_printer_settings).setOnClickListener(v -> showPrinterList());
		findViewById(R.id.btn_print_layout).setOnClickListener(v -> printView());
		
		getSavedPrinter();
		// initialize must run before initializeLogic, which reads sp_setting and sp_meter and
		// relies on the watchers already being attached.
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		button1 = findViewById(R.id.button1);
		button1.setVisibility(View.GONE);
		textview_line = findViewById(R.id.textview_line);
		textview_name = findViewById(R.id.textview_name);
		p_unit = findViewById(R.id.p_unit);
		now_edittext = findViewById(R.id.now_edittext);
		now_unit = findViewById(R.id.now_unit);
		unit_price = findViewById(R.id.unit_price);
		cost = findViewById(R.id.cost);
		received = findViewById(R.id.received_amount_edit);
		preCredit = findViewById(R.id.credit_past_edit);
		credit = findViewById(R.id.credit_amount_edit);
		entry_by=findViewById(R.id.entry_by);
		line_text=findViewById(R.id.line_txt);
		nameTxt=findViewById(R.id.name_txt);
		preTotalTxt=findViewById(R.id.pre_total_txt);
		nowTotalUnit=findViewById(R.id.now_total_unit);
		nowTxtUnit=findViewById(R.id.now_txt_unit);
		unitTxtPrice=findViewById(R.id.unit_txt_price);
		costTxt=findViewById(R.id.cost_txt);
		entryTxt=findViewById(R.id.entry_txt);
		receivedTxt=findViewById(R.id.received_txt);
		creditTxt=findViewById(R.id.credit_txt);
		creditPreText=findViewById(R.id.credit_total_txt);
		
		seekbar = findViewById(R.id.seekbar_font);
		// Reading previous data
		prefs = getPreferences(MODE_PRIVATE);
		// The stored size is a pixel value equal to the seekbar progress, so it round-trips:
		// progress 18 sets 18 px, getTextSize returns 18.0, and the next start restores progress
		// 18. The default of 12 applies on first run.
		float fs = prefs.getFloat("fontsize", 12);
		seekbar.setProgress((int) fs);
		
		
		// Every label and field gets the same pixel size, so the whole form scales together.
		textview_line.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekbar.getProgress());
		textview_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekbar.getProgress());
		p_unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekbar.getProgress());
		now_edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekbar.getProgress());
		now_unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekbar.getProgress());
		unit_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekbar.getProgress());
		cost.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekbar.getProgress());
		entry_by.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekbar.getProgress());
		received.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekbar.getProgress());
		credit.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekbar.getProgress());
		line_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekbar.getProgress());
		nameTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekbar.getProgress());
		preTotalTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekbar.getProgress());
		nowTotalUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekbar.getProgress());
		nowTxtUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekbar.getProgress());
		unitTxtPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekbar.getProgress());
		costTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekbar.getProgress());
		entryTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekbar.getProgress());
		receivedTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekbar.getProgress());
		creditTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekbar.getProgress());
		preCredit.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekbar.getProgress());
		creditPreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekbar.getProgress());
		
		
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar _param1, int _param2, boolean _param3) {
				textview_line.setTextSize(TypedValue.COMPLEX_UNIT_PX, _param2);
				textview_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, _param2);
				p_unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, _param2);
				now_edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, _param2);
				now_unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, _param2);
				unit_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, _param2);
				cost.setTextSize(TypedValue.COMPLEX_UNIT_PX, _param2);
				entry_by.setTextSize(TypedValue.COMPLEX_UNIT_PX, _param2);
				received.setTextSize(TypedValue.COMPLEX_UNIT_PX, _param2);
				credit.setTextSize(TypedValue.COMPLEX_UNIT_PX, _param2);
				line_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, _param2);
				nameTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, _param2);
				preTotalTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, _param2);
				nowTotalUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, _param2);
				nowTxtUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, _param2);
				unitTxtPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, _param2);
				costTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, _param2);
				entryTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, _param2);
				receivedTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, _param2);
				creditTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, _param2);
				preCredit.setTextSize(TypedValue.COMPLEX_UNIT_PX, _param2);
				creditPreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, _param2);
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar _param1) {
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar _param1) {
				prefs = getPreferences(MODE_PRIVATE);
				SharedPreferences.Editor ed = prefs.edit();
				// All puts go to the single key "fontsize", so only the last one, preCredit's
				// size, is kept; since every view was given the same size, it equals the chosen
				// progress.
				ed.putFloat("fontsize", textview_line.getTextSize());
				ed.putFloat("fontsize", textview_name.getTextSize());
				ed.putFloat("fontsize", p_unit.getTextSize());
				ed.putFloat("fontsize", now_edittext.getTextSize());
				ed.putFloat("fontsize", now_unit.getTextSize());
				ed.putFloat("fontsize", unit_price.getTextSize());
				ed.putFloat("fontsize", cost.getTextSize());
				ed.putFloat("fontsize", entry_by.getTextSize());
				ed.putFloat("fontsize", received.getTextSize());
				ed.putFloat("fontsize", credit.getTextSize());
				ed.putFloat("fontsize", line_text.getTextSize());
				ed.putFloat("fontsize", nameTxt.getTextSize());
				ed.putFloat("fontsize", preTotalTxt.getTextSize());
				ed.putFloat("fontsize", nowTotalUnit.getTextSize());
				ed.putFloat("fontsize", nowTxtUnit.getTextSize());
				ed.putFloat("fontsize", unitTxtPrice.getTextSize());
				ed.putFloat("fontsize", costTxt.getTextSize());
				ed.putFloat("fontsize", entryTxt.getTextSize());
				ed.putFloat("fontsize", receivedTxt.getTextSize());
				ed.putFloat("fontsize", creditTxt.getTextSize());
				ed.putFloat("fontsize", creditPreText.getTextSize());
				ed.putFloat("fontsize", preCredit.getTextSize());
				ed.apply();
			}
		});
		
		// "setting" holds the unit price under "w"; "meter" holds the record list and the selected
		// index.
		sp_setting = getSharedPreferences("setting", MODE_PRIVATE);
		sp_meter = getSharedPreferences("meter", MODE_PRIVATE);
		
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// button1 is set to GONE above, so in the shown code saving runs from
				// onBackPressed.
				saveData();
				
			}
			
		});
		
		now_edittext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(final CharSequence _charSeq, final int _start, final int _before, final int _count) {
				// An empty reading sets cost to 0, but now_unit must still hold a number, or
				// parseDouble throws NumberFormatException.
				if (now_edittext.getText().toString().equals("")) {
					cost.setText(String.valueOf((long)(Double.parseDouble(now_unit.getText().toString()) * 0)));
				}
				else {
					// Units are the new reading minus the previous one, truncated by the long
					// cast, and cost is units times unit price. Example: previous 120, new 150,
					// price 50 gives 30 units and cost 1500.
					now_unit.setText(String.valueOf((long)(Double.parseDouble(now_edittext.getText().toString()) - Double.parseDouble(p_unit.getText().toString()))));
					cost.setText(String.valueOf((long)(Double.parseDouble(now_unit.getText().toString()) * Double.parseDouble(unit_price.getText().toString()))));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {
				
			}
			
			@Override
			public void afterTextChanged(Editable _param1) {
				
			}
		});
		
		received.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {
			
			}
			
			@Override
			public void onTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {
				// An empty received amount leaves credit as it was. Otherwise credit is cost plus
				// past credit minus received, e.g. 1500 + 200 − 1000 = 700. Changing the reading
				// afterwards does not redo this.
				if(!received.getText().toString().equals("")){
					credit.setText(String.valueOf((long)(Double.parseDouble(cost.getText().toString())+Double.parseDouble(preCredit.getText().toString())-Double.parseDouble(received.getText().toString()))));
				}
			}
			
			@Override
			public void afterTextChanged(Editable _param1) {
			
			}
		});
	}
	
	private void initializeLogic() {
		
		// An unset "w" gives a price of 0, so the cost calculation always has a number.
		unit_price.setText(sp_setting.getString("w", "0"));
		
		// Gson reads numbers inside Object maps as Double, so later reads go through toString and
		// parseDouble: a cost stored as 1500 comes back as "1500.0" and the long cast shows 1500.
		if (!sp_meter.getString("allnotes", "").equals("")) {
			listmap = new Gson().fromJson(sp_meter.getString("allnotes", ""), new TypeToken<ArrayList<HashMap<String, Object>>>() {
			}.getType());
		}
		if (!sp_meter.getString("pos", "").equals("")) {
			position = Double.parseDouble(sp_meter.getString("pos", ""));
			// Each key read here must exist in the record, or requireNonNull throws
			// NullPointerException.
			textview_line.setText(Objects.requireNonNull(listmap.get((int) position).get("line")).toString());
			textview_name.setText(Objects.requireNonNull(listmap.get((int) position).get("name")).toString());
			p_unit.setText(Objects.requireNonNull(listmap.get((int) position).get("pre_unit")).toString());
			// Setting "0" fires the reading watcher, which writes now_unit and cost from p_unit
			// and the price, so p_unit and unit_price must already be filled. The next lines then
			// overwrite those two views with the stored values.
			now_edittext.setText("0");
			now_unit.setText(Objects.requireNonNull(listmap.get((int) position).get("unit")).toString());
			unit_price.setText(sp_setting.getString("w", "0"));
			cost.setText(String.valueOf((long)(Double.parseDouble(listmap.get((int) position).get("cost").toString()))));
			// The record's stored credit becomes this visit's past credit, while credit restarts
			// at 0 until a received amount is typed.
			preCredit.setText(String.valueOf((long)(Double.parseDouble(listmap.get((int) position).get("credit").toString()))));
			credit.setText("0");
			entry_by.setText(listmap.get((int) position).get("create_by").toString());
		} else {
			// -1 marks that no record was selected.
			position = -1;
		}

		
	}

	private LinearLayout layout_img;
	TextView bluetooth_status;
	
	private void getSavedPrinter() {
		// The status text changes only when the library reports a connected printer; otherwise it
		// keeps the layout's text.
		BluetoothDevice savedPrinter = Printama.with(this).getConnectedPrinter();
		if (savedPrinter != null) {
			String connectTxt="Connected to : "+ savedPrinter.getName();
			bluetooth_status.setText(connectTxt);
		}
	}
	
	private void showPrinterList() {
		// The callback receives the chosen printer name and shows it in red in the status line.
		Printama.showPrinterList(this, printerName -> {
			showToast(printerName);
			String connectTxt="ဘလူးတု Connected to: "+ printerName;
			bluetooth_status.setTextColor(Color.RED);
			bluetooth_status.setText(connectTxt);
		});
	}
	
	// Just print test
	private void testPrinter() {
		Printama.with(this).printTest();
	}
	
	private void printView() {
		final LinearLayout layout = layout_img;
		
		// Create bitmap from layout
		int width = layout.getWidth();
		int height = layout.getHeight();
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		layout.draw(c);
		
		cal = Calendar.getInstance();
		// Two spaces separate the date from the 24-hour time on the receipt.
		final String datenow = new SimpleDateFormat("dd/MM/yyyy  HH:mm").format(cal.getTime());
		String topline = "---------------------\n";
		String date = "Date :";
		String kickLine = datenow + "\n";
		// Logo printed at the top of the receipt
		Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.thawmhawkone);

		// The receipt parts are built before connecting and handed to PrintViewOnConnected for the
		// connected case; a failure message is shown as a toast.
		Printama.with(this).connect(new PrintViewOnConnected(topline, logo, date, kickLine, layout), error -> {
			// failed
			showToast(error);
		});
	}
	
	/**
	 * Prints the receipt once the printer is connected: top line, logo, date label, date line and
	 * the layout as an image.
	 */
	static void printView(String topline, Bitmap logo, String date, String kickLine, View layout, Printama printama) {
		// success
		printama.printText(topline, -1);
		printama.printImage(logo, -1);
		printama.printText(date, -2);
		printama.printText(kickLine, 0);
		// The form layout goes last, after the text header, logo and date.
		printama.printFromView(layout);
		printama.addNewLine();
		// new Handler() binds to the calling thread's looper, so this must run on a thread that
		// has one. The connection closes 2000 ms after the print calls are issued.
		new Handler().postDelayed(printama::close, 2000);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A printer chosen in a launched picker comes back here and is shown through showResult.
		String printerName = Printama.getPrinterResult(resultCode, requestCode, data);
		showResult(printerName);
	}
	
	private void showResult(String printerName) {
		showToast(printerName);
		String connectTxt="ဘလူးတု "+ printerName;
		bluetooth_status.setText(connectTxt);
		bluetooth_status.setTextColor(Color.RED);
	}
	
	private void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * On back pressed
	 */
	@Override
	public void onBackPressed() {
		// When validation fails, the warning toast shows and the screen stays with what was typed.
		// With nothing typed (reading still "0" or empty, no received amount) it closes unsaved.
		saveData();
		// && binds tighter than ||. isFinishing is true only after saveData succeeded and called
		// finish. The pattern "0?" matches both an empty reading and "0".
		if (isFinishing() || received.getText().toString().equals("") && now_edittext.getText().toString().matches("0?")) {
			super.onBackPressed();
		}
	}
	
	
	private void saveData() {
		cal = Calendar.getInstance();
		// Three cases are rejected: an empty reading, a reading below the previous one, or no
		// received amount. An equal reading is allowed and gives 0 units.
		if (now_edittext.getText().toString().equals("") || Double.parseDouble(now_edittext.getText().toString()) < Double.parseDouble(p_unit.getText().toString()) || received.getText().toString().equals("")) {
			// Show a warning if Unit or Received edittext is empty or the unit is lower than before
			toastTheikdi(1,"FF4E09","FFFFFF","\u101a\u1030\u1014\u1005\u103a\u1014\u103e\u1004\u1037\u103a \u101c\u1000\u1039\u1001\u1036\u1004\u103d\u1031\u1011\u100a\u1037\u103a\u1015\u102b");
		} else {
			// Update changes data to the listmap
			p_unit.setText(now_edittext.getText().toString());
			// p_unit already holds the new reading, so pre_unit and now_unit are stored with the
			// same value. All values go in as strings, which the loading code also accepts through
			// toString.
			listmap.get((int) position).put("date",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime()));
			listmap.get((int) position).put("line", textview_line.getText().toString());
			listmap.get((int) position).put("name", textview_name.getText().toString());
			listmap.get((int) position).put("pre_unit", p_unit.getText().toString());
			listmap.get((int) position).put("now_unit", now_edittext.getText().toString());
			listmap.get((int) position).put("unit", now_unit.getText().toString());
			listmap.get((int) position).put("price", unit_price.getText().toString());
			listmap.get((int) position).put("cost", cost.getText().toString());
			listmap.get((int) position).put("received", received.getText().toString());
			listmap.get((int) position).put("pre_credit", preCredit.getText().toString());
			listmap.get((int) position).put("credit", credit.getText().toString());
			listmap.get((int) position).put("create_by",entry_by.getText().toString());
			// commit writes synchronously, so the list is stored before finish closes the screen
			// and before onBackPressed checks isFinishing.
			sp_meter.edit().putString("allnotes", new Gson().toJson(listmap)).commit();
			finish();
		}
	}
	
	// Custom colored toast: 1 shows long in the center, 2 shows short at the default position
	private void toastTheikdi(double ToporBottom, String bgColor, String txtColor,String message){
		// ToporBottom is compared exactly with 1 and 2, so any other value shows nothing. Colours
		// are hex strings without '#', which is prefixed here for Color.parseColor.
		if(ToporBottom==1){
			TextView text_view = new TextView(this);
			text_view.setLayoutParams(new ViewGroup.LayoutParams
					(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			text_view.setTextColor(Color.parseColor("#" + txtColor));
			text_view.setGravity(Gravity.CENTER);
			text_view.setText(message);
			
			LinearLayout linear = new LinearLayout(this);
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(Color.parseColor("#" + bgColor));
			gd.setStroke((int)getDip(2), Color.parseColor("#" + bgColor));
			gd.setCornerRadius(6);
			linear.setBackground(gd);
			linear.setPadding((int)getDip(8), (int)getDip(8), (int)getDip(8), (int)getDip(8));
			linear.addView(text_view);
			
			// The toast text is empty because the custom view replaces the default one.
			Toast toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
			toast.setView(linear);
			toast.setGravity(Gravity.CENTER,0,0);
			toast.show();
		}
		if(ToporBottom==2){
			TextView text_view = new TextView(this);
			text_view.setLayoutParams(new ViewGroup.LayoutParams
					(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			text_view.setTextColor(Color.parseColor("#" + txtColor));
			text_view.setGravity(Gravity.CENTER);
			text_view.setText(message);
			
			LinearLayout linear = new LinearLayout(this);
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(Color.parseColor("#" + bgColor));
			gd.setStroke((int)getDip(2), Color.parseColor("#" + bgColor));
			gd.setCornerRadius(6);
			linear.setBackground(gd);
			linear.setPadding((int)getDip(8), (int)getDip(8), (int)getDip(8), (int)getDip(8));
			linear.addView(text_view);
			
			Toast toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
			toast.setView(linear);
			toast.show();
		}
	}
	
	@Deprecated
	public float getDip(int input){
		// Converts dp to pixels with the screen density, e.g. 8 dp at a density of 2.0 gives 16
		// px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, input, getResources().getDisplayMetrics());
	}
	
}
