/*
 * Requests a prepay order and returns the signed parameters a client needs to start payment.
 * getPrepayVo fills a parameter map with helper values (nonce, trade number, device IPv4, trade
 * type), signs it, and posts it as XML to UNIFIED_ORDER_URL. It then reads prepay_id from the XML
 * reply and signs a second, client-side parameter set into a PrepayVo. Both signatures use the
 * same scheme: entries in comparator order joined as key=value&, then key= plus APP_SECRET, then
 * MD5 as uppercase hex.
 */
package com.ralvelio.color.pet.wx.wxapi;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.conn.util.InetAddressUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

//微信服务器端签名及相关数据获取的相关实现
public class WXServer {

    //以下APP_ID等改为自己申请的
    public static String APP_ID = "YOUR_APP_ID"; //开放平台申请的应用
    /**
     * Appended as the final key= segment of both signature source strings, so changing it changes
     * every sign this class produces.
     */
    protected static String APP_SECRET = "YOUR_APP_SECRET"; //应用对应的凭证
    protected static String MCH_ID = "YOUR_MCH_ID"; //商户号
    protected static String PARTNER_ID = "YOUR_MCH_ID";
    protected static String NOTIFY_URL = "http://wxpay.weixin.qq.com/pub_v2/pay/notify.v2.php"; //支付结果通知网址
    protected static String UNIFIED_ORDER_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder"; //统一下单接口网址

    protected static Context _context = null;

    public static void setContext(Context cont) {
        _context = cont;
    }

    //发起微信支付的统一下单动作,取得prepay_id并生成客户端支付参数(原生xml解析方式)
    //body商品描述，penny:总金额，单位必须是分
    public static PrepayVo getPrepayVo(String body, String penny) {
        //支付排序后的订单ＭＡＰ
        Map<String, String> m = new TreeMap<String, String>();
        //商品描述
        m.put("body", body);
        //公众账号ID
        m.put("appid", APP_ID);
        //商户号
        m.put("mch_id", MCH_ID);
        //随机字符串:针对参数值，随机生成，小于32字符
        m.put("nonce_str", getNonceString());
        //通知地址:接收微信支付异步通知回调地址
        m.put("notify_url", NOTIFY_URL);
        //商户系统内部的订单号
        m.put("out_trade_no", getTradeNumber());
        //终端IP:本机的Ip地址
        m.put("spbill_create_ip", getSpbillCreateIp());
        //总金额，单位必须是分
        m.put("total_fee", penny);
        //交易类型
        m.put("trade_type", getTradeType());
        //附加数据
        m.put("attach", "noattach");

        // Copies the map into a TreeMap ordered by MapKeyComparator, so the signature source and
        // the XML child order both follow that comparator, not insertion order.
        Map<String, String> resultMap = WXServer.sortMapByKey(m);

        String sign = "";

        //签名源字符串
        for (Map.Entry<String, String> entry : resultMap.entrySet()) {
            // Values are concatenated as they are: an empty value gives "name=&", and a null value
            // becomes the text "null".
            sign = sign + entry.getKey() + "=" +entry.getValue() + "&";
        }
        // The loop leaves a trailing '&', so the key segment follows directly, e.g.
        // "appid=A&attach=noattach&...&trade_type=APP&key=S".
        sign += "key=" + WXServer.APP_SECRET;

        //签名
        sign = WXServer.md5(sign).toUpperCase();
        System.out.println(sign);

        //提交的XML内容
        String xmlStr = "";
        //建立微信支付需要的XML内容
        try {
            //实例化一个builderfactory
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            //通过factory得到一个builder
            DocumentBuilder builder = factory.newDocumentBuilder();
            //通过builder得到一个document
            Document document = builder.newDocument();
            //新建个父节点，并添加到document
            Element rootElement = document.createElement("xml");
            document.appendChild(rootElement);
            //把各参数作为子节点添加到根节点
            for (Map.Entry<String, String> entry : resultMap.entrySet()) {
                // Each map key becomes an element name, so every key must be a valid XML name.
                Element element = document.createElement(entry.getKey());
                element.appendChild(document.createTextNode(entry.getValue()));
                rootElement.appendChild(element);
            }
            //签名
            Element signElement = document.createElement("sign");
            signElement.appendChild(document.createTextNode(sign));
            // sign is appended after the signed parameters and is not part of its own source
            // string.
            rootElement.appendChild(signElement);

            //写元素到xml中
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer t = tf.newTransformer();
            ByteArrayOutputStream streamstr = new ByteArrayOutputStream();
            t.transform(new DOMSource(document), new StreamResult(streamstr));
            //签名后的xml内容
            xmlStr = streamstr.toString();
            System.out.println(xmlStr);
        } catch(Exception e) {
            // If building fails, xmlStr stays empty and the request below is still sent with an
            // empty body.
            System.out.println("CREATE XML: " + e.getMessage());
        }

        try {
            //调用统一下单接口,提交签名后的XML
            URLConnection con = new URL(UNIFIED_ORDER_URL).openConnection();
            // On an HttpURLConnection, enabling output makes getOutputStream switch the request
            // method to POST.
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);

            //写入请求体
            OutputStream out = con.getOutputStream();
            out.write(xmlStr.getBytes());
            out.flush();
            // The body must be written and closed before getInputStream sends the request and
            // reads the reply.
            out.close();

            InputStreamReader inputReader = new InputStreamReader(con.getInputStream());
            BufferedReader reader = new BufferedReader(inputReader);
            String line;
            String result = "";
            // readLine drops line breaks, so result is the reply with its lines joined.
            while((line = reader.readLine()) != null) {
                result += line;
            }

            StringReader sr = new StringReader(result);
            InputSource is = new InputSource(sr);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            //获取xml文档对象
            Document doc = builder.parse(is);
            //获取xml根节点对象
            Element rootElement = doc.getDocumentElement();
            // item(0) is null when a tag is absent, so a reply without any of these four elements
            // throws a NullPointerException; the catch below then returns null.
            String returnCode= rootElement.getElementsByTagName("return_code").item(0).getFirstChild().getNodeValue();
            String returnMsg=rootElement.getElementsByTagName("return_msg").item(0).getFirstChild().getNodeValue();
            String returnNonceStr = rootElement.getElementsByTagName("nonce_str").item(0).getFirstChild().getNodeValue();
            String resultPrepayId=rootElement.getElementsByTagName("prepay_id").item(0).getFirstChild().getNodeValue();

            //返回ＸＭＬ中的prepayid正确值
            if(returnCode.equals("SUCCESS") && returnMsg.equals("OK")) {
                //构造客户端调起支付所需的参数
                Map<String, String> m1 = new TreeMap<String, String>();

                //创建的时间戳
                String timestamp = String.valueOf(System.currentTimeMillis());
                //随机串
                String curNonceStr = WXServer.getNonceString();
                // The client-side signature uses its own key names (noncestr, prepayid, package,
                // partnerid, timestamp, appid), not the names sent in the order request.
                m1.put("noncestr", curNonceStr);
                m1.put("prepayid", resultPrepayId);
                m1.put("appid", APP_ID);
                m1.put("package", "Sign=WXPay");
                m1.put("partnerid", MCH_ID);
                m1.put("timestamp", timestamp);
                Map<String, String> resultMap1 = WXServer.sortMapByKey(m1);
                // Reset so the second source string does not start with the first signature.
                sign = "";

                //签名源字符串
                for (Map.Entry<String, String> entry1 : resultMap1.entrySet()) {
                    sign = sign + entry1.getKey() + "=" +entry1.getValue() + "&";
                }
                sign += "key=" + WXServer.APP_SECRET;
                //输出签名的MD5
                sign = WXServer.md5(sign).toUpperCase();
                System.out.println("SIGN END: " +sign);

                //填充返回给客户端的支付参数
                PrepayVo vo = new PrepayVo();
                // The fields repeat the exact values signed in m1, so the client sends matching
                // data; packageStr carries the value signed under "package".
                vo.noncestr = curNonceStr;
                vo.prepayid = resultPrepayId;
                vo.appid = APP_ID;
                vo.packageStr = "Sign=WXPay";
                vo.partnerid = MCH_ID;
                // timestamp is a millisecond count from currentTimeMillis, normally 13 digits.
                vo.timestamp = timestamp;
                vo.sign = sign;

                return vo;
            }
        } catch(Exception e) {
            // Any network, parse or missing-element failure returns null to the caller.
            return null;
        }
        // Reached when the reply parses but return_code is not SUCCESS or return_msg is not OK.
        return null;
    }

    //计算MD5加密
    //@param str待加密的字符串
    public static String getMD5Str(String str) {
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.reset();

            // The digest is taken over the UTF-8 bytes of str.
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            // A missing MD5 algorithm ends the whole process instead of returning.
            System.exit(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If getBytes or update threw a non-algorithm exception, the trace is printed and the
        // digest covers only what was fed before the failure.
        byte[] byteArray = messageDigest.digest();

        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            // Pads single-digit bytes to two characters, e.g. byte 0x0A gives "a" and is written
            // as "0a". The result is always 32 lowercase hex characters, and callers uppercase it.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            }
            else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }

        return md5StrBuff.toString();
    }

    // MD5加密
    // @param buff
    protected static String md5(String buff) {
        return WXServer.getMD5Str(buff);
    }

    /**
     * Returns null for a null or empty map. Otherwise it returns a new map that holds the same
     * entries and is ordered by MapKeyComparator.
     */
    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        Map<String, String> sortMap = new TreeMap<String, String>(new MapKeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }

    //生成交易单号(商户单号)
    private static String getTradeNumber() {
        //分别实例化时间与随机数类实例
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmssSSS");

        //生成随机数，并连接到时间字符串中
        return s.format(new Date()) + ( new Random(100000l).nextInt());
    }

    //获得本设备IP地址
    private static String getSpbillCreateIp() {
        //本地IP地址
        String ipaddress = "";

        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();

            //遍历所用的网络接口
            while(en.hasMoreElements()) {
                NetworkInterface nif= en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();

                //遍历每一个接口绑定的每一个ip
                while(inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    //不是回环地址,并且是ipv4的地址
                    if(!ip.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ip.getHostAddress())) {
                        // The first non-loopback IPv4 address found, in interface enumeration
                        // order, is used as spbill_create_ip.
                        ipaddress = ip.getHostAddress();
                        return ipaddress;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        // Empty when no such address exists or the interface lookup throws SocketException.
        return ipaddress;
    }

    //交易类型为：手机应用
    private static String getTradeType() {
        // Fixed trade type sent as trade_type in the order request.
        return "APP";
    }

    //获取随机数
    private static String getNonceString() {
        // The nonce is the 13-digit millisecond time plus an int that may carry a minus sign. That
        // is at most 13 + 11 = 24 characters, within the 32-character limit noted above.
        String time = String.valueOf(System.currentTimeMillis());

        //生成随机数，并连接到时间字符串中
        return time + ( new Random(100000l).nextInt());
    }

}
