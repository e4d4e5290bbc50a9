/*
 * Runs a checkout screen that reads an order amount from the launching intent, applies the largest
 * usable unused coupon and the user's VIP discount, and hands the result to PayFunc for payment by
 * Alipay, WeChat or vqs coins. onCreate binds the views and reads the intent. onResume then
 * recomputes the coupon choice, the payable amount and the labels each time the screen comes back,
 * so returning from CouponActivity picks up newly received coupons. The fields choosedCoupon,
 * payAmount and mode are written by the coupon and mode helpers and read by Pay. Payment results
 * arrive in onIpaynowTransResult, which reports them to the VqsManager pay listener.
 */
package com.dalreno.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.dalreno.sdk.UserInfo;
import com.dalreno.sdk.VqsManager;
import com.dalreno.sdk.coupon.CouponActivity;
import com.dalreno.sdk.coupon.CouponItem;
import com.dalreno.sdk.coupon.CouponManager;
import com.dalreno.sdk.http.HttpCallBackInterface;
import com.dalreno.sdk.http.HttpUrl;
import com.dalreno.sdk.login.LoginManager;
import com.dalreno.sdk.utils.ChannelUtil;
import com.dalreno.sdk.utils.DialogUtils;
import com.dalreno.sdk.utils.Encrypt;
import com.dalreno.sdk.utils.OtherUtils;
import com.dalreno.sdk.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayCouponActivity extends Activity implements View.OnClickListener,ReceivePayResult {

    private TextView vqs_vqspay_activity_back_tv, per_price, need_price, final_price, to_pay
            , vqs_vqspay_coin_tv, vqs_pay_activity_service_tv, coupon_describe_right, coupon_describe_left
            , final_price_dw, vip_info;
    private RelativeLayout coupon_select_rl, vqs_coin_rl, vqs_vqspay_ali_rl, vqs_vqspay_wx_rl;
    private ImageView coupon_select_iv, vqs_vqspay_coin_iv, vqs_vqspay_ali_iv, vqs_vqspay_wechat_iv, xe_icon;
    /**
     * paygameorder and customparameter come straight from the intent extras and are passed
     * unchanged to PayFunc.goToPay.
     */
    private String paygameorder, customparameter;
    /**
     * Both amounts are in hundredths of a yuan, since every display divides them by 100.
     * originalPrice is the order price. payAmount is what is left after the coupon and the VIP
     * discount.
     */
    private long originalPrice, payAmount;
    private double vip_discount;
    /**
     * mode holds 12, 13 or 666 as set by setMode. today_remain and danci_limit stay 0 until the XE
     * request succeeds.
     */
    private int mode = 0, today_remain = 0, danci_limit = 0;
    private boolean isXiane = false;
    private Dialog chooseCouponDialog, xeDialog;
    private String mhtOrderName = "vqs游戏";
    /**
     * Shared by AutoChooseCoupon, the coupon dialog and Pay. Null means no coupon applies.
     */
    private CouponItem choosedCoupon = null;
    /**
     * Check images of the coupon dialog rows. The list is cleared and refilled each time the
     * dialog is built, so it only holds the rows currently shown.
     */
    List<ImageView> cbs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewUtils.getLayout(this, "vqs_coupon_pay_activity"));
        initView();
        Intent intent = getIntent();
        paygameorder = intent.getStringExtra("paygameorder");
        try {
            // A missing or non-numeric "money" extra throws here. Finishing then ends the screen
            // before any listener or coupon state is set up.
            originalPrice = Long.parseLong(intent.getStringExtra("money"));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "支付金额异常", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The discount is a multiplier applied to the post-coupon amount in setCoupon, for example
        // 0.9 for a 10% reduction.
        vip_discount = LoginManager.getInstance().getUserInfo().getVipDiscount();
        customparameter = intent.getStringExtra("customparameter");
        initData();
        getQQ();
        // This call runs setText while payAmount is still 0. onResume fills in the real amounts
        // afterwards.
        setMode(12);
    }

    private void initData() {
        vqs_vqspay_coin_tv.setText("(余额:"+ LoginManager.getInstance().getUserInfo().getUsercoin()+"币)");
        vip_info.setText(UserInfo.getVipDiscount(vip_discount));
        vqs_vqspay_activity_back_tv.setOnClickListener(this);
        vqs_coin_rl.setOnClickListener(this);
        vqs_vqspay_ali_rl.setOnClickListener(this);
        vqs_vqspay_wx_rl.setOnClickListener(this);
        xe_icon.setOnClickListener(this);
        to_pay.setOnClickListener(this);
    }

    //自动选择最优优惠券
    private void AutoChooseCoupon() {
        // Runs on every onResume. It also updates each coupon's canUse flag, which the choose
        // dialog later uses to reject taps.
        List<CouponItem> couponItemList = CouponManager.getUnused();
        for(CouponItem couponItem : couponItemList){
            // maxPrice is a threshold in yuan, so the price in hundredths is divided by 100. For
            // example, a 5000 order (50.00 yuan) can use a coupon with maxPrice 30 but not one
            // with maxPrice 60.
            if(couponItem.getMaxPrice()<=originalPrice/100f) {
                couponItem.setCanUse(true);
                // An existing choice is kept and only replaced by a coupon with a strictly higher
                // price. On equal prices the earlier coupon wins, and a coupon picked by hand
                // survives unless a larger usable one exists.
                if (OtherUtils.isEmpty(choosedCoupon)) {
                    choosedCoupon = couponItem;
                } else {
                    if (couponItem.getPrice() > choosedCoupon.getPrice()) {
                        choosedCoupon = couponItem;
                    }
                }
            }else{
                couponItem.setCanUse(false);
            }
        }
    }

    //无券时type决定提示：0暂无可用优惠券，1有可用优惠券，其他暂无优惠券
    private void setCoupon(CouponItem couponItem, int type){
        if(OtherUtils.isEmpty(couponItem)){
            coupon_describe_left.setText("");
            if(type == 0) {
                coupon_describe_right.setText("暂无可用优惠券");
            }else if(type == 1){
                coupon_describe_right.setText("有可用优惠券");
            }else{
                coupon_describe_right.setText("暂无优惠券");
            }
            // With no coupon the base amount is the full price. The VIP discount below still
            // applies.
            payAmount = originalPrice;
            coupon_select_iv.setVisibility(View.INVISIBLE);
            //去领取
            if(!OtherUtils.isEmpty(CouponManager.getUnreceived())&&CouponManager.getUnreceived().size()>0) {
                coupon_select_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(PayCouponActivity.this,CouponActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
            }
        }else{
            coupon_select_iv.setVisibility(View.VISIBLE);
            coupon_describe_left.setText("-￥"+couponItem.getPrice()+".00");
            coupon_describe_right.setText(">");
            // Coupon prices are whole yuan, so they are scaled by 100. Example: 5000 minus a
            // 10-yuan coupon gives 4000.
            payAmount = originalPrice-couponItem.getPrice()*100L;
            coupon_select_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showChooseCouponDialog();
                }
            });
        }
        // The discount is skipped for amounts of 10 or less. Larger amounts are rounded up, for
        // example 4000 × 0.9 = 3600, and 3999 × 0.9 = 3599.1 becomes 3600.
        if(payAmount>10) {
            payAmount = (int) Math.ceil(payAmount * vip_discount);
        }else{
            Toast.makeText(this, "额度太小！", Toast.LENGTH_SHORT).show();
        }
    }

    private void setText(){
        per_price.setText(String.format("%.2f",originalPrice/100f) + "元");
        // In coin mode the same payAmount number is shown as a coin count with no division by 100.
        // In the other modes it is shown in yuan with two decimals.
        if(mode == 666) {
            need_price.setText(payAmount + "币");
            final_price.setText(payAmount + "");
            final_price_dw.setText("币");
        }else{
            need_price.setText(String.format("%.2f",payAmount/100f) + "元");
            final_price.setText(String.format("%.2f",payAmount/100f));
            final_price_dw.setText("元");
        }
    }

    private void initView() {
        xe_icon = (ImageView) ViewUtils.find(this, "id", "xe_icon");
        vqs_vqspay_activity_back_tv = (TextView) ViewUtils.find(this, "id", "vqs_vqspay_activity_back_tv");
        per_price = (TextView) ViewUtils.find(this, "id", "per_price");
        coupon_select_iv = (ImageView) ViewUtils.find(this, "id", "coupon_select_iv");
        coupon_describe_right = (TextView) ViewUtils.find(this, "id", "coupon_describe_right");
        coupon_describe_left = (TextView) ViewUtils.find(this, "id", "coupon_describe_left");
        need_price = (TextView) ViewUtils.find(this, "id", "need_price");
        final_price = (TextView) ViewUtils.find(this, "id", "final_price");
        to_pay = (TextView) ViewUtils.find(this, "id", "to_pay");
        coupon_select_rl = (RelativeLayout) ViewUtils.find(this, "id", "coupon_select_rl");
        vqs_coin_rl = (RelativeLayout) ViewUtils.find(this, "id", "vqs_coin_rl");
        vqs_vqspay_ali_rl = (RelativeLayout) ViewUtils.find(this, "id", "vqs_vqspay_ali_rl");
        vqs_vqspay_wx_rl = (RelativeLayout) ViewUtils.find(this, "id", "vqs_vqspay_wx_rl");
        vqs_pay_activity_service_tv = (TextView) ViewUtils.find(this, "id", "vqs_pay_activity_service_tv");
        // The coin-mode check image is looked up under the id "vqs_vqspay_456_iv", not a name
        // matching the field.
        vqs_vqspay_coin_iv = (ImageView) ViewUtils.find(this, "id", "vqs_vqspay_456_iv");
        vqs_vqspay_ali_iv = (ImageView) ViewUtils.find(this, "id", "vqs_vqspay_ali_iv");
        vqs_vqspay_wechat_iv = (ImageView) ViewUtils.find(this, "id", "vqs_vqspay_wechat_iv");
        vqs_vqspay_coin_tv = (TextView) ViewUtils.find(this, "id", "vqs_vqspay_coin_tv");
        final_price_dw = (TextView) ViewUtils.find(this, "id", "final_price_dw");
        vip_info = (TextView) ViewUtils.find(this, "id", "vip_info");
    }

    private void setChooseModeImageInvisible() {
        vqs_vqspay_coin_iv.setVisibility(View.INVISIBLE);
        vqs_vqspay_ali_iv.setVisibility(View.INVISIBLE);
        vqs_vqspay_wechat_iv.setVisibility(View.INVISIBLE);
    }

    //12支付宝，13微信，666 vqs币
    private void setMode(int m) {
        // All three check images are hidden first so that exactly one shows for 12, 13 or 666. Any
        // other value shows none but is still stored in mode.
        setChooseModeImageInvisible();
        switch (m) {
            case 12:
                vqs_vqspay_ali_iv.setVisibility(View.VISIBLE);
                break;
            case 13:
                vqs_vqspay_wechat_iv.setVisibility(View.VISIBLE);
                break;
            case 666:
                vqs_vqspay_coin_iv.setVisibility(View.VISIBLE);
                break;
        }
        mode = m;
        setText();
    }

    @Override
    public void onClick(View view) {
        if(OtherUtils.isclicked(view,vqs_vqspay_activity_back_tv)) {
            // Leaving by the back label reports a cancel to the pay listener before closing, the
            // same as onBackPressed.
            VqsManager.getInstance().getPayListener().PayCancel("cancel");
            finish();
        }else if(OtherUtils.isclicked(view,xe_icon)){
            showXeDialog(false);
        }else if(OtherUtils.isclicked(view, vqs_coin_rl)) {
            setMode(666);
        }else if(OtherUtils.isclicked(view, vqs_vqspay_ali_rl)){
            setMode(12);
        }else if(OtherUtils.isclicked(view, vqs_vqspay_wx_rl)){
            setMode(13);
        }else if(OtherUtils.isclicked(view, to_pay)){
            Pay();
        }
    }

    private void Pay(){
        // Only applies when XE found an active limit. The price in yuan must fit both the
        // remaining daily amount and the single-payment limit. Until the XE response arrives both
        // are 0, so any positive price opens the limit dialog.
        if(isXiane && (originalPrice/100f>today_remain || originalPrice/100f>danci_limit)){
            showXeDialog(true);
        }else {
            String useMode = "";
            // useMode is "0" for coins and a VqsManager style constant for the two wallets. It
            // stays empty for any other mode.
            switch (mode) {
                case 666:
                    useMode = "0";
                    break;
                case 13:
                    useMode = VqsManager.PAY_STYLE_WX;
                    break;
                case 12:
                    useMode = VqsManager.PAY_STYLE_ZFB;
                    break;
            }
            // Passes the original price, the payable amount and their difference (the total
            // saving) as strings, along with the chosen coupon, which may be null.
            PayFunc.goToPay(this, this, mhtOrderName, originalPrice + "", payAmount + "", (originalPrice-payAmount) + "", mode + "", paygameorder, "1", customparameter, useMode, choosedCoupon);
        }
    }

    @Override
    protected void onResume() {
        // Re-running the selection on each resume keeps payAmount in line with the current unused
        // coupons. Both branches pass type 0, so the prompt reads as "no usable coupon" whenever
        // none qualifies.
        if(!OtherUtils.isEmpty(CouponManager.getUnused())&&CouponManager.getUnused().size()>0){
            AutoChooseCoupon();
            if(OtherUtils.isEmpty(choosedCoupon)) {
                setCoupon(null,0);
            }else {
                setCoupon(choosedCoupon, 0);
            }
        }else{
            setCoupon(null,2);//没有未使用的优惠券
        }
        setText();
        // Asks PayFunc to check the state of a payment that may have finished while the screen was
        // in the background.
        PayFunc.QueryPayState(this);//查询支付结果
        XE();
        super.onResume();
    }


    @Override
    public void onBackPressed() {
        VqsManager.getInstance().getPayListener().PayCancel("cancel");
        super.onBackPressed();
    }

    /**
     * 获取客服QQ与热线
     */
    private void getQQ() {
        String channel = ChannelUtil.getChannelId(PayCouponActivity.this, "vqs");
        // The channel id is encoded with Encrypt.bytesWithABC and sent as the request body. The
        // reply is passed through Encrypt.decode before JSON parsing.
        byte[] bytes = Encrypt.bytesWithABC(channel);
        HttpUrl.Post("http://v3.sdk-host.example/qqserver", new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(Encrypt.decode(result));
                    String code = jsonObject.getString("error");
                    // Only an "error" value of "0" fills the service text. Other codes, parse
                    // errors and network failures leave the layout's text as it was.
                    if (!OtherUtils.isEmpty(code) && code.equals("0")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = jsonObject1.getJSONArray("qq");
                        String qq1 = "";
                        String qq2 = "";
                        // Up to two QQ entries are read. Missing ones stay empty strings, so the
                        // text still shows both labels.
                        if (!OtherUtils.isEmpty(jsonArray)) {
                            if (jsonArray.length() > 0) {
                                qq1 = jsonArray.getJSONObject(0).getString("qq");
                            }
                            if (jsonArray.length() > 1) {
                                qq2 = jsonArray.getJSONObject(1).getString("qq");
                            }
                        }
                        String telSt = jsonObject1.getString("hotline");
                        vqs_pay_activity_service_tv.setText("温馨提示：\n支付成功后，可能会有5-10分钟延迟，如有问题请联系客服\n客服QQ1："
                                + qq1 + "   客服QQ2：" + qq2 + " \n24小时热线: " + telSt);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        }, bytes);
    }

    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {
        String respCode = responseParams.respCode;
        String errorCode = responseParams.errorCode;
        String respMsg = responseParams.respMsg;
        StringBuilder sb = new StringBuilder();
        // The codes are checked independently: 00 success, 02 cancel, 01 failure and 03 unknown.
        // Any other code leaves the builder empty, so the toast shows no text and no listener is
        // called.
        if (respCode.equals("00")) {
            sb.append("交易状态:成功");
            VqsManager.getInstance().getPayListener().PaySuccess("success");
            // finish() does not stop this method, so the success toast below is still shown.
            finish();
        }
        if (respCode.equals("02")) {
            sb.append("交易状态:取消");
            VqsManager.getInstance().getPayListener().PayCancel("cancel");
        }
        if (respCode.equals("01")) {
            sb.append("交易状态:失败").append("\n")
                    .append("错误码:").append(errorCode)
                    .append("原因:").append(respMsg);
            VqsManager.getInstance().getPayListener().PayFailure("failure");
        }
        if (respCode.equals("03")) {
            sb.append("交易状态:未知").append("\n")
                    .append("错误码:").append(errorCode)
                    .append("原因:").append(respMsg);
            VqsManager.getInstance().getPayListener().PayFailure("failure");
        }
        Toast.makeText(this, sb.toString(), Toast.LENGTH_SHORT).show();
    }



    private void XE(){
        // The limit check only starts for status 1 with type 1 or 3. isXiane is set before the
        // request returns, which is why Pay can see it with the limits still at 0.
        int xian_status = LoginManager.getInstance().getUserInfo().getLimit().getLimit_status();
        int xian_type = LoginManager.getInstance().getUserInfo().getLimit().getLimit_type();
        if(xian_status == 1 && (xian_type == 1 || xian_type == 3)){
            isXiane = true;
            PayFunc.IsXianE(new HttpCallBackInterface() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // Unlike getQQ, this response is parsed without Encrypt.decode. Missing
                        // keys give 0 through optInt.
                        JSONObject jsonObject = new JSONObject(result);
                        today_remain = jsonObject.optInt("today_remain");
                        danci_limit = jsonObject.optInt("danci_limit");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String errorMsg) {

                }
            });
        }
    }
    private void showChooseCouponDialog(){
        View v = View.inflate(this, ViewUtils.getIdByName(this, "layout", "vqs_choose_coupon_dialog"), null);
        TextView finish_tv = (TextView) ViewUtils.find(v,"id","finish_tv");
        chooseCouponDialog = DialogUtils.buildMatch(this, v, true);
        LinearLayout lay = (LinearLayout) ViewUtils.find(v,"id","choose_coupon_lay");
        lay.removeAllViews();
        cbs.clear();
        // Every unused coupon gets a row, including ones AutoChooseCoupon marked unusable. Those
        // rows are only rejected when tapped.
        for(CouponItem couponItem : CouponManager.getUnused()){
            LinearLayout couponRow = new LinearLayout(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, OtherUtils.dip2px(this,50));
            couponRow.setLayoutParams(layoutParams);
            couponRow.setOrientation(LinearLayout.HORIZONTAL);
            couponRow.setGravity(Gravity.CENTER_VERTICAL);
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams1.weight = 1;
            textView.setLayoutParams(layoutParams1);
            textView.setText("省"+couponItem.getPrice()+"元:满"+couponItem.getMaxPrice()+"优惠");
            textView.setTextSize(16);
            textView.setTextColor(Color.parseColor("#333333"));
            ImageView checkBox = new ImageView(this);
            checkBox.setTag(couponItem);
            checkBox.setSelected(false);
            checkBox.setImageResource(ViewUtils.getIdByName(this,"drawable","vqs_new_pay_unselect"));
            // Row layout: a weighted text on the left fills the width, and the check image sits at
            // the right edge.
            couponRow.addView(textView,0);couponRow.addView(checkBox,1);
            cbs.add(checkBox);
            lay.addView(couponRow);
        }
        for(final ImageView imageView : cbs){
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CouponItem couponItem = (CouponItem) imageView.getTag();
                    // Tapping a selected image clears the choice. Tapping an unselected one
                    // selects it and unselects all the others, so at most one coupon is chosen.
                    // Either way the amount and labels are recomputed with type 1.
                    if(couponItem.isCanUse()) {
                        if (imageView.isSelected()) {
                            imageView.setImageResource(ViewUtils.getIdByName(PayCouponActivity.this, "drawable", "vqs_new_pay_unselect"));
                            imageView.setSelected(false);
                            choosedCoupon = null;
                        } else {
                            imageView.setImageResource(ViewUtils.getIdByName(PayCouponActivity.this, "drawable", "vqs_new_pay_select"));
                            imageView.setSelected(true);
                            for (ImageView im : cbs) {
                                if (imageView != im) {
                                    im.setImageResource(ViewUtils.getIdByName(PayCouponActivity.this, "drawable", "vqs_new_pay_unselect"));
                                    im.setSelected(false);
                                }
                            }
                            choosedCoupon = couponItem;
                        }
                        setCoupon(choosedCoupon,1);
                        setText();
                    }else{
                        Toast.makeText(PayCouponActivity.this, "此券不可用", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The current choice is shown as selected by simulating a tap on its row, which also
            // reruns setCoupon and setText. The catch covers coupons whose getId returns null.
            try {
                if (choosedCoupon != null && ((CouponItem) imageView.getTag()).getId().equals(choosedCoupon.getId())) {
                    imageView.performClick();
                }
            }catch (Exception ee){
                ee.printStackTrace();
            }
        }

        finish_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseCouponDialog.cancel();
            }
        });
        chooseCouponDialog.show();
    }

    private void showXeDialog(boolean is_pay){
        View v = View.inflate(this, ViewUtils.getIdByName(this, "layout", "vqs_xe_dialog"), null);
        TextView xe_title = (TextView) ViewUtils.find(v, "id", "xe_title");
        // The pay-time call keeps the title from the layout, while the info-icon call replaces it
        // with a plain reminder title.
        if(!is_pay){
            xe_title.setText("限额提醒");
        }
        TextView close_btn = (TextView) ViewUtils.find(v, "id", "close_btn");
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                xeDialog.cancel();
            }
        });
        // A new dialog is built on every call and stored in xeDialog, which the close button
        // cancels.
        xeDialog = DialogUtils.build(this, v, false);
        xeDialog.show();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
