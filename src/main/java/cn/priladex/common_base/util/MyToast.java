package cn.priladex.common_base.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class MyToast {

    /**
     *
     * @param context context used to create the toast
     * @param mes message text
     * @param isLong is show long time
     */
    public static void showToast(Context context, String mes, boolean isLong){
        // Without the flag, the toast is always centred.
        Toast toast=Toast.makeText(context,mes,isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     *
     * @param context context used to create the toast
     * @param mes message text
     * @param isLong is show long time
     * @param isCustom if true, the toast keeps its default position instead of being centered
     */
    public static void showToast(Context context, String mes, boolean isLong, boolean isCustom){
        Toast toast=Toast.makeText(context,mes,isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);

        // When isCustom is true, Toast's default position is kept.
        if (!isCustom) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }

        toast.show();
    }


}
