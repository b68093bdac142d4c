/*
 * Keeps an input history as one comma-separated string in shared preferences under a key the
 * caller chooses. saveHistory puts new entries at the front, and initAutoComplete splits the
 * string back into entries for the field's drop-down.
 */
package com.neusoft.si.facescan.util;

import android.content.Context;
import android.widget.LinearLayout;

import com.neusoft.si.base.core.helper.AppGlobalHelper;
import com.neusoft.si.facescan.R;
import com.neusoft.si.facescan.adapter.MyArrayAdapter;
import com.neusoft.si.facescan.edittext.CustomEditText;

public class LoginUtil {

    /**
     * 初始化下拉列表
     */
    public static void initAutoComplete(Context context,String storeKey,CustomEditText mobileText){
        String history = AppGlobalHelper.getSharePrefStr(context, storeKey);
        // With no stored history the field gets no adapter and shows no suggestions.
        if(history==null)return;
        String[] histoyArray = history.split(",");
        MyArrayAdapter<String> adapter =  new MyArrayAdapter<String>(context,R.layout.module_fs_login_history_item,histoyArray);
        // Above 10 entries only the first three, the newest, are offered; e.g. 12 entries show 3,
        // while exactly 10 show all 10.
        if(histoyArray.length>10) {
            String[] newArrays = new String[3];
            System.arraycopy(histoyArray, 0, newArrays, 0, 3);
            adapter = new MyArrayAdapter<String>(context,R.layout.module_fs_login_history_item,newArrays);
        }
        // Threshold 1 opens the suggestions after a single typed character.
        mobileText.setThreshold(1);//这里也可以根据手头的具体参数，设置阀值
        mobileText.setDropDownHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        mobileText.setDropDownVerticalOffset(Utils.dpTpPx(context,2));
        mobileText.setDropDownHorizontalOffset(Utils.dpTpPx(context,2));
        mobileText.setAdapter(adapter);
    }

    /**
     * 保存历史记录
     */
    public static void saveHistory(Context context,String storeKey,CustomEditText mobileText){
        String text = mobileText.getTextWithoutTypeAndUpperCase();
        String history = AppGlobalHelper.getSharePrefStr(context, storeKey);
        if(history==null)history="";
        // Each entry is stored with a trailing comma, so this check looks for the entry in that
        // same form and skips a value already present.
        if (!history.contains(text + ",")) {
            StringBuilder sb = new StringBuilder(history);
            // Putting the entry first keeps the newest at the front, which the truncation in
            // initAutoComplete depends on.
            sb.insert(0, text + ",");
            AppGlobalHelper.setSharePref(context, storeKey, sb.toString());


        }
    }
}
