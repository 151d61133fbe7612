/*
 * Lets the signed-in user change nickname and avatar. initView fills the nickname box and avatar
 * from the stored login user. Tapping the avatar row opens the image picker grid with request code
 * 1. onActivityResult then opens a progress dialog and hands the picked image to updateIcon, which
 * compresses it into headimg, previews it and has handler close the dialog. The OK button sends
 * the user id, headimg and the trimmed nickname through PublicUserService.personal; after any
 * success callback, info reloads the profile, stores it as the login user and, on status 200,
 * closes the screen.
 */
package com.obvalia.hhdc.hhyh.activitys.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.activitys.BaseActivity;
import com.obvalia.hhdc.hhyh.business.PublicUserService;
import com.obvalia.hhdc.hhyh.entitys.UserBean;
import com.obvalia.hhdc.hhyh.myinterface.GlideImageLoader;
import com.obvalia.hhdc.hhyh.utils.HttpResponseUrils;
import com.obvalia.hhdc.hhyh.utils.LoginUserInfoUtil;
import com.obvalia.hhdc.hhyh.utils.PicUtil;
import com.obvalia.hhdc.hhyh.utils.ToastUtil;
import com.obvalia.hhdc.hhyh.views.CircleImageView;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// 个人资料
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Compressed avatar file set by updateIcon; it stays null until a picture has been processed
     * and is passed as it stands to personal.
     */
    private File headimg;
    /**
     * Set only by info on status 200 and written back as the stored login user.
     */
    private UserBean userBean;
    // 标题
    private ImageView title_back_img;
    private TextView title_center_text;
    // 选择图片
    private ImagePicker imagePicker;
    /**
     * Any message dismisses the progress dialog that onActivityResult opened; updateIcon sends one
     * once the preview is requested.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (myDialog != null)
                myDialog.dismiss();
        }
    };
    // 控件
    private CircleImageView activity_personal_data_headimg_iv;
    private RelativeLayout activity_personal_data_headimg_rl;
    private Button activity_personal_data_ok_btn;
    private EditText activity_personal_data_nickname_edt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        initView();
        initListener();
        initImagePicker();
    }

    // 初始化控件
    private void initView() {
        // 标题
        title_center_text = findViewById(R.id.title_center_text);
        title_center_text.setText("个人资料");
        title_back_img = findViewById(R.id.title_back_img);
        title_back_img.setVisibility(View.VISIBLE);
        // 控件
        activity_personal_data_headimg_iv = findViewById(R.id.activity_personal_data_headimg_iv);
        activity_personal_data_headimg_rl = findViewById(R.id.activity_personal_data_headimg_rl);
        activity_personal_data_nickname_edt = findViewById(R.id.activity_personal_data_nickname_edt);
        activity_personal_data_ok_btn = findViewById(R.id.activity_personal_data_ok_btn);
        // 数据展示
        activity_personal_data_nickname_edt.setText("" + LoginUserInfoUtil.getLoginUserInfoBean(PersonalDataActivity.this).getName());
        PicUtil.displayImage(LoginUserInfoUtil.getLoginUserInfoBean(PersonalDataActivity.this).getHead_img(), activity_personal_data_headimg_iv);
    }

    // 监听
    private void initListener() {
        title_back_img.setOnClickListener(this);
        activity_personal_data_headimg_rl.setOnClickListener(this);
        activity_personal_data_ok_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 退出
            case R.id.title_back_img:
                finish();
                break;
            // 选择头像
            case R.id.activity_personal_data_headimg_rl:
                // Request code 1 is the one onActivityResult checks before it reads the picked
                // items.
                startActivityForResult(new Intent(context, ImageGridActivity.class), 1);
                break;
            // 确定
            case R.id.activity_personal_data_ok_btn:
                personal();
                break;
        }
    }

    // 图片选择器初始化
    private void initImagePicker() {
        // 图片选择器
        imagePicker = ImagePicker.getInstance();
        // 指定图片加载器（ImageLoader）
        imagePicker.setImageLoader(new GlideImageLoader());
        // 显示相机
        imagePicker.setShowCamera(true);
        // 不裁剪
        imagePicker.setCrop(false);
        // 按矩形区域保存
        imagePicker.setSaveRectangle(true);
        // 非多图选择
        imagePicker.setMultiMode(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 图片选择器返回结果
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (intent != null && requestCode == 1) {
                // Multi mode is off, so updateIcon reads the chosen image at index 0.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) intent.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                showProgressDialog("加载中，请稍后");
                updateIcon(images);
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void updateIcon(ArrayList<ImageItem> images) {
        String image = images.get(0).path;
        // An empty path stops here: the user is asked to retry, and the dialog is dismissed
        // directly because this path never sends the handler message.
        if ("".equals(image)) {
            ToastUtil.showShortToast(context, "添加失败，请重试");
            if (myDialog != null)
                myDialog.dismiss();
            return;
        }
        try {
            PicUtil.zipImage(image);
            headimg = PicUtil.zipImage(image);
        } catch (NullPointerException e) {
            PicUtil.zipImage("file://"+image);
            headimg = PicUtil.zipImage("file://"+image);
        }
        if (image.startsWith("file://")){
            ImageLoader.getInstance().displayImage(image, activity_personal_data_headimg_iv);
        } else {
            ImageLoader.getInstance().displayImage("file://"+image, activity_personal_data_headimg_iv);
        }
        // This closes the dialog without waiting for the preview, which ImageLoader loads
        // asynchronously.
        handler.sendEmptyMessage(0);
    }

    // 修改个人资料
    private void personal() {
        // The user id is taken from the stored login user each time OK is tapped.
        String user_id = LoginUserInfoUtil.getLoginUserInfoBean(context).getId();
        String name = activity_personal_data_nickname_edt.getText().toString().trim();
        // The three trailing arguments are null; only the avatar file and nickname come from this
        // screen.
        PublicUserService.personal(context, user_id, headimg, name, null, null, null, new HttpResponseUrils() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String baseEntity) {
                try {
                    JSONObject jsonObject = new JSONObject(baseEntity);
                    ToastUtil.showShortToast(context, jsonObject.optString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // finally runs info even when the reply is not valid JSON, so every success
                    // callback re-fetches the profile.
                    info(LoginUserInfoUtil.getLoginUserInfoBean(context).getId());
                }
            }

            // A failed save shows nothing and skips the profile reload.
            @Override
            public void onFailure(int statusCode, Header[] headers, String baseEntity, Throwable throwable) {

            }
        });
    }

    // 查询个人信息
    private void info(String id) {
        PublicUserService.info(PersonalDataActivity.this, id, new HttpResponseUrils() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String baseEntity) {
                try {
                    JSONObject jsonObject = new JSONObject(baseEntity);
                    // Only status 200 replaces the stored login user and closes the screen;
                    // otherwise the server's msg is shown and the screen stays open.
                    if (jsonObject.optInt("status") == 200) {
                        userBean = new Gson().fromJson(jsonObject.optString("result"), new TypeToken<UserBean>(){}.getType());
                        LoginUserInfoUtil.setLoginUserInfoBean(PersonalDataActivity.this, userBean);
                        finish();
                    } else {
                        ToastUtil.showShortToast(PersonalDataActivity.this, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String baseEntity, Throwable throwable) {

            }
        });
    }

}
