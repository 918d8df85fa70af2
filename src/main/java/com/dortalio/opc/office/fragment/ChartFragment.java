/*
 * Shows per-employee visit statistics as a scrolling list of eight bar charts, one per metric.
 * getInstance stores a VisitDataBean in the fragment arguments, and onCreate reads it back and
 * takes its row list. onCreateView then builds one BarData per metric through generateData and
 * fillPerChartData and hands the eight to ChartDataAdapter. The adapter binds each BarData to a
 * recycled row holding a title and a BarChart. The chart at list position p shows metric p+1, so
 * the metric order in fillPerChartData and the title order in setTitleForChart must stay aligned.
 */
package com.dortalio.opc.office.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.dortalio.opc.R;
import com.dortalio.opc.office.bean.VisitDataBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史数据 ListView条目上的柱状图
 */

public class ChartFragment extends Fragment {
    private ListView listView1;
    private View view;

    /**
     * Not assigned; getInstance keeps each new instance in a local variable.
     */
    private static ChartFragment chartFragment;
    /**
     * Rows of the argument bean, one per employee; every chart walks the whole list, so bar i in
     * each chart belongs to the same employee.
     */
    private List<VisitDataBean.VisitDataListBean> mList;
    private Typeface mTfLight;
    private VisitDataBean visitDataBean;

    /**
     * Public so the framework can recreate the fragment; callers use getInstance, which attaches
     * the bean as arguments.
     */
    public ChartFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
           visitDataBean = (VisitDataBean) getArguments().getSerializable("visitDataBean");
           if (mList == null)
            mList = new ArrayList<>();
            // mList ends up as the bean's own result list, the same object getResult returns.
            mList = visitDataBean.getResult();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_listview_barchart, container, false);
        listView1 = (ListView) view.findViewById(R.id.listView1);
        List<BarData> list = new ArrayList<BarData>();

        // cnt runs from 1 to 8, one value per metric case in fillPerChartData; list position i
        // holds metric i+1.
        for (int i = 0; i < 8; i++) {
            list.add(generateData(i + 1));
        }
        ChartDataAdapter cda = new ChartDataAdapter(getContext(), list);
        listView1.setAdapter(cda);

        return view;
    }

    /**
     * Builds one chart's data: for each row of mList, fillPerChartData appends the employee name
     * as an x label and the chosen metric as a bar. With two rows and cnt 2, the labels are the
     * two names and the bars are their VisitCount values at x 0 and 1. An empty mList yields a
     * chart with no entries.
     */
    private BarData generateData(int cnt) {
        // 第几组条目 1---8
            final int  numForFormat = cnt;

        //X轴数据
        ArrayList<String> xVals = new ArrayList<String>();
        //Y轴
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        for (int i = 0; i < mList.size(); i++) {

            fillPerChartData(cnt, xVals, yVals1,i);
        }

        // This dataset label is not shown because the adapter disables the legend.
        BarDataSet set1 = new BarDataSet(yVals1, "New DataSet " + cnt);
        set1.setColors(ColorTemplate.VORDIPLOM_COLORS);
        set1.setBarShadowColor(Color.rgb(203, 203, 203));
        //条目上显示的值为自定义的
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                int noPoint = (int) v;
                String str ;

                if (( numForFormat == 5) || ( numForFormat == 8) ) {
                    DecimalFormat df = new DecimalFormat();
                    String style = "0.0";
                    df.applyPattern(style);
                    str = "" + df.format(v);
                }else{
                    str = noPoint + "";
                }
                return str;
                    }
        });

        List<BarDataSet> sets = new ArrayList<BarDataSet>();

        sets.add(set1);

        // xVals and the entries were appended in lockstep, so label i names the bar at x index i.
        BarData data = new BarData(xVals, sets);
        //组间距
        data.setGroupSpace(80f);

        return data;
    }

    /**
     * cnt picks the field: 1 PointAmount, 2 VisitCount, 3 VisitPoint, 4 InvalidVisit, 5
     * VisitOfDay, 6 PlannedVisit, 7 NewPoint, 8 NewPointOfDay. Each case adds one label and one
     * entry together, so both lists stay the same length; a cnt outside 1..8 adds nothing.
     */
    private void fillPerChartData(int cnt, ArrayList<String> xVals, ArrayList<BarEntry> yVals1,int i) {
        float value = 0;
        switch (cnt) {
            case 1:
                value = stringToFloat(mList.get(i).getPointAmount());
                BarEntry barEntry_PointAmount = new BarEntry(value, i);
                yVals1.add(barEntry_PointAmount);
                xVals.add(mList.get(i).getEmployee());
                break;

            case 2:
                value = stringToFloat(mList.get(i).getVisitCount());
                BarEntry  barEntry_VisitCount = new BarEntry(value, i);
                yVals1.add(barEntry_VisitCount);
                xVals.add(mList.get(i).getEmployee());
                break;

            case 3:
                value = stringToFloat(mList.get(i).getVisitPoint());
                BarEntry barEntry_VisitPoint = new BarEntry(value, i);
                yVals1.add(barEntry_VisitPoint);
                xVals.add(mList.get(i).getEmployee());
                break;
            case 4:
                value = stringToFloat(mList.get(i).getInvalidVisit());
                BarEntry barEntry_InvalidVisit = new BarEntry(value, i);
                yVals1.add(barEntry_InvalidVisit);
                xVals.add(mList.get(i).getEmployee());
                break;
            case 5:
                value = stringToFloat(mList.get(i).getVisitOfDay());
                BarEntry barEntry_VisitOfDay = new BarEntry(value, i);
                yVals1.add(barEntry_VisitOfDay);
                xVals.add(mList.get(i).getEmployee());
                break;
            case 6:
                value = stringToFloat(mList.get(i).getPlannedVisit());
                BarEntry barEntry_NPlannedVisit = new BarEntry(value, i);
                yVals1.add(barEntry_NPlannedVisit);
                xVals.add(mList.get(i).getEmployee());
                break;
            case 7:
                value = stringToFloat(mList.get(i).getNewPoint());
                BarEntry barEntry_NewPoint = new BarEntry(value, i);
                yVals1.add(barEntry_NewPoint);
                xVals.add(mList.get(i).getEmployee());
                break;
            case 8:
                value = stringToFloat(mList.get(i).getNewPointOfDay());
                BarEntry barEntry_NewPointOfDay = new BarEntry(value, i);
                yVals1.add(barEntry_NewPointOfDay);
                xVals.add(mList.get(i).getEmployee());
                break;
        }
    }

    /**
     * The bean goes into the arguments Bundle under "visitDataBean", the key onCreate reads, so it
     * comes back when the framework recreates the fragment.
     */
    public static ChartFragment getInstance(VisitDataBean visitDataBean){
              ChartFragment chartFragment = new ChartFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("visitDataBean",visitDataBean);
        chartFragment.setArguments(bundle);
        return chartFragment;
    }

    /**
     * Accepts text such as "12" or "3.5"; null throws NullPointerException and non-numeric text
     * throws NumberFormatException, either of which propagates out of onCreateView.
     */
    private float stringToFloat(String value) {
        return Float.parseFloat(value);
    }




    /**
     * Passes resource id 0 to the base class; getView below inflates list_item_barchart itself and
     * never calls the base getView.
     */
    private class ChartDataAdapter extends ArrayAdapter<BarData> {
        public ChartDataAdapter(Context context, List<BarData> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //每组xy轴
            BarData data = getItem(position);

            ViewHolder holder = null;

            // Inflation and lookups run once per row view; the ViewHolder is then kept as the
            // view's tag and fetched again on reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                //获取每组布局
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.list_item_barchart, null);
                //布局中放上个标题textView和一个自定义图表
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                holder.chart = (BarChart) convertView.findViewById(R.id.chart);

                convertView.setTag(holder);
            } else{
                holder = (ViewHolder) convertView.getTag();
            }
            // Everything from here on is reapplied on each bind, because a recycled row's chart
            // may have shown another metric.
            data.setValueTypeface(mTfLight);
            data.setValueTextColor(Color.BLACK);
            holder.chart.setDescription("");
            holder.chart.setDrawGridBackground(false);

            //设置图表的标题内容
            setTitleForChart(position, holder);

            XAxis xAxis = holder.chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTypeface(mTfLight);
            xAxis.setDrawGridLines(false);
            xAxis.setTextSize(10f);
            xAxis.setLabelRotationAngle(30f);

            YAxis leftAxis = holder.chart.getAxisLeft();
            leftAxis.setTypeface(mTfLight);
            // A false second argument asks for about five labels without forcing that exact count.
            leftAxis.setLabelCount(5, false);
            leftAxis.setSpaceTop(2f);

            YAxis rightAxis = holder.chart.getAxisRight();
            rightAxis.setTypeface(mTfLight);
            rightAxis.setLabelCount(5, false);
            rightAxis.setSpaceTop(2f);
            rightAxis.setEnabled(false);

            Legend l = holder.chart.getLegend();
            // The single dataset's label stays hidden; the row title names the metric instead.
            l.setEnabled(false);

            //给图表加上空数据提示
            holder.chart.setNoDataTextDescription("暂无数据…");

            // set data
            holder.chart.setData(data);
            // Limits the visible span to eight x values, so with more than eight employees only
            // part of the chart is on screen at once.
            holder.chart.setVisibleXRangeMaximum(8);
            // Runs on every bind, so rows animate again when they scroll back into view.
            holder.chart.animateY(700);
            return convertView;
        }

        //设置标题
        private void setTitleForChart(int position,ViewHolder holder){
            //设置图表的内容
            switch (position) {
                // Position p titles the chart built from cnt p+1, so these eight titles must
                // follow the same order as the cases in fillPerChartData.
                case 0:
                    holder.textView.setText("客户总数");
                    break;
                case 1:
                    holder.textView.setText("已拜访客户");
                    break;
                case 2:
                    holder.textView.setText("有效拜访次数");
                    break;
                case 3:
                    holder.textView.setText("无效拜访次数");
                    break;
                case 4:
                    holder.textView.setText("日均拜访");
                    break;
                case 5:
                    holder.textView.setText("计划拜访");
                    break;
                case 6:
                    holder.textView.setText("新增客户");
                    break;
                case 7:
                    holder.textView.setText("日均新增");
                    break;
            }
            holder.textView.setTextColor(Color.BLACK);
        }

        private class ViewHolder {
            TextView textView;
            BarChart chart;
        }
    }
}
