/*
 * A form for one birthday. In edit mode onCreate loads the stored row and fills the fields. The
 * photo button picks an image from the gallery and keeps its file path, and Save builds a Birthday
 * from the fields and either inserts it or updates the row with the same id. Both branches close
 * the database and finish; in edit mode a fresh ViewBirthday is started first, so the detail
 * screen shows the saved values.
 */
package com.sytenia.loversphotoframes.remindersss;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sytenia.loversphotoframes.R;

import java.util.Calendar;

/** Adds a birthday, or edits the one given by "idBirthday" when "page" is "edit". */
public class NewBirthday extends Activity
{
	private static final int PICK_PHOTO = 1;

	private EditText nameEdit, numberEdit;
	private DatePicker datePicker;
	private ImageView photoView;
	private boolean editing;
	/**
	 * Set only in edit mode; for a new birthday it stays 0, which the insert ignores.
	 */
	private int birthdayId;
	// "1" means no photo, as in Birthday
	private String imagePath = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_birthday);
		nameEdit = (EditText) findViewById(R.id.editName);
		numberEdit = (EditText) findViewById(R.id.editNumber);
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		photoView = (ImageView) findViewById(R.id.imagePhoto);

		editing = "edit".equals(getIntent().getStringExtra("page"));
		if (editing)
		{
			// The id arrives as a string extra from the details map, hence the parse.
			birthdayId = Integer.parseInt(getIntent().getStringExtra("idBirthday"));
			BirthdayDatabase birthdayDatabase = new BirthdayDatabase(this);
			Birthday birthday = birthdayDatabase.getBirthday(birthdayId);
			birthdayDatabase.close();
			nameEdit.setText(birthday.getName());
			numberEdit.setText(birthday.getNumber());
			Calendar date = ListBirthdays.birthDate(birthday);
			// birthDate already converts the stored 1-based month to Calendar's 0-based month,
			// which is what DatePicker expects.
			datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
			// Keeps the stored photo unless a new one is picked.
			imagePath = birthday.getImagePath();
		}

		findViewById(R.id.choosePhoto).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
			}
		});
		findViewById(R.id.saveBirthday).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				save();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick keeps the previous path.
		if (requestCode != PICK_PHOTO || resultCode != RESULT_OK)
			return;
		// The MediaStore DATA column holds the picked image's file path; that path is what gets
		// stored and decoded.
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
		cursor.moveToFirst();
		imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
		cursor.close();
		// The preview is shrunk so that its longer side is 200 px.
		photoView.setImageBitmap(BitmapUtils.scaleBitmap(BitmapFactory.decodeFile(imagePath), 200));
	}

	private void save()
	{
		String name = nameEdit.getText().toString().trim();
		// A blank or spaces-only name stops the save with a toast and keeps the form open.
		if (name.length() == 0)
		{
			Toast.makeText(getApplicationContext(), "Please enter a name", Toast.LENGTH_SHORT).show();
			return;
		}
		// Stored as day/month/year with a 1-based month, the format ListBirthdays.birthDate
		// parses; day 14 with picker month 1 gives "14/2/" followed by the year.
		String date = datePicker.getDayOfMonth() + "/" + (datePicker.getMonth() + 1) + "/" + datePicker.getYear();
		Birthday birthday = new Birthday(birthdayId, name, date, numberEdit.getText().toString().trim(), imagePath);
		BirthdayDatabase birthdayDatabase = new BirthdayDatabase(this);
		if (editing)
		{
			birthdayDatabase.updateBirthday(birthday);
			// ViewBirthday fills its screen only from its extras: replace the one that opened
			// this form by a new one with the saved values
			startActivity(ListBirthdays.viewIntent(this, ListBirthdays.details(birthday)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
		else
			birthdayDatabase.addBirthday(birthday);
		birthdayDatabase.close();
		// When the form was opened from ListBirthdays, this returns there and its onResume reloads
		// the list.
		finish();
	}
}
