/*
 * Merges and compares local and remote copies of roaming expression packages and their
 * expressions. Merging pairs items by key (the roam id for packages, the md5 for expressions).
 * compareStatusAble picks a winner for each pair by status, mergeStatusAble drops deleted or
 * vanished items and resets the winner to SAVE, and an optional callback then merges the nested
 * expression lists. Diffing sorts remote items into ADD, UPDATE or SELECT against local items by
 * key, and the local items left over go into DELETE. The roam id prefix decides which rule applies
 * to a package.
 */
package com.taobao.message.chat.component.expression.oldwangxin.roam.parse;

import android.text.TextUtils;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.roam.bean.RoamPackageList;
import com.taobao.message.chat.component.expression.oldwangxin.roam.bean.StatusAble;
import com.taobao.message.chat.component.expression.oldwangxin.roam.constant.RoamConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

public class RoamMerger implements IRoamMerge {

    @Override
    public RoamPackageList mergeRoamDir(RoamPackageList local, final RoamPackageList remote) {
        RoamPackageList list = new RoamPackageList();
        list.list.addAll(mergeStatusAbleList(local.list, remote.list, new SimilarCallback<ExpressionPkg, String>() {
            @Override
            public String similarKey(ExpressionPkg item) {
                return item.getRoamId();
            }
        }, null));
        return list;
    }

    @Override
    public ExpressionPkg mergeRoamPackage(ExpressionPkg local, ExpressionPkg remote) {
        // Checks shop, then custom, then team, and either side's prefix is enough. A local "shop_"
        // package paired with a remote "custom_" one is therefore merged as a shop package, and a
        // pair with no known prefix gives null.
        if (local == null && remote == null) {
            return null;
        } else if (isShopRoamPackage(local) || isShopRoamPackage(remote)) {
            return mergeShopRoamPackage(local, remote);
        } else if (isCustomRoamPackage(local) || isCustomRoamPackage(remote)) {
            return mergeCustomRoamPackage(local, remote);
        } else if (isTeamRoamPackage(local) || isTeamRoamPackage(remote)) {
            return mergeTeamRoamPackage(local, remote);
        } else {
            //无法识别的包类型，返回null
            return null;
        }
    }

    /**
     * 判断一个包是否商店表情包
     */
    private boolean isShopRoamPackage(ExpressionPkg item) {
        // Returns false for a null item or an empty roam id.
        if (item == null) {
            return false;
        }
        if (TextUtils.isEmpty(item.getRoamId())) {
            return false;
        }
        return !TextUtils.isEmpty(item.getRoamId()) && item.getRoamId().startsWith(RoamConstants.PREFIX_SHOP);
    }

    private boolean isCustomRoamPackage(ExpressionPkg item) {
        if (item == null) {
            return false;
        }
        if (TextUtils.isEmpty(item.getRoamId())) {
            return false;
        }
        return !TextUtils.isEmpty(item.getRoamId()) && item.getRoamId().startsWith(RoamConstants.PREFIX_CUSTOM);
    }

    private boolean isTeamRoamPackage(ExpressionPkg item) {
        if (item == null) {
            return false;
        }
        if (TextUtils.isEmpty(item.getRoamId())) {
            return false;
        }
        return !TextUtils.isEmpty(item.getRoamId()) && item.getRoamId().startsWith(RoamConstants.PREFIX_TEAM);
    }

    /**
     * 合并两个团队表情包，同时合并表情包列表
     */
    private ExpressionPkg mergeTeamRoamPackage(ExpressionPkg local, ExpressionPkg remote) {
        // The callback runs only when both sides exist. It merges the two expression lists by md5
        // and replaces the winner's list in place, so both packages need a non-null
        // expressionList.
        return mergeStatusAble(local, remote, new MergeCallback<ExpressionPkg>() {
            @Override
            public void onFinish(ExpressionPkg self, ExpressionPkg another) {
                List<Expression> expressions = mergeStatusAbleList(self.expressionList, another.expressionList, new SimilarCallback<Expression, String>() {
                    @Override
                    public String similarKey(Expression item) {
                        return item.getMd5();
                    }
                }, null);
                self.expressionList.clear();
                self.expressionList.addAll(expressions);
            }
        });
    }

    /**
     * 合并两个表情包，合并自定的表情包的时候，合并表情包列表
     */
    private ExpressionPkg mergeCustomRoamPackage(ExpressionPkg local, ExpressionPkg remote) {
        return mergeStatusAble(local, remote, new MergeCallback<ExpressionPkg>() {
            @Override
            public void onFinish(ExpressionPkg self, ExpressionPkg another) {
                List<Expression> expressions = mergeStatusAbleList(self.expressionList, another.expressionList, new SimilarCallback<Expression, String>() {
                    @Override
                    public String similarKey(Expression item) {
                        return item.getMd5();
                    }
                }, null);
                self.expressionList.clear();
                self.expressionList.addAll(expressions);
            }
        });

    }

    /**
     * 合并两个表情包，合并商店表情包的时候，表情包里面的表情直接使用最新一组即可
     */
    private ExpressionPkg mergeShopRoamPackage(ExpressionPkg local, ExpressionPkg remote) {
        // With a null callback the winning package keeps its own expressions, and the other side's
        // list is ignored.
        return mergeStatusAble(local, remote, null);
    }

    @Override
    public HashMap<String, List<ExpressionPkg>> different(RoamPackageList local, RoamPackageList remote) {
        // At package level, only a changed name counts as UPDATE.
        return different(local.list, remote.list, new Comparator<ExpressionPkg>() {
            @Override
            public String similarKey(ExpressionPkg item) {
                return item.getRoamId();
            }

            @Override
            public boolean updateCondition(ExpressionPkg old, ExpressionPkg news) {
                return !TextUtils.equals(old.getName(), news.getName());
            }
        });
    }

    @Override
    public HashMap<String, List<Expression>> different(ExpressionPkg pkg, ExpressionPkg another) {
        ArrayList<Expression> empty = new ArrayList<>();
        List<Expression> local = pkg.expressionList;
        // A null other package, or a null list on it, compares against an empty list, so every
        // expression of pkg lands in DELETE; pkg itself must be non-null.
        List<Expression> remote = (another == null || another.expressionList == null) ? empty : another.expressionList;
        return different(local, remote, new Comparator<Expression>() {
            @Override
            public String similarKey(Expression item) {
                return item.getMd5();
            }

            @Override
            public boolean updateCondition(Expression old, Expression news) {
                //当前仅仅比较名称
                return !TextUtils.equals(old.getName(), news.getName());
            }
        });
    }

    @Override
    public HashMap<String, List<ExpressionPkg>> different(List<ExpressionPkg> localList, List<ExpressionPkg> remoteList) {
        // A missing list counts as an empty one.
        localList = localList == null ? new ArrayList<ExpressionPkg>() : localList;
        remoteList = remoteList == null ? new ArrayList<ExpressionPkg>() : remoteList;
        // Returns a map with all four keys and empty lists, so callers can read any key without a
        // null check.
        if (localList.isEmpty() && remoteList.isEmpty()) {
            return generateEmptyMap();
        }
        // Only the first element of each list is checked. If either list starts with a shop
        // package, the whole comparison uses the name-only shop rule; otherwise it uses
        // strongEquals.
        boolean isShop = localList != null && !localList.isEmpty() && isShopRoamPackage(localList.get(0));
        isShop = (remoteList != null && !remoteList.isEmpty() && isShopRoamPackage(remoteList.get(0))) ?
                true : isShop;
        if (isShop) {
            return differentShopList(localList, remoteList);
        } else {
            return differentCustomList(localList, remoteList);
        }
    }

    private HashMap<String, List<ExpressionPkg>> generateEmptyMap() {
        HashMap<String, List<ExpressionPkg>> map = new HashMap<>();
        ArrayList<ExpressionPkg> add = new ArrayList<>();
        ArrayList<ExpressionPkg> remove = new ArrayList<>();
        ArrayList<ExpressionPkg> update = new ArrayList<>();
        ArrayList<ExpressionPkg> select = new ArrayList<>();
        map.put(DiffKey.ADD, add);
        map.put(DiffKey.DELETE, remove);
        map.put(DiffKey.UPDATE, update);
        map.put(DiffKey.SELECT, select);
        return map;
    }

    /**
     * 对比两个自定义表情图集是否相同
     */
    private HashMap<String, List<ExpressionPkg>> differentCustomList(List<ExpressionPkg> localList, List<ExpressionPkg> remoteList) {
        return different(localList, remoteList, new Comparator<ExpressionPkg>() {
            @Override
            public String similarKey(ExpressionPkg item) {
                return item.getRoamId();
            }

            @Override
            public boolean updateCondition(ExpressionPkg old, ExpressionPkg news) {
                return !old.strongEquals(news);
            }
        });
    }

    /**
     * 对比两个商店表情图集是否相同
     */
    private HashMap<String, List<ExpressionPkg>> differentShopList(List<ExpressionPkg> localList, List<ExpressionPkg> remoteList) {
        return different(localList, remoteList, new Comparator<ExpressionPkg>() {
            @Override
            public String similarKey(ExpressionPkg item) {
                return item.getRoamId();
            }

            @Override
            public boolean updateCondition(ExpressionPkg old, ExpressionPkg news) {
                //当前仅仅比较名称
                return !TextUtils.equals(old.getName(), news.getName());
            }
        });
    }

    /**
     * 对比两组数据的差异
     */
    private <T> HashMap<String, List<T>> different(List<T> localList, List<T> remoteList, Comparator<T> comparator) {
        HashMap<String, List<T>> map = new HashMap<>();
        List<T> add = new ArrayList<>();
        List<T> remove = new ArrayList<>();
        List<T> update = new ArrayList<>();
        List<T> select = new ArrayList<>();
        map.put(DiffKey.ADD, add);
        map.put(DiffKey.DELETE, remove);
        map.put(DiffKey.UPDATE, update);
        map.put(DiffKey.SELECT, select);

        HashMap<String, T> localMap = new HashMap<>();
        for (T item : localList) {
            localMap.put(comparator.similarKey(item), item);
        }
        for (T item : remoteList) {
            if (localMap.keySet().contains(comparator.similarKey(item))) {
                // Removing the match means each local item is consumed once, and whatever stays in
                // localMap afterwards is exactly the DELETE set.
                T localItem = localMap.remove(comparator.similarKey(item));
                if (comparator.updateCondition(localItem, item)) {
                    update.add(item);
                } else {
                    select.add(item);
                }
            } else {
                add.add(item);
            }
        }
        remove.addAll(localMap.values());
        return map;
    }

    /**
     * Local order comes first, followed by unmatched remote items in HashMap order, which is not
     * defined. A remote key seen twice keeps only the last item. Items that merge to null are
     * dropped, and the LinkedHashSet then removes equal duplicates while keeping the first.
     */
    public <T extends StatusAble, R> List<T> mergeStatusAbleList(List<T> local, List<T> remote, SimilarCallback<T, R> callback, MergeCallback<T> mergeCallback) {
        List<T> newList = new ArrayList<>();
        HashMap<R, T> map = new HashMap<>();
        for (T item : remote) {
            map.put(callback.similarKey(item), item);
        }
        for (T item : local) {
            // remove, not get, so each remote item pairs with at most one local item. A second
            // local item with the same key is therefore merged alone.
            T another = map.remove(callback.similarKey(item));
            T news = mergeStatusAble(item, another, mergeCallback);
            if (news != null) {
                newList.add(news);
            }
        }
        for (T item : map.values()) {
            // Remote-only items go through the same rules, so one whose status is SAVE is dropped
            // as vanished.
            T news = mergeStatusAble(item, null, mergeCallback);
            if (news != null) {
                newList.add(news);
            }
        }
        LinkedHashSet<T> set = new LinkedHashSet<>(newList);
        newList.clear();
        newList.addAll(set);
        return newList;
    }

    /**
     * Statuses are unboxed here, so they must be non-null. Every returned item has its status set
     * to SAVE, which mutates the object passed in.
     */
    public <T extends StatusAble> T mergeStatusAble(T local, T remote, MergeCallback<T> mergeCallback) {
        T news = compareStatusAble(local, remote);
        if (news == null || news.getStatus() == RoamConstants.STATUS_DELETE) {
            //不存在或已删除，直接返回null
            return null;
        }
        news.setStatus(RoamConstants.STATUS_SAVE);
        if (mergeCallback == null) {
            return news;
        }
        // The winner is always passed first and the other side second, and the callback is skipped
        // when one side is missing.
        if (news == local && remote != null) {
            mergeCallback.onFinish(news, remote);
        } else if (news == remote && local != null) {
            mergeCallback.onFinish(news, local);
        }
        return news;
    }


    /**
     * Example: a local item with status 3 against a remote item with status 1 returns the local
     * one, which mergeStatusAble then drops as deleted. A local item with status 0 against a
     * remote item with status 1 returns the remote one.
     */
    public <T extends StatusAble> T compareStatusAble(T self, T another) {
        if (self == null && another == null) {
            return null;
        } else if (self != null && another != null) {
            // A tie keeps self, which is the local side in mergeStatusAbleList. The winner takes
            // the loser's pid only if its own pid is null.
            if (self.getStatus() > another.getStatus() || self.getStatus() == another.getStatus()) {
                if (self.getPid() == null) {
                    self.setPid(another.getPid());
                }
                return self;
            } else {
                if (another.getPid() == null) {
                    another.setPid(self.getPid());
                }
                return another;
            }
        } else {
            // An item with no counterpart survives only if its status is not SAVE. For example, a
            // status-2 local addition is kept, while a status-0 item that was already saved but is
            // now missing on the other side gives null.
            if (self != null) {
                return self.getStatus() == RoamConstants.STATUS_SAVE ? another : self;
            } else {
                return another.getStatus() == RoamConstants.STATUS_SAVE ? self : another;
            }
        }
    }

    private interface SimilarCallback<T, R> {
        R similarKey(T item);
    }

    private interface MergeCallback<T> {
        void onFinish(T self, T another);
    }

    /**
     * This is not java.util.Comparator. similarKey gives the matching key, and
     * updateCondition(old, news) receives the local item and then the remote one.
     */
    public interface Comparator<T> {
        String similarKey(T item);

        boolean updateCondition(T old, T news);
    }
}
