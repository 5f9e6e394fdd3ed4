/*
 * Defines the app's SQLite schema and the table and column names the DAOs build their queries
 * from, and hands creation and rebuilding of the database file to the platform helper. On first
 * creation it makes the registration, ad and patient tables and seeds one ad slot per supported
 * language. When the version rises, it drops all three tables and repeats that step. The ad table
 * is only ever updated elsewhere, so these seeded rows decide which slots exist.
 */
package com.quavevex.medapps.gcscalculator.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MedAppDbHandler extends SQLiteOpenHelper {

    /**
     * The DAOs join these names into their SQL text, so renaming one here changes those queries as
     * well; UpdateADImage writes adz_tab out literally.
     */
    public static final String TABLE_REGISTRATION = "registration_tab";
    public static final String TABLE_ADZ = "adz_tab";
    public static final String TABLE_PATIENT = "patient_tab";


    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PAGE_ID = "page";
    public static final String COLUMN_LNG_CODE = "lng_code";
    public static final String COLUMN_IMAGEDATA = "imagedata";
    public static final String COLUMN_NAVURL = "navurl";
    public static final String COLUMN_IMAGEURL = "imageurl";

    public static final String COLUMN_FIRST_NAME = "firstname";
    public static final String COLUMN_LAST_NAME= "lastname";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_HASH = "hash";
    public static final String COLUMN_REGISTERD = "registered";

    public static final String COLUMN_PATIENT_ID = "patient_id";
    public static final String COLUMN_PERSON = "person";
    public static final String COLUMN_E = "e_value";
    public static final String COLUMN_V = "v_value";
    public static final String COLUMN_M = "m_value";
    public static final String COLUMN_CREATED="created";


    /**
     * The file name and version are passed to the helper; raising DATABASE_VERSION makes the
     * platform call onUpgrade on the next open, which discards every stored row.
     */
    private static final String DATABASE_NAME = "gcsmedapps.db";
    private static final int DATABASE_VERSION = 1;

    // Creating table registration
    private static final String REGISTRATION_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "+TABLE_REGISTRATION+ " ("+
            COLUMN_REGISTERD + " INTEGER, "+
            COLUMN_HASH + " TEXT,"+
            COLUMN_FIRST_NAME + " TEXT,"+
            COLUMN_LAST_NAME + " TEXT,"+
            COLUMN_EMAIL + " TEXT)";

    // Creating table adz
    private static final String TABLE_ADZ_CREATE = "CREATE TABLE IF NOT EXISTS "+TABLE_ADZ + " ("+
            COLUMN_ID + " INTEGER, "+
            COLUMN_PAGE_ID + " INTEGER, "+
            COLUMN_LNG_CODE + " TEXT, "+
            COLUMN_IMAGEDATA + " BLOB, "+
            COLUMN_NAVURL + " TEXT, " +
            COLUMN_IMAGEURL + " TEXT  );";

    // Creating table patient
    private static final String PATIENT_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "+TABLE_PATIENT+ " ("+
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
            COLUMN_PATIENT_ID + " TEXT,"+
            COLUMN_PERSON + " TEXT,"+
            COLUMN_E + " INTEGER, "+
            COLUMN_V + " INTEGER, "+
            COLUMN_M + " INTEGER, "+
            COLUMN_CREATED + " DATETIME DEFAULT CURRENT_TIMESTAMP )";

    /**
     * A null cursor factory means the default cursors are used; nothing is opened until the first
     * getWritableDatabase call.
     */
    public MedAppDbHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The helper runs this inside its own transaction when the file is first made, so a failing
     * statement leaves no partial schema.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(REGISTRATION_TABLE_CREATE);
        db.execSQL(TABLE_ADZ_CREATE);
        db.execSQL(PATIENT_TABLE_CREATE);

        // Seeding has to come after the ad table is created, because the inserts need that table.
        InsertAdzData(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drops are followed by onCreate, which makes the tables again and seeds the ad rows.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REGISTRATION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADZ);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PATIENT);
        onCreate(db);
    }

    /**
     * Inserts six slots, all on page 1, for en, de, es, pt, ru and zh, with ids 1, 3, 5, 7, 9 and
     * 11, no image bytes and "NA" for both links. That "NA" matches what GetNavUrl and GetImageUrl
     * return for a missing slot. A language or page not listed here cannot be set through
     * UpdateAD, which updates rows but never inserts them.
     */
    private void InsertAdzData(SQLiteDatabase db){
        String TABLE_ADZ_DATA_CREATE =
                "INSERT INTO "+TABLE_ADZ+ " ("+COLUMN_ID +", "+ COLUMN_LNG_CODE+"," +COLUMN_PAGE_ID+","+COLUMN_IMAGEDATA+","+COLUMN_NAVURL+","+COLUMN_IMAGEURL+") Values (1, 'en',1, null,'NA' ,'NA')";
        db.execSQL(TABLE_ADZ_DATA_CREATE);
        TABLE_ADZ_DATA_CREATE =
                "INSERT INTO "+TABLE_ADZ+ " ("+COLUMN_ID +", "+ COLUMN_LNG_CODE+"," +COLUMN_PAGE_ID+","+COLUMN_IMAGEDATA+","+COLUMN_NAVURL+","+COLUMN_IMAGEURL+") Values (3, 'de',1, null,'NA' ,'NA')";
        db.execSQL(TABLE_ADZ_DATA_CREATE);

        TABLE_ADZ_DATA_CREATE =
                "INSERT INTO "+TABLE_ADZ+ " ("+COLUMN_ID +", "+ COLUMN_LNG_CODE+"," +COLUMN_PAGE_ID+","+COLUMN_IMAGEDATA+","+COLUMN_NAVURL+","+COLUMN_IMAGEURL+") Values (5, 'es',1, null,'NA' ,'NA')";
        db.execSQL(TABLE_ADZ_DATA_CREATE);

        TABLE_ADZ_DATA_CREATE =
                "INSERT INTO "+TABLE_ADZ+ " ("+COLUMN_ID +", "+ COLUMN_LNG_CODE+"," +COLUMN_PAGE_ID+","+COLUMN_IMAGEDATA+","+COLUMN_NAVURL+","+COLUMN_IMAGEURL+") Values (7, 'pt',1, null,'NA' ,'NA')";
        db.execSQL(TABLE_ADZ_DATA_CREATE);

        TABLE_ADZ_DATA_CREATE =
                "INSERT INTO "+TABLE_ADZ+ " ("+COLUMN_ID +", "+ COLUMN_LNG_CODE+"," +COLUMN_PAGE_ID+","+COLUMN_IMAGEDATA+","+COLUMN_NAVURL+","+COLUMN_IMAGEURL+") Values (9, 'ru',1, null,'NA' ,'NA')";
        db.execSQL(TABLE_ADZ_DATA_CREATE);

        TABLE_ADZ_DATA_CREATE =
                "INSERT INTO "+TABLE_ADZ+ " ("+COLUMN_ID +", "+ COLUMN_LNG_CODE+"," +COLUMN_PAGE_ID+","+COLUMN_IMAGEDATA+","+COLUMN_NAVURL+","+COLUMN_IMAGEURL+") Values (11, 'zh',1, null,'NA' ,'NA')";
        db.execSQL(TABLE_ADZ_DATA_CREATE);

    }
}
