/*
 * Lets the user pick labels from a fixed grid of fifteen preset strings or type their own, and
 * shows each chosen label as a removable chip inside an AdaptiveLayout. The hasLabels list is the
 * shared state: the intent's comma-separated "label" extra, grid taps and the add button all
 * append to it and call addLable to inflate a chip, while each chip's delete button removes both
 * its view and its string. onCreate must run init before initLabels, because addLable needs
 * ll_mylabels already found. Confirm writes hasLabels as a JSON array string into the "label"
 * extra and returns RESULT_OK.
 */
package com.welrerex.edui.ui.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.PersonLabelAdapter;
import com.welrerex.edui.entity.ActivitiesInfo;
import com.welrerex.edui.ui.stub.AdaptiveLayout;
import com.welrerex.universallib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/*
 * 个人标签页面
 */
public class PersonLabelActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	ImageView iv_portrait;
	EditText et_label;
	GridView gv_label;
	AdaptiveLayout ll_mylabels;
	PersonLabelAdapter adapter;
	/**
	 * Grid entries filled once by getLabelData; a grid position is an index into this list, which
	 * onItemClick relies on.
	 */
	List<ActivitiesInfo> list = new ArrayList<ActivitiesInfo>();
	/**
	 * Labels currently shown as chips, in the order they were added; this is exactly what confirm
	 * sends back.
	 */
	List<String> hasLabels = new ArrayList<String>();
	String selectedLabel;

	/**
	 * 顶部控件
	 */
	TextView tv_left;
	ImageView iv_left;
	TextView tv_title;
	ImageView iv_right;
	TextView tv_right;
	View ll_left;
	View ll_right;


	/**
	 * description：  顶部
	 */
	private void initTopMenu() {
		View v = findViewById(R.id.include_top_menu);
		tv_left = (TextView) v.findViewById(R.id.tv_top_menu_left);
		iv_left = (ImageView) v.findViewById(R.id.iv_top_menu_left);
		tv_title = (TextView) v.findViewById(R.id.tv_top_menu_title);
		iv_right = (ImageView) v.findViewById(R.id.iv_top_menu_right);
		tv_right = (TextView) v.findViewById(R.id.tv_top_menu_right);
		ll_left = v.findViewById(R.id.ll_top_menu_left);
		ll_left.setOnClickListener(this);;
		findViewById(R.id.ll_top_menu_right).setOnClickListener(this);
		// The input box and add button are looked up from the activity root, not from the top menu
		// include.
		et_label = (EditText) findViewById(R.id.et_input_my_label);
		findViewById(R.id.tv_add_label).setOnClickListener(this);
		// 顶部的默认状态
		tv_left.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.VISIBLE);
		iv_right.setVisibility(View.GONE);
		iv_left.setImageResource(R.drawable.back);//设置左侧图片
		tv_left.setText("返回");
		tv_title.setText("标签");
		tv_right.setText("确认");
	}

	private void init() {
		initTopMenu();
		gv_label = (GridView) findViewById(R.id.gv_person_label);
		ll_mylabels=(AdaptiveLayout) findViewById(R.id.ll_mylabel);
		gv_label.setOnItemClickListener(this);
		// getLabelData appends to the list field and returns that same list, so the adapter and
		// onItemClick read one shared list.
		adapter = new PersonLabelAdapter(this, getLabelData());
		gv_label.setAdapter(adapter);

	}
	private void initLabels() {
		String	lable=getIntent().getStringExtra("label");
		if (!StringUtils.isNullOrEmpty(lable)) {
			// For example "唱歌,运动" gives two chips; initial labels are added without the duplicate
			// check used by the other add paths.
			String[] hobbyLabels=lable.split(",");
			for (int i = 0; i < hobbyLabels.length; i++) {
				addLable(hobbyLabels[i]);
				hasLabels.add(hobbyLabels[i]);
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personlabel);
		init();
		// Must follow init, since addLable inflates into ll_mylabels.
		initLabels();
	}

	/**
	 * description： 假数据
	 */
	private List<ActivitiesInfo> getLabelData() {
		String[] personLabel = { "吃货", "购物狂", "唱歌", "看电影", "背包客", "肌肉男", "技术宅",
				"富二代", "爱宠物", "运动", "游戏", "柔情似水", "耳朵可以动", "能倒立睡觉", "没生过病" };
		for (int i = 0; i < personLabel.length; i++) {
			ActivitiesInfo activitiesInfo = new ActivitiesInfo();
			activitiesInfo.setPersonLabel(personLabel[i]);
			list.add(activitiesInfo);
		}
		// Returns the field itself rather than a copy, so it is meant to be called only once, from
		// init.
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_menu_left://返回
			finish();
			break;
		case R.id.ll_top_menu_right://确定
			// For hasLabels ["唱歌","运动"] the result string is ["唱歌","运动"] in JSON form.
			JSONArray json=new JSONArray();
			for (int i = 0; i < hasLabels.size(); i++) {
				json.put(hasLabels.get(i));
			}
			String label=json.toString();
			Intent intent=new Intent(this, EditInformationActivity.class);
			intent.putExtra("label", label);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.tv_add_label:
			// A typed label is added only when it is non-empty and not already held; the two else
			// branches give the matching toast.
			if (!StringUtils.isNullOrEmpty(et_label.getText().toString())&&hasLabels.contains(et_label.getText().toString())==false) {
				hasLabels.add(et_label.getText().toString());
				addLable(et_label.getText().toString());
			}else if(StringUtils.isNullOrEmpty(et_label.getText().toString())){
				Toast.makeText(this, "请输入标签类容！！！", Toast.LENGTH_SHORT).show();
			}else if(hasLabels.contains(et_label.getText().toString())){
				Toast.makeText(this, "此标签已经拥有！！！", Toast.LENGTH_SHORT).show();
			}

			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position comes from the grid, and the adapter was given this same list, so the index
		// lines up.
		selectedLabel = list.get(position).getPersonLabel();
		if (hasLabels.contains(selectedLabel)==false) {
			hasLabels.add(selectedLabel);
			addLable(selectedLabel);
		}else {
			Toast.makeText(this, "此标签已经拥有！！！", Toast.LENGTH_SHORT).show();
		}


	}

	private void addLable(String lable){
		// Inflated with attachToRoot false so the layout params come from ll_mylabels, while the
		// view is added explicitly below.
		final View item = LayoutInflater.from(this).inflate(R.layout.person_lable_item, ll_mylabels, false);
		final TextView tv_person_lable = (TextView) item.findViewById(R.id.tv_person_lable);
		ImageView iv_label_delete= (ImageView) item.findViewById(R.id.iv_label_delete);
		tv_person_lable.setText(lable);
		ll_mylabels.addView(item);
		iv_label_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_mylabels.removeView(item);
				// Removes the first string equal to the chip's text, keeping hasLabels in step
				// with the visible chips.
				hasLabels.remove(tv_person_lable.getText().toString());
				if (et_label.getText().toString().equalsIgnoreCase(tv_person_lable.getText().toString())) {
				}
			}
		});
	}
}
