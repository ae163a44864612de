/**
 * Item is one element of a form that paints itself and reports its own width and height so that a
 * layout can place it. A constructor stores the content in the untyped data or dataNumber field
 * and tags it with a dataType constant. paint, getHeight and getWidth each switch first on the
 * fixed type and then on dataType to decide how to cast and measure that content. An optional
 * label from the shared string table is drawn above the content and adds its own height. Items can
 * nest through single Item data, Item arrays selected by index, or TYPE_ITEMS rows laid out left
 * to right.
 */
public final class Item {

    public static final int TYPE_MENU = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_CHANGE_GFORM = 3;
    public static final int TYPE_IMAGE = 4;
    public static final int TYPE_SPRITE = 6;
    public static final int TYPE_ITEMS = 9;
    public static final int TYPE_SEPARATOR = 10;

    public static final int DATA_NONE = 0;
    public static final int DATA_ITEM = 1;
    public static final int DATA_IMAGE = 2;
    public static final int DATA_NUMBER = 3;
    public static final int DATA_STRING = 4;
    public static final int DATA_ARRAY_ITEM = 5;
    public static final int DATA_ARRAY_NUMBER = 6;
    public static final int DATA_ARRAY_STRING = 7;

    /**
     * The string table is captured when the item is built. label, dataNumber and the entries of a
     * DATA_ARRAY_NUMBER array are all indices into it.
     */
    String[] messageTable = GMain.strings;
    short drawX;
    short drawY;
    short drawWidth;
    short drawHeight;
    
    final byte type;
    boolean active;
    boolean blockBackCmd;
    byte inputConstrain;
    /**
     * index selects the entry to show when the content is an array of strings, numbers or items.
     * It must lie inside that array, and setIndex narrows it to a short.
     */
    short index;
    short offsetY;
    short offsetX;
    /**
     * A label of -1 means no label. Any other value is a string table index that is drawn in
     * fontLabel above the content and adds the font height plus 3 pixels.
     */
    short label;
    
    /**
     * This holds a String, PlatformImage, int[], String[], Item, Item[] or Sprite. The casts for
     * menu and text content follow dataType, while sprite, row and separator items cast by type
     * alone.
     */
    Object data;
    int dataNumber;
    
    byte font;
    byte fontNormal;
    byte fontSelected;
    byte fontLabel;
    
    byte flags;
    byte dataType;

    /**
     * When set, string menu items paint and measure their height from multilineString instead of
     * data, so that array must be assigned before painting.
     */
    public boolean multiLineMenuItem = false;
    public String[] multilineString;

    /**
     * Each constructor sets the same defaults: offsetY 3, the menu fonts, and no label. The only
     * difference is which dataType tag matches the argument.
     */
    public Item(int type, int number) {
        this.active = true;
        this.offsetY = 3;
        this.offsetX = 0;
        this.fontNormal = GFormConstants.FONT_MENU;
        this.fontSelected = GFormConstants.FONT_MENU_ACTIVE;
        this.fontLabel = GFormConstants.FONT_MENU_LABEL;
        this.type = (byte)type;
        this.dataNumber = number;
        this.dataType = DATA_NUMBER;
        this.label = -1;
        // setType copies fontNormal for menu types, so it has to run after the font fields are
        // assigned.
        setType(type);
    }

    public Item(int type, String data) {
        this.active = true;
        this.offsetY = 3;
        this.offsetX = 0;
        this.fontNormal = GFormConstants.FONT_MENU;
        this.fontSelected = GFormConstants.FONT_MENU_ACTIVE;
        this.fontLabel = GFormConstants.FONT_MENU_LABEL;
        this.type = (byte)type;
        this.data = data;
        this.dataType = DATA_STRING;
        this.label = -1;
        setType(type);
    }

    public Item(int type, PlatformImage image) {
        this.active = true;
        this.offsetY = 3;
        this.offsetX = 0;
        this.fontNormal = GFormConstants.FONT_MENU;
        this.fontSelected = GFormConstants.FONT_MENU_ACTIVE;
        this.fontLabel = GFormConstants.FONT_MENU_LABEL;
        this.type = (byte)type;
        this.data = image;
        this.dataType = DATA_IMAGE;
        this.label = -1;
        setType(type);
    }

    /**
     * For menu types, each int is a string table index picked by index. A TYPE_SEPARATOR reads the
     * same array as its length in slot 0 and its colour in slot 1.
     */
    public Item(int type, int[] data) {
        this.active = true;
        this.offsetY = 3;
        this.offsetX = 0;
        this.fontNormal = GFormConstants.FONT_MENU;
        this.fontSelected = GFormConstants.FONT_MENU_ACTIVE;
        this.fontLabel = GFormConstants.FONT_MENU_LABEL;
        this.type = (byte)type;
        this.data = data;
        this.dataType = DATA_ARRAY_NUMBER;
        this.label = -1;
        setType(type);
    }

    public Item(int type, String[] data) {
        this.active = true;
        this.offsetY = 3;
        this.offsetX = 0;
        this.fontNormal = GFormConstants.FONT_MENU;
        this.fontSelected = GFormConstants.FONT_MENU_ACTIVE;
        this.fontLabel = GFormConstants.FONT_MENU_LABEL;
        this.type = (byte)type;
        this.data = data;
        this.dataType = DATA_ARRAY_STRING;
        this.label = -1;
        setType(type);
    }

    /**
     * Only menu and form-change items take fontNormal. Sprite and every other type fall back to
     * FONT_TEXT.
     */
    private void setType(int type) {
        switch (type) {
            case TYPE_SPRITE:
                this.font = GFormConstants.FONT_TEXT;
                break;
            case TYPE_MENU:
            case TYPE_CHANGE_GFORM:
                this.font = this.fontNormal;
                break;
            default:
                this.font = GFormConstants.FONT_TEXT;
                break;
        }
    }

    /**
     * Drawing is relative to the current translation. When there is a label, the label is drawn
     * first and the origin is shifted down by y so that the content appears below it.
     */
    public void paint(PlatformGraphics g, int anchor) {
    	int y = 0;
        if (this.label != -1) {
            byte fnt = this.fontLabel;
            // For example, a label font 10 pixels high gives y = 13.
            y = Fonts.getFontHeight(fnt) + 3;
            Fonts.drawGraphicString(fnt, this.messageTable[this.label], this.offsetX, this.offsetY, anchor);
            g.translate(0, y);
        }
        switch (this.type) {
            case TYPE_CHANGE_GFORM:
            case TYPE_MENU:
            	
                if (this.dataType == DATA_STRING) {
                	
                	if(this.multiLineMenuItem){
                		// Line i is drawn one font height lower than line i - 1. With a height of
                		// 12 and offsetY 3, the lines sit at 3, 15 and 27.
                		for(int i = 0;i<multilineString.length;i++)
                			Fonts.drawGraphicString(this.font, multilineString[i], this.offsetX, this.offsetY + i*Fonts.getFontHeight(this.font), anchor);
                
                	}else{
                		Fonts.drawGraphicString(this.font, (String)this.data, this.offsetX, this.offsetY, anchor);
                	}
                	
                } else if (this.dataType == DATA_NUMBER) {
                    Fonts.drawGraphicString(this.font, this.messageTable[this.dataNumber], this.offsetX, this.offsetY, anchor);
                } else if (this.dataType == DATA_ITEM) {
                    ((Item)this.data).paint(g, anchor);
                } else if (this.dataType == DATA_IMAGE) {
                    g.drawImage((PlatformImage)this.data, this.offsetX, this.offsetY, anchor);
                } else if (this.dataType == DATA_ARRAY_STRING) {
                	// Only the single entry at index is shown, not the whole array.
                	String[] d = (String[])(String[])this.data;
                    Fonts.drawGraphicString(this.font, d[this.index], this.offsetX, this.offsetY, anchor);
                } else if (this.dataType == DATA_ARRAY_ITEM) {
                    ((Item[])(Item[])this.data)[this.index].paint(g, anchor);
                } else if (this.dataType == DATA_ARRAY_NUMBER) {
                	int[] d = (int[])this.data;
                    Fonts.drawGraphicString(this.font, this.messageTable[d[this.index]], this.offsetX, this.offsetY, anchor);
                }
                break;
            case TYPE_TEXT:
                String s;
                if (this.dataType == DATA_STRING) {
                    s = (String)this.data;
                } else {
                    s = this.messageTable[this.dataNumber];
                }
                Fonts.drawGraphicString(this.font, s, this.offsetX, this.offsetY, anchor);
                break;
            case TYPE_IMAGE:
                if (this.dataType == DATA_IMAGE) {
                    g.drawImage((PlatformImage)this.data, this.offsetX, this.offsetY, anchor);
                }
                break;
            case TYPE_SPRITE:
                // The translation is removed so the sprite is painted at absolute coordinates, and
                // then it is restored. With translation (20, 40), offsets (0, 3) and getSizeY() of
                // 5, the sprite is painted at (20, 38).
                Sprite sp = (Sprite)this.data;
                int tx = g.getTranslateX();
                int ty = g.getTranslateY();
               
                g.translate(-tx, -ty);
                sp.paint(tx + this.offsetX, ty + this.offsetY - sp.getSizeY());
                g.translate(tx, ty);
               
                break;
            case TYPE_ITEMS:
                Item[] it = (Item[])(Item[])this.data;
                // sx records the starting x so the row can return to it after every child has
                // advanced the origin by its own width.
                int sx = g.getTranslateX();
                for (int i = 0; i < it.length; ++i) {
                    Item item = it[i];
                    item.paint(g, anchor);
                    g.translate(item.getWidth(), 0);
                }
                // With children 30 and 12 pixels wide, the origin has moved 42 pixels, so this
                // step translates it back by -42.
                g.translate(sx - g.getTranslateX(), 0);
                break;
            case TYPE_SEPARATOR:
                // The line is drawn on the row y = 0 with length data[0]. Anchor bit 8 ends the
                // line at 0, bit 1 centres it, and otherwise it starts at 0. For length 40 these
                // give -40..0, -20..20 and 0..40.
                int[] data = (int[])this.data;
                g.setColor(data[1]);
                int len = data[0];
                int x = 0;
                if ((anchor & 8) != 0) {
                    x -= len;
                } else if ((anchor & 1) != 0) {
                    x -= len >> 1;
                }
                g.drawLine(x, 0, x + len, 0);
        }
        
        // The label shift is undone for every item except a menu whose content is a nested Item or
        // Item array. In that case the y offset stays in the translation after paint returns.
        if (this.type != TYPE_MENU || this.dataType != DATA_ITEM && this.dataType != DATA_ARRAY_ITEM) {
            g.translate(0, -y);
        }
        
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int idx) {
        this.index = (short)idx;
    }

    public boolean isActive() {
        // An item counts as active only when its flag is set and its type is a menu, a form-change
        // or a row of items. Text, image, sprite and separator items never qualify.
        return this.active && (this.type == TYPE_CHANGE_GFORM || this.type == TYPE_MENU || this.type == TYPE_ITEMS);
    }

    /**
     * lh is the label block height, computed the same way as y in paint. Image content returns the
     * bare image height without adding lh.
     */
    public int getHeight() {
        int lh = 0;
        if (this.label != -1) {
            lh = Fonts.getFontHeight(this.fontLabel) + 3;
        }
        switch (this.type) {
            case TYPE_CHANGE_GFORM:
            case TYPE_MENU:
            case TYPE_TEXT:
                if (this.dataType == DATA_ITEM) {
                    return lh + ((Item)this.data).getHeight();
                }
                if (this.dataType == DATA_ARRAY_ITEM) {
                    return lh + ((Item[])(Item[])this.data)[this.index].getHeight();
                }
                if (this.dataType == DATA_IMAGE) {
                    return ((PlatformImage)this.data).getHeight();
                }
                if (this.multiLineMenuItem) {
                	// For example, three lines in a 12-pixel font under a 13-pixel label give 13 +
                	// 36 = 49.
                	return lh + Fonts.getFontHeight(this.font) * multilineString.length;
                }else{
                	return lh + Fonts.getFontHeight(this.font);
                }
                
            case TYPE_IMAGE:
                if (this.dataType == DATA_IMAGE) {
                    return ((PlatformImage)this.data).getHeight();
                }
                // falls through to the sprite height
            case TYPE_SPRITE:
            	 Sprite s = (Sprite)this.data;
                // A sprite's height is the span between its two vertical bounds, getSizeY2() minus
                // getSizeY(). For example, bounds of -20 and 0 give 20.
                return lh + (s.getSizeY2() - s.getSizeY());
            case TYPE_ITEMS:
                // A row is as tall as its tallest child. Children of heights 12 and 20 give 20
                // plus the label height.
                int h = 0;
                Item[] it = (Item[])(Item[])this.data;
                for (int i = 0; i < it.length; ++i) {
                    int ih = it[i].getHeight();
                    if (ih > h) {
                        h = ih;
                    }
                }
                return lh + h;
            case TYPE_SEPARATOR:
                // A separator is always one pixel high, even when it has a label.
                return 1;
                
        }
        // Types not handled above contribute only their label height.
        return lh;
        
    }

    /**
     * The width is the larger of the content width and the label width. The label is always
     * measured in FONT_MENU_LABEL rather than the fontLabel field. Sprite items and unmatched data
     * kinds contribute 0 before the label is considered.
     */
    public int getWidth() {
        int width = 0;
        switch (this.type) {
            case TYPE_TEXT:
            case TYPE_CHANGE_GFORM:
            case TYPE_MENU:
                if (this.dataType == DATA_STRING) {
                    width = Fonts.getStringWidth(this.font, (String)this.data);
                } else if (this.dataType == DATA_ARRAY_STRING) {
                	String[] d = (String[])(String[])this.data;
                    width = Fonts.getStringWidth(this.font, d[this.index]);
                  
                } else if (this.dataType == DATA_ITEM) {
                    width = ((Item)this.data).getWidth();
                } else if (this.dataType == DATA_ARRAY_ITEM) {
                    width = ((Item[])(Item[])this.data)[this.index].getWidth();
                } else if (this.dataType == DATA_NUMBER) {
                    width = Fonts.getStringWidth(this.font, this.messageTable[this.dataNumber]);
                } else if (this.dataType == DATA_ARRAY_NUMBER) {
                    width = Fonts.getStringWidth(this.font, this.messageTable[((int[]) this.data)[this.index]]);
                }
                break;
            case TYPE_IMAGE:
                if (this.dataType == DATA_IMAGE) {
                    width += ((PlatformImage)this.data).getWidth();
                }
                break;
            case TYPE_ITEMS:
                Item[] it = (Item[])(Item[])this.data;
                for (int i = 0; i < it.length; ++i) {
                    // Summing the child widths matches the horizontal advance used when the row is
                    // painted.
                    width += it[i].getWidth();
                }
                break;
            case TYPE_SEPARATOR:
                // A separator's width is its stored length, data[0].
                width = ((int[])this.data)[0];
        }
        if (this.label != -1) {
            width = Math.max(width, Fonts.getStringWidth(GFormConstants.FONT_MENU_LABEL, this.messageTable[this.label]));
        }
        return width;
    }

}
