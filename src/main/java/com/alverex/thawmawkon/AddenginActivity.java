/*
 * Records an engine run: two time pickers set start and end, their difference is shown in hours
 * and minutes, and gallons times the oil price gives a cost. Records live in one list stored as
 * JSON under "allnotes" in the "spengin" preferences. When "pos" holds an index, initializeLogic
 * loads that entry and a save overwrites it in place; otherwise position becomes -1 and a save
 * appends a new entry. A duration is only computed once a start time, picked or loaded, is in sh
 * and sm.
 */
package com.alverex.thawmawkon;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class AddenginActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Serves both time buttons, told apart by identity; each picker opens at the current time, and
	 * false selects 12-hour display, while the listener still receives hourOfDay as 0–23.
	 */
	@Override
	public void onClick(View v) {
		if (v == btnStartHour) {
			// Get Current Time
			final Calendar c = Calendar.getInstance();
			mHour = c.get(Calendar.HOUR_OF_DAY);
			mMinute = c.get(Calendar.MINUTE);
			// Launch Time Picker Dialog
			TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					startHour.setText(String.valueOf(hourOfDay));
					startMinute.setText(String.valueOf(minute));
					sh = hourOfDay;
					sm = minute;
				}
			}, mHour, mMinute, false);
			timePickerDialog.show();
		}
		if (v == btnEndHour) {
			// Get Current Time
			final Calendar c = Calendar.getInstance();
			mHour = c.get(Calendar.HOUR_OF_DAY);
			mMinute = c.get(Calendar.MINUTE);
			// Launch Time Picker Dialog
			TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					endHour.setText(String.valueOf(hourOfDay));
					endMinute.setText(String.valueOf(minute));
					eh = hourOfDay;
					em = minute;
					// With no start time picked or loaded there is nothing to count from.
					if (sh == null) {
						return;
					}
					// Both results are computed up front; when the end minute is below the start
					// minute an hour is borrowed, e.g. 8:45 to 10:20 gives 10-1-8 = 1 hour and
					// 20+60-45 = 35 minutes, while 8:10 to 10:40 takes the other branch for 2
					// hours 30 minutes.
					int hours = eh - 1 - sh;
					int minutes = em + 60 - sm;
					int hour_a = eh - sh;
					int minutes_a = em - sm;
					if (em < sm) {
						resultHour.setText(String.valueOf(hours));
						resultMinute.setText(String.valueOf(minutes));
					} else {
						resultHour.setText(String.valueOf(hour_a));
						resultMinute.setText(String.valueOf(minutes_a));
					}
				}
			}, mHour, mMinute, false);
			timePickerDialog.show();
		}
	}

	/**
	 * Index of the record being edited, or -1 for a new one; held as a double and cast to int at
	 * each list access.
	 */
	private double position = 0;
	private HashMap<String, Object> map = new HashMap<>();
	private ArrayList<HashMap<String, Object>> listmap =
			new ArrayList<>();

	Button button1;
	TextView startHour;
	TextView startMinute;
	TextView endHour;
	TextView endMinute;
	int mHour;
	int mMinute;
	TextView resultHour;
	TextView resultMinute;
	private EditText edt_galon;
	private TextView oil_price;
	private TextView text_cost;
	Button btnStartHour;
	Button btnEndHour;
	/**
	 * Null until a time is picked or a saved start is loaded; sh and sm are assigned together in
	 * both places, so the end picker checks sh alone.
	 */
	Integer sh, sm, eh, em;

	private SharedPreferences sp_engin;
	private SharedPreferences sp_setting;

	private Calendar cal = Calendar.getInstance();
	private Intent i = new Intent();


	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.addengin);
		initialize(_savedInstanceState);
		initializeLogic();
	}

	private void initialize(Bundle _savedInstanceState) {
		button1 = findViewById(R.id.button1);
		btnStartHour = findViewById(R.id.btnStart);
		btnEndHour = findViewById(R.id.btnEnd);
		startHour = findViewById(R.id.st_h);
		startMinute = findViewById(R.id.st_m);
		endHour = findViewById(R.id.end_h);
		endMinute = findViewById(R.id.end_m);
		resultHour = findViewById(R.id.txt_hour);
		resultMinute = findViewById(R.id.txt_minute);
		edt_galon = findViewById(R.id.edt_galon);
		oil_price = findViewById(R.id.oil_price);
		text_cost = findViewById(R.id.text_cost);
		sp_engin = getSharedPreferences("spengin", Activity.MODE_PRIVATE);
		sp_setting = getSharedPreferences("setting", Activity.MODE_PRIVATE);
		btnStartHour.setOnClickListener(this);
		btnEndHour.setOnClickListener(this);

		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {

				cal = Calendar.getInstance();
				// A new record gets a fresh map appended; an edit overwrites the same keys of the
				// loaded map, so its place in the list is unchanged.
				if (position == -1) {

					map = new HashMap<>();
					map.put("dat", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime()));
					map.put("sth", startHour.getText().toString());
					map.put("stm", startMinute.getText().toString());
					map.put("enh", endHour.getText().toString());
					map.put("enm", endMinute.getText().toString());
					map.put("hou", resultHour.getText().toString());
					map.put("min", resultMinute.getText().toString());
					map.put("gal", edt_galon.getText().toString());
					map.put("oil", oil_price.getText().toString());
					map.put("cos", text_cost.getText().toString());
					listmap.add(map);

				} else {

					listmap.get((int) (position)).put("dat", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime()));
					listmap.get((int) (position)).put("sth", startHour.getText().toString());
					listmap.get((int) (position)).put("stm", startMinute.getText().toString());
					listmap.get((int) (position)).put("enh", endHour.getText().toString());
					listmap.get((int) (position)).put("enm", endMinute.getText().toString());
					listmap.get((int) (position)).put("hou", resultHour.getText().toString());
					listmap.get((int) (position)).put("min", resultMinute.getText().toString());
					listmap.get((int) (position)).put("gal", edt_galon.getText().toString());
					listmap.get((int) (position)).put("oil", oil_price.getText().toString());
					listmap.get((int) (position)).put("cos", text_cost.getText().toString());
				}
				// The whole list, not just this record, is rewritten on every save, and commit
				// finishes the write before the screen closes.
				sp_engin.edit().putString("allnotes", new Gson().toJson(listmap)).commit();
				finish();
			}
		});

		edt_galon.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {
				// An empty gallon field shows a cost of 0.0. Otherwise cost = gallons × price, for
				// example 2.5 × 3000 → "7500.0". With no price yet, or only "." typed, the cost
				// is left as it is.
				try {
					if (edt_galon.getText().toString().equals("")) {
						text_cost.setText(String.valueOf(Double.parseDouble(oil_price.getText().toString()) * 0));
					} else {
						text_cost.setText(String.valueOf(Double.parseDouble(edt_galon.getText().toString()) * Double.parseDouble(oil_price.getText().toString())));
					}
				} catch (NumberFormatException e) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {

			}

			@Override
			public void afterTextChanged(Editable _param1) {

			}
		});
	}

	private void initializeLogic() {

		// The price comes from key "o"; if it is empty the settings screen is started, while this
		// screen still finishes its own setup with an empty price.
		oil_price.setText(sp_setting.getString("o", ""));
		if (sp_setting.getString("o", "").equals("")) {
			i.setClass(this, SettingActivity.class);
			startActivity(i);
		}

		// With no saved notes listmap stays the empty list from its field, so a new record becomes
		// entry 0.
		if (!sp_engin.getString("allnotes", "").equals("")) {
			listmap = new Gson().fromJson(sp_engin.getString("allnotes", ""),
					new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		}
		if (!sp_engin.getString("pos", "").equals("")) {
			// "pos" must index an entry of the loaded list; the values this screen saves are
			// strings, so toString returns them as saved.
			position = Double.parseDouble(sp_engin.getString("pos", ""));

			startHour.setText(listmap.get((int) (position)).get("sth").toString());
			startMinute.setText(listmap.get((int) (position)).get("stm").toString());
			// A new end time counts from the loaded start time.
			if (!startHour.getText().toString().equals("")) {
				sh = Integer.valueOf(startHour.getText().toString());
				sm = Integer.valueOf(startMinute.getText().toString());
			}
			endHour.setText(listmap.get((int) (position)).get("enh").toString());
			endMinute.setText(listmap.get((int) (position)).get("enm").toString());
			resultHour.setText(listmap.get((int) (position)).get("hou").toString());
			resultMinute.setText(listmap.get((int) (position)).get("min").toString());
			// Setting the gallon text fires the watcher, which computes a cost from the setting
			// price; the next two lines then replace price and cost with the record's own values,
			// so the saved cost is what shows.
			edt_galon.setText(listmap.get((int) (position)).get("gal").toString());
			oil_price.setText(listmap.get((int) (position)).get("oil").toString());
			text_cost.setText(listmap.get((int) (position)).get("cos").toString());

		} else {
			position = -1;

		}
	}

}
