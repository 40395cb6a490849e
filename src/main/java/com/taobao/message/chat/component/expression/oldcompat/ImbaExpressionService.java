/*
 * Serves expression packages from an in-memory list. init adds the default package from
 * ExpressionManager, and loadExpressionPackageVO converts the list through ExpressionConverter and
 * reports success synchronously. Download, send and save calls do nothing, and every
 * activity-intent getter returns null.
 */
package com.taobao.message.chat.component.expression.oldcompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.taobao.message.chat.component.expression.ExpressionBo;
import com.taobao.message.chat.component.expression.ExpressionPackageBo;
import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.chat.component.expression.messagebox.ExpressionConverter;
import com.taobao.message.chat.component.expression.messagebox.ExpressionManager;
import com.taobao.message.chat.component.expression.messagebox.ExpressionPackage;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.ArrayList;
import java.util.List;

public class ImbaExpressionService implements IExpressionService {

    /**
     * Filled only by init, which has to run before loadExpressionPackageVO for the default package
     * to appear.
     */
    private List<ExpressionPackage> expressionPackageList = new ArrayList<>();

    private String identifier;

    public ImbaExpressionService(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void init() {
        // Each call to init adds the default package again, so calling it twice lists that package
        // twice.
        ExpressionPackage ep = ExpressionManager.getInstance().generateDefaultPackage();
        if (ep != null) {
            expressionPackageList.add(ep);
        }
    }

    @Override
    public void downloadShopExpressionPkg(String shopId, IDownloadCallback callback) {

    }

    @Override
    public Intent getManagerActivityIntent(Activity activity) {
        return null;
    }

    @Override
    public Intent getStoreActivityIntent(Activity activity) {
        return null;
    }

    @Override
    public Intent getCustomExpressionManageActivityIntent(Activity activity, long currentTime) {
        return null;
    }

    @Override
    public void sendEmotion(Target target, String emotionGifUrl, int emotionWidth, int emotionHeight,
                            String emotionJSONString, int type, String text4Expression, String cCode) {

    }

    @Override
    public void saveCustomExpressions(Context context, ExpressionBo expressionBo, ISaveCallback callback) {

    }

    @Override
    public void loadExpressionPackageVO(@Nullable String[] bizList, ILoadCallback callback) {

        List<ExpressionPackageBo> expressionPackageVOList = new ArrayList<>();

        if (expressionPackageList != null) {
            expressionPackageVOList = ExpressionConverter.toVO(expressionPackageList);
        }
        if (callback != null) {
            callback.onSuccess(expressionPackageVOList);
        }
    }
}
