package com.aldevo.photovideo.makerwithsong.util;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A TypefaceSpan that draws with the given Typeface rather than a family name.
 */
public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
