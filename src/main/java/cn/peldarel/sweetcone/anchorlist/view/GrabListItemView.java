/*
 * Binds a User into a row for the grab list: portrait, name with sex icon, location, and a status
 * badge that shows either the grabbed or the can-grab state. setData with null is ignored, and
 * fields with empty values keep their earlier content.
 */
package cn.peldarel.sweetcone.anchorlist.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.sweetcone.data.User;

import com.hudongdianjing.liao.R;

public class GrabListItemView extends LinearLayout {

	public BBImageView portraitView;
	public TextView nickNameView;
	public TextView locationView;
	public TextView statusView;
	private User data;
	private Context context;

	public GrabListItemView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	private void initView(){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dialog_open_grab_list_item_view, this);
        portraitView = (BBImageView) findViewById(R.id.portrait);
        nickNameView = (TextView) findViewById(R.id.nickName);
        locationView = (TextView) findViewById(R.id.location);
        statusView = (TextView) findViewById(R.id.status);
        // Tags the view with itself so code holding only the View can get this item back through
        // getTag().
        setTag(this);		
	}

	public User getData() {
		return data;
	}

	public void setData(User data) {
		if(data!=null){
			this.data = data;
			// Only status 2 counts as grabbed; every other value shows the can-grab label and
			// badge.
			switch (this.data.userZhibo.status) {
			case 2:
				statusView.setText(context.getResources().getString(R.string.zhibo_status_grabed));
				statusView.setTextColor(context.getResources().getColor( R.color.live_red ));
				statusView.setBackgroundResource(R.drawable.icon_home_video_25_s);
				break;
			default:
				statusView.setText(context.getResources().getString(R.string.zhibo_status_can_grab));
				statusView.setTextColor(context.getResources().getColor( R.color.video_chat_btn_bg ));
				statusView.setBackgroundResource(R.drawable.icon_home_video_25_n);
			}
			
	        // Without a portrait URL no load starts and the previous image stays.
	        if(StringUtils.isNotEmpty( this.data.userBase.portraitUrl )){
	            portraitView.setImageID( this.data.userBase.portraitUrl );
	            portraitView.setSuffix( ImageConfig.bigUserSuffix );
	            portraitView.loadImage();
	        }
	        
	        nickNameView.setText( this.data.userBase.nickName );
	        
	        // Values other than 1 or 2 clear the right-hand icon so a rebound row drops an earlier
	        // one.
	        if(data.userBase.sex==1){
	        	nickNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_home_boy_13, 0);
	        }else if(data.userBase.sex==2){
	        	nickNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_home_girl_13, 0);
	        }else{
	        	nickNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	        }
	        
	        // An empty position leaves the location's earlier text.
	        if(StringUtils.isNotEmpty( this.data.userBase.position )){
	        	locationView.setText( this.data.userBase.position );
	        }
	        
		}
	}

}
