/*
 * Keeps one lazily created instance bound to the first Context passed in, and offers a static step
 * that appends fixed test entries to an entry list only while isDebug is true. With isDebug false,
 * localService hands its argument back unchanged.
 */
package com.neusoft.gopaynt.home.utils;

import android.content.Context;

import com.neusoft.gopaynt.home.data.MainEntryModel;

import java.util.ArrayList;
import java.util.List;

public class ServiceUtil {

    private Context context;
    private static ServiceUtil instance;
    private static boolean isDebug = false;

    private ServiceUtil(Context context) {
        this.context = context;
    }

    /**
     * Only the Context from the first call is kept; later calls return that same object and ignore
     * their argument.
     */
    public static ServiceUtil instance(Context context) {
        if(instance == null) {
            instance = new ServiceUtil(context);
        }
        return instance;
    }

    /**
     * With isDebug false, even a null list is returned as is; with it true, a null list yields a
     * new empty list and nothing is added.
     */
    public static List<MainEntryModel> localService(List<MainEntryModel> mainEntryModels) {
        if(isDebug == true) {
            if (mainEntryModels == null) {
                return new ArrayList<MainEntryModel>();
            }
            String[] titles = {"互联网药店测试"};
            String[] subtitles = {"互联网药店测试"};
            String[] ids = {"901"};
            String[] icons = {"901"};
            String[] domains = {"互联网药店"};
            String[] types = {"3"};
            String[] contents = {"https://mobile-test.gaojihealth.cn/healtho2o/modules/o2o/home/index?app=nt"};
            // The parallel arrays are read at the same index, so each needs titles.length
            // elements; entry i gets order 900 + i, so the single entry here gets 900.
            for(int i=0; i<titles.length; i++) {
                MainEntryModel entry = new MainEntryModel();
                entry.setId(ids[i]);
                entry.setTitle(titles[i]);
                entry.setSubtitle(subtitles[i]);
                entry.setIcon(icons[i]);
                entry.setDomains(domains[i]);
                entry.setEventContent(contents[i]);
                entry.setEventType(types[i]);
                entry.setOrders(i+900);
                entry.setCityId(320600L);
                // Entries go into the caller's own list, not a copy.
                mainEntryModels.add(entry);
            }
        }
        return mainEntryModels;
    }

}
