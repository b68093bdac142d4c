/*
 * Builds a full-length promotion row from a title, a text and an optional click listener. init
 * inflates the same view_promotion_item layout as the collapsed variant and adds it. It fills both
 * text views without truncating the content, then attaches the listener to the inflated root. A
 * null listener attaches nothing.
 */
package com.neusoft.gopaynt.store.promotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.gopaynt.R;

public class PromotionItemExpanded extends RelativeLayout {
	private LayoutInflater inflater;// 布局渲染
    private View mView;// 自定义view根节点
    private Context context;
    private TextView textViewTitle;
    private TextView textViewContent;

    private String title;
    private String text;

    /**
     * The listener is set on the inflated child, not on this layout, so the child is what receives
     * the taps.
     */
    private OnClickListener onClickListener;


    public PromotionItemExpanded(Context context,String title,String text,OnClickListener onClickListener) {
	super(context);
	this.context=context;
	this.title = title;
	this.text = text;
	// The listener must be stored before init, since initEvent reads it.
	this.onClickListener = onClickListener;
	init();
    }

	private void init() {
    	initView();
    	initData();
    	initEvent();
	}

    private void initView(){
	inflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
	mView = inflater.inflate(R.layout.view_promotion_item, null);
	if(mView!=null){
	    textViewTitle = (TextView) mView.findViewById(R.id.textViewTitle);
	    textViewContent = (TextView) mView.findViewById(R.id.textViewContent);
	    addView(mView);
	}

    }

    private void initData(){
	textViewTitle.setText(title);
	textViewContent.setText(text);
    }

    private void initEvent() {
	if(onClickListener!=null){
	    mView.setOnClickListener(onClickListener);
	}
    }
}
