/*
 * Keeps order line items in one SQLite table, one row per size of a category, model and type, with
 * every value stored as text. getInstance opens the database through the nested helper and
 * compiles the insert statement into static fields that all the instance methods use, so it must
 * have succeeded before any other call. Inserts use the precompiled statement, while updates and
 * lookups run parameterised SQL matched on categoryId, modelId, typeId and sizeId. The two export
 * methods turn rows filtered by isAdd and siteId into JSON text. The insert and update methods
 * print and swallow their errors.
 */
package com.pritelin.hswcrm.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HSWCRMAppDatabase {

	/**
	 * Raising this makes the helper's onUpgrade run on the next open, which drops the table and
	 * loses every stored row.
	 */
	private static final int DATABASE_VERSION = 1;

	// OrderItem
	private static final String TABLE_NAME_ORDER_ITEM = "OrderItem";
	/**
	 * The column order here fixes the bind indexes 1 to 9 used in insertOrderItem, so both must
	 * change together.
	 */
	private static final String insert_ORDER_ITEM_Table = "insert into "
			+ TABLE_NAME_ORDER_ITEM
			+ "(siteId,categoryId,modelId,typeId,sizeId,sizeName,quantity,isCheck,isAdd)"
			+ "values(?,?,?,?,?,?,?,?,?)";
	/**
	 * Compiled against the connection open at the time; reused for every insert by rebinding its
	 * parameters.
	 */
	private static SQLiteStatement sqLiteDatabase_ORDER_ITEM_Table;

	final String TAG = "Database of:";

	/**
	 * Shared by all methods and null until getInstance has opened it.
	 */
	private static SQLiteDatabase sqLiteDatabase;

	private static OpenHelper openHelper;

	/**
	 * Read by the OpenHelper constructor, so it has to be assigned before the helper is created.
	 */
	public static String DATABASE_NAME;

	private static HSWCRMAppDatabase instance = new HSWCRMAppDatabase();

	/**
	 * The first call, and the first after the database was closed, opens the database and compiles
	 * the insert statement into the shared static fields; later calls reuse them. A failure is only
	 * printed, and the instance is still returned.
	 */
	public static HSWCRMAppDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new HSWCRMAppDatabase();
		}

		try {
			if (sqLiteDatabase == null || !sqLiteDatabase.isOpen()) {
				// Must precede the next line, since OpenHelper passes this name to
				// SQLiteOpenHelper and a null name would give an in-memory database.
				DATABASE_NAME = "HSWCRMAppDatabase";
				// The application context is used so the helper does not keep a reference to a
				// short-lived caller such as an activity.
				openHelper = new OpenHelper(context.getApplicationContext());
				// Open/Create writable database
				sqLiteDatabase = openHelper.getWritableDatabase();

				// Recompiled whenever the database is reopened, because a statement compiled on a
				// closed connection cannot be executed.
				sqLiteDatabase_ORDER_ITEM_Table = sqLiteDatabase.compileStatement(insert_ORDER_ITEM_Table);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return instance;
	}

	/**
	 * Always adds a new row without checking for an existing one; isExistData is the lookup for
	 * that. bindString rejects null, so a null argument throws, the exception is printed and no
	 * row is inserted.
	 */
	public void insertOrderItem(String siteId, String categoryId,
			String modelId, String typeId, String sizeId, String sizeName,
			String quantity, String isCheck, String isAdd) {
		try {
			sqLiteDatabase_ORDER_ITEM_Table.bindString(1, siteId);
			sqLiteDatabase_ORDER_ITEM_Table.bindString(2, categoryId);
			sqLiteDatabase_ORDER_ITEM_Table.bindString(3, modelId);
			sqLiteDatabase_ORDER_ITEM_Table.bindString(4, typeId);
			sqLiteDatabase_ORDER_ITEM_Table.bindString(5, sizeId);
			sqLiteDatabase_ORDER_ITEM_Table.bindString(6, sizeName);
			sqLiteDatabase_ORDER_ITEM_Table.bindString(7, quantity);
			sqLiteDatabase_ORDER_ITEM_Table.bindString(8, isCheck);
			sqLiteDatabase_ORDER_ITEM_Table.bindString(9, isAdd);

			// The returned row id is not used.
			sqLiteDatabase_ORDER_ITEM_Table.executeInsert();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Changes quantity on every row matching the four keys. The argument array must follow
	 * placeholder order: the new value first, then the keys. String.valueOf turns a null argument
	 * into the text "null".
	 */
	public void updateQuantity(String categoryId, String modelId,
			String typeId, String quantity, String sizeId) {

		try {
			String updaterQry = "UPDATE " + TABLE_NAME_ORDER_ITEM
					+ " SET quantity=? "
					+ " WHERE categoryId= ? AND modelId= ? AND typeId= ? AND sizeId= ?";

			sqLiteDatabase.execSQL(updaterQry, new Object[] {
					String.valueOf(quantity), String.valueOf(categoryId),
					String.valueOf(modelId), String.valueOf(typeId),
					String.valueOf(sizeId) });

			// Logs only the SQL template, not the bound values.
			Log.e(TAG, "update Selected Size Qty: " + updaterQry);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same matching and argument order as updateQuantity, but it sets isCheck.
	 */
	public void updateIsCheck(String categoryId, String modelId,
			String typeId, String isCheck, String sizeId) {

		try {
			String updaterQry = "UPDATE " + TABLE_NAME_ORDER_ITEM
					+ " SET isCheck=? "
					+ " WHERE categoryId= ? AND modelId= ? AND typeId= ? AND sizeId= ?";

			sqLiteDatabase.execSQL(updaterQry, new Object[] {
					String.valueOf(isCheck), String.valueOf(categoryId),
					String.valueOf(modelId), String.valueOf(typeId),
					String.valueOf(sizeId) });

			Log.e(TAG, "update IsCheck: " + updaterQry);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// sizeId is a comma separated list of size ids
	public void updateIsAdd(String isAdd, String sizeId) {

		try {
			List<Object> args = new ArrayList<Object>();
			args.add(String.valueOf(isAdd));

			StringBuilder placeholders = new StringBuilder();
			if (sizeId != null) {
				// Each id is trimmed, one pair of surrounding single quotes is removed, and empty
				// ids are skipped. For example, "'12', 15,,''" yields the ids 12 and 15,
				// placeholders "?,?" and args [isAdd, "12", "15"]. A trailing comma, as in
				// GetSizeIdByCategoryIdAndIsCheck's output, is dropped by split.
				for (String id : sizeId.split(",")) {
					String value = id.trim();
					if (value.length() >= 2 && value.startsWith("'")
							&& value.endsWith("'")) {
						value = value.substring(1, value.length() - 1);
					}
					if (value.length() == 0) {
						continue;
					}
					if (placeholders.length() > 0) {
						placeholders.append(",");
					}
					placeholders.append("?");
					args.add(value);
				}
			}

			String updQry = "UPDATE " + TABLE_NAME_ORDER_ITEM
					+ " SET isAdd=? "
					+ " WHERE sizeId in (" + placeholders + ")";

			Log.e(TAG, "updateIsAdd: " + updQry);
			sqLiteDatabase.execSQL(updQry, args.toArray());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * True when at least one row matches all four keys, however many duplicates exist.
	 */
	public Boolean isExistData(String categoryId, String modelId,
			String typeId, String sizeId) {

		Boolean isExist = false;

		String selectQuery = "SELECT * FROM "
				+ TABLE_NAME_ORDER_ITEM + " WHERE " + "categoryId" + " = ?"

				+ " AND " + "modelId" + "= ?"

				+ " AND " + "typeId" + "= ?"

				+ " AND "
				+ "sizeId" + "= ?"
				;

		Cursor cursor = sqLiteDatabase.rawQuery(selectQuery,
				new String[] { String.valueOf(categoryId),
						String.valueOf(modelId), String.valueOf(typeId),
						String.valueOf(sizeId) });
		if (cursor.getCount() > 0) {
			isExist = true;
		} else {
			isExist = false;
		}
		cursor.close();
		return isExist;
	}

	/**
	 * Same as isExistData with isCheck as a fifth condition, so a row whose flag differs counts as
	 * absent.
	 */
	public Boolean isCheckedSize(String categoryId, String modelId,
			String typeId, String sizeId, String isCheck) {

		Boolean isExist = false;

		String selectQuery = "SELECT * FROM "
				+ TABLE_NAME_ORDER_ITEM + " WHERE " + "categoryId" + " = ?"

				+ " AND " + "modelId" + " = ?"

				+ " AND " + "typeId" + " = ?"

				+ " AND "
				+ "sizeId" + " = ?"

				+ " AND "
				+ "isCheck" + " = ?";

		Cursor cursor = sqLiteDatabase.rawQuery(selectQuery,
				new String[] { String.valueOf(categoryId),
						String.valueOf(modelId), String.valueOf(typeId),
						String.valueOf(sizeId), String.valueOf(isCheck) });
		if (cursor.getCount() > 0) {
			isExist = true;
		} else {
			isExist = false;
		}
		cursor.close();
		return isExist;
	}

	/**
	 * Returns "0" when no row matches or the stored quantity is null. With duplicate rows the loop
	 * overwrites the result, so the last row in cursor order wins.
	 */
	public String GetQuantityBySizeId(String categoryId, String modelId,
			String typeId, String sizeId) {

		String result = "0";

		String selectQuery = "SELECT * FROM "
				+ TABLE_NAME_ORDER_ITEM + " WHERE " + "categoryId" + " = ?"

				+ " AND " + "modelId" + " = ?"

				+ " AND " + "typeId" + " = ?"

				+ " AND "
				+ "sizeId" + " = ?";

		Cursor cursor = sqLiteDatabase.rawQuery(selectQuery,
				new String[] { String.valueOf(categoryId),
						String.valueOf(modelId), String.valueOf(typeId),
						String.valueOf(sizeId) });

		if (cursor.moveToFirst()) {
			do {
				if (cursor.getString(cursor.getColumnIndex("quantity")) == null) {
					result = "0";
				} else {
					result = cursor.getString(cursor.getColumnIndex("quantity"));
				}

			} while (cursor.moveToNext());
		}

		cursor.close();
		return result;
	}
	
	/**
	 * Rows whose quantity is the text '0' are excluded, and so are rows where it is NULL, because
	 * NULL != '0' is not true in SQL. The result is "" for no rows, or ids each followed by a
	 * comma, such as "3,5,".
	 */
	public String GetSizeIdByCategoryIdAndIsCheck(String categoryId, String modelId, String typeId,
			String isCheck) {

		String commaSeparatedSizeIds = "";

		String selectQuery = "SELECT * FROM "
				+ TABLE_NAME_ORDER_ITEM + " WHERE " + "categoryId" + "= ?"
				
				+ " AND " + "modelId" + " = ?"
				
				+ " AND " + "typeId" + " = ?"
				
				+ " AND "
				+ "isCheck" + " = ?"
				
				+ " AND "
				+ "quantity" + " != '0'";

		Log.e(TAG, "commaSeparatedSizeIds Qry: " + selectQuery);

		Cursor cursor = sqLiteDatabase.rawQuery(selectQuery,
				new String[] { String.valueOf(categoryId),
						String.valueOf(modelId), String.valueOf(typeId),
						String.valueOf(isCheck) });

		if (cursor.moveToFirst()) {
			do {
				// A null sizeId would be appended as the text "null" by string concatenation.
				commaSeparatedSizeIds += cursor
						.getString(cursor.getColumnIndex("sizeId")) + ",";

			} while (cursor.moveToNext());
		}

		cursor.close();
		return commaSeparatedSizeIds;
	}
	
	/**
	 * Renames the columns for output (categoryId becomes ProductGroupId, and so on) and writes
	 * null values as "". One row gives
	 * {"inventoryInfo":[{"ProductGroupId":"2","SizeId":"7","Quantity":"1","ModelId":"4","TypeId":"9"}]}.
	 * With no rows the result is "{}", with no inventoryInfo key.
	 */
	public String GetAllOrderItem(String isAdd, String siteId) {

		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();

		String selectQuery = "SELECT * FROM "
				+ TABLE_NAME_ORDER_ITEM + " WHERE "
				+ "isAdd" + " = ?"
				+ " AND "
				+ "siteId" + " = ?";

		Cursor cursor = sqLiteDatabase.rawQuery(selectQuery,
				new String[] { String.valueOf(isAdd), String.valueOf(siteId) });

		if (cursor.moveToFirst()) {
			do {
				JSONObject innerObj = new JSONObject();

				try {
					// take care of categoryId
					if (cursor
							.getString(cursor.getColumnIndex("categoryId")) == null) {
						innerObj.put("ProductGroupId", "");
					} else {
						innerObj.put("ProductGroupId", cursor
								.getString(cursor
										.getColumnIndex("categoryId")));
					}

					// take care of sizeId
					if (cursor
							.getString(cursor.getColumnIndex("sizeId")) == null) {
						innerObj.put("SizeId", "");
					} else {
						innerObj.put("SizeId",
								cursor.getString(cursor.getColumnIndex("sizeId")));
					}

					// take care of quantity
					if (cursor
							.getString(cursor.getColumnIndex("quantity")) == null) {
						innerObj.put("Quantity", "");
					} else {
						innerObj.put("Quantity", cursor
								.getString(cursor.getColumnIndex("quantity")));
					}

					// take care of modelId
					if (cursor
							.getString(cursor.getColumnIndex("modelId")) == null) {
						innerObj.put("ModelId", "");
					} else {
						innerObj.put("ModelId", cursor
								.getString(cursor.getColumnIndex("modelId")));
					}

					// take care of typeId
					if (cursor
							.getString(cursor.getColumnIndex("typeId")) == null) {
						innerObj.put("TypeId", "");
					} else {
						innerObj.put("TypeId",
								cursor.getString(cursor.getColumnIndex("typeId")));
					}

					// Reached only if every put succeeded; a JSONException drops just this row and
					// the loop continues.
					jsonArray.put(innerObj);

				} catch (JSONException ve) {
					ve.printStackTrace();
				}

			} while (cursor.moveToNext());

			try {
				jsonObject.put("inventoryInfo", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		cursor.close();
		return jsonObject.toString();
	}
	
	/**
	 * Display variant: it keeps lowercase column names, adds sizeName, leaves out the category,
	 * model and type ids, and uses the key orderItems. It likewise returns "{}" when nothing
	 * matches.
	 */
	public String GetAllOrderItemDisplay(String isAdd, String siteId) {

		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();

		String selectQuery = "SELECT * FROM "
				+ TABLE_NAME_ORDER_ITEM + " WHERE "
				+ "isAdd" + " = ?"
				+ " AND "
				+ "siteId" + " = ?";

		Cursor cursor = sqLiteDatabase.rawQuery(selectQuery,
				new String[] { String.valueOf(isAdd), String.valueOf(siteId) });

		if (cursor.moveToFirst()) {
			do {
				JSONObject innerObj = new JSONObject();

				try {

					// take care of sizeId
					if (cursor
							.getString(cursor.getColumnIndex("sizeId")) == null) {
						innerObj.put("sizeId", "");
					} else {
						innerObj.put("sizeId", cursor
								.getString(cursor.getColumnIndex("sizeId")));
					}
					
					// take care of sizeName
					if (cursor
							.getString(cursor.getColumnIndex("sizeName")) == null) {
						innerObj.put("sizeName", "");
					} else {
						innerObj.put("sizeName",
								cursor.getString(cursor.getColumnIndex("sizeName")));
					}

					// take care of quantity
					if (cursor
							.getString(cursor.getColumnIndex("quantity")) == null) {
						innerObj.put("quantity", "");
					} else {
						innerObj.put("quantity", cursor
								.getString(cursor.getColumnIndex("quantity")));
					}

					jsonArray.put(innerObj);

				} catch (JSONException ve) {
					ve.printStackTrace();
				}

			} while (cursor.moveToNext());

			try {
				jsonObject.put("orderItems", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		cursor.close();
		return jsonObject.toString();
	}

	/**
	 * Removes every row but keeps the table. Unlike the other write methods, it lets exceptions
	 * propagate.
	 */
	public void deleteAllOrderItemData() {
		sqLiteDatabase.delete(TABLE_NAME_ORDER_ITEM, null, null);

		Log.i(TAG, "sqLiteDatabase_TABLE_NAME_ORDER_ITEM" + TABLE_NAME_ORDER_ITEM);

		}
	

	/**
	 * Creates the schema when the database file does not exist yet and rebuilds it when
	 * DATABASE_VERSION rises.
	 */
	private static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			Log.e("in on create", "in on create");

			// OrderItem
			db.execSQL("CREATE TABLE " + TABLE_NAME_ORDER_ITEM
					+ " (id INTEGER PRIMARY KEY," + "siteId" + " Text,"
					+ "categoryId" + " Text," + "modelId" + " Text,"
					+ "typeId" + " Text," + "sizeId" + " Text,"
					+ "sizeName" + " Text," + "quantity" + " Text," + "isCheck" + " Text," + "isAdd"
					+ " Text" + ")");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			Log.w("oldVersion", oldVersion + "=");
			Log.w("newVersion", newVersion + "=");

			// Any version increase drops the table, so existing order items are lost rather than
			// migrated.
			if (newVersion > oldVersion) {

				// Order Item
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_ORDER_ITEM);
				// Must stay identical to the schema in onCreate, or upgraded and fresh installs
				// would have different columns.
				db.execSQL("CREATE TABLE " + TABLE_NAME_ORDER_ITEM
						+ " (id INTEGER PRIMARY KEY," + "siteId" + " Text,"
						+ "categoryId" + " Text," + "modelId"
						+ " Text," + "typeId" + " Text," + "sizeId" + " Text,"
						+ "sizeName" + " Text," + "quantity" + " Text," 
								+ "isCheck" + " Text,"
						+ "isAdd" + " Text" + ")");

			}
		}
	}

}
