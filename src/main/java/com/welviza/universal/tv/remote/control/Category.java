/*
 * Serializable group of Items with a public title and subtitle.
 */
package com.welviza.universal.tv.remote.control;

import java.io.Serializable;
import java.util.ArrayList;

public class Category implements Serializable {
  public String title;
  public String subtitle;
  public ArrayList<Item> items;
  public void setTitle(String title){
    this.title = title;
  }
  public void setItems(ArrayList<Item> items){
    this.items = items;
  }
  public void setSubtitle(String subtitle){
    this.subtitle = subtitle;
  }
  {
    items = new ArrayList<Item>();
  }
}
