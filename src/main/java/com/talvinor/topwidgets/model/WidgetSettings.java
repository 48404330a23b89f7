/*
 * Holds one widget's full state as plain fields that Gson writes into and reads out of the
 * AppPrefs list. Every field, including the nested clock and contact objects, is part of the
 * stored JSON, and Gson matches fields by name, so renaming one changes how old data maps. Each
 * widget kind reads only the fields it uses, and the rest stay at their defaults.
 */
package com.talvinor.topwidgets.model;

import com.talvinor.topwidgets.W_clock.model.ClockItem;
import com.talvinor.topwidgets.data.contact.Contact;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Everything one placed widget needs to be drawn again, stored as JSON by AppPrefs. type is the
 * widget kind (1..13), size the provider (1 small, 2 wide, 3 large) and style the layout inside
 * that kind.
 */
public class WidgetSettings {
    /**
     * 0 until set; MyTimerBroadcast puts the launcher's id here when a pin completes.
     */
    private int widgetId;
    /**
     * Fixed at construction, since there is no setter.
     */
    private int type;
    /**
     * A new object starts as size 1.
     */
    private int size = 1;
    private int style;
    private String title;
    private int color = -1;
    /**
     * Read by AssetHelper.drawDefaultBackground, which WidgetCanvas falls back to when
     * backgroundPath yields no image.
     */
    private int bgStartColor;
    private int bgEndColor;
    private int bgGradientType;
    /**
     * A file path, decoded with BitmapFactory.decodeFile by WidgetCanvas.
     */
    private String backgroundPath;
    /**
     * A file name under assets/fonts; null or empty means the default font.
     */
    private String fontFile;
    private String secondaryFontFile;
    /**
     * Has a getter but no setter, so it stays null unless the stored JSON holds a value.
     */
    private String iconPath;
    private long targetTime;
    private long startTime;
    private String photoPath;
    private String firstAvatarPath;
    private String secondAvatarPath;
    private int circle;
    /**
     * Keyed by option title and filled one entry at a time by setOptionColor; nothing here clears
     * it.
     */
    private HashMap<String, Integer> optionColors = new HashMap<>();
    private ClockItem clockItem;
    /**
     * No setter: callers change the returned list in place.
     */
    private ArrayList<ClockItem> clocks = new ArrayList<>();
    /**
     * Paths of the photos shown; photoIndex points into this list and is not checked against its
     * size here.
     */
    private ArrayList<String> photos = new ArrayList<>();
    private int photoIndex;
    private ArrayList<Contact> contacts = new ArrayList<>();
    private boolean lightTheme;
    private String note;
    private String quote;

    /**
     * Only type is required; every other field keeps its default until a setter runs.
     */
    public WidgetSettings(int type) {
        this.type = type;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public int getType() {
        return type;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getBgStartColor() {
        return bgStartColor;
    }

    public void setBgStartColor(int bgStartColor) {
        this.bgStartColor = bgStartColor;
    }

    public int getBgEndColor() {
        return bgEndColor;
    }

    public void setBgEndColor(int bgEndColor) {
        this.bgEndColor = bgEndColor;
    }

    public int getBgGradientType() {
        return bgGradientType;
    }

    public void setBgGradientType(int bgGradientType) {
        this.bgGradientType = bgGradientType;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public String getFontFile() {
        return fontFile;
    }

    public void setFontFile(String fontFile) {
        this.fontFile = fontFile;
    }

    public String getSecondaryFontFile() {
        return secondaryFontFile;
    }

    public void setSecondaryFontFile(String secondaryFontFile) {
        this.secondaryFontFile = secondaryFontFile;
    }

    public String getIconPath() {
        return iconPath;
    }

    public long getTargetTime() {
        return targetTime;
    }

    public void setTargetTime(long targetTime) {
        this.targetTime = targetTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getFirstAvatarPath() {
        return firstAvatarPath;
    }

    public void setFirstAvatarPath(String firstAvatarPath) {
        this.firstAvatarPath = firstAvatarPath;
    }

    public String getSecondAvatarPath() {
        return secondAvatarPath;
    }

    public void setSecondAvatarPath(String secondAvatarPath) {
        this.secondAvatarPath = secondAvatarPath;
    }

    public int getCircle() {
        return circle;
    }

    public void setCircle(int circle) {
        this.circle = circle;
    }

    /**
     * The color stored for an option title, or the main color when none was picked.
     */
    public int getOptionColor(String key) {
        // get returns null for a missing key, which triggers the fallback; unboxing without the
        // check would throw.
        Integer value = optionColors.get(key);
        return value == null ? color : value;
    }

    public void setOptionColor(String key, int color) {
        optionColors.put(key, color);
    }

    public ClockItem getClockItem() {
        return clockItem;
    }

    public void setClockItem(ClockItem clockItem) {
        this.clockItem = clockItem;
    }

    public ArrayList<ClockItem> getClocks() {
        // Returns the live list, not a copy, so changes show up in the next save.
        return clocks;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    /**
     * Replaces the list object, so lists fetched earlier with getPhotos no longer belong to this
     * object.
     */
    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public int getPhotoIndex() {
        return photoIndex;
    }

    public void setPhotoIndex(int photoIndex) {
        this.photoIndex = photoIndex;
    }

    public ArrayList<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(ArrayList<Contact> contacts) {
        this.contacts = contacts;
    }

    public boolean isLightTheme() {
        return lightTheme;
    }

    public void setLightTheme(boolean lightTheme) {
        this.lightTheme = lightTheme;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }
}
