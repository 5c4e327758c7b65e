/*
 * Groups a name and key with a list of EmptyState entries. The list starts empty, so
 * getEmptyStates is non-null until setEmptyStates stores another list, which replaces it without
 * copying.
 */
package com.college.courier.bean;

import java.util.ArrayList;
import java.util.List;

public class GuiState {
    private String name;
    private String key;
    private List<EmptyState> emptyStates = new ArrayList<EmptyState>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<EmptyState> getEmptyStates() {
        return emptyStates;
    }

    public void setEmptyStates(List<EmptyState> emptyStates) {
        this.emptyStates = emptyStates;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
