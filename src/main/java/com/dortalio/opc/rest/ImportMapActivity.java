/*
 * Imports Baidu offline map packages with MKOfflineMap when the top button is tapped and reports
 * the count in a toast. The offline map object is created and initialised in initData and
 * destroyed in onDestroy before the base teardown.
 */
package com.dortalio.opc.rest;

import android.view.View;

import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForOneButton;

public class ImportMapActivity extends BaseActivityForOneButton implements
		MKOfflineMapListener {
	private MKOfflineMap mOffline = null;

	@Override
	public void findView() {
		setContentView(R.layout.activity_import_map);
		super.findView();
	}

	@Override
	public void setListenner() {
		super.setListenner();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_one_button_ok:
			importFromSDCard();
			break;
		}
	}

	@Override
	public void initData() {
		super.initData();
		mOffline = new MKOfflineMap();
		// Registers this activity as the listener; state events arriving in onGetOfflineMapState
		// are ignored.
		mOffline.init(this);
		title.setText("导入离线地图");
		topButton.setText("导入");
	}

	@Override
	public void onGetOfflineMapState(int arg0, int arg1) {

	}

	@Override
	protected void onDestroy() {
		if (mOffline != null) {
			mOffline.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 导入离线包
	 */
	public void importFromSDCard() {
		// The call returns the number of packages imported. Example: 3 shows "成功导入 3 个离线包", while
		// 0 shows the placement-or-already-imported hint.
		int num = mOffline.importOfflineData();
		String msg = "";
		if (num == 0) {
			msg = "没有导入离线包，这可能是离线包放置位置不正确，或离线包已经导入过";
		} else {
			msg = String.format("成功导入 %d 个离线包", num);
		}
		showToast(msg);
	}
}
