package com.vallanor.impay.data;

import java.io.Serializable;

/**
 * 客户端配置信息
 */
public class ConfigureInfo implements Serializable {
}
