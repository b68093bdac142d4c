/*
 * Shows cart items grouped into runs that share a store id, drawing the first item of each run
 * with a header layout that holds both the store bar and that item's own controls.
 * updateIndexListData scans the list and records where each run starts, and getItemViewType reads
 * that record to choose a layout, so the index has to be rebuilt whenever the list changes;
 * notifyDataSetChangedAll does this. Checkbox, quantity and delete actions change each item's
 * check flag (normal mode) or selected flag (edit mode). They report back to the host
 * DrugCartActivity, which owns the totals and the select-all control, and updateAllListChecked
 * keeps that control in step. Promotion titles come from a separate list matched by product id and
 * are laid out as wrapped rows of tags.
 */
package com.neusoft.gopaynt.function.drugcart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.store.coupon.GetCouponsActivity;
import com.neusoft.gopaynt.function.drugcart.data.CartProductListItem;
import com.neusoft.gopaynt.global.Constants;
import com.neusoft.gopaynt.store.drugcart.DrugCartActivity;
import com.neusoft.gopaynt.store.drugdetail.DrugDetailActivity;
import com.neusoft.gopaynt.store.promotion.data.ProductPromotionData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrugcartListAdapter extends BaseListAdapter<CartProductListItem> {

    /**
     * Used for resources, dialogs and intents; initPromotionView casts it to Activity, so the
     * adapter has to be built with an Activity context.
     */
    private Context context;

    /**
     * View type values must lie in 0..getViewTypeCount()-1, as ListView requires.
     */
    public final static int LIST_ITEM_TYPE_HEADER = 0;

    public final static int LIST_ITEM_TYPE_DRUG = 1;

    //  构造商家list  key：商家ID value:每个商家的首位位置
    private Map<String, Integer> mapIndexer;
    //  每个头部的位置
    private List<Integer> headerPositions;
    //  整个list的位置的元素各属于哪个商家
    private List<Integer> groupLists;
    private boolean hasHeader;

    /**
     * Set to true by updateDeleteButtons for 450 ms; rows bound during that window animate their
     * delete button instead of just showing or hiding it.
     */
    private boolean showAnimFlag = false;

    //  显示参数
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.drug_image_default)
            .showImageForEmptyUri(R.drawable.drug_image_error)
            .showImageOnFail(R.drawable.drug_image_error)
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();
    /**
     * A private copy filled by the constructor and setPromotionList, so later changes to the
     * caller's list do not reach the adapter.
     */
    private List<ProductPromotionData> promotionlist;
    /**
     * Used as raw pixel values for margins, padding and width estimates; they are not scaled by
     * screen density.
     */
    private static final int PROMOTION_PADING_H = 5;
    private static final int PROMOTION_PADING_V = 2;
    /**
     * Host that supplies edit mode and the visible range, recalculates totals, owns the select-all
     * control and handles delete requests.
     */
    private DrugCartActivity drugCartFragment;

    /**
     * promotionDataList must not be null, because addAll on null throws; the group index is built
     * here so the first render has its headers.
     */
    public DrugcartListAdapter(Context context, List<CartProductListItem> list, List<ProductPromotionData> promotionDataList, boolean hasHeader, DrugCartActivity drugCartFragment) {
        super(context, list);
        this.context = context;
        this.promotionlist = new ArrayList<>();
        this.promotionlist.addAll(promotionDataList);
        this.hasHeader = hasHeader;
        this.drugCartFragment = drugCartFragment;
        headerPositions = new ArrayList<>();
        mapIndexer = new HashMap<>();
        groupLists = new ArrayList<>();
        updateIndexListData();
    }

    /**
     * The index is rebuilt before the notify so getItemViewType sees the new run starts during the
     * redraw; select-all is refreshed afterwards.
     */
    public void notifyDataSetChangedAll() {
        updateIndexListData();
        notifyDataSetChanged();
        updateAllListChecked();
    }

    /**
     * Example: store ids A, A, B give headerPositions [0, 2], groupLists [0, 0, 1] and mapIndexer
     * {A: 0, B: 2}. Only runs that are next to each other form a group. A store id that appears
     * again after another store starts a new run, and its map entry is replaced by the later
     * start.
     */
    private void updateIndexListData() {
        headerPositions.clear();
        mapIndexer.clear();
        groupLists.clear();
        if (getList() == null || getList().size() == 0) {
            return;
        }
        // Starts at -1 so the first run gets group index 0.
        int headerSize = -1;
        // Sentinel that makes the first item start a run unless its store id equals this text,
        // ignoring case.
        String storeName = "unique";
        for (int i = 0, size = getList().size(); i < size; i++) {
            CartProductListItem product = getList().get(i);
            // The store id must not be null, because equalsIgnoreCase is called on it.
            String storeid = product.getStoreid();
            if (!storeid.equalsIgnoreCase(storeName)) {
                headerSize++;
                headerPositions.add(i);
                mapIndexer.put(storeid, i);
                groupLists.add(headerSize);
                storeName = storeid;
            } else {
                groupLists.add(headerSize);
            }
        }

    }

    /**
     * Linear reverse lookup of the store id whose run starts at headValue; returns null when no
     * run starts there.
     */
    private String getKeyByValue(int headValue) {
        for (Map.Entry<String, Integer> entry : mapIndexer.entrySet()) {
            if (entry.getValue() == headValue) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * containsValue scans every map value, so each call costs one pass over the stores.
     */
    @Override
    public int getItemViewType(int position) {
        if (mapIndexer.containsValue(position)) {
            return LIST_ITEM_TYPE_HEADER;
        } else {
            return LIST_ITEM_TYPE_DRUG;
        }
    }

    /**
     * Replaces the contents of the private copy; the group index is left alone because promotions
     * do not change grouping.
     */
    public void setPromotionList(List<ProductPromotionData> promotionList) {
        this.promotionlist.clear();
        this.promotionlist.addAll(promotionList);
        notifyDataSetChanged();
    }

    /**
     * Opens the product detail screen for the item; the numeric product id is passed as a string
     * extra.
     */
    private void jumpByIntent(CartProductListItem item) {
        Intent intent=new Intent();
        intent.putExtra("DrugFromCart", true);
        intent.putExtra("DrugProductID", String.valueOf(item.getProductid()));
        intent.putExtra("DrugMerchantidString", item.getMerchantid());
        intent.putExtra("DrugBrandName", item.getBrandname());
        intent.putExtra("DrugStoreName", item.getStorename());
        intent.putExtra("DrugStoreid", item.getStoreid());
        intent.setClass(getContext(), DrugDetailActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * A header row also shows the first item of its run, and ViewHolderHeader extends ViewHolder,
     * so setupView binds the item part of both layouts. The tag cast on a recycled view depends on
     * ListView passing back a convertView of the same view type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderHeader viewHolderHeader = null;
        ViewHolder viewHolderItem = null;
        int rowType = getItemViewType(position);
        View rowView = convertView;
        if (rowView == null) {
            //  根据head位置和列表项位置去调用不同的layout布局文件
            if (rowType == LIST_ITEM_TYPE_HEADER) {
                rowView = getmInflater().inflate(R.layout.view_drugcart_header, null);
                viewHolderHeader = new ViewHolderHeader();
                viewHolderHeader.drugHeaderLayout = (RelativeLayout) rowView.findViewById(R.id.drugHeaderLayout);
                viewHolderHeader.textViewDrugcartHeader = (TextView) rowView.findViewById(R.id.textViewDrugcartHeader);
                viewHolderHeader.textViewCoupon = (TextView) rowView.findViewById(R.id.textViewCoupon);
                viewHolderHeader.imageViewSelectHeader = (ImageView) rowView.findViewById(R.id.imageViewSelectHeader);
                viewHolderHeader.drugItemLayout = (RelativeLayout) rowView.findViewById(R.id.drugItemLayout);
                viewHolderHeader.promotionLayout = (LinearLayout) rowView.findViewById(R.id.promotionLayout);
                viewHolderHeader.imageViewCheckbox = (ImageView) rowView.findViewById(R.id.imageViewCheckbox);
                viewHolderHeader.imageViewDrugItem = (ImageView) rowView.findViewById(R.id.imageViewDrugItem);
                viewHolderHeader.textViewDrugItemName = (TextView) rowView.findViewById(R.id.textViewDrugItemName);
                viewHolderHeader.textViewDrugItemPrice = (TextView) rowView.findViewById(R.id.textViewDrugItemPrice);
                viewHolderHeader.textViewDrugItemPriceOld = (TextView) rowView.findViewById(R.id.textViewDrugItemPriceOld);
                viewHolderHeader.addAndSubView = (AddAndSubView) rowView.findViewById(R.id.addAndSubView);
                viewHolderHeader.textViewDelete  = (TextView) rowView.findViewById(R.id.textViewDelete);
                viewHolderHeader.lastBlank  = (TextView) rowView.findViewById(R.id.lastBlank);
                viewHolderHeader.maskView  = (MaskView) rowView.findViewById(R.id.maskView);
                rowView.setTag(viewHolderHeader);
            } else {
                rowView = getmInflater().inflate(R.layout.view_drugcart_item, null);
                viewHolderItem = new ViewHolder();
                viewHolderItem.promotionLayout = (LinearLayout) rowView.findViewById(R.id.promotionLayout);
                viewHolderItem.imageViewCheckbox = (ImageView) rowView.findViewById(R.id.imageViewCheckbox);
                viewHolderItem.imageViewDrugItem = (ImageView) rowView.findViewById(R.id.imageViewDrugItem);
                viewHolderItem.textViewDrugItemName = (TextView) rowView.findViewById(R.id.textViewDrugItemName);
                viewHolderItem.textViewDrugItemPrice = (TextView) rowView.findViewById(R.id.textViewDrugItemPrice);
                viewHolderItem.textViewDrugItemPriceOld = (TextView) rowView.findViewById(R.id.textViewDrugItemPriceOld);
                viewHolderItem.addAndSubView = (AddAndSubView) rowView.findViewById(R.id.addAndSubView);
                viewHolderItem.textViewDelete  = (TextView) rowView.findViewById(R.id.textViewDelete);
                viewHolderItem.lastBlank  = (TextView) rowView.findViewById(R.id.lastBlank);
                viewHolderItem.maskView  = (MaskView) rowView.findViewById(R.id.maskView);
                rowView.setTag(viewHolderItem);
            }
        } else {
            if (rowType == LIST_ITEM_TYPE_HEADER) {
                viewHolderHeader = (ViewHolderHeader) rowView.getTag();
            } else {
                viewHolderItem = (ViewHolder) rowView.getTag();
            }
        }

        // For a header row this is the first item of its store run, so the store name and store id
        // shown come from that product.
        final CartProductListItem item = getList().get(position);

        final boolean isAbled = item.isAbled();

        if (rowType == LIST_ITEM_TYPE_HEADER) {
            viewHolderHeader.textViewDrugcartHeader.setText(item.getStorename());
            viewHolderHeader.textViewDrugcartHeader.setTag(item.getStoreid());
            // The header's enabled state follows the first item of the run, not the whole store.
            viewHolderHeader.imageViewSelectHeader.setEnabled(isAbled || drugCartFragment.isEditMode());
            viewHolderHeader.imageViewSelectHeader.setClickable(isAbled || drugCartFragment.isEditMode());
            if (!isAbled && !drugCartFragment.isEditMode()) {
                viewHolderHeader.imageViewSelectHeader.setSelected(false);
            } else {
                // Shows whether every item of the store that counts, as decided by
                // getAllCheckedByStore, is currently checked.
                viewHolderHeader.imageViewSelectHeader.setSelected(getAllCheckedByStore(item.getStoreid()));
            }
            viewHolderHeader.imageViewSelectHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAbled || drugCartFragment.isEditMode()) {
                        // The new state is the opposite of what is shown, not of any item's own
                        // flag.
                        boolean selected = !v.isSelected();
                        // In edit mode only the items' selected flags change and the list is
                        // redrawn; otherwise the changed items go to the host's updateTotalPrice.
                        if(drugCartFragment.isEditMode()){
                            setCheckedByStore(item.getStoreid(), selected);
                            notifyDataSetChanged();
                        }else{
                            drugCartFragment.updateTotalPrice(Constants.CartOperationType.update ,setCheckedByStore(item.getStoreid(), selected));
                        }
                        // Unchecking can only clear select-all, so it is cleared directly;
                        // checking needs a full recount because other stores may still be
                        // unchecked.
                        if(!selected)
                            drugCartFragment.setSelectAll(false);
                        else
                            updateAllListChecked();
                    }
                }
            });
            // The coupon entry is hidden in edit mode; the click guard below also ignores it for a
            // disabled first item.
            viewHolderHeader.textViewCoupon.setVisibility(drugCartFragment.isEditMode() ? View.GONE : View.VISIBLE);
            viewHolderHeader.textViewCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isAbled || drugCartFragment.isEditMode()) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(context, GetCouponsActivity.class);
                    intent.putExtra("storeid", item.getStoreid());
                    context.startActivity(intent);
                }
            });

            // On header rows only the item area opens the detail, so a tap on the store bar does
            // not.
            viewHolderHeader.drugItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isAbled || drugCartFragment.isEditMode()) {
                        return;
                    }
                    jumpByIntent(item);
                }
            });
            // Returns true after showing the dialog, so the click does not also open the detail.
            viewHolderHeader.drugItemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isAbled || drugCartFragment.isEditMode()) {
                        return false;
                    }
                    showDeleteDialog(item);
                    return true;
                }
            });

            setupView(viewHolderHeader, item, position);
        } else {
            // On plain rows the whole row is the click target.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isAbled || drugCartFragment.isEditMode()) {
                        return;
                    }
                    jumpByIntent(item);
                }
            });
            // Returning false when disabled or editing leaves the long press unhandled, so no
            // dialog appears.
            rowView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isAbled || drugCartFragment.isEditMode()) {
                        return false;
                    }
                    showDeleteDialog(item);
                    return true;
                }
            });
            setupView(viewHolderItem, item, position);
        }

        return rowView;
    }

    /**
     * 绑定列表元素的详细view的操作函数
     * @param viewHolderItem
     * @param item
     */
    private void setupView(final ViewHolder viewHolderItem, final CartProductListItem item, final int position) {
        // A null item leaves the recycled view showing its previous contents.
        if (item == null) {
            return;
        }
        // Disabled items can still be ticked in edit mode, but not in normal mode.
        viewHolderItem.imageViewCheckbox.setEnabled(item.isAbled() || drugCartFragment.isEditMode());
        viewHolderItem.imageViewCheckbox.setClickable(item.isAbled() || drugCartFragment.isEditMode());
        viewHolderItem.imageViewCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode toggles the item's selected flag and normal mode toggles its check
                // flag, so each mode keeps its own selection.
                if (item.isAbled() || drugCartFragment.isEditMode()) {
                    boolean selected;
                    if(drugCartFragment.isEditMode()){
                        selected =  !item.isSelected();
                        item.setSelected(selected);
                    }else
                    {
                        selected = !item.isCheck();
                        item.setCheck(selected);
                    }
                    if(!selected)
                        drugCartFragment.setSelectAll(false);
                    else
                        updateAllListChecked();
                    // The host is told about the item and its position even in edit mode.
                    drugCartFragment.updateTotalPrice(Constants.CartOperationType.update , item, position);
                }
            }
        });
        // A disabled item outside edit mode always shows unchecked, whatever its check flag holds.
        if (!item.isAbled() && !drugCartFragment.isEditMode()) {
            viewHolderItem.imageViewCheckbox.setSelected(false);
        } else {
            if(drugCartFragment.isEditMode()){
                viewHolderItem.imageViewCheckbox.setSelected(item.isSelected());
            }else
                viewHolderItem.imageViewCheckbox.setSelected(item.isCheck());
        }
        // The matched promotion titles are joined by '&' and split here into one tag each.
        String promotions = getPromotions(item.getProductid());
        if (!promotions.isEmpty()) {
            String[] promotionArry = promotions.split("&");
            initPromotionView(viewHolderItem.promotionLayout, promotionArry);
        } else {
            // Cleared because a recycled row would otherwise keep the previous item's tags.
            viewHolderItem.promotionLayout.removeAllViews();
        }
        //  设置图片
        ImageLoader.getInstance().displayImage(HttpHelper.loadImageHttpUrlString(context, item.getThumbnail()), viewHolderItem.imageViewDrugItem, options);
        //  设置name
        viewHolderItem.textViewDrugItemName.setText(item.getFullname());
       //  设置当前价格
        viewHolderItem.textViewDrugItemPrice.setText(StrUtil.getBigDecimalStringPrice(item.getCityprice()));
        //  设置旧价格
        if(item.getOldcityprice() != null && item.getCityprice() != null && item.getOldcityprice().compareTo(item.getCityprice()) == 1) {
            // Reached only when both prices are present and the old price compares greater, e.g.
            // old 12.50 against current 9.90.
            viewHolderItem.textViewDrugItemPriceOld.setVisibility(View.VISIBLE);
            viewHolderItem.textViewDrugItemPriceOld.setText(StrUtil.getBigDecimalStringPrice(item.getOldcityprice()));
            viewHolderItem.textViewDrugItemPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }else
            viewHolderItem.textViewDrugItemPriceOld.setVisibility(View.GONE);
        //  设置数目
        viewHolderItem.addAndSubView.setOnNumChangeListener(null);
        // The listener was removed just before, so that setNum on a recycled view does not trigger
        // the previous item's listener.
        viewHolderItem.addAndSubView.setParamsForDrugcart();
        viewHolderItem.addAndSubView.setNum(item.getQuantity());
        viewHolderItem.addAndSubView.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
            @Override
            public void onNumChange(View view, int num) {
                // Disabled items ignore quantity changes even in edit mode.
                if (!item.isAbled()) {
                    return;
                }
                item.setQuantity(num);
                drugCartFragment.updateTotalPrice(Constants.CartOperationType.update, item, position);
            }
        });
        //  设置delete item动画
        Animation _AnimationIn = AnimationUtils.loadAnimation(context, R.anim.anim_in_cart_del);
        // Fresh animations are loaded on every bind; the slide-in makes the delete button visible
        // once it ends.
        _AnimationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewHolderItem.textViewDelete.setVisibility(View.VISIBLE);
                viewHolderItem.textViewDelete.invalidate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The slide-out hides the button only when it ends, so the button stays visible while it
        // slides away.
        Animation _AnimationOut = AnimationUtils.loadAnimation(context, R.anim.anim_out_cart_del);
        _AnimationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewHolderItem.textViewDelete.setVisibility(View.GONE);
                viewHolderItem.textViewDelete.invalidate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Delete buttons are shown in edit mode and hidden otherwise. They animate only while
        // showAnimFlag is set and the row is within one row of the visible range; with rows 5 to
        // 12 visible, rows 4 to 13 animate.
        if (drugCartFragment.isEditMode()) {
            if (showAnimFlag && (position >= drugCartFragment.getFirstVisiablePosition() - 1) && (position <= drugCartFragment.getLastVisiablePosition() + 1)) {
                // Cancels an animation that may still be running from an earlier bind of this
                // recycled view.
                viewHolderItem.textViewDelete.clearAnimation();
                viewHolderItem.textViewDelete.setVisibility(View.VISIBLE);
                viewHolderItem.textViewDelete.startAnimation(_AnimationIn);
            } else {
                viewHolderItem.textViewDelete.setVisibility(View.VISIBLE);
            }
        } else {
            if (showAnimFlag && (position >= drugCartFragment.getFirstVisiablePosition() - 1) && (position <= drugCartFragment.getLastVisiablePosition() + 1)) {
                viewHolderItem.textViewDelete.clearAnimation();
                viewHolderItem.textViewDelete.startAnimation(_AnimationOut);
            } else {
                viewHolderItem.textViewDelete.setVisibility(View.GONE);
            }
        }
        // Removes the item by the position captured at bind time and rebuilds the group index; the
        // host is not called here.
        viewHolderItem.textViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getList().remove(position);
                notifyDataSetChangedAll();
            }
        });
        //  设置最后一项空白
        viewHolderItem.lastBlank.setVisibility(position == getList().size() - 1 ? View.VISIBLE : View.GONE);
        // The mask covers disabled items outside edit mode and takes their touches.
        viewHolderItem.maskView.setVisibility((item.isAbled() || drugCartFragment.isEditMode()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns the titles of the first promotion entry with this product id, or an empty string
     * when there is none; the caller checks isEmpty.
     */
    private String getPromotions(int productId){
        if(promotionlist == null || promotionlist.isEmpty())
            return "";
        for(int i = 0; i < promotionlist.size(); i++){
            ProductPromotionData data = promotionlist.get(i);
            if(data.getProductId() == productId)
                return data.getPromotionTitles();
        }

        return "";
    }

    /**
     * The dimension in pixels is divided by density before setTextSize, which reads scaled units;
     * 24 px at density 2 gives 12.
     */
    private TextView createTextView(String text) {
        float scale = context.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = PROMOTION_PADING_H;
        layoutParams.rightMargin = PROMOTION_PADING_H;
        layoutParams.topMargin = PROMOTION_PADING_V;
        layoutParams.bottomMargin = PROMOTION_PADING_V;
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setLayoutParams(layoutParams);
        textView.setPadding(PROMOTION_PADING_H, 0, PROMOTION_PADING_H, 0);
        textView.setBackgroundResource(R.drawable.bkg_title_promotion);
        textView.setTextSize(context.getResources().getDimension(R.dimen.font_size_s) / scale);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * Makes one row of promotion tags; each row reuses the same match-parent, wrap-content params
     * object.
     */
    private LinearLayout getHorizontalLinearLayout(LinearLayout.LayoutParams parentParams) {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(parentParams);
        layout.setGravity(Gravity.LEFT);
        return layout;
    }

    /**
     * Wraps tags into rows whose estimated width stays within half the screen. With a 1080-wide
     * screen the limit is 540; tags measuring 200, 250 and 150 become 220, 270 and 170, so the
     * first two share a row (490) and the third starts a new row (660 > 540).
     */
    private void initPromotionView(LinearLayout container, String[] promotionTitles) {
        if (container != null){
            container.removeAllViews();
        }
        LinearLayout horizontalLinearLayout = null;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Reads the display width through the Activity's window manager, which is why context has
        // to be an Activity.
        int width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth()/2;
        float count = 0;
        for (String title:promotionTitles) {
            TextView textView = createTextView(title);
            // Four times the horizontal padding accounts for the two side margins and the two side
            // paddings set in createTextView.
            float calculateTextWidth = textView.getPaint().measureText(title)+PROMOTION_PADING_H*4;
            count += calculateTextWidth;
            // The first tag always opens a row, and a tag wider than the limit still gets a row of
            // its own; count restarts at that tag's width.
            if(horizontalLinearLayout==null||count>width){
                count = calculateTextWidth;
                horizontalLinearLayout = getHorizontalLinearLayout(params);
                container.addView(horizontalLinearLayout);
            }
            horizontalLinearLayout.addView(textView);
        }
    }

    /**
     * 设置指定商家的所有item的选中状态
     *
     * @param storeid 商家ID
     * @param check   选中状态
     * @return 所有选中item
     */
    private List<CartProductListItem> setCheckedByStore(String storeid, boolean check) {
        // Only items of the store that are enabled, or any of them in edit mode, are changed and
        // returned; disabled items outside edit mode are neither touched nor returned. Returns
        // null only when the list is null.
        List<CartProductListItem> items = new ArrayList<>();
        if (getList() != null) {
            CartProductListItem item;
            for (int i = 0, size = getList().size(); i < size; i++) {
                item = getList().get(i);
                if (storeid.equalsIgnoreCase(item.getStoreid())) {
                    if(item.isAbled() || drugCartFragment.isEditMode()) {
                        if(drugCartFragment.isEditMode()){
                            if(item.isSelected() != check)
                                item.setSelected(check);
                        }else
                        {
                            if(item.isCheck() != check)
                                item.setCheck(check);
                        }
                        items.add(item);
                    }
                }
            }
        } else {
            return null;
        }
        return items;
    }

    /**
     * 获取指定商家的所有item的选中状态
     *
     * @param storeid 商家ID
     * @return 选中状态
     */
    private boolean getAllCheckedByStore(String storeid) {
        // In edit mode every item of the store counts; otherwise disabled items are skipped. A
        // store with no counted items, or a null list, gives true.
        if (getList() != null) {
            boolean selected = true;
            for (CartProductListItem item1 : getList()) {
                if (storeid.equalsIgnoreCase(item1.getStoreid())) {
                    if(drugCartFragment.isEditMode()) {
                        if (!(selected && item1.isSelected())) {
                            selected = false;
                        }
                    } else if (item1.isAbled()) {
                        if (!(selected && item1.isCheck())) {
                            selected = false;
                        }
                    }
                }
            }
            return selected;
        } else {
            return true;
        }
    }

    /**
     * 更新状态栏全部选中按钮
     */
    public void updateAllListChecked() {
        //  获取当前页面商品品类是否是全选
        boolean selected = false;
        //  判断是否是空品类的购物页面
        boolean have = false;
        //  1. 判断list那个是否有商品
        if(getList() != null && getList().size() > 0){
            // have stays false when no item counts, for example when every item is disabled in
            // normal mode, so select-all is not shown as on for an empty selection.
            selected = true;
            for(CartProductListItem item: getList()){
                if(drugCartFragment.isEditMode()) {
                    if (!(selected && item.isSelected()))
                        selected = false;
                    have = true;
                } else {
                    if(item.isAbled()) {
                        if (!(selected && item.isCheck()))
                            selected = false;
                        have = true;
                    }
                }
            }
        }
        //  设置上面的select all
      drugCartFragment.setSelectAll(have && selected);
    }

    /**
     * Confirming sends a delete request to the host instead of removing the item here; the dialog
     * cannot be cancelled, so only its two buttons close it.
     */
    private void showDeleteDialog(final CartProductListItem item)  {
        new MaterialDialog.Builder(context).title(R.string.prompt_alert)
                .content(String.format(context.getResources().getString(R.string.fragment_drugcart_sure_to_delete),item.getName()))
                .positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        drugCartFragment.operDrugcartlist(Constants.CartOperationType.delete , item);
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.action_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).cancelable(false).show();
    }

    /**
     * Turns on animation, redraws, and turns it off after 450 ms, so only rows rebound within that
     * window animate. The Handler binds to the calling thread's Looper, so this has to be called
     * on a thread that has one, such as the UI thread.
     */
    public void updateDeleteButtons() {
        showAnimFlag = true;
        notifyDataSetChanged();
        //  延迟450ms回复
        final Handler handler= new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                showAnimFlag = false;
            }
        };
        handler.postDelayed(r,450);
    }

    /**
     * The position is used as the id, so an item's id changes when an earlier item is removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One per row view, stored as the view's tag; it holds the controls that setupView binds for a
     * single cart item.
     */
    protected class ViewHolder {
        protected ImageView imageViewCheckbox;
        protected ImageView imageViewDrugItem;
        protected TextView textViewDrugItemName;
        protected TextView textViewDrugItemPrice;
        protected TextView textViewDrugItemPriceOld;
        protected AddAndSubView addAndSubView;
        protected LinearLayout promotionLayout;
        protected TextView textViewDelete;
        protected TextView lastBlank;
        protected MaskView maskView;
    }

    /**
     * Adds the store bar controls; drugItemLayout wraps the item part and is the click target on
     * header rows.
     */
    private class ViewHolderHeader extends ViewHolder {
        private RelativeLayout drugHeaderLayout;
        private TextView textViewDrugcartHeader;
        private TextView textViewCoupon;
        private ImageView imageViewSelectHeader;
        private RelativeLayout drugItemLayout;
    }
}
