/*
 * Lists phone entries passed in by the caller and opens the phone dialer for the tapped one. The
 * list given to the three-argument constructor is the one the adapter shows and the click handler
 * indexes, so both see the same rows; the one-argument constructor sets no list.
 */
package com.obvalia.hhdc.hhyh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.adapters.TelephoneAdapter;
import com.obvalia.hhdc.hhyh.entitys.UserCallInfo;

import java.util.List;

public class TelephoneDialog extends Dialog {
    private ListView dialog_telephone_list;
    private TextView dialog_telephone_title;
    /** * 上下文 */
    private Context context;

    private List<UserCallInfo.TelephoneBean> telephoneBeanList;

    private TelephoneAdapter telephoneAdapter;

    public TelephoneDialog(Context context) {
        super(context);
        this.context = context;
    }

    public TelephoneDialog(Context context, int themeResId, List<UserCallInfo.TelephoneBean> telephoneBeanList) {
        super(context, themeResId);
        this.context = context;
        this.telephoneBeanList = telephoneBeanList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_telephone);
        initView();
        initListener();
    }

    private void initView() {
        dialog_telephone_title = findViewById(R.id.dialog_telephone_title);
        dialog_telephone_title.setText("24小时总台电话");
        dialog_telephone_list = findViewById(R.id.dialog_telephone_list);
        telephoneAdapter = new TelephoneAdapter(context, telephoneBeanList);
        dialog_telephone_list.setAdapter(telephoneAdapter);
    }

    private void initListener() {
        dialog_telephone_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entry's content is put after "tel:" so ACTION_DIAL opens the dialer with
                // that number filled in but not yet called.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephoneBeanList.get(position).getContent()));
                // NEW_TASK lets startActivity work when the stored context is not an activity; the
                // dialog then cancels itself.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                cancel();
            }
        });
    }
}
