/*
 * List adapter for a coupon-choosing dialog that shows one row per CouponItem, with a savings text
 * and a selection icon, and lets the user choose at most one usable coupon. The chosen item is
 * held in chooseItem. Each click reports it through CouponCallBack, then redraws all rows so that
 * only that item's icon shows as selected. setCallBack must be called before a usable coupon is
 * clicked, since the click handler calls the callback without a null check.
 */
package com.dalreno.sdk.coupon;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalreno.sdk.utils.ViewUtils;

import java.util.List;

public class ChooseCouponAdapter extends BaseAdapter {

	List<CouponItem> items;
	private Activity activity;
	/**
	 * Currently chosen coupon, or null when none; every row compares its own item against it when
	 * drawing.
	 */
	private CouponItem chooseItem;
	/**
	 * Position of the last clicked row, including rows whose coupon cannot be used; -1 before any
	 * click.
	 */
	private int select = -1;
	private CouponCallBack callBack;

	public ChooseCouponAdapter ( Activity activity , List<CouponItem> items ){
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		
		// The row layout is inflated only when no recycled view is offered; the holder rides in
		// the view's tag for reuse.
		if (convertView == null) {
			convertView = View.inflate(activity, ViewUtils.getIdByName(activity, "layout", "vqs_choose_coupon_dialog_item"), null);
			viewholder = new ViewHolder();
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// Child views are looked up again on every call, recycled rows included, so the holder
		// always points at the current row's views.
		viewholder.coupon_describe = (TextView) ViewUtils.find(convertView, "id", "coupon_describe");
		viewholder.coupon_choose_iv = (ImageView) ViewUtils.find(convertView, "id", "coupon_choose_iv");

		viewholder.updata(position, items.get(position));

		return convertView;
	}

	class ViewHolder {
		TextView coupon_describe;
		ImageView coupon_choose_iv;

		public void updata(final int pos , final CouponItem item) {
			// The selected icon needs both the icon's selected flag and the item equal to
			// chooseItem. Example: choose A, then tap B; A's icon keeps its flag set, but
			// chooseItem is now B, so the redraw shows A unselected.
			if (item.isCanUse()) {

				if (coupon_choose_iv.isSelected()&&item.equals(chooseItem)) {
					coupon_choose_iv
					.setImageDrawable(activity.getResources().getDrawable(ViewUtils.getIdByName(activity, "drawable", "vqs_new_pay_select")));
				}else {
					coupon_choose_iv
					.setImageDrawable(activity.getResources().getDrawable(ViewUtils.getIdByName(activity, "drawable", "vqs_new_pay_unselect")));
				}
			}else {
				coupon_choose_iv
				.setImageDrawable(activity.getResources().getDrawable(ViewUtils.getIdByName(activity, "drawable", "vqs_new_pay_unselect")));
			}

			// With price 5 and max price 50 the text reads 省5元:满50优惠.
			coupon_describe.setText("省" + item.getPrice() + "元:满" + item.getMaxPrice() + "优惠");

			coupon_choose_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 选择优惠卷
					select = pos;

					// An unusable coupon only shows a toast; chooseItem, the icon flag and the
					// callback are left untouched.
					if (item.isCanUse()) {
						// 判断此卷是否可用

						if (coupon_choose_iv.isSelected()) {
							// 如果已经是选择，再点击则设置为未选义

							chooseItem = null;
							coupon_choose_iv.setSelected(false);
						} else {

							chooseItem = item;
							coupon_choose_iv.setSelected(true);
						}
						// Reports null when the tap cleared the choice; notifyDataSetChanged then
						// redraws every row against the new chooseItem.
						callBack.select(chooseItem);
						notifyDataSetChanged();
					}else {
						Toast.makeText(activity, "此券不可用", Toast.LENGTH_SHORT).show();
					}
				}
			});

		}
	}

	public void setCallBack(CouponCallBack callBack) {
		this.callBack = callBack;
	}

	public interface CouponCallBack {
		void select(CouponItem chooseItem);
	}
}
