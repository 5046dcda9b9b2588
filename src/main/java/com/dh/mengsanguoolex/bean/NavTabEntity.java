/*
 * Immutable tab item that hands the tab layout library a title and two icon ints through
 * CustomTabEntity.
 */
package com.dh.mengsanguoolex.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/** 主页底部导航的一项：标题和选中/未选中的图标。 */
public class NavTabEntity implements CustomTabEntity {

    private final String title;
    private final int selectedIcon;
    private final int unSelectedIcon;

    /**
     * The selected icon comes before the unselected one; passing them swapped swaps the highlight.
     */
    public NavTabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
