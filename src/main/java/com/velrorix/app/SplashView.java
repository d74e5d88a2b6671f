/*
 * Draws an animated splash screen on every frame: pulsing rings and rays, a 64-dot progress ring,
 * a bobbing logo, a percentage, localized title, tagline and description text, a tip box whose tip
 * cycles, and a version footer. Progress eases toward 90% over 4.5 s. Once startAnimation is
 * called, or 6 s pass, it climbs linearly to 100%. When the end time is reached, onDraw posts a
 * FadeOutTask that fades the view out and removes it. onDraw updates progress and schedules its
 * own next frame, so the view keeps redrawing without outside calls. Sizes scale with width
 * through s = width / 360.
 */
package com.velrorix.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

import androidx.core.math.MathUtils;

public final class SplashView extends View {

    public final String version;
    public final int accentColor = -870114;

    /**
     * ringPaint and diamondPaint are shared by several shapes, with color, alpha and stroke
     * width set just before each draw, so the order of those set calls in onDraw matters.
     */
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint logoFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint diamondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint percentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint percentSignPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint taglinePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint descPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint tipPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint footerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Path logoPath = new Path();
    public final Path diamondPath = new Path();
    public final RectF buttonRect = new RectF();

    public final String titleText;
    public final String taglineText;
    public final String descText;
    public final String labelText;
    public final String[] tips;

    /**
     * Uptime base for every elapsed-time value; it is set once, in the constructor.
     */
    public long startTime;
    public float progress; // 0..100
    /**
     * 0 means the final climb has not begun, and onDraw treats 0 as the easing phase.
     * startAnimation sets animStart once, together with animEnd.
     */
    public long animStart;
    public long animEnd;
    /**
     * Progress captured when the final climb starts, so the climb continues from there without a
     * jump.
     */
    public float startProgress;
    public boolean started; // fin demandee
    public boolean stopped; // fige la progression
    /**
     * Makes sure the fade task is posted only once, since onDraw keeps running after animEnd.
     */
    public boolean endActionPosted;
    /**
     * -1 matches no phase, which forces the first layout build.
     */
    public int tipIndex = -1;
    /**
     * Cached layout of the current tip, rebuilt only when the tip or the available width changes.
     */
    public StaticLayout tipLayout;
    public int tipLayoutWidth;

    public SplashView(Context context, String version) {
        super(context);
        this.version = version;
        this.startTime = SystemClock.uptimeMillis();

        Typeface serif = Typeface.create(Typeface.SERIF, Typeface.BOLD);

        // The language is read once, at construction. Only "fr" gets the French strings; every
        // other language gets English.
        String lang = Locale.getDefault().getLanguage();
        boolean fr = "fr".equals(lang);
        titleText = fr ? "Bienvenue sur Vidora" : "Welcome to Vidora";
        taglineText = fr ? "Merci d\u2019avoir t\u00E9l\u00E9charg\u00E9 notre application." : "Thank you for downloading our app.";
        descText = fr ? "La plateforme vid\u00E9o africaine, rien que pour vous." : "The African video platform, made just for you.";
        labelText = fr ? "ASTUCE" : "TIP";
        tips = fr
            ? new String[]{
                "Partagez vidora.example dans vos groupes WhatsApp.",
                "Invitez vos amis : envoyez vidora.example dans vos groupes.",
                "Partagez vidora.example dans vos groupes Telegram et Facebook.",
                "Plus on est nombreux, mieux c\u2019est : partagez vidora.example !"
            }
            : new String[]{
                "Share vidora.example in your WhatsApp groups.",
                "Invite your friends: send vidora.example to your groups.",
                "Share vidora.example in your Telegram and Facebook groups.",
                "The more the merrier: share vidora.example!"
            };

        // A clickable view consumes taps in its default touch handling, so they don't reach views
        // beneath it. The view is also kept out of accessibility services.
        setClickable(true);
        setFocusable(true);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        // Chemin du logo, en coordonnees locales 100x130
        logoPath.setFillType(Path.FillType.EVEN_ODD);
        logoPath.moveTo(50f, 0f);
        logoPath.cubicTo(54f, 24f, 90f, 42f, 98f, 82f);
        logoPath.cubicTo(103f, 108f, 80f, 130f, 50f, 130f);
        logoPath.cubicTo(20f, 130f, -3f, 108f, 2f, 82f);
        logoPath.cubicTo(5f, 62f, 20f, 52f, 30f, 36f);
        logoPath.cubicTo(36f, 26f, 46f, 14f, 50f, 0f);
        logoPath.close();
        // The second closed subpath lies inside the first, and the EVEN_ODD fill turns it into a
        // hole.
        logoPath.moveTo(50f, 82f);
        logoPath.cubicTo(55f, 93f, 68f, 100f, 68f, 109f);
        logoPath.cubicTo(68f, 117f, 60f, 121f, 50f, 121f);
        logoPath.cubicTo(40f, 121f, 32f, 117f, 32f, 109f);
        logoPath.cubicTo(32f, 100f, 45f, 93f, 50f, 82f);
        logoPath.close();
        // The vertical gradient spans the logo's 130 local units, so it covers the whole logo
        // after scaling.
        logoFillPaint.setShader(new LinearGradient(0f, 0f, 0f, 130f, -8054, -1006820, Shader.TileMode.CLAMP));
        logoFillPaint.setStyle(Paint.Style.FILL);

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(accentColor);
        arcPaint.setStyle(Paint.Style.FILL);
        diamondPaint.setStyle(Paint.Style.FILL);

        percentPaint.setTypeface(serif);
        percentPaint.setColor(-602773);
        percentSignPaint.setTypeface(serif);
        percentSignPaint.setColor(accentColor);
        titlePaint.setTypeface(serif);
        titlePaint.setColor(-602773);
        taglinePaint.setTypeface(Typeface.DEFAULT_BOLD);
        taglinePaint.setColor(Color.WHITE);
        descPaint.setTypeface(Typeface.DEFAULT);
        descPaint.setColor(-7568272);
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        labelPaint.setColor(accentColor);
        labelPaint.setLetterSpacing(0.25f);
        tipPaint.setTypeface(Typeface.DEFAULT);
        tipPaint.setColor(-1186868);
        footerPaint.setTypeface(Typeface.DEFAULT_BOLD);
        footerPaint.setColor(-8557243);
        footerPaint.setLetterSpacing(0.3f);
    }

    // Lance la progression finale jusqu'a 100 %, puis le fondu de sortie
    public void startAnimation() {
        started = true;
        // started is recorded even when the climb can't begin. The guard stops a second call from
        // restarting the climb. animEnd is at least 500 ms from now and no earlier than startTime
        // + 5000. For example, a call at 2 s ends at 5 s, while a call at 6 s ends at 6.5 s.
        if (stopped || animStart != 0L) return;
        animStart = SystemClock.uptimeMillis();
        startProgress = progress;
        animEnd = Math.max(animStart + 500L, this.startTime + 5000L);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient depends on size, so it is rebuilt here. Its center matches cy in onDraw (h
        // * 0.385), and its radius is 0.62 * w.
        backgroundPaint.setShader(new RadialGradient(w / 2f, h * 0.385f, w * 0.62f,
            0x3AF2B91E, 0x00F2B91E, Shader.TileMode.CLAMP));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (!stopped) {
            // Progression auto : jusqu'a 90 % puis, au-dela de 6 s,
            // 90 % -> 100 % termine seul
            long elapsedTotal = now - this.startTime;
            // The ease-out 90 * (1 - (1 - t)^2) reaches 90 at 4.5 s and holds there until the 6 s
            // auto-start. For example, at 2.25 s, t = 0.5 gives 90 * 0.75 = 67.5.
            if (animStart == 0L && elapsedTotal > 6000L) startAnimation();
            if (animStart == 0L) {
                float t = Math.min(1f, elapsedTotal / 4500f);
                progress = 90f * (1f - (1f - t) * (1f - t));
            } else {
                // The climb to 100 finishes 250 ms before animEnd, so 100% stays on screen
                // briefly. The max(1, ...) avoids dividing by zero. For example, a 500 ms run
                // gives runDur = 250, so 125 ms in, progress is halfway from startProgress to 100.
                long runDur = Math.max(1L, (animEnd - 250L) - animStart);
                float fraction = Math.min(1f, (now - animStart) / (float) runDur);
                progress = startProgress + (100f - startProgress) * fraction;
                if (now >= animEnd && !endActionPosted) {
                    endActionPosted = true;
                    post(new FadeOutTask(this, 0));
                }
            }
        }

        float w = getWidth();
        float h = getHeight();
        // Before layout, the size is 0, so drawing is skipped but frames keep coming. Progress has
        // already been updated at this point.
        if (w <= 0f || h <= 0f) {
            postInvalidateOnAnimation();
            return;
        }
        float time = (now - this.startTime) / 1000f;
        // Every size is given in units of a 360-wide layout; for example, a width of 1080 gives s
        // = 3.
        float s = w / 360f;
        float cx = w / 2f;
        float cy = h * 0.385f;

        canvas.drawColor(-16053493);
        canvas.drawRect(0f, 0f, w, h, backgroundPaint);

        // ondes
        float[] waves = {0.42f, 0.6f, 0.8f, 1.02f, 1.25f};
        ringPaint.setStrokeWidth(1f * s);
        for (int i = 0; i < 5; i++) {
            // A sine sweep keeps ring alpha between 22 and 78, and the i * 1.1 offset puts each
            // ring at a different point of its pulse.
            int alpha = 22 + (int) (56 * (0.5f + 0.5f * (float) Math.sin(time * 2.6f + i * 1.1f)));
            ringPaint.setAlpha(alpha);
            canvas.drawCircle(cx, cy, waves[i] * w, ringPaint);
        }

        // rayons
        int rays = 48;
        for (int i = 0; i < rays; i++) {
            // Ray alpha stays between 10 and 46. The rays run from just outside the logo ring
            // (0.26w) to well past the screen edge (1.3w).
            int alpha = 10 + (int) (36 * (0.5f + 0.5f * (float) Math.sin(time * 2.2f + i * 0.5f)));
            ringPaint.setAlpha(alpha);
            float a = (float) (i * Math.PI * 2 / rays);
            float r1 = w * 0.26f;
            float r2 = w * 1.3f;
            canvas.drawLine(cx + r1 * (float) Math.cos(a), cy + r1 * (float) Math.sin(a),
                cx + r2 * (float) Math.cos(a), cy + r2 * (float) Math.sin(a), ringPaint);
        }

        // anneau autour du logo
        float R = w * 0.205f;
        ringPaint.setStrokeWidth(1.2f * s);
        ringPaint.setAlpha(150);
        canvas.drawCircle(cx, cy, R, ringPaint);

        // anneau de progression (64 points)
        int rSeg = 64;
        float rArc = w * 0.247f;
        float rad = w * 0.0095f;
        // Dot 0 sits at the top (-π/2), and the dots go clockwise on screen. For example, progress
        // 50 gives lit = 32, which lights dots 0 to 31.
        float lit = rSeg * (progress / 100f);
        for (int i = 0; i < rSeg; i++) {
            float theta = (float) (-Math.PI / 2 + i * Math.PI * 2 / rSeg);
            boolean on = i < lit;
            arcPaint.setColor(on ? accentColor : -12963305);
            float size = rad;
            // Only the last lit dot satisfies both i < lit and i >= lit - 1, so exactly one dot
            // pulses at between 1.0 and 1.4 times its normal size.
            if (on && i >= lit - 1f) {
                float pulse = 1.2f + 0.2f * (float) Math.sin(time * 8f);
                size = rad * pulse;
            }
            canvas.drawCircle(cx + rArc * (float) Math.cos(theta), cy + rArc * (float) Math.sin(theta), size, arcPaint);
        }

        // logo
        float floatY = (float) Math.sin(time * 5.1f) * 0.015f;
        // R / 130 maps the logo's 130-unit height onto the ring radius, with a ±1.5% bob.
        // Translating by (-50, -65) centers the 100x130 box on the drawing point.
        float logoScale = (R / 130f) * (1f + floatY);
        canvas.save();
        canvas.translate(cx, cy - w * 0.045f);
        canvas.scale(logoScale, logoScale);
        canvas.translate(-50f, -65f);
        canvas.drawPath(logoPath, logoFillPaint);
        canvas.restore();

        // pourcentage
        String pct = String.valueOf(MathUtils.clamp((int) progress, 0, 100));
        percentPaint.setTextSize(31f * s);
        percentSignPaint.setTextSize(14f * s);
        float wPct = percentPaint.measureText(pct);
        float wSign = percentSignPaint.measureText("%");
        float gap = 4f * s;
        float startX = cx - (wPct + gap + wSign) / 2f;
        float pctY = cy + 54f * s;
        canvas.drawText(pct, startX, pctY, percentPaint);
        canvas.drawText("%", startX + wPct + gap, pctY, percentSignPaint);

        // titre
        fitTextSize(titlePaint, titleText, 25f * s, w * 0.76f);
        drawCentered(canvas, titleText, cx, cy + 161f * s, titlePaint);

        // filet + losange
        float divY = cy + 173f * s;
        ringPaint.setStrokeWidth(1f * s);
        ringPaint.setAlpha(150);
        float half = w * 0.32f;
        canvas.drawLine(cx - half, divY, cx + half, divY, ringPaint);
        float ds = 4f * s;
        diamondPath.reset();
        diamondPath.moveTo(cx, divY - ds);
        diamondPath.lineTo(cx + ds, divY);
        diamondPath.lineTo(cx, divY + ds);
        diamondPath.lineTo(cx - ds, divY);
        diamondPath.close();
        diamondPaint.setColor(accentColor);
        canvas.drawPath(diamondPath, diamondPaint);

        // ligne de presentation
        fitTextSize(taglinePaint, taglineText, 15f * s, w * 0.92f);
        drawCentered(canvas, taglineText, cx, cy + 204f * s, taglinePaint);

        // description
        fitTextSize(descPaint, descText, 12.5f * s, w * 0.92f);
        drawCentered(canvas, descText, cx, cy + 222f * s, descPaint);

        // encadre d'astuce
        float btX = w * 0.097f;
        float btTop = cy + 260f * s;
        float btBottom = btTop + 56f * s;
        buttonRect.set(btX, btTop, w - btX, btBottom);
        diamondPaint.setColor(-15265014);
        canvas.drawRoundRect(buttonRect, 14f * s, 14f * s, diamondPaint);
        ringPaint.setStrokeWidth(1f * s);
        ringPaint.setAlpha(115);
        canvas.drawRoundRect(buttonRect, 14f * s, 14f * s, ringPaint);

        float ibx = btX + 30f * s;
        float iby = btTop + 28f * s;
        ringPaint.setStrokeWidth(1.2f * s);
        ringPaint.setAlpha(230);
        canvas.drawCircle(ibx, iby, 12f * s, ringPaint);
        diamondPaint.setColor(accentColor);
        canvas.drawCircle(ibx, iby - 4.5f * s, 1.4f * s, diamondPaint);
        ringPaint.setStrokeWidth(1.7f * s);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(ibx, iby - 1.2f * s, ibx, iby + 5.5f * s, ringPaint);
        ringPaint.setStrokeCap(Paint.Cap.BUTT);

        // texte de l'encadre : label + astuce qui defile
        float tx = btX + 58f * s;
        labelPaint.setTextSize(9.5f * s);
        canvas.drawText(labelText, tx, btTop + 17f * s, labelPaint);

        // Each tip is shown for 2800 ms: it fades in over the first 350 ms, stays fully opaque
        // until 2450 ms, then fades out. For example, 175 ms into a phase gives alpha 0.5. The
        // phase index wraps around the tips array.
        int phase = (int) (((now - this.startTime) / 2800L) % tips.length);
        long inPhase = (now - this.startTime) % 2800L;
        float alpha = inPhase < 350L ? inPhase / 350f
            : (inPhase <= 2450L ? 1f : (2800L - inPhase) / 350f);
        int tipWidth = (int) (w - btX - 10f * s - tx);
        // The layout is rebuilt only when the tip or the width changes. Text is limited to two
        // lines, with an ellipsis at the end.
        if (tipLayout == null || phase != tipIndex || tipWidth != tipLayoutWidth) {
            tipPaint.setTextSize(13f * s);
            String tip = tips[phase];
            tipLayout = StaticLayout.Builder.obtain(tip, 0, tip.length(), tipPaint, tipWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setMaxLines(2)
                .setEllipsize(TextUtils.TruncateAt.END)
                .build();
            tipIndex = phase;
            tipLayoutWidth = tipWidth;
        }
        StaticLayout tipText = tipLayout;
        if (tipText != null) {
            tipPaint.setColor(-1186868);
            tipPaint.setAlpha(MathUtils.clamp((int) (255 * alpha), 0, 255));
            canvas.save();
            canvas.translate(tx, btTop + 22f * s);
            tipText.draw(canvas);
            canvas.restore();
        }

        // version
        footerPaint.setTextSize(9f * s);
        // An empty version string drops the version part and leaves only the site name.
        String versionLine = version.length() == 0 ? "VIDORA.EXAMPLE" : "VIDORA.EXAMPLE   \u00B7   VERSION " + version;
        drawCentered(canvas, versionLine, cx, h - 20f * s, footerPaint);

        // Requests the next frame on every draw, which drives all the time-based animation.
        postInvalidateOnAnimation();
    }

    public static void drawCentered(Canvas canvas, String text, float x, float y, TextPaint paint) {
        canvas.drawText(text, x - paint.measureText(text) / 2f, y, paint);
    }

    /**
     * Assumes text width grows in proportion to text size. For example, a max size of 25 that
     * measures 300 px against a 240 px limit becomes 20.
     */
    public static void fitTextSize(TextPaint paint, String text, float maxSize, float maxWidth) {
        paint.setTextSize(maxSize);
        float w = paint.measureText(text);
        if (w > maxWidth) paint.setTextSize(maxSize * maxWidth / w);
    }

}
