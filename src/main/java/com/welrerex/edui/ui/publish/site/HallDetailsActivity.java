package com.welrerex.edui.ui.publish.site;

import com.welrerex.edui.BaseActivity;

public class HallDetailsActivity extends BaseActivity {
}
