/*
 * Builds, stores and reads the rows of the datalist table, where each row is a named entry with an
 * image name and a "1"/"0" isselect flag. insretListData turns "name:image" strings into
 * DataListView objects, with the first seven marked selected. The two insretData methods write
 * such a list in one transaction, and updateOneDataCancel changes one flag by local_id. queryData
 * and queryNoData read back the selected and unselected rows, and queryAllData counts every row.
 * Each method builds its own helper in the shared static field, opens the database, and closes
 * both before it returns.
 */
package com.vallanor.impay.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DataManageList {

	/**
	 * Every method assigns a fresh helper here before using it, so no method depends on a helper
	 * left over from an earlier call.
	 */
	private static DataBaseHelper dbOpenHelper = null;

	/**
	 * 存放信息的集合
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<DataListView> insretListData(List<String> list) {
		ArrayList<DataListView> alist = new ArrayList<DataListView>();

		for (int i = 0; i < list.size(); i++) {
			DataListView listView = new DataListView();
			listView.setLocal_id(i + 1);
			// Each string must contain a colon: the part before the first colon becomes the name,
			// and the part between the first and second colon becomes the image name. A string
			// with no colon throws ArrayIndexOutOfBoundsException. For example, "A:icon_a" at
			// index 0 gives local_id 1, name A and image icon_a.
			listView.setImage_name(list.get(i).split(":")[1]);
			// Only indexes 0 to 6 start selected; the flag is the text "1" or "0", which is what
			// queryData and queryNoData filter on.
			if (i < 7) {
				listView.setIsselect("1");
			} else {
				listView.setIsselect("0");
			}
			listView.setName(list.get(i).split(":")[0]);
			listView.setSelectnum("0");
			alist.add(listView);
		}

		return alist;
	}

	/**
	 * 把信息集合存入数据库
	 */
	@SuppressWarnings("unchecked")
	public static void insretData(Context oContext,
			ArrayList<DataListView> ocArrayList) {
		dbOpenHelper = new DataBaseHelper(oContext);
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// All inserts share one transaction and commit together at endTransaction. local_id has no
		// unique constraint, so inserting the same list twice stores duplicate rows.
		db.beginTransaction();

		for (int i = 0; i < ocArrayList.size(); i++) {

			ContentValues values = new ContentValues();
			values.put("isselect", ocArrayList.get(i).getIsselect());
			values.put("name", ocArrayList.get(i).getName());
			values.put("selectnum", ocArrayList.get(i).getSelectnum());
			values.put("image_name", ocArrayList.get(i).getImage_name());
			values.put("local_id", ocArrayList.get(i).getLocal_id());

			db.insert("datalist", null, values);
		}

		db.setTransactionSuccessful();
		db.endTransaction();

		db.close();
		dbOpenHelper.close();

	}

	/**
	 * 把信息集合从指定位置起存入数据库
	 */
	@SuppressWarnings("unchecked")
	public static void insretData(Context oContext,
			ArrayList<DataListView> ocArrayList, int length) {
		dbOpenHelper = new DataBaseHelper(oContext);
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();

		// Writing starts at index length, so only the entries after the first length are stored;
		// with 23 items and length 20, indexes 20 to 22 are inserted. A length at or above the
		// list size inserts nothing.
		for (int i = length; i < ocArrayList.size(); i++) {

			ContentValues values = new ContentValues();
			values.put("isselect", ocArrayList.get(i).getIsselect());
			values.put("name", ocArrayList.get(i).getName());
			values.put("selectnum", ocArrayList.get(i).getSelectnum());
			values.put("image_name", ocArrayList.get(i).getImage_name());
			values.put("local_id", ocArrayList.get(i).getLocal_id());

			db.insert("datalist", null, values);
		}

		db.setTransactionSuccessful();
		db.endTransaction();

		db.close();
		dbOpenHelper.close();

	}

	/**
	 * 更新isselect的值
	 */
	public static void updateOneDataCancel(Context oContext,
			DataListView ocListView) {
		dbOpenHelper = new DataBaseHelper(oContext);
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("isselect", ocListView.getIsselect());
		// Rows are matched by local_id rather than _id, so every row with that local_id takes the
		// new isselect, and no other column changes.
		db.update("datalist", values, "local_id=?",
				new String[] { ocListView.getLocal_id() + "" });
		db.close();
		dbOpenHelper.close();
	}

	/**
	 * 提取出选中的的数据数据
	 */
	public static ArrayList<DataListView> queryData(Context oContext) {
		ArrayList<DataListView> alist = new ArrayList<DataListView>();

		// Any exception from opening, querying or reading is caught, and whatever rows were
		// gathered before it are returned, which may be an empty list.
		try {
			dbOpenHelper = new DataBaseHelper(oContext);
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			// Only rows whose isselect is the text "1" are returned; no orderBy is given, so the
			// query fixes no row order.
			Cursor cursor = db.query("datalist", null, "isselect = ?",
					new String[] { "1" }, null, null, null, null);

			if (cursor != null) {
				int size = cursor.getCount();
				if (size > 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						DataListView listView = new DataListView();
						listView.setIsselect(cursor.getString(cursor
								.getColumnIndex("isselect")));
						listView.setName(cursor.getString(cursor
								.getColumnIndex("name")));
						listView.setSelectnum(cursor.getString(cursor
								.getColumnIndex("selectnum")));
						listView.setImage_name(cursor.getString(cursor
								.getColumnIndex("image_name")));
						listView.setLocal_id(cursor.getInt(cursor
								.getColumnIndex("local_id")));
						alist.add(listView);
						cursor.moveToNext();
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			db.close();
			dbOpenHelper.close();
		} catch (Exception e) {
		}

		return alist;

	}

	/**
	 * 把没选中的数据都拉取出来
	 */

	public static ArrayList<DataListView> queryNoData(Context oContext) {

		ArrayList<DataListView> alist = new ArrayList<DataListView>();

		dbOpenHelper = new DataBaseHelper(oContext);
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// There is no try here as in queryData, so an open or query failure reaches the caller.
		Cursor cursor = db.query("datalist", null, "isselect = ?",
				new String[] { "0" }, null, null, null, null);

		if (cursor != null) {
			int size = cursor.getCount();
			if (size > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					DataListView listView = new DataListView();
					listView.setIsselect(cursor.getString(cursor
							.getColumnIndex("isselect")));
					listView.setName(cursor.getString(cursor
							.getColumnIndex("name")));
					listView.setSelectnum(cursor.getString(cursor
							.getColumnIndex("selectnum")));
					listView.setImage_name(cursor.getString(cursor
							.getColumnIndex("image_name")));
					listView.setLocal_id(cursor.getInt(cursor
							.getColumnIndex("local_id")));
					alist.add(listView);
					cursor.moveToNext();
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		dbOpenHelper.close();
		return alist;
	}

	public static int queryAllData(Context oContext) {
		int size = 0;
		dbOpenHelper = new DataBaseHelper(oContext);
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Every row is counted, whatever its isselect value, by reading the cursor's row count; an
		// empty table gives 0.
		Cursor cursor = db.query("datalist", null, null, null, null, null,
				null);

		if (cursor != null) {
			size = cursor.getCount();
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		dbOpenHelper.close();
		return size;
	}

}
