/*
 * Serializable holder for one artwork's sale details (owner, identity, category, year, price,
 * dimensions, thumbnail), plus an optional booking order ID, bargain and edited-price flags, and
 * an im_username.
 */
package com.hyphenate.easeui.model;

import java.io.Serializable;

public class SaleInfo implements Serializable {
	public String userID;  //咨询艺术品拥有者userID
	public String artworkID;
	public String artworkName;
	public String artworkAuthor;
	public String artworkCategory;
	public String artworkYear;
	public String artworkPrice;
	public String artworkWidth;
	public String artworkHeight;
	public String artworkSize;
	public String artworkThumbURLPath;

	public String bookOrderID; //意向预约，如果是预约订单进入，则该参数不为空

	public boolean bargain; // 是否可砍价
	public boolean isEditedPrice; // 是否修改的价格
	public String im_username;
}
