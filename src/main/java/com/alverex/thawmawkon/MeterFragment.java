/*
 * Shows meter records stored as a JSON list of maps under "allnotes" in the "meter" preferences.
 * It also lets the user filter, delete, add, edit and restore those records, and keeps running
 * totals in step with them. onStart loads the list into listmap and snapshots it as JSON in saved.
 * _Refresh then recomputes the pre_unit and credit sums, rebinds the list, and stores the sums and
 * the record count ("hh") back into the preferences. The search and spinner filters rebuild
 * listmap from saved, while deletes and restores write allnotes and then call _Refresh. Restoring
 * takes two steps: onActivityResult checks a picked file and remembers its path, and the Restore
 * button copies its contents into allnotes.
 */
package com.alverex.thawmawkon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.alverex.thawmawkon.util.TheikdiUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MeterFragment extends Fragment {
	
	private FloatingActionButton _fab;
	
	private SearchView searchview1;
	private ListView listview1;
	private Spinner spinner1;
	
	
	private SharedPreferences sp_meter;
	private AlertDialog.Builder dia;
	private ImageView restore;
	TextView totalTextView, totalMeterUnit, totalCredit;
	LinearLayout restoreLayout;
	ImageView closeRestoreLay;
	/**
	 * Request code that links the file chooser started from the restore dialog to its branch in
	 * onActivityResult.
	 */
	public final int REQ_CD_FP = 101;
	/**
	 * Path of the last picked file that passed the backup check; while it is empty, the Restore
	 * button does nothing but close the dialog.
	 */
	private String path ="";
	private Intent fp = new Intent(Intent.ACTION_PICK);
	/**
	 * JSON snapshot of the full list from the last load; both filters rebuild listmap from it, so
	 * each new query starts from every record rather than from the previous result.
	 */
	private String saved = "";
	/**
	 * r and length drive the filter loops, where r walks the indices from last to first.
	 */
	private double r = 0;
	private double length = 0;
	private String lineName = "";
	private String customerName = "";
	private String spinStr = "";
	
	/**
	 * Records currently held for display; filters shrink it, deletes remove from it, and _Refresh
	 * and onStart replace it with a fresh parse of allnotes.
	 */
	private ArrayList<HashMap<String, Object>> listmap = new ArrayList<>();
	private ArrayList<String> spinList = new ArrayList<>();
	/**
	 * One Intent is reused for the add and edit screens; only its target class is set before each
	 * launch.
	 */
	private Intent i = new Intent();
	
	/**
	 * n mirrors the loop counter in _Refresh as a double index; Addition and crdAddition hold the
	 * running pre_unit and credit sums.
	 */
	private double n = 0;
	private double Addition = 0;
	private double crdAddition = 0;
	private String totalHouseHold = "";
	
	@Override
	public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
		View _view = _inflater.inflate(R.layout.fragment_meter, _container, false);
		initialize(_savedInstanceState, _view);
		initializeLogic();
		return _view;
	}
	
	private void initialize(Bundle _savedInstanceState, View _view) {
		_fab = _view.findViewById(R.id._fab);
		
		searchview1 = _view.findViewById(R.id.searchview1);
		listview1 = _view.findViewById(R.id.listview1);
		spinner1 = _view.findViewById(R.id.spinner1);
		sp_meter = getContext().getSharedPreferences("meter", Activity.MODE_PRIVATE);
		// One builder serves every delete confirmation; its title, icon and buttons are set again
		// on each long click.
		dia = new AlertDialog.Builder(getContext());
		searchview1.setVisibility(View.GONE);
		spinner1.setVisibility(View.GONE);
		restore = _view.findViewById(R.id.restore_img);
		
		totalMeterUnit = _view.findViewById(R.id.txt_total_meter_unit);
		totalCredit = _view.findViewById(R.id.txt_total_credit);
		
		restoreLayout = _view.findViewById(R.id.restore_bg);
		closeRestoreLay = _view.findViewById(R.id.close_restore);
		totalTextView = _view.findViewById(R.id.total_text_view);
		
		// A long press on the total label reveals the restore panel; returning false leaves the
		// long click unconsumed.
		totalTextView.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View view) {
				restoreLayout.setVisibility(View.VISIBLE);
				return false;
			}});
		
		closeRestoreLay.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				restoreLayout.setVisibility(View.GONE);
					
			}});
		
		
		fp.setType("*/*");
		
		restore.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				_DG_Custom_Dialog();
			}
		});
		
		searchview1.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String _charSeq) {
				return true;
			}
			
			@Override
			public boolean onQueryTextChange(String _charSeq) {
				if (listmap.size() > 0) {
					// Each text change restarts from saved, so deleting characters widens the
					// result again.
					listmap = new Gson().fromJson(saved, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
					length = listmap.size();
					r = length - 1;
					// Walking from the last index down keeps removals from shifting records not
					// yet checked. For example, with three records where the middle one fails, r
					// goes 2, 1 (removed), 0, and index 0 is still the original first record.
					for(int _repeat17 = 0; _repeat17 < (int)(length); _repeat17++) {
						lineName = listmap.get((int)(r)).get("line").toString();
						customerName = listmap.get((int)(r)).get("name").toString();
						// A record stays if the query, ignoring case, is contained in its line or
						// in its name; it is removed only when both tests fail. For example, the
						// query "ab" keeps a record with line "Tab" even if its name is "Joe".
						if ((_charSeq.length() > lineName.length() || !lineName.toLowerCase().contains(_charSeq.toLowerCase())) && (_charSeq.length() > customerName.length() || !customerName.toLowerCase().contains(_charSeq.toLowerCase()))) {
							listmap.remove((int)(r));
						}
						r--;
					}
					listview1.setAdapter(new Listview1Adapter(listmap));
					((BaseAdapter) listview1.getAdapter()).notifyDataSetChanged();
				}
				return true;
			}
		});
		
		listview1.setOnItemClickListener((parent, view, position, id) -> {
			// The clicked position is written as a string under "pos" before the edit screen
			// starts; onStart clears it again.
			sp_meter.edit().putString("pos", String.valueOf(position)).apply();
			i.setClass(getContext(), EditmeterActivity2.class);
			startActivity(i);
		});
		
		listview1.setOnItemLongClickListener((parent, view, position, id) -> {
			dia.setTitle("Delete this?");
			dia.setIcon(R.drawable.ic_baseline_delete_forever_24);
			dia.setPositiveButton("Yes", (_dialog, _which) -> {
					// position indexes listmap, which is also what the rows are drawn from, so the
					// removed record is the one that was pressed.
					listmap.remove(position);
					// Whatever listmap holds after the removal becomes the stored allnotes.
					sp_meter.edit().putString("allnotes", new Gson().toJson(listmap)).apply();
					((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
					// Totals and household count follow the shortened list.
					_Refresh();
					// The household count is taken after _Refresh has re-read listmap from
					// allnotes.
					sp_meter.edit().putString("hh", String.valueOf(listmap.size())).apply();
				});
			dia.setNegativeButton("No", (_dialog, _which) -> {
					
				});
			dia.create().show();
			return true;
		});
		
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> _param1, View _param2, int _param3, long _param4) {
				final int _position = _param3;
				String spinStr = spinner1.getSelectedItem().toString();
				// Every selection starts from the saved snapshot.
				listmap = new Gson().fromJson(saved, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				// Position 0 is the first spinner entry; instead of filtering, it reloads all
				// records from allnotes and refreshes saved.
				if (_position == 0) {
					if (!sp_meter.getString("allnotes", "").equals("")) {
						listmap = new Gson().fromJson(sp_meter.getString("allnotes", ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
						listview1.setAdapter(new Listview1Adapter(listmap));
						((BaseAdapter) listview1.getAdapter()).notifyDataSetChanged();
						saved = new Gson().toJson(listmap);
					}
				}
				else {
					length = listmap.size();
					r = length - 1;
					for(int _repeat17 = 0; _repeat17 < (int)(length); _repeat17++) {
						lineName = listmap.get((int)(r)).get("line").toString();
						// Any other entry keeps a record only when the selected text is contained
						// in its line, ignoring case; the same last-to-first walk as the search
						// keeps unchecked indices in place.
						if (spinStr.length() > lineName.length() || !lineName.toLowerCase().contains(spinStr.toLowerCase())) {
							listmap.remove((int)(r));
						}
						r--;
					}
					listview1.setAdapter(new Listview1Adapter(listmap));
					((BaseAdapter) listview1.getAdapter()).notifyDataSetChanged();
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> _param1) {
				
			}
		});
		
		_fab.setOnClickListener(_view1 -> {
			i.setClass(getContext(), AddmeterActivity.class);
			startActivity(i);
		});
	}
	
	@Override
	public void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
		ArrayList<String> _filePath = new ArrayList<>();
		// With multiple selection every URI is collected, but only the first path is checked and
		// kept.
		if (_requestCode == REQ_CD_FP && _resultCode == Activity.RESULT_OK) {
			if (_data != null) {
				if (_data.getClipData() != null) {
					for (int _index = 0; _index < _data.getClipData().getItemCount(); _index++) {
						ClipData.Item _item = _data.getClipData().getItemAt(_index);
						// A null result from the conversion is caught by the null check on the
						// first entry below.
						_filePath.add(TheikdiUtil.convertUriToFilePath(getContext(), _item.getUri()));
					}
				}
				else {
					_filePath.add(TheikdiUtil.convertUriToFilePath(getContext(), _data.getData()));
				}
			}
			// Only a path ending in ".json" whose file holds a list of records is kept. Otherwise
			// (no file picked, no path for it, or other content) path is reset to empty, which
			// makes the Restore button do nothing.
			if (_filePath.size() > 0 && _filePath.get(0) != null && _filePath.get(0).endsWith(".json") && _isBackup(_filePath.get(0))) {
				path =_filePath.get(0);
				
			}else {
				toastTheikdi(2, "FF5722", "ffffff", "Invalid Backup file");
				path = "";
				
			}
			// This toast appears after both outcomes; after a rejected file it follows the
			// invalid-file toast.
			toastTheikdi(2, "FF5722", "ffffff", "Click Restore");
		}
	}
	
	/**
	 * True when the file holds a JSON list of records, the form in which "allnotes" is read.
	 */
	private boolean _isBackup(String _path) {
		try {
			// Gson returns null for empty text and throws a JsonParseException subtype for text
			// that is not a JSON array of objects, so both cases give false.
			return new Gson().fromJson(TheikdiUtil.readFile(_path), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType()) != null;
		} catch (JsonParseException e) {
			return false;
		}
	}
	
	@SuppressWarnings("unchecked")
	private void _DG_Custom_Dialog () {
		final AlertDialog dialog2 = new AlertDialog.Builder(getContext()).create();
		View inflate = getLayoutInflater().inflate(R.layout.dialog, null);
		dialog2.setView(inflate);
		// A transparent window background lets only the inflated layout's own background show.
		dialog2.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		// button1 restores from path; button2 opens the file chooser.
		final Button but1 = inflate.findViewById(R.id.button1);
		final Button but2 = inflate.findViewById(R.id.button2);
		
		but1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!path.equals("")) {
					// commit writes synchronously, so the restored data is stored before the toast
					// appears. _Refresh then loads it, so the list, its totals and later deletes
					// use the restored records.
					sp_meter.edit().putString("allnotes", TheikdiUtil.readFile(path)).commit();
					_Refresh();
					listview1.setAdapter(new Listview1Adapter(listmap));
					((BaseAdapter) listview1.getAdapter()).notifyDataSetChanged();
					toastTheikdi(2, "FF5722", "ffffff", "Restored... \"Open App\"");
				}
				// The dialog closes whether or not a restore happened.
				dialog2.dismiss();
			}
		});
		
		
		but2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				// Only a starting hint for the chooser. The picked file arrives in
				// onActivityResult under request code REQ_CD_FP.
				Uri uri = Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/ရေမီတာ/");
				intent.setDataAndType(uri, "*/*");
				startActivityForResult(Intent.createChooser(intent, "File Manager | meter.json"), REQ_CD_FP);
			}
		});
		
		dialog2.show();
	}
	
	private void initializeLogic() {
		// Filled only while spinList is empty. The first entry (position 0) shows every record,
		// and the eight after it are matched against each record's line.
		if (spinList.size() <= 0) {
			spinList.add("အားလုံး...");
			spinList.add("၁");
			spinList.add("၂");
			spinList.add("၃");
			spinList.add("၄");
			spinList.add("၅");
			spinList.add("၆");
			spinList.add("၇");
			spinList.add("၈");
			spinner1.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, spinList));
			((ArrayAdapter)spinner1.getAdapter()).notifyDataSetChanged();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// commit clears any position left by an earlier item click before the list is reloaded.
		sp_meter.edit().putString("pos", "").commit();
		// With no stored records, listmap and saved keep their previous values.
		if (!sp_meter.getString("allnotes", "").equals("")) {
			listmap = new Gson().fromJson(sp_meter.getString("allnotes", ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
			listview1.setAdapter(new Listview1Adapter(listmap));
			((BaseAdapter) listview1.getAdapter()).notifyDataSetChanged();
			saved = new Gson().toJson(listmap);
		}
		
		//get total meter values
		//get totalMetersUnit Value;
		_Refresh();
		// The household count is the size of listmap as _Refresh left it.
		sp_meter.edit().putString("hh", String.valueOf(listmap.size())).apply();
		
	}
	
	/**
	 * Recomputes from allnotes rather than from the on-screen list, so any active filter is
	 * dropped and the full list is rebound. Values are parsed from their string form, so doubles
	 * read by Gson (such as "12.0") and numeric strings both work, while a non-numeric value
	 * throws NumberFormatException. With allnotes empty, nothing changes and the totals keep their
	 * old text.
	 */
	public void _Refresh(){
		//get pre_unit,credit values
		if (!sp_meter.getString("allnotes", "").equals("")) {
			listmap = new Gson().fromJson(sp_meter.getString("allnotes", ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
			n = 0;
			Addition = 0;
			crdAddition = 0;
			for(int _repeat18 = 0; _repeat18 < listmap.size(); _repeat18++) {
				// Records lacking pre_unit or credit add nothing. For example, pre_unit 12.5 and
				// 30 with credit 1000 only on the second record give Addition 42.5 and crdAddition
				// 1000.
				if (listmap.get((int)(n)).containsKey("pre_unit")) {
					Addition += Double.parseDouble(listmap.get((int)(n)).get("pre_unit").toString());
				}
				if (listmap.get((int)(n)).containsKey("credit")) {
					crdAddition += Double.parseDouble(listmap.get((int)(n)).get("credit").toString());
				}
				n++;
			}
			listview1.setAdapter(new Listview1Adapter(listmap));
			((BaseAdapter) listview1.getAdapter()).notifyDataSetChanged();
			//update views
			totalMeterUnit.setText(String.valueOf((long)(Addition)));
			sp_meter.edit().putString("addition", String.valueOf((long)(Addition))).apply();
			totalCredit.setText(String.valueOf((long)(crdAddition)));
			sp_meter.edit().putString("crdaddition", String.valueOf((long)(crdAddition))).apply();
		}
	}
	
	/**
	 * Adapter over the record list. getCount uses the list it was given, while getView reads the
	 * fragment's current listmap at the same position; every binding here passes listmap, so the
	 * two agree.
	 */
	public class Listview1Adapter extends BaseAdapter {
		ArrayList<HashMap<String, Object>> _data ;
		
		public Listview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
			public int getCount() {
			return _data.size();
		}
		
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}
		
		public long getItemId(int _index) {
			// Ids are simply positions.
			return _index;
		}
		
		@Override
			public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			// Recycled rows are reused, and every text on them is set again below.
			if (_view == null) {
				_view = _inflater.inflate(R.layout.meter_custom, null);
			}
			
			final LinearLayout hide_linear = _view.findViewById(R.id.hide_linear);
			final TextView text_date = _view.findViewById(R.id.text_date);
			final TextView text_line = _view.findViewById(R.id.text_line);
			final TextView text_name = _view.findViewById(R.id.text_name);
			final TextView text_total_meter = _view.findViewById(R.id.text_total_meter);
			final TextView text_now_unit = _view.findViewById(R.id.text_now_unit);
			final TextView text_unit = _view.findViewById(R.id.text_unit);
			final TextView text_price = _view.findViewById(R.id.text_price);
			final TextView text_cost = _view.findViewById(R.id.text_cost);
			final TextView text_received = _view.findViewById(R.id.text_received);
			final TextView text_credit = _view.findViewById(R.id.text_credit);
			final TextView text_create_by = _view.findViewById(R.id.text_create_by);
			
			// The extra section of each row stays collapsed in this list.
			hide_linear.setVisibility(View.GONE);
			// Every record must carry all eleven keys read here; a missing key makes toString
			// throw NullPointerException.
			text_date.setText(listmap.get(_position).get("date").toString());
			text_line.setText(listmap.get(_position).get("line").toString());
			text_name.setText(listmap.get(_position).get("name").toString());
			text_total_meter.setText(listmap.get(_position).get("pre_unit").toString());
			text_now_unit.setText(listmap.get(_position).get("now_unit").toString());
			text_unit.setText(listmap.get(_position).get("unit").toString());
			text_price.setText(listmap.get(_position).get("price").toString());
			text_cost.setText(listmap.get(_position).get("cost").toString());
			text_received.setText(listmap.get(_position).get("received").toString());
			text_credit.setText(listmap.get(_position).get("credit").toString());
			text_create_by.setText(listmap.get(_position).get("create_by").toString());
			
			return _view;
		}
	}
	
	
	/**
	 * Shows a custom toast: a padded box whose fill and 2 dp border use bgColor and whose text
	 * uses txtColor, both given as hex without "#". Mode 1 is a long toast centred on screen, mode
	 * 2 a short one at the default position, and any other value shows nothing.
	 */
	private void toastTheikdi(double ToporBottom, String bgColor, String txtColor, String message) {
		if (ToporBottom == 1) {
			TextView textView = new TextView(getContext());
			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setTextColor(Color.parseColor("#" + txtColor));
			textView.setGravity(Gravity.CENTER);
			textView.setText(message);
			LinearLayout v = new LinearLayout(getContext());
			android.graphics.drawable.GradientDrawable gd = new android.graphics.drawable.GradientDrawable();
			gd.setColor(Color.parseColor("#" + bgColor)); 
			gd.setStroke((int)getDip(2), Color.parseColor("#" + bgColor));
			// The corner radius is 6 raw pixels, not converted through getDip.
			gd.setCornerRadius(6);
			v.setBackground(gd);
			v.setPadding((int)getDip(8), (int)getDip(8), (int)getDip(8), (int)getDip(8));
			v.addView(textView);
			Toast toast = Toast.makeText(getContext(), "", Toast.LENGTH_LONG);
			toast.setView(v);
			toast.setGravity(Gravity.CENTER,0, 0);
			toast.show();
		}
		if (ToporBottom == 2) {
			TextView textView = new TextView(getContext());
			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setTextColor(Color.parseColor("#" + txtColor));
			textView.setGravity(Gravity.CENTER);
			textView.setText(message);
			LinearLayout v = new LinearLayout(getContext());
			android.graphics.drawable.GradientDrawable gd = new android.graphics.drawable.GradientDrawable();
			gd.setColor(Color.parseColor("#" + bgColor)); 
			gd.setStroke((int)getDip(2), Color.parseColor("#" + bgColor));
			gd.setCornerRadius(6);
			v.setBackground(gd);
			v.setPadding((int)getDip(8), (int)getDip(8), (int)getDip(8), (int)getDip(8));
			v.addView(textView);
			Toast toast = Toast.makeText(getContext(), "", Toast.LENGTH_SHORT);
			toast.setView(v);
			toast.show();
		}
	}
	
	@Deprecated
	public float getDip(int input){
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, input, getResources().getDisplayMetrics()); }
	
}
