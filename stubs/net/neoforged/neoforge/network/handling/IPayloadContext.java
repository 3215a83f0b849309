// Stand-in for NeoForge's IPayloadContext: what a payload handler knows about the packet it handles.
package net.neoforged.neoforge.network.handling;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    PacketFlow flow();

    Connection connection();

    Player player();

    void enqueueWork(Runnable task);
}
