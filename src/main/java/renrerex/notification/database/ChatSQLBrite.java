/*
 * Lazily builds one SqlBrite and wraps DbOpenHelper in a BriteDatabase whose queries run on the io
 * scheduler, with logging on. init must run before getBriteDatabase, which otherwise returns null;
 * later init calls return the first instance.
 */
package renrerex.notification.database;

import android.app.Application;

import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;

import rx.schedulers.Schedulers;

public class ChatSQLBrite {

  private SqlBrite sqlBrite;
  private static BriteDatabase briteDatabase;
  private static ChatSQLBrite mInstance;

  private ChatSQLBrite(Application application) {
    if (sqlBrite == null) {
      sqlBrite = new SqlBrite.Builder().build();

      if (briteDatabase == null) {
        briteDatabase = sqlBrite.wrapDatabaseHelper(new DbOpenHelper(application.getApplicationContext()), Schedulers.io());
        briteDatabase.setLoggingEnabled(true);
      }
    }
  }

  public static ChatSQLBrite init(Application application) {
    if (mInstance == null) mInstance = new ChatSQLBrite(application);
    return mInstance;
  }

  public static BriteDatabase getBriteDatabase() {
    return briteDatabase;
  }
}
