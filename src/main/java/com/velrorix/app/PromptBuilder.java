/*
 * Builds and shows a styled dialog from values set on public fields, and show() picks one of two
 * layouts. When items, rows or options are set, the content is stacked into a bottom sheet with a
 * drag handle. Otherwise it goes into a centered card of limited width, with the header icon
 * overlapping the card's top edge. Both layouts share addContent for the title, message, feature
 * chips and custom view, and addButtons for the primary and cancel buttons; createButton,
 * createBackground, dp and topMarginParams handle drawing and sizing. The fields are read only
 * when show() runs, so they must be set before calling it, and each call builds a new Dialog and
 * view tree.
 */
package com.velrorix.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class PromptBuilder {
    public final Context context;
    public CharSequence message;
    public boolean primaryFilled;
    public Function1<? super Integer, ?> rowCallback;
    /**
     * Defaults to LOCK, so both layouts draw a header icon unless this is set to null; in the card
     * layout it also changes the card's top padding and margin.
     */
    public SecurityOption headerIcon = SecurityOption.LOCK;
    public View customView;
    /** Item-click callback: DismissCallback dismisses, then calls it with the tapped item's index. */
    public Function1<? super Integer, ?> cancelCallback;
    /**
     * DialogItem entries supply the type, title, subtitle and optional selected state that show()
     * reads for each row.
     */
    public List<DialogItem> rows;
    public CharSequence secondaryLabel;
    public CharSequence primaryLabel;
    /** Run with no argument by the cancelLabel button (DialogAction state 1) after it dismisses. */
    public Function0<?> dismissCallback;
    public CharSequence title;
    public Function0<?> closeCallback;
    public Function1<? super Dialog, ?> primaryCallback;
    public CharSequence cancelLabel;
    public Function1<? super Dialog, ?> itemCallback;
    /**
     * Starts as an empty list. A non-empty list adds the feature chips, and it also switches
     * primary buttons to their glossy centered style and adds the dots around the card's header
     * icon.
     */
    public List<String> features = CollectionsKt.emptyList();
    public Function1<? super Integer, ?> optionCallback;
    /**
     * Looked up by item index, so a missing or short list leaves the later items without an icon.
     */
    public List<SecurityOption> itemIcons;
    /**
     * Compared with each item's index in the sheet; with the default 0 the first item is drawn in
     * the filled primary style unless this is changed, for example to -1.
     */
    public int selectedIndex;
    /**
     * If items, rows or options is non-null, even as an empty list, show() uses the bottom-sheet
     * layout.
     */
    public List<CharSequence> items;
    public CharSequence sectionLabel;
    public int maxRows;
    public List<? extends CharSequence> options;
    public SecurityOption primaryIcon;
    public Function0<?> secondaryCallback;

    /**
     * The context is checked for null and kept for every view, every resource lookup and the
     * Dialog that show() creates.
     */
    public PromptBuilder(Context context) {
        Intrinsics.checkNotNullParameter(context, "ctx");
        this.context = context;
    }

    /**
     * Style 1 is Typeface.BOLD applied to the medium sans-serif family; it is used for titles,
     * buttons, section labels and row titles.
     */
    public static Typeface createBoldTypeface() {
        Typeface typefaceCreate = Typeface.create("sans-serif-medium", 1);
        Intrinsics.checkNotNullExpressionValue(typefaceCreate, "create(...)");
        return typefaceCreate;
    }

    /**
     * Static helper that sets the secondary label and clears secondaryCallback, so a callback set
     * earlier does not stay paired with the new label.
     */
    public static void setSecondaryLabel(PromptBuilder promptBuilder, String label) {
        Intrinsics.checkNotNullParameter(label, "label");
        promptBuilder.secondaryLabel = label;
        promptBuilder.secondaryCallback = null;
    }

    /** Instance form of the static helper above, for Kotlin callers. */
    public final void setSecondaryLabel(String label) {
        setSecondaryLabel(this, label);
    }

    /**
     * Adds the primary button with a 20dp top gap, then the cancel button with 12dp, each only
     * when its label is non-null. The cancel button is always drawn in the outlined style and
     * never gets an icon, while the primary one uses primaryIcon; both get a DialogAction built
     * from this builder and the dialog.
     */
    public final void addButtons(LinearLayout linearLayout, Dialog dialog) {
        CharSequence charSequence = this.primaryLabel;
        if (charSequence != null) {
            linearLayout.addView(createButton(charSequence, true, this.primaryIcon, new DialogAction(this, dialog)), topMarginParams(20));
        }
        CharSequence charSequence2 = this.cancelLabel;
        if (charSequence2 != null) {
            linearLayout.addView(createButton(charSequence2, false, null, new DialogAction(dialog, this, 1)), topMarginParams(12));
        }
    }

    /**
     * Appends the title, message, feature section and custom view, in that order, to the given
     * vertical layout. Each part is skipped when null or empty; the title gets no top margin and
     * later parts get 10 to 18dp.
     */
    public final void addContent(LinearLayout linearLayout) {
        ViewGroup viewGroup;
        CharSequence charSequence = this.title;
        final Context context = this.context;
        if (charSequence != null && charSequence.length() != 0) {
            TextView textView = new TextView(context);
            textView.setText(charSequence);
            textView.setTextSize(24.0f);
            textView.setTypeface(createBoldTypeface());
            // -1 is opaque white, and gravity 17 centers the text.
            textView.setTextColor(-1);
            textView.setGravity(17);
            linearLayout.addView(textView, topMarginParams(0));
        }
        CharSequence charSequence2 = this.message;
        if (charSequence2 != null && charSequence2.length() != 0) {
            TextView textView2 = new TextView(context);
            textView2.setText(charSequence2);
            textView2.setTextSize(15.0f);
            textView2.setTextColor(Palette.TEXT_MUTED);
            textView2.setGravity(17);
            // Keeps the added spacing at zero and scales the line height by 1.15, which only shows
            // on multi-line messages.
            textView2.setLineSpacing(0.0f, 1.15f);
            linearLayout.addView(textView2, topMarginParams(10));
        }
        if (!this.features.isEmpty()) {
            CharSequence charSequence3 = this.sectionLabel;
            // A missing section label becomes an empty string, so the divider row is still drawn,
            // with two rules around empty text.
            if (charSequence3 == null) {
                charSequence3 = "";
            }
            // Horizontal row (orientation 0, gravity 16 for vertical centering) holding a 1dp
            // rule, the uppercased label and another 1dp rule; the two rules split the remaining
            // width equally through width 0 and weight 1.
            LinearLayout linearLayout3 = new LinearLayout(context);
            linearLayout3.setOrientation(0);
            linearLayout3.setGravity(16);
            View view = new View(context);
            view.setBackgroundColor(Palette.ACCENT_MUTED);
            linearLayout3.addView(view, new LinearLayout.LayoutParams(0, dp(1), 1.0f));
            TextView textView3 = new TextView(context);
            String string = charSequence3.toString();
            // Uppercasing uses the device's default locale, so the result can differ by locale,
            // for example for i in Turkish.
            Locale locale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
            String upperCase = string.toUpperCase(locale);
            Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
            textView3.setText(upperCase);
            textView3.setTextSize(12.0f);
            textView3.setLetterSpacing(0.18f);
            textView3.setTypeface(createBoldTypeface());
            textView3.setTextColor(Palette.ACCENT);
            textView3.setPadding(dp(12), 0, dp(12), 0);
            linearLayout3.addView(textView3, new LinearLayout.LayoutParams(-2, -2));
            View view2 = new View(context);
            view2.setBackgroundColor(Palette.ACCENT_MUTED);
            linearLayout3.addView(view2, new LinearLayout.LayoutParams(0, dp(1), 1.0f));
            linearLayout.addView(linearLayout3, topMarginParams(18));
            for (String str : this.features) {
                // Each feature string is trimmed and split at its first space to choose between a
                // custom badge and the default bullet.
                String string2 = StringsKt.trim((CharSequence) str).toString();
                int iIndexOf = StringsKt.indexOf(string2, ' ', 0, false);
                String strSubstring2 = "•";
                // A leading word without letters or digits (such as an emoji) becomes the badge
                if (iIndexOf > 0) {
                    // Only a space after the first character counts. "★ Fast sync" gives the
                    // leading word "★", which has no letter or digit, so the badge becomes "★" and
                    // the text "Fast sync". "Fast sync" keeps the bullet and its full text because
                    // "Fast" has letters, and a single word such as "Sync" never enters this
                    // block.
                    String strSubstring = string2.substring(0, iIndexOf);
                    Intrinsics.checkNotNullExpressionValue(strSubstring, "substring(...)");
                    CharSequence charSequence4 = strSubstring;
                    boolean zIsLetterOrDigit;
                    int i2 = 0;
                    // Linear scan that stops at the first letter or digit; a word made only of
                    // symbols runs to its end and leaves the flag false.
                    while (true) {
                        if (i2 >= charSequence4.length()) {
                            zIsLetterOrDigit = false;
                            break;
                        }
                        if (Character.isLetterOrDigit(charSequence4.charAt(i2))) {
                            zIsLetterOrDigit = true;
                            break;
                        }
                        i2++;
                    }
                    if (!zIsLetterOrDigit) {
                        strSubstring2 = strSubstring;
                        String strSubstring3 = string2.substring(iIndexOf + 1);
                        Intrinsics.checkNotNullExpressionValue(strSubstring3, "substring(...)");
                        // The remaining text is trimmed again, so extra spaces after the badge do
                        // not indent the label.
                        string2 = StringsKt.trim((CharSequence) strSubstring3).toString();
                    }
                }
                final String strTrim = string2;
                LinearLayout linearLayout4 = new LinearLayout(context);
                linearLayout4.setOrientation(0);
                linearLayout4.setGravity(16);
                linearLayout4.setPadding(dp(10), dp(9), dp(14), dp(9));
                // Each feature becomes a rounded chip: a 40dp circular badge with a 2dp accent
                // ring on the left, and the label filling the rest after a 12dp gap.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(dp(16));
                gradientDrawable.setColor(Palette.BACKGROUND_DARK);
                gradientDrawable.setStroke(dp(1), Palette.ACCENT_MUTED);
                linearLayout4.setBackground(gradientDrawable);
                TextView textView4 = new TextView(context);
                textView4.setText(strSubstring2);
                textView4.setTextSize(17.0f);
                textView4.setGravity(17);
                GradientDrawable gradientDrawable2 = new GradientDrawable();
                // Shape 1 is GradientDrawable.OVAL, which makes the square 40dp badge a circle.
                gradientDrawable2.setShape(1);
                gradientDrawable2.setColor(Color.parseColor("#1C1509"));
                gradientDrawable2.setStroke(dp(2), Palette.ACCENT);
                textView4.setBackground(gradientDrawable2);
                linearLayout4.addView(textView4, new LinearLayout.LayoutParams(dp(40), dp(40)));
                TextView textView5 = new TextView(context);
                textView5.setText(strTrim);
                textView5.setTextSize(14.0f);
                textView5.setTypeface(Typeface.create("sans-serif-medium", 0));
                textView5.setTextColor(-1);
                // Width 0 with weight 1 lets the label take the space left beside the badge and
                // wrap within it.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                layoutParams.leftMargin = dp(12);
                linearLayout4.addView(textView5, layoutParams);
                linearLayout.addView(linearLayout4, topMarginParams(8));
            }
        }
        final View view3 = this.customView;
        if (view3 != null) {
            // A view can have only one parent and addView throws if it already has one, so the
            // custom view is detached first; this also lets show() run again with the same
            // customView.
            ViewParent parent = view3.getParent();
            if (parent instanceof ViewGroup) {
                viewGroup = (ViewGroup) parent;
            } else {
                viewGroup = null;
            }
            if (viewGroup != null) {
                viewGroup.removeView(view3);
            }
            linearLayout.addView(view3, topMarginParams(14));
        }
    }

    /**
     * Builds a tappable pill row at least 54dp high, holding an optional icon and the label.
     * primary selects the gradient fill with dark text, otherwise the outlined fill with light
     * text; the callback is wrapped in an ActionClickListener, and every button gets a
     * PressTouchListener.
     */
    public final LinearLayout createButton(CharSequence text, final boolean primary, final SecurityOption iconType, final Function0<?> callback) {
        Drawable drawableCreateBackground;
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setOrientation(0);
        linearLayout.setGravity(17);
        linearLayout.setMinimumHeight(dp(54));
        // The glossy look needs both primary and a non-empty features list, so a selected item in
        // the sheet also gets it when features are set.
        if (primary && !this.features.isEmpty()) {
            // Glossy highlight layered over the upper part of the primary button
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#70FFFFFF"), Color.parseColor("#00FFFFFF")});
            gradientDrawable.setCornerRadius(dp(100));
            LayerDrawable layerDrawable = new LayerDrawable(new GradientDrawable[]{createBackground(true, false), gradientDrawable});
            // Insets the highlight layer (index 1) by 5dp at the sides, 3dp at the top and 24dp at
            // the bottom; at the 54dp minimum height this leaves a band about 27dp tall over the
            // top half.
            layerDrawable.setLayerInset(1, dp(5), dp(3), dp(5), dp(24));
            drawableCreateBackground = layerDrawable;
        } else {
            drawableCreateBackground = createBackground(primary, false);
        }
        linearLayout.setBackground(drawableCreateBackground);
        linearLayout.setPadding(dp(18), dp(8), dp(18), dp(8));
        if (iconType != null) {
            // The icon tint contrasts with the fill: the deep background color on a primary
            // gradient, and the accent on outlined buttons.
            TypedIconView typedIconView = new TypedIconView(this.context, iconType, false, primary ? Palette.BACKGROUND_DEEP : Palette.ACCENT);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp(26), dp(26));
            layoutParams.rightMargin = dp(10);
            linearLayout.addView(typedIconView, layoutParams);
        }
        TextView textView = new TextView(this.context);
        textView.setText(text);
        textView.setTextSize(16.0f);
        textView.setTypeface(createBoldTypeface());
        textView.setTextColor(primary ? Palette.BACKGROUND_DEEP : Palette.TEXT_LIGHT);
        textView.setGravity(17);
        // In the glossy style the label wraps its text, so the icon and label sit together at the
        // center. Otherwise the label takes all the width left after the icon through weight 1 and
        // centers its text there.
        if (primary && !this.features.isEmpty()) {
            linearLayout.addView(textView, new LinearLayout.LayoutParams(-2, -2));
        } else {
            linearLayout.addView(textView, new LinearLayout.LayoutParams(0, -2, 1.0f));
        }
        linearLayout.setClickable(true);
        linearLayout.setOnClickListener(new ActionClickListener(callback, 2));
        linearLayout.setOnTouchListener(new PressTouchListener());
        return linearLayout;
    }

    /**
     * Converts dp to pixels with the display density and truncates toward zero: dp(12) at density
     * 2.75 is 33.0, giving 33, and dp(1) at density 1.5 gives 1.
     */
    public final int dp(int i) {
        return (int) (i * this.context.getResources().getDisplayMetrics().density);
    }

    /**
     * Full width (-1, MATCH_PARENT) and wrapped height (-2), with the top gap in dp; most stacked
     * children use this, so vertical spacing comes only from top margins.
     */
    public final LinearLayout.LayoutParams topMarginParams(int i) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = dp(i);
        return layoutParams;
    }

    /**
     * Stores the message after a null check; an empty string passes here, but addContent then
     * skips it.
     */
    public final void setMessage(String m) {
        Intrinsics.checkNotNullParameter(m, "m");
        this.message = m;
    }

    /**
     * Pill-shaped background shared by buttons and secondary actions; the dp(100) radius exceeds
     * half the 54dp minimum height, so the ends round fully. When gradient is true, selected has
     * no effect; otherwise selected switches to a darker fill and a 2dp accent stroke instead of a
     * 1dp muted one.
     */
    public final GradientDrawable createBackground(boolean gradient, boolean selected) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(dp(100));
        if (gradient) {
            gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            gradientDrawable.setColors(new int[]{Palette.ACCENT_LIGHT, Palette.ACCENT_DARK});
        } else {
            gradientDrawable.setColor(selected ? Palette.BORDER_DARK : Palette.BACKGROUND_DARK);
            gradientDrawable.setStroke(dp(selected ? 2 : 1), selected ? Palette.ACCENT : Palette.ACCENT_MUTED);
        }
        return gradientDrawable;
    }

    /**
     * Sets the primary button's label, flag and callback together; a non-null label is also what
     * makes addButtons draw the button.
     */
    public final void setPrimaryAction(String label, boolean z, Function1<? super Dialog, ?> errorCallback) {
        Intrinsics.checkNotNullParameter(label, "label");
        this.primaryLabel = label;
        this.primaryFilled = z;
        this.primaryCallback = errorCallback;
    }

    /**
     * Builds the whole view tree from the current fields, wraps it in a ScrollView, configures the
     * window and shows the dialog. The layout choice decides the container, window gravity and
     * animation, and both branches add the content, then the buttons, then the optional secondary
     * action.
     */
    public final void show() {
        // Items, rows or options are shown in a bottom sheet; otherwise a centered card is used
        boolean z = (this.items == null && this.options == null && this.rows == null) ? false : true;
        final Dialog dialog = new Dialog(this.context, R.style.AppDialogTheme);
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView, and
        // that call comes near the end.
        dialog.requestWindowFeature(1);
        final PromptBuilder promptBuilder = this;
        View linearLayout;
        if (z) {
            final LinearLayout linearLayout2 = new LinearLayout(promptBuilder.context);
            linearLayout2.setOrientation(1);
            linearLayout2.setGravity(1);
            // The sheet background is a vertical gradient between two surface colors, outlined
            // with a 1dp muted stroke.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Palette.SURFACE_DARK, Palette.SURFACE_DARKEST});
            float fDp = promptBuilder.dp(30);
            // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left,
            // so the 30dp rounding applies only to the top edge that bottom gravity leaves
            // visible.
            gradientDrawable.setCornerRadii(new float[]{fDp, fDp, fDp, fDp, 0.0f, 0.0f, 0.0f, 0.0f});
            gradientDrawable.setStroke(promptBuilder.dp(1), Palette.ACCENT_MUTED);
            linearLayout2.setBackground(gradientDrawable);
            linearLayout2.setPadding(promptBuilder.dp(24), promptBuilder.dp(12), promptBuilder.dp(24), promptBuilder.dp(26));
            View view = new View(promptBuilder.context);
            GradientDrawable gradientDrawable2 = new GradientDrawable();
            gradientDrawable2.setCornerRadius(promptBuilder.dp(4));
            gradientDrawable2.setColor(Color.parseColor("#66C9A04A"));
            view.setBackground(gradientDrawable2);
            // A 44x4dp rounded bar at the top of the sheet, drawn in a fixed translucent color.
            linearLayout2.addView(view, new LinearLayout.LayoutParams(promptBuilder.dp(44), promptBuilder.dp(4)));
            SecurityOption lockType = promptBuilder.headerIcon;
            if (lockType != null) {
                // The sheet's header icon is 104dp, larger than the card's 88dp.
                TypedIconView typedIconView = new TypedIconView(promptBuilder.context, lockType, true, Palette.ACCENT);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(promptBuilder.dp(104), promptBuilder.dp(104));
                layoutParams.topMargin = promptBuilder.dp(10);
                linearLayout2.addView(typedIconView, layoutParams);
            }
            // Shared content comes after the handle and icon and before any list, so lists always
            // appear below the title, message and chips.
            promptBuilder.addContent(linearLayout2);
            if (promptBuilder.items != null) {
                int i = 0;
                for (Object obj : promptBuilder.items) {
                    int i2 = i + 1;
                    CharSequence charSequence = (CharSequence) obj;
                    // An icon is taken only when itemIcons has an entry at this index; with 3
                    // items and 2 icons, the third item gets none.
                    final SecurityOption lockType2 = (promptBuilder.itemIcons == null || i < 0 || i > CollectionsKt.getLastIndex(promptBuilder.itemIcons)) ? null : (SecurityOption) promptBuilder.itemIcons.get(i);

                    // The item whose index equals selectedIndex gets the primary style. The first
                    // item sits 22dp below the content and the rest are 12dp apart, and
                    // DismissCallback receives the dialog, the builder and the index.
                    linearLayout2.addView(promptBuilder.createButton(charSequence, i == promptBuilder.selectedIndex, lockType2, new DismissCallback(dialog, promptBuilder, i)), promptBuilder.topMarginParams(i == 0 ? 22 : 12));
                    i = i2;
                }
            }
            if (promptBuilder.rows != null) {
                // Rows go into their own vertical container so they stay grouped with their
                // dividers, and the whole group is added 18dp below what precedes it.
                final LinearLayout linearLayout3 = new LinearLayout(promptBuilder.context);
                linearLayout3.setOrientation(1);
                int i3 = 0;
                for (Object obj2 : promptBuilder.rows) {
                    int i4 = i3 + 1;
                    final DialogItem dialogItem = (DialogItem) obj2;
                    LinearLayout linearLayout4 = new LinearLayout(promptBuilder.context);
                    linearLayout4.setOrientation(0);
                    linearLayout4.setGravity(16);
                    // Each row is horizontal: a 42dp IconView for the item type, a weighted title
                    // and subtitle column, then a switch or chevron at the end.
                    linearLayout4.setPadding(promptBuilder.dp(8), promptBuilder.dp(14), promptBuilder.dp(8), promptBuilder.dp(14));
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(promptBuilder.dp(42), promptBuilder.dp(42));
                    layoutParams2.rightMargin = promptBuilder.dp(16);
                    linearLayout4.addView(new IconView(promptBuilder.context, dialogItem.type, 0), layoutParams2);
                    LinearLayout linearLayout5 = new LinearLayout(promptBuilder.context);
                    linearLayout5.setOrientation(1);
                    TextView textView = new TextView(promptBuilder.context);
                    textView.setText(dialogItem.title);
                    textView.setTextSize(19.0f);
                    textView.setTypeface(createBoldTypeface());
                    textView.setTextColor(Palette.TEXT_LIGHT);
                    linearLayout5.addView(textView);
                    TextView textView2 = new TextView(promptBuilder.context);
                    textView2.setText(dialogItem.subtitle);
                    textView2.setTextSize(15.0f);
                    textView2.setTextColor(Color.parseColor("#D9C79A"));
                    linearLayout5.addView(textView2);
                    linearLayout4.addView(linearLayout5, new LinearLayout.LayoutParams(0, -2, 1.0f));
                    // selected is a Boolean, so null means the row has no on/off state.
                    final Boolean bool = dialogItem.selected;
                    // Rows with a state get a switch, the others a chevron
                    SwitchView rowSwitch = bool != null ? new SwitchView(promptBuilder.context, bool.booleanValue()) : null;
                    if (rowSwitch != null) {
                        // Switches get a 52x30dp slot and chevrons 14x22dp, both 10dp after the
                        // text column.
                        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(promptBuilder.dp(52), promptBuilder.dp(30));
                        layoutParams3.leftMargin = promptBuilder.dp(10);
                        linearLayout4.addView(rowSwitch, layoutParams3);
                    } else {
                        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(promptBuilder.dp(14), promptBuilder.dp(22));
                        layoutParams3.leftMargin = promptBuilder.dp(10);
                        linearLayout4.addView(new ChevronView(promptBuilder.context), layoutParams3);
                    }
                    final SwitchView rowSwitch2 = rowSwitch;
                    linearLayout4.setClickable(true);
                    // The listener receives the switch (null for chevron rows), the original
                    // state, the row view, the dialog, the builder and the row index.
                    linearLayout4.setOnClickListener(new RowToggleClickListener(rowSwitch2, bool, linearLayout4, dialog, promptBuilder, i3));
                    linearLayout4.setOnTouchListener(new PressTouchListener());
                    linearLayout3.addView(linearLayout4, new LinearLayout.LayoutParams(-1, -2));
                    // A divider follows every row except the last: with 3 rows, dividers come
                    // after indices 0 and 1 only.
                    if (i3 < promptBuilder.rows.size() - 1) {
                        View view2 = new View(promptBuilder.context);
                        int i5 = Palette.ACCENT_MUTED;
                        // Keeps ACCENT_MUTED's red, green and blue but replaces its alpha with 120
                        // of 255.
                        view2.setBackgroundColor(Color.argb(120, Color.red(i5), Color.green(i5), Color.blue(i5)));
                        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, promptBuilder.dp(1));
                        layoutParams4.leftMargin = promptBuilder.dp(8);
                        layoutParams4.rightMargin = promptBuilder.dp(8);
                        linearLayout3.addView(view2, layoutParams4);
                    }
                    i3 = i4;
                }
                linearLayout2.addView(linearLayout3, promptBuilder.topMarginParams(18));
            }
            if (promptBuilder.options != null) {
                // arrayList collects every option row, and actionCallback is built with that list
                // and this builder; the same callback is then handed to each row's click listener.
                final ArrayList arrayList = new ArrayList();
                final ActionCallback actionCallback = new ActionCallback(arrayList, 11, promptBuilder);
                int i6 = 0;
                for (Object obj3 : promptBuilder.options) {
                    int i7 = i6 + 1;
                    CharSequence charSequence2 = (CharSequence) obj3;
                    LinearLayout linearLayout5 = new LinearLayout(promptBuilder.context);
                    linearLayout5.setOrientation(0);
                    linearLayout5.setGravity(16);
                    linearLayout5.setMinimumHeight(promptBuilder.dp(54));
                    linearLayout5.setPadding(promptBuilder.dp(20), promptBuilder.dp(8), promptBuilder.dp(20), promptBuilder.dp(8));
                    View view3 = new View(promptBuilder.context);
                    LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(promptBuilder.dp(22), promptBuilder.dp(22));
                    layoutParams5.rightMargin = promptBuilder.dp(14);
                    // A 22dp leading view, placed 14dp before the label; nothing is drawn on it
                    // here.
                    linearLayout5.addView(view3, layoutParams5);
                    TextView textView3 = new TextView(promptBuilder.context);
                    textView3.setText(charSequence2);
                    textView3.setTextSize(16.0f);
                    textView3.setTypeface(Typeface.create("sans-serif-medium", 0));
                    textView3.setTextColor(Palette.TEXT_LIGHT);
                    linearLayout5.addView(textView3, new LinearLayout.LayoutParams(0, -2, 1.0f));
                    linearLayout5.setClickable(true);
                    linearLayout5.setOnClickListener(new OptionClickListener(promptBuilder, i6, actionCallback));
                    linearLayout5.setOnTouchListener(new PressTouchListener());
                    arrayList.add(linearLayout5);
                    // The first option sits 20dp below what precedes it, and later ones are 10dp
                    // apart.
                    linearLayout2.addView(linearLayout5, promptBuilder.topMarginParams(i6 == 0 ? 20 : 10));
                    i6 = i7;
                }
                // Invoked once after the loop, when the list holds every option row.
                actionCallback.invoke();
            }
            // Buttons come after every list, so they stay at the bottom of the sheet.
            promptBuilder.addButtons(linearLayout2, dialog);
            CharSequence charSequence3 = promptBuilder.secondaryLabel;
            if (charSequence3 != null) {
                // With rows present, the secondary action is an outlined pill 26dp below;
                // otherwise it is plain centered text 10dp below. Both are uppercased with the
                // default locale and use different DialogAction and ActionClickListener codes.
                if (promptBuilder.rows != null) {
                    DialogAction dialogAction = new DialogAction(dialog, promptBuilder, 3);
                    TextView textView4 = new TextView(promptBuilder.context);
                    String string = charSequence3.toString();
                    Locale locale = Locale.getDefault();
                    Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                    String upperCase = string.toUpperCase(locale);
                    Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
                    textView4.setText(upperCase);
                    textView4.setTextSize(15.0f);
                    textView4.setLetterSpacing(0.16f);
                    textView4.setTypeface(createBoldTypeface());
                    textView4.setTextColor(Palette.HIGHLIGHT);
                    textView4.setGravity(17);
                    textView4.setMinimumHeight(promptBuilder.dp(46));
                    textView4.setPadding(promptBuilder.dp(24), promptBuilder.dp(10), promptBuilder.dp(24), promptBuilder.dp(10));
                    textView4.setBackground(promptBuilder.createBackground(false, false));
                    textView4.setClickable(true);
                    textView4.setOnClickListener(new ActionClickListener(dialogAction, 4));
                    textView4.setOnTouchListener(new PressTouchListener());
                    linearLayout2.addView(textView4, promptBuilder.topMarginParams(26));
                } else {
                    DialogAction dialogAction2 = new DialogAction(dialog, promptBuilder, 4);
                    TextView textView5 = new TextView(promptBuilder.context);
                    String string2 = charSequence3.toString();
                    Locale locale2 = Locale.getDefault();
                    Intrinsics.checkNotNullExpressionValue(locale2, "getDefault(...)");
                    String upperCase2 = string2.toUpperCase(locale2);
                    Intrinsics.checkNotNullExpressionValue(upperCase2, "toUpperCase(...)");
                    textView5.setText(upperCase2);
                    textView5.setTextSize(14.0f);
                    textView5.setLetterSpacing(0.14f);
                    textView5.setTypeface(createBoldTypeface());
                    textView5.setTextColor(Palette.HIGHLIGHT);
                    textView5.setGravity(17);
                    textView5.setMinimumHeight(promptBuilder.dp(48));
                    textView5.setPadding(promptBuilder.dp(24), promptBuilder.dp(12), promptBuilder.dp(24), promptBuilder.dp(12));
                    textView5.setClickable(true);
                    textView5.setOnClickListener(new ActionClickListener(dialogAction2, 5));
                    textView5.setOnTouchListener(new PressTouchListener());
                    linearLayout2.addView(textView5, promptBuilder.topMarginParams(10));
                }
            }
            linearLayout = linearLayout2;
        } else {
            FrameLayout frameLayout2 = new FrameLayout(promptBuilder.context);
            // Card width is the screen width minus 48dp, capped at 420dp. At 1080px and density
            // 2.625, 1080 - 126 = 954 is below 1102, so the card is 954px wide; on wider screens
            // the 420dp cap wins.
            int iMin = Math.min(promptBuilder.context.getResources().getDisplayMetrics().widthPixels - promptBuilder.dp(48), promptBuilder.dp(420));
            SecurityOption lockType3 = promptBuilder.headerIcon;
            final LinearLayout linearLayout6 = new LinearLayout(promptBuilder.context);
            linearLayout6.setOrientation(1);
            linearLayout6.setGravity(1);
            GradientDrawable gradientDrawable3 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Palette.SURFACE_RAISED, Palette.SURFACE_DEEP});
            gradientDrawable3.setCornerRadius(promptBuilder.dp(28));
            gradientDrawable3.setStroke(promptBuilder.dp(1), Palette.ACCENT_MUTED);
            linearLayout6.setBackground(gradientDrawable3);
            // With a header icon, the card starts 44dp down and gets 46dp of top padding, so
            // content clears the lower half of the 88dp icon that overlaps the card's edge.
            linearLayout6.setPadding(promptBuilder.dp(22), promptBuilder.dp(lockType3 != null ? 46 : 26), promptBuilder.dp(22), promptBuilder.dp(22));
            FrameLayout.LayoutParams layoutParams6 = new FrameLayout.LayoutParams(iMin, -2);
            layoutParams6.gravity = 1;
            layoutParams6.topMargin = lockType3 != null ? promptBuilder.dp(44) : 0;
            frameLayout2.addView(linearLayout6, layoutParams6);
            if (lockType3 != null) {
                TypedIconView typedIconView2 = new TypedIconView(promptBuilder.context, lockType3, true, Palette.ACCENT);
                FrameLayout.LayoutParams layoutParams7 = new FrameLayout.LayoutParams(promptBuilder.dp(88), promptBuilder.dp(88));
                // Gravity 49 is top plus horizontal center. At top 0 the icon spans 0 to 88dp
                // while the card begins at 44dp, so the icon's center sits on the card's top edge.
                layoutParams7.gravity = 49;
                frameLayout2.addView(typedIconView2, layoutParams7);
                if (!promptBuilder.features.isEmpty()) {
                    // Decorative dots around the header icon: x offset, y offset, size
                    int[][] iArr = {new int[]{-58, -19, 9}, new int[]{61, -13, 12}, new int[]{-47, 21, 8}, new int[]{49, 24, 10}};
                    int i8 = 0;
                    // i9 is reset to 4 on every pass, so the loop simply runs over the four dot
                    // specs.
                    for (int i9 = 4; i8 < i9; i9 = 4) {
                        int[] iArr2 = iArr[i8];
                        View iconView = new IconView(promptBuilder.context, Palette.ACCENT_LIGHT, 1);
                        FrameLayout.LayoutParams layoutParams8 = new FrameLayout.LayoutParams(promptBuilder.dp(iArr2[2]), promptBuilder.dp(iArr2[2]));
                        layoutParams8.gravity = 49;
                        // Places each dot's center on the card's top edge: for size 12 at density
                        // 2, 88 - 24/2 = 76px. The translations then shift the dot around the icon
                        // by the spec's offsets.
                        layoutParams8.topMargin = promptBuilder.dp(44) - (promptBuilder.dp(iArr2[2]) / 2);
                        frameLayout2.addView(iconView, layoutParams8);
                        // Translation moves only the drawing, not the layout, so the dots can
                        // extend past the icon without moving other views.
                        iconView.setTranslationX(promptBuilder.dp(iArr2[0]));
                        iconView.setTranslationY(promptBuilder.dp(iArr2[1]));
                        i8++;
                    }
                }
            }
            promptBuilder.addContent(linearLayout6);
            promptBuilder.addButtons(linearLayout6, dialog);
            CharSequence charSequence4 = promptBuilder.secondaryLabel;
            if (charSequence4 != null) {
                LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(-2, -2);
                // Without primary or cancel buttons the secondary action sits 22dp below the
                // content; otherwise it sits 14dp below the last button.
                layoutParams9.topMargin = promptBuilder.dp((promptBuilder.primaryLabel == null && promptBuilder.cancelLabel == null) ? 22 : 14);
                layoutParams9.gravity = 1;
                DialogAction dialogAction3 = new DialogAction(dialog, promptBuilder, 2);
                TextView textView6 = new TextView(promptBuilder.context);
                String string3 = charSequence4.toString();
                Locale locale3 = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(locale3, "getDefault(...)");
                String upperCase3 = string3.toUpperCase(locale3);
                Intrinsics.checkNotNullExpressionValue(upperCase3, "toUpperCase(...)");
                textView6.setText(upperCase3);
                textView6.setTextSize(14.0f);
                textView6.setLetterSpacing(0.14f);
                textView6.setTypeface(createBoldTypeface());
                textView6.setTextColor(Palette.ACCENT);
                textView6.setGravity(17);
                // The 170dp minimum width keeps a short label from giving a tiny pill, and
                // layoutParams9 wraps and centers it horizontally instead of stretching it.
                textView6.setMinimumWidth(promptBuilder.dp(170));
                textView6.setMinimumHeight(promptBuilder.dp(46));
                textView6.setPadding(promptBuilder.dp(24), promptBuilder.dp(8), promptBuilder.dp(24), promptBuilder.dp(8));
                textView6.setBackground(promptBuilder.createBackground(false, false));
                textView6.setClickable(true);
                textView6.setOnClickListener(new ActionClickListener(dialogAction3, 3));
                textView6.setOnTouchListener(new PressTouchListener());
                linearLayout6.addView(textView6, layoutParams9);
            }
            // 8dp of vertical padding keeps the card and its icon off the window edges.
            frameLayout2.setPadding(0, promptBuilder.dp(8), 0, promptBuilder.dp(8));
            linearLayout = frameLayout2;
        }
        ScrollView scrollView = new ScrollView(promptBuilder.context);
        scrollView.setVerticalScrollBarEnabled(false);
        // The ScrollView lets content taller than the screen scroll, and its scrollbar is hidden.
        scrollView.addView(linearLayout, new ViewGroup.LayoutParams(-1, -2));
        dialog.setContentView(scrollView);
        // Touching outside cancels the dialog, which reaches the DialogCancelListener set next.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogCancelListener(promptBuilder));
        dialog.setOnShowListener(new DialogShowListener(promptBuilder, dialog));
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the drawn rounded shapes visible; flag 2
            // is FLAG_DIM_BEHIND, with the dim set to 0.65.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.addFlags(2);
            window.setDimAmount(0.65f);
            // The window matches the screen width, so the sheet spans it, while the card limits
            // its own width through iMin.
            window.setLayout(-1, -2);
            if (z) {
                // Gravity 80 is bottom, and the input-method animation slides the sheet in from
                // below.
                window.setGravity(80);
                window.setWindowAnimations(android.R.style.Animation_InputMethod);
            } else {
                window.setGravity(17);
            }
            // Mode 16 is SOFT_INPUT_ADJUST_RESIZE, so the window shrinks when the keyboard opens
            // and the ScrollView keeps the content reachable.
            window.setSoftInputMode(16);
        }
        // Any exception from show() is caught and dropped, so this method returns normally whether
        // or not the dialog appeared.
        try {
            dialog.show();
            if (promptBuilder.context instanceof MainActivity) {
                // The activity keeps the dialog it shows until it is dismissed, so the update prompt
                // waits for it.
                MainActivity activity = (MainActivity) promptBuilder.context;
                activity.currentDialog = dialog;
                dialog.setOnDismissListener(d -> {
                    if (activity.currentDialog == d) activity.currentDialog = null;
                });
            }
        } catch (Exception e) {
        }
    }
}
