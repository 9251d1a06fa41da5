// Stand-in for Minecraft's net.minecraft.client.gui.components.Button (plain replacement, see README).
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.lwjgl.glfw.GLFW;

/** A widget that runs its action on a left click, or on Enter or Space while focused. */
public class Button extends AbstractWidget {
    public interface OnPress { void onPress(Button button); }
    public interface CreateNarration { MutableComponent createNarrationMessage(Supplier<MutableComponent> message); }
    public static final CreateNarration DEFAULT_NARRATION = Supplier::get;

    private final OnPress onPress;
    private final CreateNarration narration;

    public Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
        this.narration = narration;
    }

    public void onPress() { onPress.onPress(this); }

    @Override public void onClick(MouseButtonEvent event, boolean doubleClick) { onPress(); }

    @Override public boolean keyPressed(KeyEvent event) {
        if (!isActive() || !isFocused()) return false;
        int key = event.key();
        if (key != GLFW.GLFW_KEY_ENTER && key != GLFW.GLFW_KEY_SPACE && key != GLFW.GLFW_KEY_KP_ENTER) return false;
        onPress();
        return true;
    }

    @Override protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        extractContents(g, mouseX, mouseY, delta);
    }

    /** The plain look: a fill and the centred label. */
    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        var font = Minecraft.getInstance().font;
        // A flat fill that ignores hover; Minecraft draws buttons from sprites for the normal,
        // highlighted and disabled states.
        g.fill(getX(), getY(), getX() + width, getY() + height, active ? 0xFF555555 : 0xFF2A2A2A);
        g.text(font, getMessage(), getX() + (width - font.width(getMessage())) / 2, getY() + (height - 8) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }

    @Override protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add("title", narration.createNarrationMessage(() -> getMessage().copy()));
    }
}
