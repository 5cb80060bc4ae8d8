/*
 * Reads and writes contact rows in the Contanct SQLite table through the shared DbOpenHelper, and
 * is handed out as a lazily created singleton. Every method gets a database from the helper, runs
 * one insert, query, delete or update, and closes it before returning, so no connection stays open
 * between calls. Rows have two keys: numid holds the entity's own id and is matched by delete and
 * single lookup, while id is the autoincrement primary key, read back as incid and matched only by
 * update.
 */
package DBModel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import entity.ContactsEntity;

import java.util.ArrayList;
import java.util.List;

public class ContanctDao {
	private DbOpenHelper dbHelper;
	public static final String TABLE_NAME = "Contanct";
	
	public static final String CONTANCT_NAME_NAME = "name";
	public static final String CONTANCT_NAME_AVATER = "avater";
	public static final String CONTANCT_NAME_NUM_ID = "numid";
	public static final String CONTANCT_NAME_FRISTPINGYIN = "fristpinyin";
	public static final String CONTANCT_NAME_PHONE = "phone";
	public static final String CONTANCT_NAME_ID = "id";
	
	/**
	 * Set on the first getInstance call and reused afterwards; the context passed to later calls
	 * is ignored.
	 */
	public static ContanctDao instance;
	private ContanctDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}
	/**
	 * 获取单例
	 * 
	 * @param context
	 * @return
	 */
	public static ContanctDao getInstance(Context context) {
		if (instance == null) {
			// Holding the application context keeps the singleton from tying a short-lived caller
			// context to the process lifetime.
			instance = new ContanctDao(context.getApplicationContext());
		}
		return instance;
	}
	
	public void saveContanct(ContactsEntity contactsEntity){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			ContentValues values = new ContentValues();
			values.put(CONTANCT_NAME_NAME, contactsEntity.getName());
			values.put(CONTANCT_NAME_AVATER, contactsEntity.getAvater());
			// The entity's id goes into numid; the id column is left out so SQLite assigns the
			// next autoincrement key.
			values.put(CONTANCT_NAME_NUM_ID, contactsEntity.getId());
			values.put(CONTANCT_NAME_FRISTPINGYIN, contactsEntity.getFirstPinYin());
			values.put(CONTANCT_NAME_PHONE, contactsEntity.getPhone());
			db.insert(TABLE_NAME, null, values);
		}
		db.close();
	}
	
	public List<ContactsEntity> getContacts(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<ContactsEntity> users  = new ArrayList<ContactsEntity>();
		if(db.isOpen()){
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
			while(cursor.moveToNext()){
				// The integer primary key is read as text and becomes the entity's incid, which
				// updateContacts later matches on.
				String incid = cursor.getString(cursor.getColumnIndex(CONTANCT_NAME_ID));
				String name = cursor.getString(cursor.getColumnIndex(CONTANCT_NAME_NAME));
				String avater = cursor.getString(cursor.getColumnIndex(CONTANCT_NAME_AVATER));
				String numid = cursor.getString(cursor.getColumnIndex(CONTANCT_NAME_NUM_ID));
				String fristpinyin = cursor.getString(cursor.getColumnIndex(CONTANCT_NAME_FRISTPINGYIN));
				String phone = cursor.getString(cursor.getColumnIndex(CONTANCT_NAME_PHONE));
				ContactsEntity contance = new ContactsEntity();
				contance.setIncid(incid);
				contance.setName(name);
				contance.setAvater(avater);
				contance.setId(numid);
				contance.setFirstPinYin(fristpinyin);
				// Selection and visibility flags are not stored in the table, so every loaded
				// contact starts unselected and with its mark hidden.
				contance.setIschose(false);
				contance.setIsappear(false);
				contance.setPhone(phone);
				users.add(contance);
			}
			cursor.close();
		}
		db.close();
		return users;
	}

	public void deleteContacts(String id){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			db.delete(TABLE_NAME, CONTANCT_NAME_NUM_ID+" = ?", new String[]{id});
		}
		db.close();
	}
	
	/**
	 * Looks up by numid and fills only name and avatar; with no match the fresh entity comes back
	 * unfilled, and with several matches the last row's values win.
	 */
	public ContactsEntity getContact(String id){
		ContactsEntity contactsEntity = new ContactsEntity();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where " + CONTANCT_NAME_NUM_ID +" =? ", 
					new String[]{id});
			while(cursor.moveToNext()){
				contactsEntity.setName(cursor.getString(cursor.getColumnIndex(CONTANCT_NAME_NAME)));
				contactsEntity.setAvater(cursor.getString(cursor.getColumnIndex(CONTANCT_NAME_AVATER)));
			}
		}
		db.close();
		return contactsEntity;
	}
	
	public void updateContacts(ContactsEntity contact){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(CONTANCT_NAME_NAME, contact.getName());
		values.put(CONTANCT_NAME_AVATER, contact.getAvater());
		if(db.isOpen()){
			// Matches on the primary key from getIncid, so the contact must carry the incid that
			// getContacts fills; only name and avatar are rewritten.
			db.update(TABLE_NAME, values, CONTANCT_NAME_ID+"=?" , new String[]{contact.getIncid()});
		}
		db.close();
	}
}
