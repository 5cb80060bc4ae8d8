/*
 * Saves, lists and deletes rows of the tag table through the shared DbOpenHelper, and is exposed
 * as a lazily created singleton. Like the contact DAO, each method gets a database from the
 * helper, runs one statement and closes it.
 */
package DBModel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import entity.TagEntity;

import java.util.ArrayList;
import java.util.List;

public class TagDao {
	private DbOpenHelper dbHelper;
	public static final String TABLE_NAME = "tag";
	public static final String Tag_NAME = "tagname";
	public static final String Tag_NUMBER = "tagnum";
	public static final String Tag_NAME_ID = "id";

	public static final String Tag_NAME_NAME = "name";
	public static final String Tag_NAME_AVATER = "avater";
	public static final String Tag_NAME_NUM_ID = "numid";

	public static TagDao instance;
	private TagDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 获取单例
	 *
	 * @param context
	 * @return
	 */
	public static TagDao getInstance(Context context) {
		if (instance == null) {
			instance = new TagDao(context.getApplicationContext());
		}
		return instance;
	}

	public void saveTag(TagEntity tagentity){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			ContentValues values = new ContentValues();
			values.put(Tag_NAME, tagentity.getName());
			// The number lands in a TEXT column and comes back as a string, which gettags parses
			// back into an integer.
			values.put(Tag_NUMBER, tagentity.getNumber());
			db.insert(TABLE_NAME, null, values);
		}
		db.close();
	}

	public List<TagEntity> gettags(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<TagEntity> tags  = new ArrayList<TagEntity>();
		if(db.isOpen()){
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
			while(cursor.moveToNext()){
				String id = cursor.getString(cursor.getColumnIndex(Tag_NAME_ID));
				String name = cursor.getString(cursor.getColumnIndex(Tag_NAME));
				String num = cursor.getString(cursor.getColumnIndex(Tag_NUMBER));
				TagEntity tag = new TagEntity();
				// A stored value such as "12" becomes 12; a value that is not a decimal integer
				// makes Integer.valueOf throw NumberFormatException and aborts the whole listing.
				tag.setNumber(Integer.valueOf(num));
				tag.setName(name);
				tag.setId(id);
				tags.add(tag);
			}
			cursor.close();
		}
		db.close();
		return tags;
	}

	public void deleteTags(String id){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			// Deletes by the autoincrement primary key, whereas ContanctDao deletes by numid.
			db.delete(TABLE_NAME, Tag_NAME_ID+" = ?", new String[]{id});
		}
		db.close();
	}

}
