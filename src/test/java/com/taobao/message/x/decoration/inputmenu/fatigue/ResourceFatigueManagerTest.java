/*
 * Counts exposures through the shared ResourceFatigueManager.INSTANCE and asks it whether an item
 * is fatigued under a list of rules. The first test raises an item to its two-exposure day limit,
 * then shows that exposures counted under a disabled rule do not make an item fatigued under the
 * same rule enabled. The second test shows that a rule at its limit makes the item fatigued even
 * when a later rule in the list is still under its own limit. Each check uses its own item name,
 * so counts kept for one name do not enter another check.
 */
package com.taobao.message.x.decoration.inputmenu.fatigue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.message.kit.util.Env;
import com.taobao.message.x.decoration.inputmenu.fatigue.model.FatiguePeriodBehavior;
import com.taobao.message.x.decoration.inputmenu.fatigue.model.FatiguePeriodEntity;
import com.taobao.message.x.decoration.inputmenu.fatigue.model.FatiguePeriodTarget;
import com.taobao.message.x.decoration.inputmenu.fatigue.model.FatiguePeriodType;
import com.taobao.message.x.decoration.inputmenu.fatigue.model.FatigueRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** An input menu item is fatigued once its exposures in the rule's period reach the rule's frequency. */
@RunWith(RobolectricTestRunner.class)
public class ResourceFatigueManagerTest {

    /**
     * Every rule built here has fatigue key menu and a limit of 2, counts exposures for the user,
     * and varies only in its enabled flag and period type.
     */
    private static FatigueRule rule(boolean enable, FatiguePeriodType type) {
        return new FatigueRule(enable, "menu", 2, 1, FatiguePeriodBehavior.EXPOSURE,
                FatiguePeriodEntity.CUSTOM, FatiguePeriodTarget.USER, type);
    }

    @Test
    public void exposuresCountUpToTheFrequency() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        ResourceFatigueManager m = ResourceFatigueManager.INSTANCE;
        List<FatigueRule> day = Collections.singletonList(rule(true, FatiguePeriodType.DAY));
        // Zero exposures and then one stay under the limit of 2; the second incFatigue reaches the
        // limit and the check turns true.
        assertFalse(m.isFatigue(day, "menu"));
        m.incFatigue("menu", day);
        assertFalse(m.isFatigue(day, "menu"));
        m.incFatigue("menu", day);
        assertTrue(m.isFatigue(day, "menu"));

        List<FatigueRule> off = Collections.singletonList(rule(false, FatiguePeriodType.WEEK));
        m.incFatigue("other", off);
        m.incFatigue("other", off);
        // Two exposures counted while the week rule was disabled leave other unfatigued once the
        // same rule is enabled.
        assertFalse(m.isFatigue(Collections.singletonList(rule(true, FatiguePeriodType.WEEK)), "other"));
    }

    @Test
    public void aRuleAtItsLimitKeepsTheItemFatiguedWhateverRulesFollow() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        ResourceFatigueManager m = ResourceFatigueManager.INSTANCE;
        List<FatigueRule> dayThenWeek = Arrays.asList(rule(true, FatiguePeriodType.DAY),
                new FatigueRule(true, "tip", 5, 1, FatiguePeriodBehavior.EXPOSURE,
                        FatiguePeriodEntity.CUSTOM, FatiguePeriodTarget.USER, FatiguePeriodType.WEEK));
        m.incFatigue("tip", dayThenWeek);
        m.incFatigue("tip", dayThenWeek);
        // two shows today reach the day limit of 2; the week limit of 5 is not reached
        assertTrue(m.isFatigue(dayThenWeek, "tip"));
    }
}
