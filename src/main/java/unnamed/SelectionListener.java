package unnamed;

public interface SelectionListener {

    /**
     * Receives the menu and the index of the chosen item.
     */
    void onSelect(ItemMenu menu, int index);
}
