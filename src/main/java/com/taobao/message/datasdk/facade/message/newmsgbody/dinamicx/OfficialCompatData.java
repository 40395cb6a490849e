/*
 * A plain holder of public strings, flags and an extension map with no methods, so whatever code
 * fills it decides every value, and nothing here validates or links the fields.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody.dinamicx;

import java.util.Map;

/**
 * Only flagShowItemView starts true. The other three boolean flags default to false, so those
 * parts stay off unless a caller sets them.
 */
public class OfficialCompatData {

    public String headerTitle ;

    public String headerIconUrl;

    public String headerRightIconUrl;

    public String footerRightIconUrl;

    public String bodyTagText;

    public String bodyTitle;

    public String bodySubtitle;

    public String bodyRightTitle;

    public String bodyRightTitleAction;

    public String bodyRightTitleAnimation;

    public String bodyNote;

    public String bodyTitleIconUrl;

    public String footerLeftTitle;

    // header
    public boolean flagShowHeader ;

    public String headerAction;

    // body
    public boolean flagShowItemView = true;

    public String itemTextLineNumber ;

    public String itemTwoLineText1 ;
    public String itemTwoLineText2 ;
    public String itemOneLineText ;

    public String cardAction;

    // body 小红点
    public boolean flagShowBodyRedPoint ;

    // footer
    public boolean flagShowFooter;
    public String footerAction ;
    public String itemUrl ;
    public Map<String, Object> cardExt;

}
