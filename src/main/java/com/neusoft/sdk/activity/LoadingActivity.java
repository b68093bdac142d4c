/*
 * Runs the face-liveness flow. Once the required permissions pass, it fetches a liveness
 * configuration from the server, applies its action list to the face SDK and launches
 * FaceLivenessExpActivity. The isSync intent extra picks the path. In sync mode the activity
 * starts the liveness screen and finishes at once. In async mode it waits for that screen's
 * result, uploads the captured images for comparison and reports the outcome. Request failures,
 * token errors and cancels go to the agent from CommBDFaceManager. A progress dialog is shown
 * around each request and rebuilt on demand.
 */
package com.neusoft.sdk.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.commbaiduface.R;
import com.neusoft.sdk.anno.DefaultPermission;
import com.neusoft.sdk.anno.PermissionInf;
import com.neusoft.sdk.bean.AsyncConfigBean;
import com.neusoft.sdk.bean.CompareResultBean;
import com.neusoft.sdk.bean.SyncConfigBean;
import com.neusoft.sdk.configure.Configuration;
import com.neusoft.sdk.manager.CommBDFaceAgent;
import com.neusoft.sdk.manager.CommBDFaceManager;
import com.neusoft.sdk.net.CommFaceNetInf;
import com.neusoft.sdk.net.ISCallback;
import com.neusoft.sdk.net.ISRestAdapter;
import com.neusoft.sdk.utils.FaceResultBase64;
import com.neusoft.sdk.utils.ImageUtil;
import com.neusoft.sdk.view.CustomPD;
import com.neusoft.si.base.net.error.NetErrorKind;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 人脸识别Activity
 * <p/>
 * 通过设置 isSync 参数调用不同接口
 */
public class LoadingActivity extends LocalSiPermissionActivity {

    /**
     * Request code that onActivityResult matches against the async liveness screen's result.
     */
    private static final int	RESULT_FOR_ASYNC = 101;

    private CommBDFaceAgent		faceAgent;
    private CustomPD cpd;
    /**
     * Defaults to sync mode when the launching intent carries no isSync extra.
     */
    private boolean isSync = true;
    /**
     * Access value from the async config reply, held until the comparison upload sends it.
     */
    private String	access;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        isSync = getIntent().getBooleanExtra("isSync", true);

        initView();
        // initEvent reaches initData only after permissions pass, so no config request starts
        // without them.
        initEvent();
    }

    public void initView() {
        cpd = new CustomPD(this, R.style.CustomLoadingTheme);
    }

    public void initData() {
        // Clears images left from an earlier run, because the async path later reads this shared
        // map in onActivityResult.
        FaceResultBase64.base64ImageMap.clear();

        faceAgent = CommBDFaceManager.getAgent();

        if (isSync) {
            getSyncFaceConfig();
        } else {
            getAsyncFaceConfig();
        }
    }

    public void initEvent() {
        // Runtime permissions do not exist below Android M, so the check is skipped there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onPermissionPassed();
        } else {
            handlePermission();
        }
    }

    private void onPermissionPassed() {
        initData();
    }

    /**
     * The dialog is not cancelable, so its button, which finishes the activity, is the only way
     * out.
     */
    private void alertAndFinish(String msgStr) {
        new AlertDialog.Builder(LoadingActivity.this).setTitle("提示").setMessage(msgStr)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).setCancelable(false).create().show();
    }



    //同步获取人脸配置
    private void getSyncFaceConfig() {
        // Sends the scope and package name. On success it applies the action list, starts the
        // liveness screen without waiting for a result and finishes. A null content is reported as
        // a network failure.
        ISRestAdapter adapter = new ISRestAdapter<CommFaceNetInf>(LoadingActivity.this, "face.example",
                CommFaceNetInf.class);
        final CommFaceNetInf repo = (CommFaceNetInf) adapter.create();
        // Without a repo, no request is made and no callback runs, so nothing is reported and the
        // activity stays open.
        if (repo == null) {
            return;
        }

        showPD();
        repo.getSyncFaceConfig(
                Configuration.getInstance().getScope(),
                "a",
                getPackageName()
        ).enqueue(new ISCallback<SyncConfigBean>(LoadingActivity.this, SyncConfigBean.class) {
            @Override
            public void onSuccess(int statusCode, SyncConfigBean content) {
                dismissPD();
                if(content != null) {
                    setFaceConfig(content.getAct_list());

                    startFace(true);
                }else {
                    faceAgent.onFail(getString(R.string.msg_error_iscallback_net_failed));
                }

                // Finishes on both branches; on success the liveness screen has already been
                // started and carries on by itself.
                finish();
            }

            @Override
            public void onFailure(NetErrorKind kind, String msg) {
                dismissPD();

                // A null or whitespace-only message is replaced by the generic network-failure
                // string.
                if(msg != null && msg.trim().length() > 0) {
                    faceAgent.onFail(msg);
                }else {
                    faceAgent.onFail(getString(R.string.msg_error_iscallback_net_failed));
                }

                finish();
            }
        });
    }

    //异步获取人脸配置
    private void getAsyncFaceConfig() {
        // Sends the package name and token parameter. Unlike the sync path, a successful reply
        // keeps the activity open.
        ISRestAdapter adapter = new ISRestAdapter<CommFaceNetInf>(LoadingActivity.this, "face.example",
                CommFaceNetInf.class);
        final CommFaceNetInf repo = (CommFaceNetInf) adapter.create();
        if (repo == null) {
            return;
        }

        showPD();
        repo.getAsyncFaceConfig("a",
                getPackageName(),
                Configuration.getInstance().getTokenParam()
        ).enqueue(new ISCallback<AsyncConfigBean>(LoadingActivity.this, AsyncConfigBean.class) {
            @Override
            public void onSuccess(int statusCode, AsyncConfigBean content) {
                dismissPD();
                if(content != null) {
                    setFaceConfig(content.getAct_list());

                    access = content.getAccess();
                    // No finish here: the activity must stay alive to receive the liveness result
                    // in onActivityResult.
                    startFace(false);
                }else {
                    faceAgent.onFail(getString(R.string.msg_error_iscallback_net_failed));
                    finish();
                }

            }

            @Override
            public void onFailure(NetErrorKind kind, String msg) {
                dismissPD();

                if(kind == NetErrorKind.AUTH) {
                    //AccessToken过期
                    faceAgent.onTokenError();
                }else if(msg != null && msg.trim().length() > 0) {
                    faceAgent.onFail(msg);
                }else {
                    faceAgent.onFail(getString(R.string.msg_error_iscallback_net_failed));
                }

                // Every failure kind, AUTH included, ends the activity after reporting.
                finish();
            }
        });
    }

    /**
     * Maps comma-separated action names to liveness types, keeping their order and skipping
     * unknown names. For example, "eye,shake,foo" gives [Eye, HeadLeftOrRight].
     */
    private void setFaceConfig(String actList) {
        List<LivenessTypeEnum> livenessList = new ArrayList<>();
        if (!TextUtils.isEmpty(actList)) {
            // Tokens must match exactly, with no trimming, so "eye, mouth" yields only Eye.
            List<String> list = Arrays.asList(actList.split(","));
            for (String type : list) {
                if ("eye".equals(type)) {
                    livenessList.add(LivenessTypeEnum.Eye);
                } else if ("mouth".equals(type)) {
                    livenessList.add(LivenessTypeEnum.Mouth);
                } else if ("up".equals(type)) {
                    livenessList.add(LivenessTypeEnum.HeadUp);
                } else if ("down".equals(type)) {
                    livenessList.add(LivenessTypeEnum.HeadDown);
                } else if ("left".equals(type)) {
                    livenessList.add(LivenessTypeEnum.HeadLeft);
                } else if ("right".equals(type)) {
                    livenessList.add(LivenessTypeEnum.HeadRight);
                } else if ("shake".equals(type)) {
                    livenessList.add(LivenessTypeEnum.HeadLeftOrRight);
                }
            }

            // Only a null or empty actList leaves the SDK config untouched. A list of only unknown
            // names still installs an empty action list.
            FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
            // 设置活体动作，通过设置list，LivenessTypeEnum.Eye, LivenessTypeEnum.Mouth,
            // LivenessTypeEnum.HeadUp, LivenessTypeEnum.HeadDown,
            // LivenessTypeEnum.HeadLeft, LivenessTypeEnum.HeadRight
            // LivenessTypeEnum.HeadLeftOrRight
            config.setLivenessTypeList(livenessList);

            FaceSDKManager.getInstance().setFaceConfig(config);
        }
    }

    private void startFace(boolean isSync) {
        Intent intent = new Intent(this, FaceLivenessExpActivity.class);
        intent.putExtra("isSync", isSync);
        // Sync mode starts the screen without a result callback; async mode asks for one under
        // RESULT_FOR_ASYNC.
        if (isSync) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, RESULT_FOR_ASYNC);
        }
    }

    private void showPD() {
        if (cpd == null) {
            cpd = new CustomPD(this, R.style.CustomLoadingTheme);
        }

        // Skips showing once the activity is finishing.
        if (!isFinishing() && cpd != null) {
            if (!cpd.isShowing()) {
                cpd.show();
            }
        }
    }

    private void dismissPD() {
        // 关闭进度条
        if (cpd != null && cpd.isShowing()) {
            cpd.dismiss();
        }

        // Dropping the reference makes the next showPD build a fresh dialog.
        cpd = null;
    }


    //异步人脸比对请求
    private void faceCompare(HashMap<String, String> base64ImageList) {
        // An empty capture counts as a liveness failure and ends the activity before any request
        // is made.
        if (base64ImageList == null || base64ImageList.isEmpty()) {
            CommBDFaceManager.getAgent().onFail(getString(R.string.msg_error_face_live));
            finish();

            return;
        }

        ISRestAdapter adapter = new ISRestAdapter<CommFaceNetInf>(LoadingActivity.this, "face.example",
                CommFaceNetInf.class);
        final CommFaceNetInf repo = (CommFaceNetInf) adapter.create();
        if (repo == null) {
            return;
        }

        showPD();

        List<File> images = ImageUtil.base64toFile(LoadingActivity.this, base64ImageList);

        List<File> sortImage = new ArrayList<>();
        List<File> otherImage = new ArrayList<>();
        // Files whose names start with "bestImage" go first, and the rest keep their order. For
        // example, [a, bestImage_1, b] becomes [bestImage_1, a, b].
        for (File file : images) {
            if (file.getName().startsWith("bestImage")) {
                sortImage.add(file);
            } else {
                otherImage.add(file);
            }
        }

        sortImage.addAll(otherImage);

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        for (File file : sortImage) {
            // Files missing on disk are left out of the upload without any report.
            if (file.exists()) {
                multipartBuilder
                        .addFormDataPart("image", file.getName(),
                                RequestBody.create(MediaType.parse("image/*"), file));
            }
        }

        // The access value from the async config reply authorises this comparison.
        repo.asynCompare("a",
                getPackageName(),
                access,
                multipartBuilder.build()
        ).enqueue(new ISCallback<CompareResultBean>(LoadingActivity.this, new TypeReference<CompareResultBean>() {
        }) {
            @Override
            public void onSuccess(int statusCode, CompareResultBean content) {
                dismissPD();

                if (content != null) {
                    // A non-passing result reports the server's message as the failure reason.
                    if (content.isPass()) {
                        CommBDFaceManager.getAgent().onAsyncSuccess(content);
                    } else {
                        CommBDFaceManager.getAgent().onFail(content.getMsg());
                    }
                } else {
                    CommBDFaceManager.getAgent().onFail(getString(R.string.msg_error_face_compare));
                }

                finish();
            }

            @Override
            public void onFailure(NetErrorKind kind, String msg) {
                dismissPD();

                // The message is passed on as is, with no fallback to a generic string.
                CommBDFaceManager.getAgent().onFail(msg);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK ends the activity without reporting to the agent.
        if (requestCode == RESULT_FOR_ASYNC) {
            if (resultCode == RESULT_OK) {
                faceCompare(FaceResultBase64.base64ImageMap);
            } else {
                finish();
            }
        }
    }


    @Override public void onBackPressed() {
        super.onBackPressed();

        // faceAgent is assigned in initData, which runs only after permissions pass.
        faceAgent.onCancel();

        finish();
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps the dialog from staying attached to a destroyed activity.
        dismissPD();
    }

//**************************权限相关****************************

    private void handlePermission() {
        // The default permission lists must be set before checkAll reads them.
        initDefaultPermissions();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onPermissionPassed();
        } else {
            // checkAll reports once for the whole set; per-permission results are ignored.
            checkAll(new PermissionInf() {
                @Override public void checkAll(boolean isAllPass, List<String> failPermissions) {
                    if (isAllPass) {
                        onPermissionPassed();
                    } else {
                        // The failure goes to the agent, and a blocking dialog is shown before
                        // finishing.
                        CommBDFaceManager.getAgent().onFail("程序运行缺少必要权限，请先去设置中开启权限，再启动应用");
                        alertAndFinish("程序运行缺少必要权限，请先去设置中开启权限，再启动应用");
                    }
                }

                @Override public void checkSingle(boolean result, String permission) {

                }
            });
        }
    }

    private void initDefaultPermissions() {

        DefaultPermission.getInstance()
                .setDefaultPermission(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CAMERA, });

        // These descriptions follow the same order as the permissions set just above.
        DefaultPermission.getInstance()
                .setDefaultPermissionNeeded(new String[] { "允许程序读取外部存储", "允许程序写入外部存储", "允许访问电话状态", "允许访问使用照相设备" });
    }
}
