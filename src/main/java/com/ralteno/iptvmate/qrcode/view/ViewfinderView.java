/*
 * Draws the barcode-scanning overlay on top of the camera preview, using the framing rectangle
 * that CameraManager supplies. The area outside that rectangle is covered with a mask. Inside it
 * the view shows either a frozen result bitmap, or green corner marks, a moving scan line and the
 * candidate points found by the decoder. Points arrive through addPossibleResultPoint into
 * resultPoints. Each draw moves that set into previousPoints, so new points show as large circles
 * and the previous frame's points as small, fainter ones. While no result bitmap is set, every
 * draw schedules the next one, which keeps the animation running.
 */
package com.ralteno.iptvmate.qrcode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.qrcode.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the laser scanner
 * animation and result points.
 */
public final class ViewfinderView extends View {

    /**
     * Static, so it is shared by all instances and holds the density of the most recently
     * constructed view; it scales cornerLength and the text size.
     */
    private static float density;


    private final int resultColor;

    private final int maskColor;
    private final int possibleResultColor;
    private Collection resultPoints; // 已找到可能的结果点


    private Bitmap resultBitmap;
    private Collection previousPoints; // 上一帧的结果点(圆点更小)


    /**
     * Becomes true on the first draw that has a framing rectangle, so scanLineY starts at that
     * rectangle's top only once and is not reset later.
     */
    boolean rectInitialized; //viewfinder rectangle初始化边界的真假观点
    private int rectBottom;
    private Paint paint;
    private int scanLineY;
    private int cornerLength;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        density = context.getResources().getDisplayMetrics().density;
        // The corner marks are 20 dp long; at density 2.0 that is 40 px.
        cornerLength = (int) (5 * 4 * density);

        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        possibleResultColor = resources.getColor(R.color.possible_result_points);
        // The set starts with capacity 5, and a point equal to one already queued is stored once.
        resultPoints = new HashSet(5);
    }

    public final void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }

    public final void setResultBitmap(Bitmap bitmap) {
        resultBitmap = bitmap;
        invalidate();
    }

    /**
     * Queues a possible result point, relative to the framing rectangle,
     * to be drawn on the next frame.
     */
    public final void addPossibleResultPoint(ResultPoint resultpoint) {
        // No invalidate is needed here; the periodic redraw in onDraw picks the point up and
        // offsets it by the framing rectangle's left and top.
        resultPoints.add(resultpoint);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Before the camera has a framing rectangle this is null, and nothing is drawn at all.
        Rect rect = CameraManager.getInstance().getFramingRect();
        // 如果相机之前未获得
        if (rect == null) {
            return;
        }
        if (!rectInitialized) {
            rectInitialized = true;
            scanLineY = rect.top;
            rectBottom = rect.bottom;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // The same paint draws all four outer bands, using the result color while a bitmap is
        // frozen and the mask color while scanning.
        paint.setColor(resultBitmap != null ? resultColor : maskColor);

        // 外部暗影区域的结果图像,似乎允许高亮显示(对比?)重要的一部分!
        canvas.drawRect(0.0F, 0.0F, width,
                rect.top, paint);
        // The four bands are the full-width top strip, a left strip, a right strip from right + 1,
        // and a full-width bottom strip from bottom + 1, so the rectangle's own edge pixels stay
        // unmasked.
        canvas.drawRect(0.0F, rect.top, rect.left,
                rect.bottom + 1, paint);
        canvas.drawRect(rect.right + 1, rect.top, width,
                rect.bottom + 1, paint);
        canvas.drawRect(0.0F, rect.bottom + 1, width, height,
                paint);


        //viewfinder position
        if (resultBitmap != null) {
            // setColor also set the alpha from the mask or result color, so alpha is forced back
            // to opaque before the bitmap is drawn.
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, rect.left, rect.top, paint);
        } else {

            //draw rect angle

            paint.setColor(Color.GREEN);
            //lef top
            canvas.drawRect(rect.left, rect.top, rect.left + cornerLength, rect.top + 10, paint);
            // Each corner is two 10 px thick bars of cornerLength, one horizontal and one
            // vertical, meeting at the rectangle's corner.
            canvas.drawRect(rect.left, rect.top, rect.left + 10, rect.top + cornerLength, paint);
            //right top
            canvas.drawRect(rect.right - cornerLength, rect.top, rect.right, rect.top + 10, paint);
            canvas.drawRect(rect.right - 10, rect.top, rect.right, rect.top + cornerLength, paint);
            //left down
            canvas.drawRect(rect.left, rect.bottom - 10, rect.left + cornerLength, rect.bottom, paint);
            canvas.drawRect(rect.left, rect.bottom - cornerLength, rect.left + 10, rect.bottom, paint);
            //right down
            canvas.drawRect(rect.right - cornerLength, rect.bottom - 10, rect.right, rect.bottom, paint);
            canvas.drawRect(rect.right - 10, rect.bottom - cornerLength, rect.right, rect.bottom, paint);

            //draw animation line
            scanLineY += 5;
            // The line moves 5 px per draw and wraps to the top; with top 100 and bottom 400 it
            // takes 60 draws to sweep the frame.
            if (scanLineY >= rect.bottom) {
                scanLineY = rect.top;
            }
            // The bar is 6 px tall, centred on scanLineY and inset 5 px from each side.
            canvas.drawRect(rect.left + 5, scanLineY - 3, rect.right - 5, scanLineY + 3, paint);

            paint.setColor(Color.WHITE);
            paint.setTextSize(16.0f * density);
            paint.setAlpha(64);
            paint.setTypeface(Typeface.create("System", Typeface.BOLD));

            Collection points = resultPoints;
            Collection points2 = previousPoints;
            if (points.isEmpty()) {
                previousPoints = null;
            } else {
                // A fresh set takes points that arrive after this point, so each point is drawn
                // large exactly once before it becomes a "previous" point.
                resultPoints = new HashSet<ResultPoint>(5);
                previousPoints = points;
                paint.setAlpha(255);
                paint.setColor(possibleResultColor);
                ResultPoint resultPoint;
                // The loop's update clause draws each point as a 6 px circle just after the body
                // fetches it.
                for (Iterator iterator = points.iterator(); iterator.hasNext(); canvas.drawCircle(rect.left + resultPoint.getX(),
                        rect.top + resultPoint.getY(),
                        6.0F, paint))
                    resultPoint = (ResultPoint) iterator.next();
            }
            // The previous frame's points are drawn at half alpha with a 3 px radius; they last
            // one frame, because previousPoints is replaced or cleared on the next draw.
            if (points2 != null) {
                paint.setAlpha(127);
                paint.setColor(possibleResultColor);
                ResultPoint resultPoint1;
                for (Iterator iterator1 = points2.iterator(); iterator1.hasNext(); canvas.drawCircle(rect.left + resultPoint1.getX(),
                        rect.top + resultPoint1.getY(),
                        3.0F, paint))
                    resultPoint1 = (ResultPoint) iterator1.next();

            }
            // Only the framing area is invalidated, 10 ms later; once a result bitmap is set this
            // branch is skipped, so redraws stop until clearResultBitmap invalidates again.
            postInvalidateDelayed(10L, rect.left, rect.top,
                    rect.right, rect.bottom);
        }
    }
}
