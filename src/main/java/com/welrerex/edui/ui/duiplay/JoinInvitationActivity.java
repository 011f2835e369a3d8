package com.welrerex.edui.ui.duiplay;

import com.welrerex.edui.BaseActivity;

public class JoinInvitationActivity extends BaseActivity {
}
