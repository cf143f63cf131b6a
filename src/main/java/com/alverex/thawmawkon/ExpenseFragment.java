/*
 * Shows a list of entries kept as JSON under "listData" in the "spexp" preferences, with the sum
 * of their "Add" values as a running total. On each start, onStart moves any pending entry from
 * "mapData" to the top of the stored list. _Refresh then reloads the list, rebuilds the adapter
 * and recomputes the total. A long-press delete writes the shortened list back before refreshing,
 * so the screen is always rebuilt from the preferences. The field maplist is replaced on each
 * reload and is shared by the adapter, the delete handler and the total. The floating button opens
 * AddexpenseActivity.
 */
package com.alverex.thawmawkon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpenseFragment extends Fragment {
	
	/**
	 * Holds the last entry parsed from "mapData" in onStart.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	/**
	 * Kept as a double but used as the list index in _Refresh's summing loop; it is reset to 0
	 * before each pass and advances in step with the loop counter.
	 */
	private double n = 0;
	/**
	 * Running sum of the "Add" values. The shown total casts it to long, which drops fractions:
	 * 1500.0 + 250.5 = 1750.5 is shown as 1750.
	 */
	private double Addition = 0;
	
	private ArrayList<HashMap<String, Object>> maplist = new ArrayList<>();
	
	private FloatingActionButton _fab;
	private ListView listview1;
	private TextView textview2;
	private TextView txt_total;
	
	private SharedPreferences spexp;
	/**
	 * One builder serves every long press, and title, message and buttons are set again each time
	 * before a dialog is created.
	 */
	private AlertDialog.Builder dia;
	private Intent i = new Intent();
	
	@Override
	public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
		View _view = _inflater.inflate(R.layout.fragment_expense, _container, false);
		initialize(_savedInstanceState, _view);
		initializeLogic();
		return _view;
	}
	
	private void initialize(Bundle _savedInstanceState, View _view) {
		_fab = _view.findViewById(R.id._fab);
		
		listview1 = _view.findViewById(R.id.listview1);
		textview2 = _view.findViewById(R.id.textview2);
		txt_total = _view.findViewById(R.id.txt_total);
		// Private store for this screen: "mapData" holds a pending entry, "listData" the list as
		// JSON, and "addition" the last total.
		spexp = getContext().getSharedPreferences("spexp", Activity.MODE_PRIVATE);
		dia = new AlertDialog.Builder(getContext());
		
		listview1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			
			public boolean onItemLongClick(final AdapterView<?> _parent, final View _clicked, final int _position, final long _rowId) {
				dia.setTitle("ဖျက်မှာလား");
				dia.setIcon(R.drawable.ic_baseline_delete_forever_24);
				// The entry's "Desc" value is shown so the user can see which row is about to be
				// deleted.
				dia.setMessage(maplist.get(_position).get("Desc").toString());
				dia.setPositiveButton("ဖျက်မယ်", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface _dialog, int _which) {
						// The removal is committed synchronously before _Refresh, because _Refresh
						// rebuilds maplist from the stored JSON rather than from memory.
						maplist.remove(_position);
						spexp.edit().putString("listData", new Gson().toJson(maplist)).commit();
						_Refresh();
					}
				});
				dia.setNegativeButton("မဖျက်တော့ပါ", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface _dialog, int _which) {
					}
				});
				dia.create().show();
				// Returning true consumes the long press, so no ordinary item click follows it.
				return true;
			}
		});
		
		_fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getContext(), AddexpenseActivity.class);
				startActivity(i);
			}
		});
	}
	
	private void initializeLogic() {
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// A new entry is handed over in "mapData"; put it on top of the list and store the list
		if (!spexp.getString("mapData", "").equals("")) {
			map = new Gson().fromJson(spexp.getString("mapData", ""), new TypeToken<HashMap<String, Object>>(){}.getType());
			// The stored list is loaded first, as a new screen has not read it yet. Index 0 then
			// puts the new entry on top of it.
			_Refresh();
			maplist.add(0, map);
			// Clearing "mapData" keeps the same entry from being inserted again on the next start.
			spexp.edit().putString("mapData", "").commit();
			spexp.edit().putString("listData", new Gson().toJson(maplist)).commit();
		}
		// Runs on every start, also when nothing new arrived, so the list and total match what is
		// stored.
		_Refresh();
	}
	
	public void _Refresh() {
		// With no stored list nothing is loaded, and the list and total keep whatever they showed
		// before.
		if (!spexp.getString("listData", "").equals("")) {
			maplist = new Gson().fromJson(spexp.getString("listData", ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
			n = 0;
			Addition = 0;
			for(int _repeat18 = 0; _repeat18 < maplist.size(); _repeat18++) {
				// Entries without "Add" add nothing. The value is read through toString, so both a
				// Gson number such as 1500.0 and the string "1500" parse.
				if (maplist.get((int)n).containsKey("Add")) {
					Addition = Addition + Double.parseDouble(maplist.get((int)n).get("Add").toString());
				}
				n = n + 1;
			}
			// A fresh adapter is built on the same list object that maplist now points to.
			listview1.setAdapter(new Listview1Adapter(maplist));
			((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
			txt_total.setText(String.valueOf((long)(Addition)));
			// The truncated total is also saved under "addition", written asynchronously.
			spexp.edit().putString("addition", String.valueOf((long)(Addition))).apply();
		}
	}
	
	/**
	 * Adapter over the entry maps, where a row's id is simply its position.
	 */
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
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			if (_view == null) {
				_view = _inflater.inflate(R.layout.expense_custom, null);
			}
			
			final TextView textview1 = _view.findViewById(R.id.textview1);
			final TextView textview2 = _view.findViewById(R.id.textview2);
			final TextView textview3 = _view.findViewById(R.id.textview3);
			
			// Date and Desc are set only when the key is present, and a missing "Add" shows "0".
			if (maplist.get(_position).containsKey("Date")) {
				textview1.setText(maplist.get(_position).get("Date").toString());
			}
			if (maplist.get(_position).containsKey("Desc")) {
				textview2.setText(maplist.get(_position).get("Desc").toString());
			}
			if (maplist.get(_position).containsKey("Add")) {
				textview3.setText(maplist.get(_position).get("Add").toString());
			}
			else {
				textview3.setText("0");
			}
			
			return _view;
		}
	}
	
}
