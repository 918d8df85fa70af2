/*
 * Shows a read-only confirmation copy of the market survey form held by the host activity's
 * MarketSurveyFormFragment, then submits that form. onCreateView reads the host activity and
 * application, and initData walks the form fragment's llMsForm children, adding one display row
 * per field to llMsFormSure. Tapping the submit button runs saveSurvey, which reads the same
 * children again to build a SaveNoteRequest and then sends it through OpcLoadData. The host must
 * be a MarketSurveyActivity whose msff field and that fragment's llMsForm are populated before
 * this fragment's view is created.
 */
package com.dortalio.opc.office.market;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dortalio.entity.Flex;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.SecnodProjectView;
import com.dortalio.opc.R;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.pojo.Image;
import com.dortalio.request.SaveNoteRequest;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.AllDate;
import com.dortalio.util.ImageUtil;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MarketSurveyFormSureFragment extends Fragment implements
		View.OnClickListener {
	DisplayMetrics dm;
	MarketSurveyActivity msActivity;
	OPCApplication opcApplication;
	/**
	 * Generated in initData each time the view is created and attached as the request's task id,
	 * so repeated submits from one view share it while the request id itself is new each time.
	 */
	String surveyID;
	LinearLayout llMsFormSure;
	Button btnMsFormSureSubmit;
	/**
	 * Created lazily on the first submit and reused by later submits.
	 */
	CustomProgressDialog dialog;

	public MarketSurveyFormSureFragment() {
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.office_market_survey_form_sure, null);
		llMsFormSure = (LinearLayout) v.findViewById(R.id.llMsFormSure);
		btnMsFormSureSubmit = (Button) v.findViewById(R.id.btnMsFormSureSubmit);
		msActivity = (MarketSurveyActivity) getActivity();
		dm = new DisplayMetrics();
		msActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		opcApplication = (OPCApplication) msActivity.getApplication();
		// msActivity and opcApplication must be assigned first, because initData and the submit
		// task read them.
		initData();
		setListener();
		return v;
	}

	public void initData() {
		surveyID = UUID.randomUUID().toString();
		MarketSurveyFormFragment msff = msActivity.msff;
		LinearLayout llMsForm = msff.llMsForm;
		int count = llMsForm.getChildCount();
		SecnodProjectView msffView;
		String im;
		// Mirror each form field as a read-only row showing the entered value
		for (int index = 0; index < count; index++) {
			// Each child is cast to SecnodProjectView, so the form layout must hold only such
			// views or a ClassCastException is thrown.
			msffView = (SecnodProjectView) llMsForm.getChildAt(index);
			im = msffView.getInputModel();
			// The copy keeps the source field's code, system flag, null flag and name, but it is
			// always built with mode 040 whatever the source input model is.
			SecnodProjectView msfsfView = new SecnodProjectView(msActivity,
					"040");
			msfsfView.setCode(msffView.getCode());
			msfsfView.setIsSys(msffView.getIsSys());
			msfsfView.setIsNull(msffView.getIsNull());
			msfsfView.setNameStr(msffView.getNameStr());
			String textValue;
			// Only the first check box is read here: checked shows 是, and any other state,
			// including only the second box checked or neither, shows 否.
			if ("001".equals(im)) {
				if (msffView.getCheckBox().isChecked()) {
					textValue = "是";
				} else {
					textValue = "否";
				}
			} else if ("002".equals(im) || "003".equals(im)
					|| "004".equals(im) || "008".equals(im)
					|| "009".equals(im) || "010".equals(im)) {
				textValue = msffView.getEdit().getText().toString();
			} else if ("005".equals(im) || "006".equals(im)
					|| "007".equals(im)) {
				textValue = msffView.getLabelValue();
			} else if ("020".equals(im)) {
				// Photo fields show the number of stored image paths, so three paths give 3张照片.
				textValue = msffView.getImgUrl().size() + "张照片";
			} else {
				textValue = msffView.getEdit().getText().toString();
			}
			msfsfView.getTvValue().setText(textValue);
			llMsFormSure.addView(msfsfView);
		}
	}

	private void setListener() {
		btnMsFormSureSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMsFormSureSubmit:
			saveSurvey();
			break;

		default:
			break;
		}
	}

	/**
	 * The AsyncTask builds the request, and onPostExecute then hands it to OpcLoadData for
	 * sending. The progress dialog stays up across both stages until after() dismisses it.
	 */
	private void saveSurvey() {
		new AsyncTask<Void, Void, SaveNoteRequest>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (dialog == null) {
					dialog = new CustomProgressDialog(msActivity);
					dialog.setMessage(getResources().getString(R.string.waiting));
				}
				dialog.show();
			}

			@Override
			protected SaveNoteRequest doInBackground(Void... params) {
				SaveNoteRequest request = new SaveNoteRequest();
				MarketSurveyFormFragment msff = msActivity.msff;
				LinearLayout llMsForm = msff.llMsForm;
				int count = llMsForm.getChildCount();
				SecnodProjectView view;
				List<Flex> flexs = new ArrayList<Flex>();
				String model;
				for (int index = 0; index < count; index++) {
					Flex flex = new Flex();
					view = (SecnodProjectView) llMsForm.getChildAt(index);
					flex.setCode(view.getCode());
					model = view.getInputModel();
					flex.setInputMode(model);
					// Unlike the display rows, 001 has three outcomes here: 1 if the first box is
					// checked, 0 if the second box is, and an empty string if neither is.
					if ("001".equals(model)) {
						if (view.getCheckBox().isChecked()) {
							flex.setValue("1");
						} else if (view.getCheckBoxNot().isChecked()) {
							flex.setValue("0");
						} else {
							flex.setValue("");
						}
					} else if ("005".equals(model) || "006".equals(model)
							|| "007".equals(model)) {
						// These models submit the selected id rather than the label text shown on
						// the confirmation row.
						flex.setValue(view.getIdValue());
					} else if ("004".equals(model)) {
						EditText text = view.getEdit();
						// For a system field (isSys 1) the text goes into a request-level field,
						// here info and for 008 the doc date. The Flex is still added, with no
						// value set.
						if ("1".equals(view.getIsSys())) {
							request.setInfo(text.getText().toString());
						} else {
							if (text != null) {
								flex.setValue(text.getText().toString());
							}
						}

					} else if ("008".equals(model)) {
						EditText text = view.getEdit();
						if ("1".equals(view.getIsSys())) {
							request.setDocDate(text.getText().toString());
						} else {
							if (text != null) {
								flex.setValue(text.getText().toString());
							}
						}

					} else if ("020".equals(model)) {
						List<String> imgUrl = view.getImgUrl();
						ArrayList<Image> imageList = new ArrayList<Image>();
						// Each stored path becomes one Image carrying the application's current
						// location fields, a fresh id, the file as Base64 and the current time. An
						// empty path list gives an empty image list.
						for (String url : imgUrl) {
							Image img = new Image();
							img.setAddress(opcApplication.address);
							img.setCity(opcApplication.city);
							img.setCounty(opcApplication.district);
							img.setProvince(opcApplication.province);
							img.setLAT(opcApplication.latitudeStr);
							img.setLON(opcApplication.longitudeStr);
							img.setId(UUID.randomUUID().toString());
							img.setPhoto(ImageUtil.toBase64(url));
							img.setPhotoDate(AllDate.get24DateTime());
							imageList.add(img);
						}
						flex.setImages(imageList);
					} else {
						EditText text = view.getEdit();
						if (text != null) {
							flex.setValue(text.getText().toString());
						}
					}
					flexs.add(flex);
				}
				request.setServerName("workrepserver");
				request.setId(UUID.randomUUID().toString());
				request.setMethorName("Save");
				request.setTypecode("30");
				// The layout id comes from the form fragment, so the answers are tied to the
				// layout the form was built from.
				request.setLayoutId(msff.MsLayoutID);
				request.setFlexs(flexs);
				return request;
			}

			@Override
			protected void onPostExecute(SaveNoteRequest request) {
				super.onPostExecute(request);
				request.setTaskId(surveyID);

				// The response class is passed by its fully qualified name along with the typed
				// callback.
				new OpcLoadData<SaveResponse>(
						new LoadDataFromServer<SaveResponse>() {
							@Override
							public void before() {

							}

							@Override
							public void after(SaveResponse t) {
								// The dialog is dismissed whether or not a response arrives. On a
								// null response the activity stays open with no message, so submit
								// can be tapped again.
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
								if (t != null) {
									String result = t.getResult();
									// A result of 1 shows the success text and any other value
									// shows the failure text. Either way the activity then
									// finishes.
									Toast.makeText(
											msActivity,
											result.equals("1") ? "提交成功" : "提交失败",
											Toast.LENGTH_SHORT).show();
									msActivity.finish();
								}
							}
						}, opcApplication, "com.dortalio.response.SaveResponse")
						.execute(request);
			}
		}.execute();
	}
}
