package com.rallarex.android.misichu.merchant.controller;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.cache.BooleanCache;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.bo.NewResultCallBack;
import com.rallarex.android.misichu.merchant.bo.UserBo;
import com.rallarex.android.misichu.merchant.cache.UserCache;
import com.rallarex.android.misichu.merchant.controller.message.MessageFragment;
import com.rallarex.android.misichu.merchant.controller.order.OrderFragment;
import com.rallarex.android.misichu.merchant.controller.user.LoginActivity;
import com.rallarex.android.misichu.merchant.controller.user.UserFragment;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 首页：订单、消息、我的三个标签。没有登录时先打开登录页（请求码 2）
 */
public class MainActivity extends BaseActivity {

	public static final int LOGIN = 2;
	private static final String[] TAGS = { OrderFragment.TAG, MessageFragment.TAG, UserFragment.TAG };
	@FindViewById(id = R.id.option)
	private RadioGroup optionRg;
	@FindViewById(id = R.id.message_dot)
	private View messageDot;
	private Fragment[] fragments = new Fragment[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		optionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTab(getRadioCheckedIndex());
			}
		});
		if (UserCache.getUser() == null) {
			startActivityForResult(new Intent(mActivity, LoginActivity.class), LOGIN);
		} else {
			((RadioButton) optionRg.getChildAt(0)).setChecked(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == LOGIN && resultCode == RESULT_OK) {
			// 新登录的商户重新建立订单标签（showTab 每次都新建）
			if (getRadioCheckedIndex() == 0) {
				showTab(0);
			} else {
				((RadioButton) optionRg.getChildAt(0)).setChecked(true);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (UserCache.getUser() != null) {
			messageRed("order", "MERCHANTORDER");
			messageRed("system", "MERCHANTSYSTEM");
		}
	}

	private void messageRed(String type, final String key) {
		UserBo.messageRed(type, new NewResultCallBack() {
			@Override
			public void onResultSuccess(Result result) {
				String count = result.getMap().get("count");
				if (result.isSuccess() && count != null && Integer.parseInt(count) > 0) {
					BooleanCache.put(key, true);
					if (getRadioCheckedIndex() != 1) {
						messageDot.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	private void showTab(int index) {
		if (index < 0) {
			return;
		}
		// 和其他分标签的页面一样，每次切换都新建该标签并替换，显示时重新加载
		fragments[index] = index == 0 ? new OrderFragment()
				: index == 1 ? new MessageFragment() : new UserFragment();
		replaceFragment(R.id.content_fragment, fragments[index], TAGS[index], false).commit();
		if (index == 1) {
			messageDot.setVisibility(View.GONE);
		}
	}

	/** 当前选中的标签：0 订单，1 消息，2 我的；都没选中时为 -1 */
	public int getRadioCheckedIndex() {
		return optionRg.indexOfChild(optionRg.findViewById(optionRg.getCheckedRadioButtonId()));
	}

	/** 在其他标签时来了系统消息（0）或订单消息（1） */
	public void updateView(int index) {
		BooleanCache.put(index == 0 ? "MERCHANTSYSTEM" : "MERCHANTORDER", true);
		messageDot.setVisibility(View.VISIBLE);
	}

	/** 在消息标签时来了系统消息（0）或订单消息（1） */
	public void refreshMessageFragment(int index) {
		if (fragments[1] != null) {
			((MessageFragment) fragments[1]).updataView(index);
		}
	}
}
