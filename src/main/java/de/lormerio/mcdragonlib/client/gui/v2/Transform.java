/*
 * Places one GUI component in screen space by way of its parent chain, without caching anything.
 * Bounds live in the parent's content space; screenX and screenY ask the parent to map them, and
 * the parent maps through its own parent, so every screen value follows the current chain on each
 * call. Scale multiplies down the chain, while padding and scroll shift only the children's space
 * and never the component's own bounds.
 */
package de.lormerio.mcdragonlib.client.gui.v2;

import de.lormerio.mcdragonlib.util.math.Rectangle;

/**
 * The geometry of one component: its bounds in the content space of its parent, its own scale, and
 * the origin of its children's content space (padding minus scroll). Screen values are worked out
 * through the parent transforms on each call.
 *
 * <p>Local space has its origin at the component's top-left corner and is scaled by
 * {@link #contentScale()}; content space is local space shifted by padding and scroll.
 */
public final class Transform {

    /**
     * Null for a root, whose bounds are already screen coordinates.
     */
    private Transform parent;
    private double x, y, width, height;
    /**
     * Starts at 1, so an unscaled component maps local units one to one onto its parent's content
     * space.
     */
    private double scale = 1.0;
    private double paddingLeft, paddingTop;
    private double scrollX, scrollY;

    /** Rounds a coordinate to the nearest whole pixel. */
    public static double snap(double value) {
        // Ties round up: 2.5 gives 3 and -2.5 gives -2.
        return Math.floor(value + 0.5);
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double width() {
        return width;
    }

    public double height() {
        return height;
    }

    /** The component's own scale. */
    public double scale() {
        return scale;
    }

    public double scrollX() {
        return scrollX;
    }

    public double scrollY() {
        return scrollY;
    }

    public void setBounds(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setScroll(double scrollX, double scrollY) {
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }

    void setPadding(double left, double top) {
        this.paddingLeft = left;
        this.paddingTop = top;
    }

    void setParent(Transform parent) {
        this.parent = parent;
    }

    /** The accumulated scale of the ancestors: the scale of the space this component's bounds are in. */
    public double outerScale() {
        // Each level multiplies in its own scale, so a root of scale 2 holding a child of scale
        // 1.5 gives that child's children an outer scale of 3.
        return parent == null ? 1.0 : parent.contentScale();
    }

    /** The absolute scale of this component's local space. */
    public double contentScale() {
        return outerScale() * scale;
    }

    public double screenX() {
        return parent == null ? x : parent.contentToScreenX(x);
    }

    public double screenY() {
        return parent == null ? y : parent.contentToScreenY(y);
    }

    public double screenRight() {
        // The width is in local units, so it is multiplied by the full content scale, including
        // this component's own scale.
        return screenX() + width * contentScale();
    }

    public double screenBottom() {
        return screenY() + height * contentScale();
    }

    public Rectangle screenBounds() {
        return toScreen(0, 0, width, height);
    }

    public double toScreenX(double localX) {
        return screenX() + localX * contentScale();
    }

    public double toScreenY(double localY) {
        return screenY() + localY * contentScale();
    }

    public Rectangle toScreen(double localX, double localY, double localWidth, double localHeight) {
        double s = contentScale();
        return Rectangle.withSize(toScreenX(localX), toScreenY(localY), localWidth * s, localHeight * s);
    }

    public double toLocalX(double screenX) {
        // Inverse of toScreenX; it needs a nonzero content scale.
        return (screenX - screenX()) / contentScale();
    }

    public double toLocalY(double screenY) {
        return (screenY - screenY()) / contentScale();
    }

    /** Screen to the children's content space: local space less padding, plus scroll. */
    public double screenToContentX(double screenX) {
        // A component at screen x 10 with content scale 2, padding 3 and scroll 5 maps screen x 14
        // to local 2 and content 2 - 3 + 5 = 4.
        return toLocalX(screenX) - paddingLeft + scrollX;
    }

    public double screenToContentY(double screenY) {
        return toLocalY(screenY) - paddingTop + scrollY;
    }

    double contentToScreenX(double contentX) {
        // In the same example content 4 gives local 4 + 3 - 5 = 2 and screen 10 + 2 * 2 = 14; a
        // child's screenX calls this with its own x.
        return toScreenX(contentX + paddingLeft - scrollX);
    }

    double contentToScreenY(double contentY) {
        return toScreenY(contentY + paddingTop - scrollY);
    }
}
