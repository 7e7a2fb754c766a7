/*
 * Keeps an ordered list of stickers, painted first to last so later ones sit on top, and one
 * selected sticker that gets the border and handles. Touch handling is a small state machine held
 * in mode. ACTION_DOWN hits a handle or the topmost sticker under the finger and enters DRAG, and
 * a second finger switches to ZOOM. Moves then apply a translation, or a scale plus a rotation, to
 * the selected sticker's matrix, and ACTION_UP decides between a finished drag, a click and a
 * double tap. Every change is reported to the listener, which is never null, and is followed by
 * invalidate(), so onDraw repaints from the matrices.
 */
package com.sytenia.loversphotoframes.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * The sticker layer placed above the photo. It draws its stickers; the selected one gets a border,
 * a delete handle (top left) and a flip handle (top right). One finger drags a sticker, two fingers
 * scale and rotate it. Touches that hit no sticker are not consumed, so they reach the views beneath.
 */
public class StickerView extends FrameLayout {

    /** Each screen overrides the callbacks it needs; every one is fired at its event. */
    public interface StickerActionListener {
        /**
         * Several callbacks fire back to back for the same event (Selected and Chosen, Deleted and
         * Removed, Moved and Dragged, TouchedDown and Touched, TouchedUp and Released, Scaled,
         * Zoomed and Rotated), so overriding both of a pair runs the work twice.
         */
        default void onStickerAdded(Sticker sticker) {}
        default void onStickerSelected(Sticker sticker) {}
        default void onStickerChosen(Sticker sticker) {}
        default void onStickerDeselected(Sticker sticker) {}
        default void onStickerTouchedDown(Sticker sticker) {}
        default void onStickerTouched(Sticker sticker) {}
        default void onStickerTouchedUp(Sticker sticker) {}
        default void onStickerReleased(Sticker sticker) {}
        default void onStickerClicked(Sticker sticker) {}
        default void onStickerDoubleTapped(Sticker sticker) {}
        default void onStickerMoved(Sticker sticker) {}
        default void onStickerDragged(Sticker sticker) {}
        default void onStickerDragFinished(Sticker sticker) {}
        default void onStickerScaled(Sticker sticker) {}
        default void onStickerZoomed(Sticker sticker) {}
        default void onStickerRotated(Sticker sticker) {}
        default void onStickerZoomFinished(Sticker sticker) {}
        default void onStickerFlipped(Sticker sticker) {}
        default void onStickerDeleted(Sticker sticker) {}
        default void onStickerRemoved(Sticker sticker) {}
    }

    /**
     * NONE means no gesture is editing a sticker; DRAG means one finger went down on a sticker;
     * ZOOM means two fingers are transforming it.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private final ArrayList<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp; a touch within 1.5 times this distance of a corner counts as hitting a handle.
     */
    private final float handleRadius;
    /**
     * A drag starts only once the finger has moved more than this system distance, so small jitter
     * still counts as a tap.
     */
    private final int touchSlop;
    /**
     * Starts as an empty implementation, so callbacks can be called without a null check.
     */
    private StickerActionListener listener = new StickerActionListener() {};
    /**
     * lastTapped and lastTapTime remember the previous click, for double-tap detection.
     */
    private Sticker selected, lastTapped;
    /**
     * moved turns true once the current drag passes touchSlop and stays true until the next down.
     */
    private boolean locked, constrained, moved;
    private int mode = NONE;
    /**
     * downX/downY is where the drag began and lastX/lastY the last point applied; lastDistance and
     * lastAngle are the previous two-finger span and angle.
     */
    private float downX, downY, lastX, lastY, lastDistance, lastAngle;
    private long lastTapTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; this turns it on so the stickers get painted.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        iconPaint.setColor(Color.WHITE);
        iconPaint.setTextAlign(Paint.Align.CENTER);
        // The icon text size is 1.5 times the handle radius.
        iconPaint.setTextSize(handleRadius * 1.5f);
    }

    public void setStickerActionListener(StickerActionListener listener) {
        this.listener = listener;
    }

    /** A locked view handles no touches, so they all pass to the views beneath. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        // onDraw ignores locked, so a selected sticker keeps its border and handles until
        // clearSelection() runs.
        invalidate();
    }

    /** Add mode lets the user edit the stickers (the opposite of locked). */
    public void setAddMode(boolean addMode) {
        setLocked(!addMode);
    }

    /** Keeps the stickers inside this view while they are moved or scaled. */
    public void setConstrained(boolean constrained) {
        // Only checked after a move or a two-finger step; turning it on doesn't move stickers that
        // are already outside.
        this.constrained = constrained;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /** Adds the sticker in the middle (shrunk to half the shorter side of this view if larger) and selects it. */
    public void addSticker(Sticker sticker) {
        // Example: in a 1000x800 view, a 600x300 sticker gets min(1, 400 / 600) = 0.667 and shows
        // as 400x200; a 100x100 sticker keeps scale 1, since stickers are never enlarged.
        float scale = Math.min(1, Math.min(getWidth(), getHeight()) / 2f / Math.max(sticker.getWidth(), sticker.getHeight()));
        sticker.getMatrix().setScale(scale, scale);
        // Centres the scaled size; for the 400x200 example the offsets are (1000 - 400) / 2 = 300
        // and (800 - 200) / 2 = 300.
        sticker.getMatrix().postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
        // Appended last, so it is drawn on top and wins hit tests.
        stickers.add(sticker);
        listener.onStickerAdded(sticker);
        select(sticker);
    }

    /** Removes the selection, so no border or handles are drawn (e.g. before a save). */
    public void clearSelection() {
        // mode is reset too, so a gesture in progress ends along with the selection.
        mode = NONE;
        select(null);
    }

    private void select(Sticker sticker) {
        // Selecting the sticker that is already selected fires no callbacks.
        if (sticker == selected) {
            return;
        }
        if (selected != null) {
            listener.onStickerDeselected(selected);
        }
        selected = sticker;
        if (sticker != null) {
            listener.onStickerSelected(sticker);
            listener.onStickerChosen(sticker);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) {
            canvas.save();
            // Maps the sticker's own (0,0) to (w,h) space onto the screen.
            canvas.concat(sticker.getMatrix());
            if (sticker.isFlipped()) {
                // Mirrors about the sticker's centre in its own space, so a flip keeps it in
                // place.
                canvas.scale(-1, 1, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
            }
            sticker.draw(canvas);
            canvas.restore();
        }
        if (selected != null) {
            // Corners in screen space, so the border and handles follow rotation, and the border
            // keeps its stroke width whatever the sticker's scale.
            float[] p = selected.getCorners();
            Path border = new Path();
            border.moveTo(p[0], p[1]);
            border.lineTo(p[2], p[3]);
            border.lineTo(p[4], p[5]);
            border.lineTo(p[6], p[7]);
            border.close();
            canvas.drawPath(border, borderPaint);
            // Delete handle on the top-left corner and flip handle on the top-right, the same
            // corners onTouchEvent tests.
            drawHandle(canvas, p[0], p[1], Color.RED, "\u00d7");
            drawHandle(canvas, p[2], p[3], Color.BLUE, "\u2194");
        }
    }

    private void drawHandle(Canvas canvas, float x, float y, int color, String icon) {
        handlePaint.setColor(color);
        canvas.drawCircle(x, y, handleRadius, handlePaint);
        // Moving the baseline down by a third of the text size roughly centres the glyph on the
        // circle.
        canvas.drawText(icon, x, y + iconPaint.getTextSize() / 3, iconPaint);
    }

    private boolean onHandle(float x, float y, float handleX, float handleY) {
        // Example: at density 2 the radius is 24 px, so a touch within 36 px of the corner hits
        // the handle.
        return Math.hypot(x - handleX, y - handleY) <= handleRadius * 1.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // Returning false declines the whole gesture, so the views below receive it.
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts with no mode; it becomes DRAG only when a sticker is
                // hit.
                mode = NONE;
                // Handles are tested before stickers, so a handle wins where it overlaps another
                // sticker.
                if (selected != null) {
                    float[] p = selected.getCorners();
                    if (onHandle(x, y, p[0], p[1])) {
                        Sticker deleted = selected;
                        stickers.remove(deleted);
                        // Cleared directly rather than through select(), so no onStickerDeselected
                        // fires for a deleted sticker.
                        selected = null;
                        listener.onStickerDeleted(deleted);
                        listener.onStickerRemoved(deleted);
                        invalidate();
                        return true;
                    }
                    if (onHandle(x, y, p[2], p[3])) {
                        // A flip only toggles the mirror applied when drawing; the matrix and the
                        // corners stay unchanged.
                        selected.setFlipped(!selected.isFlipped());
                        listener.onStickerFlipped(selected);
                        invalidate();
                        return true;
                    }
                }
                Sticker hit = null;
                // Searches from the end of the list, so the topmost sticker under the finger wins.
                for (int i = stickers.size() - 1; i >= 0 && hit == null; i--) {
                    hit = stickers.get(i).contains(x, y) ? stickers.get(i) : null;
                }
                if (hit == null) {
                    // Declining the down means this view gets no more events from the gesture and
                    // the touch reaches the views beneath; the current selection is kept.
                    return false;
                }
                select(hit);
                listener.onStickerTouchedDown(hit);
                listener.onStickerTouched(hit);
                mode = DRAG;
                moved = false;
                // downX/downY anchor the slop test; lastX/lastY track the last position applied.
                downX = lastX = x;
                downY = lastY = y;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a second finger during a sticker gesture starts ZOOM; later fingers leave
                // the mode as it is.
                if (mode != NONE && event.getPointerCount() == 2) {
                    mode = ZOOM;
                    // The starting span and angle, so the first move applies only the change from
                    // here.
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // |= keeps moved true even if the finger comes back inside the slop circle.
                    // Because lastX still equals downX until then, the first applied move jumps
                    // the whole way from the down point, and the sticker stays under the finger.
                    moved |= Math.hypot(x - downX, y - downY) > touchSlop;
                    if (moved) {
                        selected.getMatrix().postTranslate(x - lastX, y - lastY);
                        lastX = x;
                        lastY = y;
                        keepInside();
                        listener.onStickerMoved(selected);
                        listener.onStickerDragged(selected);
                    }
                } else if (mode == ZOOM && event.getPointerCount() >= 2) {
                    float distance = distance(event), angle = angle(event);
                    float midX = (event.getX(0) + event.getX(1)) / 2, midY = (event.getY(0) + event.getY(1)) / 2;
                    // Scales by the ratio of new span to old; fingers going from 200 to 220 px
                    // apart scale the sticker by 1.1 about their midpoint.
                    selected.getMatrix().postScale(distance / lastDistance, distance / lastDistance, midX, midY);
                    // Rotates by the change in the angle of the line between the fingers, about
                    // the same midpoint; going from 30 to 35 degrees turns the sticker 5 degrees.
                    selected.getMatrix().postRotate(angle - lastAngle, midX, midY);
                    lastDistance = distance;
                    lastAngle = angle;
                    // Clamping runs after each step, so the sticker is pushed back inside while
                    // the gesture is still going.
                    keepInside();
                    listener.onStickerScaled(selected);
                    listener.onStickerZoomed(selected);
                    listener.onStickerRotated(selected);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the edit; the remaining finger drags nothing
                // until a new down, because mode is NONE.
                if (mode == ZOOM) {
                    listener.onStickerZoomFinished(selected);
                    mode = NONE;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == DRAG && moved) {
                    listener.onStickerDragFinished(selected);
                } else if (mode == DRAG) {
                    // A double tap needs two taps on the same sticker, with the second tap's up
                    // coming within the system double-tap timeout of the first tap's up.
                    boolean doubleTap = selected == lastTapped && event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout();
                    if (doubleTap) {
                        listener.onStickerDoubleTapped(selected);
                    } else {
                        listener.onStickerClicked(selected);
                    }
                    // Clearing lastTapped after a double tap makes a third quick tap a plain
                    // click, not another double tap.
                    lastTapped = doubleTap ? null : selected;
                    lastTapTime = event.getEventTime();
                }
                // Fires whenever a sticker is still selected, so also after a flip or a finished
                // zoom, not only after a drag or a tap.
                if (selected != null) {
                    listener.onStickerTouchedUp(selected);
                    listener.onStickerReleased(selected);
                }
                mode = NONE;
                return true;
            default:
                // ACTION_CANCEL and any other action end the gesture without click or drag-finish
                // callbacks.
                mode = NONE;
                return true;
        }
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // The angle in degrees of the line from the first pointer to the second, between -180 and
        // 180.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    private void keepInside() {
        if (!constrained) {
            return;
        }
        RectF bounds = selected.getBounds();
        // Pushes the box back by its overshoot: a box from -20 to 180 in a 500 px wide view moves
        // right by 20, and one ending at 530 moves left by 30. When the sticker is wider than the
        // view, the left edge wins.
        float dx = bounds.left < 0 ? -bounds.left : Math.min(0, getWidth() - bounds.right);
        float dy = bounds.top < 0 ? -bounds.top : Math.min(0, getHeight() - bounds.bottom);
        selected.getMatrix().postTranslate(dx, dy);
    }
}
