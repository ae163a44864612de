/*
 * Holds a vertical list of items for one screen, keeps one of them selected along with a window of
 * visible items, turns key presses into commands, and paints the visible part with two soft-key
 * labels at the bottom corners. Items come in through addItem, or through addMultiText, which
 * wraps text with processText. reset sets paintHeight, the first selection and the labels, so it
 * runs after items or sizes change. scroll and keyPressed move the selection and the window,
 * setLabels recomputes the soft-key texts and images after each move, and paint reads that state;
 * selection changes, actions and item drawing go to itemListener when it is set.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GForm {

    public static final boolean FEATURE_CYCLIC_MENU = false;
    /**
     * Receives selectionChanged, actionPerformed and drawItem calls; when null, paint draws items
     * itself and key actions only switch forms.
     */
    public GMain itemListener;
    /**
     * Commands fired by the select keys or the right soft key when no menu item claims the key;
     * their type and data also decide the labels built in setLabels.
     */
    public Item selectSoftCmd;
    public Item backSoftCmd;
    String selectSoftLabel;
    String backSoftLabel;
    private PlatformImage selectSoftImage;
    private PlatformImage backSoftImage;
    /**
     * Anchor passed to every item's paint and used to place the item's recorded draw box.
     */
    public int anchor = Graphics.LEFT | Graphics.TOP;
    /**
     * Offset added to the graphics translation before items are painted; the soft labels are drawn
     * before it and are not shifted.
     */
    public int dx0 = 0;
    public int dy0 = 0;
    Vector items = new Vector();
    public Vector[] sections;
    public int actualSection;
    /**
     * Only passed on to drawArrows; nothing here sets them.
     */
    public boolean scrollableLeft;
    public boolean scrollableRight;
    public boolean drawLabels = true;
    public Item selectedItem;
    /**
     * -1 means nothing is selected; otherwise an index into items, which can point at an inactive
     * item after a scroll or when no visible item is active.
     */
    public int selectedItemIndex = -1;
    /**
     * Index of the first item shown.
     */
    public int paintBegCursor;
    /**
     * Number of items, not pixels, that fit from paintBegCursor; -1 until setPaintHeight first
     * runs.
     */
    private int paintHeight = -1;
    public int width;
    public int height;
    /**
     * Pixel limit for the item column when positive; otherwise height is used.
     */
    public int contentHeight = -1;
    /**
     * Bit set of FORM_* flags from GFormConstants.
     */
    public int formId;
    public int label = -1;
    String messageTable[] = GMain.strings;
    /**
     * When useDrawItems is set, paint stops at index drawItems instead of the end of the list.
     */
    public int drawItems;
    public boolean useDrawItems;
    public static int fontText = GFormConstants.FONT_TEXT;
    public static int fontSoftLabel = GFormConstants.FONT_SOFT_LABEL;

    public GForm(int _width, int _height) {
        width = _width;
        height = _height;
    }

    /**
     * Add item to form
     */
    public Item addItem(Item item) {
        // The item's index becomes its position in items; keyPressed later reuses this field as
        // the cursor into array data.
        item.index = (short) items.size();
        items.addElement(item);
        return item;
    }

    /**
     * Splits text at each newline, wraps each piece to width with processText and appends one text
     * item per resulting line, each with the text font and a GFORM_TEXT_GAP offset. Consecutive
     * newlines give an empty line and a trailing newline adds nothing, so "a\n\nb" gives the items
     * "a", "" and "b".
     */
    public void addMultiText(String text) {
        int textFont = fontText;

        // Empty text still adds one line holding a single space, so the form gets a blank row.
        if (text.length() == 0) {
            Item item = new Item(Item.TYPE_TEXT, " ");
            item.font = (byte) textFont;
            item.offsetY = GFormConstants.GFORM_TEXT_GAP;

            items.addElement(item);

            return;
        }

        int start = 0;
        int end = text.indexOf("\n");
        if (end < 0) {
            end = text.length();
        }

        while (start < text.length()) {
            String[] strings = processText(text.substring(start, end), width, textFont);

            for (int i = 0; i < strings.length; i++) {
                Item item = new Item(Item.TYPE_TEXT, strings[i]);
                item.font = (byte) textFont;
                item.offsetY = GFormConstants.GFORM_TEXT_GAP;

                items.addElement(item);
            }

            // Skips the newline itself; the loop ends once start passes the last character.
            start = end + 1;
            end = text.indexOf("\n", start);
            if (end < 0) {
                end = text.length();
            }
        }
    }

    /**
     * Reinitialize form. Should be called after some values referenced by
     * already added elements are changed.
     */
    public void reset() {
        // Returns the window to the top and clears the selection before the window is recounted.
        paintBegCursor = 0;
        selectedItemIndex = -1;

        int n = items.size();
        for (int i = 0; i < n; i++) {
            Item item = (Item) items.elementAt(i);

            // Menu items go back to their normal font; paint applies the selected font again to
            // the current one.
            if (item.type == Item.TYPE_MENU) {
                item.font = item.fontNormal;
            }
        }
        // Recomputes paintHeight for the window at the top, which bounds the search for a first
        // selection below.
        setPaintHeight();

        // set selected item
        int end = Math.min(paintHeight, items.size());
        while (++selectedItemIndex < end && !((Item) items.elementAt(selectedItemIndex)).isActive());
        // With no active item among the visible ones, the selection falls on the last visible
        // item; for example, 4 visible inactive items leave the index at 4, then 3. With an empty
        // form, end is 0 and the index returns to -1, leaving selectedItem as it was.
        if (selectedItemIndex == end) {
            selectedItemIndex = end - 1;
        }

        // Kept to tell the listener which item lost the selection.
        Item prevSelectedItem = selectedItem;

        if (selectedItemIndex >= 0) {
            selectedItem = (Item) items.elementAt(selectedItemIndex);
        }

        setLabels();

        // The listener is told even when the selection is the same item as before.
        if (selectedItem != null && itemListener != null) {
            itemListener.selectionChanged(this, prevSelectedItem, selectedItem);
        }
    }

    /**
     * Check paintBegCursor variable and adjust paintHeight.
     */
    void setPaintHeight() {
        // The column ends at contentHeight when it is positive, else at the form height.
        int endY = height;
        if (contentHeight > 0) {
            endY = contentHeight;
        }
        int tdy = 0;
        int end = items.size();
        int i = paintBegCursor;
        if (items.isEmpty()) {
            paintHeight = 0; // No paint
            return;
        }

        while (i < end) {
            Item item = (Item) items.elementAt(i);
            int h = item.getHeight();
            // An item counts only if its own height fits; the gap after it is added to the running
            // total but not tested. Example: endY 100 and items 30 high with gap 3 start at 0, 33
            // and 66, reaching 99; the fourth would need 129, so paintHeight is 3.
            if (tdy + h > endY) {
                break;
            }
            tdy += h + item.offsetY;
            i++;
        }
        paintHeight = i - paintBegCursor;
    }

    /*
     Scroll items
     */
    private void scroll(boolean back) {
        if (items.isEmpty()) {
            return;
        }

        Item prevSelectedItem = selectedItem;

        if (back) {
            // scroll back
            int first = Math.max(0, paintBegCursor - 1);
            // Menus may go back to any earlier active item; other forms stop one item above the
            // window, so each press reveals at most one hidden row, even an inactive one.
            if ((formId & GFormConstants.FORM_MENU) != 0) {
                first = 0;
            }
            while (selectedItemIndex > first && !((Item) items.elementAt(--selectedItemIndex)).isActive());
            // If the selection moved above the window, the window now starts at it. Example:
            // window from 5, item 5 selected, item 4 inactive: the loop stops at first = 4 and
            // selects it anyway, and the window starts at 4.
            if (selectedItemIndex < paintBegCursor) {
                paintBegCursor = selectedItemIndex;
                setPaintHeight();
            }

        } else { // scroll forward
            // Index of the last visible item; the search goes at most one item past it, or to the
            // end of the list for menus.
            int last = paintBegCursor + paintHeight - 1;
            int end = Math.min(items.size() - 1, last + 1);
            if ((formId & GFormConstants.FORM_MENU) != 0) {
                end = items.size() - 1;
            }
            while (selectedItemIndex < end && !((Item) items.elementAt(++selectedItemIndex)).isActive());
            // Advances the window one item at a time, recomputing its size at each step, until the
            // new selection is visible.
            while (selectedItemIndex > last) {
                ++paintBegCursor;
                setPaintHeight();
                last = paintBegCursor + paintHeight - 1;
            }
        }
        // If no active item was found, the selection still rests on the boundary item, active or
        // not.
        selectedItem = (Item) items.elementAt(selectedItemIndex);

        setLabels();

        if (itemListener != null) {
            itemListener.selectionChanged(this, prevSelectedItem, selectedItem);
        }
    }

    public void setLabels() {
        // All four outputs are cleared first, so labels never carry over from the previous
        // selection.
        selectSoftLabel = null;
        backSoftLabel = null;
        selectSoftImage = null;
        backSoftImage = null;

        // Language selection forms always show OK with the select command's image, which needs
        // selectSoftCmd to be set.
        if ((formId & GFormConstants.FORM_LANGUAGE_SELECTION) != 0) {
            selectSoftLabel = " OK";
            selectSoftImage = (PlatformImage) selectSoftCmd.data;
            return;
        }
        // Per-item labels apply only with a selection and without FORM_NO_ITEM_LABELS: an image
        // command gives the OK text with its image, a text command gives its own string, and
        // otherwise a selected menu item decides.
        if (selectedItem != null && (formId & GFormConstants.FORM_NO_ITEM_LABELS) == 0) {
            if (selectSoftCmd != null && selectSoftCmd.type == Item.TYPE_IMAGE) {
                selectSoftLabel = GMain.strings[Constants.STR_OK];
                selectSoftImage = (PlatformImage) selectSoftCmd.data;
            } else if (selectSoftCmd != null && selectSoftCmd.type == Item.TYPE_TEXT) {
                selectSoftLabel = (String) selectSoftCmd.data;
            } else if (selectedItem.type == Item.TYPE_MENU) {
                // Items whose data is not a single string, item or number, such as the array types
                // keyPressed cycles, or that carry a label, show Change; the rest show Select.
                if ((selectedItem.dataType != Item.DATA_STRING
                        && selectedItem.dataType != Item.DATA_ITEM
                        && selectedItem.dataType != Item.DATA_NUMBER)
                        || selectedItem.label != -1) {
                    selectSoftLabel = GMain.strings[Constants.STR_CHANGE];
                    selectSoftImage = GMain.getImage(Constants.IMG_ICHANGE);
                } else {
                    selectSoftLabel = GMain.strings[Constants.STR_SELECT];
                    selectSoftImage = GMain.getImage(Constants.IMG_IOK_RESERVED);
                }
            }
        }
        // Without a more specific label, the select command's own label is used, which is null for
        // kinds getCmdLabel does not handle.
        if (selectSoftLabel == null) {
            selectSoftLabel = getCmdLabel(selectSoftCmd);
        }
        // A selected item with blockBackCmd hides the back label, and keyPressed then ignores the
        // right soft key for the back command too.
        if (backSoftLabel == null && (selectedItem == null || !selectedItem.blockBackCmd)) {
            backSoftLabel = getCmdLabel(backSoftCmd);
        }

        // A select label equal to the Yes string gets the OK icon.
        if (selectSoftImage == null && selectSoftLabel != null && selectSoftLabel.equals(GMain.strings[Constants.STR_YES])) {
            selectSoftImage = GMain.getImage(Constants.IMG_IOK_RESERVED);
        }
        // Back image, with the first match winning: an image command uses its own picture and
        // falls back to the Back text; a No label gets the exit icon; form switches and the resume
        // command get the back icon.
        if (backSoftCmd != null) {
            if (backSoftCmd.type == Item.TYPE_IMAGE) {
                backSoftImage = (PlatformImage) backSoftCmd.data;
                if (backSoftLabel == null) {
                    backSoftLabel = GMain.strings[Constants.STR_BACK];
                }
            } else if (backSoftLabel != null && backSoftLabel.equals(GMain.strings[Constants.STR_NO])) {
                backSoftImage = GMain.getImage(Constants.IMG_IEXIT);
            } else if (backSoftCmd.type == Item.TYPE_CHANGE_GFORM || backSoftCmd.dataNumber == Constants.STR_RESUME) {
                backSoftImage = GMain.getImage(Constants.IMG_IBACK);
            }
        }
    }

    /**
     * Resolves a command's text: a menu item's string data, or the GMain.strings entry at
     * dataNumber for numeric menu items and form switches; null for anything else or a null item.
     */
    private static String getCmdLabel(Item item) {
        if (item != null) {
            if (item.type == Item.TYPE_MENU) {
                if (item.dataType == Item.DATA_STRING) {
                    return (String) item.data;
                } else if (item.dataType == Item.DATA_NUMBER) {
                    return GMain.strings[item.dataNumber];
                }
            } else if (item.type == Item.TYPE_CHANGE_GFORM) {
                return GMain.strings[item.dataNumber];
            }
        }
        return null;
    }

    /**
     * Keys 3 and 17 move back and 9 and 18 move forward. Keys 14, 16 and 6 select, 19 and 20 cycle
     * a value, and 15 triggers the back command.
     */
    public void keyPressed(int key) {
        boolean left = key == Platform.KEY_LEFT_ARROW;
        boolean right = key == Platform.KEY_RIGHT_ARROW;

        boolean up = key == Platform.KEY_UP_ARROW;
        boolean down = key == Platform.KEY_DOWN_ARROW;
        boolean select = key == Platform.KEY_LEFT_SOFT || key == Platform.KEY_CENTER_SOFT || key == Platform.KEY_NUM5;
        boolean end = key == Platform.KEY_RIGHT_SOFT;
        Item command = null;

        // Up/NUM2 and down/NUM8 move the selection before the command is chosen, so the code below
        // sees the new selectedItem.
        if (up || key == Platform.KEY_NUM2) {
            scroll(true);
        } else if (down || key == Platform.KEY_NUM8) {
            scroll(false);
        }

        Item item = selectedItem;
        // && binds tighter than ||, so key 14 picks the item only when item labels are enabled.
        // Keys 16 and 6, left and right always pick it.
        if (item != null && item.type == Item.TYPE_MENU
                && (left || right || key == Platform.KEY_CENTER_SOFT || key == Platform.KEY_NUM5
                || key == Platform.KEY_LEFT_SOFT && (formId & GFormConstants.FORM_NO_ITEM_LABELS) == 0)) {
            // The selected menu item itself becomes the command; for data other than the three
            // array types, left and right are dropped below and produce no action.
            command = item;

            // For dataType 6, data is an int[]; for 5 and 7 it is an Object[]. The item's index
            // cycles through it, back on left, and wraps at both ends; with 3 entries, 2 moves on
            // to 0.
            if (item.type == Item.TYPE_MENU && (item.dataType == Item.DATA_ARRAY_NUMBER
                    || item.dataType == Item.DATA_ARRAY_STRING || item.dataType == Item.DATA_ARRAY_ITEM)) {
                int n = item.dataType == Item.DATA_ARRAY_NUMBER ? ((int[]) item.data).length : ((Object[]) item.data).length;

                if (left) {
                    if (--item.index < 0) {
                        item.index = (short) (n - 1);
                    }
                } else if (++item.index == n) {
                    item.index = 0;
                }
            } else {
                if (left || right) {
                    command = null;
                }
            }

        }

        // Select keys fall back to the select command only when no menu item took the key.
        if (command == null && select && selectSoftCmd != null) {
            command = selectSoftCmd;
        }
        // The right soft key reaches the back command only if nothing else was chosen.
        if (command == null && end && backSoftCmd != null && (selectedItem == null || !selectedItem.blockBackCmd)) {
            command = backSoftCmd;
        }

        // The listener acts first; then a form-switch command makes the form in its data the
        // active one, whether or not a listener is set.
        if (command != null) {
            if (itemListener != null) {
                itemListener.actionPerformed(command, this);

            }
            if (command.type == Item.TYPE_CHANGE_GFORM) {
                GMain.instance.setActiveForm((GForm) command.data);
            }
        }
    }

    public void paint(PlatformGraphics g) {        // Draw soft labels
        // An image, when set, replaces the text on its side; drawLabels set to false hides both.
        if (drawLabels && (selectSoftLabel != null || backSoftLabel != null)) {

            // Subtracting the translation places both labels at a fixed screen x, inset by
            // GFORM_S_LABEL_X.
            final int sx = -g.getTranslateX() + GFormConstants.GFORM_S_LABEL_X;
            int sAnchor = 36; // LEFT | BOTTOM
            final int bx = -g.getTranslateX() + GMain.canvasWidth - GFormConstants.GFORM_S_LABEL_X;
            int bAnchor = 40; // RIGHT | BOTTOM

            if (selectSoftImage != null) {
                g.drawImage(selectSoftImage, sx, GMain.canvasHeight - GFormConstants.GFORM_S_LABEL_Y, sAnchor);
            } else if (selectSoftLabel != null) {
                Fonts.drawGraphicString(fontSoftLabel, selectSoftLabel, sx, GMain.canvasHeight - GFormConstants.GFORM_S_LABEL_Y, sAnchor);
            }
            if (backSoftImage != null) {
                g.drawImage(backSoftImage, bx, GMain.canvasHeight - GFormConstants.GFORM_S_LABEL_Y, bAnchor);
            } else if (backSoftLabel != null) {
                Fonts.drawGraphicString(fontSoftLabel, backSoftLabel, bx, GMain.canvasHeight - GFormConstants.GFORM_S_LABEL_Y, bAnchor);
            }
        }

        // Draw scroll arrows
        boolean down = isScrollableDown();
        boolean up = isScrollableUp();

        // Arrows follow the window: down while items remain past it, up while it does not start at
        // the top.
        GMain.instance.drawArrows(this, down, up,
                scrollableLeft, scrollableRight);

        // This translation is not undone here; after paint, g is also shifted by the height and
        // gap of every item drawn.
        g.translate(dx0, dy0);

        // tdy counts down the items to draw and the loop stops when it reaches zero; with
        // paintHeight 0 or -1 it never does, so drawing runs to end.
        int tdy = paintHeight;
        // useDrawItems lets a caller cap the last index drawn.
        int end = (useDrawItems ? drawItems : items.size());

        for (int i = paintBegCursor; i < end; i++) {
            Item item = (Item) items.elementAt(i);

            // Select menu item
            if (item.type == Item.TYPE_MENU || item.type == Item.TYPE_ITEMS) {
                // Slot forms draw every menu row in the text font; others use the selected font
                // for the current row only.
                if (i == selectedItemIndex) {
                    if ((formId & GFormConstants.FORM_SLOT) != 0) {
                        item.font = (byte) fontText;
                    } else {
                        item.font = item.fontSelected;

                    }
                } else {
                    if ((formId & GFormConstants.FORM_SLOT) != 0) {
                        item.font = (byte) fontText;
                    } else {
                        item.font = item.fontNormal;

                    }
                }
            }

            // The clip is reset to the whole canvas before each item, whatever the previous item
            // left set.
            g.setClip(-g.getTranslateX(), -g.getTranslateY(), GMain.canvasWidth, GMain.canvasHeight);

            int w = item.getWidth();
            int h = item.getHeight();
            // drawX and drawY record the item's box on screen, from the current translation plus
            // the item's offsets, truncated to short.
            item.drawX = (short) (g.getTranslateX() + item.offsetX);
            item.drawY = (short) (g.getTranslateY() + item.offsetY);
            item.drawWidth = (short) w;
            item.drawHeight = (short) h;
            // LEFT, TOP and VCENTER leave the box unshifted.
            int horizontal = anchor & (Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT);
            int vertical = (anchor & (Graphics.VCENTER | Graphics.TOP | Graphics.BOTTOM));
            // Example: translation x 10, offsetX 0, width 40 and HCENTER give drawX 10 - 20 = -10.
            switch (horizontal) {

                case Graphics.RIGHT:
                    item.drawX -= item.drawWidth;
                    break;
                case Graphics.HCENTER:
                    item.drawX -= item.drawWidth / 2;
                    break;
            }
            switch (vertical) {

                case Graphics.BOTTOM:
                    item.drawY -= item.drawHeight;
                    break;
            }
            // The listener draws the item when present; otherwise the item paints itself.
            if (itemListener != null) {
                itemListener.drawItem(this, item, anchor);
            } else {
                item.paint(g, anchor);
            }
            // Moves down by the same height plus gap that setPaintHeight counted.
            g.translate(0, item.offsetY + item.getHeight());

            if (--tdy == 0) {
                break;
            }
        }
    }

    public boolean isScrollableUp() {
        return paintBegCursor > 0;
    }

    public boolean isScrollableDown() {
        // Example: a window from 2 holding 3 items in a list of 6 ends at 5, below 6, so down
        // scrolling is possible.
        return paintBegCursor + paintHeight < items.size();
    }

    /**
     * Break characters; each chunk ends just after the earliest of them, so the delimiter stays
     * with the text before it.
     */
    private static char[] linebreak_char = {'\n', ' ', ',', '?', '-', ':', ';', '/', '.', '!'};

    public static String[] processText(String text, int bigger, int fontId) {
        // bigger is the maximum line width, in the units Fonts measures.
        int maxWidth = bigger;
        // A vertical bar forces a line break just like a newline.
        text = text.replace('|', '\n');

        int start = 0;
        // lines counts the line breaks written to result and sizes the returned array.
        int lines = 0;
        int delim = 0;
        int charw = 0;

        // pre holds the line being built, result the finished lines joined by newlines, and cur
        // the current chunk.
        String pre = "";
        String result = "";
        String cur = "";

        while (text != null && text.length() > 0) {

            // Get the string
            delim = text.length();
            // Finds the earliest break character; without one, the rest of the text is a single
            // chunk.
            for (int i = 0; i < linebreak_char.length; i++) {

                int ch = text.indexOf(linebreak_char[i]);
                if (ch < delim && ch != -1) {
                    delim = ch;
                }

            }
            if (delim == text.length()) {
                cur = text.substring(0, delim);
                text = "";
            } else {
                cur = text.substring(0, delim + 1);
                text = text.substring(delim + 1, text.length());
            }
            // Chunks longer than one character are measured without surrounding spaces; sp_width
            // then adds one space's width if any were trimmed.
            if (cur.length() <= 1) {
                charw = Fonts.getStringWidth(fontId, cur);
            } else {
                charw = Fonts.getStringWidth(fontId, cur.trim());
            }
            int sp_width = 0;
            if (cur.trim().length() != cur.length()) {
                sp_width = Fonts.getCharWidth(fontId, ' ');
            }

            // The chunk joins the current line when it fits with a pixel to spare and the line has
            // not already ended in a newline. Example: width 100, 90 used, and a word 8 wide with
            // a space needs 101, not below 99, so it starts a new line.
            if ((start + charw + sp_width < maxWidth - 1)
                    && pre.indexOf('\n') == -1)
            {
                pre = pre + cur;
                start += charw + sp_width;
            } else {
                // Too long
                int st = 0;
                // A chunk wider than a full line is cut by characters: widths are added until the
                // next would not fit, then one character fewer than fits joins pre and the rest
                // stays in cur.
                if (charw > maxWidth) {
                    while (st < cur.length()) // Go until bigger than maxWidth
                    {
                        if (start + Fonts.getCharWidth(fontId, cur.charAt(st))
                                < maxWidth) {
                            start += Fonts.getCharWidth(fontId, cur.charAt(st));
                            st++;
                        } else {
                            if (st > 1) {
                                pre += cur.substring(0, st - 1);
                                cur = cur.substring(st - 1, cur.length());
                                charw = Fonts.getStringWidth(fontId, cur.trim());
                            }
                            // If the remainder now fits, the filled line goes to result and the
                            // remainder starts the next line; setting st past the chunk's end ends
                            // the loop.
                            if (charw < maxWidth) {
                                if (pre.indexOf('\n') == 0) {
                                    lines++;
                                }

                                result += pre;

                                // A newline is added only if the line lacks its own or begins with
                                // one.
                                if (pre.indexOf('\n') == -1
                                        || pre.indexOf('\n') == 0) {
                                    result += '\n';
                                }

                                pre = cur;
                                start = charw + sp_width;
                                lines++;
                                st = cur.length();
                                st++;
                            } else {
                                // The remainder is still too wide: the line is flushed, the width
                                // is reset and the remainder is cut again from its first
                                // character.
                                if (pre.indexOf('\n') == 0) {
                                    lines++;
                                }

                                result += pre;

                                if (pre.indexOf("\n") == -1
                                        || pre.indexOf('\n') == 0) {
                                    result += '\n';
                                }

                                pre = "";
                                lines++;
                                start = 0;
                                st = 0;
                            }
                        }
                    }
                } else {
                    // Normal wrap: the finished line goes to result, followed by a newline unless
                    // the line or the new chunk already supplies one, and the chunk then starts
                    // the new line.
                    if (pre.length() > 0) {
                        result += pre;

                        if (pre.indexOf('\n') == -1) {
                            if (cur.indexOf('\n') != 0) {
                                result += '\n';
                            }
                        }

                        // Counts this break for sizing the result array.
                        if (cur.indexOf('\n') != 0
                                || (text.indexOf('\n') == 0 && cur.indexOf('\n') == 0)
                                || pre.indexOf('\n') != -1) {
                            lines++;
                        }
                    }
                    pre = cur;
                    start = charw + sp_width;
                }
            }
            // At the end of the input, the pending line is appended without a trailing newline.
            if (text.length() == 0 && cur.length() > 0) {
                result += pre;
            }
        }

        // Split the collected text into trimmed lines
        String[] list = new String[lines + 1];
        // The array has lines + 1 slots; splitting stops at the last newline or when the slots run
        // out, and unfilled slots stay null.
        int nl = 0;
        for (int i = 0; nl != -1 && i < list.length; i++) {
            nl = result.indexOf("\n");
            String line;
            if (nl == -1) {
                line = result.substring(0, result.length());
            } else {
                line = result.substring(0, nl);
            }
            list[i] = line.trim();
            if (nl >= result.length() || nl == -1) {
                break;
            }
            result = result.substring(nl + 1, result.length());
        }
        return list;
    }

    /**
     * Wraps at spaces into list: text that fits goes in whole; otherwise the window from start
     * grows one word at a time, and once it reaches maxWidth, cur backs off until the piece from
     * start fits, that piece is added and start moves past cur.
     */
    private static void formatText(Vector list, String text, int maxWidth, int fontId) {
        int w = Fonts.getStringWidth(fontId, text);
        if (w <= maxWidth) {
            list.addElement(text);
            return;
        }

        int start = 0;
        int end = 1;
        int cur = 1;
        while (start < end) {
            String s = text.substring(start, end);
            w = Fonts.getStringWidth(fontId, s);
            if (w >= maxWidth) {
                while (Fonts.getStringWidth(fontId, text.substring(start, cur)) >= maxWidth) {
                    cur--;
                }

                // A space at cur is left out of the line; any other character there is kept.
                if (text.charAt(cur) == ' ') {
                    list.addElement(text.substring(start, cur));
                } else {
                    list.addElement(text.substring(start, cur + 1));
                }
                start = cur + 1;
            } else if (end == text.length()) {
                list.addElement(text.substring(start, end));
                return;
            }
            cur = end;
            end = text.indexOf(' ', end + 1);
            if (end == -1) {
                end = text.length();
            }

        }
    }
}
