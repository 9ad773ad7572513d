// Stand-in for the merchant server (test-only, not the real service): in-memory state and the work of each call.
package com.rallarex.android.misichu.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * All merchants, tokens, codes and files. Rows are maps of strings (times in ms, amounts with two
 * decimals) so they go out as JSON as they are. Callers synchronize on the store.
 */
final class Store {
	static final int PAGE = 10;
	static final List<String> TABLES = List.of("两人小饭桌", "三人小饭桌", "五人小饭桌");
	static final Set<String> PATHS = Set.of("checkcode.htm", "merchant/login.htm", "merchant/logout.htm",
			"merchant/bind_device.htm", "merchant/finish_device.htm", "merchant/upload.htm", "merchant/query.htm",
			"merchant/update_individual.htm", "merchant/update_kitchen.htm", "merchant/merchant_course.htm",
			"merchant/merchant_open.htm", "merchant/fund_account.htm", "merchant/my_income.htm",
			"merchant/fund_details.htm", "merchant/my_detail.htm", "merchant/whether_account.htm",
			"merchant/withdrawal_account.htm", "merchant/add_withdraw.htm", "merchant/whether_list.htm",
			"merchant/message_list.htm", "merchant/message_count.htm", "merchant/comment_count.htm",
			"merchant/comments.htm", "merchant/reply_comment.htm", "merchant/dishes_list.htm",
			"merchant/dishesinfo.htm", "merchant/update_dishes.htm", "merchant/updishes_state.htm",
			"merchant/stock_list.htm", "merchant/everday_stock.htm", "merchant/update_stock.htm",
			"merchant/work_info.htm", "merchant/update_work.htm", "merchant/order_count.htm",
			"merchant/my_order.htm", "merchant/all_order.htm", "merchant/order_info.htm",
			"merchant/receive_order.htm", "merchant/dispatch_order.htm", "merchant/finish_order.htm",
			"merchant/close_order.htm");
	private static final List<String> PROFILE = List.of("nickName", "sex", "age", "hometownProvince",
			"hometownCity", "avatarUrl", "idCardUrl", "healthCardUrl", "kitchenName", "picture1", "picture2",
			"picture3", "kitchenLabel", "kitchenStory", "kitchenCity", "kitchenAddress", "doorplate",
			"distributionRange", "shopHours", "closingHours", "send", "take", "kitchenLatitude", "kitchenLongitude");

	/** A refusal: retCode 10001 (or 10002) with a message for the toast. */
	@SuppressWarnings("serial")
	static final class Refused extends RuntimeException {
		final String code;

		Refused(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	static final class Merchant {
		final String mobile;
		final Map<String, Object> profile = new LinkedHashMap<>();
		final Map<String, List<Map<String, Object>>> lists = new HashMap<>();
		final Set<String> clients = new LinkedHashSet<>();
		String audit = "";
		String work = "close";
		LocalDate stockDay = LocalDate.now();

		Merchant(String mobile) {
			this.mobile = mobile;
			for (String k : PROFILE) {
				profile.put(k, "");
			}
			profile.put("send", "N");
			profile.put("take", "N");
		}

		List<Map<String, Object>> list(String name) {
			return lists.computeIfAbsent(name, k -> new ArrayList<>());
		}
	}

	final String base;
	final Map<String, String> codes = new HashMap<>();
	final Set<String> clientIds = new LinkedHashSet<>();
	final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final Map<String, Merchant> merchants = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private Map<String, String> areas;
	private int nextId = 100000;

	Store(String base) {
		this.base = base;
		try (InputStream in = Store.class.getResourceAsStream("/merchant_seed.json")) {
			seed(in.readAllBytes());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// ---- seed --------------------------------------------------------------------------------

	@SuppressWarnings("unchecked")
	private void seed(byte[] bytes) {
		Map<String, Object> s = (Map<String, Object>) Json.parse(new String(bytes, StandardCharsets.UTF_8));
		if (!MerchantServer.SEED_MOBILE.equals(s.get("mobileNo"))) {
			throw new IllegalStateException("merchant_seed.json belongs to another number");
		}
		long now = System.currentTimeMillis();
		Merchant m = merchant(MerchantServer.SEED_MOBILE);
		files((Map<String, Object>) s.get("profile")).forEach((k, v) -> {
			if (k.equals("audit")) {
				m.audit = (String) v;
			} else {
				m.profile.put(k, v);
			}
		});
		m.work = (String) s.get("work");
		for (String name : List.of("dishes", "orders", "comments", "messages", "details", "withdrawals", "accounts")) {
			for (Object o : (List<Object>) s.getOrDefault(name, List.of())) {
				Map<String, Object> r = files((Map<String, Object>) o);
				Object ago = r.remove("ago");
				if (ago != null) {
					r.put("createTime", String.valueOf(now - Long.parseLong((String) ago) * 60000));
				}
				Object day = r.remove("day");
				if (day != null) {
					// days from the server's start day at a time of day: an order's meal, else its creation
					LocalTime at = LocalTime.parse((String) r.remove("at"));
					r.put(name.equals("orders") ? "repastTime" : "createTime", ms(LocalDate.now().plusDays(Long.parseLong((String) day)).atTime(at)
							.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
				}
				if (name.equals("comments")) {
					r.putIfAbsent("reply", "");
				} else if (name.equals("messages")) {
					r.putIfAbsent("read", "N");
				} else if (name.equals("orders")) {
					seedOrder(m, r);
				} else if (name.equals("details")) {
					r.put("amount", net(r));
				} else if (name.equals("withdrawals")) {
					withdrawalDetail(m, r);
				}
				m.list(name).add(r);
			}
		}
	}

	/**
	 * Resolves the order's items {dishId: count} into orderDishes; a delivered order gets the default
	 * delivery charge. An order eaten in has no distributionCharge, one without a coupon no couponPrice.
	 */
	@SuppressWarnings("unchecked")
	private void seedOrder(Merchant m, Map<String, Object> r) {
		List<Map<String, Object>> lines = new ArrayList<>();
		((Map<String, Object>) r.remove("items")).forEach((id, n) -> {
			Map<String, Object> d = find(m.list("dishes"), id, "菜品不存在");
			lines.add(row("dishesName", d.get("name"), "price", d.get("price"), "amount", n));
		});
		r.put("orderDishes", lines);
		if ("send".equals(r.get("repastMode"))) {
			r.putIfAbsent("distributionCharge", "5.00");
		}
		r.putIfAbsent("memo", "");
	}

	/** Seed strings "files/NAME" become this server's URLs, each served as a small generated picture. */
	private Map<String, Object> files(Map<String, Object> r) {
		r.replaceAll((k, v) -> {
			if (v instanceof String str && str.startsWith("files/")) {
				files.computeIfAbsent(str.substring(6), Store::picture);
				return base + str;
			}
			return v;
		});
		return r;
	}

	/** A small one-colour PNG, the colour taken from the name. */
	private static byte[] picture(String name) {
		int w = 48, h = 36, c = name.hashCode();
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0); // no filter
			for (int x = 0; x < w; x++) {
				raw.write(128 + (c & 127));
				raw.write(128 + (c >> 8 & 127));
				raw.write(128 + (c >> 16 & 127));
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			raw.writeTo(d);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		CRC32 crc = new CRC32();
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	// ---- requests ----------------------------------------------------------------------------

	Merchant merchant(String mobile) {
		return merchants.computeIfAbsent(mobile, Merchant::new);
	}

	/** Runs one call and returns the envelope's JSON text. who != null skips the token check. */
	String request(String path, Map<String, String> p, Merchant who, byte[] file, String fileName, String host) {
		Map<String, Object> env = new LinkedHashMap<>();
		try {
			Object data = route(path, p, who, file, fileName, host);
			env.put("retCode", "10000");
			env.put("retMsg", "成功");
			env.put("data", data);
		} catch (Refused r) {
			env.put("retCode", r.code);
			env.put("retMsg", r.getMessage());
			env.put("data", null);
		} catch (RuntimeException e) {
			e.printStackTrace(); // a fault of the stand-in: still answer, as a refusal
			env.put("retCode", "10001");
			env.put("retMsg", "服务器错误");
			env.put("data", null);
		}
		return Json.write(env);
	}

	private Object route(String path, Map<String, String> p, Merchant who, byte[] file, String fileName,
			String host) {
		String token = v(p, "accessToken");
		Merchant m = who != null ? who : token == null || !tokens.containsKey(token) ? null
				: merchants.get(tokens.get(token));
		switch (path) {
		case "checkcode.htm":
			String mobile = mobile(p);
			String code = String.format("%04d", random.nextInt(10000));
			codes.put(mobile, code);
			System.out.println("[merchant server stand-in] SMS to " + mobile + ": 验证码 " + code);
			return null;
		case "merchant/login.htm":
			mobile = mobile(p);
			code = v(p, "checkCode");
			if (code == null || !code.equals(codes.get(mobile))) {
				throw refuse("验证码错误");
			}
			m = merchant(mobile);
			keep(p, m);
			token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
			tokens.put(token, mobile);
			return row("accessToken", token, "mobileNo", mobile);
		case "merchant/bind_device.htm":
			keep(p, m);
			return null;
		case "merchant/upload.htm":
			// The app's upload view sends no token, so a missing one is let through; a stale one is not.
			if (token != null && m == null) {
				break;
			}
			return upload(p, file, fileName, host);
		default:
			if (!PATHS.contains(path)) {
				throw refuse("接口不存在");
			}
		}
		if (m == null) {
			throw new Refused("10002", "登录已失效，请重新登录");
		}
		if (!LocalDate.now().equals(m.stockDay)) {
			// a new day: today's stock starts again from the daily default
			m.stockDay = LocalDate.now();
			m.list("dishes").forEach(d -> d.put("inventory", d.get("everyday")));
		}
		return work(path, p, m);
	}

	private Object work(String path, Map<String, String> p, Merchant m) {
		switch (path.substring(path.indexOf('/') + 1)) {
		case "logout.htm":
			tokens.remove(v(p, "accessToken"));
			return null;
		case "finish_device.htm":
			keep(p, m);
			return null;
		case "query.htm":
			Map<String, Object> q = new LinkedHashMap<>(m.profile);
			q.put("mobileNo", m.mobile);
			q.put("state", state(m));
			return q;
		case "update_individual.htm":
			return individual(p, m);
		case "update_kitchen.htm":
			return kitchen(p, m);
		case "merchant_course.htm":
			return row("merchantstate", kitchenDone(m) ? "normal" : "notverified", "dishesstate",
					m.list("dishes").isEmpty() ? "notverified" : "normal", "state", state(m));
		case "merchant_open.htm":
			switch (state(m)) {
			case "waitverified":
				m.audit = "audit";
				message(m, "system", "开店审核已提交", "您的开店申请已提交，请耐心等待审核结果");
				return null;
			case "audit":
				throw refuse("正在审核中，请勿重复提交");
			case "normal":
				throw refuse("您的店铺已审核通过");
			default:
				throw refuse("请先完善厨房信息并添加菜品");
			}
		case "fund_account.htm":
			return row("totalIncome", money(income(m, null)));
		case "my_income.htm":
			return row("balance", money(balance(m)), "yesterdayIncome",
					money(income(m, LocalDate.now().minusDays(1))), "totalIncome", money(income(m, null)));
		case "fund_details.htm":
			return page(newest(m.list("details")), p, "id", "name", "type", "amount", "createTime");
		case "my_detail.htm":
			Map<String, Object> d = find(m.list("details"), v(p, "id"), "明细不存在");
			if (!"income".equals(d.get("type"))) {
				throw refuse("明细不存在");
			}
			return pick(d, "id", "name", "orderId", "amount", "businessVolume", "serviceCharge", "deliveryCharge",
					"cashBack", "createTime");
		case "whether_account.htm":
			return m.list("accounts").stream().map(a -> pick(a, "id", "type", "name", "account", "bankName"))
					.collect(Collectors.toList());
		case "withdrawal_account.htm":
			return account(p, m);
		case "add_withdraw.htm":
			return withdraw(p, m);
		case "whether_list.htm":
			return page(newest(m.list("withdrawals")), p, "id", "type", "name", "bankName", "account", "amount",
					"state", "createTime");
		case "message_list.htm":
			String type = oneOf(v(p, "type"), "消息类型有误", "order", "system");
			List<Map<String, Object>> page = paged(newest(filter(m.list("messages"), "type", type)), p);
			page.forEach(r -> r.put("read", "Y"));
			return pickAll(page, "id", "type", "title", "content", "createTime");
		case "message_count.htm":
			type = v(p, "Y");
			return row("count", String.valueOf(m.list("messages").stream()
					.filter(r -> !"Y".equals(r.get("read")) && (type == null || type.equals(r.get("type")))).count()));
		case "comment_count.htm":
			return row("allNum", String.valueOf(m.list("comments").size()), "waitReplyNum",
					String.valueOf(filter(m.list("comments"), "reply", "").size()));
		case "comments.htm":
			List<Map<String, Object>> cs = newest(m.list("comments"));
			return page("reply".equals(v(p, "type")) ? filter(cs, "reply", "") : cs, p, "id", "nickName",
					"avatarUrl", "content", "grade", "createTime", "reply", "picture1", "picture2", "picture3");
		case "reply_comment.htm":
			Map<String, Object> c = find(m.list("comments"), v(p, "id"), "评价不存在");
			String reply = need(p, "reply", "请填写您回复的消息");
			if (!"".equals(c.get("reply"))) {
				throw refuse("该评价已回复");
			}
			c.put("reply", reply);
			return null;
		case "dishes_list.htm":
			type = v(p, "type");
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> dish : type == null ? m.list("dishes") : filter(m.list("dishes"), "type", type)) {
				Map<String, Object> r = pick(dish, "id", "type", "name", "price", "description", "state", "inventory");
				// the list shows the first picture the dish has, whatever its slot
				for (String k : List.of("picture3", "picture2", "picture1")) {
					if (dish.get(k) != null) {
						r.put("picture1", dish.get(k));
					}
				}
				rows.add(r);
			}
			return rows;
		case "dishesinfo.htm":
			return pick(find(m.list("dishes"), v(p, "id"), "菜品不存在"), "id", "type", "name", "price", "inventory",
					"description", "label", "taste", "picture1", "picture2", "picture3", "state");
		case "update_dishes.htm":
			return dish(p, m);
		case "updishes_state.htm":
			d = find(m.list("dishes"), v(p, "id"), "菜品不存在");
			String state = v(p, "state");
			if (state != null && !state.equals(d.get("state"))) {
				throw refuse("菜品状态已变化，请刷新后重试");
			}
			d.put("state", "open".equals(d.get("state")) ? "close" : "open");
			return row("state", d.get("state"));
		case "stock_list.htm":
			return stock(m, "inventory");
		case "everday_stock.htm":
			return stock(m, "everyday");
		case "update_stock.htm":
			return updateStock(p, m);
		case "work_info.htm":
			return row("work", m.work);
		case "update_work.htm":
			m.work = oneOf(v(p, "type"), "营业状态有误", "open", "close");
			return row("work", m.work);
		case "order_count.htm":
			BigDecimal turnover = BigDecimal.ZERO;
			List<Map<String, Object>> today = day(m, "today");
			for (Map<String, Object> o : today) {
				if (!List.of("close", "refunding", "refund").contains(o.get("state"))) {
					turnover = turnover.add(total(o));
				}
			}
			return row("price", money(turnover), "waitreceiveNum", String.valueOf(day(m, null).size()),
					"todayOrderNum", String.valueOf(today.size()), "nextOrderNum",
					String.valueOf(day(m, "nextday").size()));
		case "my_order.htm":
			return orderRows(paged(day(m, v(p, "day")), p));
		case "all_order.htm":
			return orderRows(paged(newest(m.list("orders")), p));
		case "order_info.htm":
			Map<String, Object> o = find(m.list("orders"), v(p, "orderId"), "订单不存在");
			Map<String, Object> info = pick(o, "userName", "usermobileNo", "avatarUrl", "address", "memo",
					"distributionCharge", "couponPrice", "repastTime", "createTime", "repastMode", "state",
					"orderDishes");
			info.put("orderId", o.get("id"));
			info.put("mobileNo", o.get("usermobileNo"));
			info.put("totalPrice", money(total(o)));
			for (String k : List.of("kitchenAddress", "doorplate", "kitchenLatitude", "kitchenLongitude")) {
				info.put(k, m.profile.get(k));
			}
			return info;
		case "receive_order.htm":
			return move(p, m, "receive", "接单", "paid");
		case "dispatch_order.htm":
			return move(p, m, "dispatch", "配送", "receive");
		case "finish_order.htm":
			return move(p, m, "finish", "签收", "dispatch");
		case "close_order.htm":
			return move(p, m, "close", "取消", "paid", "receive");
		default:
			throw refuse("接口不存在");
		}
	}

	// ---- accounts, profile, kitchen ----------------------------------------------------------

	private String mobile(Map<String, String> p) {
		String mobile = v(p, "mobileNo");
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			throw refuse("请输入正确的手机号码");
		}
		return mobile;
	}

	private void keep(Map<String, String> p, Merchant m) {
		String id = v(p, "clientId");
		if (id != null && !id.isEmpty()) {
			clientIds.add(id);
			if (m != null) {
				m.clients.add(id);
			}
		}
	}

	private Object upload(Map<String, String> p, byte[] file, String fileName, String host) {
		if (file == null || file.length == 0) {
			throw refuse("请选择要上传的图片");
		}
		String ext = fileName != null && fileName.matches(".*\\.[A-Za-z0-9]{1,5}")
				? fileName.substring(fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
		String name = (p.getOrDefault("group", "") + "-" + p.getOrDefault("key", "")).replaceAll("[^A-Za-z0-9_-]", "")
				+ "-" + nextId++ + ext;
		files.put(name, file);
		return row("url", (host == null ? base : "http://" + host + "/") + "files/" + name);
	}

	private Object individual(Map<String, String> p, Merchant m) {
		String nick = need(p, "nickName", "请填写昵称");
		String sex = v(p, "sex");
		if (sex != null && !sex.isEmpty()) {
			oneOf(sex, "请选择性别", "男", "女");
		}
		String province = area(v(p, "hometownProvince")), city = area(v(p, "hometownCity"));
		m.profile.put("nickName", nick);
		for (String k : List.of("sex", "age", "avatarUrl", "idCardUrl", "healthCardUrl")) {
			String x = v(p, k);
			if (x != null && !(x.isEmpty() && k.endsWith("Url"))) {
				m.profile.put(k, x);
			}
		}
		if (province != null) {
			m.profile.put("hometownProvince", province);
		}
		if (city != null) {
			m.profile.put("hometownCity", city);
		}
		return null;
	}

	/** The area's name from the app's own area list (src/main/assets/area.json); null for no id. */
	@SuppressWarnings("unchecked")
	private String area(String id) {
		if (id == null || id.isEmpty()) {
			return null;
		}
		File f = new File("src/main/assets/area.json");
		if (areas == null && f.isFile()) {
			try {
				areas = new HashMap<>();
				for (Object o : (List<Object>) Json.parse(Files.readString(f.toPath()))) {
					Map<String, Object> a = (Map<String, Object>) o;
					areas.put(String.valueOf(a.get("areaId")), String.valueOf(a.get("areaName")));
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		if (areas == null) {
			return id; // no area list to look in: keep what came
		}
		String name = areas.get(id);
		if (name == null) {
			throw refuse("请选择正确的家乡");
		}
		return name;
	}

	private Object kitchen(Map<String, String> p, Merchant m) {
		String name = need(p, "kitchenName", "请填写家厨名称");
		String address = need(p, "kitchenAddress", "请选择家厨地址");
		String doorplate = need(p, "doorplate", "请输入小区门牌号");
		String send = "Y".equals(v(p, "send")) ? "Y" : "N", take = "Y".equals(v(p, "eat")) ? "Y" : "N";
		if (send.equals("N") && take.equals("N")) {
			throw refuse("请选择就餐方式");
		}
		boolean picture = false;
		for (int i = 1; i <= 3; i++) {
			picture |= !empty(v(p, "picture" + i)) || !empty((String) m.profile.get("picture" + i));
		}
		if (!picture) {
			throw refuse("请上传图片");
		}
		for (String k : List.of("kitchenLatitude", "kitchenLongitude")) {
			if (!empty(v(p, k)) && !v(p, k).matches("-?\\d+(\\.\\d+)?")) {
				throw refuse("位置信息有误");
			}
		}
		m.profile.put("kitchenName", name);
		m.profile.put("kitchenAddress", address);
		m.profile.put("doorplate", doorplate);
		m.profile.put("send", send);
		m.profile.put("take", take);
		String[][] keys = {{"kitchenStory"}, {"kitchenLabel"}, {"kitchenCity"}, {"distributionRange"},
				{"startTime", "shopHours"}, {"endTime", "closingHours"}, {"kitchenLatitude"}, {"kitchenLongitude"},
				{"picture1"}, {"picture2"}, {"picture3"}};
		for (String[] k : keys) {
			String x = v(p, k[0]);
			// pictures and coordinates are only replaced by a value; texts may be cleared
			if (x != null && !(x.isEmpty() && k[0].matches("picture.|kitchenL.*tude"))) {
				m.profile.put(k[k.length - 1], x);
			}
		}
		return null;
	}

	private boolean kitchenDone(Merchant m) {
		Map<String, Object> k = m.profile;
		return !empty((String) k.get("kitchenName")) && !empty((String) k.get("kitchenAddress"))
				&& !empty((String) k.get("doorplate")) && (!empty((String) k.get("picture1"))
						|| !empty((String) k.get("picture2")) || !empty((String) k.get("picture3")));
	}

	private String state(Merchant m) {
		if (m.audit.equals("normal")) {
			return "normal";
		}
		if (!kitchenDone(m) || m.list("dishes").isEmpty()) {
			return "notverified";
		}
		return m.audit.equals("audit") ? "audit" : "waitverified";
	}

	private void message(Merchant m, String type, String title, String content) {
		m.list("messages").add(row("id", String.valueOf(nextId++), "type", type, "title", title, "content", content,
				"createTime", ms(System.currentTimeMillis()), "read", "N"));
	}

	// ---- money -------------------------------------------------------------------------------

	/** Income in the money details: all of it, or that of one day. */
	private BigDecimal income(Merchant m, LocalDate day) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Map<String, Object> d : filter(m.list("details"), "type", "income")) {
			if (day == null || day.equals(date(d.get("createTime")))) {
				sum = sum.add(dec(d, "amount"));
			}
		}
		return sum;
	}

	/** Income less every withdrawal that has not failed. */
	private BigDecimal balance(Merchant m) {
		BigDecimal b = income(m, null);
		for (Map<String, Object> w : m.list("withdrawals")) {
			if (!"failed".equals(w.get("state"))) {
				b = b.subtract(dec(w, "amount"));
			}
		}
		return b;
	}

	private Object account(Map<String, String> p, Merchant m) {
		String type = oneOf(v(p, "type"), "账户类型有误", "alipay", "bank");
		String account = need(p, "account", type.equals("bank") ? "请输入银行卡号" : "请填写您的支付宝账户");
		String bank = type.equals("bank") ? need(p, "bankName", "请选择银行") : "";
		String name = need(p, "name", type.equals("bank") ? "请输入持卡人姓名" : "请填写您的姓名");
		String id = v(p, "id");
		Map<String, Object> a = empty(id) ? null : find(m.list("accounts"), id, "账户不存在");
		if (a == null) {
			a = row("id", String.valueOf(nextId++));
			m.list("accounts").add(a);
		}
		a.putAll(row("type", type, "name", name, "account", account, "bankName", bank));
		return pick(a, "id", "type", "name", "account", "bankName");
	}

	private Object withdraw(Map<String, String> p, Merchant m) {
		BigDecimal amount = amount(need(p, "amount", "请输入提现金额"), "提现金额有误");
		if (amount.signum() <= 0) {
			throw refuse("提现金额有误");
		}
		String type = oneOf(v(p, "type"), "请选择提现账户", "alipay", "bank");
		String number = need(p, "account", "请选择提现账户");
		Map<String, Object> a = m.list("accounts").stream()
				.filter(x -> type.equals(x.get("type")) && number.equals(x.get("account"))).findFirst()
				.orElseThrow(() -> refuse("请选择提现账户"));
		if (amount.compareTo(balance(m)) > 0) {
			throw refuse("提现金额不能超过账户余额");
		}
		Map<String, Object> w = row("id", String.valueOf(nextId++), "type", type, "name", a.get("name"),
				"bankName", a.get("bankName"), "account", number, "amount", money(amount), "state", "applying",
				"createTime", ms(System.currentTimeMillis()));
		m.list("withdrawals").add(w);
		withdrawalDetail(m, w);
		return pick(w, "id", "amount", "state");
	}

	private void withdrawalDetail(Merchant m, Map<String, Object> w) {
		m.list("details").add(row("id", String.valueOf(nextId++), "type", "withdrawal", "name", "提现", "amount",
				w.get("amount"), "createTime", w.get("createTime"), "withdrawalId", w.get("id")));
	}

	// ---- dishes and stock --------------------------------------------------------------------

	private Object dish(Map<String, String> p, Merchant m) {
		String id = v(p, "id");
		Map<String, Object> d = empty(id) ? null : find(m.list("dishes"), id, "菜品不存在");
		String type = oneOf(v(p, "type"), "菜品分类有误", "singleProduct", "manyDishes");
		String name = need(p, "name", "请填写菜品名称");
		if (type.equals("manyDishes") && !TABLES.contains(name)) {
			throw refuse("小饭桌名称有误");
		}
		BigDecimal price = amount(need(p, "price", "请填写价格"), "价格有误");
		String inventory = need(p, "inventory", "请填写库存");
		if (!inventory.matches("\\d{1,6}")) {
			throw refuse("库存有误");
		}
		if (d == null) {
			if (type.equals("manyDishes") && m.list("dishes").stream().anyMatch(x -> name.equals(x.get("name")))) {
				throw refuse("该小饭桌已存在");
			}
			if (empty(v(p, "picture1")) && empty(v(p, "picture2")) && empty(v(p, "picture3"))) {
				throw refuse("请上传图片");
			}
			d = row("id", String.valueOf(nextId++), "state", "close");
			m.list("dishes").add(d);
		}
		d.putAll(row("type", type, "name", name, "price", money(price), "inventory", String.valueOf(
				Integer.parseInt(inventory)), "everyday", String.valueOf(Integer.parseInt(inventory))));
		for (String k : List.of("description", "label", "taste", "picture1", "picture2", "picture3")) {
			String x = v(p, k);
			if (x != null && !(x.isEmpty() && k.startsWith("picture"))) {
				d.put(k, x);
			} else if (x == null && !k.startsWith("picture")) {
				d.putIfAbsent(k, "");
			}
		}
		return row("id", d.get("id"));
	}

	private Object stock(Merchant m, String key) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> d : m.list("dishes")) {
			rows.add(row("id", d.get("id"), "type", d.get("type"), "name", d.get("name"), "inventory", d.get(key)));
		}
		return rows;
	}

	@SuppressWarnings("unchecked")
	private Object updateStock(Map<String, String> p, Merchant m) {
		String type = v(p, "type");
		if (!empty(type) && !type.equals("day")) {
			throw refuse("库存类型有误");
		}
		Object o;
		try {
			o = Json.parse(need(p, "dishes", "库存未做修改，请修改库存"));
		} catch (IllegalArgumentException e) {
			throw refuse("库存数据有误");
		}
		if (!(o instanceof Map) || ((Map<String, Object>) o).isEmpty()) {
			throw refuse("库存未做修改，请修改库存");
		}
		Map<Map<String, Object>, String> counts = new LinkedHashMap<>();
		((Map<String, Object>) o).forEach((id, n) -> {
			Map<String, Object> d = find(m.list("dishes"), id, "菜品不存在");
			if (n == null || !String.valueOf(n).matches("\\d{1,6}")) {
				throw refuse("库存有误");
			}
			counts.put(d, String.valueOf(Integer.parseInt(String.valueOf(n))));
		});
		counts.forEach((d, n) -> d.put("day".equals(type) ? "inventory" : "everyday", n));
		return null;
	}

	// ---- orders ------------------------------------------------------------------------------

	/** Waiting orders (day null), or the orders to be eaten today / tomorrow, newest first. */
	private List<Map<String, Object>> day(Merchant m, String day) {
		if (day == null || day.isEmpty()) {
			return newest(filter(m.list("orders"), "state", "paid"));
		}
		LocalDate date = LocalDate.now().plusDays(oneOf(day, "日期有误", "today", "nextday").equals("today") ? 0 : 1);
		return newest(m.list("orders")).stream()
				.filter(o -> !"unpaid".equals(o.get("state")) && date.equals(date(o.get("repastTime"))))
				.collect(Collectors.toList());
	}

	private List<Map<String, Object>> orderRows(List<Map<String, Object>> orders) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> o : orders) {
			Map<String, Object> r = pick(o, "id", "avatarUrl", "address", "doorplate", "usermobileNo", "createTime",
					"repastTime", "repastMode", "state");
			r.put("username", o.get("userName"));
			r.put("totalPrice", money(total(o)));
			rows.add(r);
		}
		return rows;
	}

	/** What the customer pays: the dishes, plus delivery, less the coupon. */
	private static BigDecimal total(Map<String, Object> o) {
		return goods(o).add(dec(o, "distributionCharge")).subtract(dec(o, "couponPrice")).max(BigDecimal.ZERO);
	}

	@SuppressWarnings("unchecked")
	private static BigDecimal goods(Map<String, Object> o) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Map<String, Object> line : (List<Map<String, Object>>) o.get("orderDishes")) {
			sum = sum.add(dec(line, "price").multiply(dec(line, "amount")));
		}
		return sum;
	}

	/** An income detail's amount: the business volume less the charges, plus the cash back. */
	private static String net(Map<String, Object> d) {
		return money(dec(d, "businessVolume").subtract(dec(d, "serviceCharge")).subtract(dec(d, "deliveryCharge"))
				.add(dec(d, "cashBack")));
	}

	private Object move(Map<String, String> p, Merchant m, String to, String verb, String... from) {
		Map<String, Object> o = find(m.list("orders"), v(p, "orderId"), "订单不存在");
		if (!List.of(from).contains(o.get("state"))) {
			throw refuse("订单当前状态不能" + verb);
		}
		o.put("state", to);
		if (to.equals("finish")) {
			// the merchant's income: what was paid, less the 5% service charge and the delivery
			// charge, plus the coupon the platform pays back
			BigDecimal service = goods(o).multiply(new BigDecimal("0.05")).setScale(2, RoundingMode.HALF_UP);
			Map<String, Object> d = row("id", String.valueOf(nextId++), "type", "income", "name", "订单收入",
					"orderId", o.get("id"), "businessVolume", money(total(o)), "serviceCharge", money(service),
					"deliveryCharge", money(dec(o, "distributionCharge")), "cashBack", money(dec(o, "couponPrice")),
					"createTime", ms(System.currentTimeMillis()));
			d.put("amount", net(d));
			m.list("details").add(d);
		}
		return row("orderId", o.get("id"), "state", to);
	}

	// ---- helpers -----------------------------------------------------------------------------

	/** A parameter, trimmed; null when absent or sent as the text "null". */
	private static String v(Map<String, String> p, String k) {
		String s = p.get(k);
		return s == null || s.equals("null") ? null : s.trim();
	}

	private static String need(Map<String, String> p, String k, String msg) {
		String s = v(p, k);
		if (empty(s)) {
			throw refuse(msg);
		}
		return s;
	}

	private static String oneOf(String s, String msg, String... allowed) {
		if (s == null || !List.of(allowed).contains(s)) {
			throw refuse(msg);
		}
		return s;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static Refused refuse(String msg) {
		return new Refused("10001", msg);
	}

	private static BigDecimal amount(String s, String msg) {
		if (!s.matches("\\d{1,7}(\\.\\d{1,2})?")) {
			throw refuse(msg);
		}
		return new BigDecimal(s);
	}

	private static BigDecimal dec(Map<String, Object> r, String k) {
		Object x = r.get(k);
		return x == null || x.toString().isEmpty() ? BigDecimal.ZERO : new BigDecimal(x.toString());
	}

	private static String money(BigDecimal b) {
		return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String ms(long t) {
		return String.valueOf(t);
	}

	private static LocalDate date(Object ms) {
		return Instant.ofEpochMilli(Long.parseLong(ms.toString())).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1]);
		}
		return r;
	}

	/** A copy with only these keys; absent ones stay out (the screens test some for null). */
	private static Map<String, Object> pick(Map<String, Object> src, String... keys) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (String k : keys) {
			if (src.get(k) != null) {
				r.put(k, src.get(k));
			}
		}
		return r;
	}

	private static List<Map<String, Object>> pickAll(List<Map<String, Object>> rows, String... keys) {
		return rows.stream().map(r -> pick(r, keys)).collect(Collectors.toList());
	}

	private static Map<String, Object> find(List<Map<String, Object>> rows, String id, String msg) {
		return rows.stream().filter(r -> r.get("id").equals(id)).findFirst().orElseThrow(() -> refuse(msg));
	}

	private static List<Map<String, Object>> filter(List<Map<String, Object>> rows, String k, String value) {
		return rows.stream().filter(r -> value.equals(r.get(k))).collect(Collectors.toList());
	}

	private static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
		List<Map<String, Object>> l = new ArrayList<>(rows);
		l.sort(Comparator.comparing((Map<String, Object> r) -> Long.parseLong((String) r.get("createTime")))
				.reversed());
		return l;
	}

	/** Page startNum (0 first) of PAGE rows. */
	private static List<Map<String, Object>> paged(List<Map<String, Object>> rows, Map<String, String> p) {
		String s = v(p, "startNum");
		int page = s != null && s.matches("\\d{1,6}") ? Integer.parseInt(s) : 0;
		int from = Math.min(rows.size(), page * PAGE);
		return rows.subList(from, Math.min(rows.size(), from + PAGE));
	}

	private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Map<String, String> p,
			String... keys) {
		return pickAll(paged(rows, p), keys);
	}
}
