/*
 * Builds the URLs the app loads: asset-file paths for local HTML pages, and server URLs made from
 * a module name and a method name. It also keeps a static map from protocol name to URL, which is
 * filled from a map or an Android Bundle and read back one entry at a time or copied into a new
 * Bundle. getGWUrl uses the gateway base only for the protocol-check method and the main server
 * base for every other method, then appends the module and method as path segments.
 */
package com.alnelix.android.gw.tab.config;

import android.os.Bundle;

import com.ixriren.android.common.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * HTML 의 경로를 가져오는 클래스
 *
 */
public class UrlConfig {

    /**
     * GW 서버의 URL 서버 경로
     */
    private final static String GW_URL_REAL = "http://gw.example";
    /**
     * GW 서버의 테스트 서버 경로
     */
    private final static String GW_URL_TEST = "http://203.0.113.10:8940";

    /**
     * GW 서버의 프로토콜 요청 서버 경로
     */
    private final static String GW_URL_PROTOCOLCHECK = System.getProperty("gw.gateway", "http://gateway.example/NextSMGWGateway");

    /**
     * QR 생성을 위한 URL
     */
    public final static String URL_QUBER = "http://b.qrw.kr/e/";

    /**
     * Asset 루트 경로
     */
    private final static String ASSET_ROOT = "file:///android_asset";

    /**
     * Uc 서버 경로
     */
    public static final String GW_SERVER_UC = "UC";

    /**
     * Intro 서버 경로
     */
    public static final String GW_SERVER_INTRO = "Intro";

    /**
     * GW 서버 프로토콜 맵
     */
    private static Map<String, String> mProtocol;

    /**
     * 전달받은 경로에 ROOT 경로를 붙여서 제공합니다.
     *
     * @param path HTML 페이지의 경로
     * @return ROOT 경로가 붙은 HTML 페이지의 전체 경로
     */
    public static String getUrl(final String path) {
        // Plain concatenation with no separator added, so the path must start with "/";
        // "/html/main.html" gives the same string that getMainUrl returns.
        return ASSET_ROOT + path;
    }

    /**
     * GW 서버에서 사용할 프로토콜을 설정합니다.
     *
     * @param protocol GW 서버에서 사용할 프로토콜
     */
    public static void setProtocol(final Map<String, String> protocol) {
        // Keeps the caller's map object itself, so a later setProtocol(Bundle) call clears and
        // refills that same map.
        mProtocol = protocol;
    }

    /**
     * GW 서버에서 사용할 프로토콜을 설정합니다.
     *
     * @param bundle JSONObect 데이터를 담은 번들
     */
    public static void setProtocol(final Bundle bundle) {
        if (mProtocol == null) {
            mProtocol = new HashMap<>();
        }
        // Clearing first drops protocol names that the new bundle no longer contains.
        mProtocol.clear();

        // Each key is stored with Bundle.getString's result, so a key whose value is not a String
        // is stored as null.
        for (int i = 0; i < bundle.size(); ++i) {
            for (String protocol : bundle.keySet()) {
                mProtocol.put(protocol, bundle.getString(protocol));
            }
        }

    }

    /**
     * 서버 프로토콜에 해당하는 접속 URL 을 제공합니다.
     *
     * @param key 제공받은 프로토콜명.
     * @return 해당 프로토콜명에 해당하는 URL.
     */
    public static String getProtocolUrl(final String key) {
        // Returns null when no protocols have been set, when the key is null, or when the key is
        // unknown.
        if (mProtocol == null || key == null) {
            return null;
        }

        return mProtocol.get(key);
    }

    /**
     * 서버 프로토콜 번들 을 제공합니다.
     *
     * @return 프로토콜 번들
     */
    public static Bundle getProtocolUrls() {
        if (mProtocol == null) {
            return null;
        }

        // A new Bundle is built on every call, so changes to it do not reach the stored map.
        Bundle bundle = new Bundle();
        for (String key : mProtocol.keySet()) {
            bundle.putString(key, mProtocol.get(key));
        }

        return bundle;
    }

    /**
     * GW 서버에서 사용할 URL 을 가져옵니다.
     *
     * @param module 이동할 위치의 GW 서버 모듈명.
     * @param method 이동할 위치의 Method명.
     * @return 모듈과 Method를 붙인 URL
     */
    public static String getGWUrl(final String module, final String method) {
        final StringBuilder sb = new StringBuilder();

        // Only the exact method name "GetProtocolCheck" uses the gateway base, which can be
        // overridden at class load through the "gw.gateway" system property.
        if ("GetProtocolCheck".equals(method)) {
            // 프로토콜을 요청을 위한 URL
            sb.append(GW_URL_PROTOCOLCHECK);
        } else {
            // 일반적인 GW요청 URL
            sb.append(GW_URL_REAL);
        }



        // A module that StringUtils.isNotNullString rejects falls back to the UC segment; for
        // example, module null with method "Login" gives the main base followed by "/UC/Login".
        if (StringUtils.isNotNullString(module)) {
            sb.append("/");
            sb.append(module);
            sb.append("/");

        } else {
            sb.append("/");
            sb.append(GW_SERVER_UC);
            sb.append("/");

        }

        sb.append(method);
        return sb.toString();
    }

    /**
     * Main HTML 의 경로를 제공합니다.
     *
     * @return HTML 경로
     */
    public static String getMainUrl() {
        // The same string that getUrl("/html/main.html") builds.
        return "file:///android_asset/html/main.html";
    }


}
