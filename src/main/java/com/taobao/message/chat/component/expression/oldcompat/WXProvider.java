/*
 * Content provider whose only working data access is rawQuery on per-user databases; query,
 * insert, update and delete return null or 0. The database is chosen by the URI's last path
 * segment, then opened on first use and cached in mOpenHelpers. Where the context comes from
 * depends on sUseProvider. That flag is set when the system creates the provider through onCreate;
 * otherwise the application context from Env is used. rawQuery attaches a notification URI only in
 * provider mode. Its exceptions are rethrown in debug builds and logged in release builds, where
 * the cursor is returned as it stands and may be null.
 */
package com.taobao.message.chat.component.expression.oldcompat;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.chat.component.expression.oldwangxin.olddb.DataEncryptUtils;
import com.taobao.message.chat.component.expression.oldwangxin.olddb.DatabaseCreateNotify;
import com.taobao.message.chat.component.expression.oldwangxin.olddb.DatabaseCreator;
import com.taobao.message.chat.component.expression.oldwangxin.olddb.IYWSQLiteDatabase;
import com.taobao.message.chat.component.expression.oldwangxin.olddb.IYWSQLiteDatabaseCreator;
import com.taobao.message.chat.component.expression.oldwangxin.olddb.YWSQLiteDatabaseCreatorFactory;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.WXUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description：只提供数据库访问
 */
public class WXProvider  extends ContentProvider{
    private static final String TAG = "WXProvider";
    public static Uri AUTHORITY_URI ;
    /**
     * Passed to the database creator for every per-user database opened here.
     */
    public static final int DB_VERSION = 75;
    /**
     * Cache of open databases keyed by user id; guarded by its own lock only while creating
     * entries.
     */
    private Map<String, IYWSQLiteDatabase> mOpenHelpers = new HashMap<String, IYWSQLiteDatabase>();
    /**
     * Static, so once onCreate sets it every instance takes its context from the provider.
     */
    private static boolean sUseProvider = false;

    private static UriMatcher sUriMatcher;

    public static UriMatcher getsUriMatcher() {
        return sUriMatcher;
    }

    public static boolean isUseSystemProvider() {
        return sUseProvider;
    }

    public static void setUseSystemProvider(){
        sUseProvider = true;
    }

    /**
     * A null context returns null and leaves AUTHORITY_URI untouched; otherwise any earlier value
     * is overwritten.
     */
    public static Uri initAuthorityUri(Context context){
        if (context!=null){
            String authority = context.getPackageName()+".aliwxprovider";
            AUTHORITY_URI = Uri.parse("content://"+ authority);
            return AUTHORITY_URI;
        }else{
            return null;
        }
    }
    /**
     * 以自带provider形式(由onCreate进入)时使用provider的context,
     * 否则使用application
     * 判断是否为自带provider情形:  isUseSystemProvider()
     * @return
     */

    private Context myGetContext(){
        return isUseSystemProvider() ? getContext() : Env.getApplication();
    }

    /**
     * 同上, 非自带provider情形返回null
     * @return
     */
    private ContentResolver myGetContentResolver(){
        return isUseSystemProvider() ? myGetContext().getContentResolver() : null;
    }

    public void initProvider(){
        String authority = myGetContext().getPackageName()+".aliwxprovider";
        // Unlike initAuthorityUri, this keeps an AUTHORITY_URI that was already set.
        if (AUTHORITY_URI == null) {
            AUTHORITY_URI = Uri.parse("content://"+ authority);
        }
        // No URI patterns are added, so this matcher returns NO_MATCH for every URI.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    }

    @Override
    public boolean onCreate() {
        // The flag is set before initProvider so that myGetContext inside it returns this
        // provider's context.
        sUseProvider = true;
        initProvider();
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    public Cursor rawQuery(Uri uri,String sql,String[] selectionArgs) {
        if (uri==null){
            return null;
        }
        IYWSQLiteDatabase db = initDataBase(uri);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, selectionArgs);
            // Outside provider mode the resolver is null, so no change notification URI is
            // registered.
            if(myGetContentResolver() != null) {
                cursor.setNotificationUri(myGetContentResolver(), uri);
            }

        } catch (NullPointerException e1) {
            // Debug builds rethrow; release builds log and return whatever cursor was obtained,
            // possibly null.
            if (Env.isDebug()){
                throw e1;
            }else {
                WxLog.e(TAG, "", e1);
            }
        } catch (ArrayStoreException e1) {
            if (Env.isDebug()){
                throw e1;
            }else {
                WxLog.e(TAG, "", e1);
            }
        } catch (SQLiteException e2) {
            isEncryptError(e2);
            if (Env.isDebug()){
                throw e2;
            }else {
                WxLog.e(TAG, "", e2);
            }
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "";
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return  null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
    /**
     *
     * 初始化db
     */
    private IYWSQLiteDatabase initDataBase(Uri uri) {
        List<String> paths = uri.getPathSegments();
        if(paths.size() > 0) {
            String userId = paths.get(paths.size() - 1);
            IYWSQLiteDatabase sqLiteOpenHelper = mOpenHelpers.get(userId);
            if(sqLiteOpenHelper == null){
                // Double-checked lookup: the second get under the lock keeps two threads from
                // opening the same user's database twice.
                synchronized (mOpenHelpers) {
                    sqLiteOpenHelper = mOpenHelpers.get(userId);
                    if(sqLiteOpenHelper == null){
                        // The file name is the MD5 of the user id; a "0" is appended when
                        // encryption is off, so encrypted and plain databases use different files.
                        String name = WXUtil.getMD5Value(userId);

                        if(!DataEncryptUtils.isEnableEncrypt()) {
                            name = name + "0";
                        }

                        IYWSQLiteDatabaseCreator creator = YWSQLiteDatabaseCreatorFactory.getInstance().getYWSQLiteDatabaseCreator();
                        // With no creator registered, a DatabaseCreator is installed and used; a
                        // creator of any other type sets the no-encrypt flag instead.
                        if (creator==null){
                            YWSQLiteDatabaseCreatorFactory.getInstance().setYWSQLiteDatabaseCreator(new DatabaseCreator());
                            creator = YWSQLiteDatabaseCreatorFactory.getInstance().getYWSQLiteDatabaseCreator();
                        }else{
                            if (!(creator instanceof DatabaseCreator)){
                                DataEncryptUtils.setNoEncryptFlag();
                            }
                        }
                        sqLiteOpenHelper = creator.createYWSQLiteDatabase(myGetContext(), name, DB_VERSION, new DatabaseCreateNotify());
                        mOpenHelpers.put(userId, sqLiteOpenHelper);
                    }
                }
            }
            return sqLiteOpenHelper;
        }
        // A URI with no path segments names no user and is rejected.
        throw new IllegalArgumentException("userid invalid");
    }

    /**
     * 判断异常是否是因为 文件被加密造成的
     * @param e
     * @return
     */
    private static boolean isEncryptError(Exception e ){
        if (e==null){
            return false;
        }
        String content = "file is encrypted or is not a database";
        boolean ret = e.getMessage().indexOf(content)==0?false:true;
        return ret;
    }

    /**
     * 关闭数据库
     */
    public void closeDB(Uri uri){

        IYWSQLiteDatabase sqLiteOpenHelper = null;
        // Errors from initDataBase, such as an invalid URI, are logged and nothing is closed; for
        // a user not yet cached, initDataBase first opens the database and then it is closed.
        try {
            sqLiteOpenHelper = initDataBase(uri);
        }catch (Throwable e){
            MessageLog.e(TAG, e);
        }finally {
            if(sqLiteOpenHelper != null)
            {
                sqLiteOpenHelper.closeDB();
            }
        }
    }
}
