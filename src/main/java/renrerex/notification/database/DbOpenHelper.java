package renrerex.notification.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database and creates both tables on first use.
 */
public class DbOpenHelper extends SQLiteOpenHelper {

  public DbOpenHelper(Context context) {
    super(context, DbConstant.DATABASE_NAME, null, DbConstant.VERSION);
  }

  @Override public void onCreate(SQLiteDatabase db) {
    db.execSQL(DbConstant.CREATE_TABLE_CONTACT_DETAILS);
    db.execSQL(DbConstant.CREATE_TABLE_NOTIFICATION_DETAILS);
  }

  /**
   * There is only the first version, so there is nothing to upgrade yet.
   */
  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
