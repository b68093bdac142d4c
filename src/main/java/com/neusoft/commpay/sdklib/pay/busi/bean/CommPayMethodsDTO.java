/*
 * Serializable description of an order and its payment options: goods name, type, detail and total
 * fee, plus a list of channels. Each ChannelsDTO wraps one ChannelDTO (method id and Chinese name)
 * together with a sort priority and a UI checked flag. The beans hold data only, so any sorting by
 * priority or choice of the checked channel is done by the code that uses them.
 */
package com.neusoft.commpay.sdklib.pay.busi.bean;

import java.util.List;

/**
 * 支付方式列表: 商品信息与可用的支付渠道
 */
public class CommPayMethodsDTO implements java.io.Serializable {

    private String goodsName;

    private String goodsType;

    private String goodsDetail;

    private String totalFee;

    /**
     * May be null when it is never set, so code that iterates it must check for null first. The
     * list reference is stored and returned as is.
     */
    private List<ChannelsDTO> channels;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getGoodsDetail() {
        return goodsDetail;
    }

    public void setGoodsDetail(String goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public List<ChannelsDTO> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelsDTO> channels) {
        this.channels = channels;
    }

    /**
     * 一个支付渠道: 渠道信息、排序优先级 (小的在前)、界面上是否选中
     */
    public static class ChannelsDTO implements java.io.Serializable {

        private ChannelDTO channel;

        /**
         * Boxed Integer, so a missing priority stays null rather than 0; any comparison that
         * unboxes it must handle null first.
         */
        private Integer priority;

        /**
         * UI selection state kept on the bean. It defaults to false, so a freshly built channel
         * list has nothing selected until code sets one.
         */
        private boolean checked;

        public ChannelDTO getChannel() {
            return channel;
        }

        public void setChannel(ChannelDTO channel) {
            this.channel = channel;
        }

        public Integer getPriority() {
            return priority;
        }

        public void setPriority(Integer priority) {
            this.priority = priority;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * 支付方式: methodId 1 微信, 2 支付宝, 3 银联, 4 一卡通, 5 无卡支付, 6 银联 H5
     */
    public static class ChannelDTO implements java.io.Serializable {

        /**
         * Kept as a String, so checks against the ids listed above need string equality, for
         * example "2".equals(methodId) for Alipay.
         */
        private String methodId;

        private String methodNameCn;

        public String getMethodId() {
            return methodId;
        }

        public void setMethodId(String methodId) {
            this.methodId = methodId;
        }

        public String getMethodNameCn() {
            return methodNameCn;
        }

        public void setMethodNameCn(String methodNameCn) {
            this.methodNameCn = methodNameCn;
        }
    }
}
