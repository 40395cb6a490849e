/*
 * Wraps the greenDAO EventModel table of one identifier's database behind IEventDaoWrapper. Every
 * method fetches the session from DatabaseManager and gives up with false or null when none is
 * available. Database exceptions are caught and printed, and the method reports false or an empty
 * result instead of throwing.
 */
package com.taobao.message.eventengine.db;

import android.text.TextUtils;

import com.taobao.message.eventengine.db.orm.EventModel;
import com.taobao.message.eventengine.db.orm.EventModelDao;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class EventDaoWrapperImpl implements IEventDaoWrapper{
    private String TAG ="FolderDaoWrapper";
    private String mIdentifier;
    public EventDaoWrapperImpl(String identifier){
      mIdentifier = identifier;
    }

    @Override
    public boolean add(EventModel event) {
        StringBuffer checkStr = new StringBuffer();
        boolean ret = false;
        if(event == null){
            return ret;
        }
        // Both eventId and eventName must be non-empty; if either check fails, the method returns
        // false without inserting.
        if(TextUtils.isEmpty(event.getEventId())){
            checkStr.append("eventId is null;");
        }
        if(TextUtils.isEmpty(event.getEventName())){
            checkStr.append("eventId is null;");
        }

        if(checkStr.length() > 0){
            return ret;
        }
        if(DatabaseManager.getInstance(mIdentifier).getSession() == null){
            return ret;
        }
        long result = -1;

        try{
            result = DatabaseManager.getInstance(mIdentifier).getSession().getEventModelDao().insert(event);
        }catch (Exception e){
            e.printStackTrace();
            return ret;
        }
        // insert returns the new row id, so any value other than -1 counts as success.
        if(result != -1){
            ret = true;
        }
        return ret;

    }

    @Override
    public boolean addBatch(List<EventModel> list) {
        boolean ret = false;
        if(list == null){
            return ret;
        }

        if(DatabaseManager.getInstance(mIdentifier).getSession() == null){
            return ret;
        }

        try{
            // insertInTx writes the whole list in one transaction, so one failing row fails the
            // batch and the method returns false.
            DatabaseManager.getInstance(mIdentifier).getSession().getEventModelDao().insertInTx(list);
            ret = true;
        }catch (Exception e){
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public boolean replaceBatch(List<EventModel> list) {
        boolean ret = false;
        if(list == null){
            return ret;
        }

        if(DatabaseManager.getInstance(mIdentifier).getSession() == null){
            return ret;
        }

        try{
            // Unlike addBatch, a row whose key already exists is replaced rather than causing a
            // failure.
            DatabaseManager.getInstance(mIdentifier).getSession().getEventModelDao().insertOrReplaceInTx(list);
            ret = true;
        }catch (Exception e){
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public boolean update(List<EventModel> list) {
        boolean ret = false;
        StringBuffer checkStr = new StringBuffer();
        if(list == null){
            return ret;
        }

        if(checkStr.length() > 0){
            return ret;
        }
        if(DatabaseManager.getInstance(mIdentifier).getSession() == null){
            return ret;
        }
        // Collects the non-empty event ids of the update list, skipping null entries and entries
        // without an id.
        List<String> entryIds = new ArrayList<>();


        for(EventModel event : list){
            if( event != null){
                if(!TextUtils.isEmpty(event.getEventId())){
                  entryIds.add(event.getEventId());
                }
            }
        }

        try{
            QueryBuilder<EventModel> queryBuilder = DatabaseManager.getInstance(mIdentifier).getSession().getEventModelDao().queryBuilder();
            // If no usable id is found, or no stored row matches one, the method returns false
            // without writing.
            if(entryIds.isEmpty()) return false;
            queryBuilder.where(EventModelDao.Properties.EventId.in(entryIds));
            List<EventModel> queryResult = queryBuilder.list();

            if(queryResult.size() > 0){
                // Changes are copied onto the loaded rows rather than the incoming models, because
                // updateInTx finds rows by database id, which only loaded rows carry. If the list
                // holds the same id twice, the later entry wins.
                for(EventModel folder: queryResult){//db
                  for(EventModel e : list){//update list
                    if(e != null &&
                      (!TextUtils.isEmpty(folder.getEventId()))
                      && TextUtils.equals(folder.getEventId(),e.getEventId())
                      ){
                      folder.setExt(e.getExt());
                      folder.restoreSenseableData(e.getStoreSenseableMap());
                    }
                  }

                }

                DatabaseManager.getInstance(mIdentifier).getSession().getEventModelDao().updateInTx(queryResult);//dbid is necessary
                ret = true;
            }

        } catch (Exception e){
            e.printStackTrace();
        }

        return ret;

    }

    @Override
    public List<EventModel> query(EventModel event,int limit,List<String> eventIds) {
        List<EventModel> result = new ArrayList<>();
        StringBuffer checkStr = new StringBuffer();
        if(event == null){
            return null;
        }

        if(checkStr.length() > 0){
            return null;
        }

        if(DatabaseManager.getInstance(mIdentifier).getSession() == null){
            return null;
        }

        QueryBuilder<EventModel> queryBuilder = DatabaseManager.getInstance(mIdentifier).getSession().getEventModelDao().queryBuilder();
        // A single eventId takes precedence over the eventIds list; with neither, every row is a
        // candidate.
        if(!TextUtils.isEmpty(event.getEventId())){
            queryBuilder.where(EventModelDao.Properties.EventId.eq(event.getEventId()));
        } else if(eventIds != null && eventIds.size() > 0){
            queryBuilder.where(EventModelDao.Properties.EventId.in(eventIds));
        }
        // A limit of 0 becomes 100 and a negative limit means no limit. Rows come back oldest
        // createTime first, and a query error yields an empty list.
        if(limit == 0){
            limit = 100;
        }
        if(limit > 0){
          queryBuilder.limit(limit);
        }
        queryBuilder.orderAsc(EventModelDao.Properties.CreateTime);

        try {
            result = queryBuilder.list();
        }catch (Exception e){
            e.printStackTrace();
            MessageLog.e(TAG,e.toString());
        }

        return result;

    }

  @Override public boolean remove(List<String> eventId) {
    List<EventModel> result = new ArrayList<>();

    if(DatabaseManager.getInstance(mIdentifier).getSession() == null){
      return false;
    }
    QueryBuilder<EventModel> queryBuilder = DatabaseManager.getInstance(mIdentifier).getSession().getEventModelDao().queryBuilder();
    // Matching rows are loaded first and then deleted in one transaction. With a null or empty id
    // list no condition is added, so every row in the table is deleted.
    if(eventId != null && eventId.size() > 0){
      queryBuilder.where(EventModelDao.Properties.EventId.in(eventId));
    }

    try {
      result = queryBuilder.list();
      DatabaseManager.getInstance(mIdentifier).getSession().getEventModelDao().deleteInTx(result);
      return true;
    }catch (Exception e){
      e.printStackTrace();
      MessageLog.e(TAG,e.toString());
    }
    return false;
  }
}
