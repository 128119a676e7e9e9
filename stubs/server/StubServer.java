// Stand-in for the app's PHP-style JSON server (JDK only): http 127.0.0.1:80, https 127.0.0.1:443.
// Seeded account: phone 13800000000, password 123456 (uid 1).
import com.sun.net.httpserver.*;
import java.io.*;
import java.math.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.time.*;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;
import javax.net.ssl.*;
import static java.nio.charset.StandardCharsets.*;

public class StubServer {
    static class Row extends LinkedHashMap<String, Object> {
        String s(String k) { Object v = get(k); return v == null ? "" : v.toString(); }
        Row pick(String keys) { Row r = new Row(); for (String k : keys.split(",")) r.put(k, get(k) == null ? "" : get(k)); return r; }
    }

    static final String IMG = "http://app.example/uploads/p.png";
    static final List<Row> users = new ArrayList<>(), addrs = new ArrayList<>(), banners = new ArrayList<>(), acts = new ArrayList<>(),
            news = new ArrayList<>(), biz = new ArrayList<>(), vens = new ArrayList<>(), classes = new ArrayList<>(), servs = new ArrayList<>(),
            staff = new ArrayList<>(), books = new ArrayList<>(), kitchens = new ArrayList<>(), dishes = new ArrayList<>(),
            comments = new ArrayList<>(), depts = new ArrayList<>(), docs = new ArrayList<>(), orders = new ArrayList<>();
    static final Set<String> favs = new HashSet<>();
    static final Map<String, byte[]> uploads = new HashMap<>();
    static Map<String, String> P = new HashMap<>(), FN = new HashMap<>();
    static Map<String, byte[]> F = new HashMap<>();
    static int seq;

    public static void main(String[] a) throws Exception {
        seed();
        int hp = a.length > 0 ? Integer.parseInt(a[0]) : 80, sp = a.length > 1 ? Integer.parseInt(a[1]) : 443;
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of("stubs/server/stub.p12"))) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer hs = HttpsServer.create(new InetSocketAddress("127.0.0.1", sp), 0);
        hs.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", hp), 0);
        for (HttpServer s : new HttpServer[]{h, hs}) {
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("StubServer up: http 127.0.0.1:" + hp + ", https 127.0.0.1:" + sp);
    }

    static void handle(HttpExchange x) throws IOException {
        byte[] out;
        int code = 200;
        String type = "application/json; charset=utf-8", path = x.getRequestURI().getRawPath(), name = path.substring(path.lastIndexOf('/') + 1);
        try {
            byte[] body = x.getRequestBody().readAllBytes();
            if (path.contains("/uploads/")) {
                synchronized (StubServer.class) { out = uploads.get(name); }
                if (out == null) { code = 404; out = new byte[0]; }
                else type = Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(name), "application/octet-stream");
            } else {
                Row r;
                synchronized (StubServer.class) {
                    P = new HashMap<>(); F = new HashMap<>(); FN = new HashMap<>();
                    form(x.getRequestURI().getRawQuery());
                    String ct = Objects.requireNonNullElse(x.getRequestHeaders().getFirst("Content-Type"), "");
                    if (ct.startsWith("multipart/")) multi(body, ct); else form(new String(body, UTF_8));
                    r = api(name);
                }
                if (r == null) { code = 404; r = no("接口不存在"); }
                out = json(r).getBytes(UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = json(no("服务器错误")).getBytes(UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    // ---- requests and answers
    static void form(String s) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = dec(i < 0 ? kv : kv.substring(0, i)).trim();
            if (!k.isEmpty()) P.put(k, i < 0 ? "" : dec(kv.substring(i + 1)).trim());
        }
    }

    static String dec(String s) {
        try { return URLDecoder.decode(s, UTF_8); } catch (Exception e) { return s; }
    }

    static void multi(byte[] body, String ct) {
        String b = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(b))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), v = part.substring(h + 4);
            if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
            Matcher n = Pattern.compile("(?<!file)name=\"([^\"]*)\"").matcher(head), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!n.find()) continue;
            byte[] bytes = v.getBytes(ISO_8859_1);
            if (f.find()) { F.put(n.group(1), bytes); FN.put(n.group(1), f.group(1)); }
            else P.put(n.group(1), new String(bytes, UTF_8).trim());
        }
    }

    static String g(String k) { return P.getOrDefault(k, ""); }

    static int num(String s, int d) {
        try { return (int) Double.parseDouble(s.trim().split(":")[0]); } catch (Exception e) { return d; }
    }

    // the flat objects of a JSON array text such as [{"id":"11","count":2}]
    static List<Row> objs(String s) {
        List<Row> l = new ArrayList<>();
        Matcher o = Pattern.compile("\\{[^{}]*}").matcher(s);
        while (o.find()) {
            Row r = new Row();
            Matcher m = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))").matcher(o.group());
            while (m.find()) r.put(m.group(1), m.group(2) == null ? m.group(3) : unesc(m.group(2)));
            l.add(r);
        }
        return l;
    }

    static String unesc(String s) {
        Matcher m = Pattern.compile("\\\\(u[0-9a-fA-F]{4}|.)").matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find()) {
            String e = m.group(1);
            m.appendReplacement(b, Matcher.quoteReplacement(e.length() > 1 ? "" + (char) Integer.parseInt(e.substring(1), 16) : e.equals("n") ? "\n" : e));
        }
        return m.appendTail(b).toString();
    }

    static String json(Object o) { StringBuilder b = new StringBuilder(); j(b, o); return b.toString(); }

    static void j(StringBuilder b, Object o) {
        String c = "";
        if (o instanceof Map<?, ?> m) {
            b.append('{');
            for (var e : m.entrySet()) { b.append(c); c = ","; j(b, e.getKey()); b.append(':'); j(b, e.getValue()); }
            b.append('}');
        } else if (o instanceof List<?> l) {
            b.append('[');
            for (Object e : l) { b.append(c); c = ","; j(b, e); }
            b.append(']');
        } else {
            b.append('"');
            for (char ch : String.valueOf(o).toCharArray()) b.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < 32 ? String.format("\\u%04x", (int) ch) : "" + ch);
            b.append('"');
        }
    }

    static Row row(Object... a) { Row r = new Row(); for (int i = 0; i < a.length; i += 2) r.put((String) a[i], a[i + 1]); return r; }
    static Row ok(String msg) { return row("recode", "0", "msg", msg); }
    static Row no(String msg) { return row("recode", "1", "msg", msg); }
    static Row list(List<Row> l, String keys) { Row r = ok("成功"); r.put("list", pick(l, keys)); return r; }
    static List<Row> pick(List<Row> l, String keys) { return l.stream().map(r -> r.pick(keys)).toList(); }
    static List<Row> where(List<Row> l, String k, String v) { return l.stream().filter(r -> r.s(k).equals(v)).toList(); }
    static Row find(List<Row> l, String k, String v) { return l.stream().filter(r -> r.s(k).equals(v)).findFirst().orElse(null); }
    static Row user() { return find(users, "uid", g("uid")); }
    static String now() { return LocalDateTime.now().withNano(0).withSecond(0).toString().replace('T', ' '); }
    static String money(double v) { return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString(); }

    // p (or P) from 1, count rows a page; page 1 always has a "list" (empty or not), no "list" past the end
    static Row page(List<Row> l, String keys) {
        int n = Math.max(1, num(g("count"), 20)), from = (Math.max(1, num(P.getOrDefault("p", g("P")), 1)) - 1) * n;
        Row r = ok("成功");
        if (from == 0 || from < l.size()) r.put("list", pick(l.subList(from, Math.min(l.size(), from + n)), keys));
        return r;
    }

    // ---- endpoints
    static Row api(String n) {
        Row u = user();
        return switch (n) {
            case "home_pic.php" -> list(banners, "img,url,islogin");
            case "activity_list.php" -> page(acts, "title,img,url,islogin,expired,start");
            case "news_list.php" -> page(news, "title,img,time,url");
            case "business_list.php" -> page(where(biz, "pid", g("pid")), "title,img,address,url");
            case "venture_list.php" -> page(where(vens, "class_id", g("class_id")), "title,img,url,islogin");
            case "user_info.php" -> u == null ? no("用户不存在") : me(u);
            case "login.php" -> {
                Row f = find(users, "phone", g("phone"));
                yield f == null || !f.s("passwd").equals(g("passwd")) ? no("手机号或密码错误") : me(f);
            }
            case "register.php", "find_pwd.php" -> account(n.startsWith("r"));
            case "modify_info.php" -> modifyInfo(u);
            case "modify_pwd.php" -> {
                if (u == null) yield no("用户不存在");
                if (!u.s("passwd").equals(g("pwd"))) yield no("原密码错误");
                if (g("newpwd").isEmpty()) yield no("新密码不能为空");
                u.put("passwd", g("newpwd"));
                yield ok("密码修改成功");
            }
            case "address_list.php" -> u == null ? no("用户不存在") : list(where(addrs, "uid", u.s("uid")), "addid,name,tel,address,isdefault");
            case "address_modify.php", "address_default.php" -> {
                Row a = find(where(addrs, "uid", g("uid")), "addid", g("addid"));
                if (a == null) yield no("地址不存在");
                if (n.startsWith("address_d")) {
                    for (Row r : where(addrs, "uid", g("uid"))) r.put("isdefault", r == a ? "0" : "1");
                    yield ok("设置成功");
                }
                if (g("name").isEmpty() || g("tel").isEmpty() || g("address").isEmpty()) yield no("请填写完整的收货信息");
                for (String k : new String[]{"name", "tel", "address"}) a.put(k, g(k));
                yield ok("修改成功");
            }
            case "reserve_class_list.php" -> list(where(classes, "tag", g("tag")), "sid,sname,simg");
            case "reserve_list.php" -> list(where(servs, "sid", g("sid")), "slid,slname,slimg,sldetail,sltype,people,slist");
            case "reserve_time.php" -> reserveTime();
            case "reserve_people.php" -> {
                int d = num(g("dayid"), -1), s = num(g("starttime"), -1), e = P.containsKey("endtime") ? num(g("endtime"), -1) : s + num(g("duration"), 0);
                if (d < 0 || d > 2 || s < 0 || e <= s) yield no("请先选择时间");
                String day = LocalDate.now().plusDays(d).toString();
                yield list(staff.stream().filter(p -> !busy("pid", p.s("id"), day, s, e)).toList(), "id,name");
            }
            case "reserve_buy.php" -> reserveBuy(u);
            case "kitchen_list.php" -> page(kitchens.stream().filter(k -> (k.s("title") + k.s("content") + k.s("address")).contains(g("word"))).toList(),
                    "id,title,img,address,distance,content");
            case "kitchen_goods_list.php" -> list(where(dishes, "kid", g("id")), "id,title,img,price,remain,sale,meals,content");
            case "kitchen_comments_list.php" -> page(where(comments, "kid", g("id")), "nickname,content,star,time");
            case "kitchen_collect.php" -> {
                if (u == null) yield no("请先登录");
                if (find(kitchens, "id", g("id")) == null) yield no("厨房不存在");
                String k = g("uid") + ":" + g("id");
                boolean on = !g("issc").equals("true");
                if (on) favs.add(k); else favs.remove(k);
                Row r = ok(on ? "收藏成功" : "已取消收藏");
                r.put("issc", "" + on);
                yield r;
            }
            case "kitchen_collect_list.php" -> u == null ? no("请先登录")
                    : list(kitchens.stream().filter(k -> favs.contains(g("uid") + ":" + k.s("id"))).toList(), "id,title,img,address,distance,content");
            case "kitchen_buy.php" -> kitchenBuy(u);
            case "doctor_class_list.php" -> page(where(depts, "h_id", g("h_id")), "ks_id,ks_name");
            case "doctor_list.php" -> page(docs.stream().filter(d -> d.s("h_id").equals(g("h_id")) && (g("ks_id").isEmpty() || d.s("ks_id").equals(g("ks_id")))
                    && (d.s("name") + d.s("detail")).contains(g("word"))).toList(), "d_id,name,img,detail,url,count");
            case "order_list.php" -> {
                if (u == null) yield no("请先登录");
                List<Row> l = new ArrayList<>(orders.stream().filter(o -> o.s("uid").equals(g("uid")) && o.s("tag").equals(g("tag"))
                        && (g("flag").isEmpty() || g("flag").equals("0") || o.s("flag").equals(g("flag")))).toList());
                Collections.reverse(l);
                yield page(l, "orderid,id,title,img,time,total_price,courierpeople,paymode,flag,goods");
            }
            case "order_cancel.php" -> move(true, "11", "6", "1");
            case "pay_back.php" -> move(false, "12", "8");
            case "order_confirm.php" -> move(true, "3", "2");
            case "order_star.php" -> {
                Row o = ord(true);
                int star = num(g("star"), 0);
                if (o == null) yield no("订单不存在");
                if (!o.s("flag").equals("3")) yield no("该订单不能评价");
                if (g("content").isEmpty()) yield no("请填写评论");
                if (star < 1 || star > 5) yield no("请选择评分");
                o.put("flag", "5");
                o.put("star", "" + star);
                o.put("content", g("content"));
                if (o.s("tag").equals("1")) comments.add(0, row("kid", o.s("id"), "nickname", u.s("nickname"), "content", g("content"), "star", "" + star, "time", now()));
                yield ok("评论成功");
            }
            case "orderquery.php" -> {
                Row o = ord(true);
                yield o == null ? no("订单不存在") : !o.s("flag").equals("6") ? no("该订单无需付款") : pay(o, "成功");
            }
            default -> null;
        };
    }

    static Row me(Row u) { Row r = ok("成功"); r.putAll(u.pick("uid,head,nickname,note")); return r; }

    static Row account(boolean reg) {
        Row f = find(users, "phone", g("phone"));
        if (g("phone").isEmpty() || g("passwd").isEmpty()) return no("请填写手机号和密码");
        if (reg && f != null) return no("该手机号已注册");
        if (!reg && f == null) return no("该手机号未注册");
        if (!reg) { f.put("passwd", g("passwd")); return ok("密码已重置"); }
        String uid = "" + (users.size() + 1), p = g("phone");
        users.add(row("uid", uid, "phone", p, "passwd", g("passwd"), "nickname", "用户" + p.substring(Math.max(0, p.length() - 4)), "note", "", "head", IMG));
        Row r = ok("注册成功");
        r.put("uid", uid);
        return r;
    }

    static Row modifyInfo(Row u) {
        if (u == null) return no("用户不存在");
        Row f = find(users, "phone", g("phone"));
        if (f != null && f != u) return no("该手机号已被使用");
        if (!g("phone").isEmpty()) u.put("phone", g("phone"));
        for (String k : new String[]{"nickname", "note"}) if (P.containsKey(k)) u.put(k, g(k));
        if (F.containsKey("head")) {
            String fn = FN.get("head"), name = "head" + u.s("uid") + "_" + ++seq + (fn.contains(".") ? fn.substring(fn.lastIndexOf('.')) : ".png");
            uploads.put(name, F.get("head"));
            u.put("head", "http://app.example/uploads/" + name);
        }
        return ok("修改成功");
    }

    // the bookable unit: a slist entry's id, or the slid of a service without slist
    static Row unit(String id) {
        for (Row s : servs) {
            List<?> sl = (List<?>) s.get("slist");
            if (sl.isEmpty() && s.s("slid").equals(id)) return row("title", s.s("slname"), "name", s.s("slname"), "price", "0", "img", s.s("slimg"));
            for (Object o : sl) if (((Row) o).s("id").equals(id)) return row("title", s.s("slname"), "name", ((Row) o).s("name"), "price", ((Row) o).s("price"), "img", s.s("slimg"));
        }
        return null;
    }

    static boolean busy(String k, String v, String day, int s, int e) {
        return books.stream().anyMatch(b -> b.s(k).equals(v) && b.s("date").equals(day) && (int) b.get("s") < e && s < (int) b.get("e"));
    }

    static Row reserveTime() {
        int d = num(g("timestamp"), 0), t = num(g("time"), 0);
        if (unit(g("sid")) == null) return no("服务不存在");
        if (d < 1 || d > 3 || t < 1 || t > 7) return no("请选择日期和1至7小时的服务时长");
        LocalDate day = LocalDate.now().plusDays(d - 1);
        List<Row> tl = new ArrayList<>();
        for (int s = 8; s + t <= 20; s++) tl.add(row("starttime", "" + s, "endtime", "" + (s + t), "isfull", busy("sid", g("sid"), day.toString(), s, s + t) ? "1" : "0"));
        Row l = row("timelist", tl), r = ok("成功");
        for (int i = 0; i < 3; i++) l.put("datename" + (i == 0 ? "" : i), LocalDate.now().plusDays(i).getMonthValue() + "月" + LocalDate.now().plusDays(i).getDayOfMonth() + "日");
        r.put("list", l);
        return r;
    }

    static Row reserveBuy(Row u) {
        if (u == null) return no("请先登录");
        Row un = unit(g("sid")), o = objs(g("orders")).stream().findFirst().orElse(new Row());
        int d = num(o.s("timestamp"), 0), t = num(o.s("time"), 0), s = num(o.s("starttime"), 0);
        String pid = g("p_id").equals("-1") ? "" : g("p_id"), day = LocalDate.now().plusDays(d - 1).toString();
        if (un == null) return no("服务不存在");
        if (g("address").isEmpty()) return no("请选择地址");
        if (d < 1 || d > 3 || t < 1 || s < 8 || s + t > 20) return no("请选择时间");
        if (busy("sid", g("sid"), day, s, s + t)) return no("该时段已约满");
        Row p = find(staff, "id", pid);
        if (!pid.isEmpty() && p == null) return no("服务人员不存在");
        if (!pid.isEmpty() && busy("pid", pid, day, s, s + t)) return no("该服务人员此时段已有预约");
        books.add(row("sid", g("sid"), "pid", pid, "date", day, "s", s, "e", s + t));
        double price = Double.parseDouble(un.s("price"));
        return pay(order(u.s("uid"), "0", g("sid"), un.s("title"), un.s("img"), p == null ? "" : p.s("name"),
                List.of(row("name", un.s("name"), "price", un.s("price"), "count", "" + t)), price * t), "预约成功");
    }

    static Row kitchenBuy(Row u) {
        if (u == null) return no("请先登录");
        List<Row> l = objs(g("orders")), goods = new ArrayList<>();
        if (l.isEmpty()) return no("请先选择商品");
        if (g("phone").isEmpty() || g("address").isEmpty()) return no("请填写电话和地址");
        String kid = null;
        for (Row o : l) {
            Row d = find(dishes, "id", o.s("id"));
            int c = num(o.s("count"), 0);
            if (d == null || c < 1) return no("商品不存在");
            if (kid != null && !kid.equals(d.s("kid"))) return no("一次只能在一家厨房下单");
            kid = d.s("kid");
            if (num(d.s("remain"), 0) < c) return no(d.s("title") + "库存不足");
        }
        double total = 0;
        for (Row o : l) {
            Row d = find(dishes, "id", o.s("id"));
            int c = num(o.s("count"), 0);
            d.put("remain", "" + (num(d.s("remain"), 0) - c));
            d.put("sale", "" + (num(d.s("sale"), 0) + c));
            goods.add(row("name", d.s("title"), "price", d.s("price"), "count", "" + c));
            total += Double.parseDouble(d.s("price")) * c;
        }
        Row k = find(kitchens, "id", kid);
        return pay(order(u.s("uid"), "1", kid, k.s("title"), k.s("img"), "", goods, total), "下单成功");
    }

    static Row order(String uid, String tag, String id, String title, String img, String courier, List<Row> goods, double total) {
        String oid = "" + (orders.size() + 1);
        Row o = row("orderid", oid, "id", id, "title", title, "img", img, "time", now(), "total_price", money(total), "courierpeople", courier,
                "paymode", "微信支付", "flag", "6", "goods", goods, "uid", uid, "tag", tag, "ordernum", "WJ" + System.currentTimeMillis() + oid);
        orders.add(o);
        return o;
    }

    static Row pay(Row o, String msg) {
        Row r = ok(msg);
        r.put("ordernum", o.s("ordernum"));
        r.put("backurl", "http://app.example/notify.php?orderid=" + o.s("orderid"));
        return r;
    }

    static Row ord(boolean own) {
        Row o = find(orders, "orderid", g("orderid"));
        return o == null || !o.s("tag").equals(g("tag")) || own && !o.s("uid").equals(g("uid")) ? null : o;
    }

    static Row move(boolean own, String to, String... from) {
        Row o = ord(own);
        if (o == null) return no("订单不存在");
        if (!List.of(from).contains(o.s("flag"))) return no("当前订单状态不能进行此操作");
        o.put("flag", to);
        return ok("操作成功");
    }

    static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
    }

    // ---- seed
    static void seed() throws Exception {
        var im = new java.awt.image.BufferedImage(64, 64, 1);
        var gr = im.createGraphics();
        gr.setColor(java.awt.Color.LIGHT_GRAY);
        gr.fillRect(0, 0, 64, 64);
        var bo = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(im, "png", bo);
        uploads.put("p.png", bo.toByteArray());
        users.add(row("uid", "1", "phone", "13800000000", "passwd", md5(md5("123456")), "nickname", "测试用户", "note", "", "head", IMG));
        String[] sn = {"王", "李", "张", "刘", "陈", "杨", "赵", "黄"}, dn = {"红烧肉", "锅包肉", "酸菜炖粉条", "小鸡炖蘑菇", "地三鲜", "溜肉段", "拔丝地瓜"},
                cn = {"家政服务", "维修服务", "助餐服务", "公益服务", "医疗保健", "老年培训"}, lv = {"初级", "中级", "高级"},
                ks = {"内科", "外科", "儿科", "妇产科", "眼科", "耳鼻喉科", "口腔科", "皮肤科", "中医科", "康复科"}, ph = {"中药", "西药", "保健品", "医疗器械"},
                bz = {"餐饮美食", "生活服务", "购物超市", "休闲娱乐"}, fl = {"6", "1", "8", "2", "3", "5", "11", "12", "9", "10"};
        LocalDate t = LocalDate.now();
        for (int i = 1; i <= 3; i++)
            addrs.add(row("addid", "" + i, "uid", "1", "name", sn[i] + "先生", "tel", "1380000000" + i, "address", "长春市朝阳区人民大街" + i * 100 + "号", "isdefault", i == 1 ? "0" : "1"));
        for (int i = 1; i <= 4; i++) banners.add(row("img", IMG, "url", "http://app.example/banner.php?id=" + i, "islogin", i == 2 ? "1" : "0"));
        for (int i = 1; i <= 25; i++) {
            acts.add(row("title", "社区活动" + i, "img", IMG, "url", "http://shop.example/activity.php?id=" + i, "islogin", i % 3 == 0 ? "1" : "0",
                    "expired", i > 10 ? "1" : "0", "start", t.plusDays(10 - i).toString()));
            news.add(row("title", "社区新闻" + i, "img", IMG, "time", t.minusDays(i).toString(), "url", "http://shop.example/news.php?id=" + i));
            kitchens.add(row("id", "" + i, "title", sn[i % 8] + "姐家庭厨房" + i, "img", IMG, "address", "长春市南关区幸福路" + i + "号",
                    "distance", String.format("%.1fkm", i * 0.3), "content", dn[i % 7] + "、" + dn[(i + 1) % 7]));
            for (int j = 1; j <= 6; j++)
                dishes.add(row("id", "" + (i * 10 + j), "kid", "" + i, "title", dn[(i + j) % 7], "img", IMG, "price", "" + (10 + j * 2), "remain", j == 6 ? "0" : "" + j * 3,
                        "sale", "" + (i + j * 5), "meals", "" + (j % 3 + 1), "content", "家常做法的" + dn[(i + j) % 7]));
            for (int c = 1; c <= (i == 1 ? 25 : 2); c++)
                comments.add(row("kid", "" + i, "nickname", sn[c % 8] + "先生", "content", "味道很好，第" + c + "次来", "star", "" + (c % 5 + 1), "time", t.minusDays(c) + " 12:00"));
        }
        for (int c = 1; c <= 6; c++) {
            classes.add(row("sid", "" + c, "sname", cn[c - 1], "simg", IMG, "tag", "0"));
            for (int j = 1; j <= 3; j++) {
                int id = c * 10 + j;
                List<Row> sl = new ArrayList<>();
                for (int k = 1; j < 3 && k <= 4 - j; k++)
                    sl.add(row("id", "" + (id * 10 + k), "name", lv[k - 1] + "服务员", "price", "" + (20 + k * 10 + c), "detail", lv[k - 1] + "服务员，每小时" + (20 + k * 10 + c) + "元"));
                servs.add(row("slid", "" + id, "sid", "" + c, "slname", cn[c - 1].substring(0, 2) + new String[]{"日常", "上门", "预约"}[j - 1] + "服务", "slimg", IMG,
                        "sldetail", cn[c - 1] + "，按小时计费", "sltype", j == 3 ? "1" : "0", "people", j == 3 ? "1" : "0", "slist", sl));
            }
        }
        for (int i = 1; i <= 8; i++) staff.add(row("id", "" + i, "name", sn[i - 1] + (i % 2 == 0 ? "师傅" : "阿姨")));
        books.add(row("sid", "111", "pid", "1", "date", t.plusDays(1).toString(), "s", 10, "e", 12));
        for (int h = 1, ksid = 0, did = 0; h <= 3; h++)
            for (int i = 0; i < new int[]{25, 6, 4}[h - 1]; i++) {
                String name = h == 3 ? ph[i] : ks[i % 10] + (i < 10 ? "" : i / 10 + 1);
                depts.add(row("ks_id", "" + ++ksid, "h_id", "" + h, "ks_name", name));
                for (int k = 0; k < (ksid == 1 ? 25 : 3); k++)
                    docs.add(row("d_id", "" + ++did, "h_id", "" + h, "ks_id", "" + ksid, "name", sn[k % 8] + "医生" + (k + 1), "img", IMG,
                            "detail", h == 3 ? "执业药师，负责" + name : (k % 2 == 0 ? "主任医师" : "主治医师") + "，擅长" + name + "常见病", "url", "http://hospital-api.example/doctor.php", "count", "" + (k % 5 + 1)));
            }
        for (int c = 1, id = 0; c <= 4; c++)
            for (int k = 1; k <= (c == 1 ? 25 : 6); k++) {
                biz.add(row("pid", "" + c, "title", bz[c - 1] + "商家" + k, "img", IMG, "address", "长春市绿园区春城大街" + k + "号", "url", "http://app.example/business.php?id=" + ++id));
                vens.add(row("class_id", "" + c, "title", "老人创业项目" + c + "-" + k, "img", IMG, "url", "http://app-server.example/venture.php?id=" + id, "islogin", k % 3 == 0 ? "1" : "0"));
            }
        favs.add("1:2");
        for (int i = 0; i < 40; i++) {
            Row o;
            if (i < 10) {
                Row s = servs.get(i % 6 * 3), e = (Row) ((List<?>) s.get("slist")).get(0);
                o = order("1", "0", e.s("id"), s.s("slname"), IMG, staff.get(i % 8).s("name"), List.of(row("name", e.s("name"), "price", e.s("price"), "count", "2")),
                        2 * Double.parseDouble(e.s("price")));
            } else {
                Row k = kitchens.get(i % 3), d = dishes.get(i % 3 * 6);
                o = order("1", "1", k.s("id"), k.s("title"), IMG, "李师傅", List.of(row("name", d.s("title"), "price", d.s("price"), "count", "2")),
                        2 * Double.parseDouble(d.s("price")));
            }
            o.put("flag", fl[i % 10]);
            o.put("time", LocalDateTime.now().minusHours(40 - i).withNano(0).withSecond(0).toString().replace('T', ' '));
        }
    }
}
