/*
 * Plain value object with no logic: every field starts null and changes only through its setter.
 */
package com.garteto.doutu.Models;

import java.io.Serializable;

/**
 * One material or local image: image_url is the full address when known, path the server's path
 * ("//host/...") or a local file. Serializable, since lists of it travel in intents.
 */
public class ImageModel implements Serializable {

    private String image_url;
    private String path;
    private String desc;
    private String out_id;

    /**
     * It may hold either a full address or a null. GeneratorContextActivity.showMaterial accepts a
     * full URL, a local file, or a // path, which it prefixes with https:.
     */
    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setOut_id(String out_id) {
        this.out_id = out_id;
    }
}
