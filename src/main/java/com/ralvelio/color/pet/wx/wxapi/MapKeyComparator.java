/*
 * Sorts keys in ascending String.compareTo order, which compares UTF-16 code units. A null key
 * throws.
 */
package com.ralvelio.color.pet.wx.wxapi;

import java.util.Comparator;

//按键名升序排列支付参数,微信支付按此顺序签名
public class MapKeyComparator implements Comparator<String> {

    @Override
    public int compare(String str1, String str2) {
        return str1.compareTo(str2);
    }
}
