/*
 * Stores and loads chat input menus in the database chosen by identifier. It maps each MPInputMenu
 * to an InputMenuPO whose menu items are kept as one JSON array string. Single-menu lookups and
 * deletes match on targetId and the helper's bizType, while the list query orders by
 * LastUpdateTime, newest first, with no filter. Every public method gets the DaoSession from
 * DatabaseManager on each call, logging and returning null or returning early when the session is
 * missing. Writes go through convertDoToPo, which serialises the items with buildMenuJson, and
 * reads go through convertPoToDo, which parses them back with fastjson.
 */
package com.taobao.message.uibiz.datastore;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.DaoSession;
import com.taobao.message.db.dao.InputMenuPODao;
import com.taobao.message.db.model.InputMenuPO;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenu;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenuItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Holds no session or cache; its only state is the identifier and bizType passed in, so one
 * instance can serve any number of calls.
 */
public class MPInputMenuDaoHelper {
    private String TAG = "mpdev@inputmenu";
    private String identifier;
    /**
     * Written into every stored row and copied into every loaded model's identifierType, whatever
     * bizType the row itself holds.
     */
    private String bizType;

    public MPInputMenuDaoHelper(String identifier, String bizType) {
        this.identifier = identifier;
        this.bizType = bizType;
    }

    /**
     * get inputMenu List
     *
     * @param limits how many items return
     */
    public List<MPInputMenu> queryMenus(int limits) {
        // A missing session gives null, not an empty list, so callers must handle both.
        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        if (daoSession == null) {
            MessageLog.e(TAG, "queryMenus: daoSession is null");
            return null;
        }
        InputMenuPODao dao = daoSession.getInputMenuPODao();
        QueryBuilder<InputMenuPO> builder = dao.queryBuilder();
        // orderDesc and limit change the builder in place, so their return values need not be
        // reassigned; with limits 2 and update times 5, 9 and 7, the rows at 9 and 7 come back.
        builder.orderDesc(InputMenuPODao.Properties.LastUpdateTime);
        builder.limit(limits);
        List<InputMenuPO> inputMenuPOList = builder.list();
        if (inputMenuPOList == null) {
            return null;
        }
        List<MPInputMenu> MPInputMenuList = new ArrayList<>(inputMenuPOList.size());
        // Conversion keeps the query order, so the result stays newest first.
        for (InputMenuPO po : inputMenuPOList) {
            MPInputMenuList.add(convertPoToDo(po));
        }
        return MPInputMenuList;
    }

    /**
     * get inputMenu object
     *
     * @param targetId targetid
     * @return inputMenu object
     */
    public MPInputMenu queryMenu(String targetId) {
        // Null and empty targetId both stop here before the database is touched, so no query ever
        // matches on an empty key.
        if (TextUtils.isEmpty(targetId)) {
            MessageLog.e(TAG, "queryMenu: targetId is null");
            return null;
        }
        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        if (daoSession == null) {
            MessageLog.e(TAG, "queryMenu: daoSession is null");
            return null;
        }
        InputMenuPODao dao = daoSession.getInputMenuPODao();
        QueryBuilder<InputMenuPO> builder = dao.queryBuilder();
        builder.where(InputMenuPODao.Properties.TargetId.eq(targetId));
        builder.where(InputMenuPODao.Properties.BizType.eq(bizType));
        // unique() gives null when nothing matches and makes greenDAO throw if several rows share
        // the targetId and bizType.
        InputMenuPO po = builder.unique();
        if (po == null) {
            return null;
        }
        return convertPoToDo(po);
    }

    /**
     * insert MPInputMenu
     *
     * @param menu MPInputMenu to insert;
     */
    public void insertMenu(MPInputMenu menu) {
        if (menu == null) {
            MessageLog.e(TAG, "insertMenu: menu is null");
            return;
        }
        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        if (daoSession == null) {
            MessageLog.e(TAG, "insertMenu: daoSession is null");
            return;
        }
        InputMenuPODao dao = daoSession.getInputMenuPODao();
        QueryBuilder<InputMenuPO> builder = dao.queryBuilder();
        builder.where(InputMenuPODao.Properties.TargetId.eq(menu.getQueryKey()));
        builder.where(InputMenuPODao.Properties.BizType.eq(bizType));
        InputMenuPO po = convertDoToPo(menu);

        // insertOrReplace inserts the converted row, or replaces a stored row whose primary key
        // matches the entity's key.
        dao.insertOrReplace(po);
    }

    /**
     * update MPInputMenu
     *
     * @param menu MPInputMenu to be updated;
     */
    public void updateMenu(MPInputMenu menu) {
        if (menu == null) {
            MessageLog.e(TAG, "updateMenu: menu is null");
            return;
        }
        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        if (daoSession == null) {
            MessageLog.e(TAG, "updateMenu: daoSession is null");
            return;
        }
        InputMenuPODao dao = daoSession.getInputMenuPODao();
        QueryBuilder<InputMenuPO> builder = dao.queryBuilder();
        builder.where(InputMenuPODao.Properties.TargetId.eq(menu.getQueryKey()));
        builder.where(InputMenuPODao.Properties.BizType.eq(bizType));
        InputMenuPO po = convertDoToPo(menu);
        // update writes by the entity's primary key, using the columns set in convertDoToPo.
        dao.update(po);
    }

    /**
     * delete mpInputMenu
     *
     * @param targetId targetId as the key;
     */
    public void deleteMenu(String targetId) {
        // Null and empty targetId both return here, so a blank key never reaches the delete query.
        if (TextUtils.isEmpty(targetId)) {
            MessageLog.e(TAG, "deleteMenu: targetId is null");
            return;
        }
        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        if (daoSession == null) {
            MessageLog.e(TAG, "deleteMenu: daoSession is null");
            return;
        }
        InputMenuPODao dao = daoSession.getInputMenuPODao();
        QueryBuilder<InputMenuPO> builder = dao.queryBuilder();
        builder.where(InputMenuPODao.Properties.TargetId.eq(targetId));
        builder.where(InputMenuPODao.Properties.BizType.eq(bizType));
        // The delete runs directly in SQL; entities cached in the session's identity scope stay
        // attached.
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Convert DatabaseObject to Data object.
     */
    private MPInputMenu convertPoToDo(InputMenuPO po) {
        MPInputMenu mpInputMenu = new MPInputMenu();
        mpInputMenu.setLabel(po.getLabel());
        mpInputMenu.setQueryKey(po.getQueryKey());
        // identifierType is taken from the helper's bizType rather than the row, matching what
        // convertDoToPo writes.
        mpInputMenu.setIdentifierType(bizType);
        mpInputMenu.setLastUpdateTime(po.getLastUpdateTime());
        mpInputMenu.setRequestInterval(po.getRequestInterval());
        // The item list is rebuilt from the stored JSON array text, so malformed text fails here
        // during a query.
        mpInputMenu.setMenuItemList(parseMenuJson(po.getMenuJson()));
        MessageLog.e(TAG, "inputMenu from DB found by :" + po.getQueryKey());
        return mpInputMenu;
    }

    /**
     * Convert Data Object to DatabaseObject.
     */
    private InputMenuPO convertDoToPo(MPInputMenu dO) {
        InputMenuPO mpInputMenu = new InputMenuPO();
        mpInputMenu.setLabel(dO.getLabel());
        // queryKey is stored as its own column, while queryMenu and deleteMenu filter on the
        // TargetId column.
        mpInputMenu.setQueryKey(dO.getQueryKey());
        mpInputMenu.setBizType(bizType);
        mpInputMenu.setLastUpdateTime(dO.getLastUpdateTime());
        mpInputMenu.setRequestInterval(dO.getRequestInterval());
        // The row holds all items in one text column, so they are flattened to a JSON array string
        // here.
        mpInputMenu.setMenuJson(buildMenuJson(dO));
        MessageLog.e(TAG, "inputMenu inserto DB  by :" + dO.getQueryKey());
        return mpInputMenu;
    }

    private List<MPInputMenuItem> parseMenuJson(String menuJson) {
        // Each array element is bound to an MPInputMenuItem by fastjson; malformed text makes
        // fastjson throw, and the exception propagates to queryMenu or queryMenus.
        List<MPInputMenuItem> menuItemList = JSON.parseArray(menuJson, MPInputMenuItem.class);
        return menuItemList;
    }

    private String buildMenuJson(MPInputMenu dO) {
        List<MPInputMenuItem> MPInputMenuItems = dO.getMenuItemList();
        // The items are serialised, reparsed and then serialised again, so the stored text is a
        // normalised JSON array. If getMenuItemList returns null, the array is null and null is
        // stored.
        JSONArray jsonArray = JSON.parseArray(JSON.toJSONString(MPInputMenuItems));
        // A list of two items gives a two-element JSON array text, and an empty list gives an
        // empty array.
        return jsonArray == null ? null : jsonArray.toJSONString();
    }
}
