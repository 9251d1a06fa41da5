// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox (plain replacement, see README).
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/** A one-line text field: typed characters go in at the cursor while it is focused and editable. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int cursor, maxLength = 32;
    private int textColor = 0xFFE0E0E0, textColorUneditable = 0xFF707070;
    private boolean editable = true, bordered = true;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }
    public int getCursorPosition() { return cursor; }
    public void setCursorPosition(int position) { cursor = Math.clamp(position, 0, value.length()); }
    public void setMaxLength(int length) { maxLength = length; if (value.length() > length) change(value.substring(0, length), length); }
    public void setEditable(boolean value) { editable = value; }
    public boolean isEditable() { return editable; }
    public void setBordered(boolean value) { bordered = value; }
    /**
     * Empty in this stub; Minecraft's field switches the drop shadow of its text on or off.
     */
    public void setTextShadow(boolean value) {}
    public void setTextColor(int color) { textColor = color; }
    public void setTextColorUneditable(int color) { textColorUneditable = color; }
    public void setHint(Component hint) { this.hint = hint; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    /** Sets the text (cut to the maximum length), puts the cursor at its end and tells the responder. */
    public void setValue(String text) {
        String cut = text.length() > maxLength ? text.substring(0, maxLength) : text;
        change(cut, cut.length());
    }

    private void change(String text, int position) {
        value = text;
        cursor = Math.clamp(position, 0, text.length());
        if (responder != null) responder.accept(text);
    }

    private boolean canConsumeInput() { return isActive() && isFocused() && editable; }

    @Override public boolean charTyped(int codePoint) {
        if (!canConsumeInput() || Character.isISOControl(codePoint) || codePoint == '§') return false;
        String typed = Character.toString(codePoint);
        if (value.length() + typed.length() > maxLength) return true;
        change(value.substring(0, cursor) + typed + value.substring(cursor), cursor + typed.length());
        return true;
    }

    @Override public boolean keyPressed(KeyEvent event) {
        if (!isActive() || !isFocused()) return false;
        // Minecraft's field also handles selection with Shift, word jumps with Ctrl and clipboard
        // shortcuts; this stub knows only these six keys.
        switch (event.key()) {
            case GLFW.GLFW_KEY_LEFT -> setCursorPosition(cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> setCursorPosition(cursor + 1);
            case GLFW.GLFW_KEY_HOME -> setCursorPosition(0);
            case GLFW.GLFW_KEY_END -> setCursorPosition(value.length());
            case GLFW.GLFW_KEY_BACKSPACE -> { if (editable && cursor > 0) change(value.substring(0, cursor - 1) + value.substring(cursor), cursor - 1); }
            case GLFW.GLFW_KEY_DELETE -> { if (editable && cursor < value.length()) change(value.substring(0, cursor) + value.substring(cursor + 1), cursor); }
            default -> { return false; }
        }
        return true;
    }

    /** A click puts the cursor before the character under the pointer. */
    @Override public void onClick(MouseButtonEvent event, boolean doubleClick) {
        int offset = (int) event.x() - getX() - (bordered ? 4 : 0);
        setCursorPosition(font.plainSubstrByWidth(value, Math.max(0, offset)).length());
    }

    @Override protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        int x = getX() + (bordered ? 4 : 0), y = getY() + (bordered ? (height - 8) / 2 : 0);
        if (bordered) {
            g.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            g.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        }
        if (value.isEmpty() && hint != null && !isFocused()) g.text(font, hint, x, y, 0xFF808080, false);
        else g.text(font, value, x, y, editable ? textColor : textColorUneditable, false);
    }

    @Override protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add("title", Component.literal(getMessage().getString() + ": " + value));
    }
}
