package com.college.courier.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A school of the college list. Serializable, as the picked one goes back as an intent extra.
 */
public class School implements Serializable {
    private String id;
    private String name;

    public School(JSONObject json) {
        // A missing key gives an empty string.
        if (json != null) {
            id = json.optString("id");
            name = json.optString("name");
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
