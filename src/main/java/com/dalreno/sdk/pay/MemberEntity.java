package com.dalreno.sdk.pay;

/** A VIP card: its type, name, price and former price (in fen). */
public class MemberEntity {
	private String vip_type, card_name, price, oldprice;

	public void setVip_type(String vip_type) {
		this.vip_type = vip_type;
	}

	public String getCard_name() {
		return card_name;
	}

	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOldprice() {
		return oldprice;
	}

	public void setOldprice(String oldprice) {
		this.oldprice = oldprice;
	}
}
