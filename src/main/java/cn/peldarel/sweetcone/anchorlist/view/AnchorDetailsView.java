/*
 * Shows one user's profile page, bound from the User passed to setData. The page has a title bar,
 * a photo wall grid, a full-screen image pager overlay, profile text, the follow state and chat
 * buttons. The constructor inflates the layout and sends most button clicks to the caller's
 * listener. Follow toggling and showing or hiding the overlay are handled here. setData stores the
 * user and calls refresh, which rebuilds the image list and the photo holder, resets the pager and
 * indicator, and sets each widget from the user's base, record, live and follow fields.
 * setDonateList fills a separate avatar row, and the getters expose the clickable views so the
 * caller's listener can tell them apart.
 */
package cn.peldarel.sweetcone.anchorlist.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.connection.ConnectionManager;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.adk.core.widget.DrawableCenterButton;
import cn.peldarel.adk.data.PhotoWallItemData;
import cn.peldarel.adp.lib.util.ImageSelectUtils;
import cn.peldarel.adp.widget.IndicatorView;
import cn.peldarel.sweetcone.anchorlist.model.AnchorImagePagerAdapter;
import cn.peldarel.sweetcone.data.AnchorListData;
import cn.peldarel.sweetcone.data.User;
import cn.peldarel.sweetcone.data.UserPhoto;
import cn.peldarel.sweetcone.mine.data.PhotoGridAdapter;
import cn.peldarel.sweetcone.widget.GradeIconView;

import com.hudongdianjing.liao.R;

import java.util.LinkedList;

/**
 * Built only from code: there is no (Context, AttributeSet) constructor, so this view cannot be
 * declared in an XML layout.
 */
public class AnchorDetailsView extends RelativeLayout {

    private ViewPager imagePager;
    private IndicatorView tabIndicator;

    private TextView nickNameView;
    private GradeIconView gradeView;
    private TextView idView;
    private TextView connPctView;
    private TextView hotNumView;
    private TextView positionView;
    private TextView followStatusView;
    private TextView personalSignView;
    private FrameLayout bigImgLayout;
    private View bottomView;

    private View backView;
    private View opsView;
    private DrawableCenterButton videoChatButton;
    private DrawableCenterButton msgChatButton;

    private LinearLayout donateList;
    private View escortLayView;
    
    private TextView rightTextView = null;

    /**
     * Feeds the full-screen pager; refresh hands it imageUrls each time it runs.
     */
    private AnchorImagePagerAdapter imageAdapter;

    /**
     * The profile being shown; it is null until setData, and both refresh and toggleFollow return
     * early while it is null.
     */
    private User user;

    /**
     * Pager URLs: the portrait first when it is non-empty, then the photo wall URLs in their own
     * order; cleared and refilled on each refresh.
     */
    private LinkedList<String> imageUrls = new LinkedList<String>();

    private Context context;

    private GridView photoWallView;
    private PhotoGridAdapter photoWallAdapter;
    /**
     * Grid data that refresh fills in the same order as imageUrls, so a grid position is also a
     * pager page index.
     */
    private UserPhoto userPhoto = new UserPhoto();
    
    private ImageButton backButton = null;
    /**
     * Caller's listener for back, right text, ops, both chat buttons and the escort row; this view
     * does not act on those clicks itself.
     */
    private View.OnClickListener clickListener;

    private TextView titleView = null;
    
    /**
     * The listener is stored before initViews because initViews attaches it to the buttons.
     */
    public AnchorDetailsView(Context context, View.OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.anchor_details_view_layout, this);
        // inflate with this as root returns this, so R.id.back found here and as backView below is
        // the same view and gets the same listener.
        backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(clickListener);

		titleView = (TextView) findViewById(R.id.title);
		
		rightTextView = (TextView) findViewById(R.id.right_text);
		rightTextView.setOnClickListener(clickListener);
		
        imagePager = (ViewPager) view.findViewById(R.id.image_pager);
        tabIndicator = (IndicatorView) view.findViewById(R.id.tab_indicator);

        nickNameView = (TextView) view.findViewById(R.id.nickName);
        gradeView = (GradeIconView) view.findViewById(R.id.grade);
        idView = (TextView) view.findViewById(R.id.id);
        connPctView = (TextView) view.findViewById(R.id.connPct);
        hotNumView = (TextView) view.findViewById(R.id.hotNum);
        positionView = (TextView) view.findViewById(R.id.position);
        followStatusView = (TextView) view.findViewById(R.id.follow_status);
        personalSignView = (TextView) view.findViewById(R.id.personal_sign);
        bigImgLayout = (FrameLayout) view.findViewById(R.id.big_img);
        
        backView = view.findViewById(R.id.back);
        opsView = view.findViewById(R.id.ops);
        videoChatButton = (DrawableCenterButton) view.findViewById(R.id.video_chat);
        msgChatButton = (DrawableCenterButton) view.findViewById(R.id.msg_chat);
        bottomView = view.findViewById(com.facebook.R.id.bottom);
        escortLayView = view.findViewById(R.id.escort_lay);
        donateList = (LinearLayout) view.findViewById(R.id.donate_list);
        opsView.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);
        videoChatButton.setOnClickListener(clickListener);
        msgChatButton.setOnClickListener(clickListener);
        escortLayView.setOnClickListener(clickListener);

        imageAdapter = new AnchorImagePagerAdapter();

        // Tapping any page in the overlay hides it and returns to the profile.
        imageAdapter.setClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bigImgLayout.setVisibility(View.GONE);
            }
        });
        imagePager.setAdapter(imageAdapter);
        // Keeps the indicator dot in step with swipes.
        imagePager.setOnPageChangeListener(pageChangeListener);

        followStatusView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleFollow();
            }
        });

        photoWallView = (GridView) view.findViewById(R.id.photo_wall);
        photoWallAdapter = new PhotoGridAdapter(view.getContext());
        photoWallView.setAdapter(photoWallAdapter);
        // Opens the overlay straight at the tapped index, with no scroll animation; this works
        // because the grid and the pager lists share one order.
        photoWallView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                bigImgLayout.setVisibility(View.VISIBLE);
                imagePager.setCurrentItem(position, false);
            }
        });
        // user is still null at this point, so this returns at once; the real binding happens in
        // setData.
        refresh(false);
    }

    /**
     * Back-press helper: returns false when it used the press to close an open image overlay, and
     * true when nothing was open and the caller may go on.
     */
    public boolean closeBigImage() {
        
        if (bigImgLayout.getVisibility()==View.VISIBLE) {
            bigImgLayout.setVisibility(View.GONE);
            return false;
        }else{
            return true;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            tabIndicator.setPosition(arg0);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Rebuilds the page from user. isRequest only decides whether the grid adapter receives the
     * new photo list; the pager, labels and buttons update either way.
     */
    private void refresh(boolean isRequest) {
        if (user == null) {
            return;
        }
        imageUrls.clear();
        if (userPhoto.photoList == null) {
            userPhoto.photoList = new LinkedList<PhotoWallItemData>();
        }
        userPhoto.photoList.clear();
        // The portrait goes into both lists under the same check, which keeps their indexes
        // aligned. Example: a portrait plus three wall photos gives four pages, and tapping grid
        // item 2 opens page 2.
        if (StringUtils.isNotEmpty(user.userBase.portraitUrl)) {
            imageUrls.addFirst(user.userBase.portraitUrl);
            PhotoWallItemData photoWallItemData = new PhotoWallItemData();
            photoWallItemData.setPhotoUrl(user.userBase.portraitUrl);
            userPhoto.photoList.add(photoWallItemData);
        }
        // The bottom bar is hidden on the user's own profile.
        if(user.isSelf==1){
            bottomView.setVisibility(View.GONE);
        }else{
            bottomView.setVisibility(View.VISIBLE);
        }

        if (user.userPhoto != null && user.userPhoto.photoList != null
                && user.userPhoto.photoList.size() > 0) {
            for (PhotoWallItemData item : user.userPhoto.photoList) {
                imageUrls.add(item.getPhotoUrl());
            }
            userPhoto.photoList.addAll(user.userPhoto.photoList);
        }
        
        // The indicator is shown only for two or more images; with zero or one it is hidden.
        imageAdapter.setImages(imageUrls);
        if (imageUrls.size() < 2) {
            // swallow touches so a single image cannot be swiped
            imagePager.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            tabIndicator.setVisibility(View.GONE);
        } else {
            // Clearing the listener brings swiping back when a later refresh has two or more
            // images.
            imagePager.setOnTouchListener(null);
            tabIndicator.setVisibility(View.VISIBLE);
            tabIndicator.setCount(imageUrls.size());
        }

        // Moves the indicator back to the first dot after the list changes.
        tabIndicator.setPosition(0.0F);
        
        // Hosts get no grade icon; for other users the grade is shown from userBase.grade.
        if (user.userBase.isHost == 1) {
            gradeView.setVisibility(View.GONE);
        } else {
            gradeView.setVisibility(View.VISIBLE);
            gradeView.setGrade( user.userBase.grade );
        }

        // The button is visible for a host who is not the current user, or when isConned is 0 and
        // bolCback is 1; otherwise it is hidden. The block further down only sets its text and
        // style.
        if (user != null && user.userBase.isHost == 1 && user.isSelf == 0) {
            videoChatButton.setVisibility(View.VISIBLE);
        } else if (user != null && user.userRecord.isConned==0 && user.userRecord.bolCback==1) {
            videoChatButton.setVisibility(View.VISIBLE);
        } else {
            videoChatButton.setVisibility(View.GONE);
        }
        // Position and nickname are written only when non-empty, so an empty value leaves the
        // view's earlier text in place.
        if ( StringUtils.isNotEmpty( user.userBase.position )) {
            positionView.setText( user.userBase.position );
        }
        if ( StringUtils.isNotEmpty( user.userBase.nickName )) {
            nickNameView.setText( user.userBase.nickName );
        }
        // The sex icon goes on the right of the name; sex values other than 1 or 2 clear any icon
        // set by an earlier refresh.
        if (user.userBase.sex == 1) {
            nickNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.icon_boy_round_14, 0);
        } else if (user.userBase.sex == 2) {
            nickNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.icon_girl_round_14, 0);
        } else {
            nickNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        
        // The call-back case takes priority over the live status. Otherwise status 2 and status 4
        // each choose their own style, and any other value gets the default video chat label.
        if (user.userRecord.isConned==0 && user.userRecord.bolCback==1) {
            videoChatButton.setEnabled(true);
            videoChatButton.setBackgroundResource(R.drawable.but_green_round_40);
            videoChatButton.setText(getContext().getResources().getString(R.string.video_chat_call_back) );
        }else{
            switch (user.userZhibo.status) {
            case 2:
                videoChatButton.setEnabled(true);
                videoChatButton.setBackgroundResource(R.drawable.but_red_round_40);
                videoChatButton.setText(context.getResources().getString(R.string.video_chat_busy) );
                break;
            case 4:
                videoChatButton.setEnabled(true);
                videoChatButton.setBackgroundResource(R.drawable.but_green_round_40);
                videoChatButton.setText(context.getResources().getString(R.string.video_chat_nodisturb) );
                
                videoChatButton.setText("视频通话");
                break;
            default:
                videoChatButton.setEnabled(true);
                videoChatButton.setBackgroundResource(R.drawable.but_green_round_40);
                videoChatButton.setText(context.getResources().getString(R.string.video_chat) );
            }
        }
        
        
        
        // For example, the id prefix string followed by a coneId of 1234 gives the prefix with
        // "1234" appended.
        String idStr = context.getResources().getString(R.string.id_prefix);
        idStr += user.userBase.coneId;
        idView.setText(idStr);

        
        
        String connStr = context.getResources().getString(R.string.connPct_prefix);
        // The color span starts at the end of the prefix, so only the number and "%" are red.
        // Example: a 5-character prefix with connPct 80 gives "…80%", and the span covers indexes
        // 5 to 8.
        SpannableString ss = new SpannableString(connStr + user.userZhibo.connPct+"%");  
        ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.live_red)), connStr.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        connPctView.setText(ss);
        
        String hotStr = context.getResources().getString(R.string.hotNum_prefix);
        // Same layout as above: only the digits after the hot prefix are colored.
        SpannableString ss2 = new SpannableString(hotStr + user.userZhibo.hotNum);  
        ss2.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.live_red)), hotStr.length(), ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        hotNumView.setText(ss2);
        
        // The signature is shown only for users with a non-zero isHost and a non-empty pSign.
        if(user.userBase.isHost!=0 && StringUtils.isNotEmpty( user.userBase.pSign)){
            personalSignView.setVisibility(View.VISIBLE);
            personalSignView.setText(user.userBase.pSign);
        }else{
            personalSignView.setVisibility(View.GONE);
        }
        
        updateFollowStatus();
        // Only the setData path pushes the new photos to the grid and asks it to redraw.
        if (isRequest) {
            photoWallAdapter.setUserPhoto(userPhoto);
            photoWallAdapter.notifyDataSetChanged();
        }
        // The connection rate and hot count are only shown for hosts (isHost not 0).
        if (user.userBase.isHost == 0){
        	connPctView.setVisibility(View.GONE);
        	hotNumView.setVisibility(View.GONE);
        }else{
        	connPctView.setVisibility(View.VISIBLE);
        	hotNumView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs a non-null user. The state comes from userFollow: both flags at 1 gives the mutual
     * style, isFollow 1 alone gives the followed style, and anything else gives the follow prompt.
     * Each style sets its own background, left padding, text and color. The whole view is hidden
     * on the user's own profile.
     */
    private void updateFollowStatus() {
        if (user.isSelf == 1) {
            followStatusView.setVisibility(View.GONE);
        } else {
            followStatusView.setVisibility(View.VISIBLE);
            if (user.userFollow.isFollow == 1 && user.userFollow.isFollowed==1) {
                followStatusView.setBackgroundResource( R.drawable.but_user_data_fans_hxgz);
                followStatusView.setPadding( context.getResources().getDimensionPixelOffset(R.dimen.default_gap_40), 0, 0, 0 );
                followStatusView.setText( context.getResources().getString( R.string.follow_each_other ));
                followStatusView.setTextColor(getContext().getResources().getColor(R.color.follow_each_other) );
            } else if (user.userFollow.isFollow == 1) {
                followStatusView.setBackgroundResource( R.drawable.but_user_data_fans_ygz);
                followStatusView.setPadding( context.getResources().getDimensionPixelOffset(R.dimen.default_gap_54), 0, 0, 0 );
                followStatusView.setText( context.getResources().getString( R.string.follow_done ));
                followStatusView.setTextColor(getContext().getResources().getColor(R.color.follow_done) );
            } else {
                followStatusView.setBackgroundResource( R.drawable.but_user_data_fans_gz);
                followStatusView.setPadding( context.getResources().getDimensionPixelOffset(R.dimen.default_gap_64), 0, 0, 0 );
                followStatusView.setText( context.getResources().getString( R.string.follow_unadd ));
                followStatusView.setTextColor(getContext().getResources().getColor(R.color.follow_undo) );
            }
        }
    }

    /**
     * Flips isFollow locally, shows a toast and redraws before sending the request, so the button
     * changes at once; this method does not handle any result of the request.
     */
    private void toggleFollow() {

        if (user == null) {
            return;
        }
        BBBaseHttpMessage msg = null;
        // The message id depends on the current flag: one id when the user is already followed,
        // another when not. Either way the target's uId goes in as yUId.
        if (user.userFollow.isFollow==1) {
            msg = new BBBaseHttpMessage<>(1042001);
            user.userFollow.isFollow = 0;
            ImageSelectUtils.showToast(getContext(), context.getResources().getString(R.string.follow_cancel));//取消关注
        } else {
        	ImageSelectUtils.showToast(getContext(), context.getResources().getString(R.string.follow_success));//关注成功
            msg = new BBBaseHttpMessage<>(1042000);
            user.userFollow.isFollow = 1;
        }

        updateFollowStatus();
        msg.addParam("yUId", user.userBase.uId);
        ConnectionManager.getInstance().sendMessage(msg);

    }

    public void setData(User user) {
        this.user = user;
        refresh(true);
    }

    /**
     * Shows the escort row and fills it with one round avatar per donor. Null data or a userNum of
     * 0 returns early and leaves the row's visibility and any old avatars as they were. userList
     * must hold at least userNum entries.
     */
    public void setDonateList(AnchorListData data) {
        if (data == null || data.userNum == 0) {
            return;
        }
        escortLayView.setVisibility(View.VISIBLE);
        int userNum = data.userNum;
        // Removes the previous avatars so that repeated calls replace the row instead of adding to
        // it.
        donateList.removeAllViews();

        // Each avatar is a square of this side with a right gap, and its corner radius is the same
        // size as the side.
        int height = context.getResources().getDimensionPixelOffset(R.dimen.default_gap_80);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height,
                height);
        params.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.default_gap_10);
        for (int i = 0; i < userNum; i++) {
            User user = data.userList.get(i);
            BBImageView imageView = new BBImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setRadius( context.getResources().getDimensionPixelSize(R.dimen.default_gap_80) );
            imageView.setImageID( user.userBase.portraitUrl );
            imageView.loadImage();
            donateList.addView(imageView, params);
        }
    }

    /**
     * Returns -1 when there is no user or userBase yet.
     */
    public int getConeId() {
        return user != null && user.userBase != null ? user.userBase.coneId : -1;
    }
    


    /**
     * Each getter returns the view passed to the shared listener, so the caller can compare it
     * against the clicked View.
     */
    public View getBackView() {
        return backView;
    }
    
    public View getEscortLayView() {
        return escortLayView;
    }

    public View getIvBackView(){
        return backButton;
    }
    
    public View getRightText(){
    	return rightTextView;
    }
    
    public View getOpsView(){
        return opsView;
    }

    public View getVideoChatView(){
        return videoChatButton;
    }

    public View getMsgChatView(){
        return msgChatButton;
    }

}
