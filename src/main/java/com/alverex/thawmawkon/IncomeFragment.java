/*
 * Income counterpart of the expense list. Entries are kept as JSON under "listData" in the "spinc"
 * preferences, and the total sums their "Add" values. On each start, onStart puts any pending
 * entry from "mapData" first in the stored list, and _Refresh rebuilds the adapter and total from
 * the stored JSON. A confirmed long-press delete rewrites the stored list and refreshes. The
 * floating button opens AddIncomeActivity. The field maplist is replaced on every reload and is
 * read by the adapter rows, the delete dialog and the summing loop alike.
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

public class IncomeFragment extends Fragment {
	
	/**
	 * Last entry parsed from "mapData" before it is inserted at index 0.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	/**
	 * Double-valued index for the summing loop, set back to 0 on each refresh.
	 */
	private double n = 0;
	/**
	 * Sum of all "Add" values; it is cast to long for display and storage, so 99.9 + 0.5 = 100.4
	 * becomes 100.
	 */
	private double Addition = 0;
	
	private ArrayList<HashMap<String, Object>> maplist = new ArrayList<>();
	
	private FloatingActionButton _fab;
	private ListView listview1;
	private TextView textview2;
	private TextView txt_total;
	
	private SharedPreferences spinc;
	/**
	 * Reused for every delete prompt, with its title, message and buttons set again on each long
	 * press.
	 */
	private AlertDialog.Builder dia;
	private Intent i = new Intent();
	
	@Override
	public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
		View _view = _inflater.inflate(R.layout.fragment_income, _container, false);
		initialize(_savedInstanceState, _view);
		initializeLogic();
		return _view;
	}
	
	private void initialize(Bundle _savedInstanceState, View _view) {
		_fab = _view.findViewById(R.id._fab);
		
		listview1 = _view.findViewById(R.id.listview1);
		textview2 = _view.findViewById(R.id.textview2);
		txt_total = _view.findViewById(R.id.txt_total);
		// Private store separate from the expense screen's, with the same keys "mapData",
		// "listData" and "addition".
		spinc = getContext().getSharedPreferences("spinc", Activity.MODE_PRIVATE);
		dia = new AlertDialog.Builder(getContext());
		
		listview1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			
			public boolean onItemLongClick(final AdapterView<?> _parent, final View _clicked, final int _position, final long _rowId) {
				dia.setTitle("ဖျက်မှာလား");
				dia.setIcon(R.drawable.ic_baseline_delete_forever_24);
				// The prompt shows the entry's "Desc" value to identify the row being deleted.
				dia.setMessage(maplist.get(_position).get("Desc").toString());
				dia.setPositiveButton("ဖျက်မယ်", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface _dialog, int _which) {
						// The shortened list is committed before _Refresh, which reads the stored
						// JSON rather than the in-memory list.
						maplist.remove(_position);
						spinc.edit().putString("listData", new Gson().toJson(maplist)).commit();
						_Refresh();
					}
				});
				dia.setNegativeButton("မဖျက်တော့ပါ", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface _dialog, int _which) {
					}
				});
				dia.create().show();
				// True marks the long press as handled, so no item click fires after it.
				return true;
			}
		});
		
		_fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getContext(), AddIncomeActivity.class);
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
		if (!spinc.getString("mapData", "").equals("")) {
			map = new Gson().fromJson(spinc.getString("mapData", ""), new TypeToken<HashMap<String, Object>>(){}.getType());
			// The stored list is loaded first, as a new screen has not read it yet.
			_Refresh();
			// Index 0 places the newest entry first in the list.
			maplist.add(0, map);
			// The pending entry is cleared asynchronously with apply, while the list below is
			// committed synchronously.
			spinc.edit().putString("mapData", "").apply();
			spinc.edit().putString("listData", new Gson().toJson(maplist)).commit();
		}
		// Also runs when no entry is pending, so a returning screen shows the stored state.
		_Refresh();
	}
	
	public void _Refresh() {
		// An empty or absent "listData" skips the whole reload, leaving the list and total
		// unchanged.
		if (!spinc.getString("listData", "").equals("")) {
			maplist = new Gson().fromJson(spinc.getString("listData", ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
			
			n = 0;
			Addition = 0;
			for(int _repeat18 = 0; _repeat18 < maplist.size(); _repeat18++) {
				if (maplist.get((int)n).containsKey("Add")) {
					// The value is read through toString, so numbers Gson read as doubles and
					// numeric strings are both accepted.
					Addition = Addition + Double.parseDouble(maplist.get((int)n).get("Add").toString());
				}
				n = n + 1;
			}
			// The new adapter wraps the same list that maplist now refers to.
			listview1.setAdapter(new Listview1Adapter(maplist));
			((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
			txt_total.setText(String.valueOf((long)(Addition)));
			// The displayed total is also stored under "addition".
			spinc.edit().putString("addition", String.valueOf((long)(Addition))).apply();
		}
	}
	
	/**
	 * Row ids equal positions, and rows are taken from the list this adapter was built on.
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
				_view = _inflater.inflate(R.layout.income_custom, null);
			}
			
			final TextView textview1 = _view.findViewById(R.id.textview_1);
			final TextView textview2 = _view.findViewById(R.id.textview_2);
			final TextView textview3 = _view.findViewById(R.id.textview_3);
			
			// Date and Desc are written only when present, and a missing "Add" shows "0".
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
