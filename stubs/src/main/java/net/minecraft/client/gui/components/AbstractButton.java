// Stand-in for Minecraft 1.21.1 (not the real game): a widget that does something when clicked.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress();
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Fills a flat colour and draws a black outline, whereas Minecraft draws the button's
        // sprite textures for its active, hovered and inactive states.
        int bg = !active ? 0xFF303030 : isHovered() ? 0xFF7080A0 : 0xFF606060;
        guiGraphics.fill(getX(), getY(), getX() + width, getY() + height, bg);
        guiGraphics.renderOutline(getX(), getY(), width, height, 0xFF000000);
        int textColor = active ? 0xFFFFFFFF : 0xFFA0A0A0;
        guiGraphics.drawCenteredString(net.minecraft.client.Minecraft.getInstance().font, getMessage(),
                getX() + width / 2, getY() + (height - 8) / 2, textColor);
    }
}
