/*
 * Immutable value for one birthday row, built by BirthdayDatabase.read and by NewBirthday; the
 * date string is day/month/year and the number is free text.
 */
package com.sytenia.loversphotoframes.remindersss;

/** One saved birthday; imagePath is "1" when no photo was chosen. */
public class Birthday
{
	private int id;
	private String name;
	private String date;
	private String number;
	private String imagePath;

	public Birthday(int id, String name, String date, String number, String imagePath)
	{
		// id is ignored on insert, where the database assigns one, and is the row key for update
		// and delete.
		this.id = id;
		this.name = name;
		this.date = date;
		this.number = number;
		this.imagePath = imagePath;
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getDate()
	{
		return date;
	}

	public String getNumber()
	{
		return number;
	}

	public String getImagePath()
	{
		return imagePath;
	}
}
