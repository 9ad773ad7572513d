/*
 * Shows a merchant's customer reviews in a list with two tabs, all reviews and reviews awaiting a
 * reply, and lets the merchant reply to one. onCreate loads the tab counts and the first page.
 * After that, the radio group's listener reloads page 0 for the chosen tab into evalutionList, and
 * the scroll listener's callback appends later pages using startNum. Tapping a row's reply icon
 * stores that row in position and its id in itemId, then opens the input bar. The send button
 * posts the text for itemId and, on success, reloads the list and counts and writes the reply into
 * the stored row.
 */
package com.rallarex.android.misichu.merchant.controller.order;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.common.utils.IMGUtil;
import com.rallarex.android.common.utils.JSONUtil;
import com.rallarex.android.common.utils.PrintUtil;
import com.rallarex.android.common.utils.TimeUtil;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.bo.EvaluationBo;
import com.rallarex.android.misichu.merchant.bo.NewResultCallBack;
import com.rallarex.android.misichu.merchant.controller.listener.LoadMoreListener;
import com.rallarex.android.misichu.merchant.dialog.EnlargeImgDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * 评价页面
 */
public class EvaluationActivity extends BaseActivity {
	
	@FindViewById(id = R.id.listview)
	private ListView listviewLv;
	@FindViewById(id = R.id.group)
	private RadioGroup groupRg;
	@FindViewById(id = R.id.all_message)
	private RadioButton allMessageRb;
	@FindViewById(id = R.id.wait_message)
	private RadioButton waitMessageRb;
	@FindViewById(id = R.id.send)
	private TextView sendTv;
	@FindViewById(id = R.id.message_edit)
	private EditText messageEditEt;
	@FindViewById(id = R.id.messageLayout)
	private RelativeLayout messageRl;
	/**
	 * Rows of the current tab as string maps: evaluationList replaces this list, loadMore extends
	 * it, and the adapter reads it.
	 */
	private List<Map<String, String>> evalutionList;
	private BaseAdapter adapter;
	/**
	 * Index of the row whose reply icon was last tapped; refreshMsg writes the sent reply into
	 * this row.
	 */
	private int position;
	private Map<String, String> data;
	/**
	 * Server id of the review being answered, parsed from the row's "id" when its reply icon is
	 * tapped and sent by sendMessage.
	 */
	private int itemId;
	/**
	 * Tab filter passed to every list request, "open" for all or "reply" for awaiting reply;
	 * loadMore reads it so later pages follow the current tab.
	 */
	private String type = "open";
	/**
	 * Next page number for loadMore; page 0 always comes from evaluationList, so paging continues
	 * at 1.
	 */
	private int startNum=1;
	private EnlargeImgDialog enlargeImgDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_evaluation);
		enlargeImgDialog=new EnlargeImgDialog(mActivity);
		evaluationTj();
		evaluationList(type);
		evalutionList = new ArrayList<Map<String, String>>();
		adapter = new listAdapter();
		listviewLv.setAdapter(adapter);
		LoadMoreListener loadMoreListener=new LoadMoreListener(listviewLv, mInflater, loadMoreCallBack);
		listviewLv.setOnScrollListener(loadMoreListener);
		groupRg.setOnCheckedChangeListener(onCheckedChangeListener);
		((RadioButton)groupRg.getChildAt(0)).setChecked(true);
		sendTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard and input bar close right after sendMessage returns, including when
				// it only showed the empty-text toast.
				sendMessage();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(messageEditEt.getWindowToken(), 0); 
				messageRl.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * The first child loads "open" and the second loads "reply"; type is stored for loadMore and
	 * later reloads, and any other id does nothing.
	 */
	private void refresh() {
		int checkedId = groupRg.getCheckedRadioButtonId();
		if (checkedId == groupRg.getChildAt(0).getId()) {
			evaluationList("open");
			type = "open";
		} else if (checkedId == groupRg.getChildAt(1).getId()) {
			evaluationList("reply");
			type = "reply";
		}
	}

	private class listAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return evalutionList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_evaluation, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final Map<String, String> data=evalutionList.get(position);
			// The picture strip appears when any of the three picture keys is present; a missing
			// key passes null to displayImage for that slot.
			if(data.get("picture1")!=null || data.get("picture2")!=null || data.get("picture3")!=null ){
				viewHolder.picLayout.setVisibility(View.VISIBLE);
				IMGUtil.getUtils().displayImage(data.get("picture1"), viewHolder.pic_1);
				IMGUtil.getUtils().displayImage(data.get("picture2"), viewHolder.pic_2);
				IMGUtil.getUtils().displayImage(data.get("picture3"), viewHolder.pic_3);
				// Listeners are set again on each bind so that a recycled view opens the pictures
				// of the row it now shows, captured through data.
				viewHolder.pic_1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							enlargeImgDialog.setUrl(data.get("picture1"));
							enlargeImgDialog.show();
							
						}
					});
					viewHolder.pic_2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							enlargeImgDialog.setUrl(data.get("picture2"));
							enlargeImgDialog.show();
						}
					});
					viewHolder.pic_3.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							enlargeImgDialog.setUrl(data.get("picture3"));
							enlargeImgDialog.show();
						}
					});
			}else{
				viewHolder.picLayout.setVisibility(View.GONE);
			}
			if(TextUtils.isEmpty(data.get("content"))){
				viewHolder.contentTv.setVisibility(View.GONE);
			}else{
				viewHolder.contentTv.setVisibility(View.VISIBLE);
				viewHolder.contentTv.setText(data.get("content"));
			}
			
			if (data.get("avatarUrl") != null) {
				IMGUtil.getUtils().displayImage(data.get("avatarUrl"), viewHolder.userIconIv);
			} else {
				viewHolder.userIconIv.setImageResource(R.drawable.ic_mi);
			}
			viewHolder.nameTv.setText(data.get("nickName"));
			// createTime must be a numeric string, parsed as a long and formatted by TimeUtil as
			// "yyyy-MM-dd"; grade must likewise parse as a float for the rating bar.
			viewHolder.createTimeTv.setText(TimeUtil.getDateToString(Long.parseLong(data.get("createTime")),"yyyy-MM-dd"));
			viewHolder.fractionRb.setRating(Float.valueOf(data.get("grade")));
			// An empty or missing reply shows the reply icon and hides the reply area; a non-empty
			// reply does the opposite and shows its text.
			if (TextUtils.isEmpty(data.get("reply"))) {
				viewHolder.replyBtn.setVisibility(View.VISIBLE);
				messageEditEt.setHint("回复:" + data.get("nickName"));
				viewHolder.messageLl.setVisibility(View.GONE);
				viewHolder.messageTv.setVisibility(View.GONE);

			}
			if (!TextUtils.isEmpty(data.get("reply"))) {
				viewHolder.messageTv.setVisibility(View.VISIBLE);
				viewHolder.messageLl.setVisibility(View.VISIBLE);
				viewHolder.replyBtn.setVisibility(View.GONE);
				viewHolder.messageTv.setText(data.get("reply"));
			}
			// The position tag lets the single listener created in ViewHolder find the row this
			// recycled view currently shows.
			viewHolder.replyBtn.setTag(position);
			return convertView;
		}

		class ViewHolder {
			LinearLayout picLayout;
			ImageView pic_1,pic_2,pic_3;
			TextView contentTv;
			ImageView userIconIv;
			ImageView replyBtn;
			LinearLayout messageLl;
			TextView nameTv;
			TextView messageTv;
			TextView createTimeTv;
			RatingBar fractionRb;

			public ViewHolder(View convertView) {
				picLayout=(LinearLayout) convertView.findViewById(R.id.pic_layout);
				pic_1=(ImageView) convertView.findViewById(R.id.pic1);
				pic_2=(ImageView) convertView.findViewById(R.id.pic2);
				pic_3=(ImageView) convertView.findViewById(R.id.pic3);
				contentTv=(TextView) convertView.findViewById(R.id.content);
				userIconIv = (ImageView) convertView.findViewById(R.id.user_icon);
				replyBtn = (ImageView) convertView.findViewById(R.id.reply);
				messageLl = (LinearLayout) convertView.findViewById(R.id.message_layout);
				nameTv = (TextView) convertView.findViewById(R.id.user_name);
				messageTv = (TextView) convertView.findViewById(R.id.message);
				createTimeTv = (TextView) convertView.findViewById(R.id.create_time);
				fractionRb = (RatingBar) convertView.findViewById(R.id.fraction);
				// Created once per inflated view; it reads the tag at click time instead of
				// capturing a position, so it stays correct after recycling.
				replyBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						position = (Integer) replyBtn.getTag();
						messageRl.setVisibility(View.VISIBLE);
						final Map<String, String> data = evalutionList.get(position);
						messageEditEt.setHint("回复:" + data.get("nickName"));
						// "id" must be an integer string, or parseInt throws.
						itemId = Integer.parseInt(data.get("id"));
						messageEditEt.setFocusable(true);
						messageEditEt.setFocusableInTouchMode(true);
					    messageEditEt.requestFocus();
					    InputMethodManager inputManager = 
					              (InputMethodManager)messageEditEt.getContext()
					    		  .getSystemService(Context.INPUT_METHOD_SERVICE);
					    inputManager.showSoftInput(messageEditEt,0);
					}
				});
			}

		}
	}

	private LoadMoreListener.LoadMoreCallBack loadMoreCallBack=new LoadMoreListener.LoadMoreCallBack() {
		
		@Override
		public void loadMore(final View view) {
			// Requests page startNum for the current type and appends it; startNum advances only
			// when the page had rows. Example: after a reload startNum is 1, a page of 10 rows
			// makes it 2, and an empty page leaves it 2, so page 2 is asked for again on the next
			// scroll.
			EvaluationBo.evaluationList(startNum, type, new NewResultCallBack() {
				
				@Override
				public void onResultSuccess(Result result) {
					if (result.isSuccess()) {
						evalutionList.addAll(result.getListMap());
						adapter.notifyDataSetChanged();
						if(result.getListMap().size()>0){
							startNum++;
						}
					}else{
						result.printError();
					}
					// view may be null; when it is given, it is hidden after both success and
					// failure.
					if(view!=null){
						view.setVisibility(View.GONE);
					}
				}
			});
		}
	};
	private void evaluationList(String type) {
		// Always asks for page 0 and replaces the list reference with the result, so rows appended
		// by loadMore are dropped.
		EvaluationBo.evaluationList(0, type, new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					evalutionList = result.getListMap();
					// the first page was reloaded, so paging starts over
					startNum = 1;
					adapter.notifyDataSetChanged();
				} else {
					result.printError();
				}
			}
		});
	}

	private void evaluationTj() {
		EvaluationBo.evaluationTj(new NewResultCallBack() {

			@Override
			public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					// Example: allNum 12 and waitReplyNum 3 give the labels "全部(12)" and "待回复(3)".
					data = JSONUtil.getMapStr(result.getData());
					allMessageRb.setText("全部(" + data.get("allNum") + ")");
					waitMessageRb.setText("待回复(" + data.get("waitReplyNum") + ")");
				} else {
					result.printError();
				}
			}
		});
	}

	private void sendMessage() {
		String content = messageEditEt.getText().toString();
		// Empty text only shows a toast and sends nothing.
		if (TextUtils.isEmpty(content)) {
			PrintUtil.ToastMakeText("请填写您回复的消息");
		} else {
			EvaluationBo.evaluationReply(itemId, content, new NewResultCallBack() {

				@Override
				public void onResultSuccess(Result result) {
					// On success, the list and counts are requested again and the sent text is
					// written into the row at position straight away.
					if (result.isSuccess()) {
						PrintUtil.ToastMakeText("消息回复成功");
						evaluationList(type);
						evaluationTj();
						refreshMsg();
					} else {
						result.printError();
					}
				}
			});
		}
	}

	private void refreshMsg() {
		// Uses position from the last reply tap and the text still in the input field, which
		// sendMessage does not clear.
		Map<String, String> map = evalutionList.get(position);
		map.put("reply", messageEditEt.getText().toString());
		adapter.notifyDataSetChanged();
	}

	/**
	 * Every tab change reloads page 0 through refresh.
	 */
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			refresh();
		}
	};

}
