/*
 * SQLite store of purchases. The history table keeps one row per order id with its latest state.
 * The purchased table holds, per product, the number of history rows in state PURCHASED.
 * updatePurchase keeps the two tables in step by writing the order and then recounting. The
 * database opens writable in the constructor and stays open until close.
 */
package com.meldator.market.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The order history and, per product, how many of its orders stand PURCHASED.
 */
public class PurchaseDatabase
{
	private final SQLiteOpenHelper mHelper;
	private final SQLiteDatabase mDb;

	public PurchaseDatabase(Context context)
	{
		mHelper = new SQLiteOpenHelper(context, "purchase.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				db.execSQL("CREATE TABLE history (_id TEXT PRIMARY KEY, state INTEGER, productId TEXT, "
						+ "developerPayload TEXT, purchaseTime INTEGER)");
				db.execSQL("CREATE TABLE purchased (_id TEXT PRIMARY KEY, quantity INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
			}
		};
		mDb = mHelper.getWritableDatabase();
	}

	/** Product id in column _id, and quantity. */
	public Cursor queryAllPurchasedItems()
	{
		return mDb.query("purchased", new String[] { "_id", "quantity" }, null, null, null, null, null);
	}

	/** Stores the order and returns how many orders of the product now stand PURCHASED. */
	synchronized int updatePurchase(String orderId, String productId, Consts.PurchaseState state,
			long purchaseTime, String developerPayload)
	{
		ContentValues order = new ContentValues();
		order.put("_id", orderId);
		// The state is stored as its ordinal, which the count below matches in string form.
		order.put("state", state.ordinal());
		order.put("productId", productId);
		order.put("developerPayload", developerPayload);
		order.put("purchaseTime", purchaseTime);
		// replace makes a repeated notice for the same order id overwrite its row, so an order is
		// never counted twice.
		mDb.replace("history", null, order);
		// For example, two PURCHASED orders and one REFUNDED order give a quantity of 2; refunding
		// one of the purchased orders drops it to 1.
		int quantity = (int) DatabaseUtils.longForQuery(mDb, "SELECT COUNT(*) FROM history WHERE productId = ? AND state = ?",
				new String[] { productId, String.valueOf(Consts.PurchaseState.PURCHASED.ordinal()) });
		// A product with no purchased orders left loses its row instead of keeping quantity 0.
		if (quantity == 0)
		{
			mDb.delete("purchased", "_id = ?", new String[] { productId });
		}
		else
		{
			ContentValues item = new ContentValues();
			item.put("_id", productId);
			item.put("quantity", quantity);
			mDb.replace("purchased", null, item);
		}
		return quantity;
	}

	public void close()
	{
		mHelper.close();
	}
}
