/*
 * Event with no fields; the order detail passed to the constructor is not stored, so subscribers
 * see only the type.
 */
package com.valnedex.android.events;

import com.valnedex.android.models.OrderDetailsModel;

public class ProductOrderDetailChangedEvent {

	public ProductOrderDetailChangedEvent(OrderDetailsModel orderDetail){
	}
}
