/*
 * A pushed message parsed from JSON: its ids, model, push type and code, a client URL, a creation
 * time and a JSON body kept as text.
 */
package com.app.model.protocol;

/**
 * 推送消息
 */
public class PushP extends BaseProtocol {
    /**
     * This id is a string, unlike the int id in NotificationForm.
     */
    private String id;
    private String model;
    private String push_type;
    private String push_code;
    private String client_url;
    /**
     * A plain int that reads 0 when the response omits it.
     */
    private int created_at;
    /**
     * Kept as unparsed text, since this class never parses it.
     */
    private String body_json;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPush_type() {
        return push_type;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }

    public String getPush_code() {
        return push_code;
    }

    public void setPush_code(String push_code) {
        this.push_code = push_code;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public String getBody_json() {
        return body_json;
    }

    public void setBody_json(String body_json) {
        this.body_json = body_json;
    }
}
