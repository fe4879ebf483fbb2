// Stand-in for WeChat Pay's unified-order server, a billing service that is not rebuilt: a small HTTP
// server on 127.0.0.1, given the merchant key. It checks a posted order's sign (every field but sign,
// in ascending key order, as key=value&, then key=<the key>, MD5, upper case) and answers a good order
// with a prepay_id of its own, a bad one with FAIL. It only creates orders: nothing it says means paid.
package wxpay;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UnifiedOrderServer {

    /** The orders created, by prepay_id, each with the fields that were posted. */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<String, Map<String, String>>();

    private final String key;
    private final HttpServer server;

    public UnifiedOrderServer(String key) throws IOException {
        this.key = key;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pay/unifiedorder", this::unifiedOrder);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/pay/unifiedorder";
    }

    public void stop() {
        server.stop(0);
    }

    private void unifiedOrder(HttpExchange exchange) throws IOException {
        String answer;
        try {
            NodeList fields = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(exchange.getRequestBody()).getDocumentElement().getChildNodes();
            Map<String, String> order = new TreeMap<String, String>();
            for (int i = 0; i < fields.getLength(); i++) {
                Node field = fields.item(i);
                if (field.getNodeType() == Node.ELEMENT_NODE) {
                    order.put(field.getNodeName(), field.getTextContent());
                }
            }
            String sign = order.remove("sign");
            StringBuilder source = new StringBuilder();
            for (Map.Entry<String, String> entry : order.entrySet()) {
                source.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
            source.append("key=").append(key);
            if (sign == null || !sign.equals(md5(source.toString()))) {
                answer = "<return_code>FAIL</return_code><return_msg>签名错误</return_msg>";
            } else {
                String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
                orders.put(prepayId, order);
                answer = "<return_code>SUCCESS</return_code><return_msg>OK</return_msg><nonce_str>"
                        + UUID.randomUUID().toString().replace("-", "") + "</nonce_str><prepay_id>"
                        + prepayId + "</prepay_id>";
            }
        } catch (Exception e) {
            answer = "<return_code>FAIL</return_code><return_msg>XML格式错误</return_msg>";
        }
        byte[] body = ("<xml>" + answer + "</xml>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(String source) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
        return String.format("%032X", new BigInteger(1, digest));
    }
}
