/*
 * Holds the dictionary enums, each pairing a fixed int code with a display name through
 * DicEnumInterface. Every enum's static parse hands its own values() to the shared linear lookup,
 * so an unknown code yields null rather than an exception. getList flattens any such array into
 * maps for list data. Codes are independent per enum, so the same constant name, such as refund,
 * carries 3 in PaymentStatus but 102 in OrderStatus.
 */
package com.neusoft.si.lvrip.lib.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 枚举类，用于存放枚举类与常量
 */

public class EnumUtils {
    /**
     * 将枚举类转化为List，并加入到 Map 中
     *
     * @param us 枚举类 Enum
     * @return List
     */
    public static List<Map<String, Object>> getList(DicEnumInterface[] us) {
        // The result keeps the array's order, so passing values() gives declaration order, and an
        // empty array gives an empty list. Each map holds exactly the keys "code" (a boxed int)
        // and "name".
        List<Map<String, Object>> list = new ArrayList<>();
        for (DicEnumInterface u : us) {
            Map<String, Object> map = new HashMap<>();
            map.put("code", u.getCode());
            map.put("name", u.getName());
            list.add(map);
        }
        return list;
    }

    /**
     * Scans in array order and returns the first element whose code equals c, or null when none
     * matches, so every caller of a parse method must handle null. For example,
     * OperateType.parse(4) finds nothing because its codes jump from 3 to 5.
     */
    protected static DicEnumInterface parse(DicEnumInterface[] us, int c) {
        for (DicEnumInterface e : us) {
            if (e.getCode() == c) {
                return e;
            }
        }
        return null;
    }


    /**
     * 支付类型
     */
    public enum PaymentType implements DicEnumInterface {
        /**
         * 1 -- 通联支付-认证支付
         */
        AllinpayAuth(1, "通联支付-认证支付"),
        /**
         * 2 -- 通联支付-快捷支付
         */
        AllinpayQuick(2, "通联支付-快捷支付"),
        /**
         * 3 -- 通联支付-四要素支付
         */
        AllinpayFourElement(3, "通联支付-四要素支付"),
        /**
         * 4 -- 微信支付
         */
        WechatPayment(4, "微信支付"),
        /**
         * 5 -- 银联
         */
        UnionPay(5, "银联"),
        /**
         * 6 -- 支付宝
         */
        Alipay(6, "支付宝"),
        /**
         * The trailing comma before this semicolon lets a new constant be appended without editing
         * the previous line.
         */
        ;

        /**
         * code is the value parse matches against; name is the label that getList exposes under
         * "name".
         */
        private final int code;
        private final String name;

        PaymentType(int code, String name) {
            this.code = code;
            this.name = name;
        }

        /**
         * These implement the DicEnumInterface accessors that parse and getList call; the fields
         * are final and set only in the constructor, so each constant's values never change at
         * runtime.
         */
        public int getCode() {
            return this.code;
        }

        public String getName() {
            return this.name;
        }

        /**
         * The cast holds because EnumUtils.parse only returns an element of the array it was
         * given, here PaymentType.values(); an unmatched code such as 0 returns null.
         */
        public static PaymentType parse(int pt) {
            return (PaymentType) EnumUtils.parse(PaymentType.values(), pt);
        }
    }

    /**
     * 平台
     */
    public enum Os implements DicEnumInterface {
        /**
         * 1 -- 安卓手机
         */
        Android(1, "Android"),
        /**
         * 2 -- IOS
         */
        IOS(2, "iOS");

        private final int code;
        private final String name;

        Os(int code, String name) {
            this.code = code;
            this.name = name;
        }

        @Override
        public int getCode() {
            return this.code;
        }

        @Override
        public String getName() {
            return this.name;
        }

        public static Os parse(int os) {
            return (Os) EnumUtils.parse(Os.values(), os);
        }

        /**
         * getType, getTypeName and isDic exist only on Os among these enums, and return the fixed
         * key "os", the label 操作系统类型 and true.
         */
        public static String getType() {
            return "os";
        }

        public static String getTypeName() {
            return "操作系统类型";
        }

        public static boolean isDic() {
            return true;
        }
    }

    /**
     * 支付状态
     */
    public enum PaymentStatus implements DicEnumInterface {
        /**
         * 0 -- 未支付
         */
        unpaid(0, "未支付"),
        /**
         * 1 -- 支付成功
         */
        success(1, "支付成功"),
        /**
         * 2 -- 支付失败
         */
        fail(2, "支付失败"),
        /**
         * 3 -- 已退款
         */
        refund(3, "已退款");

        private final int code;
        private final String name;

        PaymentStatus(int code, String name) {
            this.code = code;
            this.name = name;
        }

        @Override
        public int getCode() {
            return this.code;
        }

        @Override
        public String getName() {
            return this.name;
        }

        /**
         * Valid codes run from 0 to 3, so 0 returns unpaid, unlike in Os or PaymentType, where 0
         * has no match and yields null.
         */
        public static PaymentStatus parse(int os) {
            return (PaymentStatus) EnumUtils.parse(PaymentStatus.values(), os);
        }
    }

    /**
     * 订单类型
     */
    public enum OrderType implements DicEnumInterface {
        /**
         * 0 -- 单笔订单
         */
        singleOrder(0, "单笔订单"),
        /**
         * 1 -- 多笔订单 -- 父订单
         */
        multiOrder(1, "多笔订单"),
        /**
         * 2 -- 多笔订单 -- 子订单
         */
        subOrder(2, "多笔订单--子订单");

        private final int code;
        private final String name;

        OrderType(int code, String name) {
            this.code = code;
            this.name = name;
        }

        @Override
        public int getCode() {
            return this.code;
        }

        @Override
        public String getName() {
            return this.name;
        }

        /**
         * Codes 0 to 2 resolve; anything else, for example 3, returns null.
         */
        public static OrderType parse(int orderType) {
            return (OrderType) EnumUtils.parse(OrderType.values(), orderType);
        }
    }

    /**
     * 订单状态
     */
    public enum OrderStatus implements DicEnumInterface {
        /**
         * 1 -- 待付款
         */
        waitPay(1, "待付款"),
        /**
         * 2 -- 已付款
         */
        paid(2, "已付款"),
        /**
         * 3 -- 已完成
         */
        complete(3, "已完成"),
        /**
         * 100 -- 已取消
         */
        invalid(100, "已取消"),
        /**
         * 101 -- 待退款
         */
        waitRefund(101, "待退款"),
        /**
         * 102 - 已退款
         */
        refund(102, "已退款"),
        /**
         * Codes fall in two blocks, 1 to 3 and 100 to 102, so parse(4) through parse(99) all
         * return null; a range check on the code alone does not validate a status.
         */
        ;

        private final int code;
        private final String name;

        OrderStatus(int code, String name) {
            this.code = code;
            this.name = name;
        }

        @Override
        public int getCode() {
            return this.code;
        }

        @Override
        public String getName() {
            return this.name;
        }

        public static OrderStatus parse(int orderStatus) {
            return (OrderStatus) EnumUtils.parse(OrderStatus.values(), orderStatus);
        }
    }

    /**
     * 操作类型
     */
    public enum OperateType implements DicEnumInterface {
        /**
         * 1 -- 创建订单
         */
        createOrder(1, "创建订单"),
        /**
         * 2 -- 折扣计算
         */
        processOrder(2, "折扣计算"),
        /**
         * 3 -- 改价
         */
        editDiscount(3, "改价"),
        /**
         * 5 -- 确认收款
         */
        paymentConfirm(5, "确认收款"),
        /**
         * 8 -- 确认交易
         */
        complete(8, "确认交易"),
        /**
         * 100 -- 放弃订单
         */
        invalid(100, "放弃订单"),
        /**
         * 101 -- 退款
         */
        refund(101, "退款"),
        /***
         * -1 删除
         */
        deleteOrder(-1, "删除订单"),
        /**
         * deleteOrder is the only negative code in these enums, so code values can't be assumed
         * non-negative or used directly as array indexes.
         */
        ;

        private final int code;
        private final String name;

        OperateType(int code, String name) {
            this.code = code;
            this.name = name;
        }

        @Override
        public int getCode() {
            return this.code;
        }

        @Override
        public String getName() {
            return this.name;
        }

        /**
         * The gaps at 4, 6, 7 and 9 to 99 return null, while -1 resolves to deleteOrder.
         */
        public static OperateType parse(int baseType) {
            return (OperateType) EnumUtils.parse(OperateType.values(), baseType);
        }
    }

    /**
     * 业务类型
     */
    public enum InsuranceType implements DicEnumInterface {
        /**
         * 1 --- 居民缴费
         */
        residentPay(1, "居民缴费"),
        /**
         * 2 --- 养老待遇认证
         */
        endowmentAuth(2, "养老待遇认证"),
        /**
         * 3 --- 灵活就业缴费
         */
        flexibleEmploymentPay(3, "灵活就业缴费"),
        /**
         * 4 --- 全民参保登记
         */
        allPeopleInsuranceRegister(4, "全民参保登记"),
        ;

        private final int code;
        private final String name;

        InsuranceType(int code, String name) {
            this.code = code;
            this.name = name;
        }

        @Override
        public int getCode() {
            return this.code;
        }

        @Override
        public String getName() {
            return this.name;
        }

        /**
         * Codes 1 to 4 map to the four business types; 0 or 5 returns null.
         */
        public static InsuranceType parse(int baseType) {
            return (InsuranceType) EnumUtils.parse(InsuranceType.values(), baseType);
        }
    }
}
