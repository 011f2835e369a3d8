/*
 * First step of publishing an activity: the user types a theme name and an introduction, and picks
 * an activity type, a participant limit and a sex limit from list dialogs. Each dialog pick is
 * written at once into the shared AppContext.activitiesInfo by a mapping method that turns the
 * shown label into a code string. The typed text is copied there only after setPublishFirst
 * validates the form. On success the same incoming intent is redirected to ActivityVerifyActivity
 * and this screen finishes. onCreate must set the layout before initTopMenu and init look up their
 * views, and onClick routes each registered tap by view ID.
 */
package com.welrerex.edui.ui.publish;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.universallib.util.StringUtils;

public class ActivityFirstActivity extends BaseActivity implements View.OnClickListener {

    TextView tv_sex;
    TextView tv_peoNumLimit;
    TextView tv_verify;

    TextView tv_actType;

    TextView tv_dialog;
    TextView tv_dialeft;
    EditText et_themeName;
    EditText et_introdution;
    int sexLimit;
    ImageView iv_dialog;
    View dialogTop;
    TextView tv_left, tv_title, tv_right;
    ImageView iv_left, iv_right;
    View ll_left;

    /**
     * Configures the shared top bar: the back icon, its label and the title are shown and the
     * right-side items are hidden. A click on the left area is routed to onClick, which finishes
     * the screen.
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
        tv_title.setText("发布活动");

    }

    /**
     * Inflates the item_dialog_top layout without a parent, caches its title, icon and left-label
     * views, and makes the left label visible.
     */
    private void dialogInit() {
        dialogTop =
                LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_dialog_top, null);
        tv_dialog = (TextView) dialogTop.findViewById(R.id.tv_top_menu_title);
        iv_dialog = (ImageView) dialogTop.findViewById(R.id.iv_top_menu_left);
        tv_dialeft = (TextView) dialogTop.findViewById(R.id.tv_top_menu_left);
        tv_dialeft.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the form fields and registers this activity as the click listener for the submit
     * button and the three picker rows; each registered ID has a matching case in onClick.
     */
    private void init() {
        dialogInit();
        findViewById(R.id.tv_activity_publish_activity_first).setOnClickListener(this);
        et_themeName = (EditText) findViewById(R.id.et_activity_publish_activity_themename);
        tv_peoNumLimit = (TextView) findViewById(R.id.et_activity_publish_activity_themenum);
        findViewById(R.id.ll_activity_publish_activity_themenum).setOnClickListener(this);
        et_introdution = (EditText) findViewById(R.id.et_activity_publish_activity_themeintroduce);
        tv_actType = (TextView) findViewById(R.id.tv_actType);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        findViewById(R.id.ll_fragment_contact_themetype).setOnClickListener(this);
        findViewById(R.id.ll_fragment_contact_sex).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTopMenu and init, because both look up views in it
        // with findViewById.
        setContentView(R.layout.activity_publish_activity_first);
        initTopMenu();
        init();
    }

    /**
     * Validates the form in a fixed order and shows a toast for the first failure only; nothing is
     * saved until every check passes.
     */
    private void setPublishFirst() {
        // Names shorter than two characters are rejected, so a one-character name stops here.
        if (et_themeName.getText().toString().length() < 2) {
            Toast.makeText(this, "活动名称必须多于2个字符", Toast.LENGTH_LONG).show();
        } else if (StringUtils.isNullOrEmpty(AppContext.activitiesInfo.getThemeID())) {
            Toast.makeText(this, "请选择活动类型", Toast.LENGTH_LONG).show();
        } else if (StringUtils.isNullOrEmpty(et_themeName.getText().toString())
                || StringUtils.isNullOrEmpty(tv_peoNumLimit.getText().toString())
                || StringUtils.isNullOrEmpty(et_introdution.getText().toString())) {
            // Reached when the name, the people-limit label or the introduction is empty; the
            // limit label passes as soon as it holds any text.
            Toast.makeText(this, "请检查类容是否输入完整", Toast.LENGTH_LONG).show();
        } else if (et_introdution.getText().toString().length() < 10
                || et_introdution.getText().toString().length() > 50) {
            // Reached when the introduction is outside 10 to 50 characters inclusive: 9 or 51
            // characters fail, while 10 and 50 pass.
            Toast.makeText(this, "活动介绍至少10个字符，最多50个字符", Toast.LENGTH_LONG).show();
        } else {
            // Only on success are the typed name and introduction copied into the shared
            // activitiesInfo, alongside the codes the dialogs already stored.
            AppContext.activitiesInfo.setThemeName(et_themeName.getText() + "");
            AppContext.activitiesInfo.setActivityIntro(et_introdution.getText().toString());
            // Reusing the intent that started this screen keeps its extras for
            // ActivityVerifyActivity; finishing afterwards removes this step from the back stack.
            startActivity(getIntent().setClass(ActivityFirstActivity.this, ActivityVerifyActivity.class));
            this.finish();
        }
    }

    /**
     * Shows the type list; a tap writes the label into tv_actType and maps it to a theme ID at
     * once, e.g. index 2 gives "KTV" and ID "3". Tapping an item closes the dialog, and the
     * positive button has an empty handler, so it only closes it too.
     */
    private void selectActivityType() {
        // These labels must match the case labels in getThemeID character for character, or a pick
        // leaves the theme ID unchanged.
        final String[] themes = new String[]{"吃饭小酌", "看电影", "KTV", "酒吧", "茶语咖啡", "体育活动", "购物逛街", "其他"};
        Dialog alertDialog = new AlertDialog.Builder(this)
                .setItems(themes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_actType.setText(themes[which]);
                        getThemeID(tv_actType.getText().toString());
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Works like selectActivityType for the participant limit; e.g. picking the last entry stores
     * "5" through getPeoLimit.
     */
    private void selectPeopleLimit() {
        final String[] peoLimits = new String[]{"1人", "2人", "3人", "4人", "5人以上"};
        Dialog alertDialog = new AlertDialog.Builder(this)
                .setItems(peoLimits, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_peoNumLimit.setText(peoLimits[which]);
                        getPeoLimit(tv_peoNumLimit.getText().toString());
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Same pattern for the sex limit; the label goes through getSex, so picking the third entry
     * stores "2".
     */
    private void selectSex() {
        final String[] sexes = new String[]{"男", "女", "不限"};
        Dialog alertDialog = new AlertDialog.Builder(this)
                .setItems(sexes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_sex.setText(sexes[which]);
                        getSex(tv_sex.getText().toString());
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
        // Switches on the exact label; a label that matches no case leaves the previous theme ID
        // in place.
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
            case "茶语咖啡":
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

    private void getPeoLimit(String peoLimit) {
        // Stores the leading count as a string, and the open-ended last option stores "5"; any
        // other text changes nothing.
        switch (peoLimit) {
            case "1人":
                AppContext.activitiesInfo.setPeoNumLimit("1");
                break;
            case "2人":
                AppContext.activitiesInfo.setPeoNumLimit("2");
                break;
            case "3人":
                AppContext.activitiesInfo.setPeoNumLimit("3");
                break;
            case "4人":
                AppContext.activitiesInfo.setPeoNumLimit("4");
                break;
            case "5人以上":
                AppContext.activitiesInfo.setPeoNumLimit("5");
                break;

        }
    }

    /**
     * Stores "1" for male, "0" for female and "2" for no limit; an unknown value changes nothing.
     */
    private void getSex(String sex) {
        switch (sex) {
            case "男":
                AppContext.activitiesInfo.setSexSelect("1");
                break;
            case "女":
                AppContext.activitiesInfo.setSexSelect("0");
                break;
            case "不限":
                AppContext.activitiesInfo.setSexSelect("2");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view ID to the handlers registered in initTopMenu and init; other IDs are
        // ignored.
        switch (v.getId()) {
            case R.id.ll_top_menu_left:
                finish();
                break;
            case R.id.ll_fragment_contact_themetype:
                selectActivityType();
                break;
            case R.id.ll_fragment_contact_sex:
                selectSex();
                break;
            case R.id.ll_activity_publish_activity_themenum:
                selectPeopleLimit();
                break;
            case R.id.tv_activity_publish_activity_first:
                setPublishFirst();
                break;
        }
    }
}
