package com.vallanor.impay.protocol;

/**
 * 订单查询 (EnquiryOrder) 的通用返回
 */
public class CommonResponse2 extends CommonResponse {
}
