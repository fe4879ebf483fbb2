package com.ralvelio.color.pet.wx.wxapi;

//客户端调起微信支付所需的参数(含prepay_id)
public class PrepayVo {
    public String appid; //appid
    public String partnerid; //mch_id
    public String prepayid; //prepay_id
    public String packageStr; //Sign=WXPay
    public String noncestr; //随机数
    public String timestamp; //时间戳
    public String sign; //签名
}
