/*
 * Shows a list of message entries as cards in a RecyclerView and binds text, send time, images and
 * click behaviour to each card. getItemViewType turns each entry's numeric type (0 text, 1 news, 2
 * alert), its enabled flag and whether it has an image, content and link into an ITEM_TYPE
 * ordinal. onCreateViewHolder inflates the matching layout into one of three holder classes.
 * onBindViewHolder casts the holder again by the raw numeric type and hands it to showTextMsg,
 * showNewsMsg or showAlertMsg. Enabled cards with a link open a web page or an in-app screen
 * through jumpByIntent, and one Volley queue and image loader built in the constructor serve every
 * image request.
 */
package com.neusoft.gopaynt.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.appoint.AppointmentDetailActivity;
import com.neusoft.gopaynt.base.utils.DateUtil;
import com.neusoft.gopaynt.base.utils.JsonUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.function.doctor.data.BitmapCache;
import com.neusoft.gopaynt.message.data.MessageCategoryDto;
import com.neusoft.gopaynt.navview.WebViewActivity;
import com.neusoft.gopaynt.orderscan.OrderScanActivity;
import com.neusoft.gopaynt.paycost.clinic.ClinicPaymentDetailActivity;
import com.neusoft.gopaynt.paycost.clinic.ClinicPaymentListActivity;
import com.neusoft.gopaynt.siquery.SiFlexibleActivity;
import com.neusoft.gopaynt.siquery.SiOrderActivity;
import com.neusoft.gopaynt.siquery.SiPaycostActivity;
import com.neusoft.gopaynt.siquery.SiQueryActivity;
import com.neusoft.gopaynt.siquery.SiReceiptsActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the views of the plain-text card, which onCreateViewHolder inflates for ITEM_TYPE_TEXT
     * and for any view type it does not match.
     */
    public static class TextViewHolder extends RecyclerView.ViewHolder {
        private CardView layoutRoot;
        private TextView textViewTextTime;
        private TextView textViewText;

        public TextViewHolder(View v) {
            super(v);
            this.layoutRoot = (CardView) v.findViewById(R.id.layoutRoot);
            this.textViewTextTime = (TextView) v.findViewById(R.id.textViewTextTime);
            this.textViewText = (TextView) v.findViewById(R.id.textViewText);
        }
    }

    /**
     * One holder class serves all seven news layouts; findViewById yields null for an id a layout
     * does not contain, which is why showNewsMsg checks imgaeViewCover and textViewDescription
     * before using them.
     */
    public static class NewsViewHolder extends RecyclerView.ViewHolder {
        private CardView layoutRoot;
        private TextView textViewTitle;
        private TextView textViewTime;
        private ImageView imgaeViewCover;
        private TextView textViewDescription;
        private ImageView imageViewLine;
        private TextView textViewMore;
        private ImageView imageViewMore;

        public NewsViewHolder(View v) {
            super(v);
            this.layoutRoot = (CardView) v.findViewById(R.id.layoutRoot);
            this.textViewTitle = (TextView) v.findViewById(R.id.textViewTitle);
            this.textViewTime = (TextView) v.findViewById(R.id.textViewTime);
            this.imgaeViewCover = (ImageView) v.findViewById(R.id.imgaeViewCover);
            this.textViewDescription = (TextView) v.findViewById(R.id.textViewDescription);
            this.imageViewLine = (ImageView) v.findViewById(R.id.imageViewLine);
            this.textViewMore = (TextView) v.findViewById(R.id.textViewMore);
            this.imageViewMore = (ImageView) v.findViewById(R.id.imageViewMore);
        }
    }

    /**
     * Serves both the enabled and the disabled alert layout; showAlertMsg checks only
     * imageViewThumb for null.
     */
    public static class AlertViewHolder extends RecyclerView.ViewHolder {
        private CardView layoutRoot;
        private TextView textViewTitle;
        private ImageView imageViewLine;
        private ImageView imageViewThumb;
        private TextView textViewThumb;
        private TextView textViewTimeRight;

        public AlertViewHolder(View v) {
            super(v);
            this.layoutRoot = (CardView) v.findViewById(R.id.layoutRoot);
            this.textViewTitle = (TextView) v.findViewById(R.id.textViewTitle);
            this.imageViewLine = (ImageView) v.findViewById(R.id.imageViewLine);
            this.imageViewThumb = (ImageView) v.findViewById(R.id.imageViewThumb);
            this.textViewThumb = (TextView) v.findViewById(R.id.textViewThumb);
            this.textViewTimeRight = (TextView) v.findViewById(R.id.textViewTimeRight);
        }
    }

    /**
     * Used by jumpByIntent to start activities and show the error toast, so it must be able to
     * start activities.
     */
    private Context context;

    /**
     * Not copied; getItemCount treats a null list as empty.
     */
    private List<MessageCategoryDto> list;

    /**
     * Shares the adapter's request queue and keeps decoded bitmaps in a BitmapCache, so a cover or
     * thumbnail seen earlier can be served again without a new request.
     */
    private ImageLoader imageLoader;

    private RequestQueue queue;

    /**
     * Only ordinals cross into RecyclerView as view type ints, so getItemViewType returns
     * ordinal() and onCreateViewHolder compares against ordinal(); a constant added here with no
     * branch there falls through to the text layout and TextViewHolder.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_TEXT, ITEM_TYPE_NEWS, ITEM_TYPE_NEWS_DISABLED,
        ITEM_TYPE_NEWS_TEXT_DISABLED,ITEM_TYPE_NEWS_TEXT,
        ITEM_TYPE_NEWS_IMAGE,ITEM_TYPE_NEWS_IMAGE_DISABLED,
        ITEM_TYPE_ALERT,    ITEM_TYPE_ALERT_DISABLED,
        ITEM_TYPE_NEWS_NOMORE
    }

    private final LayoutInflater mLayoutInflater;

    public MessageDetailAdapter(Context context, List<MessageCategoryDto> list) {
        this.context = context;
        this.list = list;
        mLayoutInflater = LayoutInflater.from(context);

        // Each adapter instance creates its own Volley queue, and the image loader below depends
        // on it.
        queue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(queue, new BitmapCache());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any view type not matched below, ITEM_TYPE_TEXT included, falls to the final else and
        // gets the text card; attachToRoot is false because RecyclerView attaches the item view
        // itself.
        if (viewType == ITEM_TYPE.ITEM_TYPE_NEWS.ordinal()) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_message_detail_card_news, parent, false);
            return new NewsViewHolder(itemView);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_NEWS_DISABLED.ordinal()) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_message_detail_card_news_disabled, parent, false);
            return new NewsViewHolder(itemView);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_NEWS_TEXT_DISABLED.ordinal()) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_message_detail_card_news_text_disabled, parent, false);
            return new NewsViewHolder(itemView);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_NEWS_TEXT.ordinal()) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_message_detail_card_news_text, parent, false);
            return new NewsViewHolder(itemView);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_NEWS_IMAGE.ordinal()) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_message_detail_card_news_image, parent, false);
            return new NewsViewHolder(itemView);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_NEWS_IMAGE_DISABLED.ordinal()) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_message_detail_card_news_image_disabled, parent, false);
            return new NewsViewHolder(itemView);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_NEWS_NOMORE.ordinal()) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_message_detail_card_news_nomore, parent, false);
            return new NewsViewHolder(itemView);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_ALERT.ordinal()) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_message_detail_card_alert, parent, false);
            return new AlertViewHolder(itemView);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_ALERT_DISABLED.ordinal()) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_message_detail_card_alert_disabled, parent, false);
            return new AlertViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_message_detail_card_text, parent, false);
            return new TextViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class was chosen from the same item's view type, so the raw type here must
        // agree with getItemViewType for the cast to succeed; for example, type 1 always maps to a
        // news ordinal, which always produces a NewsViewHolder.
        MessageCategoryDto item = list.get(position);

        // A null type, or a number other than 0, 1 or 2, binds nothing, and the text card keeps
        // whatever its layout or an earlier bind left in it.
        if (item.getType() != null) {
            switch (item.getType()) {
                case 0: {
                    TextViewHolder hoder = (TextViewHolder) holder;
                    showTextMsg(hoder, item);
                    break;
                }
                case 1: {
                    NewsViewHolder hoder = (NewsViewHolder) holder;
                    showNewsMsg(hoder, item);
                    break;
                }
                case 2: {
                    AlertViewHolder hoder = (AlertViewHolder) holder;
                    showAlertMsg(hoder, item);
                    break;
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        MessageCategoryDto item = list.get(position);

        // The default also covers a null type and any number with no case below, matching the text
        // card that onCreateViewHolder falls back to.
        ITEM_TYPE type = ITEM_TYPE.ITEM_TYPE_TEXT;
        if (item.getType() != null) {
            switch (item.getType()) {
                case 0: {
                    type = ITEM_TYPE.ITEM_TYPE_TEXT;
                    break;
                }
                case 1: {
                    // Checks run in order: no image gives a text-only news card, an image without
                    // content gives an image-only card, and only both together give a full card. A
                    // full card with enable true becomes NEWS when a link exists and NEWS_NOMORE
                    // when it does not, and a disabled one is NEWS_DISABLED whatever its link. For
                    // example, enable true, imgUrl "a.png", content "x" and an empty link give
                    // ITEM_TYPE_NEWS_NOMORE.
                    if (StrUtil.isEmpty(item.getImgUrl())) {
                        type = item.getEnable() ? ITEM_TYPE.ITEM_TYPE_NEWS_TEXT : ITEM_TYPE.ITEM_TYPE_NEWS_TEXT_DISABLED;
                    } else if (StrUtil.isEmpty(item.getContent())){
                        type = item.getEnable() ? ITEM_TYPE.ITEM_TYPE_NEWS_IMAGE : ITEM_TYPE.ITEM_TYPE_NEWS_IMAGE_DISABLED;
                    } else {
                        type = item.getEnable() ?  (StrUtil.isEmpty(item.getLinkUrl()) ? ITEM_TYPE.ITEM_TYPE_NEWS_NOMORE : ITEM_TYPE.ITEM_TYPE_NEWS):ITEM_TYPE.ITEM_TYPE_NEWS_DISABLED;
                    }
                    break;
                }
                case 2: {
                    type = item.getEnable() ? ITEM_TYPE.ITEM_TYPE_ALERT : ITEM_TYPE.ITEM_TYPE_ALERT_DISABLED;
                    break;
                }
            }
        }
        return type.ordinal();
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder and getItemViewType are never asked
        // for a position.
        return list == null ? 0 : list.size();
    }

    private void showTextMsg(TextViewHolder holder, MessageCategoryDto messageDto) {
        // The send date is formatted down to the minute, and content goes through Html.fromHtml,
        // so markup in a message is rendered rather than shown literally.
        holder.textViewTextTime.setText(DateUtil.getStringByFormat(messageDto.getSendDate(), DateUtil.dateFormatYMDHM));
        holder.textViewText.setText(Html.fromHtml(messageDto.getContent()));
    }

    private void showNewsMsg(NewsViewHolder holder, final MessageCategoryDto messageDto) {
        // The cover is requested only when the inflated layout has a cover view and the entry has
        // a URL; the same placeholder serves as both default and error image.
        if (holder.imgaeViewCover != null) {
            if (StrUtil.isNotEmpty(messageDto.getImgUrl())) {
                imageLoader.get(messageDto.getImgUrl(), ImageLoader.getImageListener(
                        holder.imgaeViewCover, R.drawable.pic_backguound1, R.drawable.pic_backguound1));
            }
        }

        // A listener is set for a linked item and cleared otherwise, so a recycled card never keeps
        // the last bound item's target.
        if (messageDto.getEnable() && StrUtil.isNotEmpty(messageDto.getLinkUrl())){
            holder.layoutRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The anonymous listener captures the final messageDto, so a tap routes to the
                    // item this card was last bound to.
                    jumpByIntent(messageDto);
                }
            });
        } else {
            holder.layoutRoot.setOnClickListener(null);
            // setOnClickListener marks a view clickable even when given null, so clickability is
            // switched off explicitly; without this a card with no link would still take taps and
            // show press feedback.
            holder.layoutRoot.setClickable(false);
        }
        holder.textViewTitle.setText(messageDto.getTitle());
        holder.textViewTime.setText(DateUtil.getStringByFormat(messageDto.getSendDate(), DateUtil.dateFormatYMDHM));
        // Only some news layouts contain a description view, so content is set only where one
        // exists.
        if (holder.textViewDescription != null) {
            holder.textViewDescription.setText(Html.fromHtml(messageDto.getContent()));
        }
    }

    /**
     * Follows the same rules as showNewsMsg: a thumbnail loads only if the layout has one and a
     * URL is present, and a tap is enabled only for an enabled entry with a non-empty link.
     */
    private void showAlertMsg(AlertViewHolder holder, final MessageCategoryDto messageDto) {
        if (holder.imageViewThumb != null) {
            if (StrUtil.isNotEmpty(messageDto.getImgUrl())) {
                imageLoader.get(messageDto.getImgUrl(), ImageLoader.getImageListener(
                        holder.imageViewThumb, R.drawable.pic_backguound2, R.drawable.pic_backguound2));
            }
        }
        holder.textViewTitle.setText(messageDto.getTitle());
        // The alert's HTML content is shown in the thumbnail caption view.
        holder.textViewThumb.setText(Html.fromHtml(messageDto.getContent()));
        holder.textViewTimeRight.setText(DateUtil.getStringByFormat(messageDto.getSendDate(), DateUtil.dateFormatYMDHM));
        if (messageDto.getEnable() && StrUtil.isNotEmpty(messageDto.getLinkUrl())) {
            holder.layoutRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpByIntent(messageDto);
                }
            });
        } else {
            holder.layoutRoot.setOnClickListener(null);
            holder.layoutRoot.setClickable(false);
        }
    }

    /**
     * Callers reach this only with a non-empty link, so the string switch below never sees null. A
     * link that URLUtil accepts as a URL opens WebViewActivity with it as HOME_PAGE. Any other
     * link is read as a route code whose screen takes its id from the entry's JSON params, and
     * codes 21, 23 or any unlisted code start nothing.
     */
    private void jumpByIntent(MessageCategoryDto item) {
        Intent intent = new Intent();

        if (URLUtil.isValidUrl(item.getLinkUrl())) {
            intent.setClass(context, WebViewActivity.class);
            intent.putExtra("HOME_PAGE", item.getLinkUrl());
            context.startActivity(intent);
        } else {
            try {
                Map<String, String> params = null;
                if (item.getParams() != null) {
                    // The params JSON decodes into a HashMap; when the entry has no params the map
                    // stays null, so any code below that reads a key lands in the catch and shows
                    // the error toast, while code 13 reads no key and still works.
                    params = (Map<String, String>) JsonUtil.decode(item.getParams(), HashMap.class);
                }
                switch (item.getLinkUrl()) {
                    case "11": {
                        intent.setClass(context, AppointmentDetailActivity.class);
                        // Code 11 opens appointment detail with the hisRegistId parameter as "id".
                        intent.putExtra("id", params.get("hisRegistId"));
                        context.startActivity(intent);
                        break;
                    }
                    case "12": {
                        intent.setClass(context, ClinicPaymentDetailActivity.class);
                        intent.putExtra("id", params.get("hisBalanceId"));
                        context.startActivity(intent);
                        break;
                    }
                    // Code 13 opens the clinic payment list and is the only screen route that
                    // needs no parameter.
                    case "13": {
                        intent.setClass(context, ClinicPaymentListActivity.class);
                        context.startActivity(intent);
                        break;
                    }
                    // Codes 12 and 14 both open the payment detail screen with hisBalanceId.
                    case "14": {
                        intent.setClass(context, ClinicPaymentDetailActivity.class);
                        intent.putExtra("id", params.get("hisBalanceId"));
                        context.startActivity(intent);
                        break;
                    }
                    case "21": {
                        break;
                    }
                    case "22": {
                        intent.setClass(context, OrderScanActivity.class);
                        // Code 22 opens the order scan screen with scanId as "id".
                        intent.putExtra("id", params.get("scanId"));
                        context.startActivity(intent);
                        break;
                    }
                    case "23": {
                        break;
                    }
                    case "51": {
                        intent.setClass(context, SiQueryActivity.class);
                        // Codes 51, 52, 54 and 55 pass personId under the "AID" key, while 53
                        // passes receiptId under "id"; the key each screen reads must match.
                        intent.putExtra("AID", params.get("personId"));
                        context.startActivity(intent);
                        break;
                    }
                    case "52": {
                        intent.setClass(context, SiReceiptsActivity.class);
                        intent.putExtra("AID", params.get("personId"));
                        context.startActivity(intent);
                        break;
                    }
                    case "53": {
                        intent.setClass(context, SiOrderActivity.class);
                        intent.putExtra("id", params.get("receiptId"));
                        context.startActivity(intent);
                        break;
                    }
                    case "54": {
                        intent.setClass(context, SiPaycostActivity.class);
                        intent.putExtra("AID", params.get("personId"));
                        context.startActivity(intent);
                        break;
                    }
                    case "55": {
                        intent.setClass(context, SiFlexibleActivity.class);
                        intent.putExtra("AID", params.get("personId"));
                        context.startActivity(intent);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A JSON decode failure, a missing params map or a failed activity start all end
                // here with a logged trace and a generic error toast, and the user stays on the
                // card list.
                Toast.makeText(context, R.string.error_unknown, Toast.LENGTH_LONG).show();
            }
        }
    }
}
