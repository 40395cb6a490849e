/*
 * Reconciles two copies of roam expression data, either package lists or single packages, and also
 * splits an old and a new copy into added, deleted, updated and unchanged items. Merging pairs
 * items by a key: roamId for packages and md5 for expressions. It keeps the item with the higher
 * roam status, resets that item's status to 0, and drops items whose status is 3. For custom and
 * team packages, a callback then folds the losing side's expressions into the winner. The
 * different methods index the old items by key and sort each new item into ADD, UPDATE or SELECT;
 * old items left unmatched go to DELETE.
 */
package com.alibaba.mobileim.roam.parse;

import android.text.TextUtils;

import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.roam.bean.RoamPackageList;
import com.alibaba.mobileim.roam.bean.StatusAble;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 表情漫游 数据合并
 */
public class RoamMerger implements IRoamMerge {

    /**
     * 合并两份data数据
     *
     * @param roamPackageListMain
     * @param roamPackageListOther
     * @return
     */
    @Override
    public RoamPackageList mergeRoamDir(RoamPackageList roamPackageListMain, RoamPackageList roamPackageListOther) {
        RoamPackageList result = new RoamPackageList();

        // Packages are paired by roamId and no merge callback is passed, so only the winning
        // package object is kept and its expressions are not combined with the other side's.
        result.list.addAll(mergeStatusAbleList(roamPackageListMain.list, roamPackageListOther.list, new SimilarCallback<ExpressionPkg, String>() {
            @Override
            public String similarKey(ExpressionPkg result) {
                return result.getRoamId();
            }
        }, null));

        return result;
    }

    /**
     * 按类型合并两个 pkg 数据
     *
     * @param roamPackageMain
     * @param roamPackageOther
     * @return
     */
    @Override
    public ExpressionPkg mergeRoamPackage(ExpressionPkg roamPackageMain, ExpressionPkg roamPackageOther) {
        ExpressionPkg expressionPkgRoam = null;

        // Dispatch follows the roamId prefix of either argument, checked in the order shop,
        // custom, team, so a shop prefix on one side wins even if the other side is custom; both
        // null or no known prefix gives null.
        if (roamPackageMain != null || roamPackageOther != null) {
            //店铺合并
            if (isShopRoamPackage(roamPackageMain) || isShopRoamPackage(roamPackageOther)) {
                expressionPkgRoam = mergeShopRoamPackage(roamPackageMain, roamPackageOther);
            }

            //自定义合并
            else if (isCustomRoamPackage(roamPackageMain) || isCustomRoamPackage(roamPackageOther)) {
                expressionPkgRoam = mergeCustomRoamPackage(roamPackageMain, roamPackageOther);
            }

            //群组合并
            else if (isTeamRoamPackage(roamPackageMain) || isTeamRoamPackage(roamPackageOther)) {
                expressionPkgRoam = mergeTeamRoamPackage(roamPackageMain, roamPackageOther);
            }
        }

        return expressionPkgRoam;
    }

    /**
     * 判断是否是店铺类型
     *
     * @param roamPackage
     * @return
     */
    private boolean isShopRoamPackage(ExpressionPkg roamPackage) {
        // True only for a non-null package whose roamId starts with "shop_"; the custom and team
        // checks below follow the same pattern with their own prefixes.
        return roamPackage != null && !TextUtils.isEmpty(roamPackage.getRoamId())
                && roamPackage.getRoamId().startsWith("shop_");
    }

    /**
     * 判断是否是自定义表情类型
     *
     * @param roamPackage
     * @return
     */
    private boolean isCustomRoamPackage(ExpressionPkg roamPackage) {
        return roamPackage != null && !TextUtils.isEmpty(roamPackage.getRoamId())
                && roamPackage.getRoamId().startsWith("custom_");
    }

    /**
     * 判断是否是群组类型
     *
     * @param roamPackage
     * @return
     */
    private boolean isTeamRoamPackage(ExpressionPkg roamPackage) {
        return roamPackage != null && !TextUtils.isEmpty(roamPackage.getRoamId())
                && roamPackage.getRoamId().startsWith("team_");
    }

    /**
     * 合并两个群组类型pkg数据
     *
     * @param roamPackage1
     * @param roamPackage2
     * @return
     */
    private ExpressionPkg mergeTeamRoamPackage(ExpressionPkg roamPackage1,
                                                ExpressionPkg roamPackage2) {
        // When both sides exist, the callback merges the loser's expressions into the winner by
        // md5. For example, a winner with {A, B} and a loser with {B, C} gives A, the
        // higher-status copy of B, and C, each still subject to the status rules in
        // mergeStatusAble.
        ExpressionPkg result = mergeStatusAble(roamPackage1, roamPackage2, new MergeCallback<ExpressionPkg>() {
            @Override
            public void onFinish(ExpressionPkg result, ExpressionPkg discard) {
                List<Expression> list = mergeStatusAbleList(result.expressionList, discard.expressionList, new SimilarCallback<Expression, String>() {
                    @Override
                    public String similarKey(Expression result) {
                        return result.getMd5();
                    }
                }, null);
                // Clear then addAll refills the list object the package already holds instead of
                // swapping in a new one.
                result.expressionList.clear();
                result.expressionList.addAll(list);
            }
        });

        return result;
    }

    /**
     * 合并两个自定义类型pkg数据
     *
     * @param roamPackage1
     * @param roamPackage2
     * @return
     */
    private ExpressionPkg mergeCustomRoamPackage(ExpressionPkg roamPackage1,
                                                 ExpressionPkg roamPackage2) {
        // Same expression merge as the team case, keyed by md5.
        ExpressionPkg result = mergeStatusAble(roamPackage1, roamPackage2, new MergeCallback<ExpressionPkg>() {
            @Override
            public void onFinish(ExpressionPkg result, ExpressionPkg discard) {
                List<Expression> list = mergeStatusAbleList(result.expressionList, discard.expressionList, new SimilarCallback<Expression, String>() {
                    @Override
                    public String similarKey(Expression result) {
                        return result.getMd5();
                    }
                }, null);
                result.expressionList.clear();
                result.expressionList.addAll(list);
            }
        });

        return result;
    }

    private ExpressionPkg mergeShopRoamPackage(ExpressionPkg roamPackage1,
                                               ExpressionPkg roamPackage2) {
        // No expression merge for shop packages; only the higher-status package object survives.
        ExpressionPkg result = mergeStatusAble(roamPackage1, roamPackage2, null);

        return result;
    }


    @Override
    public HashMap<String, List<ExpressionPkg>> different(RoamPackageList oldRoamPackageList, RoamPackageList newRoamPackageList) {
        // Packages are keyed by roamId and count as updated only when the name differs; this skips
        // the shop/custom split made by the List overload.
        return different(oldRoamPackageList.list, newRoamPackageList.list, new Comparator<ExpressionPkg>() {
            @Override
            public String similarKey(ExpressionPkg t1) {
                return t1.getRoamId();
            }

            @Override
            public boolean updateCondition(ExpressionPkg t1, ExpressionPkg t2) {
                return !TextUtils.equals(t1.getName(), t2.getName());
            }
        });
    }

    @Override
    public HashMap<String, List<Expression>> different(ExpressionPkg oldCustomRoamPackage, ExpressionPkg newCustomRoamPackage) {
        // A null new package or expression list is treated as empty, so every old expression lands
        // in DELETE; the old package and its list are read directly and must be non-null.
        List<Expression> newRoamExpressions = new ArrayList<>();

        if (newCustomRoamPackage != null && newCustomRoamPackage.expressionList != null) {
            newRoamExpressions = newCustomRoamPackage.expressionList;
        }

        return different(oldCustomRoamPackage.expressionList, newRoamExpressions, new Comparator<Expression>() {
            @Override
            public String similarKey(Expression t1) {
                return t1.getMd5();
            }

            @Override
            public boolean updateCondition(Expression t1, Expression t2) {
                return !TextUtils.equals(t1.getName(), t2.getName());
            }
        });
    }


    /**
     * 比较两个 pkg 列表数据
     *
     * @param oldRoamPackageList
     * @param newRoamPackageList
     * @return
     */
    @Override
    public HashMap<String, List<ExpressionPkg>> different(List<ExpressionPkg> oldRoamPackageList, List<ExpressionPkg> newRoamPackageList) {
        // Null lists become empty, and when both end up empty the four-key map of empty lists is
        // returned without comparing.
        if (oldRoamPackageList == null && newRoamPackageList == null) {
            return generateEmptyMap();
        }

        if (oldRoamPackageList == null) {
            oldRoamPackageList = new ArrayList<>();
        }

        if (newRoamPackageList == null) {
            newRoamPackageList = new ArrayList<>();
        }

        if (oldRoamPackageList.isEmpty() && newRoamPackageList.isEmpty()) {
            return generateEmptyMap();
        }

        HashMap<String, List<ExpressionPkg>> res = null;

        boolean isShopRoamPackage = false;

        // The kind is judged from the first element of each list only: if either first element is
        // a shop package, the whole comparison uses the name-only rule; otherwise strongEquals
        // decides updates.
        if (oldRoamPackageList != null && !oldRoamPackageList.isEmpty() && isShopRoamPackage(oldRoamPackageList.get(0))) {
            isShopRoamPackage = true;
        }

        if (newRoamPackageList != null && !newRoamPackageList.isEmpty() && isShopRoamPackage(newRoamPackageList.get(0))) {
            isShopRoamPackage = true;
        }

        if (isShopRoamPackage) {
            res = differentShopList(oldRoamPackageList, newRoamPackageList);
        } else {
            res = differentCustomList(oldRoamPackageList, newRoamPackageList);
        }

        return res;
    }

    /**
     * Every key is present with an empty list, so callers can read any of the four without a null
     * check.
     */
    private HashMap<String, List<ExpressionPkg>> generateEmptyMap() {
        HashMap<String, List<ExpressionPkg>> res = new HashMap<>();

        List<ExpressionPkg> adds = new ArrayList<>();
        List<ExpressionPkg> deletes = new ArrayList<>();
        List<ExpressionPkg> updates = new ArrayList<>();
        List<ExpressionPkg> selects = new ArrayList<>();

        res.put("ADD", adds);
        res.put("DELETE", deletes);
        res.put("UPDATE", updates);
        res.put("SELECT", selects);

        return res;
    }

    private HashMap<String, List<ExpressionPkg>> differentShopList(
            List<ExpressionPkg> oldShopRoamPackageList,
            List<ExpressionPkg> newShopRoamPackageList) {
        return different(oldShopRoamPackageList, newShopRoamPackageList, new Comparator<ExpressionPkg>() {
            @Override
            public String similarKey(ExpressionPkg t1) {
                return t1.getRoamId();
            }

            @Override
            public boolean updateCondition(ExpressionPkg t1, ExpressionPkg t2) {
                return !TextUtils.equals(t1.getName(), t2.getName());
            }
        });
    }


    private HashMap<String, List<ExpressionPkg>> differentCustomList(
            List<ExpressionPkg> oldCustomRoamPackageList,
            List<ExpressionPkg> newCustomRoamPackageList) {
        return different(oldCustomRoamPackageList, newCustomRoamPackageList, new Comparator<ExpressionPkg>() {
            @Override
            public String similarKey(ExpressionPkg t1) {
                return t1.getRoamId();
            }

            @Override
            public boolean updateCondition(ExpressionPkg t1, ExpressionPkg t2) {
                // Any difference reported by strongEquals, not just a renamed package, marks a
                // custom package as updated.
                return !t1.strongEquals(t2);
            }
        });
    }

    /**
     * Supplies the key that pairs old and new items, and the rule deciding whether a matched pair
     * counts as changed.
     */
    public interface Comparator<T> {
        String similarKey(T t1);

        boolean updateCondition(T t1, T t2);
    }

    /**
     * For example, with old [a, b] and new [b', c], where b' shares b's key: c goes to ADD and a
     * to DELETE. b' goes to UPDATE if updateCondition(b, b') is true and to SELECT otherwise.
     * UPDATE and SELECT hold the new objects.
     */
    private <T> HashMap<String, List<T>> different(List<T> oldList, List<T> newList, Comparator<T> comparator) {
        HashMap<String, List<T>> res = new HashMap<>();

        List<T> adds = new ArrayList<>();
        List<T> deletes = new ArrayList<>();
        List<T> updates = new ArrayList<>();
        List<T> selects = new ArrayList<>();

        res.put("ADD", adds);
        res.put("DELETE", deletes);
        res.put("UPDATE", updates);
        res.put("SELECT", selects);

        HashMap<String, T> map = new HashMap<>();

        // If two old items share a key, the later one overwrites the earlier, and the earlier one
        // then appears in no bucket.
        for (T oldObj : oldList) {
            map.put(comparator.similarKey(oldObj), oldObj);
        }

        for (T newObj : newList) {
            if (map.keySet().contains(comparator.similarKey(newObj))) {
                // Removing the match means a second new item with the same key becomes an ADD, and
                // whatever stays in the map at the end is exactly the set of deletions.
                T oldObj = map.remove(comparator.similarKey(newObj));

                if (comparator.updateCondition(oldObj, newObj)) {
                    updates.add(newObj);
                } else {
                    selects.add(newObj);
                }
            } else {
                adds.add(newObj);
            }
        }

        deletes.addAll(map.values());

        return res;
    }

    /**
     * 合并两个 keyValue 的 List<StatusAble> 数据
     *
     * @param statusAbleMain
     * @param statusAbleOther
     * @return
     */
    public <T extends StatusAble, R> List<T> mergeStatusAbleList(List<T> statusAbleMain, List<T> statusAbleOther, SimilarCallback<T, R> similarCallback, MergeCallback<T> mergeCallback) {
        List<T> result = new ArrayList<>();

        HashMap<R, T> map = new HashMap<>();

        // The other side is indexed first, so if two of its items share a key only the last one is
        // kept.
        for (T statusAble : statusAbleOther) {
            map.put(similarCallback.similarKey(statusAble), statusAble);
        }

        // Each main item is paired with its popped counterpart; a second main item with the same
        // key finds nothing and is merged alone.
        for (T statusAble : statusAbleMain) {
            T statusAble2 = map.remove(similarCallback.similarKey(statusAble));
            T resultStatusAble = mergeStatusAble(statusAble, statusAble2, mergeCallback);
            if (resultStatusAble != null) {
                result.add(resultStatusAble);
            }
        }

        // Other-side items with no partner are merged alone and appended after main's results in
        // HashMap iteration order, which is not their input order.
        for (T statusAble : map.values()) {
            T statusAble2 = mergeStatusAble(statusAble, null, mergeCallback);
            if (statusAble2 != null) {
                result.add(statusAble2);
            }
        }

        // The LinkedHashSet drops items that are equal by equals(), keeping the first occurrence
        // and the current order.
        LinkedHashSet<T> set = new LinkedHashSet<>(result);

        result.clear();

        result.addAll(set);

        return result;
    }

    /**
     * 合并两个StatusAble数据
     *
     * @param statusAble1
     * @param statusAble2
     * @param mergeCallback 合并后的回调
     * @return
     */
    public <T extends StatusAble> T mergeStatusAble(T statusAble1, T statusAble2, MergeCallback<T> mergeCallback) {
        T res;

        res = compareStatusAble(statusAble1, statusAble2);

        // A null comparison result or a winner with status 3 removes the item from the merged
        // output.
        if (res == null || res.getRoamStatus() == 3) {
            res = null;
        } else {
            // The survivor object itself is changed to status 0, whichever side won.
            res.setRoamStatus(0);

            if (mergeCallback != null) {
                // The callback runs only when both sides existed; it gets the winner first and the
                // other item as discard.
                if (res == statusAble1 && statusAble2 != null) {
                    mergeCallback.onFinish(res, statusAble2);
                } else if (res == statusAble2 && statusAble1 != null) {
                    mergeCallback.onFinish(res, statusAble1);
                }
            }
        }

        return res;
    }

    /**
     * 比较两个 StatusAble 数据，返回数据状态较高的一方
     *
     * @param statusAble1
     * @param statusAble2
     * @return
     */
    public <T extends StatusAble> T compareStatusAble(T statusAble1, T statusAble2) {
        T res;

        if (statusAble1 == null && statusAble2 == null) {
            res = null;
        } else if (statusAble1 != null && statusAble2 != null) {
            // With both present, the higher status wins and ties go to statusAble1: 2 vs 1 and 1
            // vs 1 give statusAble1, while 1 vs 2 gives statusAble2.
            if (statusAble1.getRoamStatus() > statusAble2.getRoamStatus() || statusAble1.getRoamStatus() == statusAble2.getRoamStatus()) {
                res = statusAble1;
            } else {
                res = statusAble2;
            }
        } else if (statusAble1 != null) {
            // A lone item wins only if its status is non-zero; with status 0 this returns the null
            // side, so mergeStatusAble drops an unpartnered status-0 item.
            res = statusAble1.getRoamStatus() != 0 ? statusAble1 : statusAble2;
        } else {
            res = statusAble2.getRoamStatus() != 0 ? statusAble2 : statusAble1;
        }

        return res;
    }

    /**
     * Receives the merge winner and the other item so that extra content can be folded into the
     * winner.
     */
    private interface MergeCallback<T> {
        void onFinish(T result, T discard);
    }

    /**
     * Extracts the key used to pair items across two lists.
     */
    private interface SimilarCallback<T, R> {
        R similarKey(T t);
    }
}
