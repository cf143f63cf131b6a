/*
 * Fills both fields from saved prices on start and, on the button, saves whatever is typed, blanks
 * included, then closes.
 */
package com.alverex.thawmawkon;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Edits the oil price "o" and the water unit price "w" in the "setting" preferences.
 */
public class SettingActivity extends AppCompatActivity {

	private Button button1;
	private EditText edit_oil;
	private EditText edit_water;

	private SharedPreferences sp_setting;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.activity_setting);
		initialize(_savedInstanceState);
		initializeLogic();
	}

	private void initialize(Bundle _savedInstanceState) {
		button1 = findViewById(R.id.button1);
		edit_oil = findViewById(R.id.edit_oil);
		edit_water = findViewById(R.id.edit_water);
		sp_setting = getSharedPreferences("setting", Activity.MODE_PRIVATE);

		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Both keys go in one commit as plain strings; "w" is what AddmeterActivity copies
				// into each new record's price.
				sp_setting.edit().putString("o", edit_oil.getText().toString()).putString("w", edit_water.getText().toString()).commit();
				finish();
			}
		});
	}

	private void initializeLogic() {
		// Fields start empty when no price has been saved yet.
		edit_oil.setText(sp_setting.getString("o", ""));
		edit_water.setText(sp_setting.getString("w", ""));
	}

}
