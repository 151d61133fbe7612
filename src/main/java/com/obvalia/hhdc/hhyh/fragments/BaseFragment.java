/*
 * Base class for the app's fragments, giving them the screen size and a shared way to show a
 * blocking progress dialog. onCreateView records the display's pixel width and height in static
 * fields, so the values come from the last fragment that ran this base method; subclasses that
 * override it without calling super leave them untouched. showProgressDialog builds a fresh
 * spinner on each call and stores it in myDialog.
 */
package com.obvalia.hhdc.hhyh.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.obvalia.hhdc.hhyh.R;

public class BaseFragment extends Fragment {

    public static float ScreenW;
    public static float ScreenH;
    /**
     * This fragment's own dialog, so it is let go together with its activity.
     */
    public ProgressDialog myDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        ScreenW = dm.widthPixels;
        ScreenH = dm.heightPixels;

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    public void showProgressDialog(String msg, Context context) {

        // Each call makes a new dialog and overwrites the field, so a dialog shown by an earlier
        // call can no longer be reached through myDialog.
        myDialog = new ProgressDialog(context);
        myDialog.setMessage(msg);
        myDialog.setIcon(R.mipmap.icon);// 设置图标
        myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        myDialog.setIndeterminate(true);// 设置进度条是否为不明确
        myDialog.setCancelable(true);// 设置进度条是否可以按退回键取消
        myDialog.setCanceledOnTouchOutside(false);// 设置点击进度对话框外的区域对话框不消失
        Window window = myDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // alpha 0.5 makes the dialog window half transparent, and dimAmount 0.5 darkens what lies
        // behind it by half.
        attributes.alpha = 0.5F;
        attributes.dimAmount = 0.5F;
        window.setAttributes(attributes);

        myDialog.show();
        // Returning true for the back key consumes it, so instead of a plain cancel the dialog is
        // dismissed and the hosting activity is finished; other keys fall through to the default
        // handling.
        myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //返回键关闭对话框并结束页面
                if (keyCode== KeyEvent.KEYCODE_BACK){
                    Log.i("aaa","KEYCODE_BACK");
                    myDialog.dismiss();
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
    }
}
