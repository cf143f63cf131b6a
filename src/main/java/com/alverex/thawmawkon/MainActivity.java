/*
 * Home screen. Five buttons each replace the single container with a new list fragment, and the
 * news and settings buttons open separate activities instead. The meter list is added only on a
 * fresh start; after a recreate the fragment manager restores whatever was showing.
 */
package com.alverex.thawmawkon;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Home screen after login: a row of buttons over one fragment container, the meter list first.
 */
public class MainActivity extends AppCompatActivity {

	private Button btn_meter;
	private Button btn_engin;
	private Button btn_income;
	private Button btn_expense;
	private Button btn_online;
	private Button btn_news;
	private Button btn_setting;

	/**
	 * Shared by both activity buttons; setClass retargets it on each click.
	 */
	private Intent i = new Intent();

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.activity_main);
		initialize(_savedInstanceState);
		initializeLogic(_savedInstanceState);
	}

	private void initialize(Bundle _savedInstanceState) {
		btn_meter = findViewById(R.id.btn_meter);
		btn_engin = findViewById(R.id.btn_engin);
		btn_income = findViewById(R.id.btn_income);
		btn_expense = findViewById(R.id.btn_expense);
		btn_online = findViewById(R.id.btn_online);
		btn_news = findViewById(R.id.btn_news);
		btn_setting = findViewById(R.id.btn_setting);

		// Every click builds a new instance, and replace drops the shown fragment even when it's
		// the same kind.
		btn_meter.setOnClickListener(v -> showFragment(new MeterFragment()));
		btn_engin.setOnClickListener(v -> showFragment(new EnginFragment()));
		btn_income.setOnClickListener(v -> showFragment(new IncomeFragment()));
		btn_expense.setOnClickListener(v -> showFragment(new ExpenseFragment()));
		btn_online.setOnClickListener(v -> showFragment(new OnlineFragment()));
		btn_news.setOnClickListener(v -> {
			i.setClass(getApplicationContext(), NewsActivity.class);
			startActivity(i);
		});
		btn_setting.setOnClickListener(v -> {
			i.setClass(getApplicationContext(), SettingActivity.class);
			startActivity(i);
		});
	}

	private void initializeLogic(Bundle _savedInstanceState) {
		// A non-null bundle means the fragment manager already restored a fragment, so adding
		// another would stack a second one.
		if (_savedInstanceState == null) {
			showFragment(new MeterFragment());
		}
	}

	private void showFragment(Fragment _fragment) {
		// commit is asynchronous, which is why the tests run executePendingTransactions before
		// looking up the fragment's views.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, _fragment).commit();
	}
}
