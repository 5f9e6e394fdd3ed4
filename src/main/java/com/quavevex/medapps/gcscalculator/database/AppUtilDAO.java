/*
 * Reads and writes the app's local SQLite store through one shared writable handle that the
 * constructor opens. It covers per-language ad slots (link, image link and image bytes keyed by
 * page and language code), the registration row's hash and email, and patient score records. The
 * ad methods only UPDATE rows, so they act on the slots that MedAppDbHandler seeded; a slot that
 * does not exist is left unchanged, and reads fall back to defaults. Readers scan a cursor, keep
 * the last matching row and close the cursor before returning. RegisterPatient closes the shared
 * handle when it finishes, so open() must run again before any other method here is used.
 */
package com.quavevex.medapps.gcscalculator.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quavevex.medapps.gcscalculator.objects.Patient;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppUtilDAO {




    // Database fields
    SQLiteDatabase database;
    /**
     * Every method except RegisterPatient uses database as open() left it; dbhandler is kept so
     * that open() and close() can reach the helper again.
     */
    SQLiteOpenHelper dbhandler;

    /**
     * Opens the handle at once, so a new instance is ready to query; the helper's first handle
     * triggers MedAppDbHandler.onCreate when the database file does not exist yet.
     */
    public AppUtilDAO(Context context) {
        dbhandler = new MedAppDbHandler(context);
        open();
    }

    public void open() {
        database = dbhandler.getWritableDatabase();
    }
    /**
     * Closes through the helper, which closes its cached handle; the database field still points
     * at that handle, so call open() before this object is used again.
     */
    public void close() {
        dbhandler.close();
    }



    /**
     * Sets the link and the image link of the slot that matches page and language. The int page is
     * bound as a double, and SQLite compares numerically, so page 1 matches the stored 1. Image
     * bytes are stored separately by UpdateADImage.
     */
    public void UpdateAD(String lang_code,int id,String navurl,String imageurl,String imagedata){

        SQLiteStatement Insert = database.compileStatement("UPDATE "+MedAppDbHandler.TABLE_ADZ+ " SET navurl=? ,imageurl=?  WHERE page=? AND lng_code=?");
        Insert.bindString(1,navurl);
        Insert.bindString(2,imageurl);
        Insert.bindDouble(3,id);
        Insert.bindString(4,lang_code);
        Insert.execute();
    }

    /**
     * Stores raw image bytes for one slot; GetImage returns them as they are and GetBitmap decodes
     * them, so they need to be in a format BitmapFactory can read.
     */
    public void UpdateADImage(String lang_code, int page, byte[] bmpImage){

        SQLiteStatement Insert = database.compileStatement("UPDATE adz_tab SET imagedata =?  WHERE page=? AND lng_code=?");
        Insert.bindBlob(1,bmpImage);
        Insert.bindDouble(2,page);
        Insert.bindString(3,lang_code);
        Insert.execute();
    }

    /**
     * Blanks both links to empty strings instead of deleting the row, so the slot stays available
     * for a later UpdateAD and keeps its image bytes. Example: after RemoveAD("en", 1),
     * GetImageUrl("en", 1) returns "NA" because it maps empty to "NA", while GetNavUrl("en", 1)
     * returns "".
     */
    public void RemoveAD(String lang_code, int id){
        SQLiteStatement Insert = database.compileStatement("UPDATE "+MedAppDbHandler.TABLE_ADZ+ " SET navurl=? ,imageurl=?  WHERE page=? AND lng_code=?");
        Insert.bindString(1,"");
        Insert.bindString(2,"");
        Insert.bindDouble(3,id);
        Insert.bindString(4,lang_code);
        Insert.execute();
    }

    /**
     * With no WHERE clause, this blanks the links of every slot in every language at once; the
     * image bytes are kept.
     */
    public void RemoveAllADz() {
        SQLiteStatement InsertTypes = database.compileStatement("UPDATE "+MedAppDbHandler.TABLE_ADZ+ " SET navurl=? ,imageurl=? ");

        InsertTypes.bindString(1,"");
        InsertTypes.bindString(2,"");
        InsertTypes.execute();
    }


    /**
     * The page id is joined into the SQL text, while the language code is bound as a parameter.
     * Returns "NA" when no slot matches or the stored link is empty; if several rows match, the
     * last one read wins.
     */
    public String GetImageUrl(String lang_code,int id){

        String _imageurl="NA";
        Cursor cursor = database.rawQuery("SELECT "+MedAppDbHandler.COLUMN_IMAGEURL+" FROM "+MedAppDbHandler.TABLE_ADZ+ " WHERE "+MedAppDbHandler.COLUMN_PAGE_ID+"="+id+" AND "+MedAppDbHandler.COLUMN_LNG_CODE+"=?", new String[]{String.valueOf(lang_code)});
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                _imageurl = cursor.getString(cursor.getColumnIndex(MedAppDbHandler.COLUMN_IMAGEURL));
            }
        }
        cursor.close();

        if (_imageurl.isEmpty()) {
            _imageurl="NA";
        }
        return _imageurl;
    }

    /**
     * Unlike GetImageUrl, an empty stored link comes back as "", and only a missing slot yields
     * "NA".
     */
    public String GetNavUrl(String lang_code,int id){


        String _navUrl="NA";
        Cursor cursor = database.rawQuery("SELECT "+MedAppDbHandler.COLUMN_NAVURL+" FROM "+MedAppDbHandler.TABLE_ADZ+ " WHERE "+MedAppDbHandler.COLUMN_PAGE_ID+"="+id+" AND "+MedAppDbHandler.COLUMN_LNG_CODE+"=?", new String[]{String.valueOf(lang_code)});
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                _navUrl = cursor.getString(cursor.getColumnIndex(MedAppDbHandler.COLUMN_NAVURL));
            }
        }
        cursor.close();
        return _navUrl;
    }

    /**
     * Returns null both when no slot matches and when the slot holds no bytes; seeded rows start
     * with null image data.
     */
    public byte [] GetImage(String lang_code,int id){


        byte [] _imageBytes=null;
        Cursor cursor = database.rawQuery("SELECT "+MedAppDbHandler.COLUMN_IMAGEDATA+" FROM "+MedAppDbHandler.TABLE_ADZ+ " WHERE "+MedAppDbHandler.COLUMN_PAGE_ID+"="+id+" AND "+MedAppDbHandler.COLUMN_LNG_CODE+"=?", new String[]{String.valueOf(lang_code)});
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                _imageBytes = cursor.getBlob(cursor.getColumnIndex(MedAppDbHandler.COLUMN_IMAGEDATA));
            }
        }
        cursor.close();
        return _imageBytes;
    }

    /**
     * Does the same lookup as GetImage and then decodes the bytes. The result is null for a
     * missing slot or a slot with no bytes, and BitmapFactory also returns null when the bytes are
     * not a decodable image.
     */
    public Bitmap GetBitmap(String lang_code,int id){

        byte [] _imageBytes=null;
        Cursor cursor = database.rawQuery("SELECT "+MedAppDbHandler.COLUMN_IMAGEDATA+" FROM "+MedAppDbHandler.TABLE_ADZ+ " WHERE "+MedAppDbHandler.COLUMN_PAGE_ID+"="+id+" AND "+MedAppDbHandler.COLUMN_LNG_CODE+"=?", new String[]{String.valueOf(lang_code)});
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                _imageBytes = cursor.getBlob(cursor.getColumnIndex(MedAppDbHandler.COLUMN_IMAGEDATA));
            }
        }
        cursor.close();
        if (_imageBytes!=null){
            return BitmapFactory.decodeByteArray(_imageBytes, 0, _imageBytes.length);
        }
        return null;
    }

    /**
     * Reads the hash from the registration table, which Register keeps to its newest row; returns
     * "0" when the table is empty. Unlike the RegistrationUtilDAO version, this one leaves the
     * shared handle open.
     */
    public String GetHash(){

        String _hash="0";

        Cursor cursor = database.rawQuery("SELECT "+MedAppDbHandler.COLUMN_HASH+" FROM "+MedAppDbHandler.TABLE_REGISTRATION, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                _hash = cursor.getString(cursor.getColumnIndex(MedAppDbHandler.COLUMN_HASH));
            }
        }
        cursor.close();
        return _hash;
    }
    /**
     * Works like GetHash but on the email column, returning "0" when there is no registration row.
     */
    public String GetEmail(){

        String _email="0";

        Cursor cursor = database.rawQuery("SELECT "+MedAppDbHandler.COLUMN_EMAIL+" FROM "+MedAppDbHandler.TABLE_REGISTRATION, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                _email = cursor.getString(cursor.getColumnIndex(MedAppDbHandler.COLUMN_EMAIL));
            }
        }
        cursor.close();
        return _email;
    }

    /**
     * Takes a handle from the helper, reopening one that close() or an earlier call shut, inserts
     * one patient row and then closes the handle. The id column is left out so that SQLite assigns
     * it through AUTOINCREMENT.
     */
    public void RegisterPatient(Patient patient){

        database = dbhandler.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(MedAppDbHandler.COLUMN_PATIENT_ID, patient.getPatient_id());
        values.put(MedAppDbHandler.COLUMN_PERSON, patient.getPerson());
        values.put(MedAppDbHandler.COLUMN_E, patient.getE());
        values.put(MedAppDbHandler.COLUMN_V, patient.getV());
        values.put(MedAppDbHandler.COLUMN_M, patient.getM());

        // Uses the same pattern that GetAll parses back, which is also the text layout of SQLite's
        // CURRENT_TIMESTAMP default for this column.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = dateFormat.format(patient.getCreatedOn());
        values.put(MedAppDbHandler.COLUMN_CREATED,date);
        database.insert(MedAppDbHandler.TABLE_PATIENT, null,
                values);

        database.close(); // Closing database connection
    }
    /**
     * Deletes by the autoincrement row id, the value GetAll passes to setId, not by patient_id; an
     * id with no matching row deletes nothing.
     */
    public void DeletePatient(int id){
        SQLiteStatement Insert = database.compileStatement("DELETE FROM "+MedAppDbHandler.TABLE_PATIENT+ " WHERE id=?");
        Insert.bindDouble(1,id);
        Insert.execute();
    }
    /**
     * Removes every patient row; AUTOINCREMENT keeps counting, so later ids do not start again at
     * 1.
     */
    public void DeleteAll(){
        SQLiteStatement Insert = database.compileStatement("DELETE FROM "+MedAppDbHandler.TABLE_PATIENT);
        Insert.execute();
    }

    /**
     * Builds one Patient per row in the order SQLite returns, since no ORDER BY is given; an empty
     * table gives an empty list, never null.
     */
    public List<Patient> GetAll(){
        List<Patient> patientList=new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT " +
                MedAppDbHandler.COLUMN_ID+ ","+
                MedAppDbHandler.COLUMN_PATIENT_ID+ ", "+
                MedAppDbHandler.COLUMN_PERSON+ ", "+
                MedAppDbHandler.COLUMN_E+ ", "+
                MedAppDbHandler.COLUMN_V+ ", "+
                MedAppDbHandler.COLUMN_M+ ", "+
                MedAppDbHandler.COLUMN_CREATED+
                " FROM "+MedAppDbHandler.TABLE_PATIENT, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Patient patient=new Patient();
                patient.setId(cursor.getInt(cursor.getColumnIndex(MedAppDbHandler.COLUMN_ID)));
                patient.setPatient_id(cursor.getString(cursor.getColumnIndex(MedAppDbHandler.COLUMN_PATIENT_ID)));
                patient.setPerson(cursor.getString(cursor.getColumnIndex(MedAppDbHandler.COLUMN_PERSON)));
                patient.setE(cursor.getInt(cursor.getColumnIndex(MedAppDbHandler.COLUMN_E)));
                patient.setV(cursor.getInt(cursor.getColumnIndex(MedAppDbHandler.COLUMN_V)));
                patient.setM(cursor.getInt(cursor.getColumnIndex(MedAppDbHandler.COLUMN_M)));


                // Parses with the same pattern that RegisterPatient writes, so every date stored
                // by this class round-trips.
                String  dateString = cursor.getString(cursor.getColumnIndex(MedAppDbHandler.COLUMN_CREATED));
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    patient.setCreatedOn(format.parse(dateString));
                } catch (ParseException e) {
                    // Fall back to the current time when the stored date cannot be parsed
                    patient.setCreatedOn(new Date());
                }

                patientList.add(patient);
            }
        }
        cursor.close();

        return patientList;
    }
}
