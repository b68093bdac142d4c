/*
 * Describes one home menu button: its text, icon code, event type and content, sort order and
 * city, plus a checked flag and a header id that Jackson skips. getIconResId turns the icon code
 * into a drawable resource, compare matches two buttons on three fields, and clone gives a
 * field-by-field copy. Instances come either from JSON, through the no-argument constructor and
 * setters, or from the Context constructor, which takes the city id from CityUtils.getCityId.
 */
package com.neusoft.gopaynt.home.data;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.city.utils.CityUtils;

import java.io.Serializable;

/**
 * 　* 按钮实体
 */
public class MainEntryModel implements Serializable, Cloneable {

    /**
     * 　* @Fields serialVersionUID : 序列化
     */
    private static final long serialVersionUID = 1239367483949873457L;
    /**
     * Left null by both constructors; only setId or JSON fills it.
     */
    private String id;// ID
    private String title;// 标题
    private String subtitle;// 副标题
    private String icon;// 图标名称
    private String domains;// 作用域：系统或是模块，多个用逗号分隔
    private String eventContent;// 按钮事件内容
    private String eventType;// 按钮事件类型
    /**
     * Sort key kept as given; nothing here checks it, and it is 0 when absent.
     */
    private int orders;// 排序
    /**
     * Boxed, so it stays null unless JSON, a setter or the Context constructor supplies it.
     */
    private Long cityId;// 城市ID

    /**
     * 是否选择中
     */
    @JsonIgnore
    private boolean checked = false;

    /**
     * Excluded from JSON like checked, but still written by Java serialization and copied by
     * clone; it defaults to 0.
     */
    @JsonIgnore
    private long headerId;

    public MainEntryModel() {

    }

    /**
     * Sets every field except id, which stays null, and checked and headerId, which keep false and
     * 0.
     */
    public MainEntryModel(Context context, String title, String subtitle,
                          String icon, String domains, String eventContent,
                          String eventType, int orders) {
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.domains = domains;
        this.eventContent = eventContent;
        this.eventType = eventType;
        this.orders = orders;
        // The city id is read once, at construction, so a later change in what CityUtils returns
        // does not reach this button.
        this.cityId = Long.valueOf(CityUtils.getCityId(context));
    }

    /**
     * Compares only title, icon and eventContent, ignoring id, subtitle, domains, event type,
     * order and city. The receiver's three fields are dereferenced, so they must be non-null. A
     * null on the argument's side just makes equals return false. Example: two buttons with title
     * A, icon 21 and content X but different orders compare true.
     */
    public boolean compare(MainEntryModel model) {
        return this.title.equals(model.getTitle())
                && this.icon.equals(model.getIcon())
                && this.eventContent.equals(model.getEventContent());
    }

    // 重写克隆方法
    @Override
    public Object clone() {

        // Object.clone copies each field. The String and Long fields are immutable, so setting a
        // field on the copy never changes the original. Because the class implements Cloneable,
        // super.clone does not throw, and the catch leaves o null only in theory.
        MainEntryModel o = null;
        try {
            o = (MainEntryModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;

    }

    // 未列出的图标编号（含"10"、"11"、"999"）使用默认图标
    public int getIconResId() {
        // Starts from the default drawable, so an empty or unmatched code falls through to it.
        int imageView = R.drawable.ico_homemenu_default;
        // The switch is entered only past this check, because switching on a null String throws
        // NullPointerException.
        if (!StrUtil.isEmpty(icon)) {
            // Matching is exact on the string. Icon "21" gives ico_homemenu_021, but "021" or "
            // 21" matches no case and keeps the default.
            switch (icon) {
                // Code 0 is the only one mapped to the more drawable instead of a numbered one.
                case "0":
                    imageView = R.drawable.ico_homemenu_more;
                    break;
                case "1":
                    imageView = R.drawable.ico_homemenu_001;
                    break;
                case "2":
                    imageView = R.drawable.ico_homemenu_002;
                    break;
                case "3":
                    imageView = R.drawable.ico_homemenu_003;
                    break;
                case "4":
                    imageView = R.drawable.ico_homemenu_004;
                    break;
                case "5":
                    imageView = R.drawable.ico_homemenu_005;
                    break;
                case "6":
                    imageView = R.drawable.ico_homemenu_006;
                    break;
                case "7":
                    imageView = R.drawable.ico_homemenu_007;
                    break;
                case "21":
                    imageView = R.drawable.ico_homemenu_021;
                    break;
                case "22":
                    imageView = R.drawable.ico_homemenu_022;
                    break;
                case "23":
                    imageView = R.drawable.ico_homemenu_023;
                    break;
                case "24":
                    imageView = R.drawable.ico_homemenu_024;
                    break;
                case "25":
                    imageView = R.drawable.ico_homemenu_025;
                    break;
                case "51":
                    imageView = R.drawable.ico_homemenu_051;
                    break;
                case "52":
                    imageView = R.drawable.ico_homemenu_052;
                    break;
                case "53":
                    imageView = R.drawable.ico_homemenu_053;
                    break;
                case "54":
                    imageView = R.drawable.ico_homemenu_054;
                    break;
                case "55":
                    imageView = R.drawable.ico_homemenu_055;
                    break;
                case "56":
                    imageView = R.drawable.ico_homemenu_056;
                    break;
                case "57":
                    imageView = R.drawable.ico_homemenu_057;
                    break;
                case "58":
                    imageView = R.drawable.ico_homemenu_058;
                    break;
                case "59":
                    imageView = R.drawable.ico_homemenu_059;
                    break;
                case "60":
                    imageView = R.drawable.ico_homemenu_060;
                    break;
                case "61":
                    imageView = R.drawable.ico_homemenu_061;
                    break;
                case "62":
                    imageView = R.drawable.ico_homemenu_062;
                    break;
                case "63":
                    imageView = R.drawable.ico_homemenu_063;
                    break;
                case "64":
                    imageView = R.drawable.ico_homemenu_064;
                    break;
                case "65":
                    imageView = R.drawable.ico_homemenu_065;
                    break;
                case "66":
                    imageView = R.drawable.ico_homemenu_066;
                    break;
                case "67":
                    imageView = R.drawable.ico_homemenu_067;
                    break;
                case "70":
                    imageView = R.drawable.ico_homemenu_070;
                    break;
                case "80":
                    imageView = R.drawable.ico_homemenu_080;
                    break;
                case "90":
                    imageView = R.drawable.ico_homemenu_090;
                    break;
                // Codes 1001 to 1006 select homeentry drawables rather than homemenu ones.
                case "1001":
                    imageView = R.drawable.ico_homeentry_liuyyy;
                    break;
                case "1002":
                    imageView = R.drawable.ico_homeentry_zhengcfg;
                    break;
                case "1003":
                    imageView = R.drawable.ico_homeentry_zhengcjd;
                    break;
                case "1004":
                    imageView = R.drawable.ico_homeentry_bianmfw;
                    break;
                case "1005":
                    imageView = R.drawable.ico_homeentry_rendwd;
                    break;
                case "1006":
                    imageView = R.drawable.ico_homeentry_jianyxc;
                    break;
            }
        }
        // Returns an R.drawable resource id, which the caller still has to resolve into an image.
        return imageView;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDomains() {
        return domains;
    }

    public void setDomains(String domains) {
        this.domains = domains;
    }

    public String getEventContent() {
        return eventContent;
    }

    public void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public long getHeaderId() {
        return headerId;
    }

    public void setHeaderId(long headerId) {
        this.headerId = headerId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
