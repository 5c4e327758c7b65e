/*
 * Holds one entry read from a JSON object: a door type with its total and free counts. Missing
 * keys give 0 for the counts and an empty door type; a null object leaves the door type null and
 * both counts 0.
 */
package com.college.courier.bean;

import org.json.JSONObject;

public class EmptyState {
    private int totalCount;
    private String doorType;
    private int freeCount;

    public EmptyState(JSONObject json) {
        if (json != null) {
            setTotalCount(json.optInt("total_count"));
            setDoorType(json.optString("door_type"));
            setFreeCount(json.optInt("free_count"));
        }
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getDoorType() {
        return doorType;
    }

    public void setDoorType(String doorType) {
        this.doorType = doorType;
    }

    public int getFreeCount() {
        return freeCount;
    }

    public void setFreeCount(int freeCount) {
        this.freeCount = freeCount;
    }
}
