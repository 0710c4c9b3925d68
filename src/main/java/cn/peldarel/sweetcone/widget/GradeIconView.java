package cn.peldarel.sweetcone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.peldarel.sweetcone.UserHelper;

/**
 * A user's experience grade: the tier's white level icon and the grade number on the tier's
 * colour (UserHelper's tiers).
 */
public class GradeIconView extends TextView {

    public GradeIconView(Context context) {
        super(context);
    }

    public GradeIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGrade(int grade) {
        setText(String.valueOf(grade));
        setTextColor(0xFFFFFFFF);
        setCompoundDrawablesWithIntrinsicBounds(UserHelper.getWhiteLevelIcon(grade), 0, 0, 0);
        setBackgroundResource(UserHelper.getLevelGrade(grade));
    }
}
