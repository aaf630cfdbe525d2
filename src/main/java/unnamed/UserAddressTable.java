/*
 * Stores addresses and their types under a felix id in user_address_table, allowing several rows
 * per id, and reads them back as Address2 objects. Writes only append; apart from clearing the
 * whole table, nothing here replaces an id's earlier rows.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.Vector;

public final class UserAddressTable implements BaseColumns  {
	public static final String TABLE_NAME = "user_address_table";
	public static final String FELIX_ID = "felix_id";
	public static final String ADDRESS = "address";
	public static final String ADDRESS_TYPE = "address_type";

	/**
	 * Adds one row and returns its id, or -1 on failure. Earlier rows for the same id are kept, so
	 * repeated calls add more rows.
	 */
	private static long insertAddress(SQLiteDatabase db, String felixId, String address, String addressType) {
		ContentValues conVal = new ContentValues();
		conVal.put(FELIX_ID, felixId);
		conVal.put(ADDRESS, address);
		conVal.put(ADDRESS_TYPE, addressType);
		return db.insert(TABLE_NAME, null, conVal);

	}
	/**
	 * Returns every stored address for the id in query order. With no match, or a null cursor, the
	 * vector is empty rather than null.
	 */
	public static Vector<Address2> getAddresses(SQLiteDatabase db, String felixId){
		Vector<Address2> addresses = new Vector<>();
		Cursor addressCursor = db.query(TABLE_NAME, new String[] {
				ADDRESS, ADDRESS_TYPE, FELIX_ID}, FELIX_ID + "=" + DatabaseUtils.sqlEscapeString(felixId), null, null, null, null, null);
		if(addressCursor != null) {
			if(addressCursor.getCount() > 0){
				addressCursor.moveToFirst();
				do {
					Address2 address = new Address2(addressCursor.getString(addressCursor.getColumnIndex(ADDRESS)), addressCursor.getString(addressCursor.getColumnIndex(ADDRESS_TYPE)));
					addresses.add(address);
				} while(addressCursor.moveToNext());
			}
			addressCursor.close();
		}
		return addresses;
	}
	/**
	 * Appends one row per element without first deleting the id's earlier rows; an empty vector
	 * writes nothing.
	 */
	private static void insertAddresses(SQLiteDatabase db, String felixId, Vector<Address2> addresses) {
		for(int ndx = 0; ndx < addresses.size(); ndx++){
			String address = addresses.get(ndx).address;
			String addressType = addresses.get(ndx).addressType;
			ContentValues conVal = new ContentValues();
			conVal.put(FELIX_ID, felixId);
			conVal.put(ADDRESS, address);
			conVal.put(ADDRESS_TYPE, addressType);
			db.insert(TABLE_NAME, null, conVal);
		}
	}
	private static void clearAddresses(SQLiteDatabase db) {
		db.execSQL("DELETE FROM " + TABLE_NAME);
	}
}
