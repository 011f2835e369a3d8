/*
 * A layout widget holding two linked wheels, where the row chosen on the first wheel decides which
 * rows the second wheel lists. Both constructors inflate the wheel layout and find the two wheels,
 * so setContent can be called as soon as the view exists. setContent turns the maps into Entity
 * lists keyed by first-level id and hands off to setData, which binds and centres the first wheel.
 * The first wheel's change and scroll listeners share the scrolling flag and call updateSecond to
 * rebuild the second wheel for the selected id.
 */
package com.welrerex.universallib.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welrerex.universallib.R;
import com.welrerex.universallib.wheel.OnWheelChangedListener;
import com.welrerex.universallib.wheel.OnWheelScrollListener;
import com.welrerex.universallib.wheel.WheelView;
import com.welrerex.universallib.wheel.adapter.AbstractWheelTextAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 二级联动控件
 */
public class WheelTwoView extends LinearLayout {

    /**
     * The inflated wheel layout that each constructor adds as a child of this view.
     */
    View v;
    /**
     * 第一个abcd
     */
    WheelView first;
    /**
     * 第二个123456
     */
    WheelView second;
    /**
     * 是否滚动
     */
    boolean scrolling = false;
    /**
     * Whether setData has added the wheel listeners.
     */
    boolean listening = false;

    /**
     * 内容
     */
    List<Entity> firstContent = new ArrayList<Entity>();
    Map<Integer, List<Entity>> secondContent = new HashMap<Integer, List<Entity>>();
    /**
     * Entities in the second wheel now; null until updateSecond first runs, which getSecondCurrent
     * checks.
     */
    List<Entity> currentSecond;
    //上下文
    Context context;

    public WheelTwoView(Context context) {
        super(context);
        this.context = context;
        // No parent is passed to inflate, so the layout root's own layout params are dropped and
        // addView gives it the default ones.
        v = LayoutInflater.from(context).inflate(R.layout.item_wheel, null);
        initView(v);
        addView(v);
    }

    public WheelTwoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Used when the view is declared in XML; it builds the same child as the one-argument
        // constructor.
        v = LayoutInflater.from(context).inflate(R.layout.item_wheel, null);
        initView(v);
        addView(v);
    }

    private void initView(View v) {
        first = (WheelView) v.findViewById(R.id.first);
        second = (WheelView) v.findViewById(R.id.second);
    }

    /**
     * 设置内容
     */
    public void setContent(Map<Integer, String> first, Map<Integer, Map<Integer, String>> second) {
        // A second call replaces the content of the first.
        firstContent.clear();
        secondContent.clear();
        Set<Integer> fs = first.keySet();
        for (Iterator<Integer> it = fs.iterator(); it.hasNext(); ) {
            Entity e = new Entity();
            // Each key of the first map becomes an Entity with the key's int value as id and its
            // mapped text as name, in the map's iteration order.
            e.setId(Integer.parseInt(it.next().toString()));
            e.setName(first.get(e.getId()));
            firstContent.add(e);
        }
        Set<Integer> ss = first.keySet();
        for (Iterator<Integer> it = ss.iterator(); it.hasNext(); ) {
            Entity e = new Entity();
            e.setId(Integer.parseInt(it.next().toString()));
            // Each first-level key must have an entry in the second map; that entry's keys and
            // texts become the second wheel's rows for the id.
            Map<Integer, String> map = second.get(e.getId());
            Set<Integer> ssi = map.keySet();
            List<Entity> le = new ArrayList<Entity>();
            for (Iterator<Integer> i = ssi.iterator(); i.hasNext(); ) {
                Entity ee = new Entity();
                ee.setId(i.next().intValue());
                ee.setName(map.get(ee.getId()));
                le.add(ee);
            }
            secondContent.put(e.getId(), le);
        }
        setData(context);
    }

    private void setData(Context context) {
        // Both wheels start with one visible row; updateSecond later sets the first to its full
        // row count and the second to the size of the chosen list.
        first.setVisibleItems(1);
        second.setVisibleItems(1);
        ContentAdapter fAdapter = new ContentAdapter(context, firstContent);
        fAdapter.setTextSize(18);
        fAdapter.setTextColor(Color.argb(255, 51, 51, 51));
        first.setViewAdapter(fAdapter);
        // The listeners are added once, on the first call.
        if (!listening) {
            listening = true;
            first.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // While a scroll is under way each row change is ignored; onScrollingFinished
                    // then rebuilds the second wheel once for the row where it stopped.
                    if (!scrolling) {
                        updateSecond(second, oldValue, newValue);
                    }
                }
            });

            first.addScrollingListener(new OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(WheelView wheel) {
                    scrolling = true;
                }

                @Override
                public void onScrollingFinished(WheelView wheel) {
                    scrolling = false;
                    // Uses where the first wheel stopped, not the second wheel's row, to pick the
                    // next list.
                    updateSecond(second, second.getCurrentItem(), first.getCurrentItem());
                }
            });
        }
        // Starts the first wheel on its middle row, for example row 2 of 5. This fires onChanged
        // and fills the second wheel; a wheel already on that row is filled here.
        if (!firstContent.isEmpty() && first.getCurrentItem() == firstContent.size() / 2) {
            updateSecond(second, second.getCurrentItem(), first.getCurrentItem());
        }
        first.setCurrentItem(firstContent.size() / 2);
    }

    private void updateSecond(WheelView secondWheel, int index, int newIndex) {
        first.setVisibleItems(firstContent.size());
        // newIndex is a first-wheel row, so for five first-level entries it ranges 0 to 4 and its
        // entity's id picks the list.
        currentSecond = secondContent.get(firstContent.get(newIndex).getId());
        ContentAdapter adapter = new ContentAdapter(context, currentSecond);
        adapter.setTextSize(18);
        adapter.setTextColor(Color.argb(255, 51, 51, 51));
        second.setViewAdapter(adapter);
        // A new adapter is set for each first-level choice and the second wheel is moved to its
        // middle row, for example row 2 of 5.
        second.setCurrentItem(currentSecond.size() / 2);
        second.setVisibleItems(currentSecond.size());
    }


    /**
     * Gives the wheel one text row per entity in the list it was given, using the entity's name.
     */
    private class ContentAdapter extends AbstractWheelTextAdapter {
        //内容
        List<Entity> list;

        /**
         * 双字段构造器
         *
         * @param context
         */
        protected ContentAdapter(Context context, List<Entity> list) {
            super(context);
            this.list = list;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index).getName();
        }
    }

    /**
     * One row of either wheel: an id, from the map keys, and the text shown.
     */
    public class Entity implements Serializable {
        private static final long serialVersionUID = 1L;
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    public Entity getFirstCurrent() {
        // Returns the entity on the first wheel's current row, so content with at least one entry
        // must have been set.
        return firstContent != null ? firstContent.get(first.getCurrentItem()) : null;
    }

    public Entity getSecondCurrent() {
        // Null before the second wheel is first filled; otherwise the entity on its current row.
        return currentSecond != null ? currentSecond.get(second.getCurrentItem()) : null;
    }

}
