/*
 * A title block built from the coin item title layout: the constructor finds its title TextView
 * once, and setTitleText replaces that view's text.
 */
package cn.peldarel.sweetcone.mall.view2;

import android.content.Context;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseFragment;

import com.hudongdianjing.liao.R;

public class CoinTitleView extends BaseFragment {
	
	private TextView titleView = null;

	public CoinTitleView(Context context) {
		super(context, R.layout.coin_item_title_layout);
		titleView = (TextView) rootView.findViewById(R.id.title);
	}
	
	public void setTitleText(String str){
		titleView.setText(str);
	}

}
