/*
 * Renders an OutlineTextView holding a large "8" into a bitmap and scans it for an exact pixel
 * colour. The check is that the stroke attributes in the AttributeSet draw an outline in the given
 * colour while the glyph keeps its blue text colour. Native graphics mode makes drawing write real
 * pixels to the bitmap.
 */
package com.allatix.lichvannien;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OutlineTextViewTest {
    /**
     * UNSPECIFIED measure specs, then layout at the measured size, give the bitmap the view's
     * natural size. The 60sp glyph is large enough to hold pure-colour pixels away from
     * antialiased edges. The method returns true at the first exact match.
     */
    private static boolean draws(AttributeSet attrs, int color) {
        OutlineTextView view = new OutlineTextView(RuntimeEnvironment.getApplication(), attrs);
        view.setText("8");
        view.setTextSize(60);
        view.setTextColor(Color.BLUE);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void drawsTheOutlineItsAttributesGive() {
        AttributeSet outlined = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.outlineStrokeColor, "#00FF00")
                .addAttribute(R.attr.outlineStrokeWidth, "3")
                .build();
        assertTrue(draws(outlined, Color.GREEN));
        assertTrue(draws(outlined, Color.BLUE));
        // With no stroke attributes, not a single pure green pixel appears.
        assertFalse(draws(Robolectric.buildAttributeSet().build(), Color.GREEN));
    }
}
