/*
 * Shows a pageable list of nearby activities fetched from the server, with a filter panel that
 * narrows the results by theme and sex. onCreateView binds the views, attaches the listeners and
 * requests page 1. setActivityList posts the current location, the filter values and pageIndex,
 * and its response handler fills the shared list that the adapter displays. Pull-to-refresh resets
 * pageIndex to 1, load-more raises it, and the handler clears the list only for page 1, so later
 * pages are appended. The radio-group callbacks only store sex and themeType; the stored values
 * are sent when the filter panel is closed with the top-right button, which refetches from page 1.
 */
package com.welrerex.edui.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.NFindAdapter;
import com.welrerex.edui.entity.ActivitiesInfo;
import com.welrerex.edui.ui.BaseFragment;
import com.welrerex.edui.ui.find.DetailActivity;
import com.welrerex.edui.util.MenuLeftUtil;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.universallib.listview.xlistview.XListView;
import com.welrerex.universallib.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindFragmengt extends BaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener {
    TextView tv_left, tv_right, tv_title, tv_space;
    ImageView iv_left, iv_right, iv_siliding;
    View fl_actvities, filter, ll_left, ll_right;
    XListView lv_findActivities;
    /**
     * Set while one theme group clears the other two, so any callback those clears fire is ignored
     * by onCheckedChanged.
     */
    private Boolean changeGroup = false;
    /**
     * Page number sent to the server; the success handler clears list only when this is 1. Each
     * failed request decrements it, so the next load-more asks for the same page again: 2 goes to
     * 3 on load-more, back to 2 on failure, and to 3 again on the retry.
     */
    int pageIndex = 1;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }

    };
    /**
     * Scratch reference that the response handler reassigns for each entry it builds.
     */
    ActivitiesInfo info;
    /**
     * The adapter is built over this list, and the handler mutates it in place and then calls
     * notifyDataSetChanged.
     */
    List<ActivitiesInfo> list;
    NFindAdapter adapter;
    MenuLeftUtil mMenuLeftUtil = new MenuLeftUtil();
    // for filter
    RadioGroup themeGroup1, themeGroup2, themeGroup3, sexGroup;
    /**
     * Sent as Filter.Sex: 1 for rb_boy, 0 for rb_girl, and 2 for rb_noLimit, which is also the
     * starting value.
     */
    int sex = 2;
    /**
     * Sent as Filter.Theme and set by whichever of the three theme groups was checked last;
     * rb_tNolimit sets 0, which is also the starting value.
     */
    int themeType = 0;
    RadioButton rb_sports, rb_eat_and_drink, rb_movies, rb_ktv, rb_bar,
            rb_shopping, rb_tea, rb_other, rb_tNolimit, rb_girl, rb_boy,
            rb_noLimit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_find, null);
        // Views are bound before addListeners, which needs lv_findActivities, and the first
        // request is page 1 because pageIndex starts at 1.
        init(view);
        addListeners();
        setActivityList();
        return view;
    }

    private void init(View view) {
        initTopMenu(view);
        tv_space = (TextView) view.findViewById(R.id.tv_tishi);
        // Hint shown only when a successful response leaves the list empty.
        tv_space.setVisibility(View.GONE);
        iv_siliding = (ImageView) view.findViewById(R.id.iv_siliding);
        iv_siliding.setOnClickListener(this);
        fl_actvities = view.findViewById(R.id.fl_find_activity);
        lv_findActivities = (XListView) view
                .findViewById(R.id.lv_fragmengt_find_activity);
        lv_findActivities.setXListViewListener(this);
        // Both gestures call back into onRefresh and onLoadMore on this fragment.
        lv_findActivities.setPullLoadEnable(true);
        lv_findActivities.setPullRefreshEnable(true);
        filter = view.findViewById(R.id.lv_fragment_find_fiiter);
        themeGroup1 = (RadioGroup) filter.findViewById(R.id.rg_themetype1);
        themeGroup2 = (RadioGroup) filter.findViewById(R.id.rg_themetype2);
        themeGroup3 = (RadioGroup) filter.findViewById(R.id.rg_themetype3);
        sexGroup = (RadioGroup) filter
                .findViewById(R.id.rg_activity_register_sex);
        // All four groups share this fragment as their listener, and onCheckedChanged tells them
        // apart by identity.
        themeGroup3.setOnCheckedChangeListener(this);
        themeGroup1.setOnCheckedChangeListener(this);
        themeGroup2.setOnCheckedChangeListener(this);
        sexGroup.setOnCheckedChangeListener(this);

        rb_girl = (RadioButton) filter.findViewById(R.id.rb_sex_girl);
        rb_boy = (RadioButton) filter.findViewById(R.id.rb_sex_boy);
        rb_noLimit = (RadioButton) filter.findViewById(R.id.rb_sex_no_limit);

        rb_sports = (RadioButton) filter.findViewById(R.id.rb_themetype_sports);
        rb_eat_and_drink = (RadioButton) filter
                .findViewById(R.id.rb_themetype_eat_and_drink);
        rb_movies = (RadioButton) filter.findViewById(R.id.rb_themetype_movies);
        rb_ktv = (RadioButton) filter.findViewById(R.id.rb_themetype_ktv);
        rb_bar = (RadioButton) filter.findViewById(R.id.rb_themetype_bar);
        rb_shopping = (RadioButton) filter
                .findViewById(R.id.rb_themetype_shopping);
        rb_tea = (RadioButton) filter
                .findViewById(R.id.rb_themetype_tea_and_coffie);
        rb_other = (RadioButton) filter.findViewById(R.id.rb_themetype_others);
        rb_tNolimit = (RadioButton) filter
                .findViewById(R.id.rb_themetype_nopermit);

        // An existing list is kept if the view is created again, so rows already loaded survive; a
        // new adapter is still wrapped around it.
        if (list == null) {
            list = new ArrayList<ActivitiesInfo>();
        }
        adapter = new NFindAdapter(getActivity(), list, 1);
        lv_findActivities.setAdapter(adapter);
    }

    private void initTopMenu(View view) {
        tv_left = (TextView) view.findViewById(R.id.tv_top_menu_left);
        iv_left = (ImageView) view.findViewById(R.id.iv_top_menu_left);
        tv_title = (TextView) view.findViewById(R.id.tv_top_menu_title);
        iv_right = (ImageView) view.findViewById(R.id.iv_top_menu_right);
        tv_right = (TextView) view.findViewById(R.id.tv_top_menu_right);
        ll_left = view.findViewById(R.id.ll_top_menu_left);
        ll_left.setOnClickListener(this);
        ll_right = view.findViewById(R.id.ll_top_menu_right);
        ll_right.setOnClickListener(this);

        tv_left.setVisibility(View.VISIBLE);
        iv_left.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.drawable.location2);
        tv_left.setText(AppContext.locationInfo.getCity());
        iv_right.setImageResource(R.drawable.filter);
        tv_title.setText("发现");
    }

    private void setActivityList() {
        // Re-reads the city on every request, so the label follows the current location info.
        tv_left.setText(AppContext.locationInfo.getCity());
        JSONObject object = new JSONObject();
        JSONObject objectFilter = new JSONObject();
        // Body shape: Lat, Lng, Filter {Sex, Theme}, Order 1, Page and UserId. For example, sex 2,
        // themeType 0 and page 3 send Filter {"Sex":2,"Theme":0} and Page 3.
        try {
            objectFilter.put("Sex", sex);
            objectFilter.put("Theme", themeType);
            object.put("Lat", AppContext.locationInfo.getLat());
            object.put("Lng", AppContext.locationInfo.getLng());
            object.put("Filter", objectFilter);
            object.put("Order", 1);
            object.put("Page", pageIndex);
            object.put("UserId", AppContext.userInfo.getUserID());
        } catch (JSONException e) {
            // A failed put is only logged, and the request is still sent with the fields set so
            // far.
            e.printStackTrace();
        }

        String action = "nearbyactivitysquery";

        // The call returns at once; every list and view update happens in the callbacks below.
        API.apiPost(getActivity(), object.toString(), action,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // pd comes from BaseFragment and is shown only when it exists and is not
                        // already visible.
                        if (pd != null && pd.isShowing() == false) {
                            pd.setMessage("正在请求数据...");
                            pd.show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (pd != null && pd.isShowing() == true) {
                            pd.dismiss();
                        }
                        // Runs after success and failure alike, so the pull header and the
                        // load-more footer are reset either way.
                        lv_findActivities.stopRefresh();
                        lv_findActivities.stopLoadMore();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // optBoolean yields false when HasError is absent, so a response without
                        // that field is handled as a success.
                        boolean error = response.optBoolean("HasError");
                        if (!error) {
                            JSONObject object;
                            JSONArray array = response.optJSONArray("Value");
                            if (list == null) {
                                list = new ArrayList<ActivitiesInfo>();
                            }
                            // Page 1 replaces the rows; any later page is appended after them. For
                            // example, page 2 with 10 entries on top of 10 held rows leaves 20
                            // rows.
                            if (pageIndex == 1) {
                                list.clear();
                            }
                            for (int i = 0; i < array.length(); i++) {
                                object = array.optJSONObject(i);
                                info = new ActivitiesInfo();
                                info.setActivityId(object
                                        .optString("ActivityId"));
                                info.setThemeName(object.optString("Title"));
                                info.setThemeType(object.optString("Theme"));
                                info.setDistance(object.optString("Distance"));
                                info.setAddress(object.optString("Address"));
                                info.setSitaName(object.optString("ExternaName"));
                                info.setThemeTime(object.optString("StartTime"));
                                info.setSexLimit(object.optString("Sex"));
                                info.setCostType(object
                                        .optString("ExpenseType"));
                                info.setActivityIntro(object
                                        .optString("Description"));
                                info.setEnrollNum(object.optString("JoinNum"));
                                info.setImage(object.optString("Image"));
                                info.setVoice(object.optString("Voice"));
                                info.setVoiceTime(object.optString("VoiceTime"));
                                // Every entry must carry a "User" object. An empty or non-numeric
                                // DuiZhi reads as 0.
                                JSONObject user = object.optJSONObject("User");
                                info.setPortrait1(user.optString("Image"));
                                info.setUserID(user.optString("UserId"));
                                info.setNickName(user.optString("Nick"));
                                info.setSex(user.optString("Sex"));
                                info.setAge(user.optString("Age"));
                                info.setDuiNum(user.optInt("DuiZhi"));
                                list.add(info);
                            }
                            // An empty list swaps the list view for the tv_space hint. Otherwise
                            // the list is shown, and the adapter is created only if it is missing
                            // before being told to redraw.
                            if (list != null && list.size() != 0) {
                                lv_findActivities.setVisibility(View.VISIBLE);
                                tv_space.setVisibility(View.GONE);
                                if (adapter == null) {
                                    adapter = new NFindAdapter(getActivity(),
                                            list, 1);
                                    lv_findActivities.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                lv_findActivities.setVisibility(View.GONE);
                                tv_space.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // The server reported an error, so the page step is undone before the
                            // error is shown.
                            pageIndex--;
                            MyUIUtil.showNetFailure(getActivity(), response);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                        UIUtils.showToast(getActivity(), "请求服务器失败");
                        // Undoes the increment from onLoadMore so that the failed page is
                        // requested again next time.
                        pageIndex--;
                    }

                    // A failure without a body (a timeout, a lost connection) or with a JSON body
                    // lands here.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        // The cast selects the String overload, so both failure paths show the
                        // same toast and undo the page step once.
                        onFailure(statusCode, headers, (String) null, throwable);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_menu_right:
                // The top-right button toggles the filter panel. Closing the panel applies the
                // stored sex and themeType by fetching page 1 again, while opening it sends
                // nothing.
                tv_space.setVisibility(View.GONE);
                if (filter.isShown() == true) {
                    filter.setVisibility(View.GONE);
                    pageIndex = 1;
                    setActivityList();
                } else {
                    filter.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_siliding:
                if (mMenuLeftUtil == null) {
                    mMenuLeftUtil = new MenuLeftUtil();
                }
                // The sliding menu is built from the current activity on every tap and then
                // toggled open or closed.
                mMenuLeftUtil.initSliding(getActivity()).toggle();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A cleared group reports checkedId -1, and changeGroup is true while this method clears
        // groups itself, so both kinds of call stop here.
        if (group != null && checkedId > -1 && changeGroup == false) {
            if (group == themeGroup1) {
                // The three theme groups act as one set of choices: checking a button in one group
                // clears the other two, so at most one theme button stays checked.
                changeGroup = true;
                themeGroup2.clearCheck();
                themeGroup3.clearCheck();
                changeGroup = false;
                if (checkedId == rb_sports.getId()) {
                    themeType = 6;
                } else if (checkedId == rb_eat_and_drink.getId()) {
                    themeType = 1;
                } else if (checkedId == rb_movies.getId()) {
                    themeType = 2;
                }
            } else if (group == themeGroup2) {
                changeGroup = true;
                themeGroup1.clearCheck();
                themeGroup3.clearCheck();
                changeGroup = false;
                if (checkedId == rb_ktv.getId()) {
                    themeType = 3;
                } else if (checkedId == rb_bar.getId()) {
                    themeType = 4;
                } else if (checkedId == rb_shopping.getId()) {
                    themeType = 7;
                }
            } else if (group == themeGroup3) {
                changeGroup = true;
                themeGroup1.clearCheck();
                themeGroup2.clearCheck();
                changeGroup = false;
                if (checkedId == rb_tea.getId()) {
                    themeType = 5;
                } else if (checkedId == rb_other.getId()) {
                    themeType = 8;
                } else if (checkedId == rb_tNolimit.getId()) {
                    themeType = 0;
                }
            } else if (group == sexGroup) {
                if (checkedId == rb_boy.getId()) {
                    sex = 1;
                } else if (checkedId == rb_girl.getId()) {
                    sex = 0;
                } else if (checkedId == rb_noLimit.getId()) {
                    sex = 2;
                }
            }
        }
    }

    private void addListeners() {
        lv_findActivities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions count the XListView header rows, so the header count is subtracted to
                // index list; with one header, tapping position 1 opens entry 0.
                ActivitiesInfo info = list.get(position
                        - lv_findActivities.getHeaderViewsCount());
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("user_id", info.getUserID());
                intent.putExtra("ActivityID", info.getActivityId());
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onRefresh() {
        // A refresh always starts again from page 1, which the success handler replaces rather
        // than appends.
        pageIndex = 1;
        setActivityList();

    }

    @Override
    public void onLoadMore() {
        // Requests the next page; the success handler appends it, and a failure steps pageIndex
        // back.
        pageIndex++;
        setActivityList();
    }
}
