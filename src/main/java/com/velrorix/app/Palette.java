/*
 * Holds the app's fixed colours as packed ARGB ints, parsed once when the class is initialised and
 * read by the icon views.
 */
package com.velrorix.app;

import android.graphics.Color;

/**
 * Being abstract, it can't be instantiated; it holds only static constants.
 */
public abstract class Palette {

    /**
     * Six-digit strings parse as fully opaque colours; the glow halo in TypedIconView reuses
     * ACCENT's RGB with its own alpha.
     */
    public static final int ACCENT = Color.parseColor("#F5B800");
    public static final int ACCENT_LIGHT = Color.parseColor("#FFD25A");
    public static final int ACCENT_DARK = Color.parseColor("#E39512");

    public static final int ACCENT_MUTED = Color.parseColor("#8C6A1F");

    public static final int SURFACE_RAISED = Color.parseColor("#2B2317");
    public static final int SURFACE_DEEP = Color.parseColor("#16120C");
    public static final int SURFACE_DARK = Color.parseColor("#241C12");
    public static final int SURFACE_DARKEST = Color.parseColor("#0F0D09");

    public static final int TEXT_MUTED = Color.parseColor("#B9A987");
    public static final int TEXT_LIGHT = Color.parseColor("#FFE9B8");

    public static final int BACKGROUND_DEEP = Color.parseColor("#1A1100");
    public static final int BACKGROUND_DARK = Color.parseColor("#17130D");

    public static final int BORDER_DARK = Color.parseColor("#2E2410");
    public static final int HIGHLIGHT = Color.parseColor("#C9A04A");
}
