package unnamed;

public interface SelectionListener {

    /**
     * Receives the menu and the action; the chosen item is menu.selectedIndex.
     */
    void onSelect(ItemMenu menu, int action);
}
