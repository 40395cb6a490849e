/*
 * Builds the long-press menu for a phone number or email address found in message text, and
 * carries out the chosen item. getSpanMenuList maps the link type to MessageMenuItem entries keyed
 * by a numeric itemId. onMenuItemSpanClick switches on the same ids: 11 SMS, 8 dial, 9 save
 * contact, 10 email, 7 copy. Every action runs from the application context taken from Env.
 */
package com.taobao.message.chat.message.text.spanclick;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.util.Linkify;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;

/**
 * helper for textview long click menu
 */
public class MessageSpanClickServiceImpl implements IMessageSpanClickService{
    /**
     * Returns items for type 0 (phone) or Linkify.EMAIL_ADDRESSES, and null for any other type. A
     * phone number gets SMS (mobile numbers only), dial, save and copy, in that order; an email
     * address gets send and copy.
     */
    @Override
    public List<MessageMenuItem> getSpanMenuList(String clickContent, int type) {
        List<MessageMenuItem> result = null;
        if (type == 0) {
            result = new ArrayList<MessageMenuItem>();
            String sendSmsStr = Env.getApplication().getResources()
                    .getString(R.string.mp_chat_phone_context_menu_send_sms);
            String dialStr = Env.getApplication().getResources()
                    .getString(R.string.mp_chat_phone_context_menu_dial);
            String saveStr = Env.getApplication().getResources()
                    .getString(R.string.mp_chat_phone_context_menu_save);
            // The copy label embeds the clicked text through String.format, so the copy item shows
            // what will be copied.
            String copyStr = String.format(Env.getApplication().getResources()
                    .getString(R.string.mp_chat_phone_context_menu_copy), clickContent);

            MessageMenuItem messageMenuItem = new MessageMenuItem();
            messageMenuItem.itemId = 11;
            messageMenuItem.itemName = sendSmsStr;

            //the send-SMS item is shown only for numbers that start with 1 and have 11 characters
            if(isMobilePhoneNum(clickContent)){
                result.add(messageMenuItem);
            }

            messageMenuItem = new MessageMenuItem();
            messageMenuItem.itemId = 8;
            messageMenuItem.itemName = dialStr;
            result.add(messageMenuItem);

            messageMenuItem = new MessageMenuItem();
            messageMenuItem.itemId = 9;
            messageMenuItem.itemName = saveStr;
            result.add(messageMenuItem);

            messageMenuItem = new MessageMenuItem();
            messageMenuItem.itemId = 7;
            messageMenuItem.itemName = copyStr;
            result.add(messageMenuItem);
        } else if (type == Linkify.EMAIL_ADDRESSES) {
            String sendEmailStr = Env.getApplication().getResources()
                    .getString(R.string.mp_chat_email_context_menu_send);
            String copyStr = String.format(Env.getApplication().getResources()
                    .getString(R.string.mp_chat_email_context_menu_copy), clickContent);
            result = new ArrayList<MessageMenuItem>();
            MessageMenuItem messageMenuItem = new MessageMenuItem();
            messageMenuItem.itemId = 10;
            messageMenuItem.itemName = sendEmailStr;
            result.add(messageMenuItem);

            messageMenuItem = new MessageMenuItem();
            messageMenuItem.itemId = 7;
            messageMenuItem.itemName = copyStr;
            result.add(messageMenuItem);
        }
        return  result;
    }

    /**
     * Dispatches on itemId; any id outside 7 to 11 does nothing. Activities are started from the
     * application context, which is why each started intent carries FLAG_ACTIVITY_NEW_TASK.
     */
    @Override
    public void onMenuItemSpanClick(MessageMenuItem messageMenuItem, String clickContent) {
        Intent intent = null;
        switch (messageMenuItem.itemId) {
            case 8:
                intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_DIAL);
                // The clicked text becomes the tel: URI, so ACTION_DIAL opens the dialer with the
                // number filled in rather than placing the call.
                intent.setData(Uri.parse("tel:" + clickContent));
                Env.getApplication().startActivity(intent);
                break;
            case 9:
                intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                // Each setType call replaces the previous type, so the intent goes out with the
                // raw_contact MIME type. The number travels as the PHONE extra of a contact
                // insert-or-edit.
                intent.setType("vnd.android.cursor.item/person");
                intent.setType("vnd.android.cursor.item/contact");
                intent.setType("vnd.android.cursor.item/raw_contact");
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, clickContent);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Env.getApplication().startActivity(intent);
                break;
            case 11:
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + clickContent));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Env.getApplication().startActivity(intent);

                break;
            case 10:
                // A chooser wraps the mailto: intent so the user picks the mail app; its title
                // comes from a string resource.
                intent = Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + clickContent)), Env.getApplication().getResources().getString(R.string.mp_chat_email_send_chooser));
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Env.getApplication().startActivity(intent);
                }else{
                    MessageLog.e("MessageSpanClickServiceImpl","intent is null");
                }
                break;
            case 7:
                // Copy needs no activity, only the clipboard service. A null service skips the
                // copy, and a SecurityException from setPrimaryClip is logged instead of
                // propagating.
                ClipboardManager clipboard = (ClipboardManager) Env.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
                if(clipboard != null){
                    try {
                        clipboard.setPrimaryClip(ClipData
                                .newPlainText(Env.getApplication().getResources().getString(R.string.mp_chat_msg_text_copy_label), clickContent));
                    }catch (SecurityException e){
                        MessageLog.e("MessageSpanClickServiceImpl", e.toString());
                    }

                }
                break;
        }

    }

    /**
     * Example: "13812345678" passes; "02112345678" fails on its first character, and "1381234567"
     * fails with 10 characters.
     */
    private boolean isMobilePhoneNum(String clickContent){
        return clickContent.startsWith("1") && clickContent.length()==11;
    }
}
