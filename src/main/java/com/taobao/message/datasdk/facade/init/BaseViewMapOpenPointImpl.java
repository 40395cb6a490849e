/*
 * Base for per-channel holders of view-map open point lists. The constructor resolves the account
 * for the identifier, creates two copy-on-write lists and then calls both abstract getters, so
 * subclasses fill the lists during construction. Subclasses add their built-in providers and then
 * append any registered through DataOpenPointManager, using the two package-private lookup helpers
 * that cast each returned IBaseSdkPoint to the requested interface.
 */
package com.taobao.message.datasdk.facade.init;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.openpoint.old.IBaseSdkPoint;
import com.taobao.message.datasdk.openpoint.old.IConversationViewMapOpenPoint;
import com.taobao.message.datasdk.openpoint.old.IMessageViewMapOpenPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseViewMapOpenPointImpl {
    protected List<IConversationViewMapOpenPoint> mIConversationViewMapOpenPointList;
    protected List<IMessageViewMapOpenPoint> mIMessageViewMapOpenPoints;
    protected IAccount mAccount;
    protected String identifier;
    protected String channelType;
    /**
     * Runs the subclass getters from inside this constructor, so they execute before any subclass
     * constructor body or subclass field initializer and may rely only on fields set here.
     */
    public BaseViewMapOpenPointImpl(String identifier, String channelType){
        this.channelType = channelType;
        this.identifier = identifier;
        // Resolved before init() because the subclass getters read the user id, target type and
        // nick from this account.
        mAccount = AccountContainer.getInstance().getAccount(identifier);
        mIConversationViewMapOpenPointList = new CopyOnWriteArrayList<>();
        mIMessageViewMapOpenPoints = new CopyOnWriteArrayList<>();
        // Must stay after the list creation, since the getters add to these lists and would
        // otherwise hit null.
        init();
    }

    private void init(){
        getConversationViewMapOpenPointProviders();
        getMessageViewMapOpenPointProviders();
    }

    /**
     * get conversationViewMapOpenPoint list
     */
    public abstract List<IConversationViewMapOpenPoint> getConversationViewMapOpenPointProviders();

    /**
     * get messageViewMapOpenPoint list
     */
    public abstract List<IMessageViewMapOpenPoint> getMessageViewMapOpenPointProviders();

    /**
     * get conversationViewMapOpenPoint list from openPoint interface
     */
    List<IConversationViewMapOpenPoint> getIConversationViewMapOpenPointProviderList(String identifier, String type) {
        List<IBaseSdkPoint> iBaseSdkPoints = DataOpenPointManager.getInstance().getOpenPointInstance(identifier, type, IConversationViewMapOpenPoint.class);
        // Returns null, not an empty list, when the manager yields null; otherwise returns a new
        // list with each element cast, so an element that does not implement
        // IConversationViewMapOpenPoint throws ClassCastException.
        if (iBaseSdkPoints != null) {
            List<IConversationViewMapOpenPoint> iConversationViewMapOpenPointList = new ArrayList<>();
            for (IBaseSdkPoint point : iBaseSdkPoints) {
                iConversationViewMapOpenPointList.add((IConversationViewMapOpenPoint) point);
            }
            return iConversationViewMapOpenPointList;
        }
        return null;
    }

    /**
     * get messageViewMapOpenPoint list from openPoint interface
     */
    List<IMessageViewMapOpenPoint> getIMessageViewMapOpenPointProviders(String identifier, String type) {
        // Same pattern as the conversation lookup, keyed by IMessageViewMapOpenPoint.class.
        List<IBaseSdkPoint> iBaseSdkPoints = DataOpenPointManager.getInstance().getOpenPointInstance(identifier, type, IMessageViewMapOpenPoint.class);
        if (iBaseSdkPoints != null) {
            List<IMessageViewMapOpenPoint> iMessageViewMapOpenPointList = new ArrayList<>();
            for (IBaseSdkPoint point : iBaseSdkPoints) {
                iMessageViewMapOpenPointList.add((IMessageViewMapOpenPoint) point);
            }
            return iMessageViewMapOpenPointList;
        }
        return null;
    }
}
