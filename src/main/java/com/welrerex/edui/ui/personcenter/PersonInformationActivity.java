/*
 * Shows the signed-in user's profile text and picture grid, and lets the user replace the
 * portrait. Each time the screen resumes, two server posts run: one copies the profile fields into
 * the shared AppContext.userInfo and then messages handler to redraw the text views; the other
 * rebuilds userInfo's image list and messages picHandler, which resizes the grid and gives it a
 * new adapter. Tapping the portrait opens a picture-choice dialog with request code 100.
 * onActivityResult either asks for a crop under code 101 or shows the image and uploads it through
 * setChangePotrait.
 */
package com.welrerex.edui.ui.personcenter;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.Constant;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.PicAdapter;
import com.welrerex.edui.entity.PersonImage;
import com.welrerex.edui.util.RankUtil;
import com.welrerex.edui.util.TimeUtil;
import com.welrerex.universallib.dialog.FChoosePicDialog;
import com.welrerex.universallib.util.FileUtils;
import com.welrerex.universallib.util.StringUtils;
import com.welrerex.universallib.util.UIUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for both top-menu sides and the portrait, and as the item
 * listener for the picture grid. onCreate runs init before onResume starts the requests, so every
 * view field is bound before either handler can touch it.
 */
public class PersonInformationActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    ImageView iv_image, iv_left, iv_right, iv_portrait;
    TextView tv_title, tv_right, tv_left,
            tv_nickName, tv_age, tv_grade, tv_duiduiNum, tv_job, tv_birth,
            tv_introduce, tv_emotion, tv_salary, tv_height, tv_label;
    View ll_right, ll_center, ll_left;
    GridView gv_pic;
    PicAdapter adapter;
    /**
     * getPicData declares its own local list, so the grid's data does not go through this field.
     */
    List<PersonImage> list;
    /**
     * Created during construction on the main thread, so the network callback sends a message here
     * instead of touching views itself. The message content is ignored, and every message redraws
     * all profile text from AppContext.userInfo.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tv_nickName.setText(AppContext.userInfo.getNickName());
            if (!StringUtils.isNullOrEmpty(AppContext.userInfo.getBirth())) {
                // Birth is stored in seconds and multiplied by 1000 to get milliseconds. For
                // example, "631152000" becomes 631152000000L, which is formatted by getGernalTime,
                // and that text is passed to getAge.
                tv_age.setText(TimeUtil.getAge(TimeUtil.getGernalTime(Long
                        .parseLong(AppContext.userInfo.getBirth()) * 1000)) + "");

            } else {
                tv_age.setText("0");

            }
            // Sex "0" gets the girl background and icon, and "1" gets the boy ones. Any other
            // value leaves the age view styled as the layout set it.
            if ("0".equalsIgnoreCase(AppContext.userInfo.getSex())) {
                tv_age.setBackgroundResource(R.drawable.girl_background);
                setDrawableLeft(tv_age, R.drawable.grils_space);
            } else if ("1".equalsIgnoreCase(AppContext.userInfo.getSex())) {
                tv_age.setBackgroundResource(R.drawable.boy_background);
                setDrawableLeft(tv_age, R.drawable.boy_space);
            }
            if (!StringUtils.isNullOrEmpty(AppContext.userInfo.getDuiNum())) {
                // There is no else branch, so an empty rank value leaves the grade text from the
                // previous draw.
                tv_grade.setText(RankUtil.getRankName(Integer
                        .parseInt(AppContext.userInfo.getDuiNum())));
            }
            if (!StringUtils.isNullOrEmpty(AppContext.userInfo.getJob())) {
                // Job, emotion and salary are stored as index strings into the Constant arrays.
                // For example, job "2" shows Constant.jobArray[2].
                tv_job.setText(Constant.jobArray[Integer.parseInt(AppContext.userInfo.getJob())]);
            } else {
                tv_job.setText("");
            }
            if (!StringUtils.isNullOrEmpty(AppContext.userInfo.getBirth())) {
                tv_birth.setText(TimeUtil.getGernalTime(Long.parseLong(AppContext.userInfo.getBirth()) * 1000));
            } else {
                tv_birth.setText("");
            }
            if (!StringUtils.isNullOrEmpty(AppContext.userInfo.getIntroduce())) {
                tv_introduce.setText(AppContext.userInfo.getIntroduce());
            } else {
                tv_introduce.setText("");
            }
            if (!StringUtils.isNullOrEmpty(AppContext.userInfo.getEmotion())) {
                tv_emotion.setText(Constant.emotionArray[Integer.parseInt(AppContext.userInfo.getEmotion())]);
            } else {
                tv_emotion.setText("");
            }
            if (!StringUtils.isNullOrEmpty(AppContext.userInfo.getSalary())) {
                tv_salary.setText(Constant.salaryArray[Integer.parseInt(AppContext.userInfo.getSalary())]);
            } else {
                tv_salary.setText("");
            }
            if (!StringUtils.isNullOrEmpty(AppContext.userInfo.getHeight())) {
                // Height is stored as bare number text, so "170" is shown as "170cm".
                tv_height.setText(AppContext.userInfo.getHeight() + "cm");
            } else {
                tv_height.setText("");
            }
            if (!StringUtils.isNullOrEmpty(AppContext.userInfo.getPersonLabel())) {
                tv_label.setText(AppContext.userInfo.getPersonLabel());
            } else {
                tv_label.setText("");
            }
        }

    };

    /**
     * Binds the views inside the included top bar and makes this activity the listener for both
     * side containers. The right image is hidden, so the right side shows only its text label.
     */
    private void initTopMenu() {
        View v = findViewById(R.id.include_top_menu);
        tv_left = (TextView) v.findViewById(R.id.tv_top_menu_left);
        iv_left = (ImageView) v.findViewById(R.id.iv_top_menu_left);
        tv_title = (TextView) v.findViewById(R.id.tv_top_menu_title);
        iv_right = (ImageView) v.findViewById(R.id.iv_top_menu_right);
        tv_right = (TextView) v.findViewById(R.id.tv_top_menu_right);
        ll_left = v.findViewById(R.id.ll_top_menu_left);
        ll_left.setOnClickListener(this);
        ll_right = v.findViewById(R.id.ll_top_menu_right);
        ll_right.setOnClickListener(this);
        tv_left.setVisibility(View.VISIBLE);
        iv_left.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_right.setVisibility(View.VISIBLE);
        iv_right.setVisibility(View.GONE);
        iv_left.setImageResource(R.drawable.back);
        tv_left.setText("返回");
        tv_title.setText("个人资料");
        tv_right.setText("编辑");
    }

    /**
     * Binds every profile view and loads the portrait from the server's upload path, with the
     * stored portrait name appended, using the round display options. Only the nickname and the
     * number field are filled from the cached userInfo here; handler fills the rest after the
     * profile request.
     */
    private void init() {
        initTopMenu();
        gv_pic = (GridView) findViewById(R.id.gv_person_information_picture);
        gv_pic.setOnItemClickListener(this);
        iv_portrait = (ImageView) findViewById(R.id.iv_activity_person_information_portrait);
        iv_portrait.setOnClickListener(this);
        ImageLoader.getInstance().displayImage(
                "http://api.service.example/upload/" + AppContext.userInfo.getPortrait(),
                iv_portrait, AppContext.roundOptions);
        tv_nickName = (TextView) findViewById(R.id.tv_activity_person_information_nickname);
        tv_nickName.setText(AppContext.userInfo.getNickName());
        tv_age = (TextView) findViewById(R.id.tv_activity_black_list_sex_and_age);
        tv_grade = (TextView) findViewById(R.id.tv_activity_person_information_grade);
        tv_duiduiNum = (TextView) findViewById(R.id.tv_activity_person_information_eduinum);
        // This uses getDuiduiNum, while the grade in handler is derived from getDuiNum.
        tv_duiduiNum.setText(AppContext.userInfo.getDuiduiNum());
        tv_job = (TextView) findViewById(R.id.tv_activity_person_information_job);
        tv_birth = (TextView) findViewById(R.id.tv_activity_person_information_birthday);
        tv_introduce = (TextView) findViewById(R.id.tv_activity_person_information_personsign);
        tv_emotion = (TextView) findViewById(R.id.tv_activity_person_information_loving);
        tv_salary = (TextView) findViewById(R.id.tv_activity_person_information_monthmoney);
        tv_height = (TextView) findViewById(R.id.tv_activity_person_information_height);
        tv_label = (TextView) findViewById(R.id.tv_activity_person_information_personlabel);
    }

    /**
     * Both requests are sent again on every return to the front, for example after
     * EditInformationActivity closes, so saved edits appear. The two responses can arrive in
     * either order because they update separate parts of userInfo.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setPersonInfo();
        setPersonImage();

    }

    /**
     * Posts the user id with Page 1 to UserImageQuery, so only the first page of images is
     * requested. On success the result replaces userInfo's image list and triggers a grid rebuild.
     */
    private void setPersonImage() {
        if (list != null) {
            list.clear();
        }
        JSONObject object = new JSONObject();
        try {
            object.put("UserId", AppContext.userInfo.getUserID());
            object.put("Page", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String apiName = "UserImageQuery";
        API.apiPost(this, object.toString(), apiName, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (pd != null) {
                    if (!pd.isShowing()) {
                        pd.show();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // If "HasError" is missing, optBoolean gives false, so the response is treated as
                // success.
                if (!response.optBoolean("HasError")) {
                    // If "items" is absent, the previous image list is kept, but the grid is still
                    // rebuilt below.
                    JSONArray array = response.optJSONObject("Value").optJSONArray("items");
                    if (array != null) {
                        List<PersonImage> imageList = new ArrayList<PersonImage>();
                        for (int i = 0; i < array.length(); i++) {
                            PersonImage pi = new PersonImage();
                            // optString returns "" for a missing key, so an item without a name or
                            // id still gets an entry.
                            pi.setImage(array.optJSONObject(i).optString("ImageName"));
                            pi.setImageID(array.optJSONObject(i).optString("ImageId"));
                            imageList.add(pi);
                        }
                        // The whole list is replaced on the shared userInfo, so onItemClick and
                        // getPicData read this same list.
                        AppContext.userInfo.setListImage(imageList);
                    }
                    // Sent only after the new list is stored, so picHandler's getPicData sees it.
                    picHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // On failure the grid keeps its previous adapter; only a toast is shown.
                UIUtils.showToast(PersonInformationActivity.this, "请求服务器失败");
            }

        });
    }

    /**
     * Posts the user id to myInfoQuery and copies eight fields from the "Value" object into
     * userInfo before asking handler to redraw.
     */
    private void setPersonInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("UserId", AppContext.userInfo.getUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String apiName = "myInfoQuery";
        API.apiPost(this, object.toString(), apiName, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (pd != null) {
                    if (!pd.isShowing()) {
                        pd.show();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (!response.optBoolean("HasError")) {
                    // The server keys differ from the setters: "Mood" goes to introduce, "Tags" to
                    // the person label and "Nick" to the nickname.
                    JSONObject object = response.optJSONObject("Value");
                    AppContext.userInfo
                            .setBirth(object.optString("Birthday"));
                    AppContext.userInfo.setIntroduce(object.optString("Mood"));
                    AppContext.userInfo.setEmotion(object.optString("Emotion"));
                    AppContext.userInfo.setHeight(object.optString("Height"));
                    AppContext.userInfo.setJob(object.optString("Job"));
                    AppContext.userInfo.setSalary(object.optString("Salary"));
                    AppContext.userInfo.setPersonLabel(object.optString("Tags"));
                    AppContext.userInfo.setNickName(object.optString("Nick"));

                    // Sent after all the setters have run, so the redraw sees a complete set of
                    // fields.
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                UIUtils.showToast(getApplicationContext(), "网络请求失败，请再次尝试");
                // The toast uses the application context and the activity then finishes, so a
                // failed profile load closes this screen.
                finish();
            }
        });
    }

    /**
     * Each message builds a new PicAdapter from getPicData. That call also sets the grid's height
     * before the adapter is attached.
     */
    Handler picHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter = new PicAdapter(getPicData());
            gv_pic.setAdapter(adapter);
        }
    };

    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set to
     * its minimum width and height first.
     */
    private void setDrawableLeft(TextView tv, int resourceId) {
        Drawable drawable = getResources().getDrawable(resourceId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_information);
        init();
    }

    /**
     * Returns at most the first 8 images of userInfo's list and sizes the grid to match, as one
     * row for up to 4 images and two rows for 5 to 8. It also stores the screen metrics on
     * AppContext. The capped list is a subList view of the shared list, not a copy.
     */
    private List<PersonImage> getPicData() {
        List<PersonImage> list = AppContext.userInfo.getListImage();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        AppContext.displayMetrics = metrics;

        if (list != null && list.size() > 8) {
            list = list.subList(0, 8);
        }

        LinearLayout.LayoutParams params = null;
        // With no images the height is 0, which hides the grid.
        if (list == null || list.size() == 0) {
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 0);
        } else {
            // On a screen 1080 pixels wide, 1 to 4 images give (1080 - 50) / 4 + 20 = 257 + 20 =
            // 277 pixels. Five to eight images give 1030 / 2 + 35 = 515 + 35 = 550 pixels.
            if (list != null && list.size() <= 4) {
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        (AppContext.displayMetrics.widthPixels - 50) / 4 + 20);
            } else {
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        (AppContext.displayMetrics.widthPixels - 50) / 2 + 35);
            }
        }
        if (params != null) {
            gv_pic.setLayoutParams(params);
        }

        return list;
    }

    /**
     * Set to a new cache path on each portrait tap, and replaced by a saved .jpg path in the
     * camera branches before cropping or uploading.
     */
    String tempFilePath;
    FChoosePicDialog dialog = null;

    /**
     * Any result other than RESULT_OK is ignored. Code 100 comes from the picture dialog: the
     * camera branch either resolves a content Uri or saves the returned bitmap, then asks for a
     * crop under code 101. Code 101 returns the cropped bitmap.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                if (dialog.isCamera) {
                    if (data.getData() != null) {
                        // The Uri is queried for MediaStore's DATA column to get a file path that
                        // cropPic can read.
                        Cursor cursor = getContentResolver().query(
                                data.getData(), null, null, null, null);
                        // If the cursor has no first row, no crop is requested, but the cursor is
                        // still closed below.
                        if (cursor.moveToFirst()) {
                            String filePath = cursor
                                    .getString(cursor
                                            .getColumnIndex(MediaStore.Images.Media.DATA));
                            // 裁剪
                            dialog.cropPic(filePath, 101);
                        }
                        cursor.close();
                    } else {
                        // Without a Uri, the photo comes back as the "data" extra bitmap. It is
                        // written to a new timestamped .jpg so the crop has a file to read.
                        Bitmap bitmap = null;
                        if (data.getExtras() == null) {
                        } else {
                            bitmap = (Bitmap) data.getExtras().get("data");
                        }
                        tempFilePath = FileUtils.getCachePath() + File.separator + System.currentTimeMillis() + ".jpg";
                        FileUtils.savePic(tempFilePath, bitmap);
                        dialog.cropPic(tempFilePath, 101);
                    }
                } else {
                    // In the non-camera case, this shows the file at tempFilePath, which was
                    // chosen when the portrait was clicked, and uploads it; the picker has cropped it.
                    ImageLoader.getInstance().displayImage("file://" + tempFilePath, iv_portrait, AppContext.roundOptions);
                    setChangePotrait(tempFilePath);
                }
            } else if (requestCode == 101) {
                // If the crop returns no extras, nothing is shown or uploaded.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap bitmap = (Bitmap) extras.get("data");
                    // The camera photo's crop is saved, shown and uploaded.
                    tempFilePath = FileUtils.savePic(FileUtils.getCachePath(),
                            System.currentTimeMillis() + ".jpg", bitmap);
                    ImageLoader.getInstance().displayImage("file://" + tempFilePath, iv_portrait, AppContext.roundOptions);
                    setChangePotrait(tempFilePath);
                }

            }
        }
    }

    /**
     * Sends a multipart request with the user id JSON under "data" and the image file under
     * "Image". On success, the returned "Value" becomes the user's portrait name.
     */
    private void setChangePotrait(String path) {
        JSONObject object = new JSONObject();
        try {
            object.put("UserId", AppContext.userInfo.getUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 修改个人头像
        RequestParams params = new RequestParams();
        try {
            params.put("data", object.toString());
            params.put("Image", new File(path));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        String apiName = "editheadimagecommand";
        API.apiPostWithRequest(this, apiName, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (pd != null) {
                    if (!pd.isShowing()) {
                        pd.show();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                // Nothing beyond the base handler runs here. The portrait already displayed stays
                // on screen even if the upload fails.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // HasError is read as a string and lowercased, so "True" counts as true. A missing
                // key gives "", which parseBoolean reads as false, so the value is stored.
                if (!Boolean.parseBoolean(response.optString("HasError")
                        .toLowerCase())) {
                    AppContext.userInfo.setPortrait(response
                            .optString("Value"));
                }
            }
        });
    }

    /**
     * The left menu closes the screen, the right menu opens the editor, and the portrait opens the
     * picture dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_menu_left:
                finish();
                break;

            case R.id.ll_top_menu_right:
                startActivity(new Intent(this, EditInformationActivity.class));
                break;
            case R.id.iv_activity_person_information_portrait:
                // The timestamp and a random number from 0 to 999 are joined with no separator.
                // For example, millis 123456 and random 42 give "12345642.png".
                tempFilePath = FileUtils.getCachePath() +
                        File.separator + System.currentTimeMillis() + (int)(Math.random()*1000) + ".png";
                dialog = new FChoosePicDialog(this);
                dialog.setActivity(this);
                dialog.set(480, 480);
                dialog.setActivity(this);
                // onActivityResult checks for this code to handle the dialog's result.
                dialog.setRequestCode(100);
                dialog.setTempFilePath(tempFilePath);
                dialog.show();
                break;
        }

    }

    /**
     * Opens the pager with the full image list, not the 8-item list shown in the grid. Grid
     * positions 0 to 7 still match the same indices because the capped list starts at 0. The
     * position is passed as a string.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(this, ViewPagerActivity.class);
        intent.putExtra("list", (Serializable) AppContext.userInfo.getListImage());
        intent.putExtra("position", position + "");
        startActivity(intent);
    }
}
