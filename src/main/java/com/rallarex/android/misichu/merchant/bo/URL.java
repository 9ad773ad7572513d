/*
 * Collects the merchant client's server endpoints as string constants, each one the shared host
 * followed by a relative page path. The request helpers in UserBo pass these constants straight to
 * the HTTP client, so each constant is the address one kind of request posts to. Most paths sit
 * under merchant/, the three agreement-page constants sit under agreement/, and the check-code
 * endpoint sits directly under the host.
 */
package com.rallarex.android.misichu.merchant.bo;

/**
 * Every field is a constant expression, so Java inlines these values into each class that reads
 * them. A changed host or path therefore takes effect in those classes only after they are
 * recompiled as well.
 */
public class URL {
	/**
	 * Must keep its trailing slash, because every path below is appended without a leading one;
	 * removing it would join host and path into one broken segment.
	 */
	private static final String HOST = "https://api.merchant-service.example/";
	/**
	 * Posted by UserBo.getCheckCode before login, so unlike most requests it carries no access
	 * token.
	 */
	public static final String CHECKCODE = HOST + "checkcode.htm";
	public static final String LOGIN = HOST + "merchant/login.htm";// 登陆
	public static final String UPLOAD = HOST + "merchant/upload.htm";// 上传图片
	public static final String LOGIN_OUT = HOST + "merchant/logout.htm";// 退出登录
	public static final String DISPATCH_ORDER = HOST + "merchant/dispatch_order.htm";// 配送订单
	public static final String FINISH_ORDER = HOST + "merchant/finish_order.htm";// 订单完成
	public static final String CLOSE_ORDER = HOST + "merchant/close_order.htm";// 关闭订单
	public static final String RECEIVE_ORDER = HOST + "merchant/receive_order.htm";// 接收订单
	public static final String ORDER_DETAILS = HOST + "merchant/order_info.htm";// 订单详情
	public static final String ORDER_STATISTICS = HOST + "merchant/order_count.htm";// 订单情况统计
	public static final String ORDER_DAY = HOST + "merchant/my_order.htm";// 当日订单情况
	public static final String ALL_ORDER = HOST + "merchant/all_order.htm";// 全部订单
	public static final String MY_INCOME = HOST + "merchant/my_income.htm";// 我的收入
	public static final String MONEY = HOST + "merchant/fund_account.htm";// 我的资金
	public static final String MESSAGE_LIST = HOST + "merchant/message_list.htm";// 消息列表
	public static final String DETAILED = HOST + "merchant/my_detail.htm";// 消息详情
	public static final String MESSAGE_RED = HOST + "merchant/message_count.htm";// 消息提醒
	
	public static final String MONEY_DETAIL = HOST + "merchant/fund_details.htm";// 资金明细
	public static final String TX_RECORD = HOST + "merchant/whether_list.htm";// 提现记录
	public static final String SET_ACCOUNT = HOST + "merchant/withdrawal_account.htm";// 设置提现账户
	public static final String WITHDRAWALS = HOST + "merchant/add_withdraw.htm";// 去提现
	public static final String ACCOUNT_LIST = HOST + "merchant/whether_account.htm";// 提现账户列表
	
	/**
	 * UserBo.uploadClientId posts the push client id here without an access token, while
	 * finishClientId posts it to FINISH_DEVICE together with the token.
	 */
	public static final String BIND_DEVICE = HOST + "merchant/bind_device.htm";// 绑定推送
	public static final String FINISH_DEVICE = HOST + "merchant/finish_device.htm";// 取消推送
	

	public static final String EVALUATION_LIST = HOST + "merchant/comments.htm";// 评价列表
	public static final String EVALUATION_REPLY = HOST + "merchant/reply_comment.htm";// 评价回复
	public static final String EVALUATION_NUM = HOST + "merchant/comment_count.htm";// 评价统计
	

	public static final String DISHES_LIST = HOST + "merchant/dishes_list.htm";// 当日菜单列表
	public static final String DISHES_INFO = HOST + "merchant/dishesinfo.htm";// 菜式详情
	public static final String UPDATA_DISHES = HOST + "merchant/update_dishes.htm";// 更新菜品
	public static final String UPDISHES_STATE = HOST + "merchant/updishes_state.htm";// 更新菜品状态(上架/下架)
	public static final String WARK_INFO = HOST + "merchant/work_info.htm";// 工作信息
	public static final String UPDATE_WORK = HOST + "merchant/update_work.htm";// 更新工作信息
	public static final String UPDATE_STOCK = HOST + "merchant/update_stock.htm";// 更新库存
	public static final String DAYDISH = HOST + "merchant/stock_list.htm";// 菜库存列表
	public static final String EVERDAYDISH = HOST + "merchant/everday_stock.htm";// 每日初始化库存
	
	


	public static final String PERSONAL_CENTER = HOST + "merchant/query.htm";// 个人中心
	public static final String UPDATE_INDIVIDUAL = HOST + "merchant/update_individual.htm";// 更新个人信息
	public static final String UPDATE_KITCHEN = HOST + "merchant/update_kitchen.htm";// 更新厨房信息
	public static final String OPEN_STATE = HOST + "merchant/merchant_course.htm";// 开店状态查询
	public static final String EDIT_MERCHANT = HOST + "merchant/merchant_open.htm";// 编辑商户开店
	/**
	 * STATEMENT, HELP and AGREEMENT all resolve to the same agreement page; changing one of these
	 * paths leaves the other two unchanged.
	 */
	public static final String STATEMENT = HOST + "agreement/merchant_agreement.htm";// 声明
	public static final String HELP = HOST + "agreement/merchant_agreement.htm";// 帮助
	public static final String AGREEMENT = HOST + "agreement/merchant_agreement.htm";// 协议
	

}
