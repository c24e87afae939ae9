/*
 * Reads a bundled SQLite area table, unpacking it from a zip asset into the app's files/db
 * directory the first time it is missing. getProvinceList and getLeafAreaList each open the
 * database, read one level or one parent's children into Area objects ordered by code, and close
 * it again. readAreaCode instead loads every row on a background thread into the shared
 * mMoaAreaCode tree, which the picker dialog reads. It sets hasInitArea when the thread ends, even
 * when the database could not be opened, in which case the tree stays empty.
 */
package com.syrovio.unbounded.common.ui.widget.area.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AreaDBHelper {
    private Context mContext;
    public static final String AREA_DB_NAME = "area.db";
    public static final String AREA_DB_ZIP_FILE = "area.db.zip";
    /**
     * Set true when readAreaCode's thread ends, whether or not any rows were loaded.
     */
    public boolean hasInitArea = false;
    /**
     * The same instance is kept across reloads; readAreaCode clears and refills its list in place.
     */
    public MoaAreaCode mMoaAreaCode = new MoaAreaCode();

    public AreaDBHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Returns the database at files/db/area.db, or null if unpacking failed. Only the path is
     * checked, so a file left by an earlier unpack is reused as is.
     */
    private SQLiteDatabase openDatabase() {
        String DB_FILE_PATH = mContext.getApplicationContext().getFilesDir() + "/db/";
        String databasepath = DB_FILE_PATH + AREA_DB_NAME;

        File file = new File(databasepath);
        boolean isDBExist = file.exists();

        // Unpack the bundled database from the assets on first use
        if (!isDBExist) {
            try {
                InputStream inputStream = mContext.getAssets().open(AREA_DB_ZIP_FILE);
                if (inputStream != null) {
                    ZipUtils.decompress(inputStream, DB_FILE_PATH);
                }
            } catch (Exception e) {
                // On a failed unpack the error is logged, any partial file is removed and no
                // database is returned, so the unpack is tried again on the next call.
                e.printStackTrace();
                file.delete();
                return null;
            }
        }

        // openOrCreateDatabase creates the file if the unpack did not produce area.db at this
        // path.
        return SQLiteDatabase.openOrCreateDatabase(databasepath, null);
    }

    /**
     * Level 1 rows are the provinces; returns an empty list when the database cannot be opened.
     */
    public List<Area> getProvinceList() {
        SQLiteDatabase database = openDatabase();
        List<Area> areaList = new ArrayList<Area>();
        String sql = "SELECT *  from area where area_level=1 ORDER BY area_code ASC;";
        if (database != null && database.isOpen()) {
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int area_code = cursor.getInt(cursor.getColumnIndex("area_code"));
                int area_level = cursor.getInt(cursor.getColumnIndex("area_level"));
                int father_code = cursor.getInt(cursor.getColumnIndex("father_code"));
                String name = cursor.getString(cursor.getColumnIndex("name"));

                Area area = new Area(area_code, area_level, father_code, name);
                areaList.add(area);
            }
            cursor.close();
            database.close();
        }

        return areaList;
    }

    /**
     * Returns the direct children of father by matching father_code to its code; each call reopens
     * and closes the database.
     */
    public List<Area> getLeafAreaList(Area father) {
        SQLiteDatabase database = openDatabase();
        List<Area> areaList = new ArrayList<Area>();
        String sql = "SELECT *  from area where father_code=" + father.code
                + " ORDER BY area_code ASC;";
        if (database != null && database.isOpen()) {
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int area_code = cursor.getInt(cursor.getColumnIndex("area_code"));
                int area_level = cursor.getInt(cursor.getColumnIndex("area_level"));
                int father_code = cursor.getInt(cursor.getColumnIndex("father_code"));
                String name = cursor.getString(cursor.getColumnIndex("name"));

                Area area = new Area(area_code, area_level, father_code, name);
                areaList.add(area);
            }
            cursor.close();
            database.close();
        }

        return areaList;
    }

    /**
     * Starts a new thread on each call. The rows are sorted by area_code, and the loop attaches
     * each city to the last province read and each county to the last city read, so it relies on a
     * child's code sorting after its parent's and before the next parent's: rows 110000, 110100
     * and 110101 give a province, a city under it and a county under that city.
     */
    public void readAreaCode() {
        new Thread() {
            public void run() {
                // The list is cleared in place, so a reader holding provinceList sees it empty
                // until the rows are added again.
                mMoaAreaCode.provinceList.clear();
                String sql = "SELECT *  from area  ORDER BY area_code ASC;";
                SQLiteDatabase database = openDatabase();
                if (database != null && database.isOpen()) {
                    Cursor cursor = database.rawQuery(sql, null);

                    // Builds the province / city / county tree from the rows in code order
                    MoaAreaCode.CodeItem province = null;
                    MoaAreaCode.CodeItem city = null;
                    MoaAreaCode.CodeItem country = null;
                    MoaAreaCode.CodeItem item = null;
                    while (cursor.moveToNext()) {
                        item = new MoaAreaCode.CodeItem();
                        // The code is read as a string here, while the other queries read it as an
                        // int.
                        String area_code = cursor.getString(cursor.getColumnIndex("area_code"));
                        int level = cursor.getInt(cursor.getColumnIndex("area_level"));
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        item.name = name;
                        item.code = area_code;

                        // Rows whose level is not 1, 2 or 3 are skipped.
                        switch (level) {
                            case 1:
                                province = item;
                                mMoaAreaCode.provinceList.add(province);
                                break;
                            case 2:
                                city = item;
                                province.subList.add(city);
                                break;
                            case 3:
                                country = item;
                                city.subList.add(country);
                                break;
                        }

                    }
                    cursor.close();
                    database.close();
                }
                hasInitArea = true;
            }
        }.start();
    }
}
