package de.lormerio.mcdragonlib.client.gui.v2.theme;

import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;

/**
 * Maps a {@link GuiComponent}'s runtime input flags to the visual state a widget
 * should use.
 *
 * Selection priority, most-specific first:
 * <ol>
 *   <li>{@code DISABLED_HOVERED} — disabled and pointer is over it.</li>
 *   <li>{@code DISABLED} — disabled and pointer is not over it.</li>
 *   <li>{@code PRESSED} — pressed with button 0.</li>
 *   <li>{@code HOVERED} — pointer is over the widget.</li>
 *   <li>{@code FOCUSED} — focused.</li>
 *   <li>{@code NORMAL} — fallback.</li>
 * </ol>
 */
public enum WidgetState {
    NORMAL,
    HOVERED,
    PRESSED,
    FOCUSED,
    DISABLED_HOVERED,
    DISABLED;

    /**
     * Resolves the state from runtime flags. Pressed wins over hovered; hovered wins over focused.
     */
    public static WidgetState of(GuiComponent component) {
        // The order of these checks is the priority. Enabled is tested first, so a disabled widget
        // never reports PRESSED, HOVERED or FOCUSED.
        if (!component.isEnabled() && component.isHovered())
            return DISABLED_HOVERED;
        if (!component.isEnabled())
            return DISABLED;
        // Only button 0 counts as pressed; a press with another button falls through to the hover
        // and focus checks.
        if (component.isPressed() && component.getPressedButton() == 0)
            return PRESSED;
        if (component.isHovered())
            return HOVERED;
        if (component.isFocused())
            return FOCUSED;
        return NORMAL;
    }

    /**
     * Resolves the state using explicit pressed/hovered flags.
     */
    public static WidgetState of(GuiComponent component, boolean pressed, boolean hovered) {
        // This overload never returns DISABLED_HOVERED: a disabled component is DISABLED whatever
        // the hovered flag says.
        if (!component.isEnabled())
            return DISABLED;
        // Unlike of(component), the button number is not checked here; the caller's pressed flag
        // alone decides.
        if (pressed)
            return PRESSED;
        if (hovered)
            return HOVERED;
        if (component.isFocused())
            return FOCUSED;
        return NORMAL;
    }
}
