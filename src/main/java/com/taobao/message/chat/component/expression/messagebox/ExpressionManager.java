/*
 * Process-wide singleton that reads panel layout settings from the config center once and owns the
 * on-disk expression directory and the list of loaded packages. It also builds the built-in emoji
 * package and holds the shared view object for the GIF search tab. panelStyle, chosen at
 * construction, drives the rest: it gates gifStyle, sets the default row count, and decides
 * whether generateDefaultPackage inserts delete keys and which bar icon it uses.
 */
package com.taobao.message.chat.component.expression.messagebox;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.base.AuraExpressionPackageVO;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.FileUtil;
import com.taobao.message.uikit.media.expression.Expression;
import com.taobao.message.uikit.media.expression.ExpressionTable;
import com.taobao.unit.center.mdc.dinamicx.util.IconFontValueHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 默认的表情包通过指定规则生成（@see ExpressionManager#generateDefaultPackage()）
 */
public class ExpressionManager {
    /**
     * Subdirectory name appended to the disk file directory; it ends with a separator so
     * getExpressionPath can append file names directly.
     */
    public final static String DIR = "expression" + File.separator;
    /**
     * Resolved lazily by getExpressionDirPath; it stays unset if resolution fails, so each later
     * call retries.
     */
    private String fileDir;
    private List<ExpressionPackage> mData = new ArrayList<>();
    private String TAG = "ExpressionManager";
    /**
     * Read here only through containsKey in queryPackage, where a listed id counts as a pending
     * request.
     */
    private HashMap<String, Integer> requsetList = new HashMap<>();
    private boolean smGifAbilityEnable = false;
    /**
     * 0 is sliding (paged) mode and 1 is tiled mode; parseInt throws on a non-numeric config
     * value, which makes the singleton's construction fail.
     */
    private int panelStyle;

    private int gifStyle;
    private int defaultExpressionColumn;
    private int defaultExpressionRow;

    /**
     * A single instance shared with every caller of getSmGifPkgVO; considerUpdateGifPkgVOProps
     * mutates its props map in place while holding a lock on it.
     */
    @NonNull
    private final AuraExpressionPackageVO smGifPkgVO;

    /**
     * The holder class defers construction, and with it the config and resource reads, until
     * getInstance is first called; class initialization makes this happen once.
     */
    private static class SingletonHolder {
        private static ExpressionManager instance = new ExpressionManager();
    }

    private ExpressionManager() {
        getExpressionDirPath();

        //"默认模式（滑动）:0; 平铺模式:1;"
        panelStyle = Integer.parseInt(ConfigCenterManager.getBusinessConfig("mpEmotionPanelStyle", "1"));
        gifStyle = 0;
        // gifStyle stays 0 in sliding mode and is read from config only for other panel styles.
        if (panelStyle != 0) {
            // "0:默认模式；1：搜索模式"
            gifStyle = Integer.parseInt(ConfigCenterManager.getBusinessConfig("gifStyleV2", "1"));
        }
        defaultExpressionColumn = Env.getApplication().getResources().getInteger(R.integer.mp_chat_default_expression_column);
        if (panelStyle == 1) {
            // Tiled mode has no row limit, so the whole emoji set forms one page; sp in
            // generateDefaultPackage is only used in sliding mode, where the row count comes from
            // resources.
            defaultExpressionRow = Integer.MAX_VALUE;
        } else {
            defaultExpressionRow = Env.getApplication().getResources().getInteger(R.integer.mp_chat_default_expression_row);
        }

        smGifPkgVO = new AuraExpressionPackageVO();
        smGifPkgVO.pageCount = 1;
        smGifPkgVO.barIconFont = IconFontValueHelper.getIconFontValueByName("gif", "gif");
        smGifPkgVO.name = "smGifSearch";
        smGifPkgVO.roamId = "smGifSearch";
        smGifPkgVO.setBizConfigCode("messageGifSearch");
        Map<String, Object> propsInner = new HashMap<>();
        propsInner.put("style", "0");
        smGifPkgVO.setProps(propsInner);
    }

    public int getPanelStyle() {
        return panelStyle;
    }

    /**
     * Returns 0 until setSmGifAbilityEnable(true) is called, whatever the config said.
     */
    public int getGifStyle(@Nullable String conversationCode) {
        if (!smGifAbilityEnable) {
            return 0;
        }
        return gifStyle;
    }

    /**
     * Synchronized so that concurrent first calls resolve the directory once; an exception is
     * printed and leaves fileDir unset for a retry.
     */
    public synchronized String getExpressionDirPath() {
        if (TextUtils.isEmpty(fileDir)) {
            try {
                fileDir = FileUtil.getDiskFileDir(Env.getApplication(), DIR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileDir;
    }



    public List<ExpressionPackage> getExpressions(){
        return mData;
    }

    public static ExpressionManager getInstance() {
        return SingletonHolder.instance;
    }

    public String getExpressionPath(String path) {
        return getExpressionDirPath() + path;
    }


    /**
     * Returns 104 when a loaded package id matches case-insensitively, 102 when the id is only in
     * requsetList, and 101 otherwise; the loaded list is checked first.
     */
    public int queryPackage(@NonNull String emojiId) {
        for (ExpressionPackage pkg : getExpressions()) {
            if (pkg.id.equalsIgnoreCase(emojiId)) {
                return 104;
            }
        }
        if (requsetList.containsKey(emojiId)) {
            return 102;
        }
        return 101;
    }

    public void setSmGifAbilityEnable(boolean smGifAbilityEnable) {
        this.smGifAbilityEnable = smGifAbilityEnable;
    }

    /**
     * 获取默认表情包
     */
    public ExpressionPackage generateDefaultPackage() {
        return this.generateDefaultPackage(null);
    }

    /**
     * 获取默认表情包
     */
    public ExpressionPackage generateDefaultPackage(@Nullable String[] restoreEmojis) {
        // Emoji slots per page in sliding mode, with one cell kept for the delete key; with 8
        // columns and 3 rows sp is 23, so each 24-cell page holds 23 emoji and a delete key.
        int sp = defaultExpressionColumn * defaultExpressionRow - 1;

        List<Expression> expressions = new ArrayList<>();
        // restoreEmojis is passed through to the table (null from the no-argument overload); null
        // values in the map are skipped but still count toward i.
        SparseArray<Expression> emotionMap = ExpressionTable.getExpressionMap(restoreEmojis);
        for (int i = 0, size = emotionMap.size(); i < size; i++) {
            Expression emotion = emotionMap.valueAt(i);
            if (emotion != null) {
                if (panelStyle == 0) {
                    // In sliding mode a delete key is inserted before every sp-th index, so each
                    // page ends with one. Indexes are positions in the table, so a gap in the keys
                    // does not move the breaks.
                    if (i != 0 && i % sp == 0) {
                        expressions.add(new Expression(-1, "-1", "删除"));
                    }
                }
                expressions.add(emotion);
            }
        }
        if (panelStyle == 0) {
            // Closes the last, possibly partial, page with a delete key; for example, 50 emoji
            // with sp 23 get deletes before indexes 23 and 46 plus this one, 53 items in all.
            expressions.add(new Expression(-1, "-1", "删除"));
        }
        // In the other modes the icon is "0", which ExpressionConverter treats as table key 0 for
        // the bar drawable.
        String iconFont = panelStyle == 1 ? IconFontValueHelper.getIconFontValueByName("emoji", "emoji") : String.valueOf(0);
        ExpressionPackage pkg = new ExpressionPackage(expressions, iconFont, "default");
        pkg.name = "basicEmoji";
        // The constructor computed pages from the 8x3 defaults, so this recomputes the page count
        // with the configured grid.
        pkg.setColumAndRow(defaultExpressionColumn, defaultExpressionRow);
        return pkg;
    }

    @NonNull
    public AuraExpressionPackageVO getSmGifPkgVO() {
        return smGifPkgVO;
    }

    /**
     * Ignores a negative bizType or an empty ccode. Otherwise it adds both to the existing props,
     * keeping the style entry set at construction. It starts a new map if props are null.
     */
    public void considerUpdateGifPkgVOProps(int bizType, String ccode) {
        if (bizType < 0 || TextUtils.isEmpty(ccode)) {
            return;
        }
        synchronized (smGifPkgVO) {
            Map<String, Object> propsInner = ExpressionManager.getInstance().getSmGifPkgVO().getProps() != null ? ExpressionManager.getInstance().getSmGifPkgVO().getProps() : new HashMap<>();
            propsInner.put("bizType", String.valueOf(bizType));
            propsInner.put("ccode", ccode);
            ExpressionManager.getInstance().getSmGifPkgVO().setProps(propsInner);
        }
    }
}
