/*
 * Keeps the pointer position in screen coordinates only. localX/localY and contentX/contentY
 * convert it on each call through the given component's transform. So one event can be read
 * relative to any component it passes through, not just its target.
 */
package de.lormerio.mcdragonlib.client.gui.v2.event;

import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;

public abstract class PointerEvent extends TargetedEvent {
    private final double screenX;
    private final double screenY;

    protected PointerEvent(GuiComponent target, double screenX, double screenY) {
        super(target);
        this.screenX = screenX;
        this.screenY = screenY;
    }

    public double screenX() {
        return screenX;
    }

    public double screenY() {
        return screenY;
    }

    public double localX(GuiComponent component) {
        return component.getTransform().toLocalX(screenX);
    }

    public double localY(GuiComponent component) {
        return component.getTransform().toLocalY(screenY);
    }

    public double contentX(GuiComponent component) {
        return component.getTransform().screenToContentX(screenX);
    }

    public double contentY(GuiComponent component) {
        return component.getTransform().screenToContentY(screenY);
    }
}
