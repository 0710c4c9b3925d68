/*
 * Shows a list of users, one FollowItemView per row, and lets each row's follow button toggle that
 * user's follow state. getView binds a user and installs a click handler that calls replaceUser,
 * which gets the toggled user from UserHelper, writes it back into the list at the same position
 * and redraws.
 */
package cn.peldarel.sweetcone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.peldarel.sweetcone.UserHelper;
import cn.peldarel.sweetcone.data.User;
import cn.peldarel.sweetcone.itemview.FollowItemView;

import java.util.LinkedList;

public class FollowListAdapter extends BaseAdapter {

    private Context context = null;
    private LinkedList<User> users;

    public FollowListAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * The list is kept by reference, so replaceUser's set also writes into the caller's list.
     */
    public void setUsers(LinkedList<User> users) {
        this.users = users;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end yield null rather than an exception.
        return users == null || position >= users.size() ? null : users.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final User user = (User) getItem(position);

        FollowItemView view = null;

        if (convertView == null) {
            view = new FollowItemView(context);
            convertView = view;

        } else {
            view = (FollowItemView) convertView.getTag();
        }
        view.setData(user);
        // FollowItemView hands this listener to its follow button; the handler captures the
        // position and user of this bind, and the rebind after notifyDataSetChanged installs a
        // fresh one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceUser(position,user);
            }
        });
        return convertView;
    }

    public void replaceUser(int pos,User user) {
        User newUser = UserHelper.toggleFollow(context,user);
        users.set(pos,newUser);
        notifyDataSetChanged();
    }


}
