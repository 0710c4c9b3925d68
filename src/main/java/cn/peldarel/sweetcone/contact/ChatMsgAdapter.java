/*
 * Renders a chat conversation as list rows, choosing one of five layouts per message: a time row,
 * or a text or image bubble for either the signed-in user or the other party. The message list is
 * held by reference from setMessages, so a caller changes it in place and then calls
 * notifyDataSetChanged. Each create method inflates its layout once, caches the child views in a
 * ViewHolder stored as the row's tag, and rebinds every field on reuse. setTimeVisibility decides
 * per row whether a timestamp header is shown. The other party's name and portrait come from the
 * constructor, while the user's own are read from AccountManager on each bind.
 */
package cn.peldarel.sweetcone.contact;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.core.util.TimeUtil;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.adp.lib.util.DateUtil;
import cn.peldarel.sweetcone.data.ChatMsgData;

import com.hudongdianjing.liao.R;

import java.util.LinkedList;

/**
 * 消息列表的适配器
 */
public class ChatMsgAdapter extends BaseAdapter {

    /**
     * Name and portrait URL used for every bubble from the other party; fixed at construction.
     */
    private String otherNickName;
    private String otherPortraitUrl;

    public ChatMsgAdapter(String otherNickName, String otherPortraitUrl) {
        this.otherNickName = otherNickName;
        this.otherPortraitUrl = otherPortraitUrl;
    }

    /**
     * Backing list, held by reference rather than copied; it is null until setMessages, which
     * getCount treats as zero rows.
     */
    private LinkedList<ChatMsgData> messages;

    /**
     * Child views looked up once per inflated row and kept as the row's tag; only the fields
     * present in that row's layout are set, and the others stay null.
     */
    private static class ViewHolder {
        private TextView timeView;
        private TextView contentView;//文本消息的内容
        private BBImageView imageContentView;//图片消息的内容
        private TextView nickNameView;
        private BBImageView portraitView;
        private ImageView resendIcon;
    }

    /**
     * Stores the list itself, so later appends to it show after notifyDataSetChanged without
     * calling this again.
     */
    public void setMessages(LinkedList<ChatMsgData> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every getItemViewType result to lie in 0..count-1. The types used are
        // 1 to 5, so 6 covers them, and 0 is never returned.
        return 6;//时间、文本（自己）、文本（对方）、图片（自己）、图片（对方）
    }

    @Override
    public int getItemViewType(int i) {
        // Maps mType and isSelf to a row type: text (1) gives 2 for own messages and 3 otherwise,
        // image (2) gives 4 or 5, and 100 gives the time row 1. Example: mType 2 with isSelf 0
        // gives 5, the other party's image layout.
        ChatMsgData msg = (ChatMsgData) getItem(i);
        if (msg.mType == 1) {
            return msg.isSelf == 1 ? 2 : 3;
        } else if (msg.mType == 2) {
            return msg.isSelf == 1 ? 4 : 5;
        } else if (msg.mType == 100) {
            return 1;
        }
        // Any other mType falls back to type 2 and is drawn as an own text bubble.
        return 2;
    }

    @Override
    public Object getItem(int i) {
        // Would throw on a null list, but getCount returns 0 in that case, so ListView never asks.
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when rows are inserted above.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // ListView only hands back a recycled view of the same view type, so each create method
        // can rely on the holder it finds in the tag.
        View convertView = view;
        switch (getItemViewType(i)) {
            case 1:
                convertView = createTimeView(i, convertView, viewGroup);
                break;
            case 2:
                convertView = createSelfTextView(i, convertView, viewGroup);
                break;
            case 3:
                convertView = createOtherTextView(i, convertView, viewGroup);
                break;
            case 4:
                convertView = createSelfImageView(i, convertView, viewGroup);
                break;
            case 5:
                convertView = createOtherImageView(i, convertView, viewGroup);
                break;
        }
        return convertView;
    }

    private View createTimeView(int i, View convertView, ViewGroup viewGroup) {
        // Inflates the time row and caches its content view; no per-position data is set in this
        // method.
        if (convertView == null) {
            // Inflating with a null parent keeps the row unattached and drops the root layout's
            // parameters; the same call pattern is used for every row type.
            convertView = LayoutInflater.from(BaseApplication.getContext()).inflate(R.layout.chatmsg_view_time, null);
            ViewHolder holder = new ViewHolder();
            holder.contentView = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        }
        return convertView;
    }

    private View createOtherTextView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(BaseApplication.getContext()).inflate(R.layout.chatmsg_view_text, null);
            ViewHolder holder = new ViewHolder();
            holder.contentView = (TextView) convertView.findViewById(R.id.content);
            holder.nickNameView = (TextView) convertView.findViewById(R.id.nick_name);
            holder.portraitView = (BBImageView) convertView
                    .findViewById(R.id.portrait);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);

            convertView.setTag(holder);

        }

        // The holder is read from the tag for both new and recycled views, then every field is
        // rebound so a reused row keeps nothing from its previous message.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.nickNameView.setText(otherNickName);
        holder.contentView.setText(messages.get(i).content);

        // setImageID records the address and loadImage then starts the load; the same pair is used
        // for every image below.
        holder.portraitView.setImageID(this.otherPortraitUrl);
        holder.portraitView.loadImage();

        setTimeVisibility(i, holder);

        return convertView;
    }

    /**
     * Shows the time header on row 0, and on later rows only when this message is more than 5*60
     * later than the previous one; otherwise GONE hides it and frees its space. Example: previous
     * time 1000, current 1301 gives a gap of 301, which is over 300, so the header is shown;
     * current 1300 hides it.
     */
    private void setTimeVisibility(int i, ViewHolder holder) {
        if (i == 0) {
            holder.timeView.setVisibility(View.VISIBLE);
            // The text is formatted from the message time against the current time, so it is
            // recomputed on every bind.
            String timeDescription = DateUtil.formatTime(messages.get(i).time,
                    TimeUtil.getCurrentTime());
            holder.timeView.setText(timeDescription);
        } else {
            ChatMsgData lastOne = messages.get(i - 1);
            // The gap is compared with the row directly above, not with the last visible header,
            // so a steady run of close messages shows no further headers.
            if (messages.get(i).time - lastOne.time>5*60) {
                holder.timeView.setVisibility(View.VISIBLE);
                String timeDescription = DateUtil.formatTime(messages.get(i).time,
                        TimeUtil.getCurrentTime());
                holder.timeView.setText(timeDescription);
            } else {
                holder.timeView.setVisibility(View.GONE);
            }
        }
    }

    private View createSelfTextView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(BaseApplication.getContext()).inflate(R.layout.chatmsg_view_self_text, null);
            ViewHolder holder = new ViewHolder();
            holder.contentView = (TextView) convertView.findViewById(R.id.content);
            holder.nickNameView = (TextView) convertView.findViewById(R.id.nick_name);
            holder.portraitView = (BBImageView) convertView
                    .findViewById(R.id.portrait);
            holder.resendIcon = (ImageView) convertView.findViewById(R.id.re_send);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The own name and portrait are read from the signed-in account on every bind; getUser()
        // and its userBase must be non-null here.
        holder.nickNameView.setText(AccountManager.getInstance().getUser().userBase.nickName);

        holder.contentView.setText(messages.get(i).content);

        holder.portraitView.setImageID(AccountManager.getInstance().getUser().userBase.portraitUrl);
        holder.portraitView.loadImage();

        // The resend icon appears only for STATUS_FAIL; INVISIBLE keeps its space so the bubble
        // does not shift between states.
        if (messages.get(i).status == ChatMsgData.STATUS_FAIL) {
            holder.resendIcon.setVisibility(View.VISIBLE);
        } else {
            holder.resendIcon.setVisibility(View.INVISIBLE);
        }

        setTimeVisibility(i, holder);

        return convertView;


    }

    private View createOtherImageView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(BaseApplication.getContext()).inflate(R.layout.chatmsg_view_image, null);
            ViewHolder holder = new ViewHolder();
            holder.imageContentView = (BBImageView) convertView.findViewById(R.id.imgcontent);
            holder.nickNameView = (TextView) convertView.findViewById(R.id.nick_name);
            holder.portraitView = (BBImageView) convertView
                    .findViewById(R.id.portrait);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);

            convertView.setTag(holder);

        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.nickNameView.setText(otherNickName);
        // For image messages the content field holds the image address handed to setImageID.
        holder.imageContentView.setImageID(messages.get(i).content);
        holder.imageContentView.loadImage();

        holder.portraitView.setImageID(this.otherPortraitUrl);
        holder.portraitView.loadImage();

        setTimeVisibility(i, holder);

        return convertView;
    }

    private View createSelfImageView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(BaseApplication.getContext()).inflate(R.layout.chatmsg_view_self_image, null);
            ViewHolder holder = new ViewHolder();
            holder.imageContentView = (BBImageView) convertView.findViewById(R.id.imgcontent);
            holder.nickNameView = (TextView) convertView.findViewById(R.id.nick_name);
            holder.portraitView = (BBImageView) convertView
                    .findViewById(R.id.portrait);
            holder.resendIcon = (ImageView) convertView.findViewById(R.id.re_send);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);

            convertView.setTag(holder);

        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.nickNameView.setText(AccountManager.getInstance().getUser().userBase.nickName);
        if (messages.get(i).status == ChatMsgData.STATUS_FAIL) {//发送失败时使用本地地址展示图片
            holder.imageContentView.setImageID(messages.get(i).localpath);
            holder.imageContentView.loadImage();
        } else {//否则显示消息内容中的地址
            holder.imageContentView.setImageID(messages.get(i).content);
            holder.imageContentView.loadImage();
        }

        holder.portraitView.setImageID(AccountManager.getInstance().getUser().userBase.portraitUrl);
        holder.portraitView.loadImage();

        // In the own-image row the resend icon shows for any status other than 0.
        if (messages.get(i).status != 0) {
            holder.resendIcon.setVisibility(View.VISIBLE);
        } else {
            holder.resendIcon.setVisibility(View.INVISIBLE);
        }

        setTimeVisibility(i, holder);

        return convertView;
    }
}
