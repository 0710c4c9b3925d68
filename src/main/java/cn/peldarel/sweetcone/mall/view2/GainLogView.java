/*
 * A list row for one gain record. The constructor inflates the gain item layout into this
 * LinearLayout and caches its three text views, and setData fills them. The amount reads as a plus
 * sign, the formatted coin count and a coin unit, with the unit styled separately from the number.
 */
package cn.peldarel.sweetcone.mall.view2;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.chatroom.util.CoinFormat;
import cn.peldarel.sweetcone.data.GainLog;

import com.hudongdianjing.liao.R;

public class GainLogView extends LinearLayout {
	private Context context;
	private TextView moneyView;
	private TextView timeView;
	private TextView typeView;

	public GainLogView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.gain_item_layout, this);
		moneyView = (TextView) findViewById(R.id.money);
		timeView = (TextView) findViewById(R.id.time);
		typeView = (TextView) findViewById(R.id.type);
		// The view is tagged with itself, so getTag on this row returns the row.
		setTag(this);

	}

	public void setData(GainLog data) {

		StringBuffer goldCoinTextStr = new StringBuffer("+");
		goldCoinTextStr.append(CoinFormat.formatCoin(data.gainNum));
		String goldCoin = context.getResources().getString(R.string.gold_coin);
		goldCoinTextStr.append(goldCoin);
		// the trailing coin unit is drawn smaller and in grey
		SpannableString sp = new SpannableString(
				goldCoinTextStr.toString());
		// Both spans start at total length minus unit length, so they cover only the unit: for
		// "+1,200" followed by a 3-character unit the text is 9 characters long and the range is 6
		// to 9.
		sp.setSpan(
				new ForegroundColorSpan(context.getResources().getColor(
						R.color.loc_grey)),
				goldCoinTextStr.length() - goldCoin.length(),
				goldCoinTextStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// AbsoluteSizeSpan takes a pixel size here, read from a dimension resource as a pixel
		// offset.
		sp.setSpan(new AbsoluteSizeSpan(context.getResources()
				.getDimensionPixelOffset(R.dimen.default_size_28)), goldCoinTextStr.length()
				- goldCoin.length(), goldCoinTextStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		moneyView.setText(sp);

		// Time and type are shown exactly as received, with no formatting.
		timeView.setText(data.time);
		typeView.setText(data.type);

	}
}
