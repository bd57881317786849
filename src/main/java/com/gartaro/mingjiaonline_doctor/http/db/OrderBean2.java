package com.gartaro.mingjiaonline_doctor.http.db;

import java.util.List;

/** A page of orders. */
public class OrderBean2 {
    public List<OrderBean.OrdOrderListBean> data;
}
