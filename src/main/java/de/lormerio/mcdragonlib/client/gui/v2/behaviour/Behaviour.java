package de.lormerio.mcdragonlib.client.gui.v2.behaviour;

import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;

/** A reusable piece of interaction that a component carries; see {@link GuiComponent#addBehaviour(Behaviour)}. */
public interface Behaviour {
    /** Called by the host when the behaviour is added to it. */
    void attachTo(GuiComponent host);

    /** Called by the host when the behaviour is removed from it. */
    void detachFrom(GuiComponent host);
}
