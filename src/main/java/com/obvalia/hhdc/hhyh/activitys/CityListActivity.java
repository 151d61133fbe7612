/*
 * Lists the names from the city_list string array; tapping one finishes with result code 2 and
 * that name under "city", and the back icon finishes with no result set.
 */
package com.obvalia.hhdc.hhyh.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalia.hhdc.hhyh.R;

// 选择城市: a tap returns result 2 with extra "city"
public class CityListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView title_back_img; // 返回
    private TextView title_center_text; // 标题
    private ListView activity_list_lv; // 城市
    private String[] cities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        title_center_text = findViewById(R.id.title_center_text);
        title_center_text.setText("选择城市");
        title_back_img = findViewById(R.id.title_back_img);
        title_back_img.setVisibility(View.VISIBLE);
        title_back_img.setOnClickListener(this);
        // Kept in a field so onItemClick can turn a tapped position back into its name; the
        // adapter shows this same array, so positions match, e.g. position 0 is the first entry of
        // city_list.
        cities = getResources().getStringArray(R.array.city_list);
        activity_list_lv = findViewById(R.id.activity_list_lv);
        activity_list_lv.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, cities));
        activity_list_lv.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.title_back_img:
                // No setResult here, so the caller gets the default result, RESULT_CANCELED, and
                // no "city" extra.
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setResult(2, new Intent().putExtra("city", cities[position]));
        finish();
    }
}
