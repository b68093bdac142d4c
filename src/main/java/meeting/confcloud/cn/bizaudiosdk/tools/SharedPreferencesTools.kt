/*
 * Keeps user settings in one private SharedPreferences file named by sharedPreferencesName: a
 * prompt-disable flag, a prompt text, a live-stream flag and strings under caller-chosen keys.
 * Each write opens a new editor and commits at once, and each read reopens the file through the
 * context. A missing key reads as false or "".
 */
package meeting.confcloud.cn.bizaudiosdk.tools

import android.content.Context
import android.content.SharedPreferences

object SharedPreferencesTools {

    //常用文件
    private var sharedPreferencesName = "setting"
    //是否开启提醒
    private var isDisablePormtTiem = "isDisablePormtTiem"
    //设置提醒文本
    private var promptText = "promptText"
    //是否开启直播
    private var isShowLiveStream = "showLiveStream"

    /**
     * Each call returns a new editor, so changes on it are kept only if commit or apply is called
     * on that same editor.
     */
    fun getEditor(context: Context): SharedPreferences.Editor {
        return getSharedPreferences(context).edit()
    }

    fun getSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)
    }

    fun getSharedPreferencesName() : String{
        return sharedPreferencesName
    }

    fun isDisablePormtTiem():String{
        return isDisablePormtTiem
    }

    fun getPromptText():String{
        return promptText
    }

    fun isShowLiveStream():String{
        return isShowLiveStream
    }

    //选择直播时可以使用
    fun putLivestreamBoolean(context: Context, flag : Boolean){
        // commit writes before it returns and blocks the calling thread, and its Boolean success
        // result is dropped.
        getEditor(context).putBoolean(isShowLiveStream,flag).commit()
    }

    fun getLiveStreamBoolean(context: Context) : Boolean{
        return getSharedPreferences(context).getBoolean(isShowLiveStream, false)
    }

    fun putBoolean(context: Context, flag : Boolean){
        getEditor(context).putBoolean(isDisablePormtTiem,flag).commit()
    }

    fun putSeting(context: Context,text: String){
        getEditor(context).putString(promptText,text).commit()
    }

    fun getBoolean(context: Context) : Boolean {
        return getSharedPreferences(context).getBoolean(isDisablePormtTiem, false)
    }

    fun getString(context: Context) : String {
        return getSharedPreferences(context).getString(promptText,"")!!
    }

    //userDefault通用
    fun putMyString(context: Context,spName: String,text: String){
        // spName is used as a key inside the shared settings file, not as a file name.
        getEditor(context).putString(spName,text).commit()
    }

    //userDefault通用
    fun getMyString(context: Context,spName: String) : String {
        return getSharedPreferences(context).getString(spName,"")!!
    }
}
