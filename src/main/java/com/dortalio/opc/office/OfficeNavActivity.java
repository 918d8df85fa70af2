/*
 * Shows the submenu for one top-level section as a list that stays fully expanded. findView picks,
 * from the application-wide menu list, the menus whose group matches the "nav" extra. It then
 * builds a MenuAdapter over them, expands every group and records this screen as the current
 * activity. back records "MainActivity" again before finishing.
 */
package com.dortalio.opc.office;

import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.dortalio.adapter.MenuAdapter;
import com.dortalio.entity.Menu;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.common.OPCApplication;

import java.util.ArrayList;

/**
 * 二级导航菜单
 */
public class OfficeNavActivity extends BaseActivity {

    ExpandableListView listView;
    ArrayList<Menu> menus = new ArrayList<Menu>();
    MenuAdapter adapter;

    @Override
    public void findView() {
        setContentView(R.layout.main_office_nav);
        listView = (ExpandableListView) findViewById(R.id.office_listView);

        // 设置分组项的点击监听事件
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                // Returning true consumes group clicks, so the groups expanded below cannot be
                // collapsed.
                return true;
            }
        });

        String nav = getIntent().getStringExtra("nav");
        //过滤掉不需要的menu选项
        int index = 0;
        for (Menu obj : OPCApplication.getInstance().menus) {
            if (obj.getGroup1().equals(nav)) {
                index++;
                // Only the eighth and later matching menus are kept. With ten matches, the first
                // seven are skipped and three are shown.
                if (index > 7)
                    menus.add(obj);
            }
        }

        if (adapter == null) {
            adapter = new MenuAdapter(this, menus);
            listView.setAdapter(adapter);
        }
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        OPCApplication.getInstance().currentActivity = "OfficeNavActivity";
        Log.i("currentActivity", opcApplication.currentActivity);
    }

    public void back(View view) {
        OPCApplication.getInstance().currentActivity = "MainActivity";
        finish();
    }

}
