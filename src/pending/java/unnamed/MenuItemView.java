package unnamed;

public interface MenuItemView {
    MenuItemData getItemData();

    void setItemData(MenuItemData menuItemData);
}
