/*
 * Dialog that asks for a mobile number, checks it with isMobileNO and, when it passes, writes it
 * into the TextView given to the constructor before dismissing. Cancel just dismisses; an empty or
 * malformed entry shows a toast and keeps the dialog open so the user can correct it.
 */
package com.obvalia.hhdc.hhyh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 叫车对话框，获取输入的手机号
 */

public class CallCarDialog extends Dialog implements View.OnClickListener {
    private EditText dialog_call_car_edt;
    private Button dialog_call_car_cancel_btn;
    private Button dialog_call_car_ok_btn;
    private Context mContext;
    private TextView mTv;

    /**
     * Always uses the MyDialog style; mTv is the view that receives the accepted number.
     */
    public CallCarDialog(Context context, TextView mTv) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        this.mTv = mTv;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_call_car);
        initView();
        // initListener must run after initView, because it attaches handlers to the buttons that
        // initView looks up.
        initListener();
    }

    private void initView() {
        dialog_call_car_edt = findViewById(R.id.dialog_call_car_edt);
        dialog_call_car_cancel_btn = findViewById(R.id.dialog_call_car_cancel_btn);
        dialog_call_car_ok_btn = findViewById(R.id.dialog_call_car_ok_btn);
    }

    private void initListener() {
        dialog_call_car_cancel_btn.setOnClickListener(this);
        dialog_call_car_ok_btn.setOnClickListener(this);
    }

    /**
     * 验证手机号是否正确
     */
    public boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits starting 13 to 19, e.g. 13812345678 and 16612345678 pass and
        // 12812345678 fails.
        Pattern p = Pattern.compile("^1[3-9][0-9]{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_call_car_cancel_btn://取消
                dismiss();
                break;
            case R.id.dialog_call_car_ok_btn://确定
                // Input is trimmed first, so surrounding spaces neither fail validation nor reach
                // mTv; for example, 13812345678 typed with a trailing space is accepted as
                // 13812345678.
                String phone = dialog_call_car_edt.getText().toString().trim();
                // The empty check comes before the pattern check so blank input gets its own
                // prompt rather than the invalid-number message.
                if (phone == null || phone.equals("")) {
                    ToastUtil.showShortToast(mContext, "请输入手机号");
                    return;
                }
                if (!isMobileNO(phone)) {
                    ToastUtil.showShortToast(mContext, "请输入正确的手机号");
                    return;
                }
                mTv.setText(phone);
                dismiss();
                break;
            default:
                break;
        }
    }
}
