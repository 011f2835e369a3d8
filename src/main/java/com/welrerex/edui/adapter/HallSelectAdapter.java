/*
 * Lists halls as selectable rows inside an Activity and returns the chosen hall to the Activity
 * that started it. getView recycles rows through a Holder in the view tag and loads the hall
 * image. It strips parenthesised text from the name, highlights the average cost in yellow and
 * shows the distance in kilometres. Tapping a row's go-here view packs the hall's name, ID, joined
 * addresses and coordinates into an Intent, sets it as an OK result and finishes the Activity,
 * which is why the context must be an Activity.
 */
package com.welrerex.edui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrerex.edui.R;
import com.welrerex.edui.entity.HallInfo;
import com.welrerex.edui.ui.publish.ActivityVerifyActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HallSelectAdapter extends BaseAdapter {
    /**
     * hallName and avg_cost are scratch fields that every getView call rewrites; they carry
     * nothing from one row to the next.
     */
    String hallName = "";
    String avg_cost;
    Activity context;
    LayoutInflater inflater = null;
    List<HallInfo> list = new ArrayList<HallInfo>();

    class Holder {
        ImageView iv_hall;
        TextView tv_hall_name;
        TextView tv_hall_avg_cost;
        TextView tv_go_here;
        TextView tv_hall_address;
        TextView tv_cuisine;
        TextView tv_follow;
        TextView tv_distance;
    }

    public HallSelectAdapter(Activity activity, List<HallInfo> list) {
        this.context = activity;
        inflater = LayoutInflater.from(activity);

        // A null list becomes an empty one, so getView never indexes null.
        if (list == null) {
            this.list = new ArrayList<HallInfo>();
        } else {
            this.list = list;
        }

    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        Holder holder;
        HallInfo info = list.get(position);

        if (v == null) {
            holder = new Holder();
            v = inflater.inflate(R.layout.item_hall_select, null);
            holder.iv_hall = (ImageView) v.findViewById(R.id.iv_hall);
            holder.tv_hall_name = (TextView) v.findViewById(R.id.tv_hall_name);
            holder.tv_go_here = (TextView) v.findViewById(R.id.tv_go_here);
            holder.tv_hall_avg_cost = (TextView) v.findViewById(R.id.tv_peo_avg);
            holder.tv_hall_address = (TextView) v.findViewById(R.id.tv_hall_address);
            holder.tv_cuisine = (TextView) v.findViewById(R.id.tv_hall_cuisine);
            holder.tv_follow = (TextView) v.findViewById(R.id.tv_hall_follow);
            holder.tv_distance = (TextView) v.findViewById(R.id.tv_hall_distance);
            v.setTag(holder);
        } else {

            holder = (Holder) v.getTag();
        }
        ImageLoader.getInstance().displayImage(info.getHallImage(), holder.iv_hall);
        hallName = info.getHallName();
        // Drop any parenthesised part of the hall name
        hallName = hallName.replaceAll("\\(.*?\\)", "");
        // For example "Grand(East)(2F)" becomes "Grand", because the lazy pattern removes each
        // pair separately; only ASCII parentheses match.
        holder.tv_hall_name.setText(hallName);

        // A cost of "0" shows 暂无 in place of a price; any other value is shown as given after the
        // currency sign.
        if (info.getAvg_cost().equalsIgnoreCase("0")) {
            avg_cost = "人均    ￥暂无";
        } else {
            avg_cost = "人均    ￥" + info.getAvg_cost();

        }
        // The prefix 人均 plus four spaces puts the sign at index 6. For "人均    ￥暂无" (length 8) the
        // span therefore covers indexes 6 to 8, so the prefix must keep this length or the start
        // index must change with it.
        SpannableStringBuilder style = new SpannableStringBuilder(avg_cost);
        // Highlight from the currency sign to the end
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow1)), 6, avg_cost.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tv_hall_avg_cost.setText(style);
        holder.tv_go_here.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clicked) {
                Intent intent = new Intent(context, ActivityVerifyActivity.class);
                intent.putExtra("hall_name", info.getHallName());
                intent.putExtra("hallId", info.getHallID());
                intent.putExtra("address", info.getHall_address() + "  " + info.getHall_address1());
                intent.putExtra("lat", info.getLatitude());
                intent.putExtra("log", info.getLongitude());
                // RESULT_OK together with the Intent hands the hall to the Activity that started
                // this one for a result, and finish closes the list.
                context.setResult(Activity.RESULT_OK, intent);
                context.finish();
            }
        });

        holder.tv_hall_address.setText(info.getHall_address());
        holder.tv_cuisine.setText(info.getCuisine());
        holder.tv_follow.setText(info.getFollowNum());
        holder.tv_follow.setVisibility(View.GONE);
        // The distance is divided by 1000 and shown with two decimals: 1234 gives 1.234 and
        // "1.23km", and 50 gives "0.05km".
        double dis = info.getDistance() / 1000.0;
        DecimalFormat df = new DecimalFormat("##0.00");
        String distance = df.format(dis);
        holder.tv_distance.setText(distance + "km");

        return v;
    }

}
