/*
 * Real-name form shown in the container activity: name, ID number and phone are checked locally,
 * then posted as JSON through HttpClient2, with VerifyResultCallback handling the reply. Success
 * stores a local verified flag and opens the main pay view with the Intent from initWithData.
 * Failures fill the warning row or, for server error 1205, open a dialog. A close flag of "0"
 * shows a close button and makes close and back return to the pay view rather than report result
 * 3014.
 */
package com.bridetra.platform.single.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.platform.single.json.JsonBuilder;
import com.bridetra.platform.single.core.AppManager;
import com.bridetra.platform.single.net.HttpCallback;
import com.bridetra.platform.single.net.HttpClient2;
import com.bridetra.platform.single.net.response.BaseResponse;
import com.bridetra.platform.single.statistics.StatisticsManager;
import com.bridetra.platform.single.control.EventType;
import com.bridetra.platform.single.control.ViewType;
import com.bridetra.platform.single.ui.DKContainerActivity;
import com.bridetra.platform.single.util.DialogManager;
import com.bridetra.platform.single.util.PrefsStore;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.util.StringUtils;
import com.bridetra.platform.single.util.ToastUtil;
import com.bridetra.platform.single.view.BaseView;

public class RealNameVerifyView extends BaseView {

	/**
	 * Cast from the constructor's context, so the view must be built with a DKContainerActivity.
	 */
	DKContainerActivity activity;
	private String showCloseFlag;

	private EditText nameInput;

	private EditText idNumberInput;

	private EditText phoneInput;

	private Button commitButton;

	private RelativeLayout warnLayout;

	private TextView warnText;

	private ImageButton closeButton;

	/**
	 * Intent from initWithData, passed on unchanged each time the main pay view is shown.
	 */
	private Intent intent;
	
	/**
	 * Message of the latest 1205 error, set just before showErrorDialog reads it.
	 */
	private String errorMessage;
	
	public RealNameVerifyView(Context context, String show) {
		super(context);
		activity = (DKContainerActivity) context;
		showCloseFlag = show;
	}

	@Override
	protected void setViewType() {
	}

	@Override
	protected void setListener() {
		commitButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);		
	}

	/**
	 * setListener must follow the view lookups, since it uses both buttons. A flag other than "0",
	 * null or empty included, leaves the close button as the layout sets it.
	 */
	@Override
	public void initWithData(Object data) {
		intent = (Intent) data;
		mShowView = (ViewGroup) View.inflate(mContext,
				ResourceUtil.getLayoutId(mContext, "dk_real_name_vertify"), null);
		nameInput = (EditText) findViewById(ResourceUtil
				.getId(mContext, "ed1"));
		idNumberInput = (EditText) findViewById(ResourceUtil
				.getId(mContext, "ed2"));
		phoneInput = (EditText) findViewById(ResourceUtil
				.getId(mContext, "ed3"));
		closeButton = (ImageButton) findViewById(ResourceUtil.getId(
				mContext, "commit_close"));
		warnLayout = (RelativeLayout) findViewById(ResourceUtil
				.getId(mContext, "rl4"));
		warnText = (TextView) findViewById(ResourceUtil
				.getId(mContext, "tv_warn"));
		commitButton = (Button) findViewById(ResourceUtil.getId(
				mContext, "commit_btn"));
		if (!TextUtils.isEmpty(showCloseFlag)) {
			if ("0".equals(showCloseFlag)) {
				closeButton.setVisibility(View.VISIBLE);
			}
		}
		setListener();
		
		StatisticsManager.getInstance().record("statistics_realname_verify", "", "", 1);
	}
	
	@Override
	public void setAddViewStack(boolean isAdd) {
		super.setAddViewStack(isAdd);
	}

	/**
	 * Reports false regardless of what setAddViewStack was given.
	 */
	@Override
	public boolean isAddViewStack() {
		return false;
	}

	@Override
	public void updateWithData(EventType eventType, Object data) {
	}
	
	@Override
	public void onError(EventType eventType, int msgType) {
	}
	
	/**
	 * Close empties the container and returns to the pay view. Commit hides any earlier warning
	 * and sends trimmed values only once validateInputs passes.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtil.getId(mContext,
				"commit_close")) {
			if(activity.contentLayout != null) {
				activity.contentLayout.removeAllViews();
			}
			AppManager.getInstance().getReporter().getActivity()
			.showView(ViewType.VT_PayMainBaseView, intent);
		} else if (id == ResourceUtil.getId(mContext, "commit_btn")) {

			boolean flag = validateInputs(nameInput, idNumberInput,
					phoneInput);

			if (!flag) {
				return;
			}
			if (warnLayout.isShown()) {
				warnLayout.setVisibility(View.GONE);
			}
			submitIdentity(nameInput.getText().toString().trim(), idNumberInput
					.getText().toString().trim(),
					phoneInput.getText().toString().trim());
		}
	}
	
	/**
	 * Stops at the first broken rule, so one warning shows at a time: no field may be empty after
	 * trimming, the name must be 2 to 20 all-Chinese characters, the ID 15 or 18 characters and
	 * the phone exactly 11. ID and phone are checked by length only, e.g. 17 ID characters fail
	 * and 18 pass.
	 */
	private boolean validateInputs(EditText nameInput, EditText idNumberInput, EditText phoneInput) {
		String name = nameInput.getText().toString().trim();
		String idNumber = idNumberInput.getText().toString().trim();
		String phone = phoneInput.getText().toString().trim();

		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)
				|| TextUtils.isEmpty(phone)) {
			// This path sets no text, so the row shows whatever warning it last held.
			warnLayout.setVisibility(View.VISIBLE);
			return false;
		} else {
			if (name.length() > 20 || name.length() < 2) {
				showWarning(mContext.getString(ResourceUtil
						.getStringId(mContext, "dk_real_name_error")));
				return false;
			} else {
				if (!StringUtils.isAllChineseString(name)) {
					showWarning(mContext.getString(ResourceUtil
							.getStringId(mContext, "dk_real_name_error")));
					return false;
				}
			}

			if (idNumber.length() != 15 && idNumber.length() != 18) {
				showWarning(mContext.getString(ResourceUtil
						.getStringId(mContext, "dk_verify_ID_num_error")));
				
				return false;
			}

			if (phone.length() != 11) {
				showWarning(mContext.getString(ResourceUtil
						.getStringId(mContext, "dk_verify_phone_num_error")));
				return false;
			}
		}
		return true;
	}
	
	private void showWarning(String warn) {
		warnLayout.setVisibility(View.VISIBLE);
		warnText.setText(warn);
	}
	
	/**
	 * Progress stays up until the callback's onNetResponse or onNetResponseErr hides it.
	 */
	private void submitIdentity(String name, String idNumber, String phone) {
		AppManager.getInstance().getReporter().getActivity().showLoading(mContext.getString(ResourceUtil.getStringId(mContext, "dk_tip_progress_pay_info")));
		String data = JsonBuilder.getInstance().buildIdentityInfo(name, idNumber,
				phone);
		// The JSON from buildIdentityInfo goes out with request id 161 to a new
		// VerifyResultCallback.
		HttpClient2.getInstance().request("https://sdk.example/standalone/uploadUserIdentityInformation", 161, data, new VerifyResultCallback());
	}
	
	/**
	 * Back always empties the container. With flag "0" it reopens the pay view and consumes the
	 * event; otherwise it reports result 3014 with no data and returns the base class's answer.
	 */
	@Override
	public boolean onBackwards() {
		if(activity.contentLayout != null) {
			activity.contentLayout.removeAllViews();
		}
		if ("0".equals(this.showCloseFlag)) {
			AppManager.getInstance()
					.getReporter()
					.getActivity()
					.showView(ViewType.VT_PayMainBaseView,intent);
			return true;
		}
		AppManager.getInstance().getReporter().getEventRouter()
				.handleRechargeResult(3014, null);
		return super.onBackwards();
	}

    /**
     * The message text comes from errorMessage; dk_dialog_btn1 leaves the whole flow via
     * RealNameExitDialogListener, while dk_dialog_btn2 only dismisses the dialog.
     */
    private void showErrorDialog() {
    	Dialog dialog = DialogManager.createDialog(mContext);
    	Button cancelButton = (Button) dialog
				.findViewById(ResourceUtil.getId(
						activity, "dk_dialog_btn1"));
		Button confirmButton = (Button) dialog
				.findViewById(ResourceUtil.getId(
						activity, "dk_dialog_btn2"));
		TextView msg = (TextView) dialog.findViewById(ResourceUtil.getId(activity, "dk_dialog_tv_main"));
		msg.setText(errorMessage);
		dialog.show();
		
		cancelButton.setOnClickListener(new RealNameExitDialogListener(this, dialog));
		confirmButton.setOnClickListener(new DialogDismissListener(this, dialog));
	}
    
    private class VerifyResultCallback implements HttpCallback {

		@Override
		public void onCallbackError(HttpCallback.CallbackError callbackError, int requestId) {

		}

		@Override
		public void onNetResponse(int responseCode, BaseResponse response,
				int requestId) {
			AppManager.getInstance().getReporter().getActivity().hideLoading();
			// Code 0 shows a success toast, opens the pay view and writes "1" under
			// isverified_local; any other code puts the server message in the warning row.
			if ( response.getErrorCode() == 0) {
				ToastUtil.showText(
						mContext,
						mContext.getString(ResourceUtil.getStringId(mContext, "dk_verify_success")));
				AppManager.getInstance().getReporter().getActivity()
						.showView(ViewType.VT_PayMainBaseView, intent);	
				
				PrefsStore.getInstance(activity).putString("isverified_local", "1");
			} else {
				showWarning(response.getErrorMessage());
			}
		}

		@Override
		public void onNetResponseErr(int responseCode, int serviceId, int errorCode,
				String message) {
			AppManager.getInstance().getReporter().getActivity().hideLoading();
			// Error 1205 gets the modal dialog, which offers an exit; any other code shows its
			// message in the warning row.
			if (1205 == errorCode) {
				errorMessage = message;
				showErrorDialog();
			} else {
				showWarning(message);
			}
		}

		@Override
		public void onDownloadProgress(long current, long total, int requestId) {
		}
    }
}
