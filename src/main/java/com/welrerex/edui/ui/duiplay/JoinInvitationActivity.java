/*
 * Screen for the invitation campaign. It reads the "PlayID" extra, shows the rules and the number
 * of invitations already sent, and opens the sent-invitations list on tap. The count comes from
 * the profile cached in AppContext.userInfo. Everything is set once in onCreate, so the count is
 * not refreshed when the user comes back from the list.
 */
package com.welrerex.edui.ui.duiplay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.ui.personcenter.MySendInvitationActivity;
import com.welrerex.universallib.util.StringUtils;

/**
 * "我也要邀请获好礼": how to take part in the invitation campaign (PlayID). The campaign ranks users
 * by the invitations they send, so the screen shows how many were sent and links to them.
 */
public class JoinInvitationActivity extends BaseActivity implements View.OnClickListener {
    View ll_left;
    TextView tv_left;
    TextView tv_right;
    TextView tv_title;
    ImageView iv_left;
    ImageView iv_right;

    TextView tv_tip;
    TextView tv_num;
    /**
     * Starts as "" and is replaced by the extra in init, becoming null when "PlayID" is absent;
     * nothing else in this screen reads it.
     */
    String playID = "";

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
        tv_title.setText("邀请获好礼");
    }

    private void init() {
        initTopMenu();
        playID = getIntent().getStringExtra("PlayID");
        tv_tip = (TextView) findViewById(R.id.tv_join_invitation_tip);
        tv_tip.setText("在其他用户的资料页点击邀请，向TA发出约会邀请。活动期间发出的邀请越多，排名越靠前，就有机会获得好礼。");
        tv_num = (TextView) findViewById(R.id.tv_join_invitation_num);
        // The count is the one cached at login ("发出的邀约数量"); none yet shows 0.
        String num = AppContext.userInfo.getPro_invitation();
        // For example, "5" shows "您已发出5个邀请", while null or "" shows "您已发出0个邀请".
        tv_num.setText("您已发出" + (StringUtils.isNullOrEmpty(num) ? "0" : num) + "个邀请");
        findViewById(R.id.tv_join_invitation_send).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up views with findViewById.
        setContentView(R.layout.activity_join_invitation);
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_menu_left:
                finish();
                break;
            // Opens the list of invitations already sent; this screen does not send anything
            // itself.
            case R.id.tv_join_invitation_send:
                startActivity(new Intent(JoinInvitationActivity.this, MySendInvitationActivity.class));
                break;
        }
    }
}
