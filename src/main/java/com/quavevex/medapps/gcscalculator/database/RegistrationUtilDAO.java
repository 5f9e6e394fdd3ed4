/*
 * Manages the registration record using short-lived connections: it stores the user's details,
 * reports whether a registered row exists and reads back the stored hash and email. Register
 * clears the table before inserting, so afterwards only the newest user is present and the getters
 * read that row. ClearRegistration empties the table, after which isRegistered reports false and
 * the getters return "0".
 */
package com.quavevex.medapps.gcscalculator.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavevex.medapps.gcscalculator.objects.User;

/**
 * Each method opens its own writable handle and closes it before returning.
 */
public class RegistrationUtilDAO {

       

        // Database fields
        SQLiteDatabase database;
        SQLiteOpenHelper dbhandler;

        /**
         * Only builds the helper; no handle is opened here.
         */
        public RegistrationUtilDAO(Context context) {
            dbhandler = new MedAppDbHandler(context);
        }

    /**
     * Deletes every registration row inside a transaction. The finally block ends the transaction
     * and closes the handle even if the delete throws, and in that case nothing is committed.
     */
    public void ClearRegistration() {
        database = dbhandler.getWritableDatabase();
        database.beginTransaction();
        try {
            database.delete(MedAppDbHandler.TABLE_REGISTRATION, null, null);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close(); // Closing database connection
        }
    }
        /**
         * Deleting before inserting leaves the new user as the only row. Setting registered to 1
         * is what isRegistered looks for.
         */
        public void Register(User user){

            database = dbhandler.getWritableDatabase();

            database.execSQL("DELETE FROM " + MedAppDbHandler.TABLE_REGISTRATION);

            ContentValues values = new ContentValues();
            values.put(MedAppDbHandler.COLUMN_REGISTERD, 1);
            values.put(MedAppDbHandler.COLUMN_FIRST_NAME, user.GetFirstName());
            values.put(MedAppDbHandler.COLUMN_LAST_NAME, user.GetLastName());
            values.put(MedAppDbHandler.COLUMN_EMAIL, user.GetEmail());
            values.put(MedAppDbHandler.COLUMN_HASH, user.GetHash());


            database.insert(MedAppDbHandler.TABLE_REGISTRATION, null,
                    values);

            database.close(); // Closing database connection
        }

        /**
         * True when any row has registered = 1. After ClearRegistration, or before any Register
         * call, the table is empty and the result is false.
         */
        public boolean isRegistered(){
            database = dbhandler.getWritableDatabase();

        Cursor cursor = database.rawQuery("SELECT 1 FROM "+MedAppDbHandler.TABLE_REGISTRATION+ " WHERE "+MedAppDbHandler.COLUMN_REGISTERD+"=1", null);
        if (cursor.getCount() > 0) {
            cursor.close();
            database.close(); // Closing database connection
            return true;
        }else {
            cursor.close();
            database.close(); // Closing database connection
            return false;
        }
    }

        /**
         * Returns "0" when the table is empty; the cursor and the handle are closed on both paths.
         */
        public String GetHash(){

            String _hash="0";
            database = dbhandler.getWritableDatabase();
            Cursor cursor = database.rawQuery("SELECT "+MedAppDbHandler.COLUMN_HASH+" FROM "+MedAppDbHandler.TABLE_REGISTRATION, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // If more than one row is present, the last one read wins.
                    _hash = cursor.getString(cursor.getColumnIndex(MedAppDbHandler.COLUMN_HASH));
                }
            }
            cursor.close();
            database.close(); // Closing database connection

            return _hash;
        }
        /**
         * Same pattern as GetHash: "0" when empty, and both closed on every path.
         */
        public String GetEmail(){

            String _email="0";
            database = dbhandler.getWritableDatabase();
            Cursor cursor = database.rawQuery("SELECT "+MedAppDbHandler.COLUMN_EMAIL+" FROM "+MedAppDbHandler.TABLE_REGISTRATION, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // If more than one row is present, the last one read wins.
                    _email = cursor.getString(cursor.getColumnIndex(MedAppDbHandler.COLUMN_EMAIL));
                }
            }
            cursor.close();
            database.close(); // Closing database connection
            return _email;
        }


    }
