package com.zendebex.aide.committee;

/**
 * 扫码登录返回的数据
 */
public class ScancodeLogin {

}
