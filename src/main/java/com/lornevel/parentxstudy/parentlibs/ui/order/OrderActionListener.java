/*
 * Callbacks for cancelling or paying an order, each receiving that order's details.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import com.lornevel.parentxstudy.parentlibs.request.model.OrderDetailBean;

public interface OrderActionListener {

    void cancelOrder(OrderDetailBean orderDetail);

    void payOrder(OrderDetailBean orderDetail);
}
