/*
 * Creates and opens the SQLite database "wyy" at version 1 for the contact and tag DAOs, which
 * both obtain this one shared instance through getInstance. Table column names come from the DAO
 * constants, so the schema and the queries use the same strings.
 */
package DBModel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper{
	private static DbOpenHelper instance;
	/**
	 * Android calls onCreate only when the database file does not exist yet; raising this value
	 * makes it call onUpgrade on existing files instead.
	 */
	private static final int DATABASE_VERSION = 1;

	//联系人
	private static final String CONTANCT_TABLE_CREATE = "CREATE TABLE "
			+ ContanctDao.TABLE_NAME + " ("
			+ ContanctDao.CONTANCT_NAME_NAME + " TEXT, "
			+ ContanctDao.CONTANCT_NAME_NUM_ID + " TEXT, "
			+ ContanctDao.CONTANCT_NAME_FRISTPINGYIN + " TEXT, "
			+ ContanctDao.CONTANCT_NAME_AVATER + " TEXT, "
			+ ContanctDao.CONTANCT_NAME_PHONE + " TEXT, "
			+ ContanctDao.CONTANCT_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT);";

	private static final String TAG_TABLE_CREATE = "CREATE TABLE "
			+ TagDao.TABLE_NAME + " ("
			+ TagDao.Tag_NAME + " TEXT, "
			+ TagDao.Tag_NUMBER + " TEXT, "
			+ TagDao.Tag_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT);";

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CONTANCT_TABLE_CREATE);
		db.execSQL(TAG_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	private DbOpenHelper(Context context) {
		super(context, getUserDatabaseName(), null, DATABASE_VERSION);
	}
	
	private static String getUserDatabaseName() {
		return "wyy";
	}
	public static DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}
	
}
