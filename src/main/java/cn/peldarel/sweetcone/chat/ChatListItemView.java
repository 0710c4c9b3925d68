package cn.peldarel.sweetcone.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.core.util.TimeUtil;
import cn.peldarel.adk.core.tabHost_new.app.CommonFragmentTabIndicator;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.sweetcone.chat.data.IMChatData;
import cn.peldarel.sweetcone.data.ChatMsgData;
import cn.peldarel.sweetcone.widget.GradeIconView;

import com.hudongdianjing.liao.R;

public class ChatListItemView extends LinearLayout {
    
    private BBImageView portraitView;
    private TextView timeView;
    private TextView nickNameView;
    private GradeIconView gradeView;
    private TextView contentView;
    private CommonFragmentTabIndicator newCountView;
    private IMChatData chatData;

    public ChatListItemView(Context context) {
        super(context);
        initViews();
    }
    
    private void initViews(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.chatlist_view_item,this);
        newCountView = (CommonFragmentTabIndicator)rootView.findViewById(R.id.new_count);
        portraitView = (BBImageView)rootView.findViewById(R.id.portrait);
        timeView = (TextView)rootView.findViewById(R.id.time);
        gradeView = (GradeIconView)rootView.findViewById(R.id.grade);
        contentView = (TextView)rootView.findViewById(R.id.content);
        nickNameView = (TextView)rootView.findViewById(R.id.nick_name);
    }
    
    /**
     * Rebinds a possibly reused row, so data.user and its userBase must be non-null. sex 1 shows
     * the boy icon, 2 the girl icon, and any other value clears the icon.
     */
    public void setChatMsgData(IMChatData data){
        chatData = data;
        portraitView.setImageID(data.user.userBase.portraitUrl);
        portraitView.loadImage();
        newCountView.setCount(data.msgNewNum);
        nickNameView.setText(data.user.userBase.nickName);
        if(data.user.userBase.sex==1){
            nickNameView.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.icon_home_boy_13, 0 );
        }else if(data.user.userBase.sex==2){
            nickNameView.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.icon_home_girl_13, 0 );
        }else{
            nickNameView.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0 );
        }
        // The grade badge is visible only when isHost is 0. The grade is set either way.
        if(data.user.userBase.isHost==0){
            gradeView.setVisibility( View.VISIBLE );
        }else{
            gradeView.setVisibility( View.GONE );
        }
        gradeView.setGrade( data.user.userBase.grade );
        // 显示最后一条消息
        if(data.msgList!=null&&data.msgList.msg.size()>0){
            ChatMsgData msg = data.msgList.msg.get( data.msgList.msg.size()-1 );
            if(msg.mType==2){
                contentView.setText( "[图片]" );
            }else{
                contentView.setText( msg.content );
            }
            timeView.setText( TimeUtil.formatTime( msg.time*1000L));
        }
    }

}
