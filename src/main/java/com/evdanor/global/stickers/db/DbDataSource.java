/*
 * Wraps a SQLite database with two tables: categories with an icon URL and a lock flag, and image
 * blobs keyed by URL. openDatabase must run before lockAllCategory or getImageByUrl, which use the
 * handle it stores; closeDatabase closes the helper's database.
 */
package com.evdanor.global.stickers.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The sticker module's store: the sticker categories with their lock, and image bytes by URL.
 */
public class DbDataSource {

    private static final String DATABASE_NAME = "global_stickers.db";
    private static final String TABLE_CATEGORY = "master_category";
    private static final String TABLE_IMAGE = "image";

    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public DbDataSource(Context context) {
        // Version 1; onCreate runs only when the database file is first created, and onUpgrade
        // does nothing.
        helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // cat_lock_type defaults to 0, so rows inserted without it count as unlocked.
                db.execSQL("CREATE TABLE " + TABLE_CATEGORY + " (cat_id INTEGER PRIMARY KEY, icon_image TEXT, cat_lock_type INTEGER NOT NULL DEFAULT 0)");
                // url is the primary key, so each URL has at most one blob.
                db.execSQL("CREATE TABLE " + TABLE_IMAGE + " (url TEXT PRIMARY KEY, image BLOB)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void openDatabase() {
        // Creates the tables on the first call; SQLiteOpenHelper throws if the database cannot be
        // opened for writing.
        database = helper.getWritableDatabase();
    }

    public void closeDatabase() {
        helper.close();
    }

    /**
     * Marks every category locked (cat_lock_type 1).
     */
    public void lockAllCategory() {
        ContentValues values = new ContentValues();
        values.put("cat_lock_type", 1);
        // A null where clause updates every row.
        database.update(TABLE_CATEGORY, values, null, null);
    }

    /**
     * The image bytes stored for the URL, or null.
     */
    public byte[] getImageByUrl(String url) {
        Cursor cursor = database.query(TABLE_IMAGE, new String[]{"image"}, "url = ?", new String[]{url}, null, null, null);
        try {
            // An empty result gives null, and getBlob on a NULL column also gives null.
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        } finally {
            // Closes the cursor even when getBlob throws.
            cursor.close();
        }
    }
}
