/*
 * Checks Main's start-up and its commands on the TestServer harness. With an Economy registered
 * under a Vault plug-in, Main must stay enabled, keep that economy in Main.eco, load each mob's
 * normal and VIP rate from the bundled config.yml, and register its spawn and shop-click
 * listeners. Without Vault it must disable itself. The command tests call onCommand directly with
 * a null Command, so only the label and arguments matter, and they check the permission gating of
 * the help listing, reload, egg and ishop.
 */
package me.selletor.Money4Kill;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

public class MainTest {

	@Test
	public void startWithVaultUsesItsEconomyShippedRatesAndListeners() throws Exception {
		Economy economy = mock(Economy.class);
		Main main = TestServer.enable(economy);
		assertTrue(main.isEnabled());
		assertSame(economy, Main.eco);
		// Reads the config.yml bundled with the plug-in, which the loaded rates are compared
		// against.
		YamlConfiguration shipped = YamlConfiguration.loadConfiguration(new InputStreamReader(Main.class.getResourceAsStream("/config.yml"), "UTF-8"));
		// The shipped rate table is expected to hold 33 mobs.
		assertEquals(33, Main.Mobs_Eco.size());
		for (String mob : Main.Mobs_Eco.keySet()) {
			// Every loaded mob needs both keys in the shipped file; the mob name serves as the
			// failure message.
			assertTrue(mob, shipped.contains(mob + ".money") && shipped.contains(mob + ".moneyVIP"));
			assertEquals(shipped.getDouble(mob + ".money"), Main.Mobs_Eco.get(mob), 0);
			assertEquals(shipped.getDouble(mob + ".moneyVIP"), Main.Mobs_EcoVip.get(mob), 0);
		}

		Zombie zombie = TestServer.entity(Zombie.class, EntityType.ZOMBIE, "world");
		// Listener registration is checked through its effects: a spawn-egg spawn must mark the
		// zombie, and a shop click with no item must close Alice's inventory.
		TestServer.pluginManager.callEvent(new CreatureSpawnEvent(zombie, SpawnReason.SPAWNER_EGG));
		assertTrue("Events marks a mob from a spawn egg", Main.CheckMobs.contains(zombie.getUniqueId()));
		Player alice = TestServer.player("Alice");
		TestServer.clickShop(alice, 0, null);
		verify(alice).closeInventory();
	}

	@Test
	public void startWithoutVaultDisablesItself() throws Exception {
		// A null economy makes getPlugin("Vault") return null.
		assertFalse(TestServer.enable(null).isEnabled());
	}

	private static final String REFUSED = "\u00a7c\u00a7lYou don't have this permission!";

	@Test
	public void m4kListsOnlyTheCommandsThatThePermissionsAllow() throws Exception {
		Main main = TestServer.enable(mock(Economy.class));
		Player admin = TestServer.player("Alice", "m4k.admin");
		Player reloader = TestServer.player("Bob", "m4k.reload");
		assertTrue(main.onCommand(admin, null, "m4k", new String[0]));
		assertTrue(main.onCommand(reloader, null, "money4kill", new String[0]));
		verify(admin).sendMessage("\u00a77/ishop\u00a78 Open M4K shop interface");
		verify(admin).sendMessage("\u00a77/m4k reload\u00a78 Reload the configuration");
		verify(admin).sendMessage("\u00a77/m4k egg\u00a78 Give your eggs catcher");
		verify(reloader).sendMessage("\u00a77/m4k reload\u00a78 Reload the configuration");
		// Pins the reloader's total at six lines, so any change to the listing's other lines or to
		// its gating shows up here.
		verify(reloader, times(6)).sendMessage(anyString());
	}

	@Test
	public void reloadRereadsRatesAndBlacklists() throws Exception {
		Main main = TestServer.enable(mock(Economy.class));
		// Overwrites the data-folder config with only a blacklist and ZOMBIE's rates; PIG is
		// absent from it.
		Files.write(new File(main.getDataFolder(), "config.yml").toPath(),
				"World_Blacklist_Mobs: [arena]\nZOMBIE:\n  money: 3.0\n  moneyVIP: 42.0\n".getBytes("UTF-8"));
		Player bob = TestServer.player("Bob");
		assertTrue(main.onCommand(bob, null, "m4k", new String[] {"reload"}));
		verify(bob).sendMessage(REFUSED);
		// Bob lacks m4k.reload, so the file is not read and ZOMBIE keeps its shipped 5.0.
		assertEquals(5.0, Main.Mobs_Eco.get("ZOMBIE"), 0);

		Player alice = TestServer.player("Alice", "m4k.reload");
		assertTrue(main.onCommand(alice, null, "m4k", new String[] {"reload"}));
		verify(alice).sendMessage("\u00a7b[money4kill]\u00a7aConfig Reload ok!");
		assertEquals(3.0, Main.Mobs_Eco.get("ZOMBIE"), 0);
		assertEquals(42.0, Main.Mobs_EcoVip.get("ZOMBIE"), 0);
		// PIG is absent from the written file, so its 1.0 is expected to come from the bundled
		// config's defaults.
		assertEquals(1.0, Main.Mobs_Eco.get("PIG"), 0);
		assertTrue(Main.World_Blacklist_Mobs.contains("arena"));

		// A sender that is not a Player, granted every permission, must be able to reload too.
		CommandSender console = mock(CommandSender.class);
		when(console.hasPermission(anyString())).thenReturn(true);
		assertTrue(main.onCommand(console, null, "m4k", new String[] {"reload"}));
		verify(console).sendMessage("\u00a7b[money4kill]\u00a7aConfig Reload ok!");
	}

	@Test
	public void eggGivesTheMobCatcherToThoseAllowed() throws Exception {
		Main main = TestServer.enable(mock(Economy.class));
		Player alice = TestServer.player("Alice", "m4k.giveeggs");
		Player bob = TestServer.player("Bob");
		assertTrue(main.onCommand(alice, null, "m4k", new String[] {"egg"}));
		assertTrue(main.onCommand(bob, null, "m4k", new String[] {"egg"}));
		// Matched by ItemStack equality against a fresh catcher built for the same player.
		verify(alice.getInventory()).addItem(MobEggs.eggsCatch(alice));
		verify(bob).sendMessage(REFUSED);
		verify(bob.getInventory(), never()).addItem(any(ItemStack[].class));
		// An unknown subcommand is expected to return false.
		assertFalse(main.onCommand(alice, null, "m4k", new String[] {"nonsense"}));

		// With a full inventory, the catcher must be dropped at Alice's location instead.
		TestServer.fillInventory(alice);
		main.onCommand(alice, null, "m4k", new String[] {"egg"});
		verify(alice.getWorld()).dropItem(alice.getLocation(), MobEggs.eggsCatch(alice));
	}

	@Test
	public void ishopOpensTheShopToThoseAllowed() throws Exception {
		Main main = TestServer.enable(mock(Economy.class));
		Player alice = TestServer.player("Alice", "m4k.ishop");
		Player bob = TestServer.player("Bob");
		main.onCommand(alice, null, "ishop", new String[0]);
		main.onCommand(bob, null, "ishop", new String[0]);
		verify(alice).openInventory(MobEggs.ShopInvotory);
		verify(bob, never()).openInventory(any(Inventory.class));
		// Slot 0 holds the catcher offer, priced at 10.0 in the first lore line.
		ItemStack offer = MobEggs.ShopInvotory.getItem(0);
		assertEquals("\u00a7d\u00a7lMobs Catcher", offer.getItemMeta().getDisplayName());
		assertEquals("\u00a7aPrice: 10.0", offer.getItemMeta().getLore().get(0));
	}
}
