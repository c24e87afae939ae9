/*
 * Serializable holder of two public String fields and no behaviour.
 */
package com.syrovio.unbounded.common.net.model.common;

import java.io.Serializable;

/**
 * 用户V信息
 */
public class CheckV implements Serializable {
    public String per_V_info;
    public String user_type_name;
}
