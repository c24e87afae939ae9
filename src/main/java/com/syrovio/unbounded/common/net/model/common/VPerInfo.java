package com.syrovio.unbounded.common.net.model.common;

import java.io.Serializable;

/**
 * Serializable, so the personal details can travel in an Intent extra or Bundle.
 */
public class VPerInfo implements Serializable {
    public String user_type_id;//V用户类型id
    public String user_type_name;//V用户类型名称
    public String per_name;//姓名
    public int gender;//性别
    public String per_V_info;//个人认证信息
    public String job_prove_info;//专业证明
    public String person_ID;//身份证号
    public String per_ID_front_Img;//身份证正面
    public String per_ID_back_Img;//身份证反面
    public String other_prove_Img;//其他证明图片
    public String phone;//联系方式
    public String email;//邮箱地址
}
