/*
 * Adds a search title bar to AppTenView, with a back icon, a search field and a search icon built
 * in genAndInitTitleView. Text submitted from the keyboard or from the search icon goes to the
 * hosting JTJAppSiWebViewActivity's handleSearchProcess, so this view needs that activity as its
 * context.
 */
package com.neusoft.gopaynt.jtjWeb.jtcWeb.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.jtjWeb.jtcWeb.JTJAppSiWebViewActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 配置了自定义的原生
 *
 */
public class RootTenView extends AppTenView {

    private long firstPressedTime;
    private String searchKey = "";
    public RootTenView(Context context) {
        super(context);
    }

    public RootTenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RootTenView(Context context, String requestUrl,
                      String sourceType, String phoneNumber, int paddingTop,String titleName) {
        super(context, requestUrl, sourceType, phoneNumber, paddingTop,titleName);
    }

    @Override
    protected View genAndInitTitleView(LayoutInflater mInflater) {
        // The search field takes focus at once, and the keyboard is requested half a second after
        // this method runs.
        View titleVown = mInflater.inflate(R.layout.a1_title_and_search, null);

        ImageView backButton = (ImageView) titleVown.findViewById(R.id.imageViewBack);
        backButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                interceptBackPress();//拦截后退键
            }
        });
        ImageView myButton= (ImageView)  titleVown.findViewById(R.id.imageViewSearchRight);
        final AutoCompleteTextView searchTextView=(AutoCompleteTextView) titleVown.findViewById(R.id.edittextSearch);
        searchTextView.requestFocus();
        searchTextView.setFocusableInTouchMode(true);
        searchTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Editor action id 4 or an Enter key event submits the text exactly as typed,
                // without the blank check the search icon applies; returning true marks the action
                // as handled.
                if (actionId == 4
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                    String searchString = searchTextView.getText().toString();
                    ((JTJAppSiWebViewActivity)RootTenView.this.getmContext()).handleSearchProcess(searchString);
                    return true;
                }
                return false;
            }
        });
        // java.util.Timer runs the task on its own thread after 500 ms.
        final Timer softKeyboardTimer = new Timer();
        softKeyboardTimer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchTextView, 2);
            }
        }, 500);
        myButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String searchStr = null;
                // Whitespace-only input such as three spaces trims to empty and only shows a
                // prompt toast; otherwise the untrimmed text is searched.
                if (searchTextView.getText().toString().trim()== null ||searchTextView.getText().toString().trim().equals("") ) {
                    Toast.makeText(mContext, "请输入要搜素关键词！", Toast.LENGTH_SHORT).show();
                }
                else {
                    searchStr = searchTextView.getText().toString();
                    ((JTJAppSiWebViewActivity)RootTenView.this.getmContext()).handleSearchProcess(searchStr);

                }
            }
        });
        return titleVown;
    }

    @Override
    public void tellBackPressed() {
        super.tellBackPressed();
    }
}
