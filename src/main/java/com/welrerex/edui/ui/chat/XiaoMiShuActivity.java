/*
 * Shows the assistant messages stored in the local database and lets the user wipe them. onCreate
 * inflates the layout and calls initView, which sets up the top bar, appends every stored entry to
 * the list and binds an adapter over that list. The clear icon opens a confirmation dialog whose
 * positive button deletes the stored entries, empties the list and notifies the adapter. onPause
 * and onStop both run the same database update.
 */
package com.welrerex.edui.ui.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.chat.XiaoMiShuAdapter;
import com.welrerex.edui.db.DBOperate;
import com.welrerex.edui.entity.MiShuInfo;
import com.welrerex.universallib.dialog.TipDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 小秘书
 * 
 */
public class XiaoMiShuActivity extends BaseActivity implements View.OnClickListener {

    View ll_left;
    ImageView iv_left;
    TextView tv_left;
    TextView tv_title;
    ImageView iv_right;
    TextView tv_right;
    View ll_right;

    ListView lv;

    private XiaoMiShuAdapter adapter;
    private List<MiShuInfo> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mishu);


        initView();
    }

    private void initView() {
        initTopMenu();
        // Both null checks only matter if initView runs again; coming from onCreate, the list and
        // adapter always start null.
        if (list == null) {
            list = new ArrayList<MiShuInfo>();
        }
        // Rows are appended to whatever the list already holds, read through the readable
        // database.
        list.addAll(DBOperate.getMiShuContent(AppContext.dbhelper.getReadableDatabase()));
        lv = (ListView) findViewById(R.id.lv_mishu);
        if (adapter == null) {
            // The adapter receives this list instance, the same one the clear handler empties
            // before calling notifyDataSetChanged.
            adapter = new XiaoMiShuAdapter(this, list);
            lv.setAdapter(adapter);
        }

    }

    private void initTopMenu() {
        View v = findViewById(R.id.top_menu);
        tv_left = (TextView) v.findViewById(R.id.tv_top_menu_left);
        iv_left = (ImageView) v.findViewById(R.id.iv_top_menu_left);
        tv_title = (TextView) v.findViewById(R.id.tv_top_menu_title);
        iv_right = (ImageView) v.findViewById(R.id.iv_top_menu_right);
        tv_right = (TextView) v.findViewById(R.id.tv_top_menu_right);

        ll_left = v.findViewById(R.id.ll_top_menu_left);
        // The back area finishes the activity directly instead of going through this class's
        // onClick.
        ll_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_right = v.findViewById(R.id.ll_top_menu_right);
        ll_right.setOnClickListener(this);

        tv_left.setVisibility(View.VISIBLE);
        iv_left.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.VISIBLE);

        iv_left.setImageResource(R.drawable.back);
        tv_left.setText("返回");
        tv_title.setText("系统小秘书");
        /* 清理秘书 */
        ll_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.drawable.icon_clear_message);

        // The clear action is bound to the icon itself, so taps on the rest of ll_right go to
        // onClick instead.
        iv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final TipDialog td = new TipDialog(XiaoMiShuActivity.this);
                td.setMessage("是否要清空记录");
                td.setPositiveButtonClickListener(new TipDialog.PositiveButtonClickListener() {

                    @Override
                    public void onClick() {
                        // The store is emptied first, then the in-memory list, then the adapter is
                        // told, so the screen matches the database.
                        DBOperate.deleteMiShuAll(AppContext.dbhelper.getWritableDatabase());
                        list.clear();
                        adapter.notifyDataSetChanged();
                    }
                });
                td.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        default:
            break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //将未读消息设为已读
        DBOperate.updateMiShu(AppContext.dbhelper.getWritableDatabase());
    }

    @Override
    protected void onPause() {
        // onPause always precedes onStop, so leaving the screen normally runs this update twice.
        super.onPause();
        //将未读消息设为已读
        DBOperate.updateMiShu(AppContext.dbhelper.getWritableDatabase());
    }

}
