/*
 * Takes an income description and amount and, on the button press, saves them with the current
 * timestamp as one JSON map under "mapData" in the "spinc" preferences, then closes the screen.
 * Each save replaces the map stored before, so only the latest entry is kept there.
 */
package com.alverex.thawmawkon;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class AddIncomeActivity extends AppCompatActivity {

	private HashMap<String, Object> map = new HashMap<>();
	private ArrayList<String> list1 = new ArrayList<>();

	private Button button1;
	private EditText edit_income;
	private EditText edit_amount;

	private Intent i = new Intent();
	private SharedPreferences spinc;
	private Calendar cal = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.add_income_activity);
		initialize(_savedInstanceState);
		initializeLogic();
	}

	private void initialize(Bundle _savedInstanceState) {

		button1 = findViewById(R.id.button1);
		edit_income = findViewById(R.id.edit_income);
		edit_amount = findViewById(R.id.edit_amount);
		spinc = getSharedPreferences("spinc", Activity.MODE_PRIVATE);

		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {

			// Re-read at each click so the stored date is the moment of saving, not when the
			// screen opened.
			cal = Calendar.getInstance();

			// Both fields must be non-empty; otherwise a toast is shown and nothing is saved and
			// the screen stays open.
			if (edit_income.getText().toString().equals("") || edit_amount.getText().toString().equals("")) {

			Toast.makeText(AddIncomeActivity.this, "\u1011\u100a\u1037\u103a\u101b\u1014\u103a\u101c\u102d\u102f\u1021\u1015\u103a\u1015\u102b\u101e\u100a\u103a", Toast.LENGTH_LONG).show(); 

			}
			else {

			map = new HashMap<>();
			map.put("Date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime()));
			map.put("Desc", edit_income.getText().toString());
			map.put("Add", edit_amount.getText().toString());
			// commit writes synchronously, so the entry is stored before finish closes the screen.
			spinc.edit().putString("mapData", new Gson().toJson(map)).commit();

			finish();
			}
			}
		});
	}

	private void initializeLogic() {

	}

}
