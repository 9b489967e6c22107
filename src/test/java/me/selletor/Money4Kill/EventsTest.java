/*
 * Drives Main's death and spawn listeners through the real plug-in manager, using mocked players
 * and mobs, and checks what the mocked Vault economy is asked to deposit, check or withdraw and
 * what messages are sent. Each test gets a freshly enabled Main from @Before. Helpers build a
 * zombie or a player victim with a chosen killer and world name, and die() fires the matching
 * death event. Some tests change Main's static rate maps, blacklists and config before firing
 * events, so the listeners must read those at event time.
 */
package me.selletor.Money4Kill;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.util.ArrayList;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class EventsTest {
	/**
	 * A new mock for each test, so never(), times() and verifyNoInteractions count only the calls
	 * made by that test's Main.
	 */
	private Economy economy;
	private Main main;

	@Before
	public void enable() throws Exception {
		economy = mock(Economy.class);
		main = TestServer.enable(economy);
	}

	/**
	 * Stubbing the killer as null gives a mob that died without a player killer, which the no-pay
	 * tests rely on.
	 */
	private static Zombie zombie(Player killer, String world) {
		Zombie zombie = TestServer.entity(Zombie.class, EntityType.ZOMBIE, world);
		when(zombie.getKiller()).thenReturn(killer);
		return zombie;
	}

	/**
	 * PlayerDeathEvent extends EntityDeathEvent, so a player's death reaches handlers of either
	 * type; drops are always an empty list.
	 */
	private static void die(LivingEntity entity) {
		if (entity instanceof Player) {
			TestServer.pluginManager.callEvent(new PlayerDeathEvent((Player) entity, new ArrayList<ItemStack>(), 0, ""));
		} else {
			TestServer.pluginManager.callEvent(new EntityDeathEvent(entity, new ArrayList<ItemStack>()));
		}
	}

	private static Player victimOf(Player killer, String world) {
		// The victim is always named Bob, which the PvP messages below expect.
		Player victim = TestServer.player("Bob");
		// getWorld() returns the world mock made by TestServer.entity, so this re-stubs that
		// world's name from the default world to the one given.
		when(victim.getWorld().getName()).thenReturn(world);
		when(victim.getKiller()).thenReturn(killer);
		return victim;
	}

	@Test
	public void mobKillPaysItsRateWithMessageAndBloodEffect() {
		Player alice = TestServer.player("Alice", "m4k.mobeco");
		Zombie zombie = zombie(alice, "world");
		die(zombie);
		// 5.0 is ZOMBIE's normal rate from the shipped config, paid because Alice holds
		// m4k.mobeco.
		verify(economy).depositPlayer(alice, 5.0);
		verify(alice).sendMessage("\u00a7a+ 5.0\u00a7a for killing a ZOMBIE");
		// The blood effect is expected as two REDSTONE_WIRE step sounds and one REDSTONE_BLOCK in
		// the zombie's own world mock; the location is not checked.
		verify(zombie.getWorld(), times(2)).playEffect(any(Location.class), eq(Effect.STEP_SOUND), eq(Material.REDSTONE_WIRE));
		verify(zombie.getWorld()).playEffect(any(Location.class), eq(Effect.STEP_SOUND), eq(Material.REDSTONE_BLOCK));
	}

	@Test
	public void vipRateComesFirstAndZeroFallsBackOnTheNormalRate() {
		Player vip = TestServer.player("Alice", "m4k.mobecovip", "m4k.mobeco");
		die(zombie(vip, "world"));
		// With both permissions held, the VIP rate of 10.0 wins.
		verify(economy).depositPlayer(vip, 10.0);
		// A zero VIP rate counts as unset, so the next kill is expected to pay the normal 5.0
		// instead.
		Main.Mobs_EcoVip.put("ZOMBIE", 0.0);
		die(zombie(vip, "world"));
		verify(economy).depositPlayer(vip, 5.0);
		Player none = TestServer.player("Carol");
		die(zombie(none, "world"));
		// Carol holds neither permission, so nothing may be deposited for her.
		verify(economy, never()).depositPlayer(eq(none), anyDouble());
	}

	@Test
	public void noPayInBlacklistedWorldsOrWithoutAPlayerKiller() {
		// Mobs and players have separate blacklists, keyed by world name.
		Main.World_Blacklist_Mobs.add("arena");
		Main.World_Blacklist_Players.add("arena");
		Player alice = TestServer.player("Alice", "m4k.mobeco", "m4k.pvp1");
		die(zombie(alice, "arena"));
		die(zombie(null, "world"));
		die(victimOf(alice, "arena"));
		// verifyNoInteractions also rules out balance checks such as has(), not just payments.
		verifyNoInteractions(economy);
		verify(alice, never()).sendMessage(anyString());
	}

	@Test
	public void spawnerAndEggMobsPayNothingOnceAndAreForgotten() {
		Player alice = TestServer.player("Alice", "m4k.mobeco");
		Zombie fromSpawner = zombie(alice, "world");
		Zombie fromEgg = zombie(alice, "world");
		// Both the SPAWNER and SPAWNER_EGG reasons are expected to mark the mob's UUID in
		// Main.CheckMobs.
		TestServer.pluginManager.callEvent(new CreatureSpawnEvent(fromSpawner, SpawnReason.SPAWNER));
		TestServer.pluginManager.callEvent(new CreatureSpawnEvent(fromEgg, SpawnReason.SPAWNER_EGG));
		die(fromSpawner);
		die(fromEgg);
		verifyNoInteractions(economy);
		// A marked mob's death pays nothing and unmarks it, so the set does not keep growing.
		assertFalse(Main.CheckMobs.contains(fromSpawner.getUniqueId()) || Main.CheckMobs.contains(fromEgg.getUniqueId()));
		// Dying again with the same UUID now pays 5.0, which shows the mark lasted for one death
		// only.
		die(fromSpawner);
		verify(economy).depositPlayer(alice, 5.0);

		Zombie noKiller = zombie(null, "world");
		TestServer.pluginManager.callEvent(new CreatureSpawnEvent(noKiller, SpawnReason.SPAWNER));
		// A marked mob with no killer must be unmarked as well.
		die(noKiller);
		assertFalse(Main.CheckMobs.contains(noKiller.getUniqueId()));
	}

	@Test
	public void eachPvpTierPaysItsOwnFixedMoneyAndMessage() {
		for (String tier : new String[] {"1", "2", "3"}) {
			// Tier 1 reads the plain keys, and tiers 2 and 3 append their number: Money, Money2,
			// Money3, and likewise for Message.
			String suffix = tier.equals("1") ? "" : tier;
			// Each tier's money equals its number, so a deposit of 2.0 can only come from tier 2's
			// settings.
			main.getConfig().set("Money" + suffix, Double.parseDouble(tier));
			main.getConfig().set("Message" + suffix, "&aTier " + tier);
			// A new killer each round keeps each verify limited to that round's one kill.
			Player killer = TestServer.player("Alice", "m4k.pvp" + tier);
			die(victimOf(killer, "world"));
			verify(economy).depositPlayer(killer, Double.parseDouble(tier));
			// The & colour codes from the config are expected to be translated into section-sign
			// codes.
			verify(killer).sendMessage("\u00a7aTier " + tier);
		}
	}

	@Test
	public void randomPvpOfEachTierPaysKillerAndChargesVictimWithAmountsInTheMessages() {
		for (String tier : new String[] {"1", "2", "3"}) {
			String suffix = tier.equals("1") ? "" : tier;
			main.getConfig().set("RandomKiller" + suffix, true);
			main.getConfig().set("RandomVictim" + suffix, true);
			// With a victim maximum of 1, the expected random loss is 0, so has() and
			// withdrawPlayer are stubbed and verified for 0.0.
			main.getConfig().set("RandomVictimMax" + suffix, 1);
			Player alice = TestServer.player("Alice", "m4k.pvp" + tier);
			Player bob = victimOf(alice, "world");
			when(economy.has(bob, 0.0)).thenReturn(true);
			die(bob);
			ArgumentCaptor<Double> paid = ArgumentCaptor.forClass(Double.class);
			verify(economy).depositPlayer(eq(alice), paid.capture());
			// The message shows the amount as a whole number, hence intValue; the test accepts any
			// value from 0 to 49.
			int amount = paid.getValue().intValue();
			assertTrue(amount >= 0 && amount < 50);
			verify(alice).sendMessage("\u00a7aYou got " + amount + " for killing Bob");
			verify(economy).withdrawPlayer(bob, 0.0);
			verify(bob).sendMessage("\u00a7cYou lost 0, Bob");
		}
	}

	@Test
	public void victimWhoCannotCoverTheAmountLosesNothing() {
		main.getConfig().set("RandomKiller", true);
		main.getConfig().set("RandomVictim", true);
		Player bob = victimOf(TestServer.player("Alice", "m4k.pvp1"), "world");
		die(bob);
		// has() is not stubbed, so the mock answers false and Bob counts as unable to pay; the
		// amount asked about is left open.
		verify(economy).has(eq(bob), anyDouble());
		verify(economy, never()).withdrawPlayer(any(), anyDouble());
		verify(bob, never()).sendMessage(anyString());
	}
}
