/*
 * Keeps one read-write SQLite handle, db, on a file named DB_NAME in the app's files directory,
 * copying it from the bundled asset when it cannot be opened. The constructor runs createDataBase
 * and then openDataBase, so every query helper assumes db is open. Helpers send raw SQL through
 * execQuery or execNonQuery, which log and swallow errors, and map cursor columns by position into
 * GeoLocation, HistoryTrace and TraceRecord objects. Traces live in tbl_previous_trace with an
 * is_saved flag of 0 or 1, and their hops in tbl_history_trace, linked by tarce_id.
 */
package com.quavinix.traceroute.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quavinix.traceroute.slide.MenuFragment;
import com.quavinix.traceroute.util.GeoLocation;
import com.quavinix.traceroute.util.HistoryTrace;
import com.quavinix.traceroute.util.TraceRecord;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

public class DBConnect extends SQLiteOpenHelper {
	public String tag = "DBConnect";

	public static final String DB_NAME = "traceroute.sqlite";

	private SQLiteDatabase db;

	private final Context myContext;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 */
	public DBConnect(Context context, String db_name) {

		// The file paths below use DB_NAME, not db_name; onCreate and onUpgrade are empty, so the
		// helper never builds or migrates a schema itself.
		super(context, db_name, null, 5);
		this.myContext = context;

		// Only IOException is caught: a failed asset copy escapes as an Error and an open failure
		// as SQLException.
		try {
			createDataBase();
			openDataBase();
		} catch (IOException ioe) {
			Log.e(tag, "Exception in creation of database : " + ioe.getMessage());
			ioe.printStackTrace();
		}

	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException {

		boolean dbExist = checkDataBase();

		if (dbExist) {
			Log.i(tag, "Database Exist");
		} else {
			// Opens the helper's own database before the asset copy is written over the
			// files-directory path.
			this.getReadableDatabase();

			try {
				copyDataBase();

			} catch (IOException e) {

				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {

		// A missing or unreadable file throws here; the exception is swallowed and db is left as
		// it was, which from the constructor is null, so the method reports false.
		try {
			db = SQLiteDatabase.openDatabase(myContext.getFilesDir().getPath() + "/" + DB_NAME, null,
					SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {

		}

		if (db != null) {
			Log.i(tag, "Closed");
			db.close();
		}

		return db != null;

	}

	/**
	 * Overwrites this helper's file with objCache's file, byte for byte. Both paths end in DB_NAME
	 * and differ only by each context's files directory; when they are one file, nothing is copied.
	 */
	public void copyCacheToMain(DBConnect objCache) throws IOException {
		Log.d("CTM", "Begin CTM");
		String cacheName = objCache.myContext.getFilesDir().getPath() + "/" + DB_NAME;
		String outFileName = myContext.getFilesDir().getPath() + "/" + DB_NAME;
		// opening the file for output would empty it before it is read
		if (cacheName.equals(outFileName))
			return;
		InputStream myInput = new FileInputStream(cacheName);

		OutputStream myOutput = new FileOutputStream(outFileName);

		try {
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of file, so the loop stops there; a non-empty buffer never
			// yields 0 bytes.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		} finally {
			myOutput.close();
			myInput.close();
		}
		Log.d("CTM", "Cache To Main Database Copied !");

	}

	private void copyDataBase() throws IOException {
		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outFileName = myContext.getFilesDir().getPath() + "/" + DB_NAME;
		OutputStream myOutput = new FileOutputStream(outFileName);

		ByteArrayBuffer baf = new ByteArrayBuffer(1024);
		int current = 0;
		try {
			// Reads the asset one byte at a time into a growing buffer, then writes it out in a
			// single call.
			while ((current = myInput.read()) != -1) {
				baf.append((byte) current);
			}

			myOutput.write(baf.toByteArray());
			myOutput.flush();
		} finally {
			// Close the streams
			myOutput.close();
			myInput.close();
		}
		System.out.println(DB_NAME + "Database Copied !");
	}

	public void openDataBase() throws SQLException {

		// Open the database
		String myPath = myContext.getFilesDir().getPath() + "/" + DB_NAME;
		// Replaces db with a fresh handle; the existing-file check has already closed its own.
		db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

	}

	public boolean isOpen() {
		return db != null ? db.isOpen() : false;
	}

	@Override
	public synchronized void close() {

		// Closes db first, then lets the helper close whatever getReadableDatabase opened.
		if (db != null)
			db.close();
		Log.i(tag, "My db is:- " + db.isOpen());
		super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase arg0) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {

	}

	public synchronized void execNonQuery(String sql) {
		try {
			db.execSQL(sql);
		} catch (Exception err) {
			Log.e("Err", err.getMessage());

		}

	}

	/**
	 * Returns null when the SQL fails, so every caller checks for null before reading.
	 */
	public synchronized Cursor execQuery(String sql) {
		Cursor crs = null;
		try {
			crs = db.rawQuery(sql, null);

		} catch (Exception err) {
			Log.e("Err", err.getMessage());
		}

		return crs;
	}

	public boolean isIpExist(String ip) {
		boolean result = false;
		Cursor crs;
		// Compares every stored ip in Java rather than filtering in SQL, and keeps scanning after
		// a match; the cursor is closed either way.
		crs = execQuery("select ip from tbl_geo_location");
		if (crs != null) {
			while (crs.moveToNext()) {
				if (crs.getString(0).equals(ip)) {
					result = true;
				}
			}
			crs.close();

			return result;
		} else {
			return result;
		}
	}

	public GeoLocation getGeoLocation(String ip) {
		Cursor crs;
		GeoLocation location = null;
		try {
			// sqlEscapeString wraps the ip in single quotes and doubles any quote inside it.
			// Columns are read as ip, lat, lon, name; if several rows match, the last one wins,
			// and null is returned when none do or on error.
			String sql = "select * from tbl_geo_location where ip = " + DatabaseUtils.sqlEscapeString(ip);
			crs = execQuery(sql);

			if (crs != null) {
				while (crs.moveToNext()) {
					location = new GeoLocation();
					location.setIp(crs.getString(0));
					location.setLat(crs.getString(1));
					location.setLon(crs.getString(2));
					location.setLocationName(crs.getString(3));
				}
				crs.close();
			}
		} catch (Exception e) {
			Log.i("Organisemee Load database", "--- Error --- " + e.toString());
		}
		return location;
	}

	public void readyToInsert() {
		try {
			// Keep at most five unsaved traces: drop the oldest one with its hops
			Cursor crs = execQuery("select * from tbl_previous_trace where is_saved = 0");
			if (crs != null) {
				Log.d("Db  Connect ", "--- crs.getCount()----- " + crs.getCount());
				// With 5 unsaved traces, the oldest is removed, leaving 4 so the next insert
				// brings the count back to 5.
				if (crs.getCount() >= 5) {

					// Hops are deleted first because both statements locate the oldest unsaved
					// trace with the same subquery; deleting the trace row first would leave that
					// subquery pointing at the next trace.
					execNonQuery("delete from tbl_history_trace where tarce_id = (select rowid from tbl_previous_trace where is_saved = '0' order by ROWID ASC limit 1)");
					execNonQuery("delete from tbl_previous_trace where _id = (select rowid from tbl_previous_trace where is_saved = '0' order by ROWID ASC limit 1)");

				}
				crs.close();
			}
		} catch (Exception e) {
			Log.i(" Geo Trace Database", "--- Error  readyToInsert--- " + e.toString());
		}
	}

	public ArrayList<HistoryTrace> getPreviouseTrace() {

		ArrayList<HistoryTrace> data = new ArrayList<HistoryTrace>();
		try {
			// Columns 0 to 2 map to id, url and time; newest first by _id.
			Cursor crs = execQuery("select * from tbl_previous_trace where is_saved = 0 ORDER BY _id desc ;");
			if (crs != null) {
				while (crs.moveToNext()) {
					HistoryTrace h = new HistoryTrace();
					h.setId(crs.getInt(0) + "");
					h.setUrl(crs.getString(1));
					h.setTime(crs.getString(2));
					data.add(h);
				}
				crs.close();
			}
		} catch (Exception e) {
			Log.i(" Geo Trace Database", "--- Error getPreviouseTrace --- " + e.toString());
		}
		return data;

	}

	public int getLastInsertedIdoFPreviouseTrace() {
		int id = 0;
		// Yields 0 when the table is empty or the query fails; only the first row of the cursor is
		// read.
		String qury = "select _id from tbl_previous_trace order by ROWID DESC limit 1";
		try {
			Cursor crs = execQuery(qury);
			if (crs != null) {
				while (crs.moveToNext()) {
					id = crs.getInt(0);
					break;
				}
				crs.close();
			}
		} catch (Exception e) {
			Log.i(" Geo Trace Database", "--- Error getLastInsertedIdoFPreviouseTrace --- " + e.toString());
		}
		return id;

	}

	public ArrayList<HistoryTrace> getSavedTrace() {

		ArrayList<HistoryTrace> data = new ArrayList<HistoryTrace>();
		try {
			// Same mapping as getPreviouseTrace, but for traces with is_saved = 1.
			Cursor crs = execQuery("select * from tbl_previous_trace where is_saved = 1 ORDER BY _id desc");
			if (crs != null) {
				while (crs.moveToNext()) {
					HistoryTrace h = new HistoryTrace();
					h.setId(crs.getInt(0) + "");
					h.setUrl(crs.getString(1));
					h.setTime(crs.getString(2));
					data.add(h);
				}
				crs.close();
			}
		} catch (Exception e) {
			Log.i(" Geo Trace Database", "--- Error getSavedTrace --- " + e.toString());
		}
		return data;

	}

	public ArrayList<TraceRecord> getTraceRecord() {

		ArrayList<TraceRecord> records = new ArrayList<TraceRecord>();
		try {
			Log.e("*********** ", "Id =  " + MenuFragment.id_trace);
			// The trace id is taken from the static MenuFragment.id_trace, so it must be set
			// before this call; columns 0 to 11 are read in the order of the setters below.
			Cursor crs = execQuery("select * from tbl_history_trace where tarce_id =" + MenuFragment.id_trace);
			Log.e("*********** ", "Count =  " + MenuFragment.id_trace);
			if (crs != null) {
				while (crs.moveToNext()) {
					TraceRecord t = new TraceRecord();
					t.setId(crs.getInt(0) + "");
					t.setHostName(crs.getString(1));
					t.setIpAddress(crs.getString(2));
					t.setLocation(crs.getString(3));
					t.setLat(crs.getString(4));
					t.setLng(crs.getString(5));
					t.setPacket(crs.getString(6));
					t.setAvgRTT(crs.getString(7));
					t.setLastRTT(crs.getString(8));
					t.setHighRTT(crs.getString(9));
					t.setLowRTT(crs.getString(10));
					t.setHops(crs.getString(11));

					records.add(t);
				}
				crs.close();
			}
		} catch (Exception e) {
			Log.i(" Geo Trace Database", "--- Error getTraceRecord --- " + e.toString());
		}
		return records;

	}

	public void deleteSavedTrace(int id) {

		try {
			// No is_saved filter, so this removes unsaved traces too; hops go first, then the
			// trace row.
			execNonQuery("delete from tbl_history_trace where tarce_id =" + id);
			execNonQuery("delete from tbl_previous_trace where _id =" + id);
		} catch (Exception e) {
			Log.i(" Geo Trace Database", "--- Error deleteSavedTrace --- " + e.toString());
		}

	}

	public ArrayList<String> getURL() {

		ArrayList<String> data = new ArrayList<String>();
		try {
			// Highest id first; an empty list comes back when the table is empty or the query
			// fails.
			Cursor crs = execQuery("select url_name from list_of_url ORDER BY id desc");
			if (crs != null) {
				while (crs.moveToNext()) {
					data.add(crs.getString(0));
				}
				crs.close();
			}
			return data;
		} catch (Exception e) {
			Log.i(" Geo Trace Database", "--- Error getURL --- " + e.toString());
		}
		return data;

	}
}
