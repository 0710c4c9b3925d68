/*
 * Binds one User into a list row: portrait, name with sex icon, location, live-status badge,
 * signature and a styled price. setData with null is ignored and leaves the row as it was;
 * otherwise it rewrites every part it touches. Hosts show the status badge and non-hosts hide it.
 * The price always ends up hidden.
 */
package cn.peldarel.sweetcone.anchorlist.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.chatroom.util.CoinFormat;
import cn.peldarel.sweetcone.data.User;

import com.hudongdianjing.liao.R;

public class AnchorItemView extends LinearLayout {

	public BBImageView portraitView;
	public TextView nickNameView;
	public TextView locationView;
	public TextView statusView;
	public TextView priceView;
	public TextView personSignView;
	private User data;
	private Context context;

	public AnchorItemView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	private void initView(){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.anchor_item_view_layout, this);
        portraitView = (BBImageView) findViewById(R.id.portrait);
        nickNameView = (TextView) findViewById(R.id.nickName);
        locationView = (TextView) findViewById(R.id.location);
        statusView = (TextView) findViewById(R.id.status);
        priceView = (TextView) findViewById(R.id.price);
        personSignView = (TextView) findViewById(R.id.person_sign);
        // Tags the view with itself, so code that holds only the View can get the AnchorItemView
        // back through getTag().
        setTag(this);		
	}

	public User getData() {
		return data;
	}

	public void setData(User data) {
		if(data!=null){
			this.data = data;
			// Status 2 and 4 each have their own text, color and badge; any other value uses the
			// free style.
			switch (this.data.userZhibo.status) {
			case 2:
				statusView.setText(context.getResources().getString(R.string.zhibo_status_busy));
				statusView.setTextColor(context.getResources().getColor( R.color.live_red ));
				statusView.setBackgroundResource(R.drawable.icon_home_video_25_s);
				break;
			case 4:
				statusView.setText(context.getResources().getString(R.string.zhibo_status_chatmsg));
				statusView.setTextColor(context.getResources().getColor( R.color.yellow_sixin ));
				statusView.setBackgroundResource(R.drawable.icon_home_sixin_25_n);
				break;
			default:
				statusView.setText(context.getResources().getString(R.string.zhibo_status_free));
				statusView.setTextColor(context.getResources().getColor( R.color.video_chat_btn_bg ));
				statusView.setBackgroundResource(R.drawable.icon_home_video_25_n);
			}
			
	        // With an empty portrait URL no load starts, and the portrait keeps whatever image it
	        // already shows.
	        if(StringUtils.isNotEmpty( this.data.userBase.portraitUrl )){
	            portraitView.setImageID( this.data.userBase.portraitUrl );
	            portraitView.setSuffix( ImageConfig.bigUserSuffix );
	            portraitView.loadImage();
	        }
	        
	        personSignView.setText(this.data.userBase.pSign);
	        
	        nickNameView.setText( this.data.userBase.nickName );
	        
	        // Sex 1 or 2 sets a right-hand icon; other values clear it, so an earlier icon does
	        // not stay when the row is bound again.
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
	        
	        // Both spans cover only the formatted coin. Example: if formatCoin returns a
	        // 3-character string, the color and size spans run over indexes 0 to 3 and the suffix
	        // keeps the default style.
	        String coin = CoinFormat.formatCoin(this.data.userZhibo.price);
	        SpannableString sString = new SpannableString(coin+context.getResources().getString(R.string.zhibo_price_suffix));
	        sString.setSpan(new ForegroundColorSpan( context.getResources().getColor(R.color.live_red)), 0, coin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        sString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.default_size_30)), 0, coin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        priceView.setText(sString);
	        
	        
	        // Non-hosts hide the status badge; INVISIBLE on the price keeps its space, while GONE
	        // on the status removes it.
	        if(this.data.userBase.isHost==0){
	        	priceView.setVisibility(View.INVISIBLE);
	        	statusView.setVisibility(View.GONE);
	        }else{
	        	priceView.setVisibility(View.VISIBLE);
	        	statusView.setVisibility(View.VISIBLE);
	        }
            // the price is always hidden in the end
            priceView.setVisibility(View.GONE);

		}
	}

}
