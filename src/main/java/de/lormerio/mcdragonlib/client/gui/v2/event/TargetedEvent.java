/*
 * Records the component the event was aimed at. isDirect uses reference identity (==), so it is
 * true only for that exact instance.
 */
package de.lormerio.mcdragonlib.client.gui.v2.event;

import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;

public abstract class TargetedEvent extends GuiEvent {
    private final GuiComponent target;

    protected TargetedEvent(GuiComponent target) {
        this.target = target;
    }

    public GuiComponent target() {
        return target;
    }

    public boolean isDirect(GuiComponent component) {
        return target == component;
    }
}
