/*
 * Prize wheel panel that inflates its plate, light, tip, price and start button. It attaches a
 * frame animation as the light's background and shows the dial price from the cached app config. A
 * click on the start button is passed to the AnimationListener given through setAnimationListener,
 * so the listener must be set before the button can be tapped. The constructor also builds six
 * labelled prizes with ids 1 to 6.
 */
package cn.peldarel.chatroom.panel;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.chatroom.R2;
import cn.peldarel.chatroom.network.data.PrizeVo;
import cn.peldarel.chatroom.util.CoinFormat;
import cn.peldarel.sweetcone.sync.SysInitCache;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends RelativeLayout{
    private ImageView plateView;
    private ImageView lightView;
    private TextView tipView;
    private TextView priceView;

    private View startButton;

    private AnimationDrawable lightAnim;

    private List<PrizeVo> prizes;

    private AnimationListener listener;

    /**
     * Callback fired when the start button is pressed.
     */
    public interface AnimationListener {

        public void onStart();
    }

    private final long duration = 500;

    public int minSpinTurns = 4;

    public int maxSpinTurns = 6;

    private Context context;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        View view = LayoutInflater.from(getContext()).inflate(R2.layout.wheel_view_layout, this);

        plateView = (ImageView)view.findViewById(R2.id.plate);

        lightView = (ImageView)view.findViewById(R2.id.light);

        tipView = (TextView)view.findViewById(R2.id.tip);

        priceView = (TextView)view.findViewById(R2.id.price);

        startButton = view.findViewById(R2.id.start);

        startButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onStart();
            }
        });


        // The cast requires the wheel_light_anim resource to be an animation-list drawable.
        lightAnim = (AnimationDrawable) getResources().getDrawable(R2.drawable.wheel_light_anim);
        lightView.setBackgroundDrawable(lightAnim);

        // The price is read once at construction from SysInitCache, formatted by CoinFormat and
        // given the coin unit as a suffix, so later config changes do not reach this text.
        priceView.setText(CoinFormat.formatCoin(SysInitCache.getInstance().getData().appConfig.dialPrice)+"金币");

        prizes = new ArrayList<PrizeVo>();

        prizes.add(new PrizeVo("1","加微信"));
        prizes.add(new PrizeVo("2","打屁股"));
        prizes.add(new PrizeVo("3","谢谢"));
        prizes.add(new PrizeVo("4","吐舌头"));
        prizes.add(new PrizeVo("5","亲3下"));
        prizes.add(new PrizeVo("6","娇喘"));
    }

    /**
     * A value of false selects wheel_init_tip, and true selects wheel_not_init_tip.
     */
    public void setTip(boolean isEnter) {
        if(!isEnter){
            tipView.setText(getContext().getString(R2.string.wheel_init_tip));
        }else{
            tipView.setText(getContext().getString(R2.string.wheel_not_init_tip));
        }
    }

    private float rotation = 0;

    private boolean spinning = false;

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any view animation still running when the wheel leaves the window.
        clearAnimation();
    }
}
