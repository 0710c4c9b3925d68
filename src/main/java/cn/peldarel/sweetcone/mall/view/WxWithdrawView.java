/*
 * Shows a withdrawal summary: it inflates its layout, then setData fills in a nickname, a portrait
 * and two amount lines from a Withdrawinfo. Each amount line joins a resource label, the amount
 * and a trailing unit character. Only the amount span gets the color, bold and larger size. One
 * click listener set through setOnClickListener is shared by the back, confirm and qa controls,
 * and the getters let the handler tell them apart.
 */
package cn.peldarel.sweetcone.mall.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.sweetcone.data.Withdrawinfo;

import com.hudongdianjing.liao.R;

public class WxWithdrawView extends LinearLayout {
    private Context context;

    private BBImageView portraitView;
    private TextView nameView;
    private TextView totalView;
    private TextView todayView;

    private View withdrawButton;
    private View qaButton;
    private View backButton;

    public WxWithdrawView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.wx_withdraw_view_layout, this);

        portraitView = (BBImageView)root.findViewById(R.id.wx_portrait);
        nameView = (TextView)root.findViewById(R.id.wx_name);
        totalView = (TextView)root.findViewById(R.id.total_withdraw);
        todayView = (TextView)root.findViewById(R.id.today_withdraw);
        withdrawButton = root.findViewById(R.id.confirm);
        qaButton = root.findViewById(R.id.withdraw_qa);
        backButton = root.findViewById(R.id.back);
    }

    /**
     * A null info leaves every view unchanged. An empty nickname or portrait keeps that view's
     * previous content.
     */
    public void setData(Withdrawinfo info){

        if(info != null) {
            if(StringUtils.isNotEmpty(info.wxNickName)){
                nameView.setText(info.wxNickName);
            }
            if(StringUtils.isNotEmpty(info.wxPortrait)){
                // Sets the new image id and clears the suffix before loadImage, so the load uses
                // the new id.
                portraitView.setImageID(info.wxPortrait);
                portraitView.setSuffix(null);
                portraitView.loadImage();
            }
            Resources res = context.getResources();
            String todayWithdrawStr = res.getString(R.string.withdraw_available_today);
            // The amount styling starts where the label ends. Example: a 6-character label and
            // withdrawalToday "120" give spans over characters 6 to 9, leaving the label and the
            // trailing unit unstyled.
            int todayStart = todayWithdrawStr.length();
            // withdrawalToday must be non-null here, because its length sets the end of every span
            // below.
            SpannableString spannableString = new SpannableString(todayWithdrawStr + info.withdrawalToday + "元");
            //不同字体颜色
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.ginger_yellow)), todayStart, todayStart + info.withdrawalToday.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //加粗
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), todayStart, todayStart + info.withdrawalToday.length(), 0);
            //设置字体大小
            spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.default_size_32)), todayStart, todayStart + info.withdrawalToday.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            todayView.setText(spannableString);

            // The total line is updated only when earning is non-empty; otherwise its previous
            // text stays.
            if(StringUtils.isNotEmpty(info.earning)){
                String totalStr = res.getString(R.string.withdraw_available_total);
                int totalStart = totalStr.length();
                SpannableString spannableString2 = new SpannableString(totalStr + info.earning + "元");
                //不同字体颜色
                spannableString2.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.ginger_yellow)), totalStart, totalStart + info.earning.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //加粗
                spannableString2.setSpan(new StyleSpan(Typeface.BOLD), totalStart, totalStart + info.earning.length(), 0);
                //设置字体大小
                spannableString2.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.default_size_32)), totalStart, totalStart + info.earning.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                totalView.setText(spannableString2);
            }
        }
    }

    /**
     * One listener covers all three controls; compare the clicked view against getBackView,
     * getWithDrawView and getQaView.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        backButton.setOnClickListener(l);
        withdrawButton.setOnClickListener(l);
        qaButton.setOnClickListener(l);
    }

    public View getBackView() {
        return backButton;
    }

    public View getWithDrawView(){
        return withdrawButton;
    }

    public View getQaView(){
        return qaButton;
    }
}
