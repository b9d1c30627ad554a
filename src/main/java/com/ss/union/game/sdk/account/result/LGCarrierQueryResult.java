/*
 * Maps a carrier key to its display title, terms name and terms URL, keeping the phone number
 * alongside. parse scans a fixed table, and each getter reads one column of the chosen row.
 */
package com.ss.union.game.sdk.account.result;

/** The carrier that vouches for the line, its title and its terms. */
public class LGCarrierQueryResult {
    /**
     * Each row holds the key, title, terms name and terms URL, read by the getters as columns 0 to
     * 3.
     */
    private static final String[][] CARRIERS = {
            {"mobile", "中国移动认证", "《中国移动认证服务条款》", "https://wap.cmpassport.com/resources/html/contract.html"},
            {"unicom", "中国联通认证", "《联通统一认证服务条款》", "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"},
            {"telecom", "中国电信认证", "《天翼账号服务与隐私协议》", "https://e.189.cn/sdk/agreement/detail.do?hidetop=true"},
    };
    private final String phone;
    private final String[] carrier;

    private LGCarrierQueryResult(String phone, String[] carrier) {
        this.phone = phone;
        this.carrier = carrier;
    }

    public static LGCarrierQueryResult parse(String phone, String carrier) {
        for (String[] item : CARRIERS) {
            if (item[0].equals(carrier)) {
                return new LGCarrierQueryResult(phone, item);
            }
        }
        // An unknown or null carrier gets a row of four empty strings, so the getters return empty
        // text rather than failing.
        return new LGCarrierQueryResult(phone, new String[]{"", "", "", ""});
    }

    public String getCarrier() {
        return carrier[0];
    }

    public String getPhone() {
        return phone;
    }

    public String getCarrierTitle() {
        return carrier[1];
    }

    public String getCarrierProtocol() {
        return carrier[2];
    }

    public String getCarrierProtocolUrl() {
        return carrier[3];
    }
}
