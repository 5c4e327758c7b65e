package com.college.courier.bean;

import java.io.Serializable;

/**
 * An express company of expresscompany/list. Serializable, as it travels to the scanner as an
 * intent extra.
 */
public class ExpressCompany implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
