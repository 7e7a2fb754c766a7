/*
 * SQLite storage for Birthday rows in a single table. Writes go through values(), which leaves out
 * id, so inserts get an autoincremented key and updates never change it. Reads map cursor columns
 * by position back into Birthday objects, so read() depends on the column order in CREATE TABLE.
 */
package com.sytenia.loversphotoframes.remindersss;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The saved birthdays. Each call opens the database itself, so it still works after close(). */
public class BirthdayDatabase extends SQLiteOpenHelper
{
	private static final String TABLE = "birthdays";

	public BirthdayDatabase(Context context)
	{
		// Schema version 1; onUpgrade is empty, so raising the version leaves the table as it is.
		super(context, "birthdays.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE birthdays (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, date TEXT, number TEXT, image TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public List<Birthday> getAll(Context context)
	{
		// Null columns select every column in table order, as read() needs; rows come back in id
		// order, which is the order they were inserted.
		Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
		List<Birthday> birthdays = new ArrayList<Birthday>();
		while (cursor.moveToNext())
			birthdays.add(read(cursor));
		cursor.close();
		return birthdays;
	}

	public Birthday getBirthday(int id)
	{
		Cursor cursor = getReadableDatabase().query(TABLE, null, "id = ?", new String[] { String.valueOf(id) }, null, null, null);
		// Null when no row has that id.
		Birthday birthday = cursor.moveToFirst() ? read(cursor) : null;
		cursor.close();
		return birthday;
	}

	public void addBirthday(Birthday birthday)
	{
		getWritableDatabase().insert(TABLE, null, values(birthday));
	}

	public void updateBirthday(Birthday birthday)
	{
		// Matches on id; an id with no row changes nothing.
		getWritableDatabase().update(TABLE, values(birthday), "id = ?", new String[] { String.valueOf(birthday.getId()) });
	}

	public void deleteBirthday(Birthday birthday)
	{
		getWritableDatabase().delete(TABLE, "id = ?", new String[] { String.valueOf(birthday.getId()) });
	}

	private static ContentValues values(Birthday birthday)
	{
		ContentValues values = new ContentValues();
		values.put("name", birthday.getName());
		values.put("date", birthday.getDate());
		values.put("number", birthday.getNumber());
		values.put("image", birthday.getImagePath());
		return values;
	}

	private static Birthday read(Cursor cursor)
	{
		// Columns by index: 0 id, 1 name, 2 date, 3 number, 4 image.
		return new Birthday(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
	}
}
