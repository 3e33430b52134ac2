/*
 * Plain holder for status bar offset, visibility, inset and resource height, filled by
 * BaseStatusBarImpl and WindowUtils.resetWindowFlags; its accessors are private, so other classes
 * use the fields directly.
 */
package com.talreria.sdk.core.utils.statusbar.base;

public class StatusBarParams {

    public int offset;

    public boolean visible;

    /**
     * Package-private, unlike the other fields, so only this package sets it.
     */
    int inset;

    public int resourceHeight;

    private int getResourceHeight() {
        return resourceHeight;
    }

    private void setResourceHeight(int resourceHeight) {
        this.resourceHeight = resourceHeight;
    }

    private int getOffset() {
        return offset;
    }

    private void setOffset(int offset) {
        this.offset = offset;
    }

    private boolean isVisible() {
        return visible;
    }

    private void setVisible(boolean visible) {
        this.visible = visible;
    }

    private int getInset() {
        return inset;
    }

    private void setInset(int inset) {
        this.inset = inset;
    }

}
