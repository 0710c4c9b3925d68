/*
 * Shows a centered dialog that ranks the users of an AnchorListData by monthly donation, all
 * through one shared instance. getDialog stores the data and refreshes the adapter, then either
 * reuses the cached dialog for the same activity or builds a new one. The inner adapter reads the
 * shared anchorData and topList fields to fill each row. The close button and the dismiss listener
 * both clear the dialog field, so the next call builds afresh.
 */
package cn.peldarel.chatroom.panel;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.baobao.dialog.DialogFactory;
import cn.peldarel.chatroom.R2;
import cn.peldarel.chatroom.util.CoinFormat;
import cn.peldarel.sweetcone.data.AnchorListData;
import cn.peldarel.sweetcone.data.User;

public class MonthlyTopListDialog {

    /**
     * Eagerly created single instance, so every caller shares its dialog, data and adapter.
     */
    private static MonthlyTopListDialog instance = new MonthlyTopListDialog();
    /**
     * Cached dialog, tied to the activity it was built for. It is null before the first getDialog
     * call and after any dismissal.
     */
    private Dialog dialog = null;
    private AnchorListData anchorData;

    /**
     * One adapter outlives each dialog, so a rebuilt dialog's ListView is wired to the same
     * adapter and data.
     */
    private MonthlyTopAdapter adapter = new MonthlyTopAdapter();
    private ListView topList;
    private TextView promptView;
    private ImageView closeButton;

    public static MonthlyTopListDialog getInstance() {
        return instance;
    }

    private class MonthlyTopAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports no rows when no data or no user list has been given.
            return anchorData != null && anchorData.userList != null ? anchorData.userList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Assumes position is below getCount, which is non-zero only when userList is set.
            return anchorData.userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Uses topList's context, so this relies on getDialog having inflated the list
                // first. New rows get a ViewHolder tag so that recycled rows skip the findViewById
                // lookups.
                view = LayoutInflater.from(topList.getContext()).inflate(R2.layout.dialog_monthly_top_list_item_view, null);

                ViewHolder viewHolder = new ViewHolder();
                viewHolder.portraitView = (BBImageView) view.findViewById(R2.id.portrait);
                viewHolder.rankImage = (ImageView) view.findViewById(R2.id.img);
                viewHolder.rankText = (TextView) view.findViewById(R2.id.text);
                viewHolder.donateView = (TextView) view.findViewById(R2.id.donate);
                viewHolder.nickNameView = (TextView) view.findViewById(R2.id.nickName);
                view.setTag(viewHolder);
            }

            User user = (User) getItem(position);
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            viewHolder.portraitView.setImageID(user.userBase.portraitUrl);
            viewHolder.portraitView.loadImage();
            viewHolder.nickNameView.setText(user.userBase.nickName);
            // The donation count, formatted by CoinFormat, is inserted into a string resource, and
            // the result is parsed as HTML for its markup.
            viewHolder.donateView.setText(Html.fromHtml(topList.getResources().getString(R2.string.chat_roomt_month_donate, CoinFormat.formatCoin(user.userGiftDonate.donateNum))));

            // The top three positions show a rank image. Both views' visibility is set in every
            // branch because a recycled row may still carry the other state.
            if (position == 0) {
                viewHolder.rankImage.setVisibility(View.VISIBLE);
                viewHolder.rankText.setVisibility(View.GONE);
                viewHolder.rankImage.setImageResource(R2.drawable.icon_my_ph_hg_1);
            } else if (position == 1) {
                viewHolder.rankImage.setVisibility(View.VISIBLE);
                viewHolder.rankText.setVisibility(View.GONE);
                viewHolder.rankImage.setImageResource(R2.drawable.icon_my_ph_hg_2);
            } else if (position == 2) {
                viewHolder.rankImage.setVisibility(View.VISIBLE);
                viewHolder.rankText.setVisibility(View.GONE);
                viewHolder.rankImage.setImageResource(R2.drawable.icon_my_ph_hg_3);
            } else {
                viewHolder.rankImage.setVisibility(View.GONE);
                viewHolder.rankText.setVisibility(View.VISIBLE);
                // From the fourth rank on, the rank is shown as text: position 3 gives NO.4, and
                // position 9 gives NO.10.
                viewHolder.rankText.setText("NO." + (position + 1));
            }

            return view;
        }
    }

    private MonthlyTopListDialog() {

    }

    public Dialog getDialog(Activity activity, final AnchorListData anchorData) {
        // The data is swapped and the adapter notified before any rebuild, so a reused dialog
        // shows the new ranking.
        this.anchorData = anchorData;
        adapter.notifyDataSetChanged();

        // A dialog held for another activity is dropped so that a new one is built for this one.
        if (dialog != null && dialog.getOwnerActivity() != activity) {
            // The old dialog's listener is removed first, so its dismissal can no longer reset the
            // field, which may by then hold the new dialog.
            dialog.setOnDismissListener(null);
            // Dismissal is attempted only while the dialog is shown and its activity is still
            // alive and not finishing.
            if (dialog.isShowing() && dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()) {
                dialog.dismiss();
            }
            dialog = null;
        }

        if (dialog == null) {
            View view = LayoutInflater.from(activity).inflate(R2.layout.dialog_monthly_top_list, null);
            promptView = (TextView) view.findViewById(R2.id.prompt);
            topList = (ListView) view.findViewById(R2.id.toplist);

            // The prompt is chosen only at build time. No users sets its text, exactly one user
            // makes it visible, and two or more leave it as the layout defines.
            if (anchorData == null || anchorData.userList == null || anchorData.userList.size()<=0) {
                promptView.setText("本月还没收到礼物\uD83D\uDE2D");
            } else if(anchorData.userList.size() < 2) {
                promptView.setVisibility(View.VISIBLE);
            }

            topList.setAdapter(adapter);

            closeButton = (ImageView) view.findViewById(R2.id.close);

            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Both this handler and the dismiss listener clear the field, so either way
                    // the next getDialog call builds a new dialog.
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            });

            dialog = DialogFactory.createCenterDialogWindow(activity, view);
            // The owner is recorded so that a later call can tell whether the cached dialog
            // belongs to the requesting activity.
            dialog.setOwnerActivity(activity);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    // Any dismissal of this dialog drops the cache.
                    dialog = null;
                }
            });
        }

        return dialog;
    }

    /**
     * Per-row view references, stored as the row's tag.
     */
    private static class ViewHolder {
        private BBImageView portraitView;
        private ImageView rankImage;
        private TextView rankText;
        private TextView nickNameView;
        private TextView donateView;
    }
}
