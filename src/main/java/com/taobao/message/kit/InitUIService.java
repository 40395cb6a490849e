/*
 * Declares startup hooks, one per UI feature such as media picking, video chat, expressions and
 * file transfer, plus three name constants. Several hooks take a scene and a source, and the
 * danmaku service takes a host and port.
 */
package com.taobao.message.kit;

public interface InitUIService {

    String CHATMONITOR = "CHATMONITOR";
    String UICOMPONENT = "UIComponent";
    String WANGX = "Wangx";

    void initLayoutSync();
    void initTemplateSync();
    void initMediaPicker();
    void initUIComponent();
    void initWangx();
    void initVideoChat(String scene,String from);
    void initVideoChatDetail();
    void initExpression(String scene,String from);
    void initShortVideo(String scene,String from);
    void initShareGoods();
    void initMediaViewer();
    void initDynamicCard(String scene,String from);
    void initLikeCommentDanmakuService(String host, String port);
    void initFileTransfer();
    void initUnitCenter();
}
