/*
 * One pickup request read from a JSON object, holding the requester's name, phone, address, pickup
 * time, sex, icon and status. Every value is kept as a String, so callers compare against strings
 * such as "1" and "-1". Only the status can change after construction.
 */
package com.college.courier.bean;

import org.json.JSONObject;

/**
 * One pickup request (v1/courier/incomplete). Sex "1" is male; status "1" picked up, "-1"
 * cancelled, anything else waiting.
 */
public class ExpressInfo {
    private String id;
    private String nickname;
    private String create_time;
    private String telphone;
    private String address;
    private String fetchtime;
    private String sex;
    private String icon;
    private String status;

    /**
     * With a null json every field stays null, while a missing key gives an empty string.
     */
    public ExpressInfo(JSONObject json) {
        // A missing key gives an empty string.
        if (json != null) {
            id = json.optString("id");
            nickname = json.optString("nickname");
            create_time = json.optString("create_time");
            telphone = json.optString("telphone");
            address = json.optString("address");
            fetchtime = json.optString("fetchtime");
            sex = json.optString("sex");
            icon = json.optString("icon");
            status = json.optString("status");
        }
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getTelphone() {
        return telphone;
    }

    public String getAddress() {
        return address;
    }

    public String getFetchtime() {
        return fetchtime;
    }

    public String getSex() {
        return sex;
    }

    public String getIcon() {
        return icon;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Changes only this object; after a pickup or a cancellation, a caller can set "1" or "-1"
     * here and redraw the row.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
