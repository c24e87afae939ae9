/*
 * Serializable holder of three public int fields and no behaviour.
 */
package com.syrovio.unbounded.common.net.model.common;

import java.io.Serializable;

public class Bind implements Serializable {
    public int wechat;
    public int qq;
    public int weibo;
}
