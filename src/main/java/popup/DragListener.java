/*
 * Callbacks for a drag: updates with position, offset and downX, then release.
 */
package popup;

public interface DragListener {
    void onDrag(int position, float offset, float downX);
    void onRelease();
}
