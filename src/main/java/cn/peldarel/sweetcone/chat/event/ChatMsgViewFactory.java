/*
 * Maps a message's mType and isSelf flag to one of nine row view types, then builds the matching
 * view. This keeps the type the adapter reports and the class it creates in agreement.
 */
package cn.peldarel.sweetcone.chat.event;

import android.content.Context;

import cn.peldarel.sweetcone.data.ChatMsgData;

public class ChatMsgViewFactory {

    /**
     * ListView needs every type to be below this count. Type 0 is never returned.
     */
    public static int getViewTypeCount(){
        // view types run from 1 to 9
        return 10;
    }

    // Maps the message type and sender to a view type from 1 to 9
    public static int getMsgViewType(ChatMsgData data){
        // Unknown mType values keep type 1 and so render as TextChatView. Example: mType 20 with
        // isSelf 1 gives 7, which is SelfTruthChatView.
        int type = 1;
        switch (data.mType){
            case 1:
                // Only isSelf equal to 1 selects the self layout. Any other value is treated as
                // the other party.
                if(data.isSelf==1){
                    type = 2;
                }
                break;
            case 2:
                type = 3;
                if(data.isSelf==1){
                    type = 4;
                }
                break;
            case 10:
                type = 5;
                break;
            case 20:
                type = 6;
                if(data.isSelf==1){
                    type = 7;
                }
                break;
            case 21:
                type = 8;
                if(data.isSelf==1){
                    type = 9;
                }
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Switches on getMsgViewType, which only returns 1 to 9, so one case always matches and a view
     * is returned.
     */
    public static BaseChatMsgView create(Context context,ChatMsgData data){
        BaseChatMsgView itemView = null;
        switch (getMsgViewType(data)){
            case 1:
                itemView = new TextChatView(context);
                break;
            case 2:
                itemView = new SelfTextChatView(context);
                break;
            case 3:
                itemView = new ImageChatView(context);
                break;
            case 4:
                itemView = new SelfImageChatView(context);
                break;
            case 5:
                itemView = new NotifyTextChatView(context);
                break;
            case 6:
                itemView = new TruthChatView(context);
                break;
            case 7:
                itemView = new SelfTruthChatView(context);
                break;
            case 8:
                itemView = new TextChatVariantView(context);
                break;
            case 9:
                itemView = new SelfTextChatVariantView(context);
                break;

        }
        return itemView;
    }
}
