/*
 * Shows a searchable, paged list of mall retail shops ordered around the user's current position,
 * and opens an order web page for the tapped shop. On start it launches a location service, polls
 * the application-wide location from a background thread, and posts message 10 to a main-thread
 * handler. The handler shows the address, stores Baidu-style coordinates in bdLat/bdLon and
 * reloads page one. Searches, pull-to-refresh and load-more all go through getList, which runs one
 * LoadAsyn at a time. LoadAsyn appends each non-empty page to the shared list and advances
 * pageIndex.
 */
package com.dortalio.opc.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortalio.dto.CurrentLocation;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.WebInfoActivity;
import com.dortalio.opc.collecting.customer.ClientAddActivity;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.order.adapter.MallShopAdapter;
import com.dortalio.opc.service.AmapCurrentLocation;
import com.dortalio.opc.service.RequestCurrentLocation;
import com.dortalio.opc.service.TencentCurrentLocation;
import com.dortalio.pojo.mall.Shop;
import com.dortalio.request.mall.FindShopRequest;
import com.dortalio.response.mall.ShopResponse;
import com.dortalio.util.BaiduLbsUtils;
import com.dortalio.util.DisplayUtil;
import com.dortalio.util.Parsent;
import com.dortalio.util.TencentLbsUtils;
import com.dortalio.webservice.MallLoadData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MallShopActivity extends BaseActivity {
    /**
     * Count of pages already loaded; the request asks for pageIndex + 1, so 0 means the next reply
     * replaces the list.
     */
    int pageIndex = 0;
    XListView listView;
    /**
     * Same list instance the adapter is built with; LoadAsyn clears and fills it, and onClick
     * looks rows up in it by tag index.
     */
    List<Shop> list = new ArrayList<Shop>();
    MallShopAdapter adapter;
    Button search;
    EditText searchText;
    TextView title;
    ImageView add;

    @Override
    public void findView() {
        setContentView(R.layout.mall_shop_list);
        super.findView();
        listView = (XListView) findViewById(R.id.mall_shop_list_listView);
        search = (Button) findViewById(R.id.mall_shop_list_search);
        searchText = (EditText) findViewById(R.id.mall_shop_list_edittext);
        title = (TextView) findViewById(R.id.title);
        title.setText("选择示例商城零售终端");
        add = (ImageView) findViewById(R.id.iv_add_point);
        // Pull-down calls onRefresh (restart at page one) and pull-up calls onLoadMore (next page)
        // in the listener set up in setListenner.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        location_LinearLayout = (LinearLayout) findViewById(R.id.mall_shop_list_location_LinearLayout);
        addr = (ImageView) findViewById(R.id.mall_shop_list_location_addr);
        addressText = (TextView) findViewById(R.id.mall_shop_list_location_value);
        locationBar = (ProgressBar) findViewById(R.id.mall_shop_list_location_bar);
    }

    CustomProgressDialog dialog;

    /**
     * Fetches one page of shops for the current search text and coordinates; onPreExecute and
     * onPostExecute run on the main thread around the network call.
     */
    private class LoadAsyn extends AsyncTask<Void, Void, ShopResponse> {

        @Override
        protected ShopResponse doInBackground(Void... params) {

            MallLoadData server = new MallLoadData("/open/member/list");
            FindShopRequest request = new FindShopRequest();
            request.setSearch(searchText.getText().toString().trim());

            // bdLon and bdLat stay null until the first location message has been handled, so a
            // search before that sends no coordinates.
            request.setLng(bdLon);
            request.setLat(bdLat);
            // Page numbers sent are one-based: with pageIndex 0 the request asks for page "1",
            // after two loaded pages for page "3".
            request.setPageIndex(pageIndex + 1 + "");
            request.setPageSize("20");
            return server.doInBackground(request.toString(), ShopResponse.class);
        }

        @Override
        protected void onPostExecute(ShopResponse result) {
            super.onPostExecute(result);
            // The isFinishing check keeps the dialog from being dismissed while the activity is
            // closing.
            if (dialog.isShowing() && !isFinishing())
                dialog.dismiss();
            // Clearing happens only when the reply arrives, so the old rows stay visible until
            // then; it also runs when the reply is null.
            if (pageIndex == 0)
                list.clear();
            // pageIndex advances only on a non-empty page, so load-more after an empty or failed
            // reply asks for the same page again.
            if (result != null && result.getData() != null && result.getData().size() > 0) {
                list.addAll(result.getData());
                pageIndex++;
            }
            updateListView();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is created once and reused by later tasks.
            if (dialog == null) {
                dialog = new CustomProgressDialog(MallShopActivity.this);
                dialog.setMessage(getResources().getString(R.string.waiting));
            }
            // Only first-page loads show the blocking dialog; load-more relies on the list's own
            // footer.
            if (pageIndex == 0)
                dialog.show();
        }
    }

    LoadAsyn loadTask;

    /**
     * Cancelling the previous task keeps two replies from being appended; a cancelled AsyncTask
     * runs onCancelled instead of onPostExecute, so its result is dropped.
     */
    public void getList() {
        if (loadTask != null)
            loadTask.cancel(true);
        loadTask = new LoadAsyn();
        loadTask.execute();
    }

    @Override
    public void initData() {
        super.initData();
        // No list request is made here; the first getList comes from the handler once a location
        // (or timeout) is reported.
        getAddress();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    public void setListenner() {
        super.setListenner();
        search.setOnClickListener(this);
        add.setOnClickListener(this);
        location_LinearLayout.setOnClickListener(this);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting pageIndex makes the reply replace the list instead of appending.
                pageIndex = 0;
                getList();
            }

            @Override
            public void onLoadMore() {
                getList();
            }
        });

        searchText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter reloads from page one only while the input method is active; returning
                // false lets the key event continue to the EditText.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        pageIndex = 0;
                        getList();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Static, so the preferences object is loaded once and then shared by every instance of this
     * activity.
     */
    static SharedPreferences pre;
    PopupWindow pwChoiceMapLoc;
    LinearLayout location_LinearLayout;
    ImageView addr;
    TextView addressText;
    CurrentLocation currentLocation;
    ProgressBar locationBar;
    String bdLat;
    String bdLon;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.iv_add_point: {
            Intent intent=new Intent(this,ClientAddActivity.class) ;
            intent.putExtra("BizType", "02");
            startActivity(intent);
            break;
        }
        case R.id.mall_shop_list_search:
            pageIndex = 0;
            getList();
            break;
        case R.id.mall_shop_item_relativeLayout:
            Shop item;
            // Each row view carries its list index as an Integer tag; the cast fails if the
            // adapter sets no tag.
            int index = (Integer) v.getTag();
            item = list.get(index);
            if (item != null) {
                if (pre == null) {
                    pre = opcApplication.getSharedPreferences("loginvalue", MODE_MULTI_PROCESS);
                }
                // Missing keys read as empty strings, so the URL below can contain empty
                // parameters.
                String account = pre.getString("AccountId", "");
                String seller = pre.getString("HuiId", "");
                String employee = pre.getString("EmployeeName", "");
                String employeeId = pre.getString("EmployeeId", "");
                String mobile = pre.getString("username", "");
                // An empty or "0" seller id means the company has no mall account, so a dialog
                // offers a phone call instead of opening the order page.
                if (seller.equals("") || seller.equals("0")) {

                    new AlertDialog.Builder(this).setTitle("提示")
                            .setMessage("您所在企业未在示例商城开户，请联系客服400-000-0000")
                            .setPositiveButton("联系客服", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface diag, int which) {
                                    // RESULT_OK is set before dialing; the close button does
                                    // nothing besides dismissing the dialog.
                                    MallShopActivity.this.setResult(RESULT_OK);
                                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                            + getResources().getString(R.string.app_tel)));
                                    MallShopActivity.this.startActivity(callIntent);
                                }
                            }).setNegativeButton("关闭", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                } else {
                    // Every value is passed through Uri.encode so names or ids with spaces or
                    // reserved characters cannot break the query string.
                    String url = "https://www.shop.example/m-weixin/wxapi/order?t=" + Uri.encode(account) + "&seller="
                            + Uri.encode(seller) + "&buyer=" + Uri.encode(String.valueOf(item.getId())) + "&uid="
                            + Uri.encode(employeeId) + "&user=" + Uri.encode(employee) + "&mobile="
                            + Uri.encode(mobile);
                    Intent intent = new Intent(this, WebInfoActivity.class);
                    intent.putExtra("title", item.getName());
                    intent.putExtra("url", url);
                    startActivity(intent);
                }

            }

            break;
        case R.id.mall_shop_list_location_LinearLayout:
            showChoiceMapLoc(v);
            break;
        default:
            break;
        }
    }

    @SuppressLint({ "InflateParams", "InlinedApi" })
    private void showChoiceMapLoc(View v) {
        // The popup and its three button listeners are built once on first use and then only shown
        // again.
        if (pwChoiceMapLoc == null) {
            View vChoiceMapLoc = LayoutInflater.from(this).inflate(R.layout.pop_map_choice, null);
            Button tvBaiduMapLoc = (Button) vChoiceMapLoc.findViewById(R.id.tvBaiduMapLoc);
            Button tvAmapMapLoc = (Button) vChoiceMapLoc.findViewById(R.id.tvAmapMapLoc);
            Button tvTencentMapLoc = (Button) vChoiceMapLoc.findViewById(R.id.tvTencentMapLoc);
            tvBaiduMapLoc.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The first button uses getAddress, which starts the default
                    // RequestCurrentLocation service; the other two start a provider-specific
                    // service.
                    pwChoiceMapLoc.dismiss();
                    getAddress();
                }
            });
            tvAmapMapLoc.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pwChoiceMapLoc.dismiss();
                    getRelocationAddress(AmapCurrentLocation.class);
                }
            });
            tvTencentMapLoc.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pwChoiceMapLoc.dismiss();
                    getRelocationAddress(TencentCurrentLocation.class);
                }
            });

            // Sizes are given in dp and converted to pixels, so the popup keeps its size across
            // screen densities.
            pwChoiceMapLoc = new PopupWindow(vChoiceMapLoc, DisplayUtil.dip2px(opcApplication, 160f),
                    DisplayUtil.dip2px(opcApplication, 143f));
            pwChoiceMapLoc.setFocusable(true);
            pwChoiceMapLoc.setOutsideTouchable(true);
            // With focusable and outside-touchable set, the empty background drawable lets touches
            // outside the popup close it.
            pwChoiceMapLoc.setBackgroundDrawable(new BitmapDrawable());
        }
        pwChoiceMapLoc.showAsDropDown(addr);
    }

    private void getAddress() {
        getRelocationAddress(RequestCurrentLocation.class);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.what == 10 && currentLocation != null) {

                getResources().getString(R.string.error_lbs);
                String add = "";
                String lbsType = currentLocation.getLbsType();
                // The address formatter is chosen by provider: "Amap" and "Tencent" have their
                // own, and null or any other value uses the default.
                if (lbsType != null) {
                    if ("Amap".equals(lbsType)) {
                        add = Parsent.compareAmapAddress(currentLocation);
                    } else if ("Tencent".equals(lbsType)) {
                        add = Parsent.compareTencentAddress(currentLocation);
                    } else {
                        add = Parsent.compareBDGD(currentLocation);
                    }
                } else {
                    add = Parsent.compareBDGD(currentLocation);
                }
                // The coordinates are stored as strings because LoadAsyn sends them that way.
                bdLat = currentLocation.getBdLat() + "";
                bdLon = currentLocation.getBdLon() + "";

                // Swaps the spinner shown by getRelocationAddress back to the location icon.
                locationBar.setVisibility(View.GONE);
                addr.setVisibility(View.VISIBLE);
                addressText.setText(add);
                // The list reloads from page one unless the formatted address equals that literal
                // text.
                if (add != null && !add.equals("重试")) {
                    pageIndex = 0;
                    MallShopActivity.this.getList();
                }
            }
        }
    };

    /**
     * Starts the given location service, then waits on a worker thread for its result so the UI
     * stays responsive; the outcome always reaches the handler as message 10.
     */
    private void getRelocationAddress(final Class<?> locationServiceClass) {
        addressText.setText("");
        locationBar.setVisibility(View.VISIBLE);
        addr.setVisibility(View.GONE);
        Intent intent = new Intent(MallShopActivity.this, locationServiceClass);
        MallShopActivity.this.startService(intent);
        // 获取当前位置坐标
        new Thread() {
            @Override
            public void run() {
                boolean isTimeOut = false;
                try {
                    int count = 0;
                    int msw = 200;// 毫秒
                    int outSecond = 24;// 最长等待时间，以秒为单位
                    // Waits until the service has published a location and marked it finished via
                    // isOver.
                    while (opcApplication.currentLocation == null || !opcApplication.currentLocation.isOver) {
                        Thread.sleep(msw);
                        count++;
                        // With 200 ms sleeps the limit is 1000 / 200 * 24 = 120, so the loop gives
                        // up after the 121st sleep, about 24.2 seconds.
                        if (count > (1000 / msw * outSecond)) {
                            isTimeOut = true;
                            break;
                        }
                    }
                    // On timeout a fresh CurrentLocation with only the timeout flag replaces any
                    // previous result.
                    if (isTimeOut) {
                        currentLocation = new CurrentLocation();
                        currentLocation.setTimeOut(isTimeOut);
                    } else {
                        currentLocation = opcApplication.currentLocation;
                        if (currentLocation != null) {
                            String lbsType = currentLocation.getLbsType();
                            // Tencent and Amap results are copied into the Baidu-named fields and
                            // their coordinates converted, so the handler and the request can
                            // always read the bd values.
                            if (lbsType != null && lbsType.trim().length() > 0) {
                                if ("Tencent".equals(lbsType)) {
                                    double x = currentLocation.getTxLat();
                                    double y = currentLocation.getTxLon();
                                    currentLocation.setBdCity(currentLocation.getTxCity());
                                    String txAddress = TencentLbsUtils.getAddressByXY(x, y);
                                    currentLocation.setTxAddress(txAddress);
                                    currentLocation.setBdAddress(txAddress);
                                    transCoordinateToBaidu(x, y);
                                } else if ("Amap".equals(lbsType)) {
                                    double x = currentLocation.getGdLat();
                                    double y = currentLocation.getGdLon();
                                    currentLocation.setBdCity(currentLocation.getGdCity());
                                    currentLocation.setBdAddress(currentLocation.getGdAddress());
                                    transCoordinateToBaidu(x, y);
                                }
                            }
                        }
                    }
                    // Clearing the shared location makes the next relocation wait for a new fix
                    // instead of reusing this one.
                    opcApplication.currentLocation = null;
                    Message msg = new Message();
                    msg.what = 10;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    // Any exception, including an interrupted sleep, still posts message 10 so the
                    // spinner is replaced.
                    opcApplication.currentLocation = null;
                    Message msg = new Message();
                    msg.what = 10;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Converts GCJ-02 coordinates to Baidu coordinates; x is latitude and y longitude as passed
     * in, and the map's "x" and "y" entries go to bdLat and bdLon.
     */
    private void transCoordinateToBaidu(double x, double y) {
        Map<String, Double> hashMap = BaiduLbsUtils.getBaiduXYByGcj02(x, y);
        // On a null or empty map the existing bd coordinates are left unchanged.
        if (hashMap != null && hashMap.size() > 0) {
            currentLocation.setBdLat(hashMap.get("x"));
            currentLocation.setBdLon(hashMap.get("y"));
        }
    }

    /**
     * The adapter is created on the first load; later loads pass the same list back and notify it.
     */
    private void updateListView() {
        if (adapter == null) {
            adapter = new MallShopAdapter(this, list);
            listView.setAdapter(adapter);
        } else {
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }
        // Runs on both paths, so the list view is updated after every load, including empty ones.
        listView.onUpDate();
    }

}
