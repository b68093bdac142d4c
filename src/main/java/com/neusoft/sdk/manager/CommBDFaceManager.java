/*
 * Starts a face recognition run and keeps the caller's agent for it in a static field. sync and
 * async follow one sequence: set up the HTTPS connection manager, stop if context or agent is
 * null, initialize the face SDK with the offline license from assets, store the configuration,
 * launch LoadingActivity with an isSync extra, then keep the agent. getAgent returns the kept
 * agent and cancel drops it.
 */
package com.neusoft.sdk.manager;

import android.content.Context;
import android.content.Intent;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.neusoft.commbaiduface.R;
import com.neusoft.sdk.activity.LoadingActivity;
import com.neusoft.sdk.configure.ConfigurationUtil;
import com.neusoft.si.base.net.https.HttpsConnect2Manager;

/**
 * 百度公共人脸识别管理中心<br>
 * 启动、同步及取消功能
 *
 */

public class CommBDFaceManager {
    /**
     * One agent for the whole process. A later sync or async call overwrites it, and it is null
     * before any start and after cancel.
     */
    private static CommBDFaceAgent staticAgent = null;

    /**
     * 启动本次人脸识别
     *
     * @param context                    上下文
     * @param agent                      Agent
     * @param sync_paramsWithUrlEncode   同步调用参数
     * @param license_file_path_assets   离线授权文件路径，参照百度SDK使用说明
     * @param license_file_assets_name   离线授权文件名称，参照百度SDK使用说明
     */
    public static void sync(Context context, CommBDFaceAgent agent, String sync_paramsWithUrlEncode, String license_file_path_assets, String license_file_assets_name){

        // Runs before the null check, so it happens even when the call returns early.
        HttpsConnect2Manager.init(context, R.array.commsiface_http);

        if(context==null || agent==null){
            return;
        }

        FaceSDKManager.getInstance().initialize(context, license_file_path_assets, license_file_assets_name);

        // Sync fills the parameter slot and leaves the token slot empty.
        ConfigurationUtil.injectCommSiFaceConf(sync_paramsWithUrlEncode,"",license_file_path_assets,license_file_assets_name);

        Intent intent = new Intent(context, LoadingActivity.class);
        // Needed because the context may not be an Activity, and such a context can start an
        // activity only in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isSync",true);
        context.startActivity(intent);

        // Stored only after the launch has been requested; an early return above leaves the
        // previous agent in place.
        staticAgent = agent;
    }

    /**
     * 启动本次人脸识别
     *
     * @param context                     上下文
     * @param agent                       Agent
     * @param async_paramTokenWithBase64  异步调用Token参数
     * @param license_file_path_assets    离线授权文件路径，参照百度SDK使用说明
     * @param license_file_assets_name    离线授权文件名称，参照百度SDK使用说明
     */
    public static void async(Context context,CommBDFaceAgent agent,String async_paramTokenWithBase64,String license_file_path_assets,String license_file_assets_name){

        HttpsConnect2Manager.init(context, R.array.commsiface_http);

        if(context==null || agent==null){
            return;
        }

        FaceSDKManager.getInstance().initialize(context, license_file_path_assets, license_file_assets_name);

        // Async leaves the parameter slot empty and fills the token slot.
        ConfigurationUtil.injectCommSiFaceConf("",async_paramTokenWithBase64,license_file_path_assets,license_file_assets_name);

        Intent intent = new Intent(context, LoadingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isSync",false);
        context.startActivity(intent);

        staticAgent = agent;
    }

    /**
     * Agent对象获取
     *
     * @return CommBDFaceAgent agent
     */
    public static CommBDFaceAgent getAgent(){

        // Returns null if no run was started or after cancel.
        return staticAgent;
    }

    /**
     * 取消本次人脸识别
     *
     */
    public static void cancel(){
        // Only clears the stored reference; nothing else is stopped here.
        staticAgent = null;
    }
}
