// Part of the stand-in for the app's servers (see BackendServer): the drug store's cart, orders and favourites,
// kept per user in BackendServer's collections (products.json, stores.json are the catalogue).
package backend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each user's cart as a list of small line maps (cartitemid, productid, quantity, check)
 * and, on every read, merges each line with a copy of its product, so a line's price is cityprice
 * times quantity. Orders and favourites are likewise plain maps that are added to or removed from
 * the user's collections.
 */
@SuppressWarnings("unchecked")
final class Store {
    private Store() {
    }

    /** Cart operation: update (add or set quantity / check), delete, finish (merge a local cart), clear, list. */
    static Object cart(BackendServer s, String op, Object body, Map<String, Object> user) {
        List<Object> lines = s.coll("my.cart", user);
        List<Object> items = body instanceof List ? (List<Object>) body : new ArrayList<>();
        if (body instanceof Map) items.add(body);
        synchronized (lines) {
            if ("clear".equals(op)) lines.clear();
            if ("clear".equals(op) || "list".equals(op)) items.clear();
            for (Object o : items) {
                Map<String, Object> it = (Map<String, Object>) o;
                Map<String, Object> line = line(lines, it);
                int qty = (int) num(it.get("quantity"));
                if ("delete".equals(op) || (line != null && qty <= 0 && it.containsKey("quantity"))) {
                    if (line != null) lines.remove(line);
                    continue;
                }
                if (line == null) {
                    if (s.find(s.coll("products", user), "productid", BackendServer.str(it.get("productid")), false) == null)
                        throw new BackendServer.Fail(1, "商品不存在");
                    line = new LinkedHashMap<>();
                    line.put("cartitemid", String.valueOf(s.newId()));
                    line.put("productid", it.get("productid"));
                    line.put("quantity", 0L);
                    line.put("check", true);
                    lines.add(line);
                }
                if (it.containsKey("quantity")) line.put("quantity", "finish".equals(op) ? num(line.get("quantity")) + qty : (long) qty);
                if (it.containsKey("check")) line.put("check", it.get("check"));
            }
        }
        List<Object> list = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        long count = 0;
        for (Object o : new ArrayList<>(lines)) {
            Map<String, Object> l = full(s, (Map<String, Object>) o, user);
            list.add(l);
            count += num(l.get("quantity"));
            if (Boolean.TRUE.equals(l.get("check"))) total = total.add(price(l));
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("list", list);
        r.put("total", total);
        r.put("count", count);
        return r;
    }

    /** CartViewData: the checked lines grouped by store. */
    static Object view(BackendServer s, Map<String, Object> user) {
        Map<String, Map<String, Object>> stores = new LinkedHashMap<>();
        BigDecimal total = BigDecimal.ZERO;
        for (Object o : new ArrayList<>(s.coll("my.cart", user))) {
            Map<String, Object> l = full(s, (Map<String, Object>) o, user);
            if (!Boolean.TRUE.equals(l.get("check"))) continue;
            Map<String, Object> st = stores.computeIfAbsent(String.valueOf(l.get("storeid")), k -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("storeid", l.get("storeid"));
                m.put("storename", l.get("storename"));
                m.put("merchantid", l.get("merchantid"));
                m.put("subtotal", BigDecimal.ZERO);
                m.put("yf", "0");
                m.put("isCouponAllowed", true);
                m.put("couponValue", 0);
                m.put("cartItemList", new ArrayList<>());
                return m;
            });
            ((List<Object>) st.get("cartItemList")).add(l);
            st.put("subtotal", ((BigDecimal) st.get("subtotal")).add(price(l)));
            total = total.add(price(l));
        }
        if (stores.isEmpty()) throw new BackendServer.Fail(1, "购物车中没有选中的商品");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("total", total);
        r.put("cartStoreList", new ArrayList<>(stores.values()));
        // the user's claimed coupons: usable when a store of this order is of the coupon's merchant (the app applies the amounts)
        List<Object> can = new ArrayList<>(), cannot = new ArrayList<>();
        for (Object o : new ArrayList<>(s.coll("my.mycoupons", user))) {
            Map<String, Object> c = (Map<String, Object>) Json.copy(o);
            c.put("code", String.valueOf(c.get("id")));
            c.put("selected", false);
            boolean ok = false;
            for (Map<String, Object> st : stores.values()) ok |= String.valueOf(c.get("merchantid")).equals(String.valueOf(st.get("merchantid")));
            (ok ? can : cannot).add(c);
        }
        r.put("couponCodeList", can);
        r.put("unCouponCodeList", cannot);
        return r;
    }

    /** Submits the cart lines named in cartItemlist: one unpaid order a store; the lines leave the cart. */
    static Object order(BackendServer s, Map<String, Object> req, Map<String, Object> user) {
        List<Object> lines = s.coll("my.cart", user);
        List<Object> ids = req.get("cartItemlist") instanceof List ? (List<Object>) req.get("cartItemlist") : new ArrayList<>();
        Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
        synchronized (lines) {
            for (Object id : ids) {
                Map<String, Object> line = (Map<String, Object>) s.find(lines, "cartitemid", String.valueOf(id), true);
                Map<String, Object> l = full(s, line, user);
                Map<String, Object> o = orders.computeIfAbsent(String.valueOf(l.get("storeid")), k -> {
                    long oid = s.newId();
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("orderid", oid);
                    m.put("sn", "SO" + oid);
                    m.put("storeid", l.get("storeid"));
                    m.put("storename", l.get("storename"));
                    m.put("allprice", BigDecimal.ZERO);
                    m.put("createdateStr", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    m.put("showstatus", 1L);
                    m.put("orderstatusStr", "待付款");
                    m.put("paymentmethod", req.get("paymentmethod"));
                    m.put("consignee", req.get("consignee"));
                    m.put("phone", req.get("phone"));
                    m.put("address", req.get("address"));
                    m.put("gyr", "");
                    m.put("sicard", "");
                    m.put("mgwsicard", "");
                    m.put("list", new ArrayList<>());
                    return m;
                });
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("productid", l.get("productid"));
                item.put("storename", l.get("storename"));
                item.put("fullname", l.get("fullname"));
                item.put("thumbnail", l.get("thumbnail"));
                item.put("price", l.get("cityprice"));
                item.put("quantity", l.get("quantity"));
                ((List<Object>) o.get("list")).add(item);
                o.put("allprice", ((BigDecimal) o.get("allprice")).add(price(l)));
                lines.remove(line);
            }
        }
        if (orders.isEmpty()) throw new BackendServer.Fail(1, "请选择要购买的商品");
        s.coll("my.orders", user).addAll(0, orders.values());
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("list", Json.copy(new ArrayList<>(orders.values())));
        return r;
    }

    /** /favor/operate/{operater}/{type}: operater add, delete, or the qdid of the favourite to delete. */
    static Object favor(BackendServer s, String op, String type, Map<String, Object> b, Map<String, Object> user) {
        List<Object> favs = s.coll("my.fav" + type, user);
        if ("add".equals(op)) {
            Map<String, Object> f = favorFind(s, type, b, user);
            if (f != null) return Json.copy(f);
            Object src = b.get("productid") != null
                    ? s.find(s.coll("products", user), "productid", BackendServer.str(b.get("productid")), false)
                    : b.get("storeid") != null ? s.find(s.coll("stores", user), "storeid", BackendServer.str(b.get("storeid")), false)
                    : s.find(s.coll("stores", user), "merchantid", BackendServer.str(b.get("merchantid")), false);
            Map<String, Object> e = new LinkedHashMap<>();
            if (src != null) e.putAll((Map<String, Object>) Json.copy(src));
            for (Map.Entry<String, Object> kv : b.entrySet()) if (kv.getValue() != null) e.put(kv.getKey(), kv.getValue());
            e.put("qdid", String.valueOf(s.newId()));
            favs.add(e);
            return Json.copy(e);
        }
        Object f = "delete".equals(op) ? favorFind(s, type, b, user) : s.find(favs, "qdid", op, false);
        if (f == null) throw new BackendServer.Fail(1, "收藏不存在");
        favs.remove(f);
        return "delete".equals(op) ? Json.copy(f) : "OK";
    }

    static Map<String, Object> favorFind(BackendServer s, String type, Map<String, Object> b, Map<String, Object> user) {
        for (Object o : new ArrayList<>(s.coll("my.fav" + type, user))) {
            Map<String, Object> f = (Map<String, Object>) o;
            for (String k : new String[]{"qdid", "productid", "storeid", "merchantid"})
                if (b.get(k) != null) {
                    if (String.valueOf(b.get(k)).equals(String.valueOf(f.get(k)))) return f;
                    break;
                }
        }
        return null;
    }

    private static Map<String, Object> line(List<Object> lines, Map<String, Object> it) {
        for (Object o : lines) {
            Map<String, Object> l = (Map<String, Object>) o;
            if (it.get("cartitemid") != null ? String.valueOf(it.get("cartitemid")).equals(l.get("cartitemid"))
                    : String.valueOf(it.get("productid")).equals(String.valueOf(l.get("productid")))) return l;
        }
        return null;
    }

    /** A cart line with its product's data (CartProductListItem). */
    private static Map<String, Object> full(BackendServer s, Map<String, Object> line, Map<String, Object> user) {
        Map<String, Object> l = new LinkedHashMap<>();
        Object p = s.find(s.coll("products", user), "productid", String.valueOf(line.get("productid")), false);
        if (p != null) l.putAll((Map<String, Object>) Json.copy(p));
        l.putAll(line);
        l.put("abled", p != null);
        l.put("selected", line.get("check"));
        return l;
    }

    private static BigDecimal price(Map<String, Object> l) {
        return new BigDecimal(String.valueOf(l.get("cityprice") == null ? 0 : l.get("cityprice"))).multiply(BigDecimal.valueOf(num(l.get("quantity"))));
    }

    private static long num(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : o == null ? 0 : Long.parseLong(o.toString());
    }
}
