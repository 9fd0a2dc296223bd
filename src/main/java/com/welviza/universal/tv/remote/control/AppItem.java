/*
 * Mutable data holder for one app entry; name, link, thumbUrl and fullThumbUrl each have a getter
 * and a setter.
 */
package com.welviza.universal.tv.remote.control;

/**
 * index, packageName and remote have getters but no setters. They stay 0 and null unless set
 * directly within the package.
 */
public class AppItem {

    /**
     * The fields have no access modifier, so any class in this package can read or write them
     * directly.
     */
    String fullThumbUrl;
    String name;
    String link;
    String thumbUrl;
    int index;
    String packageName;
    String remote;
    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setFullThumbUrl(String fullThumbUrl){
        this.fullThumbUrl = fullThumbUrl;
    }
    public String getFullThumbUrl(){
        return fullThumbUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public int getIndex() {
        return index;
    }

    public String getRemote() {
        return remote;
    }

}
