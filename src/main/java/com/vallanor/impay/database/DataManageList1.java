/*
 * Keeps a built-in catalogue of 23 named entries and their image names and manages their rows in
 * the same datalist table that DataBaseHelper creates. insretListData pairs the two arrays by
 * index into DataListView objects, with the first seven marked selected. The insert methods write
 * that list in one transaction, updateOneDataCancel changes one flag by local_id, and the query
 * methods return the selected rows, the unselected rows, or the total row count. Each method
 * replaces the shared static helper with a new one and closes it and the database at its end.
 */
package com.vallanor.impay.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DataManageList1 {

	/**
	 * Every method assigns a fresh helper here before using it, so no method depends on one left
	 * by an earlier call.
	 */
	private static DataBaseHelper dbOpenHelper = null;

	/**
	 * Display names that pair by index with imageArr1; both arrays hold 23 entries, matching the
	 * fixed loop bound in insretListData.
	 */
	public static final String[] itemArr1 = { "当面付款", "手机号付款", "余额查询",
			"信用卡助手", "信用卡还款", "转账汇款", "大额收款", "手机充值", "彩票", "公共缴费", "电影票", "游戏充值",
			"Q币充值", "火车票", "飞机票", "酒店预订", "订单支付", "极速转账", "京东", "天猫", "一号店", "携程",
			"交罚办理" };

	/**
	 * Image names in the same order as itemArr1, so entry i here belongs to item i there.
	 */
	private static final String[] imageArr1 = { "icon_jfpay_1_0",
			"icon_jfpay_1_1", "icon_jfpay_1_2", "icon_jfpay_1_3",
			"icon_jfpay_1_4", "icon_jfpay_1_5", "icon_jfpay_1_6",
			"icon_jfpay_2_0", "icon_jfpay_2_2", "icon_jfpay_2_3",
			"icon_jfpay_2_4", "icon_jfpay_2_5", "icon_jfpay_2_6",
			"icon_jfpay_4_0", "icon_jfpay_4_1", "icon_jfpay_4_3",
			"icon_jfpay_3_0", "icon_jfpay_3_1", "icon_jfpay_3_3",
			"icon_jfpay_3_4", "icon_jfpay_3_5", "icon_jfpay_3_6",
			"icon_jfpay_2_7" };

	/**
	 * 存放信息的集合
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<DataListView> insretListData() {
		ArrayList<DataListView> alist = new ArrayList<DataListView>();

		// The bound 23 must match both array lengths: a shorter array throws
		// ArrayIndexOutOfBoundsException, and entries beyond 23 in a longer one are ignored.
		for (int i = 0; i < 23; i++) {
			DataListView listView = new DataListView();
			// local_id is the 1-based position, so the first item gets 1 and the last gets 23;
			// updateOneDataCancel later finds rows by this value.
			listView.setLocal_id(i + 1);
			listView.setImage_name(imageArr1[i]);
			// Only the first seven items, indexes 0 to 6, start with isselect "1"; all the others
			// get "0".
			if (i < 7) {
				listView.setIsselect("1");
			} else {
				listView.setIsselect("0");
			}
			listView.setName(itemArr1[i]);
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
		// All rows commit together at endTransaction. local_id is not unique, so calling this
		// twice with the same list doubles every entry.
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

		// Only entries from index length onward are written; with the 23 built-in items and length
		// 20, indexes 20 to 22 are added, and a length of 23 or more adds nothing.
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
		// Every row with the given local_id takes the new isselect, and no other column is
		// changed.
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

		// Any exception is caught, and the rows collected so far are returned, which may be an
		// empty list.
		try {
			dbOpenHelper = new DataBaseHelper(oContext);
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			// Only rows whose isselect is the text "1" come back, as DataListView objects carrying
			// all five stored fields.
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
		// Unlike queryData there is no try here, so a failure to open or query is thrown to the
		// caller.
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
		// Counts every row whatever its flag; an empty table returns 0.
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
