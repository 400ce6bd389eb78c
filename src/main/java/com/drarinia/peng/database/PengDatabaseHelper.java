/*
 * Runs SQL against a database file that is copied from a bundled raw resource into app storage.
 * Every public method calls openDatabase, which copies the resource when the file is absent, opens
 * the file directly, and, when the stored version is below Constants.dbVersion, replaces the file
 * with a fresh copy and stamps the new version. Each call opens its own connection and closes it
 * before returning. Errors are logged and swallowed, so a failed query returns an empty list
 * rather than throwing. getInstance hands out one shared helper.
 */
package com.drarinia.peng.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.drarinia.peng.R;
import com.drarinia.peng.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PengDatabaseHelper extends SQLiteOpenHelper {
  
  private static final String TAG = PengDatabaseHelper.class.getName();

  private Context context;
  
  private static PengDatabaseHelper instance = null;
  
  /**
   * The context given on the first call is kept for the life of the shared instance; contexts
   * passed on later calls are ignored.
   */
  public static PengDatabaseHelper getInstance(Context context) {
    if (instance == null) {
      instance = new PengDatabaseHelper(context);
    }
    return instance;
  }
  
  public PengDatabaseHelper(Context context) {
    super(context, Constants.dbName, null, Constants.dbVersion);
    this.context = context;
  }
  
  /**
   * Returns null when the copy or the open fails, since the exception is caught here; callers then
   * fail on the null and log that instead.
   */
  private SQLiteDatabase openDatabase() {
    SQLiteDatabase db = null;
    try {
      File dbFile = context.getDatabasePath("/data/data/com.drarinia.peng/files/db/peng.db");
      // The bundled copy (and its folders) is put in place before the first open.
      copyDatabaseFromRaw();
      db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
      
      // Example: the file holds version 2 and Constants.dbVersion is 3, so 2 < 3; the file is
      // deleted, recopied from the same resource and set to 3, and the next open sees 3 and keeps
      // it.
      final int currentVersion = Constants.dbVersion;
      int dbVersion = db.getVersion();
      if (dbVersion < currentVersion) {
        // When the file is missing, only the version is written on the handle just opened.
        if (dbFile.exists()) {
          db.close();
          dbFile.delete();
          copyDatabaseFromRaw();
          db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        }
        db.setVersion(currentVersion);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      Log.e(TAG, ex.toString());
    }
    return db;
  }
  
  /**
   * Streams are closed only on success; a failed copy deletes its partial file and throws, so the
   * open that asked for it gives up and the next open copies again.
   */
  private void copyDatabaseFromRaw() {
    InputStream is = null;
    FileOutputStream fos = null;
    File dbPath = new File("/data/data/com.drarinia.peng/files/db/peng.db");
    try {
      if (!dbPath.exists()) { /*检查数据库文件是否存在，若不在则复制到其中*/
        File dbDir = dbPath.getParentFile();
        if (!dbDir.exists()) {
          dbDir.mkdirs();
        }
        Log.i(TAG, "复制:dbPath......" + dbPath.getPath());
        is = context.getResources().openRawResource(R.raw.peng);  /*得到数据库的输入流*/
        fos = new FileOutputStream(dbPath.getPath()); /*用输出流写到数据库文件*/
        int len = -1;
        byte[] buffer = new byte[8192];
        // The loop stops when read returns -1 at end of stream; each pass writes exactly the bytes
        // just read.
        while ((len = is.read(buffer)) >= 0) {  /*循坏读取数据库的内容并写到文件中*/
          fos.write(buffer, 0, len);
        }
        fos.close();
        is.close();
        // The one-second pause happens only after a fresh copy, never when the file already
        // exists.
        Thread.sleep(1000);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      dbPath.delete();
      throw new IllegalStateException(ex);
    }
  }
  
  /**
   * A failing statement is printed but not rethrown, so the caller cannot tell failure from
   * success.
   */
  public void execute(String sql) {
    SQLiteDatabase db = null;
    try {
      db = openDatabase();
      db.execSQL(sql);
    } catch (Exception ex) {
      ex.printStackTrace();
      if (db != null) {
        db.close();
      }
    } finally {
      if (db != null) {
        db.close(); 
      }
    }
  }
  
  /**
   * Null and empty strings are skipped. Statements run one at a time without a transaction, so a
   * failure stops the loop and leaves the earlier statements applied.
   */
  public void executeStatements(String[] sqlArray) {
    SQLiteDatabase db = null;
    try {
      db = openDatabase();
      for (String sql : sqlArray) {
        if (!TextUtils.isEmpty(sql)) {
          db.execSQL(sql);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      if (db != null) {
        db.close();
      }
    } finally {
      if (db != null) {
        db.close();
      }
    }
  }
  
  /**
   * Unlike the array form, entries are not checked for emptiness before they are run.
   */
  public void executeStatements(List<String> sqlArray) {
    SQLiteDatabase db = null;
    try {
      db = openDatabase();
      for (String sql : sqlArray) {
        db.execSQL(sql);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      if (db != null) {
        db.close();
      }
    } finally {
      if (db != null) {
        db.close();
      }
    }
  }
  
  /**
   * The rows are read into the cursor before the database is closed, so the caller can read them.
   */
  public Cursor queryCursor(String sql, String[] params) {
    SQLiteDatabase db = null;
    Cursor c = null;
    try {
      db = openDatabase();
      db.beginTransaction();
      c = db.rawQuery(sql, params);
      // Counting fills the cursor while the database is still open.
      c.getCount();
      db.setTransactionSuccessful();
    } catch (Exception ex) {
      ex.printStackTrace();
      if (db != null) {
    	// On failure the transaction ends and the database closes here, so finally skips it.
    	db.endTransaction();
        db.close();
      }
    } finally {
      if (db != null && db.isOpen()) {
    	db.endTransaction();
        db.close();
      }
    }
    return c;
  }
  
  /**
   * Each row becomes a map from column name to the value read as a string. With no rows,
   * moveToFirst leaves the cursor after the last row, so the list comes back empty. Example: two
   * rows with columns id and name give two maps, each with two keys.
   */
  public List<HashMap<String, String>> queryForMaps(String sql, String... params) {
    SQLiteDatabase db = null;
    Cursor c = null;
    List<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>(0);
    try {
      db = openDatabase();
      c = db.rawQuery(sql, params);
      c.moveToFirst();
      String[] columnNames = c.getColumnNames();
      while (!c.isAfterLast()) {
        HashMap<String, String> item = new HashMap<String, String>();
        for (String k : columnNames) {
          item.put(k, c.getString(c.getColumnIndex(k)));
        }
        result.add(item);
        c.moveToNext();
      }
    } catch (Exception ex) {
      Log.e(sql, ex.toString());
      if (db != null) {
        db.close();
      }
      if (c != null) {
        c.close();
      }
    } finally {
      if (db != null) {
        db.close();
      }
      if (c != null) {
        c.close();
      }
    }
    return result;
  }
  
  /**
   * Takes no bind arguments, so values must be written into the SQL text. Columns are visited from
   * last to first when each row's map is filled.
   */
  public List<HashMap<String, String>> queryForMapsReversed(String sql) {
    SQLiteDatabase db = null;
    Cursor c = null;
    List<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>(0);
    try {
      db = openDatabase();
      c = db.rawQuery(sql, null);
      c.moveToFirst();
      String[] columnNames = c.getColumnNames();
      while (!c.isAfterLast()) {
        HashMap<String, String> item = new HashMap<String, String>();
        for (int i = columnNames.length - 1; i >= 0; i--) {
          String k = columnNames[i];
          item.put(k, c.getString(c.getColumnIndex(k)));
        }
        result.add(item);
        c.moveToNext();
      }
    } catch (Exception ex) {
      Log.e(sql, ex.toString());
      if (db != null) {
        db.close();
      }
      if (c != null) {
        c.close();
      }
    } finally {
      if (db != null) {
        db.close();
      }
      if (c != null) {
        c.close();
      }
    }
    return result;
  }
  
  /**
   * Collects the value of the first column of each row, in row order; an empty result gives an
   * empty list.
   */
  public List<String> queryFirstColumn(String sql) {
    SQLiteDatabase db = null;
    Cursor c = null;
    List<String> result = new ArrayList<String>(0);
    try {
      db = openDatabase();
      c = db.rawQuery(sql, null);
      c.moveToFirst();
      String[] columnNames = c.getColumnNames();
      while (!c.isAfterLast()) {
        result.add(c.getString(c.getColumnIndex(columnNames[0])));
        c.moveToNext();
      }
    } catch (Exception ex) {
      Log.e(sql, ex.toString());
      if (db != null) {
        db.close();
      }
      if (c != null) {
        c.close();
      }
    } finally {
      if (db != null) {
        db.close();
      }
      if (c != null) {
        c.close();
      }
    }
    return result;
  }

  /**
   * Only logs the resolved path and creates no tables.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
    try {
      File dbFile = context.getDatabasePath("/data/data/com.drarinia.peng/files/db/peng.db");
      Log.i(TAG, "dbFile: " + dbFile);
    } catch (Exception ex) {
      Log.e(TAG, ex.toString());
    }
  }
  
  /**
   * Makes no changes; outdated files are replaced by the version check in openDatabase.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    
  }
  
  /**
   * The statement is committed only when execSQL returns normally. On failure, the catch ends the
   * transaction, which rolls it back, and closes the database, so the isOpen check in finally
   * skips a second end.
   */
  public void executeInTransaction(String sql) {
    SQLiteDatabase db = null;
    try {
      db = openDatabase();
      db.beginTransaction();
      db.execSQL(sql);
      db.setTransactionSuccessful();
    } catch (Exception ex) {
      ex.printStackTrace();
      if (db != null) {
        db.endTransaction();
        db.close();
      }
    } finally {
      if (db != null && db.isOpen()) {
        db.endTransaction();
        db.close();
      }
    }
  }
}
