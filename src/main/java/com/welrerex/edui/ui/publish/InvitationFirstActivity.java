/*
 * First step of publishing an invitation: the screen shows the sender's profile from intent extras
 * and collects an activity type, a theme name, an introduction and a with-friend flag. The type
 * dialog writes a theme ID into the shared AppContext.activitiesInfo at once. The typed fields and
 * the checkbox state are stored only when setPublishFirst passes its checks. On success the
 * incoming intent, with its extras, is redirected to InvitationVerifyActvity and this screen
 * finishes. onCreate sets the layout before initTopMenu and init look up views.
 */
package com.welrerex.edui.ui.publish;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.util.RankUtil;
import com.welrerex.universallib.util.StringUtils;

public class InvitationFirstActivity extends BaseActivity implements View.OnClickListener {
    ImageView iv_portrait;
    TextView tv_nickName;
    View fl_sex;
    TextView tv_age;
    TextView tv_grade;

    TextView tv_introduce;

    TextView tv_themeType;
    TextView tv_verify;
    CheckBox cb_withFriend;
    private boolean isWithFriend;
    private EditText et_themeName;
    private EditText et_introdution;
    TextView tv_left, tv_title, tv_right;
    ImageView iv_left, iv_right;
    View ll_left;

    /**
     * Same top-bar setup as the activity screen, titled for invitations; the left area closes the
     * screen through onClick.
     */
    private void initTopMenu() {
        View v = findViewById(R.id.include_top_menu);
        tv_left = (TextView) v.findViewById(R.id.tv_top_menu_left);
        iv_left = (ImageView) v.findViewById(R.id.iv_top_menu_left);
        tv_title = (TextView) v.findViewById(R.id.tv_top_menu_title);
        iv_right = (ImageView) v.findViewById(R.id.iv_top_menu_right);
        tv_right = (TextView) v.findViewById(R.id.tv_top_menu_right);
        ll_left = v.findViewById(R.id.ll_top_menu_left);
        ll_left.setOnClickListener(this);
        tv_left.setVisibility(View.VISIBLE);
        iv_left.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);

        iv_left.setImageResource(R.drawable.back);
        tv_left.setText("返回");
        tv_title.setText("发布邀请");
    }

    private void init() {
        findViewById(R.id.tv_activity_publish_activity_first).setOnClickListener(this);
        iv_portrait = (ImageView) findViewById(R.id.iv_activity_publish_invitation_portrait);
        tv_themeType = (TextView) findViewById(R.id.tv_themeType);
        findViewById(R.id.ll_activity_publish_invitation_themetype).setOnClickListener(this);
        cb_withFriend = (CheckBox) findViewById(R.id.cb_withFriend);
        et_themeName = (EditText) findViewById(R.id.et_activity_publish_invitation_themename);
        et_introdution = (EditText) findViewById(R.id.et_activity_publish_invitation_themeintroduce);
        tv_nickName = (TextView) findViewById(R.id.tv_activity_publish_invitation_nickname);
        fl_sex = findViewById(R.id.fl_item_fragment_find_sex_and_age);
        tv_age = (TextView) findViewById(R.id.tv_item_fragment_find_sex_and_age);
        tv_grade = (TextView) findViewById(R.id.tv_activity_publish_invitation_grade);
        tv_introduce = (TextView) findViewById(R.id.tv_activity_publish_invitation_introduce);
        // Profile values come from string extras set by the launching screen. sex and duiNum must
        // be present, since sex is compared with equalsIgnoreCase and duiNum is parsed with
        // Integer.parseInt, which throws on null or non-numeric text.
        String portrait = getIntent().getStringExtra("portrait");
        String nickName = getIntent().getStringExtra("nickName");
        String sex = getIntent().getStringExtra("sex");
        String age = getIntent().getStringExtra("age");
        String duiNum = getIntent().getStringExtra("duiNum");
        String introduce = getIntent().getStringExtra("introduce");
        // The portrait extra is appended to a fixed upload path and loaded with the shared round
        // display options.
        ImageLoader.getInstance().displayImage(
                "http://media.example/upload/" + portrait, iv_portrait, AppContext.roundOptions);
        tv_age.setText(age);
        tv_nickName.setText(nickName);
        tv_introduce.setText(introduce);
        // The parsed duiNum is passed to RankUtil.getRankName, and the result is shown as the
        // grade.
        tv_grade.setText(RankUtil.getRankName(Integer.parseInt(duiNum)));
        // Sex "0" gets the girl background and icon, and "1" gets the boy ones; any other value
        // keeps the layout's defaults.
        if (sex.equalsIgnoreCase("0")) {
            fl_sex.setBackgroundResource(R.drawable.girl_background);
            setDrawableLeft(tv_age, R.drawable.grils_space);
        } else if (sex.equalsIgnoreCase("1")) {
            fl_sex.setBackgroundResource(R.drawable.boy_background);
            setDrawableLeft(tv_age, R.drawable.boy_space);
        }
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set to its minimum
     * size first; otherwise the bounds stay empty and the icon does not show.
     */
    private void setDrawableLeft(TextView tv, int resourceId) {
        Drawable drawable = getResources().getDrawable(resourceId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_invitation);
        initTopMenu();
        init();
    }

    /**
     * Shows the type list; a tap writes the label to tv_themeType and maps it to a theme ID, e.g.
     * the fifth entry gives ID "5". Item taps and the empty positive button both just close the
     * dialog.
     */
    private void selectActivityType() {
        // Labels must match the getThemeID cases exactly; this list spells the fifth entry
        // differently from the activity screen, and each file's switch follows its own list.
        final String[] themes = new String[]{"吃饭小酌", "看电影", "KTV", "酒吧", "茶与咖啡", "体育活动", "购物逛街", "其他"};
        Dialog alertDialog = new AlertDialog.Builder(this)
                .setItems(themes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_themeType.setText(themes[which]);
                        getThemeID(tv_themeType.getText().toString());
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        alertDialog.show();
    }

    // Maps the displayed activity type to its theme id
    private void getThemeID(String themeName) {
        // A label that matches no case leaves the theme ID as whatever activitiesInfo already
        // held.
        switch (themeName) {
            case "吃饭小酌":
                AppContext.activitiesInfo.setThemeID("1");
                break;
            case "看电影":
                AppContext.activitiesInfo.setThemeID("2");
                break;
            case "KTV":
                AppContext.activitiesInfo.setThemeID("3");
                break;
            case "酒吧":
                AppContext.activitiesInfo.setThemeID("4");
                break;
            case "茶与咖啡":
                AppContext.activitiesInfo.setThemeID("5");
                break;
            case "体育活动":
                AppContext.activitiesInfo.setThemeID("6");
                break;
            case "购物逛街":
                AppContext.activitiesInfo.setThemeID("7");
                break;
            case "其他":
                AppContext.activitiesInfo.setThemeID("0");
                break;
        }
    }

    /**
     * Checks run in order and only the first failure is toasted. Both type checks are needed: the
     * label test catches an unpicked type even if activitiesInfo still holds an ID from earlier
     * use, and the ID test catches a label that maps to no ID.
     */
    private void setPublishFirst() {
        // The checkbox is read on each submit attempt, so the stored flag reflects its state at
        // the moment of success.
        isWithFriend = cb_withFriend.isChecked();
        // "类型" is the placeholder shown before a type has been picked
        if (tv_themeType.getText().toString().equalsIgnoreCase(
                "类型")) {
            Toast.makeText(this, "请选择活动类型", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isNullOrEmpty(AppContext.activitiesInfo.getThemeID())) {
            Toast.makeText(this, "请选择活动类型", Toast.LENGTH_LONG).show();
        } else if (et_themeName.getText().toString().equals("")) {
            // Only an exactly empty name is rejected; a name of spaces passes.
            Toast.makeText(this, "请输入主题名称", Toast.LENGTH_SHORT).show();
        } else if (et_introdution.getText().toString().length() < 10) {
            // Introductions under 10 characters fail; unlike the activity screen, there is no
            // upper limit.
            Toast.makeText(this, "邀请介绍不能少于10个字", Toast.LENGTH_SHORT).show();
        } else {
            // The name, the with-friend flag and the introduction are written only now, after all
            // checks pass.
            AppContext.activitiesInfo.setThemeName(et_themeName.getText().toString());
            AppContext.activitiesInfo.setWithFriend(isWithFriend);
            AppContext.activitiesInfo.setActivityIntro(et_introdution.getText().toString());
            // The original intent keeps its profile extras for the verify screen; finishing drops
            // this step from the back stack.
            startActivity(getIntent().setClass(InvitationFirstActivity.this,
                    InvitationVerifyActvity.class));
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes taps by view ID to the three listeners registered in initTopMenu and init.
        switch (v.getId()) {
            case R.id.ll_top_menu_left:
                finish();
                break;
            case R.id.tv_activity_publish_activity_first:
                setPublishFirst();
                break;
            case R.id.ll_activity_publish_invitation_themetype:
                selectActivityType();
                break;
        }
    }
}
