// Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteDatabase, over the plain
// android.database.sqlite database: the key is taken and not applied, so files stay plain SQLite.
package net.sqlcipher.database;

import android.content.Context;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sqlcipher.Cursor;
import net.sqlcipher.CursorWrapper;

public class SQLiteDatabase {
	public interface CursorFactory {
	}

	private static final Pattern EXPORT = Pattern.compile("(?is)\\s*SELECT\\s+sqlcipher_export\\s*\\(\\s*'([^']*)'\\s*\\)\\s*;?\\s*");
	private static final Pattern CREATE = Pattern.compile("(?is)^(\\s*CREATE\\s+(?:UNIQUE\\s+)?(?:TABLE|INDEX|VIEW|TRIGGER)\\s+)");

	private final android.database.sqlite.SQLiteDatabase db;

	private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
		this.db = db;
	}

	/** The native libraries of the real library; nothing to load here. */
	public static void loadLibs(Context context) {
	}

	public static SQLiteDatabase openOrCreateDatabase(String path, String password, CursorFactory factory) {
		return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, null));
	}

	public static SQLiteDatabase openOrCreateDatabase(File file, String password, CursorFactory factory) {
		return openOrCreateDatabase(file.getPath(), password, factory);
	}

	public void execSQL(String sql) {
		db.execSQL(sql);
	}

	public void execSQL(String sql, Object[] args) {
		db.execSQL(sql, args);
	}

	public Cursor rawQuery(String sql, String[] args) {
		return new CursorWrapper(db.rawQuery(sql, args));
	}

	/** Runs any statement; SELECT sqlcipher_export('x') copies the schema and rows of main into the attached database x. */
	public void rawExecSQL(String sql) {
		Matcher m = EXPORT.matcher(sql);
		if (!m.matches()) {
			db.execSQL(sql);
			return;
		}
		String to = "\"" + m.group(1).replace("\"", "\"\"") + "\".";
		android.database.Cursor c = db.rawQuery("SELECT type, name, sql FROM main.sqlite_master"
				+ " WHERE sql NOT NULL AND name NOT LIKE 'sqlite_%' ORDER BY type = 'table' DESC", null);
		try {
			while (c.moveToNext()) {
				Matcher create = CREATE.matcher(c.getString(2));
				if (!create.find()) {
					continue;
				}
				db.execSQL(create.replaceFirst("$1" + Matcher.quoteReplacement(to)));
				if ("table".equals(c.getString(0))) {
					String name = "\"" + c.getString(1).replace("\"", "\"\"") + "\"";
					db.execSQL("INSERT INTO " + to + name + " SELECT * FROM main." + name);
				}
			}
		} finally {
			c.close();
		}
	}

	public void close() {
		db.close();
	}
}
