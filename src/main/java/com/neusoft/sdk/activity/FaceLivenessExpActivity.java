/*
 * Runs a face liveness check and sends its outcome one of two ways, chosen by the "isSync" intent
 * extra read in onCreate. Sync mode passes the images to the shared manager; the other mode stores
 * them in a static holder and sets an activity result. Timeouts and back presses close the screen.
 */
package com.neusoft.sdk.activity;

import android.os.Bundle;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.neusoft.sdk.manager.CommBDFaceManager;
import com.neusoft.sdk.utils.FaceResultBase64;

import java.util.HashMap;

/**
 * 实现人脸识别界面
 * <p/>
 * isSync = true 不使用后台比对，不需要设置token
 * isSync = false 使用后台比对，需要调用者设置token
 */
public class FaceLivenessExpActivity extends FaceLivenessActivity {

	/**
	 * Stays true when the launching intent carries no "isSync" extra.
	 */
	private boolean isSync = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isSync = getIntent().getBooleanExtra("isSync", true);
	}

	@Override public void onLivenessCompletion(FaceStatusEnum status, String message,
			HashMap<String, String> base64ImageMap) {
		super.onLivenessCompletion(status, message, base64ImageMap);

		// Statuses other than OK and the three timeouts leave the screen open.
		if(status == FaceStatusEnum.OK && mIsCompletion) {
			if(isSync) {
				CommBDFaceManager.getAgent().onSyncSuccess(base64ImageMap);
			} else {
				// The old map is emptied in place, so anything still holding it sees it empty.
				FaceResultBase64.base64ImageMap.clear();
				FaceResultBase64.base64ImageMap = base64ImageMap;

				setResult(RESULT_OK);
			}

			finish();
		}else if(status == FaceStatusEnum.Error_DetectTimeout ||
				status == FaceStatusEnum.Error_LivenessTimeout ||
				status == FaceStatusEnum.Error_Timeout) {
			//超时
			if(!isSync) {
				setResult(RESULT_CANCELED);
			}

			// Called in both modes, so sync callers also learn of the timeout.
			CommBDFaceManager.getAgent().onFail(message);
			finish();
		}
	}

	@Override public void onBackPressed() {
		super.onBackPressed();

		if(!isSync) {
			setResult(RESULT_CANCELED);
		}

		// Both modes tell the caller: in sync mode the loading screen has already closed.
		CommBDFaceManager.getAgent().onCancel();

		finish();
	}
}
