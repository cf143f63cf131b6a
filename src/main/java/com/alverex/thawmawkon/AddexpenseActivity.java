/*
 * Lets the user pick an expense category from a spinner, add optional text and an amount, and on
 * the button press saves one JSON map with timestamp, description and amount under "mapData" in
 * the "spexp" preferences before closing. Each save replaces the map stored before, and commit
 * completes the write before finish runs.
 */
package com.alverex.thawmawkon;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class AddexpenseActivity extends AppCompatActivity {

	private HashMap<String, Object> map = new HashMap<>();
	/**
	 * Holds the spinner's labels; the adapter is built on this same list, so the selected position
	 * indexes it directly.
	 */
	ArrayList<String> list1 = new ArrayList<>();

	Button button1;
	private Spinner spinner2;
	private EditText editExpense;
	private EditText edit_amount;

	Intent i = new Intent();
	private SharedPreferences spexp;
	private Calendar cal = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.activity_addexpense);
		initialize(_savedInstanceState);
		initializeLogic();
	}

	private void initialize(Bundle _savedInstanceState) {
		button1 = findViewById(R.id.button1);
		spinner2 = findViewById(R.id.spinner2);
		editExpense = findViewById(R.id.edit_expense);
		edit_amount = findViewById(R.id.edit_amount);
		spexp = getSharedPreferences("spexp", Activity.MODE_PRIVATE);

		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {

				cal = Calendar.getInstance();
				// Only the amount is required; the extra text may be empty, in which case the
				// description is just the category label.
				if (edit_amount.getText().toString().equals("")) {

					Toast.makeText(AddexpenseActivity.this, "\u1011\u100a\u1037\u103a\u101b\u1014\u103a\u101c\u102d\u102f\u1021\u1015\u103a\u1015\u102b\u101e\u100a\u103a", Toast.LENGTH_LONG).show();
				} else {
					map = new HashMap<>();
					map.put("Date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime()));
					// Category label and typed text are joined with no separator between them.
					map.put("Desc",
							list1.get(spinner2.getSelectedItemPosition()) + editExpense.getText().toString());
					map.put("Add", edit_amount.getText().toString());
					spexp.edit().putString("mapData", new Gson().toJson(map)).commit();

					finish();
				}
			}
		});
	}

	/**
	 * Runs after initialize has set the click listener, but the listener reads list1 only when
	 * clicked, by which point all five labels are in place.
	 */
	private void initializeLogic() {
		list1.add("\u101c\u103b\u103e\u1015\u103a\u1005\u1005\u103a\u1019\u102e\u1010\u102c\u1001");
		list1.add("\u1005\u1000\u103a\u101e\u102f\u1036\u1038\u1006\u102e \u101d\u101a\u103a\u101a\u1030\u1001\u103c\u1004\u103a\u1038");
		list1.add("\u1005\u1000\u103a\u1019\u1031\u102c\u1004\u103a\u1038\u1001 \u1015\u1031\u1038\u1001\u103b\u1031\u1001\u103c\u1004\u103a\u1038");
		list1.add("\u101b\u1031\u1019\u102e\u1010\u102c\u1016\u1010\u103a\u1001 \u1015\u1031\u1038\u1001\u103b\u1031\u1001\u103c\u1004\u103a\u1038");
		list1.add("\u1021\u1011\u103d\u1031\u1011\u103d\u1031\u1000\u102f\u1014\u103a\u1000\u103b\u1005\u101b\u102d\u1010\u103a");

		spinner2.setAdapter(new ArrayAdapter<>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, list1));
	}

}
