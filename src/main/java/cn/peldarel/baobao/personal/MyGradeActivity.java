/*
 * Shows the signed-in user's grade, current experience and experience still needed. It also shows
 * a level icon and background, plus a progress bar filled in proportion to experience. start()
 * launches the screen only when a user is present, and onCreate reads the user again and closes at
 * once if there is none. The bar's foreground width is set a single time, after the first layout
 * pass.
 */
package cn.peldarel.baobao.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.BaseFragment;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.sweetcone.UserHelper;
import cn.peldarel.sweetcone.data.User;

public class MyGradeActivity extends BaseActivity {
    private TextView gradeView;
    private TextView experienceView;
    private TextView experienceToUpdateView;
    private ImageView iconView;

    private View progressBackView;
    private View progressForeView;

    private RelativeLayout gradeLayout;

    /**
     * Read once in onCreate. Account changes made while the screen is open are not shown.
     */
    private User user;
    
    /**
     * The launch is skipped when getUser() returns null. onCreate reads the user again and
     * finishes if it is null by then.
     */
    public static void start(BaseFragment fragment) {
        if (AccountManager.getInstance().getUser() == null) {
            return;
        }

        Intent i = new Intent(fragment.getActivity(), MyGradeActivity.class);
        fragment.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_grade_layout);

        iconView = (ImageView) findViewById(R.id.icon);
        gradeView = (TextView) findViewById(R.id.grade);
        experienceView = (TextView) findViewById(R.id.experience);
        experienceToUpdateView = (TextView) findViewById(R.id.experience_to_update);
        progressBackView = findViewById(R.id.progress_back);
        progressForeView = findViewById(R.id.progress_fore);
        gradeLayout = (RelativeLayout) findViewById(R.id.grade_lay);
        
        user = AccountManager.getInstance().getUser();

        showGradeInfo();
    }

    private void showGradeInfo() {
        if (user == null) {
            finish();
            return;
        }
        // Each text comes from a format-string resource filled with one field of user.userBase.
        String gradeStr = String.format(getResources().getString(R.string.grade_current), user.userBase.grade);
        gradeView.setText(gradeStr);

        String experienceStr = String.format(getResources().getString(R.string.experience_current),
                user.userBase.experience);
        experienceView.setText(experienceStr);
        
        String experienceToUpdateStr = String.format(getResources().getString(R.string.experience_to_update),
                user.userBase.experienceToNext);
        experienceToUpdateView.setText(experienceToUpdateStr);

        // The bar's width is known only after layout, so the foreground is sized here, once: the
        // listener removes itself on its first pass.
        progressBackView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                progressBackView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width  = progressBackView.getWidth();
                // The sum check keeps the division from running with a zero divisor when both
                // values are 0. In that case the foreground keeps its layout width.
                if (user != null && (user.userBase.experience + user.userBase.experienceToNext) != 0) {
                    // Integer math with the multiplication first. For example, width 300,
                    // experience 40 and experienceToNext 60 give 300*40/100 = 120 pixels.
                    int foreWidth = width * user.userBase.experience / (user.userBase.experience + user.userBase.experienceToNext);
                    // The cast requires the foreground view's parent to be a FrameLayout; any
                    // other parent type throws here.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progressForeView.getLayoutParams();
                    params.width = foreWidth;
                    progressForeView.requestLayout();
                }
            }
        });
        // The icon and background are set right away, before the layout callback runs. UserHelper
        // maps the grade to the drawable resources.
        iconView.setImageResource(UserHelper.getMyLevelIcon(user.userBase.grade));
        gradeLayout.setBackgroundResource(UserHelper.getLevelGrade(user.userBase.grade));
    }
}
