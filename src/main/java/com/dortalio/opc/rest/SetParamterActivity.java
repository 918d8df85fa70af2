/*
 * Loads a company's seven option codes from the server, shows each one as a spinner choice, and
 * sends the edited codes back. findView builds the spinners with fixed option lists. setListenner
 * maps each selected position to the code the server uses. initData sends a GetOption request; its
 * response arrives in after(), and fillSpinner turns it back into spinner positions. The seven
 * code fields are shared by both directions: listeners and fillSpinner write them, and the OK
 * button reads them into a SaveOption request. Saving is refused until a GetOption response has
 * arrived.
 */
package com.dortalio.opc.rest;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.CustomerSpinner;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivityForOneButton;
import com.dortalio.pojo.Paramter;
import com.dortalio.request.BaseRequest;
import com.dortalio.response.ParamterResponse;
import com.dortalio.response.SaveResponse;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业参数设置
 */

public class SetParamterActivity extends BaseActivityForOneButton implements
		LoadDataFromServer {
	/**
	 * Plain Spinner for the product choice; the others are CustomerSpinner and also receive their
	 * option list through setList.
	 */
	Spinner product;
	CustomerSpinner mode;
	CustomerSpinner time;
	CustomerSpinner signinphoto;
	CustomerSpinner signoutphoto;
	CustomerSpinner photosy;
	CustomerSpinner photozl;

	ArrayList<String> productList;
	ArrayList<String> modeList;
	ArrayList<String> timeList;
	ArrayList<String> signinphotoList;
	ArrayList<String> signoutphotoList;
	ArrayList<String> photosyList;
	ArrayList<String> photozlList;

	/**
	 * Server-side codes for the current choices; they stay null until fillSpinner or a listener
	 * sets them.
	 */
	String productCode;
	String modeCode;
	String timeCode;
	String signinphotoCode;
	String signoutphotoCode;
	String photosyCode;
	String photozlCode;

	/**
	 * Stays true until after() receives a non-null GetOption response, so a failed fetch keeps the
	 * OK button blocked.
	 */
	boolean isLoading = true;
	/**
	 * Created in before() on the first request; the save callback shows it only if it already
	 * exists.
	 */
	CustomProgressDialog dialog;

	@Override
	public void findView() {
		setContentView(R.layout.rest_setparamter);
		product = (Spinner) findViewById(R.id.setparamter_product);
		mode = (CustomerSpinner) findViewById(R.id.setparamter_mode);
		time = (CustomerSpinner) findViewById(R.id.setparamter_time);
		signinphoto = (CustomerSpinner) findViewById(R.id.setparamter_signinphoto);
		signoutphoto = (CustomerSpinner) findViewById(R.id.setparamter_signoutphoto);
		photosy = (CustomerSpinner) findViewById(R.id.setparamter_photosy);
		photozl = (CustomerSpinner) findViewById(R.id.setparamter_photozl);
		initSpinner();
		super.findView();
	}

	/**
	 * The order of each list must match the position switches in setListenner and fillSpinner. For
	 * example, timeList index 3 is the fourth entry, which maps to timeCode "10".
	 */
	private void initSpinner() {
		productList = new ArrayList<String>();
		productList.add("快消品拜访八步骤");
		productList.add("客户拜访与服务");
		ArrayAdapter adapter = getSpinnerAdapter(productList);
		product.setAdapter(adapter);
		modeList = new ArrayList<String>();
		modeList.add("签到后开始，签退后停止");
		modeList.add("不上报");
		modeList.add("始终上报");
		ArrayAdapter adapter2 = getSpinnerAdapter(modeList);
		mode.setList(modeList);
		mode.setAdapter(adapter2);
		timeList = new ArrayList<String>();
		timeList.add("2分钟");
		timeList.add("3分钟");
		timeList.add("5分钟");
		timeList.add("10分钟");
		timeList.add("15分钟");
		timeList.add("30分钟");
		timeList.add("60分钟");
		ArrayAdapter adapter3 = getSpinnerAdapter(timeList);
		time.setList(timeList);
		time.setAdapter(adapter3);
		signinphotoList = new ArrayList<String>();
		signinphotoList.add("允许不拍照就签到");
		signinphotoList.add("必须拍照才能签到");
		ArrayAdapter adapter4 = getSpinnerAdapter(signinphotoList);
		signinphoto.setList(signinphotoList);
		signinphoto.setAdapter(adapter4);
		signoutphotoList = new ArrayList<String>();
		signoutphotoList.add("允许不拍照就签退");
		signoutphotoList.add("必须拍照才能签退");
		ArrayAdapter adapter5 = getSpinnerAdapter(signoutphotoList);
		signoutphoto.setList(signoutphotoList);
		signoutphoto.setAdapter(adapter5);
		photosyList = new ArrayList<String>();
		photosyList.add("加水印");
		photosyList.add("不加水印");
		ArrayAdapter adapter6 = getSpinnerAdapter(photosyList);
		photosy.setList(photosyList);
		photosy.setAdapter(adapter6);
		photozlList = new ArrayList<String>();
		photozlList.add("高");
		photozlList.add("中");
		photozlList.add("低");
		ArrayAdapter adapter7 = getSpinnerAdapter(photozlList);
		photozl.setList(photozlList);
		photozl.setAdapter(adapter7);
	}

	@Override
	public void setListenner() {
		photozl.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Position to photo size code: 0 gives "H", 1 gives "M", 2 gives "L"; fillSpinner
				// maps them back the same way.
				switch (arg2) {
				case 0:
					photozlCode = "H";
					break;
				case 1:
					photozlCode = "M";
					break;
				case 2:
					photozlCode = "L";
					break;
				default:
					break;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		photosy.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The watermark codes run opposite to position: position 0 gives "1" and position
				// 1 gives "0".
				switch (arg2) {
				case 0:
					photosyCode = "1";
					break;
				case 1:
					photosyCode = "0";
					break;
				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		signoutphoto.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Here the code equals the position, 0 gives "0" and 1 gives "1", and the sign-in
				// listener below follows the same rule.
				switch (arg2) {
				case 0:
					signoutphotoCode = "0";
					break;
				case 1:
					signoutphotoCode = "1";
					break;

				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		signinphoto.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				switch (arg2) {
				case 0:
					signinphotoCode = "0";
					break;
				case 1:
					signinphotoCode = "1";
					break;

				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		time.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The code is the minute count from the label, e.g. position 4 gives "15".
				switch (arg2) {
				case 0:
					timeCode = "2";
					break;
				case 1:
					timeCode = "3";
					break;
				case 2:
					timeCode = "5";
					break;
				case 3:
					timeCode = "10";
					break;
				case 4:
					timeCode = "15";
					break;
				case 5:
					timeCode = "30";
					break;
				case 6:
					timeCode = "60";
					break;
				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		product.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				switch (arg2) {
				case 0:
					productCode = "FMCG";
					break;
				case 1:
					productCode = "Trad";
					break;
				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		mode.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The mode codes are not in position order: position 0 gives "1", 1 gives "0", 2
				// gives "2".
				switch (arg2) {
				case 0:
					modeCode = "1";
					break;
				case 1:
					modeCode = "0";
					break;
				case 2:
					modeCode = "2";
					break;
				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		super.setListenner();
	}

	@Override
	public void initData() {
		title.setText("企业参数");
		// Starts the GetOption fetch; its response reaches after(), which clears isLoading and
		// fills the spinners.
		getInfo();
		super.initData();
	}

	private void getInfo() {
		BaseRequest request = new BaseRequest();
		request.setServerName("corpserver");
		request.setMethorName("GetOption");
		new OpcLoadData<ParamterResponse>(this, opcApplication,
				"com.dortalio.response.ParamterResponse").execute(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_one_button_ok:
			if (isLoading) {
				showToast("从服务器获取参数未完成，请稍后再提交");
				break;
			}
			// Builds the save request from the seven code fields as they stand, whether
			// fillSpinner set them or a listener set them after a user change.
			Paramter p = new Paramter();
			p.setMethorName("SaveOption");
			p.setServerName("corpserver");
			p.setCorpBiz(productCode);
			p.setIsSignInPhoto(signinphotoCode);
			p.setIsSignMark(modeCode);
			p.setIsSignOutPhoto(signoutphotoCode);
			p.setIsWaterMark(photosyCode);
			p.setPhotoSize(photozlCode);
			p.setSignTimer(timeCode);
			// Uses its own callback because this activity's after() casts every result to
			// ParamterResponse.
			new OpcLoadData<SaveResponse>(new LoadDataFromServer<SaveResponse>() {

				@Override
				public void before() {
					if (dialog != null && !dialog.isShowing()) {
						dialog.show();
					}
				}

				@Override
				public void after(SaveResponse t) {
					if (dialog.isShowing())
						dialog.dismiss();
					if (t == null)
						showToast("保存失败");
					else {
						String status = t.getStatus();
						// Status "1" shows the success toast; any other status shows the server's
						// result text instead.
						showToast(status.equals("1") ? "保存成功,重新登录生效"
								: t.getResult());
					}
				}

			}, opcApplication, "com.dortalio.response.SaveResponse").execute(p);
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	public void before() {
		if (dialog == null) {
			dialog = new CustomProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.waiting));
		}
		dialog.show();
	}

	@Override
	public void after(Object t) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// A null result leaves isLoading true and the spinners at their initial positions.
		if (t != null) {
			isLoading = false;
			ParamterResponse response = (ParamterResponse) t;
			fillSpinner(response.getResult());
		}
	}

	/**
	 * Copies the server codes into the fields and selects the matching spinner positions. Any
	 * value not named in a branch, null included, falls to the last option. For example, timeCode
	 * "7" selects position 6 and a null productCode selects position 1. If the spinner then
	 * reports that selection, its listener replaces the field with the shown option's code, such
	 * as "60" or "Trad".
	 */
	private void fillSpinner(Paramter response) {
		productCode = response.getCorpBiz();
		modeCode = response.getIsSignMark();
		timeCode = response.getSignTimer();
		signinphotoCode = response.getIsSignInPhoto();
		signoutphotoCode = response.getIsSignOutPhoto();
		photosyCode = response.getIsWaterMark();
		photozlCode = response.getPhotoSize();
		// 快消品拜访八步骤--FMCG客户拜访与服务--Trad
		if (productCode != null && productCode.equals("FMCG")) {
			product.setSelection(0);
		} else {
			product.setSelection(1);
		}
		// 签到后开始签退后停止--1不上报--0始终上报--2
		if (modeCode != null && modeCode.equals("1")) {
			mode.setSelection(0);
		} else if (modeCode != null && modeCode.equals("0")) {
			mode.setSelection(1);
		} else {
			mode.setSelection(2);
		}
		// 2--3--5--10--15--30--60
		if (timeCode != null && timeCode.equals("2")) {
			time.setSelection(0);
		} else if (timeCode != null && timeCode.equals("3")) {
			time.setSelection(1);
		} else if (timeCode != null && timeCode.equals("5")) {
			time.setSelection(2);
		} else if (timeCode != null && timeCode.equals("10")) {
			time.setSelection(3);
		} else if (timeCode != null && timeCode.equals("15")) {
			time.setSelection(4);
		} else if (timeCode != null && timeCode.equals("30")) {
			time.setSelection(5);
		} else {
			time.setSelection(6);
		}
		// 0-可以不拍照签到--1必须拍照签到
		if (signinphotoCode != null && signinphotoCode.equals("0")) {
			signinphoto.setSelection(0);
		} else {
			signinphoto.setSelection(1);
		}
		// 0-可以不拍照签退--1必须拍照签退
		if (signoutphotoCode != null && signoutphotoCode.equals("0")) {
			signoutphoto.setSelection(0);
		} else {
			signoutphoto.setSelection(1);
		}
		// 1-需加水印--0-无需加水印
		if (photosyCode != null && photosyCode.equals("1")) {
			photosy.setSelection(0);
		} else {
			photosy.setSelection(1);
		}
		// H-高--M-中--L-低
		if (photozlCode != null && photozlCode.equals("H")) {
			photozl.setSelection(0);
		} else if (photozlCode != null && photozlCode.equals("M")) {
			photozl.setSelection(1);
		} else {
			photozl.setSelection(2);
		}
	}

	@SuppressLint("InflateParams")
	private ArrayAdapter getSpinnerAdapter(final List<String> list) {
		ArrayAdapter adapter = new ArrayAdapter(this,
				R.layout.opc_spinner_item_bg, list) {
			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				// A row is inflated from opc_spinner_item only when no recycled view is passed in.
				// Its label is then set from the list captured when the adapter was made.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.opc_spinner_item, null);
				}
				TextView label = (TextView) convertView
						.findViewById(R.id.opc_spinner_item_name);
				label.setText(list.get(position));
				return convertView;
			}
		};
		return adapter;
	}
}
