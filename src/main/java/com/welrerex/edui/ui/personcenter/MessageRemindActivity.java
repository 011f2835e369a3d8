/*
 * Shows the chat SDK's notification settings as three checkboxes and writes each change straight
 * back to the SDK. The checkboxes are a master switch, sound and vibration. onCreate binds the
 * views, makes this activity the checked-change listener of all three boxes, and fetches the
 * EMChatOptions object. init() then copies the stored flags onto the boxes. Every toggle changes
 * one flag on that single shared chatOptions instance and passes the whole object back through
 * setChatOptions. The sound and vibration rows are visible only while the master switch is
 * checked.
 */
package com.welrerex.edui.ui.personcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;

/**
 * 消息提醒
 * 描述：控制新消息提醒功能,消息提醒总开关。
 */
public class MessageRemindActivity extends BaseActivity implements View.OnClickListener,android.widget.CompoundButton.OnCheckedChangeListener{

    TextView tv_left,tv_title,tv_right;
    ImageView iv_left,iv_right;
    View ll_left,ll_right;
    CheckBox cb_notify, cb_sound, cb_vibrate;
    View ll_sound, ll_vibrate;
    /**
     * Fetched once in onCreate and edited in place by every toggle, so each setChatOptions call
     * carries all three current flags.
     */
    EMChatOptions chatOptions;

    /**
     * Only the left (back) area gets a click listener; the right-side text and icon are hidden.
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
        tv_title.setText("消息提醒");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_remind);
        initTopMenu();
        cb_notify = (CheckBox)findViewById(R.id.cb_new_msg);
        cb_sound = (CheckBox)findViewById(R.id.cb_audio_remind);
        cb_vibrate = (CheckBox)findViewById(R.id.cb_shake_remind);
        // Listeners are attached before init() runs, so any setChecked in init() that changes a
        // box's state calls onCheckedChanged and writes the same value back to the SDK.
        cb_vibrate.setOnCheckedChangeListener(this);
        cb_sound.setOnCheckedChangeListener(this);
        cb_notify.setOnCheckedChangeListener(this);
        ll_sound = findViewById(R.id.ll_message_remind_sound);
        ll_vibrate = findViewById(R.id.ll_message_remind_vibrate);
        // 获取EMChatOptions实例
        chatOptions = EMChatManager.getInstance().getChatOptions();
        // Must run after chatOptions is assigned, because the setChecked calls in init() can
        // trigger onCheckedChanged, which dereferences chatOptions.
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_menu_left:
                finish();
                break;
        }
    }

    /**
     * Syncs the UI to the stored options; a box starts unchecked, so e.g. a stored sound flag of
     * true makes setChecked(true) fire the listener once.
     */
    private void init() {
    if(chatOptions.getNotificationEnable()){//通知开启时显示铃声和震动两项，否则隐藏该两项
        ll_sound.setVisibility(View.VISIBLE);
        ll_vibrate.setVisibility(View.VISIBLE);
        cb_notify.setChecked(true);
    }else{
        ll_sound.setVisibility(View.GONE);
        ll_vibrate.setVisibility(View.GONE);
        cb_notify.setChecked(false);
    }
        // The sound box mirrors the stored flag even while its row is hidden, so re-enabling
        // notifications shows the last saved choice.
        if(chatOptions.getNoticedBySound()){
            cb_sound.setChecked(true);
        }else{
            cb_sound.setChecked(false);
        }
        if(chatOptions.getNoticedByVibrate()){
            cb_vibrate.setChecked(true);
        }else{
            cb_vibrate.setChecked(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        // The three id checks are independent ifs, and a given button matches at most one of them.
        if (buttonView.getId() == R.id.cb_new_msg) {
            if(isChecked){
                ll_sound.setVisibility(View.VISIBLE);
                ll_vibrate.setVisibility(View.VISIBLE);
                chatOptions.setNotificationEnable(true);
                EMChatManager.getInstance().setChatOptions(chatOptions);
            }else{

                // Turning the master switch off only hides the sound and vibrate rows; their own
                // flags stay as they were in chatOptions.
                ll_sound.setVisibility(View.GONE);
                ll_vibrate.setVisibility(View.GONE);
                chatOptions.setNotificationEnable(false);
                EMChatManager.getInstance().setChatOptions(chatOptions);
            }
        }

        // Each branch sets one flag, then pushes the whole options object, so the SDK always gets
        // the full current state.
        if (buttonView.getId() == R.id.cb_audio_remind) {
            if(isChecked){//如果选中，设置声音生效
                chatOptions.setNoticeBySound(true);
                EMChatManager.getInstance().setChatOptions(chatOptions);
            }else{
                chatOptions.setNoticeBySound(false);
                EMChatManager.getInstance().setChatOptions(chatOptions);
            }
        }

        if (buttonView.getId() == R.id.cb_shake_remind) {
            if(isChecked){
                chatOptions.setNoticedByVibrate(true);
                EMChatManager.getInstance().setChatOptions(chatOptions);
            }else{
                chatOptions.setNoticedByVibrate(false);
                EMChatManager.getInstance().setChatOptions(chatOptions);
            }
        }
    }

}
