/*
 * Plain data record for one entry inside a Category: eight public string fields, each with a
 * setter but no getter, so readers take values straight from the fields. Every field is null until
 * it is set.
 */
package com.welviza.universal.tv.remote.control;

public class Item {
  public String title;
  public String description;
  public String thumbUrl;
  public String imageUrl;
  public String appLink;
  public String category;
  public String packageName;
  public String fullImageUrl;

  public void setTitle(String title){
    this.title = title;
  }
  public void setDescription(String description){
    this.description = description;
  }
  public void setThumbUrl(String thumbUrl){
    this.thumbUrl = thumbUrl;
  }
  public void setAppLink(String appLink){
    this.appLink = appLink;
  }
  public void setCategory(String category){
    this.category = category;
  }
  public void setPackageName(String packageName){
    this.packageName = packageName;
  }
  public void setImageUrl(String imageUrl){
    this.imageUrl = imageUrl;
  }
    public void setFullImageUrl(String fullImageUrl){this.fullImageUrl = fullImageUrl;}

}
