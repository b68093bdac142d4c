/*
 * Adds a factory to the stock web-view fragment. It stores the URL, the title and the hide-title
 * flag as fragment arguments, which the base class reads in onCreateView.
 */
package com.neusoft.si.j2clib.webview;

import android.content.Context;
import android.os.Bundle;

public class SimpleSiWebViewFragment extends TenBaseSiWebViewFragment {

    private final String TAG = SimpleSiWebViewActivity.class.getSimpleName();

    /**
     * Fragment 入口
     */
    public static SimpleSiWebViewFragment newInstance(Context packageContext, String url, String title, Boolean hiddenTitle) {
        SimpleSiWebViewFragment fragment = new SimpleSiWebViewFragment();
        Bundle args = new Bundle();
        // The values are stored with putSerializable but read back with getString and getBoolean
        // under the same keys in onCreateView.
        args.putSerializable(INTENT_PARAM_URL, url);
        args.putSerializable(INTENT_PARAM_TITLE, title);
        args.putSerializable(INTENT_PARAM_HIDDEN_TITLE, hiddenTitle);
        fragment.setArguments(args);
        return fragment;
    }

}
