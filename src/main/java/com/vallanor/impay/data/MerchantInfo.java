package com.vallanor.impay.data;

import java.io.Serializable;

/**
 * 商户信息，PersonInfoUtil 中缓存；本版本没有界面读写它的字段。
 */
public class MerchantInfo implements Serializable {
}
