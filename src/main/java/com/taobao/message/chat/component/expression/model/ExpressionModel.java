/*
 * Builds the view-layer list of expression packages for the panel. It asks an IExpressionService,
 * resolved lazily from DelayInitContainer, for package business objects and copies each one into a
 * VO. When the panel style read at construction is 1, each package is reshaped to one page, and
 * the "basicEmoji" package is prefixed with section headers and recently used emojis. The result
 * lives in packageVOList, which each successful load clears and refills under a lock on that list;
 * the size query takes the same lock. Callbacks get an unmodifiable view of that live list, not a
 * copy, so a later load changes what earlier receivers see.
 */
package com.taobao.message.chat.component.expression.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.message.chat.component.expression.ExpressionBo;
import com.taobao.message.chat.component.expression.ExpressionPackageBo;
import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.chat.component.expression.base.BaseExpressionPackageVO;
import com.taobao.message.chat.component.expression.base.ExpressionPackageVO;
import com.taobao.message.chat.component.expression.base.ExpressionVO;
import com.taobao.message.chat.component.expression.base.IExpressionModel;
import com.taobao.message.chat.component.expression.messagebox.ExpressionManager;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.unit.center.mdc.dinamicx.util.IconFontValueHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExpressionModel implements IExpressionModel {

    private static final String TAG = "ExpressionModel";

    private String identify;
    private String dataSource;
    private int panelStyle;

    /**
     * Never reassigned, only cleared and refilled, because the list object itself is the lock
     * shared by the load and size methods.
     */
    private List<BaseExpressionPackageVO> packageVOList = new ArrayList<>();

    /**
     * Cached by getExpressionService; stays null until the container returns a non-null service,
     * so resolution is retried on each call until then.
     */
    private IExpressionService expressionService;

    public ExpressionModel(String identify, String dataSource) {
        this.dataSource = dataSource;
        this.identify = identify;
        // Read once here, so a later change in ExpressionManager does not affect this model's
        // conversion or section grouping.
        this.panelStyle = ExpressionManager.getInstance().getPanelStyle();
    }

    /**
     * 加载表情VO
     *
     * @param callback
     */
    @Override
    public void loadExpressionPackageVO(@Nullable final String[] bizList, final IExpressionModel.ILoadCallback callback) {
        // The instanceof test also rejects null: if no service can be resolved, nothing is loaded
        // and neither callback fires.
        if (getExpressionService() instanceof IExpressionService) {
            getExpressionService().loadExpressionPackageVO(bizList, new IExpressionService.ILoadCallback() {
                @Override
                public void onSuccess(List<ExpressionPackageBo> list) {
                    // Clearing, converting, decorating and adding run in one locked block, so
                    // getExpressionPackageVOSize never sees a half-rebuilt list.
                    synchronized (packageVOList) {
                        packageVOList.clear();
                        List<ExpressionPackageVO> expressionVOS = convertExpressionPackageList(list);

                        considerProcessSectionGroup(bizList, expressionVOS);

                        packageVOList.addAll(expressionVOS);
                    }
                    if (callback != null) {
                        // Called outside the lock with a read-only view of the live list, so its
                        // contents can change if another load runs afterwards.
                        callback.onSuccess(Collections.unmodifiableList(packageVOList));
                    }
                }

                @Override
                public void onError() {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            });
        }
    }

    /**
     * Runs only for panel style 1, and only on the first package named "basicEmoji" whose list is
     * non-null. It inserts headers of type 4 at the front: a "最近使用" header followed by the recent
     * emojis, but only when there are any, then always a "全部表情" header. Example: with 3 recent
     * emojis and 10 basic ones the list becomes header, 3 recents, header, 10 basics, 15 items in
     * all; with no recents it becomes header plus 10, 11 items.
     */
    private void considerProcessSectionGroup(@Nullable String[] bizList, List<ExpressionPackageVO> expressionVOS) {

        if (expressionVOS == null) {
            return;
        }

        if (panelStyle != 1) {
            return;
        }

        ExpressionPackageVO defaultEPVO = null;
        for (ExpressionPackageVO expressionPackageVO : expressionVOS) {
            if (TextUtils.equals("basicEmoji", expressionPackageVO.name)) {
                defaultEPVO = expressionPackageVO;
                break;
            }
        }

        if (defaultEPVO == null) {
            return;
        }

        if (defaultEPVO.list == null) {
            return;
        }

        List<ExpressionVO> decorationSectionGroup = new ArrayList<>();
        // The result's size is read with no null check, so this call has to return a list,
        // possibly an empty one.
        List<ExpressionVO> decorationContinuousSection = RecenterEmojiHelper.INSTANCE.fetchRecentEmojiList(bizList);
        if (decorationContinuousSection.size() > 0) {
            ExpressionVO recentUsedSection = new ExpressionVO();
            recentUsedSection.type = 4;
            recentUsedSection.value = "最近使用";
            decorationSectionGroup.add(recentUsedSection);

            decorationSectionGroup.addAll(decorationContinuousSection);
        }

        ExpressionVO totalEmotionSection = new ExpressionVO();
        totalEmotionSection.type = 4;
        totalEmotionSection.value = "全部表情";
        decorationSectionGroup.add(totalEmotionSection);

        // Inserting at index 0 keeps the original emojis in order after all the added headers.
        defaultEPVO.list.addAll(0, decorationSectionGroup);
    }

    /**
     * 获取表情VO长度
     */
    @Override
    public int getExpressionPackageVOSize() {
        synchronized (packageVOList) {
            return packageVOList.size();
        }
    }

    @Override
    public void saveToRecentEmoji(@Nullable String[] biz, @NonNull ExpressionVO expression) {
        RecenterEmojiHelper.INSTANCE.saveToRecentEmoji(biz, expression);
    }

    @NonNull
    private List<ExpressionPackageVO> convertExpressionPackageList(List<ExpressionPackageBo> list) {
        List<ExpressionPackageVO> expressionPackageVOList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (ExpressionPackageBo expressionPackage : list) {
                final ExpressionPackageVO expressionPackageVO = convertExpressionPackage(expressionPackage);

                if (panelStyle == 1) {
                    expressionPackageVO.row = Integer.MAX_VALUE;
                    expressionPackageVO.pageCount = 1;

                    if (TextUtils.equals(expressionPackageVO.roamId,"custom_default")) {
                        expressionPackageVO.barIconFont = IconFontValueHelper.getIconFontValueByName("like","like");
                    }
                }

                expressionPackageVOList.add(expressionPackageVO);
            }
        }

        return expressionPackageVOList;
    }

    /**
     * Copies the fields one by one; only the expression list is rebuilt into new VO objects, and a
     * null package would throw here.
     */
    private ExpressionPackageVO convertExpressionPackage(ExpressionPackageBo exp) {
        ExpressionPackageVO expressionPackageVO = new ExpressionPackageVO();
        expressionPackageVO.barIconRes = exp.barIconRes;
        expressionPackageVO.barIconFont = exp.barIconFont;
        expressionPackageVO.row = exp.row;
        expressionPackageVO.name = exp.name;
        expressionPackageVO.pageCount = exp.pageCount;
        expressionPackageVO.colunm = exp.colunm;
        expressionPackageVO.barIconUrl = exp.barIconUrl;
        expressionPackageVO.list = convertExpressionList(exp.list);
        expressionPackageVO.pid = exp.pid;
        expressionPackageVO.roamId = exp.roamId;
        return expressionPackageVO;
    }

    /**
     * Always returns a non-null list, empty for null or empty input, so callers can add to it
     * without a check.
     */
    private List<ExpressionVO> convertExpressionList(List<ExpressionBo> expVOList) {
        List<ExpressionVO> expressionVOList = new ArrayList<>();
        if (expVOList != null && !expVOList.isEmpty()) {
            for (ExpressionBo expressionVO : expVOList) {
                expressionVOList.add(convertExpression(expressionVO));
            }
        }
        return expressionVOList;
    }

    private ExpressionVO convertExpression(ExpressionBo exp) {
        ExpressionVO expressionVO = new ExpressionVO();
        expressionVO.value = exp.value;
        expressionVO.type = exp.type;
        expressionVO.pid = exp.pid;
        expressionVO.description = exp.description;
        expressionVO.iconRes = exp.iconRes;
        expressionVO.iconUrl = exp.iconUrl;
        expressionVO.pathType = exp.pathType;
        expressionVO.width = exp.width;
        expressionVO.height = exp.height;
        expressionVO.mineType = exp.mineType;
        return expressionVO;
    }

    /**
     * Public so the load path and outside callers share the one cached service instance.
     */
    public IExpressionService getExpressionService() {
        if (expressionService == null) {
            expressionService = DelayInitContainer.getInstance().get(IExpressionService.class, identify, dataSource);
        }
        return expressionService;
    }

}
