/*
 * Copies a prebuilt SQLite file from the app's assets into the app's databases folder when it is
 * not already on disk, then opens that file directly with SQLiteDatabase.openDatabase. Each method
 * reads the static context, so one constructor call must come before any of them. onCreate and
 * onUpgrade are empty, so the schema and data come only from the copied asset.
 */
package com.sytenia.loversphotoframes.love_quotes;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Static, so every instance shares the context from the latest constructor call. LoveQuotes
     * clears it when that activity is destroyed.
     */
    static Context appContext;

    public AssetDatabaseHelper(Context context)
    {
        super(context, "GreetingsDataBase.sqlite", null, 1);
        appContext=context;
    }

    public void copyDatabaseFromAssets() throws IOException
    {
        InputStream input = appContext.getAssets().open("GreetingsDataBase.sqlite");
        String outputFileName = getDatabaseFilePath();

        // FileOutputStream needs the parent folder to exist. On a fresh install the databases
        // folder may be absent, and mkdir creates only that last level under dataDir.
        File databases = new File(appContext.getApplicationInfo().dataDir + "/databases/");
        if (!databases.exists())
        {
            databases.mkdir();
        }

        OutputStream myoutput = new FileOutputStream(outputFileName);

        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop. Each chunk holds up to 1024
        // bytes, and only the bytes read are written.
        while ((length = input.read(buffer))>0)
        {
            myoutput.write(buffer, 0, length);
        }

        myoutput.flush();
        myoutput.close();
        input.close();
    }

    private static String getDatabaseFilePath()
    {
        return appContext.getApplicationInfo().dataDir + "/databases/" + "GreetingsDataBase.sqlite";
    }

    public SQLiteDatabase openGreetingsDatabase() throws SQLException
    {
        File database = appContext.getDatabasePath("GreetingsDataBase.sqlite");

        // A file already on disk is opened as it is and never copied over again.
        if (database.exists() == false)
        {
            try
            {
                copyDatabaseFromAssets();

                System.out.println("Copying sucess from Assets folder");
            }
            catch (IOException e)
            {
                // The IOException is wrapped in an unchecked exception because this method
                // declares only SQLException.
                throw new RuntimeException("Error creating source database", e);
            }
        }

        // CREATE_IF_NECESSARY would make an empty file if none exists. NO_LOCALIZED_COLLATORS
        // opens the file without setting up a locale collator.
        return SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

    }

    /**
     * Left empty because the tables come from the asset copy and are not created here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
