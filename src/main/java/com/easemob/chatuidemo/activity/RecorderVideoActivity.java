package com.easemob.chatuidemo.activity;

import com.welrerex.edui.BaseActivity;

public class RecorderVideoActivity extends BaseActivity {
}
