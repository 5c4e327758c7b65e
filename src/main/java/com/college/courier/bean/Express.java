/*
 * One parcel read from a JSON object, holding its number, company, receiver phone, creation time
 * and status. Only the status can change after construction.
 */
package com.college.courier.bean;

import org.json.JSONObject;

/**
 * One parcel of the courier's delivery list (v1/courier/expressrecord). Status "1" means delivered.
 */
public class Express {
    private String express_no;
    private String company;
    private String mobile;
    private String create_at;
    private String status;

    /**
     * With a null json every field stays null, while a missing key gives an empty string.
     */
    public Express(JSONObject json) {
        // A missing key gives an empty string.
        if (json != null) {
            express_no = json.optString("express_no");
            company = json.optString("company");
            mobile = json.optString("mobile");
            create_at = json.optString("create_at");
            status = json.optString("status");
        }
    }

    public String getExpress_no() {
        return express_no;
    }

    public String getCompany() {
        return company;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCreate_at() {
        return create_at;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Changes only this object, so a shown list can be redrawn with a new status without being
     * loaded again.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
