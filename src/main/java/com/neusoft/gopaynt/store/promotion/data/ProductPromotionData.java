/*
 * Pairs a product id with its promotion titles string as a serializable bean, which the cart
 * promotion call delivers in a list. The id is a boxed Long, so it may be null.
 */
package com.neusoft.gopaynt.store.promotion.data;

import java.io.Serializable;

public class ProductPromotionData implements Serializable {

	private static final long serialVersionUID = -239204633136429921L;

	private Long productId;

	private String promotionTitles;

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public String getPromotionTitles() {
		return promotionTitles;
	}

	public void setPromotionTitles(String promotionTitles) {
		this.promotionTitles = promotionTitles;
	}
}
