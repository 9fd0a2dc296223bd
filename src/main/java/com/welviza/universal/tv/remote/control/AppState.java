/*
 * Process-wide mutable state held in static fields, so every activity and class reads and writes
 * the same lists, flags and indexes without passing them around. Lists start empty, flags start
 * false, counters start at 0 and strings start null, except homeLabel.
 */
package com.welviza.universal.tv.remote.control;

import java.io.File;
import java.util.ArrayList;

public class AppState {

    public static ArrayList<AdModel> adList = new ArrayList<>();
    public static ArrayList<AdModel> moreAdList = new ArrayList<>();
    public static ArrayList<File> downloadedFiles = new ArrayList<>();
    public static ArrayList<String> names = new ArrayList<String>();
    public static ArrayList<String> paths = new ArrayList<String>();
    public static ArrayList<Category> categories = new ArrayList<Category>();
    public static ArrayList<Category> moreCategories = new ArrayList<Category>();
    public static boolean isLoaded = false;
    public static boolean isReady = false;
    public static ArrayList<Item> items = new ArrayList<Item>();
    public static String currentUrl;
    public static String currentTitle;
    public static int adCount = 0;
    public static int pageIndex = 0;
    public static int selectedIndex = 0;
    public static String homeLabel = "HOME";
    /**
     * Link that MainMenuActivity's native-ad banner opens. Stays null until code assigns it.
     */
    public static String nativeAdUrl;

    /**
     * Stays 0 until some code assigns it; nothing in this class measures the screen.
     */
    public static int screenWidth;

}
