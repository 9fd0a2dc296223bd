/*
 * Plain data record for one advertised app: six public string fields, reachable directly or
 * through camelCase accessors, and a toString that prints all six. It implements Serializable, so
 * instances can be written with Java object serialization.
 */
package com.welviza.universal.tv.remote.control;

import java.io.Serializable;

public class AdModel implements Serializable {

    /**
     * The fields are public, so code can set them without going through the setters.
     */
    public String app_link;
    public String full_img;
    public String full_thumb_image;
    public String name;
    public String package_name;
    /**
     * thumb_image has a setter but no getter, so it is read only through the field or toString.
     */
    public String thumb_image;

    public String getFullThumbImage() {
        return full_thumb_image;
    }

    public void setFullThumbImage(String full_thumb_image) {
        this.full_thumb_image = full_thumb_image;
    }

    public String getPackageName() {
        return package_name;
    }

    public void setPackageName(String package_name) {
        this.package_name = package_name;
    }

    public String getFullImg() {
        return full_img;
    }

    public void setFullImg(String full_img) {
        this.full_img = full_img;
    }

    public String getAppLink() {
        return app_link;
    }

    public void setThumbImage(String thumbImage) {
        this.thumb_image = thumbImage;
    }

    public String getName() {
        return name;
    }

    public void setAppLink(String appLink) {
        this.app_link = appLink;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "AdModel{" +
                "thumb_image='" + thumb_image + '\'' +
                ", app_link='" + app_link + '\'' +
                ", name='" + name + '\'' +
                ", full_thumb_image='" + full_thumb_image + '\'' +
                ", package_name='" + package_name + '\'' +
                ", full_img='" + full_img + '\'' +
                '}';
    }
}
