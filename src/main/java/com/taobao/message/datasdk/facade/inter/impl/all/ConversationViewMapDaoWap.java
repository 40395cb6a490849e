/*
 * Writes and reads conversation view-map rows in the greenDAO database of one account identifier.
 * Each method gets the session from DatabaseManager for that identifier and returns early, with
 * null or nothing, when there is none, then works through ConversationViewMapPoDao.
 * ConversationViewMap objects are converted to ConversationViewMapPo rows on write, with pinyin
 * search fields derived from the name, and converted back on read. Rows can be looked up by
 * conversation code, by batches of (bizType, targetId, targetType) keys, or by a general Condition
 * with paging by latest message time.
 */
package com.taobao.message.datasdk.facade.inter.impl.all;

import android.util.Log;

import com.taobao.message.datasdk.facade.model.ConversationViewMap;
import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.condition.PropertyCondition;
import com.taobao.message.db.condition.builder.ConditionBuilder;
import com.taobao.message.db.dao.ConversationViewMapPoDao;
import com.taobao.message.db.model.ConversationViewMapPo;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.tools.condition.AndCondition;
import com.taobao.message.kit.tools.condition.Condition;
import com.taobao.message.kit.tools.condition.OperatorEnum;
import com.taobao.message.kit.tools.condition.OrCondition;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.PinYinUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.taobao.message.push.LinkMonitor;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.Property;

public class ConversationViewMapDaoWap {

    private static final String TAG = "ConversationViewMapDaoWap";

    private String mIdentity;
    /**
     * Maximum number of keys combined into one OR query in queryByCondition.
     */
    private final int COUNT = 50;

    public ConversationViewMapDaoWap(String identifer) {
        mIdentity = identifer;
    }

    public void insertOrReplace(List<ConversationViewMap> conversationViewMapList) {
        if (conversationViewMapList == null || conversationViewMapList.size() == 0) {
            return;
        }
        // Without a database session the write is dropped with no error.
        if (DatabaseManager.Companion.getInstance(mIdentity).getSession() == null) {
            return;
        }

        ConversationViewMapPoDao conversationViewMapPoDao = DatabaseManager.Companion.getInstance(mIdentity).getSession().getConversationViewMapPoDao();
        List<String> ccodeList = new ArrayList<String>();
        List<ConversationViewMapPo> conversationViewMapPoList = convertConversationViewMapPoList(conversationViewMapList, ccodeList);
        try {
            // All rows are written in one transaction. In debug builds a failure becomes a
            // RuntimeException so it surfaces; release builds only log it.
            conversationViewMapPoDao.insertOrReplaceInTx(conversationViewMapPoList);
        } catch (Exception e) {
            e.printStackTrace();
            if (Env.isDebug()) {
                throw new RuntimeException("insertOrReplace " + e);
            } else {
                MessageLog.e(ViewMapConfigUtil.TAG, "insertOrReplace " + e);
            }
        }
    }

    public void delete(List<String> ccodes) {
        if (ccodes == null || ccodes.size() == 0) {
            return;
        }
        if (DatabaseManager.Companion.getInstance(mIdentity).getSession() == null) {
            return;
        }
        ConversationViewMapPoDao conversationViewMapPoDao = DatabaseManager.Companion.getInstance(mIdentity).getSession().getConversationViewMapPoDao();
        // Matching rows are loaded first and then deleted in one transaction; when none match,
        // nothing is deleted.
        QueryBuilder<ConversationViewMapPo> queryBuilder = conversationViewMapPoDao.queryBuilder();
        queryBuilder.where(ConversationViewMapPoDao.Properties.ConvCode.in(ccodes));
        List<ConversationViewMapPo> delete = queryBuilder.list();
        if (delete != null && delete.size() > 0) {
            conversationViewMapPoDao.deleteInTx(delete);
        }
    }

    public List<ConversationViewMap> query() {
        MessageLog.e(TAG, " start query ");
        if (DatabaseManager.Companion.getInstance(mIdentity).getSession() == null) {
            // A missing session is reported to LinkMonitor with code -2004 before returning null,
            // so callers must tell null (no database) apart from an empty list.
            LinkMonitor.getInstance(mIdentity).report(new MonitorErrorInfo(
                    " get ViewMap DB error ", "-2004", "listAllConversation", "", null), "imConversation");
            return null;
        }
        ConversationViewMapPoDao conversationViewMapPoDao = null;
        conversationViewMapPoDao = DatabaseManager.Companion.getInstance(mIdentity).getSession().getConversationViewMapPoDao();
        MessageLog.e(TAG, " getConversationViewMapPoDao ");
        QueryBuilder<ConversationViewMapPo> queryBuilder = conversationViewMapPoDao.queryBuilder();
        // At most 1000 rows with no ordering, so when more rows exist, which ones come back is up
        // to the database.
        queryBuilder.limit(1000);
        List<ConversationViewMapPo> conversationViewMapPoList = queryBuilder.list();
        MessageLog.e(TAG, " end list  ");
        List<ConversationViewMap> list = convertConversationViewMapList(conversationViewMapPoList);
        MessageLog.e(TAG, " end convertConversationViewMapList  ");
        return list;
    }

    public List<ConversationViewMap> query(List<String> ccodes) {
        if (DatabaseManager.Companion.getInstance(mIdentity).getSession() == null) {
            return null;
        }
        // Returns null for a null code list or a missing session; otherwise the converted rows
        // whose conversation code is in ccodes.
        if (ccodes == null) {
            return null;
        }

        QueryBuilder<ConversationViewMapPo> queryBuilder = DatabaseManager.Companion.getInstance(mIdentity).getSession().getConversationViewMapPoDao().queryBuilder();
        queryBuilder.where(ConversationViewMapPoDao.Properties.ConvCode.in(ccodes));
        List<ConversationViewMapPo> conversationViewMapPoList = queryBuilder.list();
        return convertConversationViewMapList(conversationViewMapPoList);
    }

    /**
     * Same lookup as query(ccodes), but returns the persistence rows without converting them.
     */
    public List<ConversationViewMapPo> queryNoConvert(List<String> ccodes) {
        if (DatabaseManager.Companion.getInstance(mIdentity).getSession() == null) {
            return null;
        }
        if (ccodes == null) {
            return null;
        }
        QueryBuilder<ConversationViewMapPo> queryBuilder = DatabaseManager.Companion.getInstance(mIdentity).getSession().getConversationViewMapPoDao().queryBuilder();
        queryBuilder.where(ConversationViewMapPoDao.Properties.ConvCode.in(ccodes));
        return queryBuilder.list();
    }

    /**
     * 批量查询或条件，一次性最多查50条
     *
     * @param keys 包含Type、bizId、targetId
     */
    public List<ConversationViewMap> queryByCondition(List<ViewMapConditionKey> keys) {
        // Keys are matched in batches of COUNT, each batch becoming an OR of one AND(bizType,
        // targetId, targetType) per key. Example: 120 keys run as batches of 50, 50 and 20, which
        // is three queries, and their results are joined in batch order.
        if (keys == null || keys.size() == 0) {
            return null;
        }

        if (DatabaseManager.Companion.getInstance(mIdentity).getSession() == null) {
            return null;
        }
        ConversationViewMapPoDao conversationViewMapPoDao = DatabaseManager.Companion.getInstance(mIdentity).getSession().getConversationViewMapPoDao();
        List<ConversationViewMapPo> conversationViewMapPoList = new ArrayList<>();
        // Works on a copy, so the removeAll below never shrinks the caller's list.
        List<ViewMapConditionKey> temp = new ArrayList<>();
        temp.addAll(keys);
        boolean hasNext = true;
        while (hasNext) {
            OrCondition orCondition = null;
            int max = temp.size() >= COUNT ? COUNT : temp.size();
            orCondition = new OrCondition();
            List<ViewMapConditionKey> temp1 = new ArrayList<>();
            for (int i = 0; i < max; i++) {
                ViewMapConditionKey viewMapConditionKey = temp.get(i);
                {
                    temp1.add(viewMapConditionKey);
                }
                AndCondition andCondition = new AndCondition();
                andCondition.addCondition(new PropertyCondition(ConversationViewMapPoDao.Properties.BizType, OperatorEnum.EQUAL, viewMapConditionKey.bizType));
                andCondition.addCondition(new PropertyCondition(ConversationViewMapPoDao.Properties.TargetId, OperatorEnum.EQUAL, viewMapConditionKey.targetId));
                andCondition.addCondition(new PropertyCondition(ConversationViewMapPoDao.Properties.TargetType, OperatorEnum.EQUAL, viewMapConditionKey.targetType));
                orCondition.addCondition(andCondition);
            }
            try {
                QueryBuilder<ConversationViewMapPo> queryBuilder = conversationViewMapPoDao.queryBuilder();
                ConditionBuilder.build(conversationViewMapPoDao, queryBuilder, orCondition, "conversationViewMap");
                List<ConversationViewMapPo> tempList = queryBuilder.list();
                if (tempList != null && tempList.size() > 0) {
                    conversationViewMapPoList.addAll(tempList);
                }
            } catch (Throwable e) {
                MessageLog.e(TAG, Log.getStackTraceString(e));
            }
            // Drops the keys just queried; removeAll removes every element equal to one in the
            // batch, and the loop stops once the copy is empty.
            temp.removeAll(temp1);
            hasNext = temp.size() > 0;
        }

        return convertConversationViewMapList(conversationViewMapPoList);
    }

    /**
     * Converts in input order; when ccodeList is non-null it also receives each conversation code
     * in that same order.
     */
    private List<ConversationViewMapPo> convertConversationViewMapPoList(List<ConversationViewMap> conversationViewMapList, List<String> ccodeList) {
        List<ConversationViewMapPo> conversationViewMapPoArrayList = new ArrayList<ConversationViewMapPo>();
        for (ConversationViewMap conversationViewMap : conversationViewMapList) {
            conversationViewMapPoArrayList.add(convertConversationViewMapPo(conversationViewMap));
            if (ccodeList != null) {
                ccodeList.add(conversationViewMap.getConvCode());
            }
        }
        return conversationViewMapPoArrayList;
    }

    private ConversationViewMapPo convertConversationViewMapPo(ConversationViewMap conversationMap) {
        ConversationViewMapPo conversationViewMapPo = new ConversationViewMapPo();
        conversationViewMapPo.setBizType(conversationMap.getBizType());
        conversationViewMapPo.setConvCode(conversationMap.getConvCode());
        conversationViewMapPo.setTargetId(conversationMap.getTargetId());
        conversationViewMapPo.setTargetType(conversationMap.getTargetType());
        conversationViewMapPo.setBizType(conversationMap.getBizType());
        conversationViewMapPo.setConversationName(conversationMap.getConversationName());
        conversationViewMapPo.setSearchTag(conversationMap.getSearchTag());
        conversationViewMapPo.setIdentityType(conversationMap.getIdentityType());
        conversationViewMapPo.setCvsType(conversationMap.getCvsType());
        conversationViewMapPo.setExtMap(conversationMap.getExtMap());
        conversationViewMapPo.setProfileExtMap(conversationMap.getProfileExtMap());
        conversationViewMapPo.setGroupExtMap(conversationMap.getGroupExtMap());
        conversationViewMapPo.setLastMessageTime(conversationMap.getLastMsgTime());
        // The simple and full pinyin fields are derived from the name already copied onto the row,
        // so setConversationName must run before these two lines.
        conversationViewMapPo.setSpells(PinYinUtil.getSimplePinyin(conversationViewMapPo.getConversationName()));
        conversationViewMapPo.setPingYin(PinYinUtil.getFullPinyin(conversationViewMapPo.getConversationName()));
        conversationViewMapPo.setLastMsgId(conversationMap.getLastMsgId());
        conversationViewMapPo.setAvatarURL(conversationMap.getAvatarURL());
        conversationViewMapPo.setEntityType(conversationMap.getEntityType());
        return conversationViewMapPo;
    }

    private List<ConversationViewMap> convertConversationViewMapList(List<ConversationViewMapPo> conversationViewMapPoList) {
        List<ConversationViewMap> conversationViewMapList = new ArrayList<>();
        for (ConversationViewMapPo conversationViewMapPo : conversationViewMapPoList) {
            conversationViewMapList.add(convertConversationViewMap(conversationViewMapPo));
        }
        return conversationViewMapList;
    }

    private ConversationViewMap convertConversationViewMap(ConversationViewMapPo conversationViewMapPo) {
        ConversationViewMap conversationViewMap = new ConversationViewMap();
        conversationViewMap.setBizType(conversationViewMapPo.getBizType());
        conversationViewMap.setConvCode(conversationViewMapPo.getConvCode());
        conversationViewMap.setTargetType(conversationViewMapPo.getTargetType());
        conversationViewMap.setConversationName(conversationViewMapPo.getConversationName());
        conversationViewMap.setExtMap(conversationViewMapPo.getExtMap());
        conversationViewMap.setGroupExtMap(conversationViewMapPo.getGroupExtMap());
        conversationViewMap.setProfileExtMap(conversationViewMapPo.getProfileExtMap());
        conversationViewMap.setSearchTag(conversationViewMapPo.getSearchTag());
        conversationViewMap.setIdentityType(conversationViewMapPo.getIdentityType());
        conversationViewMap.setCvsType(conversationViewMapPo.getCvsType());
        conversationViewMap.setLastMsgTime(conversationViewMapPo.getLastMessageTime());
        conversationViewMap.setLastMsgId(conversationViewMapPo.getLastMsgId());
        conversationViewMap.setEntityType(conversationViewMapPo.getEntityType());
        // A stored avatar holding the literal text "null" or "NULL" counts as no avatar and leaves
        // the field unset on the result.
        if (!TextUtils.equals(conversationViewMapPo.getAvatarURL(), "null") &&
                !TextUtils.equals(conversationViewMapPo.getAvatarURL(), "NULL")) {
            conversationViewMap.setAvatarURL(conversationViewMapPo.getAvatarURL());
        }
        conversationViewMap.setTargetId(conversationViewMapPo.getTargetId());
        return conversationViewMap;
    }

    public List<ConversationViewMapPo> searchByCondition(int pageNo, int pageSize, Condition condition) {
        if (DatabaseManager.Companion.getInstance(mIdentity).getSession() == null) {
            return null;
        }

        ConversationViewMapPoDao conversationViewMapPoDao = DatabaseManager.Companion.getInstance(mIdentity).getSession().getConversationViewMapPoDao();
        QueryBuilder<ConversationViewMapPo> queryBuilder = conversationViewMapPoDao.queryBuilder();
        // A null condition leaves the query unfiltered, so paging runs over all rows.
        if (condition != null) {
            ConditionBuilder.build(conversationViewMapPoDao, queryBuilder, condition, "conversationViewMap");
        }
        // pageNo is 1-based, and values up to 1 give the first page with no offset. Example:
        // pageNo 3 with pageSize 20 gives offset (3-1)*20 = 40 and limit 20, newest last message
        // first.
        if (pageNo - 1 > 0) {
            queryBuilder.orderDesc(new Property[]{ConversationViewMapPoDao.Properties.LastMessageTime}).offset((pageNo - 1) * pageSize)
                    .limit(pageSize);
        } else {
            queryBuilder.orderDesc(new Property[]{ConversationViewMapPoDao.Properties.LastMessageTime}).limit(pageSize);
        }
        return queryBuilder.list();
    }
}
