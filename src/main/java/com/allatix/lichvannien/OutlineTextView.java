/*
 * Draws outlined text by rendering it twice in onDraw: once filled in the current text color, then
 * once stroked in a separate stroke color. Stroke color and width come from the outlineAttrs
 * styleable, or else fall back to the text color and defaultStrokeWidth, and the width is
 * converted through setStrokeWidth. A width of zero or less draws the text plainly. The
 * DrawOriginal flag is set only during the two-pass draw and makes invalidate ignore the
 * setTextColor calls that swap colors mid-draw.
 */
package com.allatix.lichvannien;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.AutoSizeableTextView;

public final class OutlineTextView extends AppCompatTextView implements AutoSizeableTextView {
   /**
    * Never assigned, so it keeps the Java default of 0, and a view without a width attribute draws
    * no outline.
    */
   private float defaultStrokeWidth;
   private boolean DrawOriginal;
   private int mStrokeColor;
   private float mStrokeWidth;

   public OutlineTextView(Context context) {
      super(context);
      this.initResources(context, null);
   }

   public OutlineTextView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.initResources(context, attrs);
   }

   public OutlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.initResources(context, attrs);
   }

   private final void initResources(Context context, AttributeSet attrs) {
      if(attrs != null) {
         TypedArray array;
         if(context != null) {
            array = context.obtainStyledAttributes(attrs, R.styleable.outlineAttrs);
         } else {
            array = null;
         }

         // Index 0 of the styleable is read as the color and index 1 as the width.
         this.mStrokeColor = array.getColor(0, this.getCurrentTextColor());
         this.mStrokeWidth = array.getFloat(1, this.defaultStrokeWidth);
         array.recycle();
      } else {
         this.mStrokeColor = this.getCurrentTextColor();
         this.mStrokeWidth = this.defaultStrokeWidth;
      }

      // Passes the raw width, from the attributes or the default, through toPx, so mStrokeWidth
      // holds the converted value.
      this.setStrokeWidth(this.mStrokeWidth);
   }

   // setTextColor() in onDraw() would otherwise trigger a redraw loop
   @Override
   public final void invalidate() {
      if(!this.DrawOriginal) {
         super.invalidate();
      }

   }

   @Override
   protected final void onDraw(Canvas canvas) {
      if(this.mStrokeWidth > 0.0F) {
         this.DrawOriginal = true;
         TextPaint paint = this.getPaint();
         // The style is reset to FILL on each draw because the previous stroke pass left the paint
         // set to STROKE.
         paint.setStyle(Paint.Style.FILL);
         super.onDraw(canvas);
         // The fill color is saved so it can be restored after the stroke pass uses setTextColor
         // for the outline color.
         int textColor = this.getCurrentTextColor();
         paint.setStyle(Paint.Style.STROKE);
         paint.setStrokeWidth(this.mStrokeWidth);
         this.setTextColor(this.mStrokeColor);
         super.onDraw(canvas);
         this.setTextColor(textColor);
         this.DrawOriginal = false;
      } else {
         super.onDraw(canvas);
      }

   }

   public final void setStrokeColor(int strokeColor) {
      // The color is only stored and no redraw is requested, so the new color appears on the next
      // draw.
      this.mStrokeColor = strokeColor;
   }

   public final void setStrokeWidth(float width) {
      Context context = this.getContext();
      this.mStrokeWidth = ExtensionsKt.toPx(width, context);
   }

   /**
    * unit is a TypedValue.COMPLEX_UNIT_* constant; COMPLEX_UNIT_DIP with width 2 on a screen of
    * density 3.0 gives 6 pixels.
    */
   public final void setStrokeWidth(int unit, float width) {
      Context context = this.getContext();
      Resources resources = context.getResources();
      this.mStrokeWidth = TypedValue.applyDimension(unit, width, resources.getDisplayMetrics());
   }
}
