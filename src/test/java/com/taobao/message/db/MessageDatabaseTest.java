/*
 * Opens the per-user database through DatabaseManager, writes ConversationViewMapPo rows with its
 * greenDAO DAO, and queries them through ConditionBuilder. ConditionBuilder turns a
 * PropertyCondition on the PingYin column into clauses on a QueryBuilder. The tests check that a
 * repeated save replaces the earlier row and that LIKE and EQUAL-null conditions match the
 * expected rows.
 */
package com.taobao.message.db;

import static org.junit.Assert.assertEquals;

import com.taobao.message.db.condition.PropertyCondition;
import com.taobao.message.db.condition.builder.ConditionBuilder;
import com.taobao.message.db.dao.ConversationViewMapPoDao;
import com.taobao.message.db.model.ConversationViewMapPo;
import com.taobao.message.kit.tools.condition.OperatorEnum;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.PinYinUtil;

import org.greenrobot.greendao.query.QueryBuilder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The message database as the conversation search uses it: one row per conversation, found by pinyin. */
@RunWith(RobolectricTestRunner.class)
public class MessageDatabaseTest {

    private ConversationViewMapPoDao dao;

    @Before
    public void setUp() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // The DAO comes from the session of the database for user1; every test here uses that one
        // user.
        dao = DatabaseManager.Companion.getInstance("user1").getSession().getConversationViewMapPoDao();
    }

    /**
     * Fills both pinyin columns from the name, the full pinyin into PingYin and the initials into
     * Spells, and adds an ext map stored with the row.
     */
    private static ConversationViewMapPo conversation(String code, String name) {
        ConversationViewMapPo po = new ConversationViewMapPo();
        po.setConvCode(code);
        po.setConversationName(name);
        po.setPingYin(PinYinUtil.getFullPinyin(name));
        po.setSpells(PinYinUtil.getSimplePinyin(name));
        Map<String, Object> ext = new HashMap<>();
        ext.put("shop", "s1");
        po.setExtMap(ext);
        return po;
    }

    /**
     * Applies one condition on the PingYin column through ConditionBuilder, which also takes the
     * table name, and lists the matches.
     */
    private List<ConversationViewMapPo> find(OperatorEnum op, Object value) {
        QueryBuilder<ConversationViewMapPo> qb = dao.queryBuilder();
        ConditionBuilder.build(dao, qb, new PropertyCondition(ConversationViewMapPoDao.Properties.PingYin, op, value),
                ConversationViewMapPoDao.TABLENAME);
        return qb.list();
    }

    @Test
    public void savingAConversationAgainReplacesItsRowAndPinyinFindsIt() {
        // Both saves use code c1, so the second replaces the first and no row is added.
        dao.insertOrReplaceInTx(Collections.singletonList(conversation("c1", "张三")));
        dao.insertOrReplaceInTx(Collections.singletonList(conversation("c1", "李四")));
        // detachAll clears the DAO's identity scope, so the reads that follow load from the table
        // instead of returning cached entities.
        dao.detachAll();

        assertEquals(1, dao.count());
        // 李四 gives full pinyin lisi and initials ls; the LIKE pattern with % on both sides matches
        // lisi anywhere in the column.
        List<ConversationViewMapPo> hits = find(OperatorEnum.LIKE, "%lisi%");
        assertEquals(1, hits.size());
        assertEquals("李四", hits.get(0).getConversationName());
        assertEquals("ls", hits.get(0).getSpells());
        // The ext map is read back from the row with its shop entry intact.
        assertEquals("s1", hits.get(0).getExtMap().get("shop"));
        // The pinyin of the replaced name no longer matches any row.
        assertEquals(0, find(OperatorEnum.LIKE, "%zhangsan%").size());
    }

    @Test
    public void aMissingValueMatchesRowsWithoutOne() {
        // A row saved with only a code has no name and no pinyin.
        ConversationViewMapPo noName = new ConversationViewMapPo();
        noName.setConvCode("c2");
        dao.insertOrReplaceInTx(Collections.singletonList(noName));
        dao.insertOrReplaceInTx(Collections.singletonList(conversation("c3", "王五")));

        // EQUAL with a null value is expected to match only the row whose PingYin is missing, as
        // an IS NULL test would, and not the named row.
        List<ConversationViewMapPo> hits = find(OperatorEnum.EQUAL, null);
        assertEquals(1, hits.size());
        assertEquals("c2", hits.get(0).getConvCode());
    }
}
