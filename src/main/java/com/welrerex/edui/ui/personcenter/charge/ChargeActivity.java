package com.welrerex.edui.ui.personcenter.charge;

import com.welrerex.edui.BaseActivity;

public class ChargeActivity extends BaseActivity {
}
