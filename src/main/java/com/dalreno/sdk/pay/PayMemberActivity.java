/*
 * Shows the logged-in user's membership status and a grid of membership cards loaded from the
 * server, lets the user pick a card and one of two payment channels, and hands the chosen order to
 * PayFunc.goToPay. onCreate builds the views and adapter before getData fills lists, so the grid
 * is already attached when the response arrives. The card list, the selected amount, name and
 * pay_style, and the channel code in mode are shared fields; getData, the grid taps and setText
 * write them, and Pay reads them. onIpaynowTransResult receives the payment outcome and reports it
 * to the VqsManager pay listener.
 */
package com.dalreno.sdk.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.dalreno.sdk.VqsManager;
import com.dalreno.sdk.http.HttpCallBackInterface;
import com.dalreno.sdk.http.HttpUrl;
import com.dalreno.sdk.login.LoginManager;
import com.dalreno.sdk.utils.Encrypt;
import com.dalreno.sdk.utils.OtherUtils;
import com.dalreno.sdk.utils.ViewUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员支付
 *
 */
@Deprecated
public class PayMemberActivity extends Activity implements View.OnClickListener,
		ReceivePayResult {
	private TextView vqspay_activity_back_tv, vqs_member_userid_tv,
			vqs_user_member_tv, vqs_memberpay_topay_tv;
	private TextView vqs_vqsmember_ali_tv, vqs_vqsmember_wechat_tv;
	private GridView pay_member_gridview;

	private ImageView vqs_vqsmember_ali_iv, vqs_vqsmember_wechat_iv;
	private List<MemberEntity> lists = new ArrayList<>();
	/**
	 * Channel code, 12 or 13 from the two channel buttons. setKinds uses it to pick the selected
	 * icon, Pay uses it to pick PayStyle, and it is also sent to goToPay as a string.
	 */
	private int mode = 12;
	private GridAdapter adapter;
	/**
	 * Price string of the selected card, in hundredths as the grid shows it divided by 100. It
	 * stays null until a successful response has at least one card.
	 */
	private String mhtOrderAmt;
	private String mhtOrderName = "vqs游戏";
	private String paygameorder = "";
	private String customparameter = "";
	/**
	 * Starts at "31", the value setText gives position 0, matching the first card that getData
	 * selects by default.
	 */
	private String pay_style ="31" ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ViewUtils.getIdByName(this, "layout",
				"vqs_memberpay_activity"));
		initView();
		getData();
	}
	/**
	 * 加载数据
	 */
	private void getData() {
		// The member id is encoded with Encrypt.bytesWithABC and posted as the request body.
		byte[] encode = Encrypt.bytesWithABC(LoginManager.getInstance()
				.getUserInfo().getMemberid());
		HttpUrl.Post("https://v3.paysdk.example/api/vip/card", new HttpCallBackInterface() {

			@Override
			public void onSuccess(String data) {
				try {
					// The response is decoded with Encrypt.decode before parsing. Only error "0"
					// updates the screen.
					JSONObject jsonObject = new JSONObject(Encrypt.decode(data));
					String error = jsonObject.getString("error");
					if (!OtherUtils.isEmpty(error) && error.equals("0")) {
						JSONObject object = jsonObject.getJSONObject("data");
						JSONObject member = object.optJSONObject("member_info");
						vqs_member_userid_tv.setText("账号:"
								+ (LoginManager.getInstance().getUserInfo()
								.getUsername()));
						long currentTime = System.currentTimeMillis();
						// An empty vip_type leaves the status text unchanged, and "0" means no
						// membership.
						if (!OtherUtils.isEmpty(member.optString("vip_type"))) {
							if ("0".equals(member.optString("vip_type"))) {
								vqs_user_member_tv.setText("暂未开通");
							} else {
								// expire is in seconds, so appending "000" gives milliseconds to
								// compare with currentTime. For example, expire 100 becomes 100000
								// ms.
								if ((Long.parseLong(member.optInt("expire")
										+ "000") - currentTime) > 0) {
									vqs_user_member_tv.setText("有效期至："
											+ (OtherUtils.stampToDate(member
											.optInt("expire") + "000")));
								} else {
									vqs_user_member_tv.setText("已过期");
								}
							}
						}
						JSONArray array = object.optJSONArray("vip_card");
						for (int i = 0; i < array.length(); i++) {
							JSONObject card = array.optJSONObject(i);
							MemberEntity entity = new MemberEntity();
							entity.setVip_type(card.optString("vip_type"));
							entity.setCard_name(card.optString("card_name"));
							entity.setPrice(card.optString("price"));
							entity.setOldprice(card.optString("oldprice"));
							lists.add(entity);
						}
						// The first card becomes the default selection, and refreshing the grid
						// highlights it.
						if (lists.size() != 0) {
							mhtOrderAmt = lists.get(0).getPrice();
							mhtOrderName = lists.get(0).getCard_name();
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String data) {
			}
		}, encode);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		vqspay_activity_back_tv = (TextView) ViewUtils.find(this, "id",
				"vqs_vqsmember_activity_back_tv");
		pay_member_gridview = (GridView) ViewUtils.find(this, "id",
				"pay_member_gridview");
		vqs_member_userid_tv = (TextView) ViewUtils.find(this, "id",
				"vqs_member_userid_tv");
		vqs_user_member_tv = (TextView) ViewUtils.find(this, "id",
				"vqs_user_member_tv");

		vqs_vqsmember_ali_tv = (TextView) ViewUtils.find(this, "id",
				"vqs_vqsmember_ali_tv");
		vqs_vqsmember_ali_iv = (ImageView) ViewUtils.find(this, "id",
				"vqs_vqsmember_ali_iv");

		vqs_vqsmember_wechat_tv = (TextView) ViewUtils.find(this, "id",
				"vqs_vqsmember_wechat_tv");
		vqs_vqsmember_wechat_iv = (ImageView) ViewUtils.find(this, "id",
				"vqs_vqsmember_wechat_iv");
		vqs_memberpay_topay_tv = (TextView) ViewUtils.find(this, "id",
				"vqs_memberpay_topay_tv");



		vqspay_activity_back_tv.setOnClickListener(this);
		vqs_vqsmember_ali_tv.setOnClickListener(this);
		vqs_vqsmember_wechat_tv.setOnClickListener(this);
		vqs_memberpay_topay_tv.setOnClickListener(this);
		adapter = new GridAdapter();
		pay_member_gridview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// The back button reports PayCancel before finishing, the same as onBackPressed.
		if (OtherUtils.isclicked(v, vqspay_activity_back_tv)) {
			VqsManager.getInstance().getPayListener().PayCancel("cancel");
			finish();
		} else if (OtherUtils.isclicked(v, vqs_memberpay_topay_tv)) {
			Pay();
		} else if (OtherUtils.isclicked(v, vqs_vqsmember_ali_tv)) {
			mode = 12;
			setKinds();
		} else if (OtherUtils.isclicked(v, vqs_vqsmember_wechat_tv)) {
			mode = 13;
			setKinds();
		}
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the first display after onCreate.
		PayFunc.QueryPayState(PayMemberActivity.this);
		super.onResume();
	}

	private void Pay() {
		String PayStyle = "";
		// Maps the channel code to the VqsManager pay style constant. Only 12 and 13 are set by
		// clicks.
		switch (mode) {
			case 12:
				PayStyle = VqsManager.PAY_STYLE_ZFB;
				break;
			case 13:
				PayStyle = VqsManager.PAY_STYLE_WX;
				break;
			default:
				PayStyle = "11";
				break;
		}
		// The selected amount is passed twice, along with the current mode, pay_style and the two
		// empty order and custom strings.
		PayFunc.goToPay(PayMemberActivity.this, PayMemberActivity.this, mhtOrderName,
				mhtOrderAmt, mhtOrderAmt, "0", mode + "", paygameorder,
				pay_style, customparameter ,PayStyle);
	}

	/**
	 * 改变选择的支付方式
	 */
	private void setKinds() {
		// Swaps the select and unselect drawables so only the chosen channel's icon appears
		// selected.
		switch (mode) {
			case 12:
				vqs_vqsmember_ali_iv.setImageDrawable(getResources()
						.getDrawable(
								ViewUtils.getIdByName(this, "drawable",
										"vqs_new_pay_select")));
				vqs_vqsmember_wechat_iv.setImageDrawable(getResources()
						.getDrawable(
								ViewUtils.getIdByName(this, "drawable",
										"vqs_new_pay_unselect")));
				break;
			case 13:
				vqs_vqsmember_wechat_iv.setImageDrawable(getResources()
						.getDrawable(
								ViewUtils.getIdByName(this, "drawable",
										"vqs_new_pay_select")));
				vqs_vqsmember_ali_iv.setImageDrawable(getResources()
						.getDrawable(
								ViewUtils.getIdByName(this, "drawable",
										"vqs_new_pay_unselect")));
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		VqsManager.getInstance().getPayListener().PayCancel("cancel");
		super.onBackPressed();
	}

	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the shared list, so the grid shows nothing until getData adds cards and calls
			// notifyDataSetChanged.
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public View getView(final int position, View convertView,
                            ViewGroup parent) {
			// Inflates a fresh item view on every call without reusing convertView.
			View view = View.inflate(PayMemberActivity.this, ViewUtils.getIdByName(PayMemberActivity.this, "layout",
                    "vqs_paymember_grid_item"), null);
			TextView vqs_paymember_item_card_name = (TextView) ViewUtils
					.find(view, "id", "vqs_paymember_item_card_name");
			TextView vqs_paymember_item_price = (TextView) ViewUtils.find(view,
					"id", "vqs_paymember_item_price");
			TextView vqs_paymember_item_oldprice = (TextView) ViewUtils.find(
					view, "id", "vqs_paymember_item_oldprice");
			// Prices are parsed as whole hundredths. A price of 1990 shows "19.9" and 2000 shows
			// "20", while oldprice uses scale 2, so 2000 shows "20.00".
			Long price = Long.valueOf(lists.get(position).getPrice());
			Long oldprice = Long.valueOf(lists.get(position).getOldprice());
			String price_tag = BigDecimal.valueOf(price)
					.divide(new BigDecimal(100)).toString();
			String oldprice_tag = BigDecimal.valueOf(oldprice)
					.divide(new BigDecimal(100)).setScale(2).toString();
			vqs_paymember_item_card_name.setText(""
					+ lists.get(position).getCard_name());
			vqs_paymember_item_price.setText("¥" + price_tag);
			vqs_paymember_item_oldprice.setText("价值¥" + oldprice_tag);
			// Highlighting compares price strings, so cards sharing the selected price are all
			// highlighted.
			if(mhtOrderAmt
					.equals(lists.get(position).getPrice())){
				view.setBackground(getResources().getDrawable(ViewUtils.getIdByName(PayMemberActivity.this, "drawable",
						"vqs_vqspay_item_clicked_bg")));

			}else{
				view.setBackground(getResources().getDrawable(ViewUtils.getIdByName(PayMemberActivity.this, "drawable",
						"vqs_vqspay_item_unclick_bg")));

			}

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Updates the selection first, then redraws every item so the highlight moves
					// to the tapped card.
					setText(position);
					adapter.notifyDataSetChanged();
				}
			});
			return view;
		}

		@Override
		public long getItemId(int position) {
			// All items report id 0.
			return 0;
		}

	}

	/**
	 * Records the tapped card as the order. Only positions 0 and 1 set pay_style ("31" and "32"),
	 * so other positions keep the last value.
	 */
	private void setText(int position) {
		switch (position) {
			case 0:
				pay_style ="31" ;
				break;
			case 1:
				pay_style ="32" ;
				break;
		}

		mhtOrderAmt = lists.get(position).getPrice();
		mhtOrderName = lists.get(position).getCard_name();

	}

	@Override
	public void onIpaynowTransResult(ResponseParams Params) {
		String respCode = Params.respCode;
		String errorCode = Params.errorCode;
		String respMsg = Params.respMsg;
		StringBuilder sb = new StringBuilder();
		// respCode "00" reports success and finishes the activity, "02" reports a cancel, and "01"
		// and "03" both report failure with the error code and message. Any other code shows an
		// empty toast.
		if (respCode.equals("00")) {
			sb.append("交易状态:成功");
			VqsManager.getInstance().getPayListener().PaySuccess("success");
			finish();
		}

		if (respCode.equals("02")) {
			sb.append("交易状态:取消");
			VqsManager.getInstance().getPayListener().PayCancel("cancel");
		}
		if (respCode.equals("01")) {
			sb.append("交易状态:失败");
			sb.append("\n");
			sb.append("错误码:" + errorCode);
			sb.append("原因:" + respMsg);
			VqsManager.getInstance().getPayListener().PayFailure("failure");
		}
		if (respCode.equals("03")) {
			sb.append("交易状态:未知");
			sb.append("\n");
			sb.append("错误码:" + errorCode);
			sb.append("原因:" + respMsg);
			VqsManager.getInstance().getPayListener().PayFailure("failure");
		}
		Toast.makeText(PayMemberActivity.this, sb.toString(),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Empty override.
	 */
	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}
}
