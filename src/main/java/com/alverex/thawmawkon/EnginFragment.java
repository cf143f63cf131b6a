/*
 * Lists engine-run records parsed from the "spengin" preferences. Row taps and the add button open
 * the same edit screen with one shared Intent. The only difference is the "pos" value a tap leaves
 * behind. onStart resets "pos" to "" and reloads the list each time the fragment becomes visible,
 * so returning from the edit screen shows saved changes and a later add-button tap carries no row.
 */
package com.alverex.thawmawkon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the engine runs kept as a JSON list under "allnotes" in the "spengin" preferences. A tap
 * stores the row's index under "pos" and opens AddenginActivity on it.
 */
public class EnginFragment extends Fragment {

	private FloatingActionButton _fab;
	private ListView listview1;

	private SharedPreferences sp_engin;
	private ArrayList<HashMap<String, Object>> listmap = new ArrayList<>();
	/**
	 * One Intent is reused by both listeners; setClass is repeated before each start.
	 */
	private Intent i = new Intent();

	@Override
	public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
		View _view = _inflater.inflate(R.layout.fragment_engin, _container, false);
		initialize(_savedInstanceState, _view);
		return _view;
	}

	private void initialize(Bundle _savedInstanceState, View _view) {
		_fab = _view.findViewById(R.id._fab);
		listview1 = _view.findViewById(R.id.listview1);
		sp_engin = getContext().getSharedPreferences("spengin", Activity.MODE_PRIVATE);

		listview1.setOnItemClickListener((parent, view, position, id) -> {
			// The index is stored as text, and commit finishes before the activity starts.
			sp_engin.edit().putString("pos", String.valueOf(position)).commit();
			i.setClass(getContext(), AddenginActivity.class);
			startActivity(i);
		});

		_fab.setOnClickListener(_view1 -> {
			i.setClass(getContext(), AddenginActivity.class);
			startActivity(i);
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Clears the last tapped index so it can't leak into the next add-button tap.
		sp_engin.edit().putString("pos", "").commit();
		// With nothing stored no adapter is set, so a new fragment shows an empty list.
		if (!sp_engin.getString("allnotes", "").equals("")) {
			listmap = new Gson().fromJson(sp_engin.getString("allnotes", ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
			// Builds a fresh adapter over the newly parsed list on every start.
			listview1.setAdapter(new Listview1Adapter(listmap));
		}
	}

	public class Listview1Adapter extends BaseAdapter {
		ArrayList<HashMap<String, Object>> _data;

		public Listview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}

		@Override
		public int getCount() {
			return _data.size();
		}

		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}

		@Override
		public long getItemId(int _index) {
			// The row id is just its position.
			return _index;
		}

		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			// Inflates only when no recycled row is given; otherwise the old row's TextViews are
			// refilled.
			if (_view == null) {
				_view = _inflater.inflate(R.layout.engin_custom, null);
			}
			final TextView text_date = _view.findViewById(R.id.text_date);
			final TextView text_time = _view.findViewById(R.id.text_time);
			final TextView text_hour = _view.findViewById(R.id.text_hour);
			final TextView text_galon = _view.findViewById(R.id.text_galon);
			final TextView text_oil = _view.findViewById(R.id.text_oil);
			final TextView text_cost = _view.findViewById(R.id.text_cost);

			// Each record uses short keys. A missing "dat", "gal", "oil" or "cos" key makes
			// toString throw, while the concatenated time and duration parts show "null" instead.
			HashMap<String, Object> run = _data.get(_position);
			text_date.setText(run.get("dat").toString());
			// No padding is added: stored "08", "30", "10", "05" become "08:30 - 10:05".
			text_time.setText(run.get("sth") + ":" + run.get("stm") + " - " + run.get("enh") + ":" + run.get("enm"));
			text_hour.setText(run.get("hou") + " h " + run.get("min") + " min");
			text_galon.setText(run.get("gal").toString());
			text_oil.setText(run.get("oil").toString());
			text_cost.setText(run.get("cos").toString());
			return _view;
		}
	}
}
