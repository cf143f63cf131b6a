/*
 * Builds a dashboard screen that fetches one JSON report and shows it as five summary totals and a
 * grouped monthly bar chart. onCreateView calls initialize, which binds the views and creates the
 * network helper and its response listener, and then initializeLogic, which fills the three
 * spinners and starts the GET request. That order matters because the request needs the listener
 * to exist first. When the response arrives, the listener stores the parsed sections in the map
 * fields, writes the totals and rebuilds the chart data for twelve months across three series.
 */
package com.alverex.thawmawkon;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alverex.thawmawkon.util.RequestNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class OnlineFragment extends Fragment implements OnChartValueSelectedListener{

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them, for
	 * example after a configuration change.
	 */
	public OnlineFragment() {
	}

	BarChart mChart;
	/**
	 * These lists outlive the view, so initializeLogic clears them before refilling them whenever
	 * the view is recreated.
	 */
	ArrayList<String> stateList = new ArrayList<>();
	ArrayList<String> townshipList = new ArrayList<>();
	ArrayList<String> villageList = new ArrayList<>();

	private RequestNetwork getRqNet;
	private RequestNetwork.RequestListener getRqListener;
	Spinner stateSpinner,townshipSpinner,villageSpinner;
	TextView users,units,hour,expense,profit;
	/**
	 * Top-level response object, whose sections are read under the keys "meter", "income",
	 * "expense" and "dash".
	 */
	private HashMap<String, Object> monthMath = new HashMap<>();
	/**
	 * One map per month: the entry at index i must contain that month's key, so index 0 holds
	 * "Jan" and index 11 holds "Dec".
	 */
	private ArrayList<HashMap<String, Object>> monthListMap = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> incomeListMap = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> expenseListMap = new ArrayList<>();
	/**
	 * Positional "dash" entries: index 0 is read under "Jan", 1 under "units", 2 under "expense",
	 * 3 under "hour" and 4 under "profit".
	 */
	private ArrayList<HashMap<String, Object>> userListMap = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_online, container,false);
		initialize(savedInstanceState,view);
		initializeLogic();
		return view;
	}

	private void initialize(Bundle savedInstanceState, View view) {
		mChart =view.findViewById(R.id.barChart);
		stateSpinner =view.findViewById(R.id.stateSpin);
		townshipSpinner =view.findViewById(R.id.townSpin);
		villageSpinner =view.findViewById(R.id.villaSpin);
		users =view.findViewById(R.id.total_users);
		units =view.findViewById(R.id.total_unit);
		hour =view.findViewById(R.id.total_hour);
		expense =view.findViewById(R.id.total_expense);
		profit =view.findViewById(R.id.total_profit);
		// The cast relies on the fragment's context being its host Activity and throws
		// ClassCastException otherwise.
		getRqNet = new RequestNetwork((Activity) getContext());
		getRqListener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String tag, String response, HashMap<String, Object> responseHeaders) {
				// Gson turns JSON numbers inside an Object-typed map into Double, so a count of 12
				// comes back as 12.0.
				monthMath = new Gson().fromJson(response, new TypeToken<HashMap<String, Object>>(){}.getType());
				// Each section is serialized and parsed again to turn the untyped Object into a
				// list of maps. A missing key gives "null" and then a null list.
				String meterJson = new Gson().toJson(monthMath.get("meter"), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				monthListMap = new Gson().fromJson(meterJson, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());

				String incomeJson = new Gson().toJson(monthMath.get("income"), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				incomeListMap = new Gson().fromJson(incomeJson, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());

				String expJson = new Gson().toJson(monthMath.get("expense"), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				expenseListMap = new Gson().fromJson(expJson, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());

				String users_str = new Gson().toJson(monthMath.get("dash"), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				userListMap = new Gson().fromJson(users_str, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());

				// The value goes through parseDouble and a cast to long to drop the decimal part
				// Gson adds: "12.0" becomes 12. The cast truncates, so 3.7 would show as 3.
				users.setText(String.valueOf((long)Double.parseDouble(userListMap.get(0).get("Jan").toString())));
				units.setText(String.valueOf((long)Double.parseDouble(userListMap.get(1).get("units").toString())));
				expense.setText(String.valueOf((long)Double.parseDouble(userListMap.get(2).get("expense").toString())));
				// Unlike the other totals, the hour value is shown as is, so a numeric 5 displays
				// as "5.0".
				hour.setText(userListMap.get(3).get("hour").toString());
				profit.setText(String.valueOf((long)Double.parseDouble(userListMap.get(4).get("profit").toString())));

				// The chart is looked up again from the inflated view that the listener captures
				// from initialize.
				mChart =view.findViewById(R.id.barChart);
				mChart.setDrawBarShadow(false);
				mChart.getDescription().setEnabled(false);
				mChart.setPinchZoom(false);
				mChart.setDrawGridBackground(true);

				// Thirteen labels, indexed by the x value that IndexAxisValueFormatter turns into
				// an int; the twelfth index gets an empty label.
				final String[] types = new String[] {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec", ""};

				Legend l = mChart.getLegend();
				l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
				l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
				l.setOrientation(Legend.LegendOrientation.VERTICAL);
				l.setDrawInside(true);
				l.setYOffset(0f);
				l.setXOffset(10f);
				l.setYEntrySpace(0f);
				l.setTextSize(12f);

				XAxis xAxis = mChart.getXAxis();
				// A granularity of 1 keeps axis labels one month apart, matching the group width
				// of 1.
				xAxis.setGranularity(1f);
				// Centred labels sit between grid lines, so with groups starting at whole x values
				// each month name appears under the middle of its group.
				xAxis.setCenterAxisLabels(true);
				xAxis.setValueFormatter(new IndexAxisValueFormatter(types));
				xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

				YAxis leftAxis = mChart.getAxisLeft();
				leftAxis.setValueFormatter(new LargeValueFormatter());
				leftAxis.setDrawGridLines(false);
				// Leaves 35 percent of the axis range free above the tallest bar, which leaves
				// room for the value labels and the legend drawn inside the chart.
				leftAxis.setSpaceTop(35f);
				leftAxis.setAxisMinimum(0f);

				mChart.getAxisRight().setEnabled(false);

				// This is the same Legend object configured as l above.
				Legend legend = mChart.getLegend();
				legend.setEnabled(true);

				// Month i is read from map i under that month's key. requireNonNull throws if any
				// key is absent. The value goes through Double's string form, so 150.0 gives
				// "150.0" and then 150f. All three lists must have at least twelve entries.
				float[] valOne = new float[]{
						Float.parseFloat(Objects.requireNonNull(monthListMap.get(0).get("Jan")).toString()),
						Float.parseFloat(Objects.requireNonNull(monthListMap.get(1).get("Feb")).toString()),
						Float.parseFloat(Objects.requireNonNull(monthListMap.get(2).get("Mar")).toString()),
						Float.parseFloat(Objects.requireNonNull(monthListMap.get(3).get("Apr")).toString()),
						Float.parseFloat(Objects.requireNonNull(monthListMap.get(4).get("May")).toString()),
						Float.parseFloat(Objects.requireNonNull(monthListMap.get(5).get("Jun")).toString()),
						Float.parseFloat(Objects.requireNonNull(monthListMap.get(6).get("Jul")).toString()),
						Float.parseFloat(Objects.requireNonNull(monthListMap.get(7).get("Aug")).toString()),
						Float.parseFloat(Objects.requireNonNull(monthListMap.get(8).get("Sep")).toString()),
						Float.parseFloat(Objects.requireNonNull(monthListMap.get(9).get("Oct")).toString()),
						Float.parseFloat(Objects.requireNonNull(monthListMap.get(10).get("Nov")).toString()),
						Float.parseFloat(Objects.requireNonNull(monthListMap.get(11).get("Dec")).toString())

				};
				float[] valTwo = new float[]{
						Float.parseFloat(Objects.requireNonNull(incomeListMap.get(0).get("Jan")).toString()),
						Float.parseFloat(Objects.requireNonNull(incomeListMap.get(1).get("Feb")).toString()),
						Float.parseFloat(Objects.requireNonNull(incomeListMap.get(2).get("Mar")).toString()),
						Float.parseFloat(Objects.requireNonNull(incomeListMap.get(3).get("Apr")).toString()),
						Float.parseFloat(Objects.requireNonNull(incomeListMap.get(4).get("May")).toString()),
						Float.parseFloat(Objects.requireNonNull(incomeListMap.get(5).get("Jun")).toString()),
						Float.parseFloat(Objects.requireNonNull(incomeListMap.get(6).get("Jul")).toString()),
						Float.parseFloat(Objects.requireNonNull(incomeListMap.get(7).get("Aug")).toString()),
						Float.parseFloat(Objects.requireNonNull(incomeListMap.get(8).get("Sep")).toString()),
						Float.parseFloat(Objects.requireNonNull(incomeListMap.get(9).get("Oct")).toString()),
						Float.parseFloat(Objects.requireNonNull(incomeListMap.get(10).get("Nov")).toString()),
						Float.parseFloat(Objects.requireNonNull(incomeListMap.get(11).get("Dec")).toString())
				};
				float[] valThree = new float[]{
						Float.parseFloat(Objects.requireNonNull(expenseListMap.get(0).get("Jan")).toString()),
						Float.parseFloat(Objects.requireNonNull(expenseListMap.get(1).get("Feb")).toString()),
						Float.parseFloat(Objects.requireNonNull(expenseListMap.get(2).get("Mar")).toString()),
						Float.parseFloat(Objects.requireNonNull(expenseListMap.get(3).get("Apr")).toString()),
						Float.parseFloat(Objects.requireNonNull(expenseListMap.get(4).get("May")).toString()),
						Float.parseFloat(Objects.requireNonNull(expenseListMap.get(5).get("Jun")).toString()),
						Float.parseFloat(Objects.requireNonNull(expenseListMap.get(6).get("Jul")).toString()),
						Float.parseFloat(Objects.requireNonNull(expenseListMap.get(7).get("Aug")).toString()),
						Float.parseFloat(Objects.requireNonNull(expenseListMap.get(8).get("Sep")).toString()),
						Float.parseFloat(Objects.requireNonNull(expenseListMap.get(9).get("Oct")).toString()),
						Float.parseFloat(Objects.requireNonNull(expenseListMap.get(10).get("Nov")).toString()),
						Float.parseFloat(Objects.requireNonNull(expenseListMap.get(11).get("Dec")).toString())
				};
				ArrayList<BarEntry> barOne = new ArrayList<>();
				ArrayList<BarEntry> barTwo = new ArrayList<>();
				ArrayList<BarEntry> barThree = new ArrayList<>();

				// All three series share x = 0..11, the month index, which groupBars needs in
				// order to place them side by side.
				for (int i = 0; i < valOne.length; i++) {
					barOne.add(new BarEntry(i, valOne[i]));
					barTwo.add(new BarEntry(i, valTwo[i]));
					barThree.add(new BarEntry(i, valThree[i]));
				}

				BarDataSet set1, set2, set3;
				// The legend labels are fixed Myanmar-script strings; the colours blue, green and
				// red tell the three series apart.
				set1 = new BarDataSet(barOne, "\u1019\u102e\u1010\u102c\u101b\u1004\u103d\u1031");
				set1.setColor(Color.BLUE);
				set2 = new BarDataSet(barTwo, "\u1021\u1001\u103c\u102c\u1038\u101b\u1004\u103d\u1031");
				set2.setColor(Color.GREEN);
				set3 = new BarDataSet(barThree, "အသုံးစရိတ်");
				set3.setColor(Color.RED);
				// With highlighting off, a tap does not mark a bar.
				set1.setHighlightEnabled(false);
				set2.setHighlightEnabled(false);
				set3.setHighlightEnabled(false);
				set1.setDrawValues(true);
				set2.setDrawValues(true);
				set3.setDrawValues(true);

				ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
				dataSets.add(set1);
				dataSets.add(set2);
				dataSets.add(set3);
				BarData data = new BarData(dataSets);

				// groupBars needs one group, meaning three bars plus their spacing plus the group
				// space, to span exactly 1 x unit, so month k fills the range from k to k+1.
				float groupSpace = 0.1f;
				float barSpace = 0.00f;
				float barWidth = 0.3f;
				// (0.3 + 0.0) * 3 + 0.1 = 1.00 -> interval per "group"
				data.setBarWidth(barWidth);
				// 13 labels - 1.1 sets the axis end at 11.9.
				xAxis.setAxisMaximum(types.length - 1.1f);
				mChart.setData(data);
				mChart.setScaleEnabled(true);
				// MPAndroidChart applies this limit only once data is set, so it comes after
				// setData. At most 4 x units, or four months, are visible at once and the rest are
				// reached by scrolling.
				mChart.setVisibleXRangeMaximum(4f);
				// Starting at x = 0, groupBars moves each bar from its raw month index into its
				// slot within the month's group; it needs the data sets to have equal entry
				// counts.
				mChart.groupBars(0f, groupSpace, barSpace);
				// Redraws the chart with the new data and layout.
				mChart.invalidate();
			}

			@Override
			public void onErrorResponse(String tag, String message) {
				// The Toast message is a fixed Myanmar-script string. The chart and totals keep
				// whatever they showed before.
				Toast.makeText(getContext(), "အင်တာနက် မရပါ", Toast.LENGTH_LONG).show();
			}
		};
		
	}

	private void initializeLogic() {
		//state spinner
		stateList.clear();
		// Each spinner gets one fixed entry, and the request below does not read any spinner
		// selection.
		stateList.add("နေပြည်တော်တိုင်း");
		ArrayAdapter<String> stateAdapter=new ArrayAdapter<String>(getContext(),android.R.layout.simple_spinner_dropdown_item,stateList);
		stateSpinner.setAdapter(stateAdapter);

		//townships spinner
		townshipList.clear();
		townshipList.add("လယ်ဝေးမြို့နယ်");
		ArrayAdapter<String> townshipAdapter=new ArrayAdapter<String>(getContext(),android.R.layout.simple_spinner_dropdown_item,townshipList);
		townshipSpinner.setAdapter(townshipAdapter);

		//villages spinner
		villageList.clear();
		villageList.add("သော်မှော်ကုန်းခေတ်မီစံပြကျေးရွာ");
		ArrayAdapter<String> villageAdapter=new ArrayAdapter<String>(getContext(),android.R.layout.simple_spinner_dropdown_item,villageList);
		villageSpinner.setAdapter(villageAdapter);

		// The endpoint comes from the "api" key in the private "setting" preferences and falls
		// back to a fixed dashboard address when that key is absent.
		String METER_UNIT_URL=getContext().getSharedPreferences("setting", Activity.MODE_PRIVATE).getString("api", "https://api.example/android/api/dashboard.php");
		// The tag "a" is passed along, but the listener ignores it.
		getRqNet.startRequestNetwork("GET",METER_UNIT_URL,"a",getRqListener);
		
	}

	/**
	 * Required by OnChartValueSelectedListener; a selection causes no action here.
	 */
	@Override
	public void onValueSelected(Entry e, Highlight h) {
		
	}

	@Override
	public void onNothingSelected() {
		
	}

	
}
