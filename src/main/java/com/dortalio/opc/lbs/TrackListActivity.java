/*
 * Lists tracking records twenty rows per request, filtered by the trimmed text of the search box.
 * getData builds the request from pageIndex and the search text and sends it through OpcLoadData.
 * The LoadDataFromServer callback after either replaces or extends trackList, depending on
 * isFresh, and hands it to TrackListAdapter. The search button, Enter and pull-to-refresh restart
 * from page one, and load-more asks for the next page. Tapping a row passes that track's
 * coordinates, name, date and address to TrackOneActivity.
 */
package com.dortalio.opc.lbs;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.XListView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity3;
import com.dortalio.opc.lbs.adapter.TrackListAdapter;
import com.dortalio.pojo.Track;
import com.dortalio.request.FindTrackRequest;
import com.dortalio.response.FindTrackResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;

/**
 * 追踪列表
 */
public class TrackListActivity extends BaseActivity3 implements LoadDataFromServer {

    EditText edit;
    Button search;
    XListView listView;

    /**
     * Zero-based count of loaded pages. It is sent as pageIndex + 1 and advances only when a
     * non-empty page arrives.
     */
    int pageIndex = 0;
    String searchText;
    boolean isChange = false;
    /**
     * The initial load, the search button and Enter show the blocking progress dialog; pull
     * gestures do not.
     */
    boolean isFirst = true;
    /**
     * Makes the next non-null response clear trackList before adding rows.
     */
    boolean isFresh;

    CustomProgressDialog dialog;

    TrackListAdapter adapter;
    /**
     * Rows shown in the list. Each row's Integer tag indexes into this list in onClick.
     */
    ArrayList<Track> trackList = new ArrayList<Track>();

    @Override
    public void findView() {
        setContentView(R.layout.lbs_track_list);
        listView = (XListView) findViewById(R.id.office_tracklist_listView);
        edit = (EditText) findViewById(R.id.office_tracklist_edittext);
        search = (Button) findViewById(R.id.office_tracklist_search);
        listView.setPullLoadEnable(true);
        super.findView();
        title.setText(getResources().getString(R.string.sign_track_list));
    }

    public void setListenner() {
        search.setOnClickListener(this);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Restarts at page one without setting isFirst, so the list's own indicator is the
                // only feedback.
                pageIndex = 0;
                isFresh = true;
                getData();
            }

            @Override
            public void onLoadMore() {
                getData();
            }
        });

        edit.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter reloads from page one with the progress dialog.
                // Returning false leaves the key to the EditText.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        pageIndex = 0;
                        isFresh = true;
                        isFirst = true;
                        getData();
                    }
                }
                return false;
            }
        });
        super.setListenner();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Track track;

        switch (view.getId()) {
            case R.id.office_tracklist_search:
                pageIndex = 0;
                isFresh = true;
                isFirst = true;
                getData();
                break;
            case R.id.postion_employee_item_RelativeLayout:
                RelativeLayout layout = (RelativeLayout) view;
                // The row layout's tag is the track's position in trackList. The track's fields go
                // into extras that TrackOneActivity reads back under the same keys.
                int tag = (Integer) layout.getTag();
                track = trackList.get(tag);
                Intent intent = new Intent(TrackListActivity.this, TrackOneActivity.class);
                intent.putExtra("LAT", track.getlAT());
                intent.putExtra("LON", track.getlON());
                intent.putExtra("Name", track.getEmployeeName());
                intent.putExtra("Date", track.getDocDate());
                intent.putExtra("Address", track.getAddress());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        // isFirst starts true, so this first load shows the progress dialog.
        getData();
    }

    @Override
    public void before() {
        if (dialog == null) {
            dialog = new CustomProgressDialog(this);
            dialog.setMessage(getResources().getString(R.string.waiting));
        }
        if (isFirst) {
            dialog.show();
            isFirst = false;
        }
    }

    @Override
    public void after(Object t) {
        // The dialog is dismissed on every response, whether or not before showed it for this
        // request.
        if (dialog.isShowing()) dialog.dismiss();
        if (t != null) {
            // The list is cleared only once a non-null response arrives. A failed refresh
            // therefore keeps the old rows and leaves isFresh set for the next reply.
            if (isFresh) {
                isFresh = false;
                trackList.clear();
            }
            FindTrackResponse response = (FindTrackResponse) t;

            ArrayList<Track> list = response.getResult();
            // A null or empty page adds nothing and leaves pageIndex unchanged, so load-more asks
            // for the same page again.
            if (list != null && list.size() > 0) {
                trackList.addAll(list);
                pageIndex++;
            }

            updateListView();
        } else {
            listView.onUpDate();
        }
    }

    private void updateListView() {
        // With no rows, a toast is shown, an existing adapter is notified of the now empty list,
        // and listView.onUpDate stops the refresh or load-more indicator.
        if (trackList == null || trackList.size() == 0) {
            showToast("未找到数据");
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            listView.onUpDate();
        } else {
            if (adapter == null) {
                adapter = new TrackListAdapter(this, trackList);
                listView.setAdapter(adapter);
            } else {
                adapter.setList(trackList);
                adapter.notifyDataSetChanged();
            }
            listView.onUpDate();
        }
    }

    protected void getData() {
        FindTrackRequest requst = new FindTrackRequest();
        // Server pages are one-based at 20 rows each, so pageIndex 0 requests page 1.
        requst.setPageIndex((pageIndex + 1) + "");
        requst.setPageSize("20");
        requst.setSearchText(edit.getText().toString().trim());
        requst.setServerName("employeeserver");
        requst.setMethorName("FindTrack");

        new OpcLoadData(this, opcApplication, "com.dortalio.response.FindTrackResponse")
                .execute(requst);
    }
}
