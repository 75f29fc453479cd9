/*
 * Holds one reminder item with an id, a name, a small image URL and two type strings, extending
 * Form; accessors only.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;

/**
 * 提醒事项
 */
public class RemindersB extends Form {
    /**
     * The id is a String, so compare it with equals.
     */
    private String id;
    private String name;
    private String image_small_url;
    /**
     * type and type_local are separate fields with no link between them; setting one leaves the
     * other unchanged.
     */
    private String type;
    private String type_local;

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

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType_local() {
        return type_local;
    }

    public void setType_local(String type_local) {
        this.type_local = type_local;
    }
}
