/*
 * Adds one customer record to the stored meter list. initializeLogic loads the existing JSON list
 * before any click, so that saving appends to earlier records instead of replacing them. A click
 * rejects blank input with a toast, or builds a new record, writes the whole list back under
 * "allnotes" and closes.
 */
package com.alverex.thawmawkon;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Adds one customer to the JSON list under "allnotes" in the "meter" preferences, with every key
 * that MeterFragment's rows and EditmeterActivity2 read.
 */
public class AddmeterActivity extends AppCompatActivity {

	private HashMap<String, Object> map = new HashMap<>();
	/**
	 * Starts empty and is replaced by the stored list on create; each save appends to it and
	 * writes it out whole.
	 */
	private ArrayList<HashMap<String, Object>> listmap = new ArrayList<>();

	private Button button1;
	private EditText edit_line;
	private EditText edit_name;
	private EditText edit_unit;

	private SharedPreferences sp_meter;
	private SharedPreferences sp_setting;
	private SharedPreferences sp;
	private Calendar cal = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.activity_addmeter);
		initialize(_savedInstanceState);
		initializeLogic();
	}

	private void initialize(Bundle _savedInstanceState) {
		button1 = findViewById(R.id.button1);
		edit_line = findViewById(R.id.edit_line);
		edit_name = findViewById(R.id.edit_name);
		edit_unit = findViewById(R.id.edit_unit);
		sp_meter = getSharedPreferences("meter", Activity.MODE_PRIVATE);
		sp_setting = getSharedPreferences("setting", Activity.MODE_PRIVATE);
		sp = getSharedPreferences("spname", Activity.MODE_PRIVATE);

		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {

				// Reread at click time so the record's date is when it was saved, not when the
				// screen opened.
				cal = Calendar.getInstance();
				// Any empty field stops the save; text of spaces only counts as filled.
				if (edit_line.getText().toString().equals("") || edit_name.getText().toString().equals("") || edit_unit.getText().toString().equals("")) {

					Toast.makeText(AddmeterActivity.this, "\u1011\u100a\u1037\u103a\u101b\u1014\u103a\u101c\u102d\u102f\u1021\u1015\u103a\u1015\u102b\u101e\u100a\u103a", Toast.LENGTH_LONG).show();
				} else {
					map = new HashMap<>();
					map.put("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime()));
					map.put("line", edit_line.getText().toString());
					map.put("name", edit_name.getText().toString());
					// Both readings start at the entered value, so used units, cost and credit all
					// begin at zero.
					map.put("pre_unit", edit_unit.getText().toString());
					map.put("now_unit", edit_unit.getText().toString());
					map.put("unit", "0");
					// Copies the current water price at creation; it is "" when no price has been
					// saved in settings.
					map.put("price", sp_setting.getString("w", ""));
					map.put("cost", "0");
					map.put("received", "0");
					map.put("pre_credit", "0");
					map.put("credit", "0");
					map.put("create_by", sp.getString("username", ""));
					listmap.add(map);
					// commit writes synchronously, so the data is on disk before finish returns to
					// the previous screen.
					sp_meter.edit().putString("allnotes", new Gson().toJson(listmap)).commit();
					finish();
				}
			}
		});
	}

	private void initializeLogic() {
		if (!sp_meter.getString("allnotes", "").equals("")) {
			listmap = new Gson().fromJson(sp_meter.getString("allnotes", ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
		}
	}

}
