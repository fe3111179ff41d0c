/*
 * Creates and opens an SQLite database with a single table, datalist, whose rows hold a name, an
 * image name, a select flag, a select count and a local id. SQLiteOpenHelper calls onCreate on the
 * first open and onUpgrade when DATABASE_VERSION is above the stored version. delectbase deletes
 * the whole file, and tabIsExist looks up a table name in sqlite_master.
 */
package com.vallanor.impay.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper
{
	private static String DATEBASE_NAME = "impay6.db";
	/**
	 * Raising this above 1 makes the next open run onUpgrade, which drops datalist and loses every
	 * stored row.
	 */
	private static final int DATABASE_VERSION = 1;
	public static final String TABLE_MESSAGE = "datalist";

	public DataBaseHelper(Context context)
	{
		super(context, DATEBASE_NAME, null, DATABASE_VERSION);
	}
	
	public void onCreate(SQLiteDatabase db)
	{
		String create_sql = "CREATE TABLE datalist" +  
				"(_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT," +
				"name TEXT NOT NULL," +  
				"isselect TEXT DEFAULT 0 NOT NULL," +  
				"selectnum TEXT DEFAULT '0' NOT NULL,"+  
				"local_id INTEGER NOT NULL,"+  
				"image_name TEXT DEFAULT 0 NOT NULL)";
		db.execSQL(create_sql);
	}
	
	public boolean delectbase(Context context){
		return context.deleteDatabase(DATEBASE_NAME);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The table is dropped before being rebuilt, so all rows are discarded, and selectnum
		// comes back typed INTEGER rather than the TEXT that onCreate gives it.
		String sql = "DROP TABLE IF EXISTS datalist";
		db.execSQL(sql);
	    sql = "CREATE TABLE datalist" +  
				"(_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT," +
				"name TEXT NOT NULL," +  
				"isselect TEXT DEFAULT 0 NOT NULL," +  
				"selectnum INTEGER DEFAULT '0' NOT NULL,"+  
				"local_id INTEGER NOT NULL,"+  
				"image_name TEXT DEFAULT 0 NOT NULL)";
		
		db.execSQL(sql);
	}
	
	/**
	 * 判断表是否存在
	 */
	public static boolean tabIsExist(SQLiteDatabase database,String tabName)
	{
    boolean result = false;
    if(tabName == null)
    {
        return false;
    }
	    try
	    {
	        // The name is bound as a parameter after trimming, so spaces around tabName don't
	        // affect the match; any exception leaves result false.
	        String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
	        Cursor cursor = database.rawQuery(sql, new String[] { tabName.trim() });
	        if(cursor.moveToNext())
	        {
	            int count = cursor.getInt(0);
	            if(count>0)
	            {
	                result = true;
	                cursor.close();
	            }
	        }
	    }
		    catch(Exception e)
		    {
		    	
		    } 
			return result;
	}
}
