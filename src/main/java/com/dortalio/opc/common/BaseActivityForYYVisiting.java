/*
 * Serves as a base for visit-record screens that work on a single Point and Step, both saved whole
 * in the instance bundle together with the launching screen's name under the Activity key.
 * initData restores what it can, then reads the Activity extra. For launches from
 * ClientVisitQueryActivity it builds a Point and the visit fields from intent extras, then calls
 * the getStep hook when no step exists. When a point is picked, onNewIntent takes it from the
 * application object, and fillStep fills the step from VisitDao on a background task before
 * calling the initStep hook. Subclasses supply the step loading and the UI work through getStep
 * and initStep.
 */
package com.dortalio.opc.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.dao.VisitDao;
import com.dortalio.entity.Header;
import com.dortalio.entity.Point;
import com.dortalio.opc.R;
import com.dortalio.pojo.ChannelStep;
import com.dortalio.pojo.Dot;
import com.dortalio.pojo.Image;
import com.dortalio.pojo.OpcEnum;
import com.dortalio.pojo.Step;
import com.dortalio.request.BaseRequest;
import com.dortalio.response.InitStepResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BaseActivityForYYVisiting extends BaseActivity {
    public TextView topTitle;
    /**
     * 下一步
     */
    public Button next;
    public RelativeLayout search;
    public TextView title;

    public Point point;
    /**
     * Point and step are saved as Serializable objects, so a recreated screen finds the step
     * already set and initData skips getStep.
     */
    public Step step;
    /**
     * Created when first needed, in initData or in fillStep.
     */
    public VisitDao visitDao;

    public String currentFileUrl;// 成生的文件的http地址，也是就是拍照后base64的地址

    public int currentSpinnerItem;// 使用的是哪个spinner,这个变量为避免翻转时

    // 需的到的值
    public String pointId;
    /**
     * These visit values are filled only for launches from ClientVisitQueryActivity, and fillStep
     * copies them into the step after findStep.
     */
    public String pointName;
    public String stepCode;
    public String statusId;
    public String visitTypeId;
    public String nextPlan;
    public String nextDate;
    public String info;
    /**
     * 客户拜访的Activity
     */
    public String activity;
    /**
     * Also set as the query date on the step before fillStep calls findStep.
     */
    public String docDate;

    public boolean isClickNext = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keys match those in onSaveInstanceState; a bundle without Point or Step leaves those
        // fields null.
        if (savedInstanceState != null) {

            currentFileUrl = savedInstanceState.getString("URL");
            activity = savedInstanceState.getString("Activity");
            point = (Point) savedInstanceState.getSerializable("Point");
            step = (Step) savedInstanceState.getSerializable("Step");
            currentSpinnerItem = savedInstanceState.getInt("CurrentSpinnerItem");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Activity", activity);

        outState.putString("URL", currentFileUrl);
        outState.putSerializable("Point", point);
        outState.putSerializable("Step", step);
        outState.putInt("CurrentSpinnerItem", currentSpinnerItem);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        activity = savedInstanceState.getString("Activity");

        currentFileUrl = savedInstanceState.getString("URL");
        point = (Point) savedInstanceState.getSerializable("Point");
        step = (Step) savedInstanceState.getSerializable("Step");
        currentSpinnerItem = savedInstanceState.getInt("CurrentSpinnerItem");

    }

    @Override
    public void findView() {
        topTitle = (TextView) this.findViewById(R.id.visiting_top_title);
        next = (Button) this.findViewById(R.id.visiting_top_next);

        search = (RelativeLayout) this.findViewById(R.id.visit_signin_RelativeLayout);
        title = (TextView) findViewById(R.id.visit_select_pointname);

    }

    @Override
    public void setListenner() {
        next.setOnClickListener(this);
        search.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();


        // A point restored from the bundle lets initStep run at once, before the intent is looked
        // at; on a first launch point is still null here.
        if(point!=null) {
            if(visitDao==null) {
                visitDao = new VisitDao(opcApplication);
            }
            title.setText(point.getName());
            //初始化步骤,留一步给子类完成自己所需的东西
            initStep();
        }
            Intent intent = getIntent();

            if (intent != null) {
                // 在这个地方要分而处治之，
                String nactivity=intent.getStringExtra("Activity");
                // An intent without the extra keeps the restored value, so the launching screen's
                // name survives recreation.
                if(nactivity==null) {
                    nactivity=activity;
                }
                activity=nactivity;
            }
            // Launches from ClientVisitQueryActivity replace any restored point with a new one
            // that has only id, name and status; the other extras wait in fields until fillStep.
            if (activity != null && activity.equals("ClientVisitQueryActivity")) {
                pointId = intent.getStringExtra("PointId");
                pointName = intent.getStringExtra("PointName");
                info = intent.getStringExtra("Info");
                docDate = intent.getStringExtra("DocDate");
                nextPlan = intent.getStringExtra("NextPlan");
                nextDate = intent.getStringExtra("NextDate");
                statusId = intent.getStringExtra("StatusId");
                visitTypeId = intent.getStringExtra("VisitTypeId");

                point = new Point();

                point.setId(this.pointId);
                point.setName(pointName);
                point.setStatusId(statusId);

            }
            // getStep does nothing here, so loading a step when none was restored is left to
            // subclasses.
            if (step == null) {
                // 获取到相关的步骤

               getStep();
            }
        }

    /**
     * Hook for subclasses, called from initData when a point exists, after fillStep's background
     * load, and after the server step response; empty here.
     */
    public void initStep() {

    }
        /**
         *  清空step相关的唯一字段
         * @param step
         */
    private void clearStep(Step step) {

        // Resets the per-visit values of a step so its structure can hold a new visit: header
        // fields become null and every images list is replaced by a new empty list.
        step.setAddress(null);
        step.setCity(null);
        step.setCounty(null);
        step.setCustStatusId(null);
        step.setQueryConditionDocDate(null);
        step.setDescription(null);
        step.setDocDate(null);
        step.setEnterDate(null);
        step.setImages(new ArrayList<Image>());
        step.setlAT(null);
        step.setlON(null);
        step.setNextDate(null);
        step.setNextPlan(null);
        step.setOrg(null);
        step.setProvince(null);
        step.setStatusCode(null);
        step.setTitle(null);
        step.setVisitdailyId(null);
        step.setVisitDocDate(null);
        step.setVisitTypeId(null);

        //清空相关的所有项
        List<Dot> dots = step.getDot();

        // For Visit.Display steps each top-level dot takes its category id and name as its own id
        // and name, and its children name that category id as their parent; for other forms,
        // children name the dot's id.
        for (Dot dot : dots) {


            //打开情况取出名称，在设置ID为主ID
            if(step.getForm().equals("Visit.Display")) {
                dot.setDotId(dot.getCategoryId());
                dot.setName(dot.getCategory());
            }
            dot.setiDecimal(null);
            dot.setInfo(null);
            dot.setIsOk(null);
            dot.setItemId(null);
            dot.setSelectEnumId(null);
            dot.setImages(new ArrayList<Image>());


            List<Dot> sonList = dot.getDot();
            // Each dot, and each child below, gets a new random UUID in place of its previous id.
            dot.setId(UUID.randomUUID().toString());
            for (Dot son : sonList) {
                List<OpcEnum> enums = son.getEnums();
                if (enums != null)
                    for (OpcEnum opcEnum : enums) {
                        // Every enum option of a child is reset to "0"; children without enums
                        // skip this.
                        opcEnum.setIsOk("0");
                    }
                if(step.getForm().equals("Visit.Display")) {
                    son.setParentNodeId(dot.getCategoryId());
                }else
                    son.setParentNodeId(dot.getDotId());

                son.setiDecimal(null);
                son.setInfo(null);
                son.setIsOk(null);
                son.setItemId(null);
                son.setId(UUID.randomUUID().toString());
                son.setSelectEnumId(null);
                son.setImages(new ArrayList<Image>());

            }
        }
    }



    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String act =intent.getStringExtra("Activity");
            // Only a return from PointListActivity keeps a point, taken from the shared
            // opcApplication.point, and refills the step; any other intent, or none, clears the
            // point and puts the prompt text in the title.
            if(act!=null&&act.equals("PointListActivity")) {
                // 返回步骤相关的值
                point = opcApplication.point;
                title.setText(point.getName());
                //初始化步骤
                fillStep();

            }
            else {
                point =null;
                title.setText("请选择客户");
            }
        } else {
            point =null;
            title.setText("请选择客户");
        }
    }


    public void fillStep() {
       // With no step there is nothing to fill, so the screen finishes.
       if(step==null)
       {
           this.finish();
       }else {
           new AsyncTask<Void, Void, Void>() {

               @Override
               protected Void doInBackground(Void... params) {
                   if (visitDao == null) {
                       visitDao = new VisitDao(opcApplication);
                   }
                   String employee = Header.getInstance(opcApplication).getEmployeeId();

                   // The employee, the point, status -1 and the query date are set before findStep
                   // runs; docDate stays null unless the launch came from
                   // ClientVisitQueryActivity.
                   step.setEmployeeId(employee);
                   step.setPointId(point.getId());
                   step.setPoint(point.getName());
                   step.setStatusCode("-1");
                   //步骤的到数据库中获取，日期要帮定上

                   step.setQueryConditionDocDate(docDate);

                   visitDao.findStep(step);

                   // 插入相关的值，客户拜访相关的值 客户拜访要他是要从步骤中取的
                   if (activity != null && activity.equals("ClientVisitQueryActivity")) {
                       step.setVisitTypeId(visitTypeId);
                       step.setCustStatusId(statusId);
                       step.setNextPlan(nextPlan);
                       step.setNextDate(nextDate);
                       step.setDescription(info);
                       step.setDocDate(docDate);
                   }
                   return null;
               }

               @Override
               protected void onPostExecute(Void aVoid) {
                   // initStep runs on the UI thread, and only after the background load has
                   // finished.
                   super.onPostExecute(aVoid);
                   //留一步给子类完成自己所需的东西
                   initStep();

               }
           }.execute();
       }
    }

    // //////////////////////////////////回式事件区/////////////////////////////////////////////

    @Override
    public void onClick(View v) {

    }

    // //////////////////////////////////共用事件区/////////////////////////////////////////////

    @Override
    public void back(View view) {
        // Back only finishes this screen; no other screen is opened.
        isClickNext = false;
        finish();

    }


    /**
     * 获取步骤
     */
    public void getStep() {

    }

    /**
     *
     * 从服务器获取步骤
     */
    private void getStepFromServer() {
        // 获取步骤（通过步骤获取类)
        BaseRequest request = new BaseRequest();
        // Builds a request for the InitStep method of visitserver; OpcLoadData runs it and passes
        // the parsed response to after, with the response type given by its full class name.
        request.setServerName("visitserver");

        request.setMethorName("InitStep");

        LoadDataFromServer<InitStepResponse> loadDataFromServer = new LoadDataFromServer<InitStepResponse>() {
            @Override
            public void before() {

            }

            @Override
            public void after(InitStepResponse response) {
                // 通过这个获取中你所需要的步骤

                if (response != null) {
                    List<ChannelStep> cSteps_from = response.getResult();
                    // An empty result list shows a toast and finishes the screen; a null result or
                    // a non-empty list goes on to initStep, and a null response skips everything.
                    if(cSteps_from!=null&&cSteps_from.size() == 0)
                    {
                       showToast("您未配置此步骤");
                        finish();
                        return;
                    }
                    if (cSteps_from!=null&&cSteps_from.size() > 0) {

                            for(ChannelStep cStep:cSteps_from)
                            {
                            }

                    }
                    initStep();
                }

            }
        };

        new OpcLoadData<InitStepResponse>(loadDataFromServer, opcApplication, "com.dortalio.response.InitStepResponse").execute(request);


    }

    /**
     * Counts images whose URL is neither null nor empty; a null list gives 0.
     */
    public int imageListValidSize(List<Image> images) {
        int num = 0;
        if (images != null) {
            for (Image image : images) {
                if (image.getUrl() != null && !image.getUrl().equals(""))
                    num++;
            }
        }
        return num;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen but is still passed on to default handling, since true
        // is never returned here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isClickNext = false;
            this.finish();
        }

        return super.onKeyDown(keyCode, event);
    }


}
