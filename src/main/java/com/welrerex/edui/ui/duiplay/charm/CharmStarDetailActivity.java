package com.welrerex.edui.ui.duiplay.charm;

import com.welrerex.edui.BaseActivity;

public class CharmStarDetailActivity extends BaseActivity {
}
