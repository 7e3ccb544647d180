/*
 * greenDAO entity that stores one string value under a string primary key, so saving a bean with
 * an existing key addresses the same row.
 */
package com.dalberio.littlenurse.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 缓存的一条数据，key 为主键
 */
@Entity
public class BaseDataBean {

    @Id
    private String key;

    private String value;

    public BaseDataBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * No-argument constructor that leaves both fields null, for code that creates the bean empty
     * and fills it through the setters.
     */
    public BaseDataBean() {
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
