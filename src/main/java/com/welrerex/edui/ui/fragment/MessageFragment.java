package com.welrerex.edui.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrerex.edui.R;
import com.welrerex.edui.adapter.MessageAdapter;
import com.welrerex.edui.entity.MessageInfo;
import com.welrerex.edui.ui.BaseFragment;
import com.welrerex.edui.util.MenuLeftUtil;

import java.util.List;

/**
 * Message list screen; at present it only sets up the top bar and binds the adapter.
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener {
    TextView tv_left, tv_right, tv_title;
    ImageView iv_left, iv_right, iv_siliding;
    View ll_left;
    ListView lv_mes;
    MessageAdapter adapter;
    List<MessageInfo> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initTopMenu must run before the adapter is set, and init must run before it too, because
        // lv_mes is assigned in init.
        View view = inflater.inflate(R.layout.fragment_message, null);
        initTopMenu(view);
        init(view);
        // list is never assigned here, so the adapter receives null.
        adapter = new MessageAdapter(getActivity(), list);
        lv_mes.setAdapter(adapter);
        return view;
    }

    private void initTopMenu(View view) {
        // The top bar views are looked up inside the included layout, not directly in the root
        // view.
        View v = view.findViewById(R.id.include_top_menu);
        tv_left = (TextView) v.findViewById(R.id.tv_top_menu_left);
        iv_left = (ImageView) v.findViewById(R.id.iv_top_menu_left);
        tv_title = (TextView) v.findViewById(R.id.tv_top_menu_title);
        iv_right = (ImageView) v.findViewById(R.id.iv_top_menu_right);
        tv_right = (TextView) v.findViewById(R.id.tv_top_menu_right);
        ll_left = v.findViewById(R.id.ll_top_menu_left);
        ll_left.setOnClickListener(this);

        tv_left.setVisibility(View.GONE);
        iv_left.setVisibility(View.GONE);
        tv_title.setVisibility(View.VISIBLE);
        tv_right.setVisibility(View.VISIBLE);
        iv_right.setVisibility(View.GONE);
        // The title count and the right-hand label are fixed text; they are not bound to any data.
        tv_title.setText("消息(122)");
        tv_right.setText("忽略未读");
    }

    private void init(View view) {
        lv_mes = (ListView) view.findViewById(R.id.lv_fragment_message);
        iv_siliding = (ImageView) view.findViewById(R.id.iv_siliding);
        iv_siliding.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_siliding:
                new MenuLeftUtil().initSliding(getActivity()).toggle();
                break;

            default:
                break;
        }
    }
}
