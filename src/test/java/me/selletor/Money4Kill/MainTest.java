package me.selletor.Money4Kill;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.io.InputStreamReader;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.junit.Test;

public class MainTest {

	@Test
	public void startWithVaultUsesItsEconomyShippedRatesAndListeners() throws Exception {
		Economy economy = mock(Economy.class);
		Main main = TestServer.enable(economy);
		assertTrue(main.isEnabled());
		assertSame(economy, Main.eco);
		YamlConfiguration shipped = YamlConfiguration.loadConfiguration(new InputStreamReader(Main.class.getResourceAsStream("/config.yml"), "UTF-8"));
		assertEquals(33, Main.Mobs_Eco.size());
		for (String mob : Main.Mobs_Eco.keySet()) {
			assertTrue(mob, shipped.contains(mob + ".money") && shipped.contains(mob + ".moneyVIP"));
			assertEquals(shipped.getDouble(mob + ".money"), Main.Mobs_Eco.get(mob), 0);
			assertEquals(shipped.getDouble(mob + ".moneyVIP"), Main.Mobs_EcoVip.get(mob), 0);
		}

		Zombie zombie = TestServer.entity(Zombie.class, EntityType.ZOMBIE, "world");
		TestServer.pluginManager.callEvent(new CreatureSpawnEvent(zombie, SpawnReason.SPAWNER_EGG));
		assertTrue("Events marks a mob from a spawn egg", Main.CheckMobs.contains(zombie.getUniqueId()));
		Player alice = TestServer.player("Alice");
		TestServer.clickShop(alice, null);
		verify(alice).closeInventory();
	}

	@Test
	public void startWithoutVaultDisablesItself() throws Exception {
		assertFalse(TestServer.enable(null).isEnabled());
	}
}
