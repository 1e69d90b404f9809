/*
 * Builds a popup menu with four top-level labels, then fills the child panels of the first three
 * with their own entries. Each entry gets a number, grouped by parent (20-26, 30-32, 41-42), along
 * with a style value, and the finished root panel is returned to the caller.
 */
package unnamed;

/**
 * Builds the menu tree with its submenu entries.
 */
public final class MenuFactory {

    public static AbstractPanel buildMenu(boolean bold, int width,
                                            PopupListener listener, int margin) {
        // The popup is narrower than the given width by margin and uses the default font for its
        // top-level entries.
        AbstractPanel menuPanel = new PopupMenu(listener, width - margin,
                                                         Resources.defaultFont);
        menuPanel.addLabel(Strings.sharedTexts[53], 0, 2);
        menuPanel.addLabel(Strings.sharedTexts[100], 1, 2);
        menuPanel.addLabel(Strings.sharedTexts[102], 2, 2);
        menuPanel.addLabel(Strings.sharedTexts[94], 3, 0);
        // The entries of the first and third child panels are drawn in the large font; the second
        // panel's entries use addLabel with style 1.
        TextRenderer font = Resources.largeFont;
        AbstractPanel panelStore;
        (panelStore = menuPanel.getChildPanel(0)).addLabelWithStyle(
                Strings.sharedTexts[90], 20, 0, font);
        panelStore.addLabelWithStyle(Strings.sharedTexts[87], 21, 0, font);
        panelStore.addLabelWithStyle(Strings.sharedTexts[55], 22, 0, font);
        panelStore.addLabelWithStyle(Strings.sharedTexts[82], 23, 0, font);
        panelStore.addLabelWithStyle(Strings.sharedTexts[88], 24, 0, font);
        panelStore.addLabelWithStyle(Strings.sharedTexts[86], 25, 0, font);
        panelStore.addLabelWithStyle(Strings.sharedTexts[81], 26, 0, font);
        AbstractPanel panelTitle;
        (panelTitle = menuPanel.getChildPanel(1)).addLabel(Strings.sharedTexts[97], 30,
                1);
        panelTitle.addLabel(Strings.tableTexts[40], 31, 1);
        panelTitle.addLabel(Strings.sharedTexts[104], 32, 1);
        AbstractPanel panelAbout;
        (panelAbout = menuPanel.getChildPanel(2)).addLabelWithStyle(
                Strings.sharedTexts[123], 41, 0, font);
        panelAbout.addLabelWithStyle(
                Strings.sharedTexts[121], 42, 0, font);
        return menuPanel;
    }
}
