/*
 * Tints fog a fixed dark purple whenever the public static flag isSingularityActive is set; the
 * flag is read on every fog-colour computation and nothing in this class changes it.
 */
package com.example.corruptioncards.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ViewportEvent;

@EventBusSubscriber(modid = "corruptioncards", value = Dist.CLIENT)
public class SingularityClientEffects {

    public static boolean isSingularityActive = false;

    @SubscribeEvent
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        if (isSingularityActive) {
            event.setRed(0.2f);
            event.setGreen(0.02f);
            event.setBlue(0.35f);
        }
    }
}
