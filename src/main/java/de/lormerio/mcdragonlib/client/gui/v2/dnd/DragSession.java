/*
 * Tracks one drag-and-drop gesture until it is dropped or cancelled. The input router feeds it the
 * pointer position and the target under the pointer through update, then ends it with finish or
 * cancel. The session remembers the current target, so it can send DragLeave when the target
 * changes and Drop to the last one. Positions in events are converted into the target's content
 * space when each event is sent.
 */
package de.lormerio.mcdragonlib.client.gui.v2.dnd;

import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.client.gui.v2.event.GuiEvents;
import de.lormerio.mcdragonlib.client.gui.v2.render.DLGuiGraphics;
import de.lormerio.mcdragonlib.client.gui.v2.render.GuiUtils;
import de.lormerio.mcdragonlib.client.gui.v2.render.LayerRegistry;
import de.lormerio.mcdragonlib.util.DLColor;

/**
 * One drag-and-drop gesture, started by the input router when a {@link DragSource} hands out a payload.
 * The component under the pointer that is a {@link DropTarget} receives DragOver on each update, DragLeave
 * when the pointer moves off it or the session is cancelled, and Drop when the session finishes over it.
 */
public final class DragSession {
    private static final DLColor GHOST_FILL = DLColor.fromInt(0xAA000000);
    /** Distance of the ghost label from the pointer, so it does not hide what lies under the pointer. */
    private static final double GHOST_OFFSET = 8;

    private final DragSource source;
    private final GuiComponent sourceComponent;
    /**
     * Sent unchanged with every event; the ghost label shows String.valueOf of it.
     */
    private final Object payload;
    /**
     * Last pointer position in screen coordinates, read by position and renderGhost.
     */
    private double screenX, screenY;
    /** The drop target under the pointer, or null. */
    private GuiComponent target;

    public DragSession(DragSource source, GuiComponent sourceComponent, Object payload, int button, double screenX, double screenY) {
        this.source = source;
        this.sourceComponent = sourceComponent;
        this.payload = payload;
        this.screenX = screenX;
        this.screenY = screenY;
    }

    public GuiComponent sourceComponent() {
        return sourceComponent;
    }

    public void update(GuiComponent target, DropTarget dropTarget, double screenX, double screenY) {
        this.screenX = screenX;
        this.screenY = screenY;
        // Compared by identity: any change of target, including to or from null, sends DragLeave
        // to the old target before the new one becomes current.
        if (this.target != target) {
            leave();
            this.target = target;
        }
        // DragOver is sent on every update, not only on entry, so listeners see each pointer move.
        if (target != null) {
            target.invokeEvent(target, new GuiEvents.DragOverEvent(payload, position()));
        }
    }

    /** Drops the payload on the target under the pointer, if there is one. */
    public void finish() {
        if (target != null) {
            target.invokeEvent(target, new GuiEvents.DropEvent(payload, position(), source));
            // Cleared so that a later cancel does not send DragLeave to the target that just took
            // the drop.
            target = null;
        }
    }

    public void cancel() {
        leave();
    }

    private void leave() {
        if (target != null) {
            target.invokeEvent(target, new GuiEvents.DragLeaveEvent(payload));
            target = null;
        }
    }

    private DropPosition position() {
        // Uses the target's transform, so padding and scroll apply just as they do for its
        // children.
        return new DropPosition(target.getTransform().screenToContentX(screenX), target.getTransform().screenToContentY(screenY));
    }

    /** Draws the payload's text as a label beside the pointer, above the component tree. */
    public void renderGhost(DLGuiGraphics graphics) {
        // Text and position are read now; the deferred draw uses these values even if the pointer
        // moves before it runs.
        String text = String.valueOf(payload);
        double x = screenX + GHOST_OFFSET;
        double y = screenY + GHOST_OFFSET;
        // Deferred to the drag layer, so the label is drawn after the component tree and stays on
        // top.
        graphics.defer(LayerRegistry.DRAG, () -> {
            // The box is 4 larger than the text each way, matching the offset of 2 at which the
            // text is drawn.
            GuiUtils.box(graphics, x, y, graphics.font().width(text) + 4, graphics.font().lineHeight + 4, GHOST_FILL, DLColor.WHITE);
            GuiUtils.text(graphics, text, x + 2, y + 2);
        });
    }
}
