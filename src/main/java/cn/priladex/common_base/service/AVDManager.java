/*
 * Drives one-time setup of the audio/video session as a process-wide singleton. start stores the
 * room parameters and listener; init then subscribes to RxBus once and asks for permissions. A
 * granted Permission message runs AVDSetup, which hands engine, room and meeting services to
 * LineAsyncTask. Result messages posted by callback handlers then wake or stop that queue, and a
 * zero Room_onJoinResult reports success. isWorking blocks a second start while setup runs,
 * isAVDInit blocks it after success, a failure clears isWorking to allow a retry, and dispose
 * clears both.
 */
package cn.priladex.common_base.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.priladex.common_base.bean.RxBusMsgObj;
import cn.priladex.common_base.util.LineAsyncTask;
import cn.priladex.common_base.util.MyToast;
import cn.priladex.common_base.util.RxBus;
import cn.priladex.common_base.view.T3VideoView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class AVDManager implements IBaseService {

   private String tag = "AVDManager";
   private Disposable disposable;
   /**
    * Holder class: INSTANCE is built when getInstance first touches Builder, and JVM class
    * initialization makes that happen exactly once.
    */
   private static class Builder{
      private static final AVDManager INSTANCE = new AVDManager();
   }

   private Context context;
   private boolean isAVDInit;//是否已经setup
   private boolean isWorking;//是否被占用
   private boolean isInitFailure;//初始化是否失败
   /**
    * Static, and replaced by a fresh list on each AVDSetup call.
    */
   private static List<IBaseService> serviceList;
   private RequestPermissions.PermissionCode permissionCode;
   private Setting.AVDOption setting;
   private Setting.AVDAuthentication authentication;
   private RoomManager.RoomParams roomParams;
   private AVDSetupListener listener;
   public interface  AVDSetupListener {
      void success();
      void error(String msg);
   }

   public static AVDManager getInstance() {
      return Builder.INSTANCE;
   }
   private AVDManager(){
   }

   public AVDManager AVDAuthentication(@NonNull Setting.AVDAuthentication authentication){
      this.authentication = authentication;
      return this;
   }
   /**
    * Returns the stored authentication, creating a default one on first use so callers never
    * receive null.
    */
   public Setting.AVDAuthentication getAuthentication(){
      if (null == authentication)
         authentication= new Setting.AVDAuthentication();
      return authentication;
   }

   public void start(Context context,@NonNull RoomManager.RoomParams roomParams,@NonNull AVDSetupListener listener){
       // Returns silently if setup is running or already succeeded; the listener passed in that
       // case is not stored and hears nothing.
       if (isWorking||isAVDInit) return;
       isWorking = true;
       isInitFailure = false;
       this.context = context;
       this.roomParams= roomParams;
       this.listener = listener;
      init();
   }

   @Override
   public void init() {
      // The subscription is made only once; dispose nulls it, so the next start subscribes again.
      if(null==disposable){
         RxBusMesHandlerInit();
      }
      // context must be an Activity here or the cast throws ClassCastException; the outcome is
      // handled by the Permission case of the RxBus handler below.
      RequestPermissions.getInstance((Activity) context).init();//走起权限
   }

   private void AVDSetup(){
      serviceList = new ArrayList<>();
      //初始化音视频引擎
      serviceList.add(EngineConfigure.getInstance(context.getApplicationContext()));
      //设置房间信息，并获取room对象
      serviceList.add(RoomManager.getInstance(roomParams));
      //初始化meeting会议
      serviceList.add(MeetingManager.getInstance());
      // The services are passed in the order added. The completion callback clears isWorking and
      // marks setup done only when it reports success.
      LineAsyncTask.getInstance().setCompleteListener(new LineAsyncTask.TaskCompleteListener() {
         @Override
         public void complete(boolean isInitSuccess) {
            isWorking = false;
            if (isInitSuccess)
               isAVDInit = true;
         }
      }).execute(serviceList);

   }

   public AVDManager setOption(Setting.AVDOption setting) {
      this.setting = setting;
      return this;
   }
   public Setting.AVDOption getSetting() {
      if (null == setting)
         setting= new Setting.AVDOption();
      return setting;
   }
   /***
    * 与meeting model 交互
    */
   public MeetingManager setVideoRenders(@NonNull List<T3VideoView> videoViews){
        MeetingManager.getInstance().setVideoRenders(videoViews);
        return MeetingManager.getInstance();
   }
   /***
    *  与LineAsyncTask交互
    */

   @Override
   public void dispose() {
      if (null != disposable){
         disposable.dispose();
         disposable = null;
      }
      LineAsyncTask.getInstance().dispose();
      // Walks from the end so the meeting is released before the room and the room before the
      // engine. serviceList is null until AVDSetup has run, so the walk is skipped before a
      // granted permission.
      if (null != serviceList) {
         for (int i=0;i<serviceList.size();i++){
            serviceList.get(serviceList.size()-1-i).dispose();
         }
         serviceList.clear();
      }
      // Clearing the listener, context and every flag returns the manager to its initial state, so
      // a later start runs the whole setup again.
      listener = null;
      context = null;
      isAVDInit = false;
      isWorking = false;
      isInitFailure = false;
   }


   private void wakeLineAsyncTask(){
      LineAsyncTask.getInstance().wake();//成功执行下一步
   }
   /**
    * Callers pass whether the step failed, so a nonzero result code leads to wakeAndStop and zero
    * to wake.
    */
   private void wakeLineAsyncTask(boolean shutDown){
      if (shutDown){
         LineAsyncTask.getInstance().wakeAndStop();//失败停止
      }else{
         LineAsyncTask.getInstance().wake();//成功执行下一步
      }
   }
   /**
    * A nonzero code marks the failure, frees start for a retry and reports taskName plus code to
    * the listener; e.g. code 3 with 获取房间 gives 获取房间失败：3. The info log is written for every code,
    * zero included.
    */
   private void errorCheck(int code,String taskName){
      if (0!=code){
         isInitFailure = true;
         isWorking = false;
         if (null != listener)
            listener.error(taskName+"失败："+code);
         Log.e(tag, taskName + code);
      }
      Log.i(tag, taskName +"："+ code);
   }

   /**
    * Dispatches setup messages by tag; tags not listed below are ignored.
    */
   private void RxBusMesHandlerInit() {
      disposable = RxBus.getInstance().toObservable(RxBusMsgObj.class)
              .subscribe(new Consumer<RxBusMsgObj>() {
                 @Override
                 public void accept(RxBusMsgObj rxBusMsgObj) throws Exception {
                    boolean isFailure;
                    int error;
                    switch (rxBusMsgObj.getMsgTag()){
                       case Permission:
                          // Any body other than GRANTED counts as refusal: the user is told by
                          // toast and through the listener, and isWorking is cleared so start may
                          // be called again.
                          if(rxBusMsgObj.getMsgBody() == RequestPermissions.PermissionCode.GRANTED) {
                             AVDSetup();//权限检查通过，继续初始化
                          }else {
                             MyToast.showToast(context,"权限未通过，视频会议将不可用！",true);
                             if (null != listener)
                                listener.error("权限未通过，视频会议将不可用！");
                             isInitFailure = true;
                             isWorking = false;
                          }
                          break;
                       // For engine init and room lookup the queue is woken first and errorCheck
                       // runs after, so the listener's error comes after wakeAndStop has been
                       // called.
                       case AVDEngine_onInitResult:
                          error = (int) rxBusMsgObj.getMsgBody();
                          isFailure = error != 0;
                          wakeLineAsyncTask(isFailure);
                          errorCheck(error,"初始化引擎");//初始化引擎
                          break;
                       case Room_obtainFailure:
                          error = (int) rxBusMsgObj.getMsgBody();
                          isFailure = error != 0;
                          wakeLineAsyncTask(isFailure);
                          errorCheck(error,"获取房间");//获取房间
                          break;
                       case Room_onJoinResult:
                          error = (int) rxBusMsgObj.getMsgBody();
                          // A zero code does not wake the queue; a nonzero code stops the queue
                          // and reports the error.
                          if (error == 0){//加入房间
                             if (null != listener)
                                listener.success();//这已经是成功的最后一步
                          }else {
                             wakeLineAsyncTask(true);
                             errorCheck(error,"加入房间");//加入房间
                          }
                          break;
                       // Both meeting messages just advance the queue; neither body is checked.
                       case Meeting_setupMeeting:
                          wakeLineAsyncTask();//执行下一步
                          break;
                       case Meeting_initComplete://done：meeting初始化完成
                          wakeLineAsyncTask();
                          break;
                       default:break;
                    }
                 }
              });
   }


}
