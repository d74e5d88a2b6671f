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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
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
    public boolean keepOpenOnPrimary;
    public Function1<? super Integer, ?> rowCallback;
    /**
     * Defaults to LOCK, so both layouts draw a header icon unless this is set to null; in the card
     * layout it also changes the card's top padding and margin.
     */
    public SecurityOption headerIcon = SecurityOption.LOCK;
    public View customView;
    /** Item-click callback: DismissCallback dismisses, then calls it with the tapped item's index. */
    public Function1<? super Integer, ?> itemClickCallback;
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
    public Function1<? super Dialog, ?> showCallback;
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
    public int selectedOption;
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
     * Typeface.BOLD applied to the medium sans-serif family; it is used for titles, buttons,
     * section labels and row titles.
     */
    public static Typeface createBoldTypeface() {
        Typeface typeface = Typeface.create("sans-serif-medium", Typeface.BOLD);
        Intrinsics.checkNotNullExpressionValue(typeface, "create(...)");
        return typeface;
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
    public final void addButtons(LinearLayout container, Dialog dialog) {
        CharSequence primaryText = this.primaryLabel;
        if (primaryText != null) {
            container.addView(createButton(primaryText, true, this.primaryIcon, new DialogAction(this, dialog)), topMarginParams(20));
        }
        CharSequence cancelText = this.cancelLabel;
        if (cancelText != null) {
            container.addView(createButton(cancelText, false, null, new DialogAction(dialog, this, 1)), topMarginParams(12));
        }
    }

    /**
     * Appends the title, message, feature section and custom view, in that order, to the given
     * vertical layout. Each part is skipped when null or empty; the title gets no top margin and
     * later parts get 10 to 18dp.
     */
    public final void addContent(LinearLayout container) {
        ViewGroup oldParent;
        CharSequence titleText = this.title;
        final Context context = this.context;
        if (titleText != null && titleText.length() != 0) {
            TextView titleView = new TextView(context);
            titleView.setText(titleText);
            titleView.setTextSize(24.0f);
            titleView.setTypeface(createBoldTypeface());
            titleView.setTextColor(Color.WHITE);
            titleView.setGravity(Gravity.CENTER);
            container.addView(titleView, topMarginParams(0));
        }
        CharSequence messageText = this.message;
        if (messageText != null && messageText.length() != 0) {
            TextView messageView = new TextView(context);
            messageView.setText(messageText);
            messageView.setTextSize(15.0f);
            messageView.setTextColor(Palette.TEXT_MUTED);
            messageView.setGravity(Gravity.CENTER);
            // Keeps the added spacing at zero and scales the line height by 1.15, which only shows
            // on multi-line messages.
            messageView.setLineSpacing(0.0f, 1.15f);
            container.addView(messageView, topMarginParams(10));
        }
        if (!this.features.isEmpty()) {
            CharSequence label = this.sectionLabel;
            // A missing section label becomes an empty string, so the divider row is still drawn,
            // with two rules around empty text.
            if (label == null) {
                label = "";
            }
            // Horizontal, vertically centered row holding a 1dp rule, the uppercased label and
            // another 1dp rule; the two rules split the remaining width equally through width 0
            // and weight 1.
            LinearLayout dividerRow = new LinearLayout(context);
            dividerRow.setOrientation(LinearLayout.HORIZONTAL);
            dividerRow.setGravity(Gravity.CENTER_VERTICAL);
            View leftRule = new View(context);
            leftRule.setBackgroundColor(Palette.ACCENT_MUTED);
            dividerRow.addView(leftRule, new LinearLayout.LayoutParams(0, dp(1), 1.0f));
            TextView labelView = new TextView(context);
            String labelString = label.toString();
            // Uppercasing uses the device's default locale, so the result can differ by locale,
            // for example for i in Turkish.
            Locale locale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
            String upperCase = labelString.toUpperCase(locale);
            Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
            labelView.setText(upperCase);
            labelView.setTextSize(12.0f);
            labelView.setLetterSpacing(0.18f);
            labelView.setTypeface(createBoldTypeface());
            labelView.setTextColor(Palette.ACCENT);
            labelView.setPadding(dp(12), 0, dp(12), 0);
            dividerRow.addView(labelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            View rightRule = new View(context);
            rightRule.setBackgroundColor(Palette.ACCENT_MUTED);
            dividerRow.addView(rightRule, new LinearLayout.LayoutParams(0, dp(1), 1.0f));
            container.addView(dividerRow, topMarginParams(18));
            for (String feature : this.features) {
                // Each feature string is trimmed and split at its first space to choose between a
                // custom badge and the default bullet.
                String text = StringsKt.trim((CharSequence) feature).toString();
                int spaceIndex = StringsKt.indexOf(text, ' ', 0, false);
                String badge = "•";
                // A leading word without letters or digits (such as an emoji) becomes the badge
                if (spaceIndex > 0) {
                    // Only a space after the first character counts. "★ Fast sync" gives the
                    // leading word "★", which has no letter or digit, so the badge becomes "★" and
                    // the text "Fast sync". "Fast sync" keeps the bullet and its full text because
                    // "Fast" has letters, and a single word such as "Sync" never enters this
                    // block.
                    String firstWord = text.substring(0, spaceIndex);
                    Intrinsics.checkNotNullExpressionValue(firstWord, "substring(...)");
                    boolean hasLetterOrDigit;
                    int i = 0;
                    // Linear scan that stops at the first letter or digit; a word made only of
                    // symbols runs to its end and leaves the flag false.
                    while (true) {
                        if (i >= firstWord.length()) {
                            hasLetterOrDigit = false;
                            break;
                        }
                        if (Character.isLetterOrDigit(firstWord.charAt(i))) {
                            hasLetterOrDigit = true;
                            break;
                        }
                        i++;
                    }
                    if (!hasLetterOrDigit) {
                        badge = firstWord;
                        String rest = text.substring(spaceIndex + 1);
                        Intrinsics.checkNotNullExpressionValue(rest, "substring(...)");
                        // The remaining text is trimmed again, so extra spaces after the badge do
                        // not indent the label.
                        text = StringsKt.trim((CharSequence) rest).toString();
                    }
                }
                LinearLayout chip = new LinearLayout(context);
                chip.setOrientation(LinearLayout.HORIZONTAL);
                chip.setGravity(Gravity.CENTER_VERTICAL);
                chip.setPadding(dp(10), dp(9), dp(14), dp(9));
                // Each feature becomes a rounded chip: a 40dp circular badge with a 2dp accent
                // ring on the left, and the label filling the rest after a 12dp gap.
                GradientDrawable chipBackground = new GradientDrawable();
                chipBackground.setCornerRadius(dp(16));
                chipBackground.setColor(Palette.BACKGROUND_DARK);
                chipBackground.setStroke(dp(1), Palette.ACCENT_MUTED);
                chip.setBackground(chipBackground);
                TextView badgeView = new TextView(context);
                badgeView.setText(badge);
                badgeView.setTextSize(17.0f);
                badgeView.setGravity(Gravity.CENTER);
                GradientDrawable badgeBackground = new GradientDrawable();
                // The oval shape makes the square 40dp badge a circle.
                badgeBackground.setShape(GradientDrawable.OVAL);
                badgeBackground.setColor(Color.parseColor("#1C1509"));
                badgeBackground.setStroke(dp(2), Palette.ACCENT);
                badgeView.setBackground(badgeBackground);
                chip.addView(badgeView, new LinearLayout.LayoutParams(dp(40), dp(40)));
                TextView featureLabel = new TextView(context);
                featureLabel.setText(text);
                featureLabel.setTextSize(14.0f);
                featureLabel.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                featureLabel.setTextColor(Color.WHITE);
                // Width 0 with weight 1 lets the label take the space left beside the badge and
                // wrap within it.
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                labelParams.leftMargin = dp(12);
                chip.addView(featureLabel, labelParams);
                container.addView(chip, topMarginParams(8));
            }
        }
        final View custom = this.customView;
        if (custom != null) {
            // A view can have only one parent and addView throws if it already has one, so the
            // custom view is detached first; this also lets show() run again with the same
            // customView.
            ViewParent parent = custom.getParent();
            if (parent instanceof ViewGroup) {
                oldParent = (ViewGroup) parent;
            } else {
                oldParent = null;
            }
            if (oldParent != null) {
                oldParent.removeView(custom);
            }
            container.addView(custom, topMarginParams(14));
        }
    }

    /**
     * Builds a tappable pill row at least 54dp high, holding an optional icon and the label.
     * primary selects the gradient fill with dark text, otherwise the outlined fill with light
     * text; the callback is wrapped in an ActionClickListener, and every button gets a
     * PressTouchListener.
     */
    public final LinearLayout createButton(CharSequence text, final boolean primary, final SecurityOption iconType, final Function0<?> callback) {
        Drawable background;
        LinearLayout button = new LinearLayout(this.context);
        button.setOrientation(LinearLayout.HORIZONTAL);
        button.setGravity(Gravity.CENTER);
        button.setMinimumHeight(dp(54));
        // The glossy look needs both primary and a non-empty features list, so a selected item in
        // the sheet also gets it when features are set.
        if (primary && !this.features.isEmpty()) {
            // Glossy highlight layered over the upper part of the primary button
            GradientDrawable highlight = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#70FFFFFF"), Color.parseColor("#00FFFFFF")});
            highlight.setCornerRadius(dp(100));
            LayerDrawable layerDrawable = new LayerDrawable(new GradientDrawable[]{createBackground(true, false), highlight});
            // Insets the highlight layer (index 1) by 5dp at the sides, 3dp at the top and 24dp at
            // the bottom; at the 54dp minimum height this leaves a band about 27dp tall over the
            // top half.
            layerDrawable.setLayerInset(1, dp(5), dp(3), dp(5), dp(24));
            background = layerDrawable;
        } else {
            background = createBackground(primary, false);
        }
        button.setBackground(background);
        button.setPadding(dp(18), dp(8), dp(18), dp(8));
        if (iconType != null) {
            // The icon tint contrasts with the fill: the deep background color on a primary
            // gradient, and the accent on outlined buttons.
            TypedIconView iconView = new TypedIconView(this.context, iconType, false, primary ? Palette.BACKGROUND_DEEP : Palette.ACCENT);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(26), dp(26));
            iconParams.rightMargin = dp(10);
            button.addView(iconView, iconParams);
        }
        TextView labelView = new TextView(this.context);
        labelView.setText(text);
        labelView.setTextSize(16.0f);
        labelView.setTypeface(createBoldTypeface());
        labelView.setTextColor(primary ? Palette.BACKGROUND_DEEP : Palette.TEXT_LIGHT);
        labelView.setGravity(Gravity.CENTER);
        // In the glossy style the label wraps its text, so the icon and label sit together at the
        // center. Otherwise the label takes all the width left after the icon through weight 1 and
        // centers its text there.
        if (primary && !this.features.isEmpty()) {
            button.addView(labelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            button.addView(labelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        }
        button.setClickable(true);
        button.setOnClickListener(new ActionClickListener(callback, 2));
        button.setOnTouchListener(new PressTouchListener());
        return button;
    }

    /**
     * Converts dp to pixels with the display density and truncates toward zero: dp(12) at density
     * 2.75 is 33.0, giving 33, and dp(1) at density 1.5 gives 1.
     */
    public final int dp(int value) {
        return (int) (value * this.context.getResources().getDisplayMetrics().density);
    }

    /**
     * Full width (MATCH_PARENT) and wrapped height (WRAP_CONTENT), with the top gap in dp; most
     * stacked children use this, so vertical spacing comes only from top margins.
     */
    public final LinearLayout.LayoutParams topMarginParams(int topDp) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = dp(topDp);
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
    public final void setPrimaryAction(String label, boolean keepOpen, Function1<? super Dialog, ?> callback) {
        Intrinsics.checkNotNullParameter(label, "label");
        this.primaryLabel = label;
        this.keepOpenOnPrimary = keepOpen;
        this.primaryCallback = callback;
    }

    /**
     * Builds the whole view tree from the current fields, wraps it in a ScrollView, configures the
     * window and shows the dialog. The layout choice decides the container, window gravity and
     * animation, and both branches add the content, then the buttons, then the optional secondary
     * action.
     */
    public final void show() {
        // Items, rows or options are shown in a bottom sheet; otherwise a centered card is used
        boolean isSheet = (this.items == null && this.options == null && this.rows == null) ? false : true;
        final Dialog dialog = new Dialog(this.context, R.style.AppDialogTheme);
        // FEATURE_NO_TITLE must be requested before setContentView, and that call comes near the
        // end.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content;
        if (isSheet) {
            final LinearLayout sheet = new LinearLayout(this.context);
            sheet.setOrientation(LinearLayout.VERTICAL);
            sheet.setGravity(Gravity.CENTER_HORIZONTAL);
            // The sheet background is a vertical gradient between two surface colors, outlined
            // with a 1dp muted stroke.
            GradientDrawable sheetBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Palette.SURFACE_DARK, Palette.SURFACE_DARKEST});
            float cornerRadius = dp(30);
            // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left,
            // so the 30dp rounding applies only to the top edge that bottom gravity leaves
            // visible.
            sheetBackground.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f});
            sheetBackground.setStroke(dp(1), Palette.ACCENT_MUTED);
            sheet.setBackground(sheetBackground);
            sheet.setPadding(dp(24), dp(12), dp(24), dp(26));
            View handle = new View(this.context);
            GradientDrawable handleBackground = new GradientDrawable();
            handleBackground.setCornerRadius(dp(4));
            handleBackground.setColor(Color.parseColor("#66C9A04A"));
            handle.setBackground(handleBackground);
            // A 44x4dp rounded bar at the top of the sheet, drawn in a fixed translucent color.
            sheet.addView(handle, new LinearLayout.LayoutParams(dp(44), dp(4)));
            SecurityOption sheetIcon = this.headerIcon;
            if (sheetIcon != null) {
                // The sheet's header icon is 104dp, larger than the card's 88dp.
                TypedIconView headerView = new TypedIconView(this.context, sheetIcon, true, Palette.ACCENT);
                LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(dp(104), dp(104));
                headerParams.topMargin = dp(10);
                sheet.addView(headerView, headerParams);
            }
            // Shared content comes after the handle and icon and before any list, so lists always
            // appear below the title, message and chips.
            addContent(sheet);
            if (this.items != null) {
                int index = 0;
                for (CharSequence item : this.items) {
                    int nextIndex = index + 1;
                    // An icon is taken only when itemIcons has an entry at this index; with 3
                    // items and 2 icons, the third item gets none.
                    final SecurityOption itemIcon = (this.itemIcons == null || index < 0 || index > CollectionsKt.getLastIndex(this.itemIcons)) ? null : this.itemIcons.get(index);

                    // The item whose index equals selectedIndex gets the primary style. The first
                    // item sits 22dp below the content and the rest are 12dp apart, and
                    // DismissCallback receives the dialog, the builder and the index.
                    sheet.addView(createButton(item, index == this.selectedIndex, itemIcon, new DismissCallback(dialog, this, index)), topMarginParams(index == 0 ? 22 : 12));
                    index = nextIndex;
                }
            }
            if (this.rows != null) {
                // Rows go into their own vertical container so they stay grouped with their
                // dividers, and the whole group is added 18dp below what precedes it.
                final LinearLayout rowGroup = new LinearLayout(this.context);
                rowGroup.setOrientation(LinearLayout.VERTICAL);
                int rowIndex = 0;
                for (final DialogItem dialogItem : this.rows) {
                    int nextRowIndex = rowIndex + 1;
                    LinearLayout row = new LinearLayout(this.context);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    // Each row is horizontal: a 42dp IconView for the item type, a weighted title
                    // and subtitle column, then a switch or chevron at the end.
                    row.setPadding(dp(8), dp(14), dp(8), dp(14));
                    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(42), dp(42));
                    iconParams.rightMargin = dp(16);
                    row.addView(new IconView(this.context, dialogItem.type, 0), iconParams);
                    LinearLayout textColumn = new LinearLayout(this.context);
                    textColumn.setOrientation(LinearLayout.VERTICAL);
                    TextView titleView = new TextView(this.context);
                    titleView.setText(dialogItem.title);
                    titleView.setTextSize(19.0f);
                    titleView.setTypeface(createBoldTypeface());
                    titleView.setTextColor(Palette.TEXT_LIGHT);
                    textColumn.addView(titleView);
                    TextView subtitleView = new TextView(this.context);
                    subtitleView.setText(dialogItem.subtitle);
                    subtitleView.setTextSize(15.0f);
                    subtitleView.setTextColor(Color.parseColor("#D9C79A"));
                    textColumn.addView(subtitleView);
                    row.addView(textColumn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                    // selected is a Boolean, so null means the row has no on/off state.
                    final Boolean selected = dialogItem.selected;
                    // Rows with a state get a switch, the others a chevron
                    SwitchView rowSwitch = selected != null ? new SwitchView(this.context, selected.booleanValue()) : null;
                    if (rowSwitch != null) {
                        // Switches get a 52x30dp slot and chevrons 14x22dp, both 10dp after the
                        // text column.
                        LinearLayout.LayoutParams trailingParams = new LinearLayout.LayoutParams(dp(52), dp(30));
                        trailingParams.leftMargin = dp(10);
                        row.addView(rowSwitch, trailingParams);
                    } else {
                        LinearLayout.LayoutParams trailingParams = new LinearLayout.LayoutParams(dp(14), dp(22));
                        trailingParams.leftMargin = dp(10);
                        row.addView(new ChevronView(this.context), trailingParams);
                    }
                    row.setClickable(true);
                    // The listener receives the switch (null for chevron rows), the original
                    // state, the row view, the dialog, the builder and the row index.
                    row.setOnClickListener(new RowToggleClickListener(rowSwitch, selected, row, dialog, this, rowIndex));
                    row.setOnTouchListener(new PressTouchListener());
                    rowGroup.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // A divider follows every row except the last: with 3 rows, dividers come
                    // after indices 0 and 1 only.
                    if (rowIndex < this.rows.size() - 1) {
                        View divider = new View(this.context);
                        // Keeps ACCENT_MUTED's red, green and blue but replaces its alpha with 120
                        // of 255.
                        divider.setBackgroundColor(Color.argb(120, Color.red(Palette.ACCENT_MUTED), Color.green(Palette.ACCENT_MUTED), Color.blue(Palette.ACCENT_MUTED)));
                        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1));
                        dividerParams.leftMargin = dp(8);
                        dividerParams.rightMargin = dp(8);
                        rowGroup.addView(divider, dividerParams);
                    }
                    rowIndex = nextRowIndex;
                }
                sheet.addView(rowGroup, topMarginParams(18));
            }
            if (this.options != null) {
                // optionRows collects every option row, and actionCallback is built with that list
                // and this builder; the same callback is then handed to each row's click listener.
                final ArrayList optionRows = new ArrayList();
                final ActionCallback actionCallback = new ActionCallback(optionRows, 11, this);
                int optionIndex = 0;
                for (CharSequence option : this.options) {
                    int nextOptionIndex = optionIndex + 1;
                    LinearLayout optionRow = new LinearLayout(this.context);
                    optionRow.setOrientation(LinearLayout.HORIZONTAL);
                    optionRow.setGravity(Gravity.CENTER_VERTICAL);
                    optionRow.setMinimumHeight(dp(54));
                    optionRow.setPadding(dp(20), dp(8), dp(20), dp(8));
                    View spacer = new View(this.context);
                    LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(dp(22), dp(22));
                    spacerParams.rightMargin = dp(14);
                    // A 22dp leading view, placed 14dp before the label; nothing is drawn on it
                    // here.
                    optionRow.addView(spacer, spacerParams);
                    TextView optionLabel = new TextView(this.context);
                    optionLabel.setText(option);
                    optionLabel.setTextSize(16.0f);
                    optionLabel.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                    optionLabel.setTextColor(Palette.TEXT_LIGHT);
                    optionRow.addView(optionLabel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                    optionRow.setClickable(true);
                    optionRow.setOnClickListener(new OptionClickListener(this, optionIndex, actionCallback));
                    optionRow.setOnTouchListener(new PressTouchListener());
                    optionRows.add(optionRow);
                    // The first option sits 20dp below what precedes it, and later ones are 10dp
                    // apart.
                    sheet.addView(optionRow, topMarginParams(optionIndex == 0 ? 20 : 10));
                    optionIndex = nextOptionIndex;
                }
                // Invoked once after the loop, when the list holds every option row.
                actionCallback.invoke();
            }
            // Buttons come after every list, so they stay at the bottom of the sheet.
            addButtons(sheet, dialog);
            CharSequence secondaryText = this.secondaryLabel;
            if (secondaryText != null) {
                // With rows present, the secondary action is an outlined pill 26dp below;
                // otherwise it is plain centered text 10dp below. Both are uppercased with the
                // default locale and use different DialogAction and ActionClickListener codes.
                if (this.rows != null) {
                    DialogAction dialogAction = new DialogAction(dialog, this, 3);
                    TextView secondaryView = new TextView(this.context);
                    String labelString = secondaryText.toString();
                    Locale locale = Locale.getDefault();
                    Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                    String upperCase = labelString.toUpperCase(locale);
                    Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
                    secondaryView.setText(upperCase);
                    secondaryView.setTextSize(15.0f);
                    secondaryView.setLetterSpacing(0.16f);
                    secondaryView.setTypeface(createBoldTypeface());
                    secondaryView.setTextColor(Palette.HIGHLIGHT);
                    secondaryView.setGravity(Gravity.CENTER);
                    secondaryView.setMinimumHeight(dp(46));
                    secondaryView.setPadding(dp(24), dp(10), dp(24), dp(10));
                    secondaryView.setBackground(createBackground(false, false));
                    secondaryView.setClickable(true);
                    secondaryView.setOnClickListener(new ActionClickListener(dialogAction, 4));
                    secondaryView.setOnTouchListener(new PressTouchListener());
                    sheet.addView(secondaryView, topMarginParams(26));
                } else {
                    DialogAction dialogAction = new DialogAction(dialog, this, 4);
                    TextView secondaryView = new TextView(this.context);
                    String labelString = secondaryText.toString();
                    Locale locale = Locale.getDefault();
                    Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                    String upperCase = labelString.toUpperCase(locale);
                    Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
                    secondaryView.setText(upperCase);
                    secondaryView.setTextSize(14.0f);
                    secondaryView.setLetterSpacing(0.14f);
                    secondaryView.setTypeface(createBoldTypeface());
                    secondaryView.setTextColor(Palette.HIGHLIGHT);
                    secondaryView.setGravity(Gravity.CENTER);
                    secondaryView.setMinimumHeight(dp(48));
                    secondaryView.setPadding(dp(24), dp(12), dp(24), dp(12));
                    secondaryView.setClickable(true);
                    secondaryView.setOnClickListener(new ActionClickListener(dialogAction, 5));
                    secondaryView.setOnTouchListener(new PressTouchListener());
                    sheet.addView(secondaryView, topMarginParams(10));
                }
            }
            content = sheet;
        } else {
            FrameLayout frame = new FrameLayout(this.context);
            // Card width is the screen width minus 48dp, capped at 420dp. At 1080px and density
            // 2.625, 1080 - 126 = 954 is below 1102, so the card is 954px wide; on wider screens
            // the 420dp cap wins.
            int cardWidth = Math.min(this.context.getResources().getDisplayMetrics().widthPixels - dp(48), dp(420));
            SecurityOption cardIcon = this.headerIcon;
            final LinearLayout card = new LinearLayout(this.context);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setGravity(Gravity.CENTER_HORIZONTAL);
            GradientDrawable cardBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Palette.SURFACE_RAISED, Palette.SURFACE_DEEP});
            cardBackground.setCornerRadius(dp(28));
            cardBackground.setStroke(dp(1), Palette.ACCENT_MUTED);
            card.setBackground(cardBackground);
            // With a header icon, the card starts 44dp down and gets 46dp of top padding, so
            // content clears the lower half of the 88dp icon that overlaps the card's edge.
            card.setPadding(dp(22), dp(cardIcon != null ? 46 : 26), dp(22), dp(22));
            FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(cardWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            cardParams.gravity = Gravity.CENTER_HORIZONTAL;
            cardParams.topMargin = cardIcon != null ? dp(44) : 0;
            frame.addView(card, cardParams);
            if (cardIcon != null) {
                TypedIconView headerView = new TypedIconView(this.context, cardIcon, true, Palette.ACCENT);
                FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams(dp(88), dp(88));
                // At top 0 the icon spans 0 to 88dp while the card begins at 44dp, so the icon's
                // center sits on the card's top edge.
                headerParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                frame.addView(headerView, headerParams);
                if (!this.features.isEmpty()) {
                    // Decorative dots around the header icon: x offset, y offset, size
                    int[][] dots = {new int[]{-58, -19, 9}, new int[]{61, -13, 12}, new int[]{-47, 21, 8}, new int[]{49, 24, 10}};
                    int dotIndex = 0;
                    // dotCount is reset to 4 on every pass, so the loop simply runs over the four
                    // dot specs.
                    for (int dotCount = 4; dotIndex < dotCount; dotCount = 4) {
                        int[] dot = dots[dotIndex];
                        View dotView = new IconView(this.context, Palette.ACCENT_LIGHT, 1);
                        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dp(dot[2]), dp(dot[2]));
                        dotParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        // Places each dot's center on the card's top edge: for size 12 at density
                        // 2, 88 - 24/2 = 76px. The translations then shift the dot around the icon
                        // by the spec's offsets.
                        dotParams.topMargin = dp(44) - (dp(dot[2]) / 2);
                        frame.addView(dotView, dotParams);
                        // Translation moves only the drawing, not the layout, so the dots can
                        // extend past the icon without moving other views.
                        dotView.setTranslationX(dp(dot[0]));
                        dotView.setTranslationY(dp(dot[1]));
                        dotIndex++;
                    }
                }
            }
            addContent(card);
            addButtons(card, dialog);
            CharSequence secondaryText = this.secondaryLabel;
            if (secondaryText != null) {
                LinearLayout.LayoutParams secondaryParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Without primary or cancel buttons the secondary action sits 22dp below the
                // content; otherwise it sits 14dp below the last button.
                secondaryParams.topMargin = dp((this.primaryLabel == null && this.cancelLabel == null) ? 22 : 14);
                secondaryParams.gravity = Gravity.CENTER_HORIZONTAL;
                DialogAction dialogAction = new DialogAction(dialog, this, 2);
                TextView secondaryView = new TextView(this.context);
                String labelString = secondaryText.toString();
                Locale locale = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                String upperCase = labelString.toUpperCase(locale);
                Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
                secondaryView.setText(upperCase);
                secondaryView.setTextSize(14.0f);
                secondaryView.setLetterSpacing(0.14f);
                secondaryView.setTypeface(createBoldTypeface());
                secondaryView.setTextColor(Palette.ACCENT);
                secondaryView.setGravity(Gravity.CENTER);
                // The 170dp minimum width keeps a short label from giving a tiny pill, and
                // secondaryParams wraps and centers it horizontally instead of stretching it.
                secondaryView.setMinimumWidth(dp(170));
                secondaryView.setMinimumHeight(dp(46));
                secondaryView.setPadding(dp(24), dp(8), dp(24), dp(8));
                secondaryView.setBackground(createBackground(false, false));
                secondaryView.setClickable(true);
                secondaryView.setOnClickListener(new ActionClickListener(dialogAction, 3));
                secondaryView.setOnTouchListener(new PressTouchListener());
                card.addView(secondaryView, secondaryParams);
            }
            // 8dp of vertical padding keeps the card and its icon off the window edges.
            frame.setPadding(0, dp(8), 0, dp(8));
            content = frame;
        }
        ScrollView scrollView = new ScrollView(this.context);
        scrollView.setVerticalScrollBarEnabled(false);
        // The ScrollView lets content taller than the screen scroll, and its scrollbar is hidden.
        scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(scrollView);
        // Touching outside cancels the dialog, which reaches the DialogCancelListener set next.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogCancelListener(this));
        dialog.setOnShowListener(new DialogShowListener(this, dialog));
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the drawn rounded shapes visible, and
            // the content behind is dimmed by 0.65.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.65f);
            // The window matches the screen width, so the sheet spans it, while the card limits
            // its own width through cardWidth.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (isSheet) {
                // The input-method animation slides the sheet in from below.
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(android.R.style.Animation_InputMethod);
            } else {
                window.setGravity(Gravity.CENTER);
            }
            // The window shrinks when the keyboard opens and the ScrollView keeps the content
            // reachable.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Any exception from show() is caught and dropped, so this method returns normally whether
        // or not the dialog appeared.
        try {
            dialog.show();
            if (this.context instanceof MainActivity) {
                // The activity keeps the dialog it shows until it is dismissed, so the update prompt
                // waits for it.
                MainActivity activity = (MainActivity) this.context;
                activity.currentDialog = dialog;
                dialog.setOnDismissListener(d -> {
                    if (activity.currentDialog == d) activity.currentDialog = null;
                });
            }
        } catch (Exception e) {
        }
    }
}
