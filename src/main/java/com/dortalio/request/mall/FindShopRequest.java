package com.dortalio.request.mall;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Query of the mall's shop list. It is not a SOAP model: toString() gives the URL query string
 * that MallLoadData sends.
 */
public class FindShopRequest {
    private String search;
    private String lat;
    private String lng;
    private String pageIndex;
    private String pageSize;

    public void setSearch(String search) {
        this.search = search;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * "search=..&lat=..&lng=..&pageIndex=..&pageSize=..", values URL-encoded as UTF-8; unset
     * values are left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        append(sb, "search", search);
        append(sb, "lat", lat);
        append(sb, "lng", lng);
        append(sb, "pageIndex", pageIndex);
        append(sb, "pageSize", pageSize);
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) {
        if (value == null) {
            return;
        }
        if (sb.length() > 0) {
            sb.append('&');
        }
        try {
            sb.append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            sb.append(key).append('=').append(value);
        }
    }
}
