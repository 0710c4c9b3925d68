/*
 * Binds a User into a recommendation card: portrait, name, location and a live-status badge. Only
 * the (Context) and (Context, AttributeSet) constructors inflate the layout and look up the child
 * views. setData with null hides the card but keeps its space; otherwise it shows the card and
 * fills it. The status badge is shown only for hosts.
 */
package cn.peldarel.sweetcone.anchorlist.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.widget.WhisperImageView;
import cn.peldarel.chatroom.util.CoinFormat;
import cn.peldarel.sweetcone.data.User;

import com.hudongdianjing.liao.R;

public class RecommondAnchorView extends RelativeLayout {

	public WhisperImageView portraitView;
	public TextView nickNameView;
	public TextView locationView;
	private User data;
	private Context context;
	public TextView statusView;
	
	/**
	 * These three constructors only store the given portrait view; they neither inflate the layout
	 * nor keep the context.
	 */
	public RecommondAnchorView(Context context, WhisperImageView portraitView) {
		super(context);
		this.portraitView = portraitView;
	}

	public RecommondAnchorView(Context context, AttributeSet attrs, WhisperImageView portraitView) {
		super(context, attrs);
		this.portraitView = portraitView;
	}

	public RecommondAnchorView(Context context, AttributeSet attrs, int defStyle, WhisperImageView portraitView) {
		super(context, attrs, defStyle);
		this.portraitView = portraitView;
	}

	/**
	 * Used when the card is declared in XML; it inflates the layout like the one-argument
	 * constructor.
	 */
	public RecommondAnchorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public RecommondAnchorView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	private void initView(){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.recommon_anchor_view, this);
        portraitView = (WhisperImageView) findViewById(R.id.portrait);
        nickNameView = (TextView) findViewById(R.id.nickName);
        locationView = (TextView) findViewById(R.id.location);
        statusView = (TextView) findViewById(R.id.status);
        // Tags the card with itself so code holding only the View can get it back through
        // getTag().
        setTag(this);
	}

	public User getData() {
		return data;
	}

	/**
	 * A null user makes the card INVISIBLE rather than GONE, so the card keeps its place in the
	 * layout; the previous data field is not cleared.
	 */
	public void setData(User data) {
		if(data==null){
			setVisibility(View.INVISIBLE);
		}else{
			setVisibility(View.VISIBLE);
			this.data = data;
			
			// Status 2 and 4 get their own label and badge, and any other value uses the free
			// style.
			switch (this.data.userZhibo.status) {
			case 2:
				statusView.setText(context.getResources().getString(R.string.zhibo_status_busy));
				statusView.setBackgroundResource(R.drawable.icon_home_card_zl_18);
				break;
			case 4:
				statusView.setText(context.getResources().getString(R.string.zhibo_status_chatmsg));
				statusView.setBackgroundResource(R.drawable.icon_home_card_sx_18);
				break;
			default:
				statusView.setText(context.getResources().getString(R.string.zhibo_status_free));
				statusView.setBackgroundResource(R.drawable.icon_home_card_kx_18);
			}
			
	        // With an empty portrait URL the previous image stays.
	        if(StringUtils.isNotEmpty( this.data.userBase.portraitUrl )){
	            portraitView.setImageID( this.data.userBase.portraitUrl );
	            portraitView.setSuffix( ImageConfig.bigUserSuffix );
	            portraitView.loadImage();
	        }
	        nickNameView.setText( this.data.userBase.nickName );
	        // An empty position leaves the location's earlier text.
	        if(StringUtils.isNotEmpty( this.data.userBase.position )){
	        	locationView.setText( this.data.userBase.position );
	        }
	        
	        String coin = CoinFormat.formatCoin(this.data.userZhibo.price);
	        SpannableString sString = new SpannableString(coin+context.getResources().getString(R.string.zhibo_price_suffix));
	        sString.setSpan(new ForegroundColorSpan( context.getResources().getColor(R.color.live_red)), 0, coin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        sString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.default_size_30)), 0, coin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        // Non-hosts hide the status badge completely (GONE).
	        if(this.data.userBase.isHost==0){
	        	statusView.setVisibility(View.GONE);
	        }else{
	        	statusView.setVisibility(View.VISIBLE);
	        }
		}
	}

}
