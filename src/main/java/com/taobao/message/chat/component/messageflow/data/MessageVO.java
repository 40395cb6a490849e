/*
 * Holds one chat message prepared for display. It carries render type, send and read state,
 * avatar, name and tag styling, upload progress, quote info, fold state, a free-form ext map, the
 * underlying message in originMessage and typed content. Field defaults show the name and send
 * states and hide the bubble, avatar and read state. When originMessage is set, equals, hashCode
 * and toString delegate to it, so two view objects wrapping equal messages match as keys in sets
 * and maps. Without it, they fall back to Object identity. The avatar default is read from
 * application resources when the class loads, so the application environment must exist before
 * first use.
 */
package com.taobao.message.chat.component.messageflow.data;

import com.taobao.message.contract.R;
import com.taobao.message.kit.util.Env;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息模型VO
 */
public class MessageVO<Content> implements Serializable {
    /**
     * 消息渲染类型
     */
    public int msgType;
    /**
     * 状态
     */
    public int status;
    public int unReadCount;

    /**
     * 已读状态
     */
    public int readStatus;

    /**
     * 发送时间
     */
    public long sendTime;
    /**
     * 发送人头像
     */
    public String headUrl = DEFAULT_AVATAR;
    /**
     * 发送人昵称
     */
    public String senderName = "匿名";

    /**
     * 是否需要合并头像
     */
    public boolean mergeHead = false;
    /**
     * 头像位置 0不显示 1左侧 2右侧
     */
    public int headType = HEAD_TYPE_NONE;
    /**
     * 消息背景
     */
    public boolean needBubble = false;
    /**
     * 显示昵称
     */
    public boolean needName = true;
    /**
     * 是否需要已读未读
     */
    public boolean needReadStatus = false;
    /**
     * 是否需要重发状态
     */
    public boolean needSendFailStatus = true;

    /**
     * 是否需要发送状态
     */
    public boolean needSendingStatus = true;

    /**
     * 合并时间间隔
     */
    public boolean needMergeTimeInterval = true;
    /**
     * 标签
     */
    public String tag;
    /**
     * 标签文字颜色
     */
    public int tagColor = 0;
    /**
     * 标签背景颜色
     */
    public int[] tagBgColors;
    /**
     * 标签icon图标
     */
    public String tagIconURL;
    /**
     * 标签icon类型
     */
    public String tagIconType;

    /**
     * 已读文字
     */
    public String readText = "";
    /**
     * 未读文字
     */
    public String unReadText = "";

    /**
     * 内容快速定位key
     */
    public static final String KEY_LATEST_READ = "latestReadPoint";

    /**
     * upload status
     */
    public int uploadStatus;
    /**
     * upload progress
     */
    public int uploadProgress;

    /**
     * Typed as Object. LoadingMessageHelper stores a Message here. Because hashCode delegates to
     * it, replacing it while this object sits in a hash set or serves as a map key changes its
     * hash.
     */
    public Object originMessage;

    /**
     * 被引用消息发送者昵称
     */
    public String quoteMsgDisplayName = "";
    /**
     * 被引用消息发送者头像
     */
    public String quoteMsgHeadUrl = "";
    /**
     * 是否需要显示圆角
     */
    public boolean showRadius = true;

    /**
     * 如果未读消息，是否需要被点击
     */
    public boolean unReadEnableClick;

    /**
     * Typed render content. toString appends it after originMessage.
     */
    public Content content;

    /**
     * 是否需要处理点击事件，默认为true
     */
    public boolean isNeedHandleClick = true;

    /**
     * 折叠高度key
     */
    public static final String FOLDER_HEIGHT = "showHeightAfterFolded";
    /**
     * 对应的状态值，0默认状态、1展开、2折叠（该原始消息）
     */
    public int expandStatus = KEY_E_STATUS_INIT;
    /**
     * 头像右下的小标签
     */
    public String headDecorateUrl;

    /**
     * 头像类型 位置 无
     */
    public static final int HEAD_TYPE_NONE = 0;
    /**
     * 头像类型 位置 头像在左侧
     */
    public static final int HEAD_TYPE_LEFT = 1;
    /**
     * 头像类型 位置 头像在右侧
     */
    public static final int HEAD_TYPE_RIGHT = 2;
    /**
     * 初始发送状态
     */
    public static final int SEND_STATUS_INIT = 11;
    /**
     * 发送中 or 正在输入
     */
    public static final int SEND_STATUS_SENDING = 11;
    /**
     * 发送失败的消息
     */
    public static final int SEND_STATUS_FAIL = 13;
    /**
     * 发送成功的消息
     */
    public static final int SEND_STATUS_SUCCESS = 0;
    /**
     * 已读
     */
    public static final int READ_STATUS_READ = 1;
    /**
     * 未读
     */
    public static final int READ_STATUS_UNREAD = 0;
    /**
     * 初始化状态
     */
    public static final int KEY_E_STATUS_INIT = 0;
    /**
     * 展开状态
     */
    public static final int KEY_E_STATUS_EXPAND = 1;
    /**
     * 折叠状态
     */
    public static final int KEY_E_STATUS_SHRINK = 2;
    /**
     * 头像默认头像
     */
    public static final String DEFAULT_AVATAR = Env.getApplication().getResources().getString(R.string.mp_chat_default_avatar);
    public static final String KEY_CELL_TYPE = "mpmCellType";
    /**
     * 推广文案ext使用
     */
    public static final String KEY_EXT_VIP_MSG_ACT_TEXT = "KEY_EXT_VIP_MSG_ACT_TEXT";
    /**
     * Together with the action-text key above, these name the prefix text and the action URL of
     * promotional ext entries.
     */
    public static final String KEY_EXT_VIP_MSG_PRE_TEXT = "KEY_EXT_VIP_MSG_PRE_TEXT";
    public static final String KEY_EXT_VIP_MSG_ACT_URL = "KEY_EXT_VIP_MSG_ACT_URL";

    //vo上的ext
    public Map<String, Object> ext = new HashMap<>();
    /**
     * These two keys pair a start and an end position of a selection range in the ext map.
     */
    public static final String KEY_SELECTION_START = "selectionStart";
    public static final String KEY_SELECTION_END = "selectionEnd";
    /**
     * These three keys are a star-display flag, a comment flag and a comment count.
     */
    public static final String KEY_EXT_NEED_SHOW_STAR = "needShowStar";
    public static final String KEY_EXT_NEED_SHOW_STAR_COMM = "needShowStarComm";
    public static final String KEY_EXT_NEED_SHOW_STAR_COMM_NUM = "needShowStarCommNum";


    public boolean quickFollow = false;

    /**
     * get send status
     */
    public int getSendStatus() {
        // Maps the raw status to a send state. 11 yields SENDING and 13 yields FAIL. Any other
        // value counts as SUCCESS, e.g. status 5 returns 0. SEND_STATUS_INIT shares 11 with
        // SENDING, so the result cannot tell them apart.
        if (status == 11) {
            return SEND_STATUS_SENDING;
        } else if (status == 13) {
            return SEND_STATUS_FAIL;
        }
        return SEND_STATUS_SUCCESS;
    }

    /**
     * hash code
     */
    @Override
    public int hashCode() {
        // Delegates to the wrapped message's hash so that it agrees with equals.
        if (originMessage != null) {
            return originMessage.hashCode();
        }
        return super.hashCode();
    }

    /**
     * equals
     */
    @Override
    public boolean equals(Object other) {
        // The same-reference case returns true right away. Any MessageVO, of whatever content
        // type, then goes on to the field comparison.
        if (this == other) {
            return true;
        } if (other != null && MessageVO.class.isInstance(other)) {
            if (originMessage != null) {
                // When both sides wrap a message, the wrapped message's equals decides, even if
                // the content differs.
                return originMessage.equals(((MessageVO) other).originMessage);
            }
            // With no wrapped message this is Object.equals, which is identity. Identity was
            // already ruled out above, so this yields false.
            return super.equals(other);
        }
        return false;
    }

    /**
     * toString
     */
    @Override
    public String toString() {
        // Formats as the message string, a bar, then the content, e.g. ending in "|null" when
        // content is unset.
        if (originMessage != null) {
            return originMessage.toString() + "|" + content;
        }
        return super.toString();
    }
}
