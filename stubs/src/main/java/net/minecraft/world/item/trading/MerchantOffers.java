// Stand-in for Minecraft 1.21.1 (not the real game): the list of a merchant's offers.
package net.minecraft.world.item.trading;

import java.util.ArrayList;

public class MerchantOffers extends ArrayList<MerchantOffer> {
    public MerchantOffers copy() {
        MerchantOffers c = new MerchantOffers();
        for (MerchantOffer o : this) c.add(o.copy());
        return c;
    }
}
