package cn.priladex.common_base.util;

import android.os.Build;

import java.util.UUID;

public class StringUtils {
    /**
     * Checks that the string is not empty
     *
     * @param str the string to check
     * @return true - not empty<br>
     *         false - the string is null or the size is 0
     */
    public static boolean isNotEmpty(String str) {
        // The length check already covers the empty string, so the final equality test adds
        // nothing.
        return str != null && str.length() > 0 && !"".equals(str);
    }

    public static String getUUID() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * 获取当前设备品牌
     */
    public static String getDeviceBrand(){
        return Build.BRAND;
    }

    // 在房间号中插入 "-" 分隔符
    public static String roomIdInsert_(String str){
        if(!isNotEmpty(str)){
            return "";
        }
        // Strings of one to three characters come back unchanged.
        if(str.length() <= 3){
            return str;
        }
        // For eight or more characters the second dash goes at index 8 after the first insert, for
        // example "12345678" becomes "123-4567-8".
        if(str.length() >= 8){
            StringBuilder sb = new StringBuilder(str);
            sb.insert(3, "-");
            sb.insert(8, "-");
            return sb.toString();
        }else{
            // Four to seven characters get one dash, for example "12345" becomes "123-45".
            StringBuilder sb = new StringBuilder(str);
            sb.insert(3, "-");
            return sb.toString();
        }
    }

}
