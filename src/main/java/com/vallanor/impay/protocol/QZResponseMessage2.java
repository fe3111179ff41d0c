package com.vallanor.impay.protocol;

/**
 * JSON返回报文 (result + resultBean) 的基类
 */
public abstract class QZResponseMessage2 extends ResponseMessage {
}
