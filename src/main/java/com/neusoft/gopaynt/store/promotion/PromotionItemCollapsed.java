/*
 * Builds a promotion row from a title and text. The constructor stores both values, then init
 * inflates view_promotion_item and adds it as this layout's only child. It then fills the two text
 * views and limits the content to one line ending in an ellipsis. It differs from the expanded
 * variant by that truncation and by having no click listener.
 */
package com.neusoft.gopaynt.store.promotion;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.gopaynt.R;

public class PromotionItemCollapsed extends RelativeLayout {

    private LayoutInflater inflater;// 布局渲染
    private View mView;// 自定义view根节点
    private Context context;
    private TextView textViewTitle;
    private TextView textViewContent;


    private String title;
    private String text;

    public PromotionItemCollapsed(Context context, String title, String text){
	super(context);
	this.context=context;
	this.title = title;
	this.text = text;
	// The fields must be assigned before init runs, because initData reads title and text.
	init();
    }

    private void init() {
	initView();
	initData();
	initEvent();
    }

    private void initView(){
	inflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
	// Inflating with a null root drops the item root's own layout params, so addView gives it
	// default wrap-content params.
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
	textViewContent.setSingleLine();
	textViewContent.setEllipsize(TextUtils.TruncateAt.END);
    }
}
