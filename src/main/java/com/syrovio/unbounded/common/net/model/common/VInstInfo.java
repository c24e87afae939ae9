package com.syrovio.unbounded.common.net.model.common;

import java.io.Serializable;

/**
 * Serializable, so the institution details can travel in an Intent extra or Bundle.
 */
public class VInstInfo implements Serializable {
    public String ins_type_id;//单位id
    public String ins_type_name;//单位名称
    public String admin_name;//管理员姓名
    public String ins_name;//机构名称
    public String ins_licence_Img;//单位执照图片
    public String ins_licence_num;//单位执照编号
    public String ins_missive_Img;//委托函图片
    public String phone;//联系方式
    public String ins_other_Img1;//其他图片1
    public String ins_other_Img2;//其他图片2
}
