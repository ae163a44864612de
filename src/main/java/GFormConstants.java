/**
 * Shared constants for GForm and its screens: font ids, the FORM_* bit flags combined in formId,
 * spacing and soft-label insets, and margin sets for menu, text and dialog layouts. Each FORM_*
 * value is a distinct power of two from 0x01 to 0x40000, so flags combine with | and are tested
 * with &, as GForm does for FORM_MENU, FORM_SLOT, FORM_LANGUAGE_SELECTION and FORM_NO_ITEM_LABELS.
 * Several font ids share a value, such as 4 for text, soft and menu labels.
 */
public interface GFormConstants {

    public static final int FONT_MENU = 3,
            FONT_MENU_ACTIVE = 2,
            FONT_TEXT = 4;

    public static final int FORM_LOGO = 0x01,
            FORM_SLOT = 0x02,
            FORM_LOAD_LEVEL = 0x04,
            FORM_TEXT = 0x08,
            FORM_DIALOG = 0x10,
            FORM_MENU = 0x20,
            FORM_SYNCHRONIZED_PAINT = 0x40,
            FORM_NO_MENU_SPRITE = 0x80,
            FORM_NO_CYCLIC_SCROLL = 0x100,
            FORM_INDENT_SELECTION = 0x200,
            FORM_NO_SPLASH = 0x400,
            FORM_LANGUAGE_SELECTION = 0x800,
            FORM_SOUND_ENABLE = 0x1000,
            FORM_NO_ITEM_LABELS = 0x2000,
            FORM_ABOUT = 0x4000,
            FORM_NO_WAVE = 0x8000,
            FORM_NO_LABELMOVE = 0x10000,
            FORM_NO_ANIMLABEL = 0x20000,
            FORM_NO_ITEMSBACK = 0x40000;

    public static final int FONT_TITLE = 1,
            FONT_SOFT_LABEL = 4,
            FONT_MENU_LABEL = 4,
            FONT_MENU_LABEL_SELECTED = 2,
            GFORM_ITEM_GAP = 3,
            GFORM_TEXT_GAP = 3,
            GFORM_LABEL_GAP = 3,
            GFORM_S_LABEL_X = 1,
            GFORM_S_LABEL_Y = 2,
            GFORM_ARROWS_Y = 2;

    public static final int MENU_MARGIN_HORIZONTAL = 30,
            MENU_MARGIN_TOP = 134,
            MENU_MARGIN_BOTTOM = 40;
    public static final int TEXT_MARGIN_HORIZONTAL = 25,
            TEXT_MARGIN_TOP = 55,
            TEXT_MARGIN_BOTTOM = 40;
    public static final int DIALOG_MARGIN_HORIZONTAL = 25,
            DIALOG_MARGIN_TOP = 30,
            DIALOG_MARGIN_BOTTOM = 60;

}
