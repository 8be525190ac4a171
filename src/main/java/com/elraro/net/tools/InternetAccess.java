/*
 * Probes network reachability. The LAN check opens a TCP connection to the configured current
 * server within 2 seconds. The WAN check requests two well-known sites and compares the URLs each
 * connection ends at, counting two distinct non-null final URLs as real internet access. Both
 * checks block on the network, and main runs them once and prints each result with its elapsed
 * milliseconds.
 */
package com.elraro.net.tools;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;

import java.net.HttpURLConnection;
import java.net.URL;

public class InternetAccess {

    // 一次检测 ping 网包数量
    private static int packageCount = 3;

    // 检测 wan口 连接 到内网 ip 地址
    private static String destIp = "qq.com";

    private static final String[] addrs = { "www.youku.com", "v.qq.com", "video.sina.com.cn",
                                            "www.56.com", "www.iqiyi.com", "tv.sohu.com" };

    private static String CHECK_WAN_CONNECT_URL0 = "http://www.baidu.com";

    private static String CHECK_WAN_CONNECT_URL1 = "http://www.qq.com";

    /**
     * 校验 局域网
     *
     * @return
     */
    public static boolean checkLANAccessible() {
        // CURRENT_SERVER may carry a ":port" suffix, which checkConnect splits off. Without one,
        // port 80 is used.
        return NetUtil.checkConnect(SkyContext.context,
                SkyGeneralProperties.getProperty(SkyGeneralProperties.GeneralPropKey.CURRENT_SERVER), 2000);
    }

    /**
     * 校验 WAN 网
     *
     * @return
     */
    public static boolean checkWANAccessible() {

        //判断 是否 是 网页跳转 重定侧情况
        String redirectUrl0 = getWANRedirectURL(CHECK_WAN_CONNECT_URL0);
        String redirectUrl1 = getWANRedirectURL(CHECK_WAN_CONNECT_URL1);
        // A network that sends every request to one page yields equal final URLs and so false.
        // Normally the two sites end at different addresses and the result is true. A failed
        // request gives null and also false.
        return null != redirectUrl0 && null != redirectUrl1 && !redirectUrl0.equals(redirectUrl1);
    }

    /**
     * 获取 重定向 url
     *
     * @param source
     * @return 返回null 表示 无法访问 或 url 为空
     */
    public static String getWANRedirectURL(String source) {

        try {
            URL url = new URL(source);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            // Connect and read each wait up to 20 seconds. HttpURLConnection follows same-protocol
            // redirects by default, so after getResponseCode, getURL gives the final address.
            urlConnection.setReadTimeout(20 * 1000);
            urlConnection.setConnectTimeout(20 * 1000);
           
            // 发起请求, 跟随 重定向
            urlConnection.getResponseCode();
            
            // 定位到 重定向 url
            String redirectUrl = urlConnection.getURL().toString();
            System.out.println("redirecturl=" + redirectUrl);
            
            // An empty URL string is normalized to null, matching the documented meaning of null.
            redirectUrl = redirectUrl.equals("") ? null : redirectUrl;
            return redirectUrl;
        } catch (Exception e) {
            // Any failure, such as a malformed URL, timeout or I/O error, gives null.
            return null;
        }
    }

    /**
     * 测试内外网能否访问成功
     */
    public static void main(String[] args) {
        long time = System.currentTimeMillis();
        System.out.println("result: " + checkLANAccessible() + ", time: " + (System.currentTimeMillis() - time));
        long time1 = System.currentTimeMillis();
        System.out.println("result: " + checkWANAccessible() + ", time: " + (System.currentTimeMillis() - time1));
    }
}
