/*
 * Inflates wx_bind_layout into this LinearLayout and exposes its bind control and its title bar.
 * One listener set through setOnClickListener covers both the bind control and the title bar's
 * right view. The handler tells them apart by comparing against getWxBindView and getBackView.
 */
package cn.peldarel.sweetcone.mall.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.peldarel.adk.core.widget.TitleBar;

import com.hudongdianjing.liao.R;

public class WxBindView extends LinearLayout {
    private View bindView;
    private TitleBar titleBar;

    public WxBindView(Context context) {
        super(context);
        initView();
    }

    public void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.wx_bind_layout, this);

        bindView = root.findViewById(R.id.wx_bind);
        titleBar = (TitleBar)root.findViewById(R.id.title_bar);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        bindView.setOnClickListener(l);
        titleBar.getRightView().setOnClickListener(l);
    }

    /**
     * Both setText overloads change the title bar's text, not this view's content.
     */
    public void setText(int stringId){
        titleBar.setText(stringId);
    }

    public void setText(String text){
        titleBar.setText(text);
    }

    public View getBackView() {
        return titleBar.getRightView();
    }

    public View getWxBindView(){
        return bindView;
    }
}
