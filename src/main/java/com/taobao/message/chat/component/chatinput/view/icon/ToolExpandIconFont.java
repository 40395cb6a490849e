/*
 * Wraps the expandable chat icon layout for one tool. The constructor inflates the layout and
 * exposes its icon-font text, title, background and new-tip image as public fields, which this
 * class never fills. setChatInputItem has to be called before getActionName or refresh, because
 * both read the item. setSelect only records a flag and changes nothing on screen.
 */
package com.taobao.message.chat.component.chatinput.view.icon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

public class ToolExpandIconFont extends RelativeLayout implements IToolView {

    private ChatInputItemVO tool;
    private boolean selected;
    public TIconFontTextView iconFontTextView;
    public TextView textView;
    public RelativeLayout background;
    public ImageView newIcon;

    public ToolExpandIconFont(Context context) {
        super(context);
        // Passing this as the root attaches the inflated layout to the view itself, so
        // bottomLayout is this and the lookups below search its children.
        LayoutInflater inflater = LayoutInflater.from(context);
        //解析xml布局为View
        ViewGroup bottomLayout = (ViewGroup) inflater.inflate(R.layout.alimp_expandable_chat_icon_item, this);
        //初始化控件
        iconFontTextView = (TIconFontTextView) bottomLayout.findViewById(R.id.chat_pic_text);
        textView = (TextView) bottomLayout.findViewById(R.id.title_textview);
        background = (RelativeLayout) bottomLayout.findViewById(R.id.chat_pic_background);
        newIcon = (ImageView) bottomLayout.findViewById(R.id.chat_pic_new_icon);
    }

    @Override
    public String getActionName() {
        return tool.actionName;
    }

    @Override
    public void setSelect(boolean select) {
        selected = select;
    }

    @Override
    public boolean getSelect() {
        return selected;
    }

    @Override
    public ChatInputItemVO getChatInputItem() {
        return tool;
    }
    @Override
    public void setChatInputItem(ChatInputItemVO item){
        this.tool = item;
    }

    @Override
    public void refresh(){
        // The check covers a layout without the new-tip image, for which findViewById returns
        // null. Otherwise the image is visible while showNewTip is set and GONE (taking no space)
        // when it is not.
        if(newIcon != null) {
            newIcon.setVisibility(tool.showNewTip ? VISIBLE : GONE);
        }
    }

}
