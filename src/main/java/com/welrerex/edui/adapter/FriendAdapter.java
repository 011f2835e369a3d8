/*
 * Binds a list of Friend records to rows of the item_black_list layout. The adapter keeps the
 * caller's list object itself, so changes the caller makes to it appear after
 * notifyDataSetChanged. getView reuses recycled rows through a Holder kept in the view tag. It
 * then fills in the nickname, the mood text, a rounded portrait loaded by ImageLoader, a badge
 * that depends on sex, and a rank name, and it always hides the cancel control.
 */
package com.welrerex.edui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.R;
import com.welrerex.edui.entity.Friend;
import com.welrerex.edui.util.RankUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater = null;
    List<Friend> list = new ArrayList<Friend>();


    public FriendAdapter(Context context, List<Friend> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        // A null list is replaced by an empty one, so getItem and getView can index it without a
        // null check.
        if (list == null) {
            this.list = new ArrayList<Friend>();
        } else {
            this.list = list;
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Friend getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Holder holder;
        final Friend info = list.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.item_black_list, parent, false);
            holder = new Holder();
            holder.portrait = (ImageView) view.findViewById(R.id.iv_activity_black_list_portrait);
            holder.nickName = (TextView) view.findViewById(R.id.tv_activity_black_list_nickname);
            holder.age = (TextView) view.findViewById(R.id.tv_activity_black_list_sex_and_age);
            holder.grade = (TextView) view.findViewById(R.id.tv_activity_black_list_grade);
            holder.introduce = (TextView) view.findViewById(R.id.tv_activity_black_list_introduce);
            holder.cancel = (TextView) view.findViewById(R.id.tv_activity_black_list_cance);
            // The Holder stored in the tag lets later binds of this row skip the six findViewById
            // lookups.
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        holder.nickName.setText(info.getNick());
        holder.introduce.setText(info.getMood().toString());
        // The portrait URL is the fixed upload prefix plus the image name from the Friend, shown
        // with the shared round display options from AppContext.
        ImageLoader.getInstance().displayImage("http://api.example/upload/" + info.getImage(), holder.portrait, AppContext.roundOptions);
        // Sex "0" selects the girl background and icon and "1" selects the boy ones; the icon is
        // placed to the left of the age text.
        if (info.getSex().equalsIgnoreCase("0")) {
            holder.age.setBackgroundResource(R.drawable.girl_background);
            setDrawableLeft(holder.age, R.drawable.grils_space);
        } else if (info.getSex().equalsIgnoreCase("1")) {
            holder.age.setBackgroundResource(R.drawable.boy_background);
            setDrawableLeft(holder.age, R.drawable.boy_space);
        }
        if (info.getDuiZhi()!=null) {
            // DuiZhi is a numeric string turned into an int for RankUtil; a non-numeric value
            // makes Integer.parseInt throw NumberFormatException.
            holder.grade.setText(RankUtil.getRankName(Integer.parseInt(info.getDuiZhi())));
        }
        // The cancel control in the shared layout is hidden for every row of this adapter.
        holder.cancel.setVisibility(View.GONE);
        return view;
    }

    private class Holder {
        ImageView portrait;
        TextView nickName;
        TextView age;
        TextView grade;
        TextView introduce;
        TextView cancel;
    }


    /**
     * Zero for the top, right and bottom slots means only a left drawable is shown, sized to its
     * intrinsic bounds.
     */
    private void setDrawableLeft(TextView tv, int drawableId) {
        tv.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
    }
}
