/*
 * Holds the channel setup for the whole process in one instance created when the class loads. init
 * records the channel names it is given and sets one flag for each recognised name, and the
 * boolean getters read those flags. The two list getters first ask an ICustomerInitProvider
 * registered in GlobalContainer. They use the recorded list, or null, only when no provider is
 * registered.
 */
package com.taobao.message.launcher.utils;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.launcher.provider.ICustomerInitProvider;

import java.util.ArrayList;
import java.util.List;

public class ChannelHelper {

    private boolean isInitBc;
    private boolean isInitCc;
    private boolean isInitImba;

    private static ChannelHelper sChannelHelper = new ChannelHelper();

    private List<String> mInitChannelList = new ArrayList<>();

    private ChannelHelper() {
    }

    public static ChannelHelper getInstance() {
        return sChannelHelper;
    }

    /**
     * Appends rather than replaces, so repeated calls accumulate entries, duplicates included, and
     * a flag once set stays true. A null list throws instead of being ignored.
     */
    public void init(List<String> channelList) {
        if (channelList == null) {
            throw new RuntimeException(" ChannelHelper channelList in null ");
        }
        mInitChannelList.addAll(channelList);
        if (channelList.contains("im_bc")) {
            isInitBc = true;
        }

        if (channelList.contains("im_cc")) {
            isInitCc = true;
        }

        if (channelList.contains("imba")) {
            isInitImba = true;
        }
    }

    public boolean isInitBc() {
        return isInitBc;
    }

    public boolean isInitCc() {
        return isInitCc;
    }

    public boolean isInitImba() {
        return isInitImba;
    }

    /**
     * tribeCode reaches only the provider. Without a provider, every code gets the same list,
     * which is the internal field itself, so changes a caller makes to it show up in later calls.
     */
    public List<String> getInitChannelList(String tribeCode) {
        ICustomerInitProvider iCustomerInitProvider = GlobalContainer.getInstance().get(ICustomerInitProvider.class);
        if (iCustomerInitProvider != null) {
            return iCustomerInitProvider.getInitChannelList(tribeCode);
        }
        return mInitChannelList;
    }

    public List<String> getCustomerListAllConversationChannel() {
        ICustomerInitProvider iCustomerInitProvider = GlobalContainer.getInstance().get(ICustomerInitProvider.class);
        if (iCustomerInitProvider != null) {
            return iCustomerInitProvider.getCustomerListAllConversationChannel();
        }
        return null;
    }
}
