package com.dortalio.opc.office.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dortalio.opc.R;
import com.dortalio.opc.office.bean.VisitDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计表: the same per-employee visit figures as ChartFragment, one table row per employee.
 */
public class TableFragment extends Fragment {
    private static final String[] TITLES = {"员工", "客户总数", "拜访次数", "拜访客户", "无效拜访",
            "日均拜访", "计划拜访", "新增客户", "日均新增"};

    private View view;
    private TableLayout tableLayout;
    private TextView emptyText;
    private List<VisitDataBean.VisitDataListBean> mList = new ArrayList<>();

    public TableFragment() {}

    /**
     * The bean goes in the arguments under "visitDataBean", as for ChartFragment.
     */
    public static TableFragment getInstance(VisitDataBean visitDataBean) {
        TableFragment tableFragment = new TableFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("visitDataBean", visitDataBean);
        tableFragment.setArguments(bundle);
        return tableFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            VisitDataBean visitDataBean = (VisitDataBean) getArguments().getSerializable("visitDataBean");
            if (visitDataBean != null && visitDataBean.getResult() != null) {
                mList = visitDataBean.getResult();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_table, container, false);
        tableLayout = (TableLayout) view.findViewById(R.id.table_visit);
        emptyText = (TextView) view.findViewById(R.id.table_empty);

        tableLayout.addView(createRow(TITLES, true));
        for (VisitDataBean.VisitDataListBean bean : mList) {
            String[] values = {bean.getEmployee(), bean.getPointAmount(), bean.getVisitCount(),
                    bean.getVisitPoint(), bean.getInvalidVisit(), bean.getVisitOfDay(),
                    bean.getPlannedVisit(), bean.getNewPoint(), bean.getNewPointOfDay()};
            tableLayout.addView(createRow(values, false));
        }
        emptyText.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    private TableRow createRow(String[] values, boolean isTitle) {
        TableRow row = new TableRow(getActivity());
        if (isTitle) {
            row.setBackgroundColor(Color.parseColor("#FFEEEEEE"));
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        for (int i = 0; i < values.length; i++) {
            TextView cell = new TextView(getActivity());
            cell.setText(values[i] == null ? "" : values[i]);
            cell.setTextColor(Color.BLACK);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            cell.setPadding(padding, padding, padding, padding);
            // 员工名靠左，数字居右
            cell.setGravity(i == 0 ? Gravity.LEFT : Gravity.RIGHT);
            row.addView(cell);
        }
        return row;
    }
}
