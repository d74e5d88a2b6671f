/*
 * Immutable description of one dialog row: title, subtitle, an integer type code and a Boolean
 * selection that may be null.
 */
package com.velrorix.app;

public final class DialogItem {
    public final CharSequence title;
    public final CharSequence subtitle;
    public final int type;
    public final Boolean selected;

    public DialogItem(String title, String subtitle, int type, Boolean selected) {
        this.title = title;
        this.subtitle = subtitle;
        this.type = type;
        this.selected = selected;
    }
}
