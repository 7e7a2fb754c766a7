/*
 * Lists every stored birthday and also provides the date parsing and detail maps that NewBirthday
 * reuses. onResume reads all rows, turns each into a string map through details(), and backs a
 * SimpleAdapter with that list. On a tap, viewIntent turns the same map into ViewBirthday's
 * extras, so the map keys serve both as adapter keys and as extra names.
 */
package com.sytenia.loversphotoframes.remindersss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.sytenia.loversphotoframes.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The saved birthdays with the age each person turns and the days left; a tap opens ViewBirthday. */
public class ListBirthdays extends Activity
{
	/**
	 * The adapter shows only these four keys of each map; idBirthday and number are carried only
	 * as extras.
	 */
	private static final String[] ROW_KEYS = { "nameBirthday", "dateBirthday", "turn", "left" };
	private static final int[] ROW_IDS = { R.id.rowName, R.id.rowDate, R.id.rowTurn, R.id.rowLeft };

	/**
	 * Kept in the same order as the list rows, so a click position picks the matching map.
	 */
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_birthdays);
		listView = (ListView) findViewById(R.id.listBirthdays);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				startActivity(viewIntent(ListBirthdays.this, rows.get(position)));
			}
		});
		findViewById(R.id.addBirthday).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(getApplicationContext(), NewBirthday.class));
			}
		});
	}

	// Reloaded on every return, so added, edited and deleted birthdays show at once
	@Override
	protected void onResume()
	{
		super.onResume();
		rows.clear();
		BirthdayDatabase birthdayDatabase = new BirthdayDatabase(this);
		for (Birthday birthday : birthdayDatabase.getAll(this))
			rows.add(details(birthday));
		birthdayDatabase.close();
		listView.setAdapter(new SimpleAdapter(this, rows, R.layout.item_birthday, ROW_KEYS, ROW_IDS));
	}

	/** The date is saved as day/month/year. */
	static Calendar birthDate(Birthday birthday)
	{
		String[] parts = birthday.getDate().split("/");
		// The month is stored 1-based and Calendar months are 0-based, hence the -1; "14/2/1990"
		// gives year 1990, month index 1 and day 14.
		return new GregorianCalendar(Integer.parseInt(parts[2]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[0]));
	}

	/** ViewBirthday's extras for one birthday, with the age the person turns next and the days left. */
	static Map<String, String> details(Birthday birthday)
	{
		Calendar born = birthDate(birthday);
		Calendar now = Calendar.getInstance();
		// Midnight today with the time of day dropped, so the difference below is in whole days.
		Calendar today = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		Calendar next = new GregorianCalendar(today.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
		// A birthday already past this year moves to next year; a birthday today is not before
		// today, so it shows 0 days left.
		if (next.before(today))
			next.add(Calendar.YEAR, 1);
		// Rounded rather than truncated, so a daylight-saving day of 23 or 25 hours still counts
		// as one day.
		long daysLeft = Math.round((next.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);

		Map<String, String> details = new HashMap<String, String>();
		details.put("idBirthday", String.valueOf(birthday.getId()));
		details.put("nameBirthday", birthday.getName());
		details.put("dateBirthday", birthday.getDate());
		details.put("number", birthday.getNumber());
		// The age reached at that next birthday, counted from the years alone.
		details.put("turn", "Turns " + (next.get(Calendar.YEAR) - born.get(Calendar.YEAR)));
		details.put("left", daysLeft + " days left");
		return details;
	}

	static Intent viewIntent(Context context, Map<String, String> details)
	{
		Intent i = new Intent(context, ViewBirthday.class);
		// Each map entry becomes a string extra under the same key.
		for (Map.Entry<String, String> extra : details.entrySet())
			i.putExtra(extra.getKey(), extra.getValue());
		return i;
	}
}
