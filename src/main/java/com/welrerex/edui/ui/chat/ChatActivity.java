package com.welrerex.edui.ui.chat;

import com.welrerex.edui.BaseActivity;

public class ChatActivity extends BaseActivity {
}
