package com.welrerex.edui.ui.find;

import com.welrerex.edui.BaseActivity;

public class DetailActivity extends BaseActivity {
}
