/*
 * Loads every conversation from each channel in the support list while the stored conversation
 * view maps load in parallel on the view-map pool. The caller thread then blocks on a two-count
 * latch, at most 10 seconds, until both loads finish. After that it merges the view maps onto the
 * conversations and emits the list once to the subscriber. getConversation starts one
 * listAllConversation per channel and counts finished channels, and doOnCompleted hands the
 * combined list to the aggregate callback once that count reaches the support list size. Channel
 * results are appended under mLock into a private list and into the list that handle later emits.
 */
package com.taobao.message.datasdk.facade.inter.impl.all;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationViewMapServiceFacde;
import com.taobao.message.datasdk.facade.model.ConversationViewMap;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.taobao.message.push.LinkMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ListAllAmpConversationNode implements INode<ListAllConversationData, List<Conversation>> {
  /**
   * Serialises the appends that channel callbacks make into both conversation lists in
   * getConversation.
   */
  private Object mLock = new Object();
  private List<String> mSupportList;
  private IdentifierSupport mIdentifierSupport;
  /**
   * Resolved from GlobalContainer on the first handle call and reused on every later call.
   */
  private IConversationViewMapServiceFacde mConversationViewMapService;

  public ListAllAmpConversationNode(IdentifierSupport identifierSupport, List<String> supportList) {
    this.mIdentifierSupport = identifierSupport;
    this.mSupportList = supportList;
  }

  @Override
  public void handle(ListAllConversationData listAllConversationData, Map<String, Object> extInfo,
                     Subscriber<? super List<Conversation>> subscriber) {
    //return local conversation list

    if (mConversationViewMapService == null) {
      mConversationViewMapService = GlobalContainer.getInstance().get(IConversationViewMapServiceFacde.class,
        mIdentifierSupport.getIdentifier(), "");
    }
    // The count of two covers the view-map load and the combined conversation load, and each
    // counts down on completion or on error.
    final CountDownLatch countDownLatch = new CountDownLatch(2);

    final List<ConversationViewMap> conversationViewMapList = new ArrayList<>();
    // The view-map load runs on the shared pool so that it overlaps the per-channel conversation
    // loads started below.
    ViewMapScheduler.doAsyncRun(new BaseRunnable() {
      @Override
      public void execute() {
        mConversationViewMapService.listConversationViewMap(new DataCallback<List<ConversationViewMap>>() {
          @Override
          public void onData(List<ConversationViewMap> data) {
            if (data != null && data.size() > 0) {
              conversationViewMapList.addAll(data);
            }
          }

          @Override
          public void onComplete() {
            countDownLatch.countDown();
          }

          @Override
          public void onError(String errorCode, String errorMsg, Object viewMapDataCallbackError) {
            MessageLog.e(ViewMapConfigUtil.TAG, "listConversationViewMap error is  " + viewMapDataCallbackError);
            // Counting down on error lets the wait end at once, with an empty view-map list,
            // instead of running out the full timeout.
            countDownLatch.countDown();
          }
        });

      }
    });
    final long time = System.currentTimeMillis();
    final List<Conversation> localConversationList = new ArrayList<>();

    getConversation(mSupportList, localConversationList, new DataCallback<List<Conversation>>() {
      @Override
      public void onData(List<Conversation> data) {
        if (data != null && data.size() > 0) {
          // The channel listener in getConversation has already appended each channel's data to
          // this same list, so the list is cleared first to avoid every conversation appearing
          // twice.
          localConversationList.clear();
          localConversationList.addAll(data);
        }
      }

      @Override
      public void onComplete() {
        countDownLatch.countDown();
        MessageLog.e(ViewMapConfigUtil.TAG, " load conversation time is " + (System.currentTimeMillis() - time));
      }

      @Override
      public void onError(String errorCode, String errorMsg, Object conversationDataCallbackError) {
        // An error still releases the latch, and the list keeps whatever channels had appended
        // directly.
        countDownLatch.countDown();
        MessageLog.e(ViewMapConfigUtil.TAG, " load conversation onError " + errorCode + " " + errorMsg + " " + conversationDataCallbackError);
      }
    });

    try {
      // Waits at most 10 seconds; on timeout the code reports it and proceeds with whatever has
      // been collected.
      if (!countDownLatch.await(10, TimeUnit.SECONDS)) {
        MessageLog.e(ViewMapConfigUtil.TAG, "countDownLatch time out");
        // On timeout, the code records the error and still goes on to merge and emit the partial
        // lists gathered so far.
        LinkMonitor.getInstance(mIdentifierSupport.getIdentifier()).commitError(
          new MonitorErrorInfo("-2003", " 10S time out ", "listAllConversation", "", null),
          "imConversation");
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
      MessageLog.e(ViewMapConfigUtil.TAG, "countDownLatch error  " + e);
      // An interrupt is reported under the same error code and message as a timeout, and
      // processing continues.
      LinkMonitor.getInstance(mIdentifierSupport.getIdentifier()).commitError(
        new MonitorErrorInfo("-2003", " 10S time out ", "listAllConversation", "", null),
        "imConversation");
    }


    // Changes the conversations in place with the view-map fields and schedules deletion of view
    // maps that no conversation matches.
    OldListAllAmpConversationNode.dealConversationViewMap(localConversationList, conversationViewMapList, mConversationViewMapService);
    MessageLog.e(ViewMapConfigUtil.TAG, " ListAllAmpConversationNode next conversation size is  " + localConversationList.size());

    ((Subscriber)subscriber).onNext(localConversationList);
    subscriber.onCompleted();

  }


  /**
   * Starts the loads for all channels with one shared listener, and invokes callback once the
   * number of finished channels reaches the support list size.
   */
  private void getConversation(final List<String> channelList, final List<Conversation> localConversationList,
                               final DataCallback<List<Conversation>> callback) {
    final long startTime = System.currentTimeMillis();
    final List<Conversation> localConversations = new ArrayList<>();
    // Counts channels that finished, whether by completion or by error.
    final AtomicInteger mAtomicInteger = new AtomicInteger(0);
    DataCallback listener = new DataCallback<List<Conversation>>() {
      @Override
      public void onData(List<Conversation> data) {
        if (data != null && data.size() > 0) {
          MessageLog.e(ViewMapConfigUtil.TAG, " " + mIdentifierSupport.getIdentifier() + " load conversation"
            + " -> " + data.get(0).getChannelType() + " size : " + data.size() + " use time is " + (System.currentTimeMillis() - startTime));
        }
        synchronized (mLock) {
          if (data != null && data.size() > 0) {
            localConversations.addAll(data);
            // Writing straight into the caller's list as well means partial results are still
            // there if handle stops waiting on a timeout.
            localConversationList.addAll(data);
          }
        }
        // Runs for every data delivery, so each empty or null batch is reported separately.
        monitorSizeError(data);
      }

      @Override
      public void onComplete() {
        int size = mAtomicInteger.addAndGet(1);
        doOnCompleted(localConversations, size, callback);
      }

      @Override
      public void onError(String errorCode, String errorMsg, Object conversationDataCallbackError) {

        int size = mAtomicInteger.addAndGet(1);
        MessageLog.e(ViewMapConfigUtil.TAG, " getConversation is error " + conversationDataCallbackError);

        doOnCompleted(localConversations, size, callback);

      }
    };

    // An empty channel list starts no load, so the callback fires at once.
    if (channelList.isEmpty()) {
      doOnCompleted(localConversations, 0, callback);
    }
    for (int i = 0; i < channelList.size(); i++) {
      // Each channel name selects its own data SDK service under the shared identifier.
      IDataSDKServiceFacade iDataSDKServiceFacade = GlobalContainer.getInstance()
          .get(IDataSDKServiceFacade.class, mIdentifierSupport.getIdentifier(), channelList.get(i));
      IConversationServiceFacade service = iDataSDKServiceFacade.getConversationService();
      Map<String, Object> extInfo = new HashMap<>();
      // Each channel load is asked not to compose extra data.
      extInfo.put("needComposeData", false);
      MessageLog.e(ViewMapConfigUtil.TAG, channelList.get(i) + " start load conversation ");
      service.listAllConversation(extInfo, listener);
    }
  }


  private void doOnCompleted(List<Conversation> localConversations, int size, DataCallback<List<Conversation>> callback) {
    // With three channels, for example, the first two finishes yield counts 1 and 2 and do
    // nothing, and the third yields 3, which delivers the combined list and then completes.
    if (size >= mSupportList.size()) {
      MessageLog.e("conversationViewMapUpdate", " list all complete ");
      callback.onData(localConversations);
      callback.onComplete();
    }
  }

  private void monitorSizeError(List<Conversation> conversationList) {

    // Only null or empty batches are reported, and only when a monitor adapter is configured.
    if (conversationList == null || conversationList.size() <= 0) {
      MonitorErrorParam monitorErrors = new MonitorErrorParam.Builder("Conversation"
        , "loadConversationSize", "-1001", " size is 0 ").build();
      MonitorProvider monitor = ConfigManager.getInstance().getMonitorAdapter();
      if (monitor != null) {
        monitor.monitorError(monitorErrors);
      }
    }

  }


}
